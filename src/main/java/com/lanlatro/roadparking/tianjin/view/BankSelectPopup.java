package com.lanlatro.roadparking.tianjin.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Centred popup listing bank names. Tapping a row reports its position to the listener and closes
 * the popup. It dims the host window through WindowPopupHelper, so the context must be an
 * Activity.
 */
public class BankSelectPopup {
    private WindowPopupHelper popupHelper;

    public BankSelectPopup(Context context, ListAdapter adapter, int width, int height, final BankSelectListener listener) {
        ListView listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupHelper.dismiss();
                if (listener != null) {
                    listener.onBankSelected(position);
                }
            }
        });
        popupHelper = new WindowPopupHelper(((Activity) context).getWindow(), listView, width, height);
        popupHelper.setTouchEnabled(true);
    }

    public void show() {
        popupHelper.show(null, Gravity.CENTER, 0, 0);
    }

    /**
     * Told which row was chosen.
     */
    public interface BankSelectListener {
        void onBankSelected(int position);
    }

    /**
     * The same listener under the name some callers use.
     */
    public interface OnBankSelectListener extends BankSelectListener {
    }
}
