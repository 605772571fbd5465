/*
 * Lets the user set how notifications behave: whether message and clock notifications are on,
 * message sound, vibration for each, the reminder lead time and the notification ringtone. Each
 * control reads its start value from NotifyPrefs and writes changes back at once through
 * NotifyPrefs.getEditor and commit, under the string keys written here. The lead time is picked in
 * a ChooseTimeDialog, whose choice clicks are routed back into this activity's onClick. The
 * ringtone comes from the system ringtone picker and is stored in onActivityResult.
 */
package com.lanlatro.roadparking.tianjin.activity.user;

import android.content.Intent;
import android.content.SharedPreferences.Editor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.base.BaseActivity;
import com.lanlatro.roadparking.tianjin.user.NotifyPrefs;
import com.lanlatro.roadparking.tianjin.view.ChooseTimeDialog;
import com.lanlatro.roadparking.tianjin.view.SwitchButton;

public class SetActivity extends BaseActivity implements OnClickListener {
	/**
	 * Master switch for message notifications; it shows or hides the Message_linear layout.
	 */
	private SwitchButton switchButton;
	private SwitchButton messageSoundSwitch;
	private SwitchButton messageVibrateSwitch;
	private SwitchButton clockSwitch;
	private SwitchButton clockVibrateSwitch;
	private LinearLayout switchable;
	private LinearLayout remindable;
	private TextView bellText,ReminTime;
	/**
	 * Non-null only while the reminder-time dialog is open. onClick checks it to avoid opening a
	 * second dialog, and each choice sets it back to null.
	 */
	private ChooseTimeDialog remindDialog = null;
	/**
	 * Last ringtone URI. It is taken from the stored preference before the picker opens and
	 * replaced by the picked one.
	 */
	private Uri uri = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);
		initViews();
	}
	private void initViews() {
		TextView headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setText("提醒设置");
		Button backBtn = (Button) findViewById(R.id.back_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		switchButton = (SwitchButton) findViewById(R.id.Message_Switch);
		messageSoundSwitch = (SwitchButton) findViewById(R.id.Message_soundSwitch);
		messageVibrateSwitch = (SwitchButton) findViewById(R.id.Message_shockSwitch);
		clockSwitch = (SwitchButton) findViewById(R.id.Clock_Switch);
		clockVibrateSwitch = (SwitchButton) findViewById(R.id.Clock_shockSwitch);
		switchable = (LinearLayout) findViewById(R.id.Message_linear);
		remindable = (LinearLayout) findViewById(R.id.Clock_linear);
		bellText = (TextView) findViewById(R.id.Clock_belldis);
		ReminTime = (TextView) findViewById(R.id.Clock_ReodeTime);
		bellText.setText(NotifyPrefs.getBell(this));
		ReminTime.setText(NotifyPrefs.getRemindTime(this));
		findViewById(R.id.Clock_remindreal).setOnClickListener(this);
		findViewById(R.id.Clock_soundreal).setOnClickListener(this);
		initListeners();
	}

	private void initListeners() {
		// The stored value is applied before the listener is attached, so setting it here writes
		// nothing back.
		switchButton.setChecked(NotifyPrefs.isMessageEnabled(this));
		if (!NotifyPrefs.isMessageEnabled(this)) {
			switchable.setVisibility(View.GONE);
		}
		switchButton.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				// Each toggle is committed at once, and the message options layout is shown or
				// hidden to match the switch.
				Editor editor = NotifyPrefs.getEditor(SetActivity.this);
				if (arg1 == true) {
					switchable.setVisibility(View.VISIBLE);
					editor.putBoolean("notifition_message", true);
					editor.commit();
				} else {
					switchable.setVisibility(View.GONE);
					editor.putBoolean("notifition_message", false);
					editor.commit();
				}
			}
		});
		clockSwitch.setChecked(NotifyPrefs.isClockEnabled(this));
		if (!NotifyPrefs.isClockEnabled(this)) {
			remindable.setVisibility(View.GONE);
		}
		clockSwitch
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean arg1) {
						Editor editor = NotifyPrefs.getEditor(SetActivity.this);
						if (arg1 == true) {
							remindable.setVisibility(View.VISIBLE);
							editor.putBoolean("notifition_clock", true);
							editor.commit();
						} else {
							remindable.setVisibility(View.GONE);
							editor.putBoolean("notifition_clock", false);
							editor.commit();
						}
					}
				});
		messageSoundSwitch.setChecked(NotifyPrefs.isMessageBellEnabled(this));
		messageSoundSwitch.setOnCheckedChangeListener
		(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1)
			{Editor editor = NotifyPrefs.getEditor(SetActivity.this);
			if (arg1 == true){
				editor.putBoolean("notifition_messagebell", true);
				editor.commit();	
			} else{
				editor.putBoolean("notifition_messagebell", false);
				editor.commit();
			}
			}
		});
		messageVibrateSwitch.setChecked(NotifyPrefs.isBellShackEnabled(this));
		messageVibrateSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				Editor editor = NotifyPrefs.getEditor(SetActivity.this);
				Vibrator vibrationLights = (Vibrator) getApplication()
						.getSystemService(VIBRATOR_SERVICE);
				// （停止 开启 停止 开启）（0,1,2,3） 数组值为停止和开启的时间
				// 参数2为重复起始位置 = -1为震动一次，=0循环震动
				if (arg1 == true) {
					// Preview: the pattern repeats until cancel. 100+100+100+1000 is a 1300 ms
					// cycle, so the cancel 2000 ms later ends it in part of the second cycle.
					vibrationLights.vibrate(new long[] { 100, 100, 100,
							1000 }, 0);
					editor.putBoolean("notifition_bellshack", true);
					editor.commit();
					// Posted on the switch view, so the cancel runs on the UI thread 2000 ms after
					// the toggle.
					arg0.postDelayed(new Runnable() {
						@Override
						public void run() {
							vibrationLights.cancel();
						}
					}, 2000);
				} else {
					// Turning the switch off cancels at once, which also cuts short a preview that
					// is still running.
					vibrationLights.cancel();
					editor.putBoolean("notifition_bellshack", false);
					editor.commit();
				}
			}
		});
		clockVibrateSwitch.setChecked(NotifyPrefs.isShackEnabled(this));
		clockVibrateSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				Editor editor = NotifyPrefs.getEditor(SetActivity.this);
				Vibrator vibrationLights = (Vibrator) getApplication()
						.getSystemService(VIBRATOR_SERVICE);
				// （停止 开启 停止 开启）（0,1,2,3） 数组值为停止和开启的时间
				// 参数2为重复起始位置 = -1为震动一次，=0循环震动
				if (arg1 == true) {
					// Same preview as the message vibration switch: the 1300 ms pattern repeats
					// until the cancel posted 2000 ms later.
					vibrationLights.vibrate(new long[] { 100, 100, 100,
							1000 }, 0);
					editor.putBoolean("notifition_shack", true);
					editor.commit();
					arg0.postDelayed(new Runnable() {
						@Override
						public void run() {
							vibrationLights.cancel();
						}
					}, 2000);
				} else {
					vibrationLights.cancel();
					editor.putBoolean("notifition_shack", false);
					editor.commit();
				}
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		// chose_one to chose_dis come from ChooseTimeDialog, which sends its clicks here through
		// setOnChoiceClickListener. Each choice saves its label, marks it in the dialog and closes
		// it; chose_dis only closes.
		case R.id.chose_one:
			saveRemindTime("最后20分钟");
			remindDialog.setSelectedChoice(R.id.chose_one);
			remindDialog.dismiss();
			// Cleared so the next tap on the reminder row builds a fresh dialog.
			remindDialog = null;
			break;
		case R.id.chose_two:
			saveRemindTime("最后15分钟");
			remindDialog.setSelectedChoice(R.id.chose_two);
			remindDialog.dismiss();
			remindDialog = null;
			break;
		case R.id.chose_three:
			saveRemindTime("最后10分钟");
			remindDialog.setSelectedChoice(R.id.chose_three);
			remindDialog.dismiss();
			remindDialog = null;
			break;
		case R.id.chose_dis:
			remindDialog.dismiss();
			remindDialog = null;
			break;
		case R.id.Clock_remindreal:
			// The stored label decides which image is marked. A label containing 10 marks the
			// third, one containing 15 marks the second, and anything else marks the first, so
			// 最后20分钟 marks the first.
			String time =NotifyPrefs.getRemindTime(this);
			// A tap while the dialog exists does nothing, so only one dialog is open at a time.
			if (remindDialog == null) {
				remindDialog = new ChooseTimeDialog(this);
				// Outside touches don't close it, so an outside tap cannot dismiss it while
				// remindDialog stays set.
				remindDialog.setCanceledOnTouchOutside(false);
				remindDialog.show();
				if(time.indexOf("10")!=-1){
					((ImageView) (remindDialog.findViewById(R.id.chose_img3))).setImageResource(R.drawable.near_select_chose);
				}else if(time.indexOf("15")!=-1){
					((ImageView) (remindDialog.findViewById(R.id.chose_img2))).setImageResource(R.drawable.near_select_chose);
				}else{
					((ImageView) (remindDialog.findViewById(R.id.chose_img1))).setImageResource(R.drawable.near_select_chose);
				}
				remindDialog.setOnChoiceClickListener(this);
			}
			break;
		case R.id.Clock_soundreal:
			Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE,RingtoneManager.TYPE_NOTIFICATION);//只显示通知铃声
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "设置通知铃声");
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
			// The stored URI string is trimmed and passed as the current choice, so the picker
			// opens on it.
			uri = Uri.parse(NotifyPrefs.getSystemBell(this).trim());
			if (uri != null) {
				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, uri);
			}
			// Request code 0. onActivityResult does not check it and acts on any RESULT_OK result.
			startActivityForResult(intent, 0);
			break;
		default:
			break;
		}
	}

	/**
	 * The saved label is the text later matched for 10 or 15 when the dialog reopens, so its
	 * wording decides which choice is marked.
	 */
	private void saveRemindTime(String str) {
		Editor editor = NotifyPrefs.getEditor(this);
		editor.putString("notifition_remindtime", str);
		editor.commit();// 切记提交
		ReminTime.setText(str);
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelling the picker writes nothing, and a null picked URI also leaves the preferences
		// unchanged.
		if (resultCode == RESULT_OK) {
			try {
				Uri pickedUri = data
						.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
				if (pickedUri != null) {
					// The pick also becomes the system default notification sound where the app
					// may change it. Any other exception in this block is logged, and neither
					// preference is written.
					try {
						RingtoneManager.setActualDefaultRingtoneUri(this,
								RingtoneManager.TYPE_NOTIFICATION, pickedUri);
					} catch (SecurityException e) {
						e.printStackTrace();
					}
					uri = pickedUri;
					// The ringtone's title is stored for display, and the URI is stored as a
					// string that onClick later parses to preselect it in the picker.
					String song = RingtoneManager.getRingtone(this, uri).getTitle(
							this);
				    Editor editor = NotifyPrefs.getEditor(this);
					editor.putString("notifition_bell", song);
					editor.commit();
					editor.putString("systembell", uri+"");
					editor.commit();
					bellText.setText(song);	
				}	
			} catch (Exception e) {

				e.printStackTrace();
			}

			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
