/*
 * Builds request URLs for the parking service's Index.aspx endpoint and hands each one to
 * HttpHelper.sendRequest, together with an HttpResponseHandler that wraps the caller's
 * BaseResponseHandler, a message id and an empty response model to parse into. One shared instance
 * keeps the current Activity in a static field: getInstance creates the instance once and swaps in
 * any different Activity passed later, and release clears it. So every request runs against the
 * Activity from the latest getInstance call. Most methods add query values through Uri.Builder, a
 * few concatenate strings directly, and the invoice and service-outlet calls fill a shared sorted
 * map whose string form the encryptor turns into the URL.
 */
package com.lanlatro.roadparking.tianjin.http;

import android.app.Activity;
import android.net.Uri;

import com.lanlatro.roadparking.tianjin.base.ActivityStack;
import com.lanlatro.roadparking.tianjin.util.DeviceUtils;
import com.lanlatro.roadparking.tianjin.util.FormatUtils;
import com.lanlatro.roadparking.tianjin.util.ToastUtil;
import com.lanlatro.roadparking.tianjin.http.model.BindCarList;
import com.lanlatro.roadparking.tianjin.http.model.MonOutAgeEntity;
import com.lanlatro.roadparking.tianjin.http.model.MoncardAttendEntity;
import com.lanlatro.roadparking.tianjin.http.model.MoncardEntity;
import com.lanlatro.roadparking.tianjin.http.model.ParkUnitEntity;
import com.lanlatro.roadparking.tianjin.http.model.ResAppUpdate;
import com.lanlatro.roadparking.tianjin.http.model.ResBanaceQuil;
import com.lanlatro.roadparking.tianjin.http.model.ResBase;
import com.lanlatro.roadparking.tianjin.http.model.ResH5Info;
import com.lanlatro.roadparking.tianjin.http.model.ResLogin;
import com.lanlatro.roadparking.tianjin.http.model.ResPark;
import com.lanlatro.roadparking.tianjin.http.model.ResParkPrice;
import com.lanlatro.roadparking.tianjin.http.model.ResParkState;
import com.lanlatro.roadparking.tianjin.http.model.ResPoint;
import com.lanlatro.roadparking.tianjin.http.model.ResRegister;
import com.lanlatro.roadparking.tianjin.http.model.ResStopRentResult;
import com.lanlatro.roadparking.tianjin.http.model.ResUrl;
import com.lanlatro.roadparking.tianjin.http.model.ResVerification;

import java.util.TreeMap;

public class ApiRequest2 {
    /**
     * Created once by getInstance and never reset, not even by release.
     */
    private static ApiRequest2 instance = null;
    /**
     * Replaced whenever getInstance receives a different Activity, and null after release until
     * the next getInstance call. The static methods read it directly, so they depend on an earlier
     * getInstance call having set it.
     */
    private static Activity activity = null;
    /**
     * One map shared by all signed requests. getParamMap empties it on every call, so its contents
     * only last until the next signed request is built.
     */
    private static TreeMap<String, String> paramMap = null;

    private ApiRequest2(Activity mActivity) {
        ApiRequest2.activity = mActivity;
    }

    /**
     * Uses double-checked locking on the class for creation. On the first call the constructor
     * stores activity2. Later calls return the same instance and only overwrite the stored
     * Activity when it differs, which also refills it after release.
     */
    public static ApiRequest2 getInstance(Activity activity2) {
        if (instance == null) {
            synchronized (ApiRequest2.class) {
                if (instance == null) {
                    instance = new ApiRequest2(activity2);
                }
            }
        } else if (activity != activity2) {
            activity = activity2;
        }
        return instance;
    }

    /**
     * Only drops the Activity reference; the singleton and the parameter map stay alive for the
     * next getInstance call.
     */
    public static void release() {
        if (activity != null) {
            activity = null;
        }
    }

    /**
     * Lazily creates the map under the class lock, then clears it before returning it. Each signed
     * request therefore starts from an empty map instead of inheriting the previous request's
     * keys.
     */
    private static TreeMap<String, String> getParamMap() {
        if (paramMap == null) {
            synchronized (ApiRequest2.class) {
                if (paramMap == null) {
                    paramMap = new TreeMap<>();
                }
            }
        }
        paramMap.clear();
        return paramMap;
    }

