/*
 * Draws a full circle in R.color.A1_50 and over it an arc in R.color.A1 whose sweep is percent
 * times 3.6 degrees. setPercent triggers a redraw.
 */
package com.app.droid.alarm.clock.sysview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.free.ptool.alarm.clock.R;

/**
 * A ring whose arc, drawn clockwise from the top, is the percent given by setPercent (0 to 100).
 */
public class ColorfulRingProgressView extends View {
    private int percent;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public ColorfulRingProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The stroke is 8 dp; at density 2.0 that is 16 px.
        paint.setStrokeWidth(8 * getResources().getDisplayMetrics().density);
    }

    public void setPercent(int percent) {
        this.percent = percent;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insets by half the stroke width so the stroke, which is centred on the oval's edge,
        // stays inside the view. A 16 px stroke gives an 8 px inset.
        float inset = paint.getStrokeWidth() / 2;
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        paint.setColor(getResources().getColor(R.color.A1_50));
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(getResources().getColor(R.color.A1));
        // Starts at -90 degrees, the top of the ring. For example, 25 percent sweeps 90 degrees,
        // ending at the right side.
        canvas.drawArc(oval, -90, percent * 3.6f, false, paint);
    }
}
