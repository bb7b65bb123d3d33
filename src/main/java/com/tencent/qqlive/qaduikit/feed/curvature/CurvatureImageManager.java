package com.tencent.qqlive.qaduikit.feed.curvature;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.widget.ImageView;

import com.tencent.submarine.basic.imageloaderimpl.ImageFetchHelper;

/**
 * Cuts a picture to a shape: the picture at imageUrl is drawn into curvatureRect and kept only where the mask
 * bitmap (curvatureBp, stretched over the same rect) is opaque; the view then shows the cut picture. Without a
 * mask the picture is shown uncut; a picture that fails to load leaves the view as it is.
 */
public class CurvatureImageManager {
    private Bitmap mCurvatureBp;
    private String mImageUrl;
    private RectF mCurvatureRect;

    public Bitmap getCurvatureBp() {
        return mCurvatureBp;
    }

    public void setCurvatureBp(Bitmap curvatureBp) {
        mCurvatureBp = curvatureBp;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    public RectF getCurvatureRect() {
        return mCurvatureRect;
    }

    public void setCurvatureRect(RectF curvatureRect) {
        mCurvatureRect = curvatureRect;
    }

    public void doCut(final ImageView view) {
        if (mImageUrl == null) {
            return;
        }
        ImageFetchHelper.fetchBitmapAsync(mImageUrl, new ImageFetchHelper.Callback() {
            @Override
            public void onSuccess(Bitmap bitmap, String tag) {
                view.setImageBitmap(cut(bitmap));
            }

            @Override
            public void onFail(String tag) {
            }

            @Override
            public void onCancel(String tag) {
            }
        });
    }

    Bitmap cut(Bitmap picture) {
        int width = Math.max(1, (int) Math.ceil(mCurvatureRect.right));
        int height = Math.max(1, (int) Math.ceil(mCurvatureRect.bottom));
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(picture, null, mCurvatureRect, paint);
        if (mCurvatureBp != null) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(mCurvatureBp, null, mCurvatureRect, paint);
        }
        return result;
    }
}