    /**
     * Passes TreeMap.toString(), which lists entries in ascending key order as "{k1=v1, k2=v2}".
     * An empty map yields "{}". The encryptor combines that text with the base URL and user id to
     * produce the final URL.
     */
    private static String buildSignedUrl(String url, TreeMap<String, String> paramMap2, String userId) {
        return ActivityStack.encryptor.buildUrl(url, paramMap2.toString(), userId);
    }

    /**
     * Instance-level pass-through that sends with whatever Activity is currently stored; parkApply
     * and checkPayPassword route through it.
     */
    public void sendRequest(String url, HttpResponseHandler handler) {
        HttpHelper.sendRequest(activity, url, handler);
    }

    /**
     * Sends a fixed version code of 18 and version name "1.2.3" along with the device model.
     * Before wrapping, it turns off the timeout toast on the caller's handler. failOnEmpty and
     * showProgress are passed straight to the response handler.
     */
    public void requestAppUpdate(boolean showProgress, BaseResponseHandler baseHandler, int mid, boolean failOnEmpty) {
        String model = DeviceUtils.getPhoneModel();
        String url = Uri.parse("https://app.parking.example:6699/Index.aspx?versontype=1&t=other&method=getappversion").buildUpon().appendQueryParameter("versioncode", String.valueOf(18)).appendQueryParameter("versionname", "1.2.3").appendQueryParameter("ostype", "android").appendQueryParameter("phonemodel", model).toString();
        // Logs the complete URL, including the encoded phone model.
        ToastUtil.log("requestAppUpdate  " + url);
        HttpHelper.sendRequest(activity, url, new HttpResponseHandler(activity, baseHandler.setShowTimeoutToast(false), mid, new ResAppUpdate()).setFailOnEmpty(failOnEmpty).setShowDialog(showProgress));
    }

    /**
     * Shows a loading dialog and sets failOnEmpty(false), then parses the bound plates for userId
     * into a BindCarList.
     */
    public void requestBindPlates(BaseResponseHandler baseHandler, int mid, String userId) {
        HttpHelper.sendRequest(activity, Uri.parse("https://app.parking.example:6699/Index.aspx?versontype=1&t=member&method=getbindplate").buildUpon().appendQueryParameter("parkuserid", userId).toString(), new HttpResponseHandler(activity, baseHandler, mid, new BindCarList()).setShowDialog(true).setFailOnEmpty(false));
    }

    /**
     * Always uses message id 1, so the caller's handler cannot tell this reply apart by id from
     * other requests that also use 1.
     */
    public void requestH5PageUrl(BaseResponseHandler baseHandler, String userId, String pageType) {
        HttpHelper.sendRequest(activity, Uri.parse("https://app.parking.example:6699/Index.aspx?versontype=1&t=member&method=gethfivepageurl").buildUpon().appendQueryParameter("parkuserid", userId).appendQueryParameter("pagetype", pageType).toString(), new HttpResponseHandler(activity, baseHandler, 1, new ResH5Info()).setShowDialog(true).setFailOnEmpty(false));
    }

    /**
     * Looks up stop-rent information for one long-term rental (longcarretalid) of the user and
     * parses it into MonOutAgeEntity.
     */
    public void requestOutageInfo(BaseResponseHandler baseHandler, int mid, String userId, String rentId) {
        HttpHelper.sendRequest(activity, Uri.parse("https://app.parking.example:6699/Index.aspx?versontype=1&t=member&method=getoutageinfo").buildUpon().appendQueryParameter("parkuserid", userId).appendQueryParameter("longcarretalid", rentId).toString(), new HttpResponseHandler(activity, baseHandler, mid, new MonOutAgeEntity()).setShowDialog(true).setFailOnEmpty(false));
    }

    /**
     * Submits the stop request for a long-term rental with the given reason as outagecause; the
     * reply is parsed into ResStopRentResult.
     */
    public void requestLongCarRetalOutage(BaseResponseHandler baseHandler, int mid, String userId, String rentId, String reson) {
        HttpHelper.sendRequest(activity, Uri.parse("https://app.parking.example:6699/Index.aspx?versontype=1&t=member&method=longcarretaloutage").buildUpon().appendQueryParameter("parkuserid", userId).appendQueryParameter("longcarretalid", rentId).appendQueryParameter("outagecause", reson).toString(), new HttpResponseHandler(activity, baseHandler, mid, new ResStopRentResult()).setShowDialog(true).setFailOnEmpty(false));
    }

