package com.zalsatix.view.AppPassWordPopWin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a blurred copy of another view (the PIN dialog's screenshot): the view is drawn scaled
 * down into a small bitmap, which is drawn back scaled up with filtering, under a translucent
 * white veil. Call invalidate() after the blurred view changes.
 */
public class BlurringView extends View {

    private static final int DOWNSAMPLE = 8;
    private static final int VEIL_COLOR = Color.argb(0x66, 0xff, 0xff, 0xff);

    private View mBlurredView;
    private Bitmap mSmall;
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect mDst = new Rect();

    public BlurringView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBlurredView(View blurredView) {
        mBlurredView = blurredView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBlurredView != null && mBlurredView.getWidth() > 0 && mBlurredView.getHeight() > 0) {
            // The bitmap is at least 1 x 1 even for a view under 8 px. For example, 1080 x 1920
            // downsamples to 135 x 240.
            int w = Math.max(1, mBlurredView.getWidth() / DOWNSAMPLE);
            int h = Math.max(1, mBlurredView.getHeight() / DOWNSAMPLE);
            // The small bitmap is reused across frames and reallocated only when the blurred
            // view's size changes.
            if (mSmall == null || mSmall.getWidth() != w || mSmall.getHeight() != h) {
                mSmall = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            }
            // Cleared each frame so transparent parts of the blurred view don't show the previous
            // frame.
            mSmall.eraseColor(Color.TRANSPARENT);
            Canvas small = new Canvas(mSmall);
            // Scales the whole blurred view into the small bitmap; the filtered upscale at
            // drawBitmap does the blurring.
            small.scale((float) w / mBlurredView.getWidth(), (float) h / mBlurredView.getHeight());
            mBlurredView.draw(small);

            // Where the blurred view sits, seen from this view.
            int left = (int) (mBlurredView.getX() - getX());
            // getX and getY are parent-relative, so this offset holds only when both views share a
            // parent.
            int top = (int) (mBlurredView.getY() - getY());
            mDst.set(left, top, left + mBlurredView.getWidth(), top + mBlurredView.getHeight());
            canvas.drawBitmap(mSmall, null, mDst, mPaint);
        }
        // The veil is drawn even when there is nothing to blur.
        canvas.drawColor(VEIL_COLOR);
    }
}
