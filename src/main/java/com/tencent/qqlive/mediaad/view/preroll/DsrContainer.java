/*
 * Draws a pill-shaped background and, while the status is RECORDING, lays a banded radial gradient
 * over it whose coloured rings grow with the current volume. The background colour, layer count
 * and colour table come from the DsrManager singleton in init. The float container, status and
 * volume arrive through setters that only store values and do not redraw, so the caller has to
 * trigger a redraw. onDraw turns the volume into a gradient position and pairs the colours from
 * getVolumeColors with a stop array of the same length from getVolumePoints.
 */
package com.tencent.qqlive.mediaad.view.preroll;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.tencent.adcore.tad.service.dsr.DsrManager;
import com.tencent.qqlive.qadutils.QAdLog;

import java.util.Arrays;

public class DsrContainer extends LinearLayout {
    private static final String TAG = "DsrContainer";
    private Paint fillPaint;
    private Paint gradientPaint;
    /**
     * onDraw divides this by 100 to get a gradient stop position, so a volume of 50 gives 0.5.
     */
    private double currentVolume;
    /**
     * Optional; when set, the gradient centre moves left from the right edge by half of this
     * view's width.
     */
    private FrameLayout floatContainer;
    private int conVolumeLayers;
    private DsrManager.DsrStatus dsrStatus;
    private int[] volumeColors;

    public DsrContainer(Context context) {
        super(context);
        init();
    }

    public DsrContainer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * The DsrManager settings are read only here, so the layer count and colour table stay fixed
     * for this view afterwards.
     */
    private void init() {
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        fillPaint.setShader(null);
        fillPaint.setColor(DsrManager.getInstance().getBackColor());
        gradientPaint = new Paint();
        gradientPaint.setStyle(Paint.Style.FILL);
        gradientPaint.setAntiAlias(true);
        conVolumeLayers = DsrManager.getInstance().getVolumeLayers();
        volumeColors = getVolumeColors(DsrManager.getInstance().getStartColor(), DsrManager.getInstance()
                .getEndColor(), conVolumeLayers);
        QAdLog.d(TAG, "dsr volumeColors:" + Arrays.toString(volumeColors));
    }
    public void setFloatContainer(FrameLayout floatContainer) {
        this.floatContainer = floatContainer;
    }

    public void setDsrStatus(DsrManager.DsrStatus dsrStatus) {
        this.dsrStatus = dsrStatus;
    }

    public void setCurrentVolume(double currentVolume) {
        this.currentVolume = currentVolume;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        RectF rectF = new RectF(0, 0, getWidth(), getHeight());
        // A corner radius of half the height gives fully rounded ends; the background is drawn
        // first so the gradient below lands on top of it.
        canvas.drawRoundRect(rectF, getHeight() / 2, getHeight() / 2, fillPaint);

        if (dsrStatus == DsrManager.DsrStatus.RECORDING) {
            // Example: volume 40 gives 0.4, so the coloured bands fill the inner 40% of the
            // gradient radius and the trailing transparent stops cover the rest.
            float currentRadius = (float) (currentVolume / 100);
            int maxRadius = getWidth();
            if (floatContainer != null) {
                maxRadius -= (floatContainer.getWidth() / 2);
            }
            // The centre is at (maxRadius, half height) with radius maxRadius, so the rings spread
            // leftward; both arrays have 2*layers+2 entries, or four for zero or one layer,
            // because RadialGradient requires colours and positions of equal length.
            RadialGradient radialGradient = new RadialGradient(maxRadius, getHeight() / 2, maxRadius, volumeColors,
                    getVolumePoints(getWidth(), currentRadius, conVolumeLayers), Shader.TileMode.REPEAT);
            gradientPaint.setShader(radialGradient);
            canvas.drawRoundRect(rectF, getHeight() / 2, getHeight() / 2, gradientPaint);
        }
        canvas.restore();
        super.onDraw(canvas);
    }

    /**
     * Each layer's colour appears twice, so neighbouring stops form a solid band instead of a
     * blend. The last two entries are 0, fully transparent, and clear the area past the last
     * layer. Zero layers gives a smooth start-to-end blend and one layer gives a single solid
     * band.
     */
    private static int[] getVolumeColors(int startColor, int endColor, int conVolumeLayers) {
        if (conVolumeLayers == 0) {
            return new int[]{startColor, endColor, 0, 0};
        } else if (conVolumeLayers == 1) {
            return new int[]{startColor, startColor, 0, 0};
        } else {
            int[] colors = new int[2 * conVolumeLayers + 2];
            // per-layer step of each ARGB channel
            int alpha = (endColor >>> 24) - (startColor >>> 24);
            // Shifting left and then unsigned-right keeps one byte; << 8 >>> 24 isolates bits
            // 16–23, the red channel, and << 24 >>> 24 isolates the blue channel.
            int red = (endColor << 8 >>> 24) - (startColor << 8 >>> 24);
            int green = (endColor << 16 >>> 24) - (startColor << 16 >>> 24);
            int blue = (endColor << 24 >>> 24) - (startColor << 24 >>> 24);
            // Integer division truncates, so the last layer can fall short of endColor: an alpha
            // rise of 96 over 4 layers steps exactly 32, but a rise of 100 steps 33 and ends at
            // +99.
            alpha /= (conVolumeLayers - 1);
            red /= (conVolumeLayers - 1);
            green /= (conVolumeLayers - 1);
            blue /= (conVolumeLayers - 1);
            for (int i = 0; i < conVolumeLayers; i++) {
                // Layer 0 is startColor itself; layer i adds i steps to every channel at its own
                // bit position.
                colors[2 * i + 1] = startColor + (alpha * i << 24) + (red * i << 16) + (green * i << 8) + blue * i;
                colors[2 * i] = colors[2 * i + 1];
            }
            colors[2 * conVolumeLayers] = 0;
            colors[2 * conVolumeLayers + 1] = 0;
            return colors;
        }
    }

    /**
     * Builds stop positions that match getVolumeColors. The volume radius is cut into equal
     * strides, each band boundary gets two stops, and the final stop is 1 so the transparent tail
     * reaches the gradient edge.
     */
    private static float[] getVolumePoints(int width, float radius, int conVolumeLayers) {
        if (conVolumeLayers == 0 || conVolumeLayers == 1) {
            return new float[]{0f, radius, radius, 1f};
        } else {
            float[] floats = new float[2 * conVolumeLayers + 2];
            // Example: radius 0.5 with 2 layers gives a stride of 0.25, and on a 100-pixel-wide
            // view cutLine is 1/100 = 0.01.
            float layerStride = (radius / (conVolumeLayers * 1.0f));
            float cutLine = 1 / (width * 1.0f);

            for (int i = 1; i < conVolumeLayers + 1; i++) {
                floats[2 * i - 1] = (i * layerStride) + cutLine;
                floats[2 * i] = (i * layerStride);
            }
            floats[0] = 0f;
            floats[2 * conVolumeLayers + 1] = 1f;
            return floats;
        }
    }
}