    /**
     * Sets no dialog or failOnEmpty flags, so the HttpResponseHandler keeps its own defaults for
     * these.
     */
    public void checkSafeCode(String safeNo, String safeCode, int messageId, BaseResponseHandler handler) {
        HttpHelper.sendRequest(activity, Uri.parse("https://app.parking.example:6699/Index.aspx?versontype=1&t=member&method=checksafecode").buildUpon().appendQueryParameter("safeno", safeNo).appendQueryParameter("safecode", safeCode).toString(), new HttpResponseHandler(activity, handler, messageId, new ResVerification()));
    }

    /**
     * The parameters are concatenated as given instead of going through Uri.Builder's encoding.
     * Only the pay password is transformed, into its MD5 hash. The caller supplies the object the
     * reply is parsed into.
     */
    public void payRecharge(String cardNo, String userId, String type, String price, String payPassword, int messageId, BaseResponseHandler handler, Object obj) {
        HttpHelper.sendRequest(activity, "https://app.parking.example:6699/Index.aspx?versontype=1&t=member&method=payrecharge" + "&cardno=" + cardNo + "&parkuserid=" + userId + "&type=" + type + "&price=" + price + "&paypwd=" + FormatUtils.md5(payPassword), new HttpResponseHandler(activity, handler, messageId, obj));
    }

    /**
     * Takes no query parameters beyond the method name; the caller supplies both the message id
     * and the response model.
     */
    public void requestBankTypeList(int messageId, BaseResponseHandler handler, Object obj) {
        HttpHelper.sendRequest(activity, "https://app.parking.example:6699/Index.aspx?versontype=1&t=member&method=getbanktypelist", new HttpResponseHandler(activity, handler, messageId, obj));
    }

    /**
     * Concatenates the card and holder details as given, with idtype fixed at 1. messageId sits
     * between verifyCode and validateDate in the parameter list, so callers must keep that
     * positional order.
     */
    public void requestContract(String bankType, String userId, String cardType, String cardHolder, String idNo, String cardNo, String mobile, String verifyCode, int messageId, String validateDate, String cvv2, BaseResponseHandler handler, Object obj) {
        HttpHelper.sendRequest(activity, "https://app.parking.example:6699/Index.aspx?versontype=1&t=member&method=contract" + "&parkuserid=" + userId + "&banktype=" + bankType + "&cardtype=" + cardType + "&cardno=" + cardNo + "&cardholder=" + cardHolder + "&idtype=1" + "&idno=" + idNo + "&mobileno=" + mobile + "&validatedate=" + validateDate + "&cvv2=" + cvv2 + "&verifycode=" + verifyCode, new HttpResponseHandler(activity, handler, messageId, obj));
    }

    /**
     * Sends only the user id; the reply is parsed into the caller-supplied object.
     */
    public void bindBankCard(String userId, int messageId, BaseResponseHandler handler, Object obj) {
        HttpHelper.sendRequest(activity, Uri.parse("https://app.parking.example:6699/Index.aspx?versontype=1&t=member&method=bankcardbinding").buildUpon().appendQueryParameter("parkuserid", userId).toString(), new HttpResponseHandler(activity, handler, messageId, obj));
    }

    /**
     * Checks a mobile number against the member endpoint and parses the reply into ResLogin.
     */
    public void checkMemberNo(String mobile, int messageId, BaseResponseHandler handler) {
        HttpHelper.sendRequest(activity, Uri.parse("https://app.parking.example:6699/Index.aspx?versontype=1&t=member&method=checkmemberno").buildUpon().appendQueryParameter("mobileno", mobile).toString(), new HttpResponseHandler(activity, handler, messageId, new ResLogin()));
    }

