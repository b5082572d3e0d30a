/*
 * Draws a row of filled dots with the dot at index highlighted, as a page indicator. Callers set
 * count and radius with setCount, which triggers a re-measure. setPaintColor sets the colors and
 * setIndex sets the current position; both only redraw. onDraw paints every dot in the unchecked
 * color, then paints the checked dot over the one at index.
 */
package com.evmetix.parking.zhangzhou.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class IndicatorView extends View {

    private Paint paintChecked;

    private Paint paintUnChecked;

    private int count;

    private int radius;

    private int checkedColor;

    private int unCheckedColor;

    private int index;

    private int indexOffset;

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs, defStyleAttr);
    }

    /**
     * Both paints start with color 0 because the color fields are still unset here; setPaintColor
     * supplies the real colors.
     */
    private void initViews(Context context, AttributeSet attrs, int defStyleAttr) {
        paintUnChecked = new Paint();
        paintUnChecked.setColor(unCheckedColor);
        paintUnChecked.setStyle(Paint.Style.FILL);
        paintUnChecked.setAntiAlias(true);

        paintChecked = new Paint();
        paintChecked.setColor(checkedColor);
        paintChecked.setStyle(Paint.Style.FILL);
        paintChecked.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs. Example: count 3 and radius 10 give a width of 20 *
        // 5 = 100 and a height of 20.
        setMeasuredDimension(radius * 2 * (count * 2 - 1), radius * 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < count; i++) {
            // Dot centers are 3 * radius apart: radius 10 puts the dots at x = 10, 40 and 70.
            canvas.drawCircle(radius * 3 * i + radius, radius, radius, paintUnChecked);
        }
        canvas.drawCircle(radius * 3 * index + radius, radius, radius, paintChecked);
    }

    public void setPaintColor(int checkedColor, int unCheckedColor) {
        this.checkedColor = checkedColor;
        this.unCheckedColor = unCheckedColor;
        paintUnChecked.setColor(unCheckedColor);
        paintChecked.setColor(checkedColor);
        invalidate();
    }

    public void setCount(int count, int radius) {
        this.count = count;
        this.radius = radius;
        requestLayout();
    }

    public void setIndex(int index) {
        this.index = index;
        invalidate();
    }
}
