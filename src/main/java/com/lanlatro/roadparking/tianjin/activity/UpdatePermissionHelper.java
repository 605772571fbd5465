/*
 * Gates an app update on WRITE_EXTERNAL_STORAGE for LoginActivity. startUpdate runs checkAppUpdate
 * at once when the permission is held. Otherwise it stores a PendingUpdateRequest in a static
 * field and either shows LoginActivity's rationale or asks the system with request code 0.
 * LoginActivity must forward results to handlePermissionResult, which grants the pending request
 * or reports denial or never-ask-again, and then clears the field.
 */
package com.lanlatro.roadparking.tianjin.activity;

import android.Manifest;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import com.lanlatro.roadparking.tianjin.http.model.ResAppUpdate;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * AppUpdate权限处理类(只有一个权限)
 */
final class UpdatePermissionHelper {

    private static final String[] storagePermissions = new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE };


    /**
     * Holds at most one waiting update. A second startUpdate before the result replaces the first,
     * and handlePermissionResult resets this field to null after handling code 0.
     */
    private static GrantableRequest pendingRequest;

    /**
     * 已有存储权限时直接处理更新，否则请求权限。
     */
    static void startUpdate(LoginActivity target, ResAppUpdate update) {
        if (PermissionUtils.hasSelfPermissions(target, storagePermissions)) {
            target.checkAppUpdate(update);
        } else {
            final GrantableRequest request = new PendingUpdateRequest(target, update);

            pendingRequest = request;

            // 需要时先向用户说明请求权限的原因
            if (PermissionUtils.shouldShowRequestPermissionRationale(target,
                    storagePermissions)) {
                target.showRationale(request);
            } else {
                ActivityCompat.requestPermissions(target, storagePermissions,0);
            }
        }
    }

    /**
     * 处理权限结果。请求权限被拒绝或授予时回调。
     *
     * @param target
     * @param requestCode                权限请求代码
     * @param grantResults               权限授予或者拒绝的结果
     */
    static void handlePermissionResult(@NonNull LoginActivity target, int requestCode,
                                       @NonNull int[] grantResults) {
	// Only request code 0 is handled, which is the code used by startUpdate and proceed. Other
	// codes are ignored.
	switch (requestCode) {
	    case 0:
		// For target SDKs below 23 the current permission state decides. A missing permission
		// reports denial and returns without touching pendingRequest.
		if (PermissionUtils.getTargetSdkVersion(target) < 23
			&& !PermissionUtils.hasSelfPermissions(target, storagePermissions)) {
		    target.onStoragePermissionDenied();
		    return;
		}
        // When every result is granted, the pending update resumes through grant(). On a refusal,
        // the absence of a pending rationale is taken as never-ask-again, and otherwise it counts
        // as an ordinary denial.
        if (PermissionUtils.verifyPermissions(grantResults)) {
            // 继续执行最初请求该权限的操作
            if (pendingRequest == null) {
                return;
            }
            pendingRequest.grant();
        } else {
            // 权限未被授予
            if (!PermissionUtils.shouldShowRequestPermissionRationale(target,
                    storagePermissions)) {
                // 用户选择了不再询问
                target.onStoragePermissionNeverAskAgain();
            } else {
                target.onStoragePermissionDenied();
            }
        }
        // 清除挂起的请求
        pendingRequest = null;
    	break;
	    default:
        break;
	    }
    }

    /**
     * 请求使用权限
     */
    private final static class PendingUpdateRequest implements GrantableRequest {

        /**
         * A weak reference, so the static pendingRequest does not keep a finished LoginActivity in
         * memory. Each callback does nothing once the activity is gone.
         */
        private final WeakReference<LoginActivity> weakTarget;
		private final ResAppUpdate update;

        private PendingUpdateRequest(LoginActivity target,ResAppUpdate update) {
            this.weakTarget = new WeakReference<LoginActivity>(target);
            this.update = update;
        }

        @Override
        public void proceed() {
            LoginActivity target = weakTarget.get();
            if (target == null) {
                return;
            }
            ActivityCompat.requestPermissions(target,
                    storagePermissions, 0);
        }

        @Override
        public void cancel() {
            LoginActivity target = weakTarget.get();
            if (target == null) {
                return;
            }
            target.onStoragePermissionDenied();
        }

        @Override
        public void grant() {
            LoginActivity target = weakTarget.get();
            if (target == null) {
                return;
            }
            target.checkAppUpdate(update);
        }

    }
}
