package com.sydato.android.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of small filled circles, one in each colour of the session's tracks.
 */
public class TrackColorCircles extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<Integer> colors = new ArrayList<>();

    public TrackColorCircles(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = getCircleSize();
        setMeasuredDimension(resolveSize(colors.size() * size * 3 / 2, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getCircleSize() / 2f;
        for (int i = 0; i < colors.size(); i++) {
            paint.setColor(colors.get(i));
            canvas.drawCircle(radius + i * radius * 3, radius, radius, paint);
        }
    }

    private int getCircleSize() {
        return (int) (8 * getResources().getDisplayMetrics().density);
    }
}