    /**
     * The base URL already carries entype=01, and the mobile number is added before the type
     * decides msgtype.
     */
    public void requestSafeCode(String mobile, int messageId, BaseResponseHandler handler, int type) {
        String url = null;
        Uri.Builder builder = Uri.parse("https://app.parking.example:6699/Index.aspx?versontype=1&t=member&method=getsafecode&entype=01").buildUpon().appendQueryParameter("mobileno", mobile);
        // Maps type to msgtype: 0 is Find_LoginPWD, 1 is Login_CheckCode, 2 is Change_Mobile and 3
        // is Recharge_Check. For example, type 3 ends the URL with
        // "&mobileno=<mobile>&msgtype=Recharge_Check".
        switch (type) {
            case 0:
                url = builder.appendQueryParameter("msgtype", "Find_LoginPWD").toString();
                break;
            case 1:
                url = builder.appendQueryParameter("msgtype", "Login_CheckCode").toString();
                break;
            case 2:
                url = builder.appendQueryParameter("msgtype", "Change_Mobile").toString();
                break;
            case 3:
                url = builder.appendQueryParameter("msgtype", "Recharge_Check").toString();
                break;
            default:
                break;
        }
        HttpHelper.sendRequest(activity, url, new HttpResponseHandler(activity, handler, messageId, new ResVerification()));
    }

    /**
     * Fetches the configured URLs with no extra parameters and parses them into ResUrl.
     */
    public void requestConfigUrl(int messageId, BaseResponseHandler handler) {
        HttpHelper.sendRequest(activity, "https://app.parking.example:6699/Index.aspx?versontype=1&t=other&method=getconfigurl", new HttpResponseHandler(activity, handler, messageId, new ResUrl()));
    }

    /**
     * Static, so it uses the static Activity and reaches the instance through
     * getInstance(activity), which keeps the current Activity. The user id comes from
     * ActivityStack.dataManager, and the password is sent as its MD5 hash.
     * setNoneShowCode("error") is applied to the caller's handler before sending.
     */
    public static void checkPayPassword(String payPassword, BaseResponseHandler baseHandler, int mid) {
        String url = "https://app.parking.example:6699/Index.aspx?versontype=1&t=member&method=checkpaypwd" + "&parkuserid=" + ActivityStack.dataManager.getUserId() + "&paypwd=" + FormatUtils.md5(payPassword);
        baseHandler.setNoneShowCode("error");
        getInstance(activity).sendRequest(url, new HttpResponseHandler(activity, baseHandler, mid, new ResPark()));
    }

    /**
     * Hashes the login password with MD5. The caller's handler is wrapped with message id 0, and
     * the reply is parsed into ResRegister.
     */
    public void registerWithSafeCode(String mobile, String loginPwd, String imei, String safeNo, String safeCode, BaseResponseHandler handler) {
        HttpHelper.sendRequest(activity, Uri.parse("https://app.parking.example:6699/Index.aspx?versontype=1&t=member&method=register").buildUpon().appendQueryParameter("loginpwd", FormatUtils.md5(loginPwd)).appendQueryParameter("mobileno", mobile).appendQueryParameter("imei", imei).appendQueryParameter("safeno", safeNo).appendQueryParameter("safecode", safeCode).toString(), new HttpResponseHandler(activity, handler, 0, new ResRegister()));
    }

    /**
     * Targets the same register method as registerWithSafeCode, but sends an MD5-hashed paypwd
     * instead of safeno and safecode.
     */
    public void registerWithPayPwd(String mobile, String loginPwd, String payPwd, String imei, BaseResponseHandler handler) {
        HttpHelper.sendRequest(activity, Uri.parse("https://app.parking.example:6699/Index.aspx?versontype=1&t=member&method=register").buildUpon().appendQueryParameter("loginpwd", FormatUtils.md5(loginPwd)).appendQueryParameter("paypwd", FormatUtils.md5(payPwd)).appendQueryParameter("mobileno", mobile).appendQueryParameter("imei", imei).toString(), new HttpResponseHandler(activity, handler, 0, new ResRegister()));
    }

    /**
     * Paging values arrive as strings and are sent unchanged; flag only controls whether a loading
     * dialog is shown.
     */
    public void requestSectionList(BaseResponseHandler handler, int messageId, String userId, String keywords, String longitude, String latitude, String isLeft, String pageIndex, String pageSize, boolean flag) {
        HttpHelper.sendRequest(activity, Uri.parse("https://app.parking.example:6699/Index.aspx?versontype=1&t=member&method=getsectionlist").buildUpon().appendQueryParameter("parkuserid", userId).appendQueryParameter("keywords", keywords).appendQueryParameter("longitude", longitude).appendQueryParameter("latitude", latitude).appendQueryParameter("isleft", isLeft).appendQueryParameter("pageindex", pageIndex).appendQueryParameter("pagesize", pageSize).toString(), new HttpResponseHandler(activity, handler, messageId, new MoncardEntity()).setShowDialog(flag));
    }

