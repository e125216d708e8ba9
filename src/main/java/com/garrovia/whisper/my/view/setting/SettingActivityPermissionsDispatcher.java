/*
 * Runs pickAvatar on SettingActivity only once external storage read permission is granted.
 * pickAvatarWithPermission checks for it and, if needed, requests it with request code 2.
 * handlePermissionResult, fed by the activity's onRequestPermissionsResult, then finishes the
 * flow.
 */
package com.garrovia.whisper.my.view.setting;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class SettingActivityPermissionsDispatcher {
  private static final String[] PERMISSION_PICKAVATAR = new String[] {"android.permission.READ_EXTERNAL_STORAGE"};

  private static final int REQUEST_PICKAVATAR = 2;

  static void pickAvatarWithPermission(SettingActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_PICKAVATAR)) {
      target.pickAvatar();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_PICKAVATAR, REQUEST_PICKAVATAR);
    }
  }

  static void handlePermissionResult(SettingActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_PICKAVATAR: {
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.pickAvatar();
        } else {
          // A denial with no rationale to show is treated as never ask again; otherwise the plain
          // denial toast is shown.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_PICKAVATAR)) {
            target.showNeverAskAgain();
          } else {
            target.showAlbumDenied();
          }
        }
        break;
      }
      // Results for other request codes are ignored.
      default:
        break;
    }
  }
}
