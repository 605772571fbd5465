/*
 * Changes the login password. Three fields are watched, and the finish button becomes clickable
 * only when all three have text. A click runs the checks in order and stops at the first one that
 * fails. If all pass, it sends the trimmed old and new passwords, each passed through
 * FormatUtils.encodePassword, together with the session's user id. Success opens
 * ChangeLogin_ResultActivity and finishes this screen. A failure reporting an incorrect password
 * clears the old-password field and puts focus back on it.
 */
package com.lanlatro.roadparking.tianjin.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.user.UserSession;
import com.lanlatro.roadparking.tianjin.base.BaseActivity;
import com.lanlatro.roadparking.tianjin.http.ApiRequest2;
import com.lanlatro.roadparking.tianjin.http.BaseResponseHandler;
import com.lanlatro.roadparking.tianjin.http.HttpResponseHandler;
import com.lanlatro.roadparking.tianjin.http.model.ResLogin;
import com.lanlatro.roadparking.tianjin.util.FormatUtils;
import com.lanlatro.roadparking.tianjin.util.ToastUtil;
import com.lanlatro.roadparking.tianjin.view.ClearEditText;

/**
 * @Description: 修改登陆密码
 */
public class ChangeLoginPasswordActivity extends BaseActivity implements View.OnClickListener {

	private ClearEditText oldPasswordInput, newPasswordInput, confirmPasswordInput;
	private Button finishButton;

	@Override protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_change_loginpw );
		initViews( );
	}

	private void initViews( ) {
		( (TextView) findViewById(R.id.head_title) ).setText("修改登录密码");
		Button btn_back = ( Button ) findViewById( R.id.back_btn );
		btn_back.setVisibility( View.VISIBLE );
		btn_back.setOnClickListener( this );

		oldPasswordInput = ( ClearEditText ) findViewById( R.id.pay_change );
		newPasswordInput = ( ClearEditText ) findViewById( R.id.pay_new );
		confirmPasswordInput = ( ClearEditText ) findViewById( R.id.pay_new2 );

		oldPasswordInput.requestFocus( );
		oldPasswordInput.setClearIconVisible( false );
		newPasswordInput.setClearIconVisible( false );
		confirmPasswordInput.setClearIconVisible( false );

		finishButton = ( Button ) findViewById( R.id.change_finish_btn );
		finishButton.setOnClickListener( this );
		// Starts with the disabled look and unclickable until the watcher sees all three fields
		// filled.
		finishButton.setBackgroundResource( R.drawable.app_login_btn_press );
		finishButton.setClickable( false );
		TextWatcher inputWatcher = new TextWatcher( ) {
			@Override public void beforeTextChanged( CharSequence s, int start, int count, int after ) {

			}

			@Override public void onTextChanged( CharSequence s, int start, int before, int count ) {
				// One watcher serves all three fields and checks them on every change; spaces
				// count as content here.
				if(
								oldPasswordInput.getText( ).toString( ).length( ) > 0
								&& newPasswordInput.getText( ).toString( ).length( ) > 0
								&& confirmPasswordInput.getText( ).toString( ).length( ) > 0
						){

					finishButton.setBackgroundResource( R.drawable.button_login_selector );
					finishButton.setClickable( true );
				}else{
					finishButton.setBackgroundResource( R.drawable.app_login_btn_press );
					finishButton.setClickable( false );
				}
			}

			@Override public void afterTextChanged( Editable s ) {

			}
		};
		oldPasswordInput.addTextChangedListener( inputWatcher );
		newPasswordInput.addTextChangedListener( inputWatcher );
		confirmPasswordInput.addTextChangedListener( inputWatcher );
	}

	@Override public void onClick( View v ) {
		switch( v.getId() ){
			case R.id.back_btn:
				finish( );
				break;
			case R.id.change_finish_btn:
				// Empty fields, new equal to old, mismatched confirmation, length, then format:
				// each check shows its own message and stops. The old/new comparison is untrimmed,
				// while the confirmation comparison trims both sides.
				if ( oldPasswordInput.getText( ).toString( ).equals( "" ) ) {
					ToastUtil.show("请输入密码");
				} else if ( newPasswordInput.getText( ).toString( ).equals( "" ) ) {
					ToastUtil.show("请输入密码");
				} else if ( confirmPasswordInput.getText( ).toString( ).equals( "" ) ) {
					ToastUtil.show("请输入密码");
				} else if ( oldPasswordInput.getText( ).toString( ).equals( newPasswordInput.getText( ).toString( ) ) ) {
					ToastUtil.show("新密码不能与旧密码一致");
				} else if ( !newPasswordInput.getText( ).toString( ).trim( ).equals(confirmPasswordInput.getText( ).toString( ).trim( )) ) {
					ToastUtil.show("两次输入的新密码不匹配");
				} else if ( newPasswordInput.getText( ).toString( ).length( ) < 6 ) {
					ToastUtil.show("登录密码必须超过六位数");
					confirmPasswordInput.setText( "" );
					newPasswordInput.setText( "" );
				} else if ( !FormatUtils.isValidPassword( newPasswordInput.getText( ).toString( ).trim( ) ) ) {
					ToastUtil.show("您输入的密码格式错误！");
					confirmPasswordInput.setText( "" );
					newPasswordInput.setText( "" );
				} else {
					UserSession session = new UserSession( this );
					// Only reached when every check passes; the values sent are trimmed.
					updatePassword( oldPasswordInput.getText( ).toString( ).trim( ), newPasswordInput.getText( ).toString( ).trim( ), session.getParkUserId( ) );
				}
				break;
		}
	}

	private void updatePassword( String oldPasswordStr, String newPasswordStr, String userId ) {
		// The user id is appended without encoding. The response is tagged 0 and parsed as
		// ResLogin.
		String url = "https://api.parking-service.example:6699/Index.aspx?versontype=1&t=member&method=updateloginpwd&oldpwd="
						+ FormatUtils.encodePassword( oldPasswordStr ) + "&newpwd=" + FormatUtils.encodePassword( newPasswordStr ) + "&parkuserid=" + userId;
		ApiRequest2.getInstance( this ).sendRequest( url, new HttpResponseHandler( this, responseHandler, 0, new ResLogin( ) ) );
	}

	private BaseResponseHandler responseHandler = new BaseResponseHandler( this ){

		@Override public void handleMessage( Message msg ) {
			super.handleMessage( msg );
			if (msg.what == BaseResponseHandler.RESPONSE_SUCCESS){
				ResLogin enterParkResult = (ResLogin) msg.obj;
				// Finishing after starting the result screen keeps this form out of the back
				// stack.
				startActivity( new Intent( ChangeLoginPasswordActivity.this, ChangeLogin_ResultActivity.class ) );
				finish( );
			}
			else if (msg.what == BaseResponseHandler.RESPONSE_FAIL) {
				ResLogin enterParkResult = (ResLogin) msg.obj;
				// A failure message containing the incorrect-password text clears and refocuses
				// the old-password field; any other failure just shows the server message.
				if( enterParkResult.msg.indexOf( "密码不正确" ) !=-1 ){
					oldPasswordInput.setText( "" );
					oldPasswordInput.requestFocus( );
					ToastUtil.show("密码不正确");
				}else{
					ToastUtil.show(enterParkResult.msg);
				}

			}
		}
	};
}