    /**
     * Queries bind information for a plate within a section; the reply is parsed into
     * ParkUnitEntity.
     */
    public void requestBindPlateInfo(BaseResponseHandler handler, int messageId, String userId, String phoneNumber, String plateNumber, String sectionId) {
        HttpHelper.sendRequest(activity, Uri.parse("https://app.parking.example:6699/Index.aspx?versontype=1&t=member&method=getbindplatenumberinfo").buildUpon().appendQueryParameter("parkuserid", userId).appendQueryParameter("phonenumber", phoneNumber).appendQueryParameter("platenumber", plateNumber).appendQueryParameter("sectionid", sectionId).toString(), new HttpResponseHandler(activity, handler, messageId, new ParkUnitEntity()));
    }

    /**
     * Runs without a dialog, and only ResBase fields are parsed from the reply.
     */
    public void handleLongCarRetal(BaseResponseHandler handler, int messageId, String userId, String sectionId, String plateNumber, String carType, String monthCount, String phoneNumber) {
        HttpHelper.sendRequest(activity, Uri.parse("https://app.parking.example:6699/Index.aspx?versontype=1&t=member&method=handlelongcarretal").buildUpon().appendQueryParameter("parkuserid", userId).appendQueryParameter("sectionid", sectionId).appendQueryParameter("platenumber", plateNumber).appendQueryParameter("cartype", carType).appendQueryParameter("monthcount", monthCount).appendQueryParameter("phonenumber", phoneNumber).toString(), new HttpResponseHandler(activity, handler, messageId, new ResBase()).setShowDialog(false));
    }

    /**
     * Takes the user id and mobile number from ActivityStack.dataManager rather than from its
     * parameters, and always sends islongcarretalapply=1. setNoneShowCode(NO_FAIL_MSG) is set on
     * the caller's handler, and a dialog is shown.
     */
    public void parkApply(BaseResponseHandler handler, int messageId, String berthCode, String vehicleType, String plateNum, String sectionId) {
        getInstance(activity).sendRequest(Uri.parse("https://app.parking.example:6699/Index.aspx?versontype=1&t=transaction&method=parkapply").buildUpon().appendQueryParameter("parkuserid", ActivityStack.dataManager.getUserId()).appendQueryParameter("mobileno", ActivityStack.dataManager.getMobile()).appendQueryParameter("berthcode", berthCode).appendQueryParameter("vehicletype", vehicleType).appendQueryParameter("platenumber", plateNum).appendQueryParameter("islongcarretalapply", "1").appendQueryParameter("sectionid", sectionId).build().toString(), new HttpResponseHandler(activity, handler.setNoneShowCode(BaseResponseHandler.NO_FAIL_MSG), messageId, new ResPark()).setShowDialog(true));
    }

    /**
     * Renews an existing rental (longcarretalid) for monthCount more months, without a dialog,
     * parsing into ResBase.
     */
    public void renewLongCarRetal(BaseResponseHandler handler, int messageId, String userId, String rentId, String monthCount) {
        HttpHelper.sendRequest(activity, Uri.parse("https://app.parking.example:6699/Index.aspx?versontype=1&t=member&method=longCarretalreNew").buildUpon().appendQueryParameter("parkuserid", userId).appendQueryParameter("longcarretalid", rentId).appendQueryParameter("monthcount", monthCount).toString(), new HttpResponseHandler(activity, handler, messageId, new ResBase()).setShowDialog(false));
    }

    /**
     * Takes the phone number from ActivityStack.dataManager, while the other filters come from the
     * parameters.
     */
    public void requestUserLongCarRetalInfo(BaseResponseHandler handler, int messageId, String userId, String isValid, String plateNumber, String sectionId) {
        HttpHelper.sendRequest(activity, Uri.parse("https://app.parking.example:6699/Index.aspx?versontype=1&t=member&method=getuserlongcarretalinfo").buildUpon().appendQueryParameter("parkuserid", userId).appendQueryParameter("isvalid", isValid).appendQueryParameter("platenumber", plateNumber).appendQueryParameter("sectionid", sectionId).appendQueryParameter("phonenumber", ActivityStack.dataManager.getMobile()).toString(), new HttpResponseHandler(activity, handler, messageId, new MoncardEntity()));
    }

