package top.defaults.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/** Stand-in for top.defaults colorpicker's ColorPickerView (not served): a hue strip, left to right. */
public class ColorPickerView extends View {
    private int color = Color.WHITE;
    private final ArrayList<ColorObserver> observers = new ArrayList<>();

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInitialColor(int color) {
        this.color = color;
        setBackgroundColor(color);
    }

    /** Like the library, a new observer hears the current colour at once. */
    public void subscribe(ColorObserver observer) {
        observers.add(observer);
        observer.onColor(color, false, true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float hue = getWidth() == 0 ? 0 : 360f * Math.max(0, Math.min(1, event.getX() / getWidth()));
        // Saturation and value stay 1; the library also picks saturation and brightness.
        color = Color.HSVToColor(new float[]{hue, 1, 1});
        setBackgroundColor(color);
        for (ColorObserver observer : observers) observer.onColor(color, true, true);
        return true;
    }
}
