package com.lanlatro.roadparking.tianjin.host;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

import server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's host here: does what a phone's activity manager does, no more. It starts the stand-in server,
 * launches the launcher Activity (or, like {@code am start}, the Activity named by -Dactivity with the string
 * extras of -Dextras="k=v;k2:int=2"), lets the main looper run, starts each Activity and Service the app asks
 * for, saves a PNG of each screen it shows to target/screens/ and prints the flow. -Dclicks="id;id=text;..."
 * stands for a user: when the app is idle, it clicks the view with that id (or types the text into it, or
 * swipes it to the next page if it is a ViewPager); the text "$sms" stands for the latest SMS code the server sent;
 * "$expire=phone" makes the server end that phone's sessions and SMS codes, as time running out would; an entry
 * "@.activity.X" starts that Activity like am start; "list#2" taps the list row at position 2, and "id>-120" drags
 * the view sideways by -120 dp.
 * Run it as the README says; it is excluded from the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StartApp {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final List<String> clicks = new ArrayList<>();
    private final File screens = new File(System.getProperty("basedir", "."), "target/screens");
    private int shot;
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
        launch(intent);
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
        launch(new Intent().setClassName(app.getPackageName(), app.getPackageName() + ".activity.LoginActivity"));
        List<String> steps = new ArrayList<>(Arrays.asList("login_name=" + login[0], "login_pw=" + login[1], "login_btn"));
        for (int i = 0; i < 600 && !(steps.isEmpty() && stack.peek().get().getClass().getSimpleName().equals("MainActivity")); i++) {
            if (!pump() && !steps.isEmpty()) act(steps.remove(0));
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
        Intent next = shadowApp.getNextStartedActivity();
        if (next != null && next.getComponent() == null) System.out.println("[host] the app asks the system for " + next.getAction() + " " + next.getData());
        if (next != null && next.getComponent() != null) {
            screenshot(stack.peek().get());
            launch(next);
            return true;
        }
        Activity top = stack.peek().get();
        if (top.isFinishing()) {
            screenshot(top);
            stack.pop().pause().stop().destroy();
            System.out.println("[host] finished " + top.getClass().getSimpleName());
            if (!stack.isEmpty()) stack.peek().restart().resume();
            return true;
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent) throws Exception {
        ComponentName component = intent.getComponent();
        System.out.println("[host] start " + component.getClassName() + (intent.getExtras() == null ? "" : " " + intent.getExtras()));
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName(), true, getClass().getClassLoader());
        if (!stack.isEmpty()) stack.peek().pause().stop();
        stack.push(Robolectric.buildActivity(type, intent).setup());
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) throws Exception {
        System.out.println("[host] service " + intent.getComponent().getClassName());
        Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName(), true, getClass().getClassLoader());
        Robolectric.buildService(type, intent).create().startCommand(0, 1);
    }

    private void act(String click) {
        if (click.startsWith("$expire=")) { System.out.println("[host] server ends the sessions and codes of " + click.substring(8)); StandInServer.expire(click.substring(8)); return; }
        Activity top = stack.peek().get();
        if (click.startsWith("@")) { // like am start while the app runs: "@.activity.parking.MonCardActivity"
            System.out.println("[host] am start " + click.substring(1));
            app.startActivity(new Intent().setClassName(app.getPackageName(), (click.startsWith("@.") ? app.getPackageName() : "") + click.substring(1)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return;
        }
        int eq = click.indexOf('=');
        String id = click.split("[=#>]")[0];
        View view = top.getWindow().getDecorView().findViewById(top.getResources().getIdentifier(id, "id", app.getPackageName()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (view == null && dialog != null && dialog.isShowing()) view = dialog.findViewById(top.getResources().getIdentifier(id, "id", app.getPackageName()));
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        if (view == null && popup != null && popup.isShowing()) view = popup.getContentView().findViewById(top.getResources().getIdentifier(id, "id", app.getPackageName()));
        if (view == null) {
            System.out.println("[host] no view " + id + " on " + top.getClass().getSimpleName());
            return;
        }
        if (click.contains("#") && view instanceof AdapterView) { // "list#2": tap the row at that position
            System.out.println("[host] tap row " + click);
            int row = Integer.parseInt(click.substring(id.length() + 1));
            AdapterView<?> list = (AdapterView<?>) view;
            View item = list.getChildAt(row - list.getFirstVisiblePosition());
            list.performItemClick(item, row, list.getItemIdAtPosition(row));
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
        } else if (view instanceof ViewGroup) { // a row of one-character boxes: a character a box
            System.out.println("[host] type " + click);
            ViewGroup row = (ViewGroup) view;
            for (int i = 0; i < row.getChildCount() && i < click.length() - eq - 1; i++) ((TextView) row.getChildAt(i)).setText(click.substring(eq + 1 + i, eq + 2 + i));
        } else {
            System.out.println("[host] type " + click);
            ((TextView) view).setText("$sms".equals(click.substring(eq + 1)) ? StandInServer.lastSmsCode() : click.substring(eq + 1));
        }
    }

    private void screenshot(Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        if (decor.getWidth() == 0) return;
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getOwnerActivity() == activity) {
            View top = dialog.getWindow().getDecorView();
            canvas.translate((decor.getWidth() - top.getWidth()) / 2f, (decor.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        File file = new File(screens, String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[host] screen " + file);
    }
}