    /**
     * Sends isRenew together with both sectionId/vehicleType and longcarretalid. The server
     * receives all of them and the client does no filtering.
     */
    public void requestMonthMoney(BaseResponseHandler handler, int messageId, String userId, String isRenew, String sectionId, String vehicleType, String rentId, String monthCount) {
        HttpHelper.sendRequest(activity, Uri.parse("https://app.parking.example:6699/Index.aspx?versontype=1&t=member&method=getmonthmoney").buildUpon().appendQueryParameter("parkuserid", userId).appendQueryParameter("isrenew", isRenew).appendQueryParameter("sectionid", sectionId).appendQueryParameter("vehicletype", vehicleType).appendQueryParameter("longcarretalid", rentId).appendQueryParameter("monthcount", monthCount).toString(), new HttpResponseHandler(activity, handler, messageId, new MoncardAttendEntity()).setShowDialog(true));
    }

    /**
     * The caller chooses both the model object and whether a dialog shows; NO_FAIL_MSG is set on
     * the caller's handler.
     */
    public void queryBerthStatus(String code, int messageId, BaseResponseHandler handler, boolean bIsShowDialog, Object object) {
        HttpHelper.sendRequest(activity, Uri.parse("https://app.parking.example:6699/Index.aspx?versontype=1&t=transaction&method=berthstatus").buildUpon().appendQueryParameter("berthcode", code).toString(), new HttpResponseHandler(activity, handler.setNoneShowCode(BaseResponseHandler.NO_FAIL_MSG), messageId, object).setShowDialog(bIsShowDialog));
    }

    /**
     * Reads the user id from ActivityStack.dataManager and runs without a dialog.
     */
    public void requestUserPoints(int messageId, BaseResponseHandler handler) {
        HttpHelper.sendRequest(activity, Uri.parse("https://app.parking.example:6699/Index.aspx?versontype=1&t=member&method=getuserpoints").buildUpon().appendQueryParameter("parkuserid", ActivityStack.dataManager.getUserId()).toString(), new HttpResponseHandler(activity, handler, messageId, new ResPoint()).setShowDialog(false));
    }

    /**
     * Same pattern as requestUserPoints, but parses the balance into ResBanaceQuil.
     */
    public void queryBalance(BaseResponseHandler handler, int messageId) {
        HttpHelper.sendRequest(activity, Uri.parse("https://app.parking.example:6699/Index.aspx?versontype=1&t=member&method=balanceinquiry").buildUpon().appendQueryParameter("parkuserid", ActivityStack.dataManager.getUserId()).toString(), new HttpResponseHandler(activity, handler, messageId, new ResBanaceQuil()).setShowDialog(false));
    }

    /**
     * Uses the passed Activity rather than the stored one. The signature takes lat before lon, but
     * the URL adds Longitude first. A new HttpResponseHandler is built from only the given
     * handler's inner handler, message id and response type, so no other settings on the given
     * handler are carried over.
     */
    public void requestNearbyBerths(Activity activity2, double lat, double lon, int distance, HttpResponseHandler handler) {
        HttpHelper.sendRequest(activity2, Uri.parse("https://app.parking.example:6699/Index.aspx?versontype=1&t=berth&method=getbearbyberthpark").buildUpon().appendQueryParameter("Longitude", Double.toString(lon)).appendQueryParameter("Latitude", Double.toString(lat)).appendQueryParameter("Distance", Integer.toString(distance)).toString(), new HttpResponseHandler(activity2, handler.getHandler(), handler.getMsgId(), handler.getResponseType()));
    }

    /**
     * Rewraps the handler the same way as requestNearbyBerths, so only its inner handler, message
     * id and response type reach the new HttpResponseHandler.
     */
    public void requestParkingDetails(Activity activity2, String parkId, HttpResponseHandler handler) {
        HttpHelper.sendRequest(activity2, Uri.parse("https://app.parking.example:6699/Index.aspx?versontype=1&t=transaction&method=getparkingdetails").buildUpon().appendQueryParameter("parkid", parkId).toString(), new HttpResponseHandler(activity2, handler.getHandler(), handler.getMsgId(), handler.getResponseType()));
    }

