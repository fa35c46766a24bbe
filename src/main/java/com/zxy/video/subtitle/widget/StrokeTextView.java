/*
 * Draws text with an outline by running TextView's own drawing twice per frame: first with the
 * paint in STROKE style at the stroke width and color, then normally. The setters store the values
 * and request a redraw. onDraw and invalidate share the drawingStroke flag, so the color swaps
 * inside onDraw don't schedule further frames.
 */
package com.zxy.video.subtitle.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 带描边的文字: 先用描边色画一遍加粗的文字,再画正常的文字
 */
public class StrokeTextView extends TextView {
    private float strokeWidth;
    private int strokeColor;
    private boolean drawingStroke;

    public StrokeTextView(Context context) {
        super(context);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        invalidate();
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A width of 0, the default, skips the outline pass and the view draws like a plain
        // TextView.
        if (strokeWidth > 0) {
            // The text color is saved because setTextColor is how the outline pass is recolored,
            // and it must be restored before the fill pass.
            int textColor = getCurrentTextColor();
            Paint paint = getPaint();
            drawingStroke = true;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            setTextColor(strokeColor);
            super.onDraw(canvas);
            // The style goes back to FILL before the second pass; otherwise the normal text would
            // also be drawn as an outline.
            paint.setStyle(Paint.Style.FILL);
            setTextColor(textColor);
            drawingStroke = false;
        }
        super.onDraw(canvas);
    }

    @Override
    public void invalidate() {
        // setTextColor while drawing the stroke must not schedule another frame
        if (!drawingStroke) {
            super.invalidate();
        }
    }
}
