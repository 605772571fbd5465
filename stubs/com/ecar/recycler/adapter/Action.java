// Replacement for the ecar recycler library's callback for pull-to-refresh and load-more.
package com.ecar.recycler.adapter;

public interface Action {
    void onAction();
}
