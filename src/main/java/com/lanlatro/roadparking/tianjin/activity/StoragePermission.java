/*
 * Asks for external-storage write and read access for MainActivity and reports the outcome through
 * its callbacks. checkStoragePermission calls getPermission at once when both are held. When a
 * rationale is due it offers a StorageRequest to showRationaleForStorage, and otherwise it asks
 * the system directly. The activity forwards its result to onStorageRequestResult, which calls
 * getPermission on a full grant, showNeverAskForStorage when no rationale would be shown any more,
 * and showDeniedForStorage otherwise.
 */
package com.lanlatro.roadparking.tianjin.activity;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * Runtime-permission helper for MainActivity. Request code 1 must be the same when asking here, in
 * proceed() and in onStorageRequestResult, or the result is never handled.
 */
final class StoragePermission {

    private static final String[] storagePermissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

    static void checkStoragePermission(MainActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, storagePermissions)) {
            target.getPermission();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, storagePermissions)) {
            target. showRationaleForStorage(new StoragePermission.StorageRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, storagePermissions, 1);
        }
    }

    static void onStorageRequestResult(MainActivity target, int requestCode, int[] grantResults) {
        switch(requestCode) {
            case 1:
                // For target SDK below 23 the result array is not trusted; if either permission is
                // missing right now, only the denial callback runs.
                if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, storagePermissions)) {
                    target.showDeniedForStorage();
                    return;
                }

                // Every entry must be granted; one denied entry out of the two fails the whole
                // request.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.getPermission();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, storagePermissions)) {
                    target. showNeverAskForStorage();
                } else {
                    target.showDeniedForStorage();
                }
            default:
        }
    }

    private static final class StorageRequest implements PermissionRequest {
        /**
         * The request object may outlive the activity while the rationale is on screen; if the
         * activity has been collected, its calls are silently dropped.
         */
        private final WeakReference<MainActivity> weakTarget;

        private StorageRequest(MainActivity target) {
            this.weakTarget = new WeakReference(target);
        }

        public void proceed() {
            MainActivity target = this.weakTarget.get();
            if (target != null) {
                ActivityCompat.requestPermissions(target, StoragePermission.storagePermissions, 1);
            }

        }

        public void cancel() {
            MainActivity target = this.weakTarget.get();
            if (target != null) {
                target.showDeniedForStorage();
            }

        }
    }
}
