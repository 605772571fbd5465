package com.lanlatro.roadparking.tianjin;

/**
 * Attribute arrays for obtainStyledAttributes, written out by hand. Each array lists its attrs in
 * the index order the reading view uses, matching the declare-styleable entries in
 * res/values/attrs.xml.
 */
public final class AttrResources {

    public static final class Styleable {
        /** RadioGroupPark: 0 left label, 1 right label. */
        public static final int[] two_radio_attrs = new int[]{
                R.attr.left_text,
                R.attr.right_text
        };

        /** MyEditTextView: 0 title, 1 hint, 2 input type, 3 max length, 4 read-only. */
        public static final int[] MyEditTextView = new int[]{
                R.attr.edit_title,
                R.attr.edit_hint,
                R.attr.edit_input_type,
                R.attr.edit_max_length,
                R.attr.edit_read_only
        };
    }
}
