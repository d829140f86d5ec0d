/*
 * Replacement for the WaveView library: rings that spread from the centre and fade, redrawn
 * while started (start/stop).
 */
package com.king.view.waveview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class WaveView extends View {
    private static final long FRAME_MS = 40;
    private static final long PERIOD_MS = 1500;
    private static final int RINGS = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean running;
    private long startTime;
    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            invalidate();
            if (running) postDelayed(this, FRAME_MS);
        }
    };

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(0x3F, 0x8C, 0xFF));
    }

    public void start() {
        if (running) return;
        running = true;
        startTime = System.currentTimeMillis();
        post(frame);
    }

    public void stop() {
        running = false;
        removeCallbacks(frame);
        invalidate();
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!running) return;
        float cx = getWidth() / 2f, cy = getHeight() / 2f, max = Math.min(cx, cy);
        long elapsed = System.currentTimeMillis() - startTime;
        for (int i = 0; i < RINGS; i++) {
            float f = ((elapsed + i * PERIOD_MS / RINGS) % PERIOD_MS) / (float) PERIOD_MS;
            paint.setAlpha((int) (255 * (1 - f)));
            canvas.drawCircle(cx, cy, max * f, paint);
        }
    }
}
