/*
 * Supplies a counted list of item texts by index, together with a current index.
 */
package com.lanlatro.roadparking.tianjin.view;

public interface ItemProvider {
    int getCount();

    String getItemText(int index);

    int getCurrentIndex();
}
