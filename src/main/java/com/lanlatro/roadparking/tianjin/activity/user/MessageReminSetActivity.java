/*
 * Shows the message reminder settings with two switches, one for the sound alert and one for
 * vibration. Each switch starts from the value NotifyPrefs reports and writes its new state to the
 * NotifyPrefs editor whenever it is toggled. Turning vibration on also plays a short sample
 * vibration that stops after two seconds, and the back button closes the screen.
 */
package com.lanlatro.roadparking.tianjin.activity.user;

import android.app.Service;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.base.BaseActivity;
import com.lanlatro.roadparking.tianjin.user.NotifyPrefs;
import com.lanlatro.roadparking.tianjin.view.SwitchButton;

/**
 * 消息提醒设置
 */
public class MessageReminSetActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Both switches are bound in initView, and only their listeners read the new state.
     */
    private SwitchButton bellSwitch;
    private SwitchButton shockSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_remind_set);
        initView();
    }


    private void initView() {
        TextView title = (TextView) findViewById(R.id.head_title);
        title.setText("消息提醒");
        Button back_btn = (Button) findViewById(R.id.back_btn);
        back_btn.setVisibility(View.VISIBLE);
        back_btn.setOnClickListener(this);

        bellSwitch = (SwitchButton) findViewById(R.id.BellSwitch);
        shockSwitch = (SwitchButton) findViewById(R.id.ShockMessageSwitch);
        // The saved states are applied before any listener is attached, so restoring them does not
        // run the handlers below or write anything back.
        bellSwitch.setChecked(NotifyPrefs.isMessageBellEnabled(this));
        shockSwitch.setChecked(NotifyPrefs.isBellShackEnabled(this));
        bellSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Each branch stores the new checked state under the bell key and commits it at
                // once, so the value is saved before this handler returns.
                SharedPreferences.Editor editor = NotifyPrefs.getEditor(MessageReminSetActivity.this);
                if (b) {
                    editor.putBoolean("notifition_messagebell", true);
                    editor.commit();
                } else {
                    editor.putBoolean("notifition_messagebell", false);
                    editor.commit();
                }
            }
        });
        shockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SharedPreferences.Editor editor = NotifyPrefs.getEditor(MessageReminSetActivity.this);
                Vibrator vib = (Vibrator) getApplication().getSystemService(Service.VIBRATOR_SERVICE);
                if (b) {
                    // The pattern waits 100 ms, vibrates 100 ms, waits 100 ms, then vibrates 1000
                    // ms. A repeat index of 0 loops it from the start until cancel is called.
                    vib.vibrate(new long[]{100, 100, 100, 1000},0);
                    editor.putBoolean("notifition_bellshack", true);
                    editor.commit();
                    // Posting on the switch view stops the looping sample after 2000 ms, which is
                    // about one and a half pattern cycles.
                    compoundButton.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            vib.cancel();
                        }
                    }, 2000);   //延迟两秒
                } else {
                    // Switching off cancels at once, which also ends a sample that is still
                    // running.
                    vib.cancel();
                    editor.putBoolean("notifition_bellshack", false);
                    editor.commit();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
        }
    }
}
