/*
 * Covers service outlets, road-side e-invoices, complaints and the mailed paper invoice. Each test
 * starts from a fresh ServiceAccounts account whose login is written directly into UserSession.
 * The account's number of paid road orders sets the invoice amounts: 2 orders show 10.00, 1 shows
 * 5.00 and 0 shows 0.00. field() reaches the inner EditText of a MyEditTextView. dialogText()
 * reads the prompt of the latest dialog that is showing. pickDate() sets the three wheels of the
 * date popup by position and confirms.
 */
package com.lanlatro.roadparking.tianjin.activity.service;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.TestApp;
import com.lanlatro.roadparking.tianjin.http.model.ResRechargeAddress;
import com.lanlatro.roadparking.tianjin.user.UserSession;
import com.lanlatro.roadparking.tianjin.view.MyEditTextView;
import com.lanlatro.roadparking.tianjin.view.WheelView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.ServiceAccounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J33 outlets, J34 road-side e-invoice, J35 complaint, J51 mailed paper invoice. */
@RunWith(RobolectricTestRunner.class)
public class OutletInvoiceComplaintTest {
    @BeforeClass
    public static void server() {
        TestApp.startServer();
    }

    /** A fresh account with this many paid road orders, logged in as the login screen leaves it. */
    private static String login(int orders) {
        String id = ServiceAccounts.create(orders);
        // The last argument is "0" here, unlike the null used in OldRechargeTest; the session is
        // stored as the login screen would leave it.
        new UserSession(RuntimeEnvironment.getApplication()).saveLoginInfo(ServiceAccounts.phone(id), "", id, "0");
        return id;
    }

    private static EditText field(Activity a, int id) {
        // MyEditTextView exposes its inner EditText as the editText field, and tests read and
        // write text there rather than on the wrapper.
        return ((MyEditTextView) a.findViewById(id)).editText;
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // A missing or dismissed dialog yields an empty string, so waits can poll before any
        // prompt appears and are not fooled by an old, closed one.
        TextView text = d == null || !d.isShowing() ? null : (TextView) d.findViewById(R.id.prompt_text);
        return text == null ? "" : text.getText().toString();
    }

