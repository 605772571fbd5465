/*
 * Robolectric tests for the profile settings: binding, changing and unbinding car plates;
 * real-name identity with two ID photos; a cropped avatar; and the reminder switches. Each test
 * logs in a fresh ServiceAccounts account, drives the screens, and checks the result on screen and
 * in ServiceAccounts. find walks the view tree so that dialogs without ids, such as
 * CarPlateDialog, can be driven by their field order or button text. For the photo flows,
 * pickPhoto and writePicture answer the camera and gallery requests with a real JPEG file, and
 * MediaStoreProvider supplies the media store the camera request needs. Results between activities
 * are passed back by hand with receiveResult.
 */
package com.lanlatro.roadparking.tianjin.activity.user;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.TestApp;
import com.lanlatro.roadparking.tianjin.activity.MainActivity;
import com.lanlatro.roadparking.tianjin.user.UserSession;
import com.lanlatro.roadparking.tianjin.user.NotifyPrefs;
import com.lanlatro.roadparking.tianjin.view.CarPlateDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import server.ServiceAccounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J40 plates, J41 real-name identity, J42 avatar, J43 reminder settings. */
@RunWith(RobolectricTestRunner.class)
public class ProfileSettingsTest {
    /**
     * The test application, used for the session, for the shadowed popup windows and permissions,
     * and for the cache directory that holds picture files.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() {
        TestApp.startServer();
    }

    private String login() {
        // A new account starts with one plate, as plateIsBoundChangedAndUnbound shows: the first
        // plate-style prefix followed by the id's last four characters and 7. Its phone number is
        // looked up from the id and saved with it in UserSession.
        String id = ServiceAccounts.create(0);
        new UserSession(app).saveLoginInfo(ServiceAccounts.phone(id), "", id, "0");
        return id;
    }

    /** Views under root that are of this type, or TextViews with this text. */
    private static <T extends View> List<T> find(View root, Class<T> type, String text) {
        List<T> found = new ArrayList<>();
        // Casts root to TextView only when a text is given, so a text may only be passed together
        // with a TextView type. Children are then searched depth-first, which returns matches in
        // layout order.
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) found.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(find(((ViewGroup) root).getChildAt(i), type, text));
        }
        return found;
    }

    private static Dialog plateDialog() {
        Dialog plate = null;
        // Scans every shown dialog and keeps the last CarPlateDialog, rather than taking the
        // latest dialog, which could be another dialog opened later. Returns null if none is
        // shown.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof CarPlateDialog) plate = d;
        return plate;
    }

    /** Types a plate into the CarPlateDialog on screen and submits it. */
    private static void submitPlate(String province, String number) {
        View root = plateDialog().getWindow().getDecorView();
        // The dialog's EditTexts are found in layout order: the first takes the province prefix
        // and the second the number.
        List<EditText> edits = find(root, EditText.class, null);
        edits.get(0).setText(province);
        edits.get(1).setText(number);
        // The confirm button is found by its text, since the dialog is driven without view ids.
        find(root, TextView.class, "确定").get(0).performClick();
    }

    private static String plateSuffix(String id) {
        // The last four characters of the account id make plates that differ between accounts. For
        // example, an id ending in 1234 gives the original plate "津D12347" and the new "津E12348".
        return id.substring(id.length() - 4);
    }

    @Test
    public void plateIsBoundChangedAndUnbound() {
        String id = login();
        BindingCarPlateActivity a = TestApp.open(BindingCarPlateActivity.class);
        LinearLayout rows = a.findViewById(R.id.ll_bind_car);
        // The one row at the start is the plate the account was created with.
        TestApp.waitFor(() -> rows.getChildCount() == 1);
        TestApp.click(a, R.id.iv_bind_add);
        submitPlate("津E", plateSuffix(id) + "8");
        TestApp.waitForToast("绑定成功");
        // After binding, a second row appears for the new plate.
        TestApp.waitFor(() -> rows.getChildCount() == 2);

        // Row 1 is the plate just bound, and its edit button is found by its text.
        find(rows.getChildAt(1), TextView.class, "修改").get(0).performClick();
        submitPlate("津E", plateSuffix(id) + "9");
        TestApp.waitForToast("修改成功");
        // The screen shows the plate with a dash between the prefix and the number, while
        // ServiceAccounts lists each plate joined and followed by ":1".
        TestApp.waitFor(() -> !find(rows, TextView.class, "津E-" + plateSuffix(id) + "9").isEmpty());
        assertEquals("[津D" + plateSuffix(id) + "7:1, 津E" + plateSuffix(id) + "9:1]", ServiceAccounts.plates(id).toString());

        // Unbinding row 0 removes the account's original plate. The confirmation text names that
        // plate in its dashed form.
        find(rows.getChildAt(0), TextView.class, "解绑").get(0).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("解绑后，与车牌号 津D-" + plateSuffix(id) + "7 相关的数据都将丢失，确定要解绑么？",
                ((TextView) confirm.findViewById(R.id.tv_unbind_comend)).getText().toString());
        confirm.findViewById(R.id.btn_sure).performClick();
        TestApp.waitForToast("解绑成功");
        TestApp.waitFor(() -> rows.getChildCount() == 1);
        assertEquals("[津E" + plateSuffix(id) + "9:1]", ServiceAccounts.plates(id).toString());
    }

    @Test
    public void aPlateBoundAlreadyIsRefused() {
        String id = login();
        BindingCarPlateActivity a = TestApp.open(BindingCarPlateActivity.class);
        TestApp.click(a, R.id.iv_bind_add);
        // Submitting the account's own plate is refused as already bound. A plate bound by another
        // account gets a different toast, the dialog stays open, and no plate is added.
        submitPlate("津D", plateSuffix(id) + "7");
        TestApp.waitForToast("该车牌已绑定");
        submitPlate("津A", "12345");
        TestApp.waitForToast("该车牌已被其他账户绑定");
        assertTrue(plateDialog().isShowing());
        assertEquals(1, ServiceAccounts.plates(id).size());
    }

    /** The phone's media store, as far as the camera Intent needs it: a file to hand over is scanned as itself. */
    public static class MediaStoreProvider extends android.content.ContentProvider {
        @Override public android.os.Bundle call(String method, String path, android.os.Bundle extras) {
            android.os.Bundle out = new android.os.Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }
        @Override public boolean onCreate() { return true; }
        @Override public android.database.Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, android.content.ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    /** A picture file as the camera or gallery would leave it. */
    private static void writePicture(File file) throws Exception {
        // Creates the parent directories first, because a camera output path may point into a
        // directory that does not exist yet.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A real 40 by 30 JPEG is written, so that code decoding the picture gets a valid
            // image.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** Taps an ID photo, then the camera (true) or the gallery, and answers as the phone does. */
    private void pickPhoto(UploadIdentification2 a, int image, boolean camera) throws Exception {
        TestApp.click(a, image);
        // The photo tap opens a popup, and its camera or album item starts the request.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        popup.getContentView().findViewById(camera ? R.id.proint_cameri : R.id.proint_album).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        while (asked.intent.getComponent() != null) asked = shadowOf(a).getNextStartedActivityForResult();
        Intent answer = new Intent();
        if (camera) {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.intent.getAction());
            // For the camera, the picture is written to the EXTRA_OUTPUT path from the request,
            // and the result Intent stays empty.
            writePicture(new File(((Uri) asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        } else {
            assertEquals(Intent.ACTION_PICK, asked.intent.getAction());
            File picked = new File(app.getCacheDir(), "picked.jpg");
            writePicture(picked);
            // For the gallery, the written file's Uri is returned as the result data, as a picker
            // would return it.
            answer.setData(Uri.fromFile(picked));
        }
        // Delivers OK with the answer to the activity as the result of that request.
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, answer);
    }

    @Test
    public void realNamePassesThePayPasswordGateAndUploadsPhotos() throws Exception {
        String id = login();
        // The camera path needs camera and read-storage permission, mounted storage, and the media
        // store provider, so all are set up before the screen opens.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        org.robolectric.Robolectric.buildContentProvider(MediaStoreProvider.class).create(MediaStore.AUTHORITY);
        AccountSecurityActivity security = TestApp.open(AccountSecurityActivity.class);
        TestApp.click(security, R.id.rl_auth_real_name);
        Intent upload = TestApp.nextStarted();
        // Opening real-name from account security marks the upload screen with
        // from_account_activity.
        assertTrue(upload.getBooleanExtra("from_account_activity", false));
        UploadIdentification2 a = TestApp.open(upload);
        TestApp.type(a, R.id.et_identity_name, "张三");
        TestApp.type(a, R.id.identity_number, "12010119900307123X");
        TestApp.type(a, R.id.et_identity_plate_number, "津D" + plateSuffix(id) + "7");
        pickPhoto(a, R.id.iv_identity_correct2, true);
        pickPhoto(a, R.id.iv_identity_opposite2, false);
        // With a name, an ID number, a plate and both photos, the submit button becomes clickable.
        assertTrue(a.findViewById(R.id.transfer_first_btn).isClickable());
        TestApp.click(a, R.id.transfer_first_btn);
        // Waits for a shown result dialog with a prompt_sub button. Its appearance marks the end
        // of the upload, so the server record is complete for the assertion that follows.
        TestApp.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.prompt_sub) != null);
        // The server records the name, ID number and plate, then the two photo fields in
        // front-then-back order.
        assertEquals("张三 12010119900307123X 津D" + plateSuffix(id) + "7 [idCardScanFilePath, idCardScanAntiFilePath]",
                ServiceAccounts.identity(id));
        ShadowDialog.getLatestDialog().findViewById(R.id.prompt_sub).performClick();
        // Confirming the dialog opens the identity status screen. It shows the first-review state
        // and hides the modify button.
        Activity status = TestApp.open(TestApp.nextStarted());
        TestApp.waitFor(() -> "初审中".equals(((TextView) status.findViewById(R.id.detail_identity_state_plate_number)).getText().toString()));
        assertEquals(View.GONE, status.findViewById(R.id.btn_modify_iden).getVisibility());
    }

    @Test
    public void identityNeedsBothPhotosAndAValidIdNumber() throws Exception {
        String id = login();
        UploadIdentification2 a = TestApp.open(new Intent(app, UploadIdentification2.class).putExtra("from_account_activity", true));
        TestApp.type(a, R.id.et_identity_name, "张三");
        // A 16-character ID number is used.
        TestApp.type(a, R.id.identity_number, "1201011990030712");
        pickPhoto(a, R.id.iv_identity_correct2, false);
        // After one photo the submit button stays unclickable. Both photos make it clickable even
        // with this ID number, which is then refused on submit.
        assertFalse(a.findViewById(R.id.transfer_first_btn).isClickable());
        pickPhoto(a, R.id.iv_identity_opposite2, false);
        assertTrue(a.findViewById(R.id.transfer_first_btn).isClickable());
        // Earlier toasts are cleared, so the wait below only sees toasts from this submit.
        ShadowToast.reset();
        TestApp.click(a, R.id.transfer_first_btn);
        TestApp.waitForToast("");
        TestApp.settle();
        // After pending work has run, the server still has no identity for the account.
        assertNull(ServiceAccounts.identity(id));
    }

    @Test
    public void avatarFromTheAlbumIsCroppedAndShown() throws Exception {
        String id = login();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = TestApp.open(MainActivity.class);
        TestApp.click(main, R.id.tab4);
        // The avatar view exists only once the fourth tab's page has been built, so the test waits
        // for it.
        TestApp.waitFor(() -> main.findViewById(R.id.circle_img) != null);
        TestApp.click(main, R.id.circle_img);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.proint_album).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        File picked = new File(app.getCacheDir(), "album.jpg");
        writePicture(picked);
        // Answering the album pick makes MainActivity start the crop screen for a result.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ImageFilterCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        ImageFilterCropActivity cropper = TestApp.open(crop.intent);
        // The crop screen's confirm button is found by its text. Pressing it sets a result and
        // finishes the screen.
        find(cropper.getWindow().getDecorView(), TextView.class, "确定").get(0).performClick();
        assertTrue(cropper.isFinishing());
        // The crop result code and Intent are copied from the finished cropper back to
        // MainActivity by hand, so the avatar is updated.
        shadowOf(main).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        assertNotNull(((ImageView) main.findViewById(R.id.circle_img)).getDrawable());
        // The cropped avatar is also saved under BitmapUtil.photoDirectory, named after the
        // account's phone number.
        assertTrue(new File(com.lanlatro.roadparking.tianjin.util.BitmapUtil.photoDirectory, ServiceAccounts.phone(id) + ".jpg").isFile());
    }

    @Test
    public void reminderSettingsAreKept() {
        SetActivity a = TestApp.open(SetActivity.class);
        android.widget.CompoundButton message = a.findViewById(R.id.Message_Switch);
        // The switch is flipped from whatever state it had. The stored preference and the
        // visibility of Message_linear must follow the new state.
        message.setChecked(!message.isChecked());
        assertEquals(message.isChecked(), NotifyPrefs.isMessageEnabled(a));
        assertEquals(message.isChecked() ? View.VISIBLE : View.GONE, a.findViewById(R.id.Message_linear).getVisibility());
        // the vibration preview runs on after the tap and stops two seconds later
        android.widget.CompoundButton vibrate = a.findViewById(R.id.Clock_shockSwitch);
        // Setting false and then true makes sure the switch changes to on even if it was already
        // on, which starts the vibration preview.
        vibrate.setChecked(false);
        vibrate.setChecked(true);
        ShadowVibrator vibrator = shadowOf((Vibrator) a.getSystemService(Context.VIBRATOR_SERVICE));
        assertTrue(vibrator.isVibrating());
        // Advancing the main looper by two seconds runs the delayed stop.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(vibrator.isVibrating());
        assertTrue(NotifyPrefs.isShackEnabled(a));
        TestApp.click(a, R.id.Clock_remindreal);
        // chose_two picks the second option in the reminder-time dialog, and the choice is stored
        // at once.
        ShadowDialog.getLatestDialog().findViewById(R.id.chose_two).performClick();
        assertEquals("最后15分钟", NotifyPrefs.getRemindTime(a));
        // A newly opened SetActivity reads the stored reminder time and message setting back into
        // its views.
        SetActivity again = TestApp.open(SetActivity.class);
        assertEquals("最后15分钟", ((TextView) again.findViewById(R.id.Clock_ReodeTime)).getText().toString());
        assertEquals(message.isChecked(), ((android.widget.CompoundButton) again.findViewById(R.id.Message_Switch)).isChecked());
    }
}
