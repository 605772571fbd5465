package com.lanlatro.roadparking.tianjin.host;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ScrollingView;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.maps.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's host here: does what a phone's activity manager does, no more. It starts the stand-in server,
 * launches the launcher Activity (or, like {@code am start}, the Activity named by -Dactivity with the string
 * extras of -Dextras="k=v;k2:int=2"), lets the main looper run, starts each Activity and Service the app asks
 * for, hands a finished screen's result back to the screen that asked for it, saves a PNG of each screen it
 * shows (with the dialogs and popups over it) to target/screens/ and prints the flow. It answers what the system
 * answers on a phone: permission prompts (the user allows), the album and the camera (with the pictures of
 * -Dpictures=a.png,b.png in turn) and the ringtone picker. -Dclicks="id;id=text;..." stands for a user: when the
 * app is idle, it clicks the shown view with that id or, failing an id of that name, the text it shows (or types
 * the text into it, or swipes it to the next page if it is a ViewPager); the text "$sms" stands for the latest
 * SMS code the server sent; "$expire=phone" makes the server end that phone's sessions and SMS codes, as time
 * running out would; an entry "@.activity.X" starts that Activity like am start; "list#2" taps the list row at
 * position 2, "text#1" the second view showing that text, "marker#0" the first marker on the map, and
 * "id>-120" drags the view sideways by -120 dp. A view below the fold of a scrolling parent is scrolled to first.
 * Run it as the README says; it is excluded from the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StartApp {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /** The request of each screen started for a result, to hand its result back when it finishes. */
    private final Map<Activity, ShadowActivity.IntentForResult> asked = new HashMap<>();
    private final Set<ShadowActivity.PermissionsRequest> answered = Collections.newSetFromMap(new IdentityHashMap<ShadowActivity.PermissionsRequest, Boolean>());
    private final Map<View, String> printed = new IdentityHashMap<>();
    private final List<String> clicks = new ArrayList<>();
    private final List<String> pictures = new ArrayList<>();
    private final File screens = new File(System.getProperty("basedir", "."), "target/screens");
    private int shot;
    private int picture;
    private CharSequence lastToast;

    @Test
    public void start() throws Exception {
        StandInServer.start();
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED); // a phone's shared storage
        screens.mkdirs();
        String location = System.getProperty("location", "");
        if (!location.isEmpty()) locate(location.split(","));
        String spec = System.getProperty("clicks", "");
        if (!spec.isEmpty()) clicks.addAll(Arrays.asList(spec.split(";")));
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        String files = System.getProperty("pictures", "");
        if (!files.isEmpty()) pictures.addAll(Arrays.asList(files.split(",")));
        Intent intent = new Intent();
        String name = System.getProperty("activity", "");
        if (name.isEmpty()) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            ResolveInfo info = app.getPackageManager().queryIntentActivities(main, 0).get(0);
            intent.setClassName(app.getPackageName(), info.activityInfo.name);
        } else {
            intent.setClassName(app.getPackageName(), name.startsWith(".") ? app.getPackageName() + name : name);
        }
        for (String extra : System.getProperty("extras", "").split(";")) {
            int eq = extra.indexOf('=');
            if (eq > 0) putExtra(intent, extra.substring(0, eq), extra.substring(eq + 1));
        }
        String login = System.getProperty("login", "");
        if (!login.isEmpty()) logIn(login.split("/"));
        launch(intent, null);
        int quiet = 0;
        long end = System.currentTimeMillis() + Long.getLong("seconds", 60) * 1000;
        while (!stack.isEmpty() && System.currentTimeMillis() < end) {
            boolean moved = pump();
            if (moved) { quiet = 0; continue; }
            if (++quiet < 30) continue;
            if (clicks.isEmpty()) break;
            screenshot(stack.peek().get());
            act(clicks.remove(0));
            quiet = 0;
        }
        if (!stack.isEmpty()) screenshot(stack.peek().get());
        System.out.println("[host] done");
    }

    /** -Dlocation=lat,lng: the user allows location and the phone's GPS has a fix there. */
    private void locate(String[] at) {
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(Double.parseDouble(at[0]));
        fix.setLongitude(Double.parseDouble(at[1]));
        fix.setTime(System.currentTimeMillis());
        shadowOf((android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    /** -Dlogin=phone/password: the user logs in on the login screen first, as before an am start on a phone in use. */
    private void logIn(String[] login) throws Exception {
        launch(new Intent().setClassName(app.getPackageName(), app.getPackageName() + ".activity.LoginActivity"), null);
        List<String> steps = new ArrayList<>(Arrays.asList("login_name=" + login[0], "login_pw=" + login[1], "login_btn"));
        for (int i = 0; i < 600 && !(steps.isEmpty() && stack.peek().get().getClass().getSimpleName().equals("MainActivity")); i++) {
            if (pump() || steps.isEmpty()) continue;
            List<View> windows = windows(stack.peek().get());
            View over = windows.get(windows.size() - 1);
            View cancel = find(stack.peek().get(), v -> v instanceof TextView && ((TextView) v).getText().toString().startsWith("取消"), 0);
            if (windows.size() > 1 && modal(over) && cancel != null) { // the user cancels what shows over the login screen
                tap(cancel, ((TextView) cancel).getText().toString());
            } else {
                act(steps.remove(0));
            }
        }
        for (int i = 0; i < 30; i++) pump();
    }

    /**
     * Like am start's --es/--ei/--ez/--ed/--ef/--el: "key=text", "key:int=1", "key:bool=true", ...; a model that a
     * previous screen passes as Serializable: "key:.http.model.ResX={json}".
     */
    private static void putExtra(Intent intent, String key, String value) {
        String[] typed = key.split(":");
        switch (typed.length == 2 ? typed[1] : "") {
            case "int": intent.putExtra(typed[0], Integer.parseInt(value)); break;
            case "bool": intent.putExtra(typed[0], Boolean.parseBoolean(value)); break;
            case "double": intent.putExtra(typed[0], Double.parseDouble(value)); break;
            case "float": intent.putExtra(typed[0], Float.parseFloat(value)); break;
            case "long": intent.putExtra(typed[0], Long.parseLong(value)); break;
            case "": intent.putExtra(key, value); break;
            default: intent.putExtra(typed[0], (java.io.Serializable) new com.google.gson.Gson().fromJson(value, model(typed[1])));
        }
    }

    private static Class<?> model(String name) {
        try {
            return Class.forName(name.startsWith(".") ? "com.lanlatro.roadparking.tianjin" + name : name);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Runs the main looper and background work for a moment; starts what the app asked for. */
    private boolean pump() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(30);
        shadowOf(Looper.getMainLooper()).idle();
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && toast != lastToast) {
            lastToast = toast;
            System.out.println("[host] toast: " + toast);
        }
        ShadowApplication shadowApp = shadowOf(app);
        Intent service;
        while ((service = shadowApp.getNextStartedService()) != null) startService(service);
        Activity top = stack.peek().get();
        ShadowActivity.PermissionsRequest permissions = shadowOf(top).getLastRequestedPermission();
        if (permissions != null && answered.add(permissions)) { // the system's prompt: the user taps Allow
            System.out.println("[host] the user allows " + Arrays.toString(permissions.requestedPermissions));
            shadowApp.grantPermissions(permissions.requestedPermissions);
            int[] granted = new int[permissions.requestedPermissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            top.onRequestPermissionsResult(permissions.requestCode, permissions.requestedPermissions, granted);
            return true;
        }
        ShadowActivity.IntentForResult request = shadowOf(top).getNextStartedActivityForResult();
        Intent next = shadowApp.getNextStartedActivity();
        if (next != null && next.getComponent() == null) {
            if (next.getAction() != null && next.getAction().endsWith("REQUEST_PERMISSIONS")) return true; // the prompt, answered above
            System.out.println("[host] the app asks the system for " + next.getAction() + " " + next.getData());
            if (request != null && request.requestCode >= 0) answer(stack.peek(), request);
            return true;
        }
        if (next != null) {
            screenshot(top);
            launch(next, request != null && request.requestCode >= 0 ? request : null);
            return true;
        }
        if (top.isFinishing()) {
            screenshot(top);
            ShadowActivity.IntentForResult asking = asked.remove(top);
            stack.pop().pause().stop().destroy();
            System.out.println("[host] finished " + top.getClass().getSimpleName());
            if (!stack.isEmpty()) {
                stack.peek().restart();
                if (asking != null) {
                    System.out.println("[host] result " + shadowOf(top).getResultCode() + " to " + stack.peek().get().getClass().getSimpleName());
                    shadowOf(stack.peek().get()).receiveResult(asking.intent, shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
                }
                stack.peek().resume();
            }
            return true;
        }
        return false;
    }

    /**
     * What the system's own screens give back on a phone: the album a picture of -Dpictures, the camera the same
     * picture written where the app asked, the ringtone picker the phone's notification sound; without a picture
     * the user backs out.
     */
    private void answer(ActivityController<? extends Activity> asking, ShadowActivity.IntentForResult request) throws Exception {
        Intent data = new Intent();
        int code = Activity.RESULT_OK;
        String action = String.valueOf(request.intent.getAction());
        if (action.equals(RingtoneManager.ACTION_RINGTONE_PICKER)) {
            data.putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, MediaProvider.CHIME);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, MediaProvider.CHIME), new ShadowMediaPlayer.MediaInfo()); // the phone's player opens that sound
        } else if (pictures.isEmpty() || !(action.equals(Intent.ACTION_PICK) || action.equals(MediaStore.ACTION_IMAGE_CAPTURE))) {
            code = Activity.RESULT_CANCELED;
            data = null;
        } else {
            File file = new File(pictures.get(Math.min(picture++, pictures.size() - 1))).getAbsoluteFile();
            Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            if (output != null) { // the camera writes its photo where the app asked
                File photo = MediaStore.AUTHORITY.equals(output.getAuthority()) ? MediaProvider.files.get(Integer.parseInt(output.getLastPathSegment())) : new File(output.getPath());
                photo.getParentFile().mkdirs();
                java.nio.file.Files.copy(file.toPath(), photo.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            }
            data.setData(output != null ? output : Uri.fromFile(file));
        }
        System.out.println("[host] the system answers " + (data == null ? "cancelled" : data.getData() != null ? data.getData() : data.getExtras()));
        asking.pause().stop();
        asking.restart();
        shadowOf(asking.get()).receiveResult(request.intent, code, data);
        asking.resume();
    }

    /**
     * The phone's media store, as far as the app reaches it: Android hands it each file:// photo target of an app
     * that targets an old SDK, and it gives back a content URI for that file; and the one notification sound the
     * phone has, with its title.
     */
    public static class MediaProvider extends android.content.ContentProvider {
        static final Uri CHIME = Uri.parse("content://" + MediaStore.AUTHORITY + "/internal/audio/media/1");
        static final List<File> files = new ArrayList<>();

        @Override
        public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            files.add(new File(arg));
            android.os.Bundle out = new android.os.Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://" + MediaStore.AUTHORITY + "/external/file/" + (files.size() - 1)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if (!uri.equals(CHIME)) return null;
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.TITLE});
            cursor.addRow(new Object[]{1, "Chime"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent, ShadowActivity.IntentForResult request) throws Exception {
        ComponentName component = intent.getComponent();
        System.out.println("[host] start " + component.getClassName() + (intent.getExtras() == null ? "" : " " + intent.getExtras()));
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName(), true, getClass().getClassLoader());
        if (!stack.isEmpty()) stack.peek().pause().stop();
        stack.push(Robolectric.buildActivity(type, intent).setup());
        if (request != null) asked.put(stack.peek().get(), request);
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) throws Exception {
        System.out.println("[host] service " + intent.getComponent().getClassName());
        Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName(), true, getClass().getClassLoader());
        Robolectric.buildService(type, intent).create().startCommand(0, 1);
    }

    private void act(String click) throws Exception {
        if (click.startsWith("$expire=")) { System.out.println("[host] server ends the sessions and codes of " + click.substring(8)); StandInServer.expire(click.substring(8)); return; }
        Activity top = stack.peek().get();
        if (click.startsWith("@")) { // like am start while the app runs: "@.activity.parking.MonCardActivity"
            System.out.println("[host] am start " + click.substring(1));
            app.startActivity(new Intent().setClassName(app.getPackageName(), (click.startsWith("@.") ? app.getPackageName() : "") + click.substring(1)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return;
        }
        int eq = click.indexOf('=');
        String id = click.split("[=#>]")[0];
        if (id.equals("marker")) { // "marker#0": a finger on that marker of the map shown
            MapView map = (MapView) find(top, view -> view instanceof MapView, 0);
            int index = Integer.parseInt(click.substring(id.length() + 1));
            System.out.println("[host] tap marker " + index + (map == null ? ": no map" : " of " + map.getMap().getMapScreenMarkers().size()));
            if (map != null) map.getMap().tapMarker(map.getMap().getMapScreenMarkers().get(index));
            return;
        }
        final int idValue = id.matches("[A-Za-z_]\\w*") ? top.getResources().getIdentifier(id, "id", app.getPackageName()) : 0;
        View view;
        if (idValue != 0) {
            view = find(top, v -> v.getId() == idValue, 0);
        } else { // no id of that name: the view showing that text (an empty box its hint), "text#1" the second one
            view = find(top, v -> v instanceof TextView && id.equals(String.valueOf(((TextView) v).length() > 0 || !(v instanceof EditText) ? ((TextView) v).getText() : ((TextView) v).getHint()).trim()),
                    click.contains("#") ? Integer.parseInt(click.substring(id.length() + 1)) : 0);
            if (view == null && eq < 0 && link(top, id)) return;
            if (view == null) { System.out.println("[host] no view " + id + " on " + top.getClass().getSimpleName()); return; }
            if (eq < 0) { tap(view, id); return; }
        }
        if (view == null) {
            System.out.println("[host] no view " + id + " on " + top.getClass().getSimpleName());
            return;
        }
        if (!view.isEnabled()) {
            System.out.println("[host] " + id + " is disabled");
            return;
        }
        if (click.contains("#") && view instanceof AdapterView) { // "list#2": tap the row at that position
            System.out.println("[host] tap row " + click);
            int row = Integer.parseInt(click.substring(id.length() + 1));
            AdapterView<?> list = (AdapterView<?>) view;
            if (row >= list.getCount()) { System.out.println("[host] no row " + row + " in " + id); return; }
            if (row < list.getFirstVisiblePosition() || row > list.getLastVisiblePosition()) { // scrolled to as a finger does
                System.out.println("[host] scroll " + id + " to row " + row);
                list.setSelection(row);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            View item = list.getChildAt(row - list.getFirstVisiblePosition());
            list.performItemClick(item, row, list.getItemIdAtPosition(row));
        } else if (click.contains("#")) { // a RecyclerView's row, scrolled into view first
            RecyclerView list = (RecyclerView) first(view, v -> v instanceof RecyclerView);
            int row = Integer.parseInt(click.substring(id.length() + 1));
            System.out.println("[host] tap row " + click);
            list.scrollToPosition(row);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(row);
            if (holder == null) System.out.println("[host] no row " + row + " in " + id);
            else holder.itemView.performClick();
        } else if (click.contains(">")) { // "picker>-120": drag the view sideways by that many dp
            System.out.println("[host] drag " + click);
            float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
            float dx = Float.parseFloat(click.substring(id.length() + 1)) * view.getResources().getDisplayMetrics().density;
            long now = android.os.SystemClock.uptimeMillis();
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x + dx, y, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x + dx, y, 0));
        } else if (view instanceof ViewPager) {
            System.out.println("[host] swipe " + id);
            ((ViewPager) view).setCurrentItem(((ViewPager) view).getCurrentItem() + 1);
        } else if (eq < 0) {
            System.out.println("[host] click " + id);
            view.performClick();
        } else {
            System.out.println("[host] type " + click);
            String typed = "$sms".equals(click.substring(eq + 1)) ? StandInServer.lastSmsCode() : click.substring(eq + 1);
            List<View> boxes = new ArrayList<>();
            collect(view, v -> v instanceof EditText && v.isShown(), boxes);
            if (boxes.size() > 1) { // a row of one-character boxes: a character a box
                for (int i = 0; i < boxes.size() && i < typed.length(); i++) ((TextView) boxes.get(i)).setText(typed.substring(i, i + 1));
            } else { // a box, or a label with its box
                ((TextView) (boxes.isEmpty() ? view : boxes.get(0))).setText(typed);
            }
        }
    }

    /** A finger on a view found by its text: the nearest view under it that takes taps (a list's row, a button). */
    private void tap(View view, String name) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int row = list.getPositionForView(v);
                System.out.println("[host] tap row " + row + " (" + name + ")");
                list.performItemClick(v, row, list.getItemIdAtPosition(row));
                return;
            }
            if (v.isClickable() || v == view && v.hasOnClickListeners()) {
                if (!v.isEnabled()) { System.out.println("[host] " + name + " is disabled"); return; }
                System.out.println("[host] click " + name);
                v.performClick();
                return;
            }
        }
        System.out.println("[host] " + name + " takes no tap");
    }

    /** A link in a shown text: a tap on it opens the link. */
    private boolean link(Activity top, final String text) {
        View view = find(top, v -> v instanceof TextView && ((TextView) v).getText() instanceof Spanned && span((TextView) v, text) != null, 0);
        if (view == null) return false;
        System.out.println("[host] click link " + text);
        span((TextView) view, text).onClick(view);
        return true;
    }

    private static ClickableSpan span(TextView view, String text) {
        Spanned spanned = (Spanned) view.getText();
        for (ClickableSpan span : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
            if (spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)).toString().trim().equals(text)) return span;
        }
        return null;
    }

    /**
     * The nth view a finger can reach that matches, looked for in the window on top first, and below it only while
     * that window lets touches through (a popup that takes no focus); shown views only, those on screen first,
     * then those below the fold of a scrolling parent, which is scrolled to bring it on screen.
     */
    private View find(Activity top, Predicate<View> match, int nth) {
        List<View> windows = windows(top);
        for (int i = windows.size() - 1; i >= 0; i--) {
            List<View> found = new ArrayList<>();
            collect(windows.get(i), v -> match.test(v) && onScreen(v), found);
            collect(windows.get(i), v -> match.test(v) && !onScreen(v) && v.isShown() && scroller(v) != null, found);
            if (found.size() > nth) return reach(found.get(nth));
            nth -= found.size();
            if (modal(windows.get(i))) break;
        }
        return null;
    }

    private static boolean modal(View window) {
        int flags = ((WindowManager.LayoutParams) window.getLayoutParams()).flags;
        return (flags & (WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)) == 0;
    }

    private static View first(View root, Predicate<View> match) {
        List<View> found = new ArrayList<>();
        collect(root, match, found);
        return found.isEmpty() ? null : found.get(0);
    }

    private static void collect(View view, Predicate<View> match, List<View> found) {
        if (match.test(view)) found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), match, found);
        }
    }

    /** The nearest scrolling parent (a ScrollView, a list) of a view, if that parent is on screen. */
    private static View scroller(View view) {
        for (ViewParent p = view.getParent(); p instanceof View; p = p.getParent()) {
            if (p instanceof ScrollView || p instanceof HorizontalScrollView || p instanceof AbsListView || p instanceof ScrollingView) {
                return onScreen((View) p) ? (View) p : null;
            }
        }
        return null;
    }

    /** As a finger drags: scrolls the parent of a view below the fold until the view is on screen. */
    private static View reach(View view) {
        if (onScreen(view)) return view;
        View parent = scroller(view);
        int[] before = new int[2], after = new int[2];
        view.getLocationOnScreen(before);
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        view.getLocationOnScreen(after);
        String name = parent.getId() == View.NO_ID ? parent.getClass().getSimpleName() : parent.getResources().getResourceEntryName(parent.getId());
        System.out.println("[host] scroll " + name + " by " + (before[0] - after[0]) + "," + (before[1] - after[1]) + " px");
        return view;
    }

    private static boolean onScreen(View view) {
        return view.isShown() && view.getGlobalVisibleRect(new Rect());
    }

    /**
     * The windows that show this screen, bottom first: its own, then the dialogs over it (which carry its token)
     * and the popups over either (which carry the token of the window they drop from).
     */
    private static List<View> windows(Activity activity) {
        List<View> roots = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        List<WindowManager.LayoutParams> params = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mParams");
        List<View> windows = new ArrayList<>();
        windows.add(activity.getWindow().getDecorView());
        for (int i = 0; i < roots.size(); i++) {
            View root = roots.get(i);
            if (windows.contains(root) || !root.isShown()) continue;
            boolean over = params.get(i).token == activity.getWindow().getAttributes().token;
            for (View window : windows) over |= params.get(i).token != null && params.get(i).token == window.getWindowToken();
            if (over) windows.add(root);
        }
        return windows;
    }

    private void screenshot(Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        if (decor.getWidth() == 0) return;
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        float alpha = activity.getWindow().getAttributes().alpha; // a window the app fades (behind its popup) shows the dark below it
        if (alpha < 1) canvas.drawColor(Color.argb((int) ((1 - alpha) * 255), 0, 0, 0));
        List<View> windows = windows(activity);
        for (View window : windows.subList(1, windows.size())) { // each dialog and popup where the window manager puts it
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
            if ((params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) canvas.drawColor(Color.argb((int) (params.dimAmount * 255), 0, 0, 0));
            Rect at = new Rect();
            Gravity.apply(Gravity.getAbsoluteGravity(params.gravity == 0 ? Gravity.CENTER : params.gravity, View.LAYOUT_DIRECTION_LTR),
                    window.getWidth(), window.getHeight(), new Rect(0, 0, decor.getWidth(), decor.getHeight()), params.x, params.y, at);
            canvas.save();
            canvas.translate(at.left, at.top);
            window.draw(canvas);
            canvas.restore();
            List<View> texts = new ArrayList<>();
            collect(window, v -> v instanceof TextView && v.isShown() && ((TextView) v).length() > 0, texts);
            StringBuilder line = new StringBuilder();
            for (View view : texts) { // as it shows (a password as dots)
                TextView text = (TextView) view;
                CharSequence shown = text.getTransformationMethod() == null ? text.getText() : text.getTransformationMethod().getTransformation(text.getText(), text);
                line.append(line.length() == 0 ? "" : " | ").append(shown.toString().replace('\n', ' '));
            }
            if (!line.toString().equals(printed.put(window, line.toString()))) System.out.println("[host] over the screen: " + line);
        }
        File file = new File(screens, String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[host] screen " + file);
    }
}
