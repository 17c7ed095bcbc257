package com.app.droid.alarm.clock.sysview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.free.ptool.alarm.clock.R;

/**
 * Circles that grow from the min to the max radius (in dp) and fade, again and again, once
 * startWave has run.
 */
public class WaveView extends View {
    private static final long WAVE_MILLIS = 2000;
    private static final int WAVES = 3;

    private int mRadiusMax;
    private int mRadiusMin;
    private long startTime = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(getResources().getColor(R.color.A1));
    }

    public void setmRadiusMax(int radius) {
        mRadiusMax = radius;
    }

    public void setmRadiusMin(int radius) {
        mRadiusMin = radius;
    }

    public void startWave() {
        startTime = SystemClock.uptimeMillis();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (startTime < 0) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        long elapsed = SystemClock.uptimeMillis() - startTime;
        for (int i = 0; i < WAVES; i++) {
            // Each wave starts a third of a cycle after the one before it.
            float grown = ((elapsed + i * WAVE_MILLIS / WAVES) % WAVE_MILLIS) / (float) WAVE_MILLIS;
            paint.setAlpha((int) (255 * (1 - grown)));
            float radius = (mRadiusMin + (mRadiusMax - mRadiusMin) * grown) * density;
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
        }
        postInvalidateOnAnimation();
    }
}
