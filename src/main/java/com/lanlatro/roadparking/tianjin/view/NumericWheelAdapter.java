package com.lanlatro.roadparking.tianjin.view;

/**
 * Wheel items for the whole numbers min to max, both included. Item 0 is min, so
 * NumericWheelAdapter(2023, 2025) has three items and item 1 shows "2024".
 */
public class NumericWheelAdapter implements ItemProvider {
    private int minValue;
    private int maxValue;

    public NumericWheelAdapter(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public int getCount() {
        return maxValue - minValue + 1;
    }

    /**
     * null for an index outside the range.
     */
    @Override
    public String getItemText(int index) {
        if (index >= 0 && index < getCount()) {
            return Integer.toString(minValue + index);
        }
        return null;
    }

    /**
     * A range has no selection of its own; the wheel keeps the current item. This is the first
     * value's index.
     */
    @Override
    public int getCurrentIndex() {
        return 0;
    }
}
