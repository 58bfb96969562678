package top.defaults.colorpicker;

/** Stand-in for top.defaults colorpicker's ColorObserver (not served). */
public interface ColorObserver {
    void onColor(int color, boolean fromUser, boolean shouldPropagate);
}