    /**
     * Static and reads the static Activity, so getInstance must have stored one earlier. The user
     * id comes from ActivityStack.dataManager.
     */
    public static void requestParkingState(BaseResponseHandler handler, int messageId) {
        HttpHelper.sendRequest(activity, Uri.parse("https://app.parking.example:6699/Index.aspx?versontype=1&t=transaction&method=parking").buildUpon().appendQueryParameter("parkuserid", ActivityStack.dataManager.getUserId()).toString(), new HttpResponseHandler(activity, handler, messageId, new ResParkState()));
    }

    public void requestInvoiceSumMoney(Activity activity2, String userId, int messageId, BaseResponseHandler handler, Object object, boolean bIsShowDialog) {
        // Nothing is added after clearing, so the encryptor receives "{}".
        TreeMap<String, String> paramMap2 = getParamMap();
        HttpHelper.sendRequest(activity2, buildSignedUrl("https://app.parking.example:6699/Index.aspx?versontype=1&t=member&method=getinvoicesummoney", paramMap2, userId), new HttpResponseHandler(activity2, handler.setNoneShowCode(BaseResponseHandler.NO_FAIL_MSG), messageId, object).setShowDialog(bIsShowDialog));
    }

    /**
     * Signed like requestInvoiceSumMoney with an empty map. Unlike that method, it leaves the
     * caller's handler settings untouched.
     */
    public void requestInvoiceApplyHistory(Activity activity2, String userId, int messageId, BaseResponseHandler handler, Object object, boolean bIsShowDialog) {
        TreeMap<String, String> paramMap2 = getParamMap();
        HttpHelper.sendRequest(activity2, buildSignedUrl("https://app.parking.example:6699/Index.aspx?versontype=1&t=member&method=getinvoiceapplyhistory", paramMap2, userId), new HttpResponseHandler(activity2, handler, messageId, object).setShowDialog(bIsShowDialog));
    }

    public void applyInvoice(Activity activity2, String userId, String phoneNum, String title, String money, int messageId, BaseResponseHandler handler, Object object, boolean bIsShowDialog) {
        TreeMap<String, String> paramMap2 = getParamMap();
        // The TreeMap orders these keys as money, phonenum, title no matter the put order, so the
        // signed string is "{money=…, phonenum=…, title=…}".
        paramMap2.put("phonenum", phoneNum);
        paramMap2.put("title", title);
        paramMap2.put("money", money);
        HttpHelper.sendRequest(activity2, buildSignedUrl("https://app.parking.example:6699/Index.aspx?versontype=1&t=member&method=invoiceapply", paramMap2, userId), new HttpResponseHandler(activity2, handler, messageId, object).setShowDialog(bIsShowDialog));
    }

    /**
     * Sends an empty signed map with only the user id.
     */
    public void requestServiceOutlets(Activity activity2, String userId, int messageId, BaseResponseHandler handler, Object object, boolean bIsShowDialog) {
        TreeMap<String, String> paramMap2 = getParamMap();
        HttpHelper.sendRequest(activity2, buildSignedUrl("https://app.parking.example:6699/Index.aspx?versontype=1&t=member&method=getserviceoutlets", paramMap2, userId), new HttpResponseHandler(activity2, handler, messageId, object).setShowDialog(bIsShowDialog));
    }

    /**
     * Converts parkTimes with String.valueOf. This endpoint uses "Transaction" and "GetParkPrice"
     * in mixed case, unlike the other calls. The caller's ResParkPrice instance is the parse
     * target.
     */
    public void requestParkPrice(String userId, String code, int parkTimes, String vehicleType, int messageId, BaseResponseHandler handler, boolean bIsShowDialog, ResParkPrice priceData) {
        HttpHelper.sendRequest(activity, Uri.parse("https://app.parking.example:6699/Index.aspx?versontype=1&t=Transaction&method=GetParkPrice").buildUpon().appendQueryParameter("parkuserid", userId).appendQueryParameter("berthcode", code).appendQueryParameter("parktimes", String.valueOf(parkTimes)).appendQueryParameter("vehicletype", vehicleType).toString(), new HttpResponseHandler(activity, handler.setNoneShowCode(BaseResponseHandler.NO_FAIL_MSG), messageId, priceData).setShowDialog(bIsShowDialog));
    }
}
