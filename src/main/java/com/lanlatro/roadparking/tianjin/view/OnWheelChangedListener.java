package com.lanlatro.roadparking.tianjin.view;

/**
 * Told when a WheelView's current item changes.
 */
public interface OnWheelChangedListener {
    /**
     * oldValue and newValue are item indexes, not the values shown.
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
