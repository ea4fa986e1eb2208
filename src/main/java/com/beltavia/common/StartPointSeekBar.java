/*
 * Draws a track, a filled segment from the start point to the thumb, an optional dot at the start
 * point and a text label above the thumb. Values become pixels through xOf, and touches become
 * values through its inverse in onTouchEvent. setProgress clamps every value into the range and
 * redraws. The listener hears only changes made by touch, not those made through setProgress.
 */
package com.beltavia.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.beltavia.R;

/**
 * A seek bar between minValue and maxValue (layout attributes) whose filled part runs from the
 * start point (0, or the nearer end when 0 is outside the range) to the thumb, so it shows a
 * value on either side of 0. A text can be shown above the thumb.
 */
public class StartPointSeekBar extends View {

    public interface OnSeekBarChangeListener {
        void onOnSeekBarValueChange(StartPointSeekBar seekBar, double value);
    }

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    /**
     * Values are doubles in the range's own units; progress is written only through setProgress.
     */
    private double minValue, maxValue, progress;
    private boolean showCenterDot = true;
    private String currentText = "";
    private OnSeekBarChangeListener listener;

    public StartPointSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StartPointSeekBar);
        // Without the attributes the range is -100 to 100, so 0 sits in the middle.
        minValue = a.getFloat(R.styleable.StartPointSeekBar_minValue, -100f);
        maxValue = a.getFloat(R.styleable.StartPointSeekBar_maxValue, 100f);
        a.recycle();
        density = context.getResources().getDisplayMetrics().density;
        linePaint.setColor(0x55FFFFFF);
        linePaint.setStrokeWidth(4 * density);
        activePaint.setColor(context.getResources().getColor(R.color.colorAccent, null));
        activePaint.setStrokeWidth(4 * density);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public double getProgress() {
        return progress;
    }

    public void setProgress(double value) {
        // With the default range, 150 becomes 100 and -250 becomes -100; invalidate schedules
        // onDraw.
        progress = Math.max(minValue, Math.min(maxValue, value));
        invalidate();
    }

    public void setCurrentText(String text) {
        currentText = text;
        invalidate();
    }

    public void setShowCenterDot(boolean show) {
        showCenterDot = show;
        invalidate();
    }

    /**
     * The thumb's radius is 10dp, and the track is inset by it at both ends so the thumb is not
     * cut off at either edge.
     */
    private float radius() {
        return 10 * density;
    }

    private float xOf(double value) {
        float width = getWidth() - 2 * radius();
        // Maps a value linearly to a pixel. With width 300px and density 2, the radius is 20 and
        // the track 260px, so on -100..100 the value 0 lands at 20 + 0.5 × 260 = 150.
        return radius() + (float) ((value - minValue) / (maxValue - minValue)) * width;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width follows the parent's spec; height asks for 48dp unless the spec forces another
        // size.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (48 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The track sits at 65% of the height, leaving room above it for the text.
        float y = getHeight() * 0.65f;
        // The start point is 0 clamped into the range: on 10..100 it becomes 10, so the fill grows
        // rightwards from the left end.
        float start = xOf(Math.max(minValue, Math.min(maxValue, 0)));
        float thumb = xOf(progress);
        canvas.drawLine(xOf(minValue), y, xOf(maxValue), y, linePaint);
        canvas.drawLine(start, y, thumb, y, activePaint);
        if (showCenterDot) canvas.drawCircle(start, y, radius() / 2, linePaint);
        canvas.drawCircle(thumb, y, radius(), activePaint);
        // The baseline sits 4dp above the thumb's top, centred on the thumb by the CENTER
        // alignment.
        canvas.drawText(currentText, thumb, y - radius() - 4 * density, textPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar returns false, so the touch goes to the views behind it.
        if (!isEnabled()) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Stops a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                float width = getWidth() - 2 * radius();
                // Inverse of xOf: in the example above, x = 150 gives -100 + 130 / 260 × 200 = 0.
                // Touches past either end are clamped by setProgress.
                setProgress(minValue + (event.getX() - radius()) / width * (maxValue - minValue));
                // Fires on each down and move event, even when the clamped value has not changed.
                if (listener != null) listener.onOnSeekBarValueChange(this, progress);
                return true;
            default:
                // Other actions are consumed without changing the value.
                return true;
        }
    }
}
