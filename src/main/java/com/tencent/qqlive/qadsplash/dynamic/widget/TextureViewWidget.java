/*
 * Media player view that renders video into a TextureView. The constructor creates the TextureView
 * and attaches a texture listener before initView runs. When the texture becomes available, the
 * listener wraps it in a Surface, stores it in mSurface and calls openVideo. getPlayerView exposes
 * the TextureView to the base class.
 */
package com.tencent.qqlive.qadsplash.dynamic.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.qadutils.QAdLog;

public class TextureViewWidget extends AbsMediaPlayer {
    private static String TAG = "TexturePlayerWidget";
    public TextureView videoView;
    public MediaPlayer mMediaPlayer;


    public TextureViewWidget(@NonNull Context context) {
        this(context, null);
    }

    @Override
    protected View getPlayerView() {
        return videoView;
    }

    public TextureViewWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextureViewWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        videoView = new TextureView(context);
        // surfaceTextureListener is a field initialized right after super returns, so it is
        // already non-null when registered here.
        videoView.setSurfaceTextureListener(surfaceTextureListener);
        initView();
    }

    TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            // Each availability callback wraps the texture in a new Surface that replaces
            // mSurface.
            TextureViewWidget.this.mSurface = new Surface(surface);
            QAdLog.d(TAG, "onSurfaceTextureAvailable");
            openVideo();
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            QAdLog.d(TAG, "onSurfaceTextureSizeChanged");
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            QAdLog.d(TAG, "onSurfaceTextureDestroyed");
            // Returning true tells TextureView that it may release the SurfaceTexture after this
            // call.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }
    };
}
