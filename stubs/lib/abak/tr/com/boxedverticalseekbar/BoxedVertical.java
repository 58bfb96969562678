/*
 * A vertical slider: a touch's height from the bottom sets the value (y 50 of 200 with max 100
 * gives 75), which setValue truncates to a step multiple, clamps to 0..max, draws and reports.
 */
package abak.tr.com.boxedverticalseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** Stand-in for BoxedVerticalSeekBar (not served): a vertical slider from 0 at the bottom to max at the top. */
public class BoxedVertical extends View {
    private int max = 100, step = 1, value;
    private OnValuesChangeListener listener;
    private final Paint paint = new Paint();

    public interface OnValuesChangeListener {
        void onPointsChanged(BoxedVertical boxedPoints, int points);

        void onStartTrackingTouch(BoxedVertical boxedPoints);

        void onStopTrackingTouch(BoxedVertical boxedPoints);
    }

    public BoxedVertical(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public void setValue(int points) {
        value = Math.max(0, Math.min(max, points / step * step));
        invalidate();
        if (listener != null) listener.onPointsChanged(this, value);
    }

    public int getValue() {
        return value;
    }

    public void setOnBoxedPointsChangeListener(OnValuesChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float top = getHeight() - getHeight() * (max == 0 ? 0 : (float) value / max);
        canvas.drawRect(0, top, getWidth(), getHeight(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        if (event.getAction() == MotionEvent.ACTION_DOWN && listener != null) listener.onStartTrackingTouch(this);
        float fraction = getHeight() == 0 ? 0 : 1 - event.getY() / getHeight();
        setValue(Math.round(fraction * max));
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null) listener.onStopTrackingTouch(this);
        return true;
    }
}
