/*
 * Gates the activity's pickImages behind READ_EXTERNAL_STORAGE. pickImagesWithPermission opens the
 * picker at once when the permission is held, otherwise it requests it under REQUEST_PICKIMAGES.
 * handlePermissionResult, called from the activity's onRequestPermissionsResult, then opens the
 * picker on grant or reports the denial.
 */
package com.garrovia.whisper.publish;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class PublishVoiceEditActivityPermissionsDispatcher {
  private static final int REQUEST_PICKIMAGES = 1;

  private static final String[] PERMISSION_PICKIMAGES = new String[] {"android.permission.READ_EXTERNAL_STORAGE"};

  static void pickImagesWithPermission(PublishVoiceEditActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_PICKIMAGES)) {
      target.pickImages();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_PICKIMAGES, REQUEST_PICKIMAGES);
    }
  }

  static void handlePermissionResult(PublishVoiceEditActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_PICKIMAGES:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.pickImages();
        } else {
          // A denial with no rationale to show is treated as "never ask again" and gets its own
          // message.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_PICKIMAGES)) {
            target.onAlbumPermissionNeverAsk();
          } else {
            target.onAlbumPermissionDenied();
          }
        }
        break;
      default:
        break;
    }
  }
}
