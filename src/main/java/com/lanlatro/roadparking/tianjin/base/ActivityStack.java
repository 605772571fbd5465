/*
 * Tracks open activities in a process-wide list and also holds shared globals: the application,
 * the user session, the last location as strings, bound cars and an encryptor built once when the
 * class loads. Activities enter through addActivity and leave through finishActivity. A separate
 * secondary list lets a group of screens be finished together without affecting the main list.
 */
package com.lanlatro.roadparking.tianjin.base;

import android.app.Activity;

import com.ecar.encryption.cipher.Encryptor;
import com.ecar.factory.EncryptorFactory;
import com.lanlatro.roadparking.tianjin.user.UserSession;
import com.lanlatro.roadparking.tianjin.util.ToastUtil;
import com.lanlatro.roadparking.tianjin.http.model.BindCarList;

import java.util.LinkedList;
import java.util.List;

public class ActivityStack {

    private static List<Activity> activityStack = new LinkedList<>();
    private static List<Activity> secondaryActivities = new LinkedList<>();

    public static ParkApplication application;
    public static String longitude;
    public static Encryptor encryptor;
    public static String avatarPhotoPath = "";

    public static String latitude;
    public static UserSession dataManager;
    public static List<BindCarList.BindCarInfo> bindCarList;
    static {
        encryptor =
                EncryptorFactory
                        .newInstance(false)
                        .create();

    }

    /**
     * Removal from the secondary list happens before the null check, and finish is called only
     * when the activity was still in the main list.
     */
    public static void finishActivity(Activity activity) {
        secondaryActivities.remove(activity);
        if (activity != null && activityStack.contains(activity)) {
            activityStack.remove(activity);
            activity.finish();
        }
    }

    public static void addActivity(Activity activity) {
        activityStack.add(activity);
        ToastUtil.debug(activity.getClass().getSimpleName() + " onCreate and add to stack. The size of activity stack is " + activityStack.size());
        updateStackState();
    }

    private static void updateStackState() {
    }

    public static void finishSecondaryActivities() {
        for (Activity activity : secondaryActivities) {
            activity.finish();
        }
    }

    public static void registerSecondaryActivity(Activity activity) {
        secondaryActivities.add(activity);
    }

    public static void finishAllActivities() {
        for (Activity activity : activityStack) {
            activity.finish();
        }
    }

    /**
     * Searches from the top for the most recent instance of clazz and finishes everything above
     * it, top first; for stack [A, B, C, D] and clazz B, index is 1, so D then C are finished.
     * With no match, nothing is finished.
     */
    public static void finishActivitiesAbove(Class<?> clazz) {
        int index = -1;
        int size = activityStack.size();
        for (int i = size - 1; i >= 0; i--) {
            Activity activity = activityStack.get(i);
            if (activity.getClass().equals(clazz)) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            for (int i = size - 1; i > index; i--) {
                finishActivity(activityStack.get(i));
            }
        }
    }

    /**
     * Finishes every tracked activity, then ends the process with status 0.
     */
    public static void exitApp() {
        for (Activity activity : activityStack) {
            activity.finish();
        }
        System.exit(0);
    }

}