    @Test
    public void outletsAreListedAndARowTriesNavigation() {
        login(0);
        InvoiceActivity a = TestApp.open(InvoiceActivity.class);
        ListView list = a.findViewById(R.id.invo_listview);
        // Waits for exactly three outlets, then checks the name of the second row.
        TestApp.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertEquals("南开区停车服务网点", ((ResRechargeAddress.RechargeAddressInfo) list.getAdapter().getItem(1)).Outlets);
        list.performItemClick(null, 0, 0);
        // no AMap app here: its download page opens instead of navigation
        assertEquals(Intent.ACTION_VIEW, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    }

    @Test
    public void roadInvoiceTakesTheUnbilledSumAndShowsInHistory() {
        login(2);
        InvoiceRoadActivity a = TestApp.open(InvoiceRoadActivity.class);
        // Two paid orders give an unbilled sum of 10.00, shown once the server answers.
        TestApp.waitFor(() -> "10.00".equals(field(a, R.id.invoice_balance_road).getText().toString()));
        field(a, R.id.invoice_title_road).setText("天津某公司");
        TestApp.click(a, R.id.invoice_btn);
        TestApp.waitFor(() -> dialogText().startsWith("发票申请已提交"));
        ShadowDialog.getLatestDialog().findViewById(R.id.prompt_sub).performClick();
        // Confirming the submit prompt brings up the print info panel with the amount and the
        // invoice title.
        TestApp.waitFor(() -> a.findViewById(R.id.invoice_print_info).getVisibility() == View.VISIBLE);
        assertEquals("10.00元", ((TextView) a.findViewById(R.id.invoid_print_money)).getText().toString());
        assertEquals("发票抬头：天津某公司", ((TextView) a.findViewById(R.id.invoid_print_desc)).getText().toString());

        TestApp.click(a, R.id.history_select_road);
        Activity history = TestApp.open(TestApp.nextStarted());
        ListView rows = history.findViewById(R.id.lv_invoice_history);
        // The single request made above must be the only history row.
        TestApp.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
    }

    @Test
    public void roadInvoiceRefusesABadPhoneAndNothingToInvoice() {
        login(1);
        InvoiceRoadActivity a = TestApp.open(InvoiceRoadActivity.class);
        TestApp.waitFor(() -> "5.00".equals(field(a, R.id.invoice_balance_road).getText().toString()));
        field(a, R.id.invoice_phone_road).setText("");
        // An empty phone disables the button. A seven-digit number keeps it enabled but is refused
        // on submit with the wrong-phone toast.
        assertFalse(a.findViewById(R.id.invoice_btn).isEnabled());
        field(a, R.id.invoice_phone_road).setText("1380013");
        TestApp.click(a, R.id.invoice_btn);
        TestApp.waitForToast("您输入的手机号码不正确");

        // A second login replaces the session with a zero-order account. Its 0.00 amount is
        // refused, and the details link reports that there are no records.
        login(0);
        InvoiceRoadActivity none = TestApp.open(InvoiceRoadActivity.class);
        TestApp.waitFor(() -> "0.00".equals(field(none, R.id.invoice_balance_road).getText().toString()));
        TestApp.click(none, R.id.invoice_btn);
        TestApp.waitForToast("您开具的发票金额不能为零");
        TestApp.click(none, R.id.see_invoice_details);
        TestApp.waitForToast("当前没有可开具发票记录");
    }

    @Test
    public void complaintIsStoredWithoutPunctuation() {
        String id = login(0);
        ComplaintActivity a = TestApp.open(ComplaintActivity.class);
        TestApp.type(a, R.id.edit_complaint, "收费员多收了费用！");
        TestApp.click(a, R.id.complain_btn);
        TestApp.waitFor(() -> dialogText().equals("您的投诉已提交成功，我们将尽快为您处理！"));
        // Stored text ends with a space and the complaint with its full-width exclamation removed;
        // whatever precedes the space is not checked.
        assertTrue(ServiceAccounts.complaints(id).get(0).endsWith(" 收费员多收了费用"));
        ShadowDialog.getLatestDialog().findViewById(R.id.prompt_sub).performClick();
        // Confirming the success prompt closes the complaint screen.
        assertTrue(a.isFinishing());
    }

    @Test
    public void complaintRefusesEmojiAndEmptyTextAndAsksBeforeLeaving() {
        String id = login(0);
        ComplaintActivity a = TestApp.open(ComplaintActivity.class);
        TestApp.click(a, R.id.complain_btn);
        TestApp.waitForToast("请输入投诉内容");
        EditText edit = a.findViewById(R.id.edit_complaint);
        edit.setText("车位被占");
        edit.setSelection(4);
        // Inserts two emoji, as surrogate pairs, after the fourth character. The screen toasts a
        // refusal and the text falls back to its four characters.
        edit.getText().insert(4, "\uD83D\uDE00\uD83D\uDE00");
        TestApp.waitForToast("不支持表情输入");
        assertEquals("车位被占", edit.getText().toString());
        // Back asks whether to abandon the complaint. The screen stays open and nothing is stored
        // for the account.
        TestApp.click(a, R.id.complain_back_btn);
        assertEquals("是否要放弃此次投诉？", dialogText());
        assertFalse(a.isFinishing());
        assertTrue(ServiceAccounts.complaints(id).isEmpty());
    }

    /** J51 is opened by Intent, as nothing in the app reaches it. */
    @Test
    public void paperInvoiceIsAppliedForAndThenPending() {
        login(2);
        InvoiceSureActivity a = TestApp.open(InvoiceSureActivity.class);
        // An early start date lets the search cover the account's two payments. A match flips
        // invoiceFlipper to the form page, child 1.
        TestApp.type(a, R.id.invoince_starttime, "2000-01-01");
        TestApp.click(a, R.id.invionce_select);
        ViewFlipper flipper = a.findViewById(R.id.invoiceFlipper);
        TestApp.waitFor(() -> flipper.getDisplayedChild() == 1);
        field(a, R.id.invoice_name).setText("张三");
        field(a, R.id.invoice_phone).setText("13900001111");
        field(a, R.id.invoice_commercial).setText("个人");
        field(a, R.id.invoice_place).setText("和平区南京路1号");
        TestApp.click(a, R.id.invoice_btn);
        TestApp.waitForToast("发票申领成功，审核后将邮寄给您");
        // A successful request returns the flipper to child 0. Searching again then warns that the
        // last request has not been reviewed and mailed.
        TestApp.waitFor(() -> flipper.getDisplayedChild() == 0);
        TestApp.click(a, R.id.invionce_select);
        TestApp.waitFor(() -> dialogText().startsWith("您上次申领的发票还未审核邮出"));
        // 申请待寄's 查看明细 (status 2) lists the two payments now on the request
        ListView paid = TestApp.open(new Intent(a, InvoiceResultActivity.class).putExtra("status", 2)).findViewById(R.id.result_listview);
        // Both payments now on the request must be listed, on top of any header and footer views.
        TestApp.waitFor(() -> paid.getAdapter().getCount() == 2 + paid.getHeaderViewsCount() + paid.getFooterViewsCount());
    }

    /**
     * The item arguments are wheel positions, not calendar values; the popup's invoice_sub button
     * applies the choice.
     */
    private static void pickDate(InvoiceSureActivity a, int field, int yearItem, int monthItem, int dayItem) {
        TestApp.click(a, field);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((WheelView) popup.getContentView().findViewById(R.id.wheelyear)).setCurrentItem(yearItem);
        ((WheelView) popup.getContentView().findViewById(R.id.wheelmonth)).setCurrentItem(monthItem);
        ((WheelView) popup.getContentView().findViewById(R.id.wheelday)).setCurrentItem(dayItem);
        popup.getContentView().findViewById(R.id.invoice_sub).performClick();
    }

    @Test
    public void paperInvoiceDateRangeKeepsStartNotAfterEnd() {
        login(0);
        InvoiceSureActivity a = TestApp.open(InvoiceSureActivity.class);
        TextView start = a.findViewById(R.id.invoince_starttime);
        TextView end = a.findViewById(R.id.invoince_endtime);
        String first = start.getText().toString();
        // Wheel index of the start date's month, e.g. "…-03-…" gives 2. Every pick keeps that
        // month, and only the year and day positions change.
        int month = Integer.parseInt(first.split("-")[1]) - 1;
        // Year position 2 puts the start after the end, so it is refused with a toast and the
        // start text keeps its first value.
        pickDate(a, R.id.invoince_starttime, 2, month, 0);
        TestApp.waitForToast("查询的起始日期不能超过终止日期");
        assertEquals(first, start.getText().toString());
        // Year position 0 puts the end before the start and is refused. Position 1 is accepted and
        // gives an end text equal to the original start.
        pickDate(a, R.id.invoince_endtime, 0, month, 0);
        TestApp.waitForToast("查询的终止日期不能低于起始日期");
        pickDate(a, R.id.invoince_endtime, 1, month, 0);
        assertEquals(first, end.getText().toString());
    }
}
