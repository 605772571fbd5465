// Replacement for the FlycoTabLayout selection listener. The app implements it under two names:
// onTabSelect/onTabReselect, and a_/b (the obfuscated names); the tab layouts call the first pair,
// which hand on to the second by default.
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {

    default void onTabSelect(int position) {
        a_(position);
    }

    default void onTabReselect(int position) {
        b(position);
    }

    default void a_(int position) {
    }

    default void b(int position) {
    }
}
