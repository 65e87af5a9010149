/*
 * Draws the shared bitmap Constant.mBitmap onto the surface, scaling it from the source rectangle
 * set by initBuf to the view's current size. initBuf must run before updateDisplay. updateDisplay
 * draws nothing while the surface has no canvas.
 */
package com.cylavex.tv.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.cylavex.tv.Constant;

/**
 * Draws the latest camera frame, Constant.mBitmap, scaled to the view.
 */
public class CamSurfaceView extends SurfaceView {
    private Rect mSrcRect;
    private final Rect mDstRect = new Rect();

    public CamSurfaceView(Context context) {
        super(context);
    }

    public CamSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initBuf(int width, int height) {
        mSrcRect = new Rect(0, 0, width, height);
    }

    public void updateDisplay() {
        SurfaceHolder holder = getHolder();
        // lockCanvas returns null until the surface exists.
        Canvas canvas = holder.lockCanvas();
        if (canvas == null) {
            return;
        }
        // The destination is recomputed on each draw, so a resize shows on the next frame, and the
        // one Rect is reused instead of allocating one per frame.
        mDstRect.set(0, 0, getWidth(), getHeight());
        canvas.drawBitmap(Constant.mBitmap, mSrcRect, mDstRect, null);
        holder.unlockCanvasAndPost(canvas);
    }
}
