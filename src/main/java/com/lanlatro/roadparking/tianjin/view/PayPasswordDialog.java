/*
 * A payment password dialog for six characters. A text field with its cursor hidden receives the
 * input, six dot images mirror how many characters were typed, and the OK button is enabled only
 * when exactly six are present. onCreate wires the views and starts a short-lived thread. After
 * 100 ms that thread posts a message to handler, which toggles the soft keyboard on the thread
 * that built the dialog. The public setters use view fields assigned in onCreate, so they must be
 * called after the dialog has been shown.
 */
package com.lanlatro.roadparking.tianjin.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.base.BaseActivity;

public class PayPasswordDialog extends Dialog {


    Button okButton;
    EditText passwordEdit;
    ImageView dot1, dot2, dot3, dot4, dot5, dot6;
    int[] dotIds;
    ImageView backView;
    Context context;
    TextView tipText;

    public PayPasswordDialog(Context context) {
        super(context, R.style.CustomProgressDialog);

        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay);
        View view = findViewById(R.id.dialog_ll_pay);

        ViewGroup.LayoutParams layoutParams = findViewById(R.id.dialog_ll_pay).getLayoutParams();
        // The multiplication comes before the integer division, so a 1080-pixel screen gives 1080
        // * 5 / 6 = 900 pixels.
        layoutParams.width = BaseActivity.screenWidth * 5 / 6;
        view.setLayoutParams(layoutParams);

        okButton = (Button) findViewById(R.id.ok_btn);

        // The button starts disabled with the pressed-state background, the same state the text
        // watcher sets for any length other than six.
        okButton.setBackgroundResource(R.drawable.app_login_btn_press);
        okButton.setEnabled(false);

        tipText = (TextView) findViewById(R.id.set_textview);
        tipText.setVisibility(View.GONE);
        backView = (ImageView) findViewById(R.id.dialog_back);
        // By default the back image just closes the dialog. setBackClickListener replaces this
        // listener.
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

            }
        });

        // The 100 ms sleep runs off the UI thread, and the Handler carries the keyboard call back
        // to the thread that created the dialog.
        new Thread(new Runnable() {
            public void run() {
                //需要做的事:发送消息
                Message message = new Message();
                message.what = 1;
                try {
                    Thread.sleep(100);
                    handler.sendMessage(message);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();

        dot1 = (ImageView) findViewById(R.id.img1);
        dot2 = (ImageView) findViewById(R.id.img2);
        dot3 = (ImageView) findViewById(R.id.img3);
        dot4 = (ImageView) findViewById(R.id.img4);
        dot5 = (ImageView) findViewById(R.id.img5);
        dot6 = (ImageView) findViewById(R.id.img6);

        // The ids are in display order, so position i of the typed text maps to dot i.
        dotIds = new int[]{R.id.img1, R.id.img2, R.id.img3, R.id.img4, R.id.img5, R.id.img6};

        //输入框
        passwordEdit = (EditText) findViewById(R.id.pw_tx);

        passwordEdit.setLongClickable(false);
        passwordEdit.setSelected(false);
        passwordEdit.setCursorVisible(false);


        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Any length other than six disables OK, including lengths above six.
                if (passwordEdit.getText().length() != 6) {
                    okButton.setBackgroundResource(R.drawable.app_login_btn_press);
                    okButton.setEnabled(false);

                } else {
                    okButton.setBackgroundResource(R.drawable.button_login_selector);
                    okButton.setEnabled(true);
                }

                // Dot i is shown when i is below the typed length. With 4 characters, dots 1 to 4
                // appear and dots 5 and 6 are hidden. At length 0 the else branch hides all six.
                if (passwordEdit.getText().length() > 0) {
                    for (int i = 0; i < 6; i++) {
                        if (i < passwordEdit.getText().length()) {
                            ImageView imageView = (ImageView) findViewById(dotIds[i]);
                            imageView.setVisibility(View.VISIBLE);
                        } else {
                            ImageView imageView = (ImageView) findViewById(dotIds[i]);
                            imageView.setVisibility(View.GONE);
                        }
                    }
                } else {
                    for (int i = 0; i < 6; i++) {
                        ImageView imageView = (ImageView) findViewById(dotIds[i]);
                        imageView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setOkClickListener(View.OnClickListener onClickListener) {
        // The OK button has no click listener until this is called. It fires only while the button
        // is enabled, that is at exactly six characters.
        okButton.setOnClickListener(onClickListener);
    }

    public void setBackClickListener(View.OnClickListener onClickListener) {
        backView.setOnClickListener(onClickListener);
    }

    /**
     * Shows the tip with whatever text it already holds, whereas showTipText also sets and centres
     * the text.
     */
    public void showTip() {
        tipText.setVisibility(View.VISIBLE);
    }

    public void showTipText(String s) {
        tipText.setVisibility(View.VISIBLE);
        tipText.setText(s);
        tipText.setGravity(Gravity.CENTER);
    }

    public void setOkText(String s) {
        okButton.setText(s);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back closes the dialog through dismiss() and is consumed, so the default back handling
        // in the superclass is not reached.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    /**
     * Built when the dialog object is constructed, with the looper of the constructing thread. It
     * therefore exists before onCreate starts the thread that posts to it.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);


            // toggleSoftInput flips the soft keyboard between shown and hidden, and the message's
            // what value is not checked.
            InputMethodManager imm = (InputMethodManager) context.getSystemService(context.INPUT_METHOD_SERVICE);
            //得到InputMethodManager的实例
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    };
}
