/*
 * Keeps the logged-in user's session and profile as string, boolean and int values in one private
 * preferences file; each getter reads its key directly, the many same-result methods share a key,
 * and every write is committed synchronously, so a value can be read right after its setter
 * returns.
 */
package com.lanlatro.roadparking.tianjin.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanlatro.roadparking.tianjin.base.ActivityStack;
import com.lanlatro.roadparking.tianjin.util.CommonUtils;

/**
 * 登录用户的会话和资料，保存在一个私有的 preferences 文件中
 */
public class UserSession {
	/**
	 * Every instance opens this same file, so they all see each other's writes.
	 */
	private final String prefsName = "com.lanlatro.roadparking.tianjin.preferences.user";
	private Context context;
	private SharedPreferences prefs;

	public UserSession(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
	}

	/**
	 * Takes the application context from ActivityStack, which must already be set when this
	 * constructor runs.
	 */
	public UserSession() {
		this(ActivityStack.application);
	}

	/**
	 * 重新读取 preferences 文件
	 */
	public void initSession() {
		// Fetches the preferences object again from the stored context.
		prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
	}

	private void putString(String key, String value) {
		// commit writes to disk on the calling thread before returning; each writer in this class
		// does the same.
		prefs.edit().putString(key, value).commit();
	}

	private String getString(String key) {
		// A missing key reads as an empty string, never null, so callers test for "".
		return prefs.getString(key, "");
	}

	/**
	 * 清除登录信息，保留首次启动标记
	 */
	public void clear() {
		// The flag is read before clearing. SharedPreferences applies clear() before the editor's
		// puts whatever the call order, so first_launch survives; if it was never set it reads
		// true and is written back as true.
		boolean firstLaunch = isFirstLaunch();
		prefs.edit().clear().putBoolean("first_launch", firstLaunch).commit();
	}

	// 用户id
	public String getUserId() {
		return getString("park_user_id");
	}

	public String getParkUserId() {
		return getUserId();
	}

	// 登录手机号
	public String getPhoneNum() {
		return getString("phone");
	}

	public String getPhone() {
		return getPhoneNum();
	}

	public String getPhoneNumber() {
		return getPhoneNum();
	}

	public String getMobile() {
		return getPhoneNum();
	}

	public String getMobileNo() {
		return getPhoneNum();
	}

	public String getMobileNumber() {
		return getPhoneNum();
	}

	public String getAccountNumber() {
		return getPhoneNum();
	}

	/**
	 * 保存登录信息：手机号、登录密码的md5、用户id、账户余额
	 */
	public void saveLoginInfo(String phone, String pwMd5, String parkId, String overagePrice) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("phone", phone);
		editor.putString("pw_md5", pwMd5);
		editor.putString("park_user_id", parkId);
		// A null balance leaves the stored balance as it was, while the other three keys are
		// always written, and a null there removes its key.
		if (overagePrice != null) {
			editor.putString("balance", overagePrice);
		}
		editor.commit();
	}

	public void saveLogin(String phone, String pwMd5, String parkId, String overagePrice) {
		saveLoginInfo(phone, pwMd5, parkId, overagePrice);
	}

	public String getPwMd5() {
		return getString("pw_md5");
	}

	public String getPassword() {
		return getPwMd5();
	}

	public void setPassword(String pwMd5) {
		putString("pw_md5", pwMd5);
	}

	public void setLastAccount(String account) {
		putString("last_account", account);
	}

	// 服务器返回的SID
	public String getToken() {
		return getString("sid");
	}

	public void setToken(String sid) {
		putString("sid", sid);
	}

	public void setSid(String sid) {
		setToken(sid);
	}

	public void saveSid(String sid) {
		setToken(sid);
	}

	// 账户余额
	public String getBalance() {
		String balance = getString("balance");
		// An unset balance shows as "0" rather than an empty string.
		return balance.equals("") ? "0" : balance;
	}

	public void setBalance(double balance) {
		// The double is turned into text by CommonUtils.formatDecimal, and getBalance returns that
		// text.
		putString("balance", CommonUtils.formatDecimal(balance));
	}

	public void setUserMoney(double balance) {
		setBalance(balance);
	}

	// 补缴查询的车牌号
	public void savePlateNumber(String plateNumber) {
		putString("plate_number", plateNumber);
	}

	public String getPlateNumber() {
		return getString("plate_number");
	}

	// 月卡关注的车牌号
	public void saveCarPlate(String plateNumber) {
		// Stored under "attended_car", the key that getAttendedCarNum reads.
		putString("attended_car", plateNumber);
	}

	public String getAttendedCarNum() {
		return getString("attended_car");
	}

	public void saveEndParkTime(String endParkTime) {
		putString("end_park_time", endParkTime);
	}

	// 发票收件信息
	public void saveInvoiceInfo(String phone, String address, String name, String title) {
		// The four invoice fields are written in one commit.
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("recipient_phone", phone);
		editor.putString("recipient_address", address);
		editor.putString("recipient_name", name);
		editor.putString("invoice_title", title);
		editor.commit();
	}

	public String getRecipientName() {
		return getString("recipient_name");
	}

	public String getRecipientPhone() {
		return getString("recipient_phone");
	}

	public String getRecipientAddress() {
		return getString("recipient_address");
	}

	public String getInvoiceTitle() {
		return getString("invoice_title");
	}

	// 资讯和问卷的最新时间
	public String getNewsCreateTime() {
		return getString("news_create_time");
	}

	public void setNewsCreateTime(String time) {
		putString("news_create_time", time);
	}

	public String getSpecialNewsSign() {
		return getString("special_news_sign");
	}

	public void setSpecialNewsSign(String sign) {
		putString("special_news_sign", sign);
	}

	public String getQuestionCreateTime() {
		return getString("question_create_time");
	}

	// 首次启动
	public boolean isFirstLaunch() {
		// Defaults to true, so a fresh install counts as a first launch until
		// setFirstLaunch(false) is called.
		return prefs.getBoolean("first_launch", true);
	}

	public void setFirstLaunch(boolean firstLaunch) {
		prefs.edit().putBoolean("first_launch", firstLaunch).commit();
	}

	// 离线地图下载进度
	public int getDownloadProgress() {
		// Reads 0 when no progress has been saved.
		return prefs.getInt("download_progress", 0);
	}

	public void saveDownloadProgress(int progress) {
		prefs.edit().putInt("download_progress", progress).commit();
	}

	// 待上传的应用日志
	public boolean shouldUploadLog() {
		// Reads false until setLogInfo stores true.
		return prefs.getBoolean("upload_log", false);
	}

	public String getPhoneType() {
		return getString("phone_type");
	}

	public String getPhoneSystem() {
		return getString("phone_system");
	}

	public String getVersion() {
		return getString("version");
	}

	public String getLocalLog() {
		return getString("local_log");
	}

	/**
	 * Writes the upload flag and the four log details together in one commit.
	 */
	public void setLogInfo(boolean uploadLog, String phoneType, String phoneSystem, String version, String localLog) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("upload_log", uploadLog);
		editor.putString("phone_type", phoneType);
		editor.putString("phone_system", phoneSystem);
		editor.putString("version", version);
		editor.putString("local_log", localLog);
		editor.commit();
	}
}
