/*
 * Lets the user set up the alarm. On creation it loads the bell name, reminder time, repeat label
 * and both switch states from NotifyPrefs and shows them. Every later change is written back
 * through NotifyPrefs.getEditor and committed at once. The two switches save their state when
 * toggled, and the vibration switch also plays a short sample. The reminder-time and repeat rows
 * pick from fixed label arrays in dialogs, and the bell row starts the system ringtone picker,
 * whose choice onActivityResult stores.
 */
package com.lanlatro.roadparking.tianjin.activity.user;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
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
 * 闹钟设置
 */
public class AlarmSetActivity extends BaseActivity implements
        View.OnClickListener {

    private TextView bellTextView;
    private TextView reminderTimeTextView;
    private TextView repeatTextView;
    NotificationManager notificationManager;

    private SwitchButton clockSwitch;
    private SwitchButton shockSwitch;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_alarm_set);
        notificationManager = (NotificationManager)

                getSystemService(Context.NOTIFICATION_SERVICE);
        initViews();

    }

    private void initViews() {


        TextView tvTitle = (TextView) findViewById(R.id.head_title);

        tvTitle.setText("闹钟设置");

        Button backBtn = (Button) findViewById(R.id.back_btn);

        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(this);

        findViewById(R.id.EnableClock).setOnClickListener(this);
        findViewById(R.id.RemindTime).setOnClickListener(this);
        findViewById(R.id.Bell).setOnClickListener(this);
        findViewById(R.id.Vibration).setOnClickListener(this);
        findViewById(R.id.Repert).setOnClickListener(this);

        bellTextView = (TextView) findViewById(R.id.bellDisplayTextView);
        reminderTimeTextView = (TextView) findViewById(R.id.ReodeTimeTextView);

        repeatTextView = (TextView) findViewById(R.id.RepertTillTextView);

        String name = NotifyPrefs.getBell(this);

        bellTextView.setText(name);

        reminderTimeTextView.setText(NotifyPrefs.getRemindTime(this));

        repeatTextView.setText(NotifyPrefs.getRepick(this));

        clockSwitch = (SwitchButton) findViewById(R.id.ClockSwitch);

        shockSwitch = (SwitchButton) findViewById(R.id.ShockSwitch);

        // The saved states are applied before the listeners below are attached, so restoring them
        // neither writes preferences nor starts a vibration.
        clockSwitch.setChecked(NotifyPrefs.isClockEnabled(this));

        shockSwitch.setChecked(NotifyPrefs.isShackEnabled(this));


        clockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(
                    CompoundButton buttonView, boolean isChecked) {

                SharedPreferences.Editor editor = NotifyPrefs.getEditor(AlarmSetActivity.this);


                // Each toggle writes notifition_clock with the new state; commit writes
                // synchronously, so the value is stored before the handler returns.
                if (isChecked) {
                    editor.putBoolean("notifition_clock", true);
                    editor.commit();

                } else {

                    editor.putBoolean("notifition_clock", false);
                    editor.commit();

                }

            }
        });

        shockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(
                    CompoundButton buttonView, boolean isChecked) {

                SharedPreferences.Editor editor = NotifyPrefs.getEditor(AlarmSetActivity.this);

                Vibrator vibrator = (Vibrator)

                        getApplication().getSystemService(VIBRATOR_SERVICE);


                if (isChecked) {


                    // Repeat index 0 loops the whole pattern: wait 100 ms, vibrate 100 ms, pause
                    // 100 ms, vibrate 1000 ms, so it keeps going until cancel is called.
                    vibrator.vibrate(new long[]{100, 100, 100, 1000}, 0);
                    editor.putBoolean("notifition_shack", true);
                    editor.commit();
                    // Cancelled 2 s later: one full 1300 ms cycle plus 700 ms of the next.
                    buttonView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            vibrator.cancel();
                        }
                    }, 2000);//2秒后停止

                } else {
                    // Switching off also stops a sample still playing from a toggle made less than
                    // 2 s earlier.
                    vibrator.cancel();
                    editor.putBoolean("notifition_shack", false);
                    editor.commit();
                }

            }
        });

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.RemindTime:

                // The list opens with the first label checked whatever was saved; a pick stores
                // the label text itself, not its index, and updates the row at once.
                AlertDialog.Builder builder = new AlertDialog
                        .Builder(this)
                        .setTitle("提醒时间")//设置对话框标题

                        .setSingleChoiceItems(NotifyPrefs.remindTimeLabels, 0, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                SharedPreferences.Editor editor = NotifyPrefs.getEditor(AlarmSetActivity.this);
                                editor.putString("notifition_remindtime", NotifyPrefs.remindTimeLabels[which]);
                                editor.commit();
                                reminderTimeTextView.setText(NotifyPrefs.remindTimeLabels[which]);
                                dialog.dismiss();

                            }
                        })

                        .setNegativeButton("取消", null);

                // 创建对话框
                AlertDialog materialDateDialog = builder.show();

                break;
            case R.id.Bell:


                // The picker is limited to notification sounds and started with request code 0; it
                // is the only result this screen asks for, which is why onActivityResult does not
                // check the code.
                Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION); //选择通知类型的铃声
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "设置通知铃声");
                startActivityForResult(intent, 0);

                break;

            case R.id.Repert:
                // Works like the reminder-time dialog, but over durationLabels and saved under
                // notifition_repick.
                AlertDialog.Builder builderRepick = new AlertDialog
                        .Builder(this)
                        .setTitle("重复时间")//设置对话框标题

                        .setSingleChoiceItems(NotifyPrefs.durationLabels, 0, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                SharedPreferences.Editor editor = NotifyPrefs.getEditor(AlarmSetActivity.this);
                                editor.putString("notifition_repick", NotifyPrefs.durationLabels[which]);
                                editor.commit();
                                repeatTextView.setText(NotifyPrefs.durationLabels[which]);
                                dialog.dismiss();

                            }
                        })

                        .setNegativeButton("取消", null);

                // 创建对话框
                AlertDialog materialDateDialogRepick = builderRepick.show();


                break;
            case R.id.back_btn:
                finish();
                break;

        }
    }

    /**
     * 返回铃声选择信息
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled picker returns a different result code, so nothing is saved and the old bell
        // name stays.
        if (resultCode == RESULT_OK) {//resultCode就是在选择后点击确定传入到onActivityResult方法的值
            try {

                // The picked URI is null when the user chooses silent, and that case also leaves
                // the saved bell unchanged.
                Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);

                if (uri != null) {
                    // The system may refuse the settings write; that is printed and the bell name
                    // and label are still saved. Any other exception here skips them.
                    try {
                        RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_NOTIFICATION, uri);//把这个资源设为系统默认的通知铃声
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    }

                    // The value saved is the ringtone's display title, not its URI, so this screen
                    // keeps only a name to show.
                    String filepath = RingtoneManager.getRingtone(this, uri).getTitle(this);//设置好的系统默认铃声显示的名字
                    SharedPreferences.Editor editor = NotifyPrefs.getEditor(this);
                    editor.putString("notifition_bell", filepath);
                    editor.commit();
                    bellTextView.setText(filepath);


                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            super.onActivityResult(requestCode, resultCode, data);
        }

    }

}
