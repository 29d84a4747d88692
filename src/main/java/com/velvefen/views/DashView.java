/*
 * Draws a gray dashed vertical line down the horizontal centre of the view, from its top edge to
 * its bottom edge.
 */
package com.velvefen.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A vertical dashed line joining the rows of a timeline.
 */
public class DashView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFCCCCCC);
        // The stroke is two density-independent pixels wide, scaled by density; for example 2 × 3
        // = 6 pixels on a density-3 screen.
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paint.setPathEffect(new DashPathEffect(new float[]{8, 6}, 0));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = getWidth() / 2f;
        canvas.drawLine(x, 0, x, getHeight(), paint);
    }
}
