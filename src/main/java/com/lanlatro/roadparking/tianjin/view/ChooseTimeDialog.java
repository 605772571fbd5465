/*
 * Shows a dialog with three choice rows and a cancel button in the custom dialog style. The caller
 * attaches one click listener to all four views and marks the picked row with setSelectedChoice,
 * which sets the selected drawable on one indicator image and the unselected drawable on the other
 * two. Both methods look views up by id, so call them after show(), once onCreate has set the
 * layout. The Back key is swallowed, so the dialog closes only from caller code.
 */
package com.lanlatro.roadparking.tianjin.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanlatro.roadparking.tianjin.R;

public class ChooseTimeDialog extends Dialog {
    Context context;

    public ChooseTimeDialog(Context context) {
        super(context, R.style.CustomProgressDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_choosetime);
    }

    /**
     * The same listener serves all four views, so it has to tell them apart by v.getId():
     * chose_one, chose_two, chose_three or the cancel button chose_dis.
     */
    public void setOnChoiceClickListener(View.OnClickListener listener) {
        Button canl = (Button) findViewById(R.id.chose_dis);
        RelativeLayout chose_one = (RelativeLayout) findViewById(R.id.chose_one);
        RelativeLayout chose_two = (RelativeLayout) findViewById(R.id.chose_two);
        RelativeLayout chose_three = (RelativeLayout) findViewById(R.id.chose_three);
        chose_one.setOnClickListener(listener);
        chose_two.setOnClickListener(listener);
        chose_three.setOnClickListener(listener);
        canl.setOnClickListener(listener);
    }

    /**
     * index is compared with view ids, not with 0 to 2, so pass the id of the clicked row. For
     * example, R.id.chose_two highlights only the second image. Any other value, including 0 or
     * R.id.chose_dis, highlights the third.
     */
    public void setSelectedChoice(int index) {
        ImageView img1 = (ImageView) findViewById(R.id.chose_img1);
        ImageView img2 = (ImageView) findViewById(R.id.chose_img2);
        ImageView img3 = (ImageView) findViewById(R.id.chose_img3);
        if (index == R.id.chose_one) {
            img1.setImageResource(R.drawable.near_select_chose);
            img2.setImageResource(R.drawable.near_noselect_chose);
            img3.setImageResource(R.drawable.near_noselect_chose);
        } else if (index == R.id.chose_two) {
            img1.setImageResource(R.drawable.near_noselect_chose);
            img2.setImageResource(R.drawable.near_select_chose);
            img3.setImageResource(R.drawable.near_noselect_chose);
        } else {
            img1.setImageResource(R.drawable.near_noselect_chose);
            img2.setImageResource(R.drawable.near_noselect_chose);
            img3.setImageResource(R.drawable.near_select_chose);
        }
    }

    /**
     * Returning true for Back consumes the key release, so the dialog's default cancel on Back
     * never runs.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

}
