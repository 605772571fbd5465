/*
 * Runtime-permission flow for StartActivity covering coarse location, external-storage read and
 * phone state. checkStartPermissions does one of three things: it calls requestLocationPermission
 * at once, hands the activity a StartPermissionRequest to show a rationale, or asks the system
 * directly. The activity must forward its permission result to onStartPermissionResult, which
 * routes it to the grant, denied or never-ask-again callback. Request code 2 has to match in the
 * direct request, in proceed and in the result check.
 */
package com.lanlatro.roadparking.tianjin.activity;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class StartPermission {

    /**
     * All three must be held together; a single missing one sends the flow down the rationale or
     * request path.
     */
    private static final String[] startPermissions = new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE"};

    static void checkStartPermissions(StartActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, startPermissions)) {
            target.requestLocationPermission();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, startPermissions)) {
            target. showPermissionRationale(new StartPermission.StartPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, startPermissions, 2);
        }
    }

    static void onStartPermissionResult(StartActivity target, int requestCode, int[] grantResults) {
        switch(requestCode) {
            case 2:
                // Below target SDK 23 the grant array is not relied on; the live permissions are
                // re-checked, and denial is reported if any is missing.
                if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, startPermissions)) {
                    target.showPermissionDenied();
                    return;
                }

                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.requestLocationPermission();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, startPermissions)) {
                    target. showNeverAskAgain();
                } else {
                    target. showPermissionDenied();
                }
            default:
        }
    }

    private static final class StartPermissionRequest implements PermissionRequest {
        /**
         * Held weakly so a pending rationale does not keep the activity alive; once the activity
         * is collected, proceed and cancel do nothing.
         */
        private final WeakReference<StartActivity> weakTarget;

        private StartPermissionRequest(StartActivity target) {
            this.weakTarget = new WeakReference(target);
        }

        public void proceed() {
            StartActivity target = this.weakTarget.get();
            if (target != null) {
                ActivityCompat.requestPermissions(target, StartPermission.startPermissions, 2);
            }

        }

        public void cancel() {
            StartActivity target = this.weakTarget.get();
            if (target != null) {
                target.showPermissionDenied();
            }

        }
    }
}
