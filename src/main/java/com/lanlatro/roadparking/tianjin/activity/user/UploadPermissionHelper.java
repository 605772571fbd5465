/*
 * Checks, requests and handles the camera and external-storage permission pair for
 * UploadIdentification2 before its camera opens. requestCameraAndStorage either opens the camera
 * at once, hands the screen a rationale request, or asks the system directly.
 * handlePermissionResult must receive the screen's permission callback, and it routes the outcome
 * to open, denied or never-ask-again. Both paths use the same request code, 3, so results from the
 * rationale request are recognised too.
 */
package com.lanlatro.roadparking.tianjin.activity.user;

import android.os.Build;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class UploadPermissionHelper {
    private static final String[] cameraAndStoragePermissions = {"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE"};
    private static final int REQUEST_CAMERA_AND_STORAGE = 3;

    static void requestCameraAndStorage(UploadIdentification2 target) {
        if (PermissionUtils.hasSelfPermissions(target, cameraAndStoragePermissions)) {
            target.openCameraChecked();
        } else {
            // The rationale branch does not request anything itself: the screen shows its
            // explanation and later calls proceed or cancel on the request object it was given.
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, cameraAndStoragePermissions)) {
                target.showPermissionRationale(new WeakPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, cameraAndStoragePermissions, REQUEST_CAMERA_AND_STORAGE);
            }
        }
    }

    static void handlePermissionResult(UploadIdentification2 target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CAMERA_AND_STORAGE:
                // Below API level M, grant results do not reflect the real state, so the current
                // grants are checked instead and failure counts as a plain denial.
                if (PermissionUtils.getTargetSdkVersion(target) < Build.VERSION_CODES.M &&
                        !PermissionUtils.hasSelfPermissions(target, cameraAndStoragePermissions)) {
                    target.onCameraPermissionDenied();
                    return;
                }
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.openCameraChecked();
                } else {
                    // A denial with no rationale to show is treated as "never ask again";
                    // otherwise it is an ordinary denial.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target,
                            cameraAndStoragePermissions)) {
                        target.onCameraPermissionNeverAskAgain();

                    } else {
                        target.onCameraPermissionDenied();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Holds the screen weakly so a pending rationale dialog does not keep a destroyed activity
     * alive; once collected, proceed and cancel do nothing.
     */
    private static final class WeakPermissionRequest implements PermissionRequest {
        private final WeakReference<UploadIdentification2> weakTarget;

        private WeakPermissionRequest(UploadIdentification2 target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            UploadIdentification2 target = weakTarget.get();
            if (target == null) {
                return;
            }
            ActivityCompat.requestPermissions(target, cameraAndStoragePermissions, REQUEST_CAMERA_AND_STORAGE);
        }

        @Override
        public void cancel() {
            UploadIdentification2 target = weakTarget.get();
            if (target == null) {
                return;
            }
            target.onCameraPermissionDenied();
        }
    }
}
