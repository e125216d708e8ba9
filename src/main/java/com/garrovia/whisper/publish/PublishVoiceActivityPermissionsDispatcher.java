/*
 * Runs the runtime check for the recording permissions. With RECORD_AUDIO and
 * WRITE_EXTERNAL_STORAGE granted it starts recording directly. Otherwise it requests them under
 * code 0, and the result, passed back through the activity, either starts recording or goes to one
 * of two refusal handlers.
 */
package com.garrovia.whisper.publish;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class PublishVoiceActivityPermissionsDispatcher {
  private static final int REQUEST_RECORDPERMISSIONS = 0;

  private static final String[] PERMISSION_RECORDPERMISSIONS = new String[] {"android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE"};

  static void requestRecordPermissionsWithPermissionCheck(PublishVoiceActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_RECORDPERMISSIONS)) {
      target.startRecording();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_RECORDPERMISSIONS, REQUEST_RECORDPERMISSIONS);
    }
  }

  static void handlePermissionResult(PublishVoiceActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_RECORDPERMISSIONS:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.startRecording();
      } else {
        // After a refusal, a false rationale means the user chose not to be asked again, so the
        // never-ask handler runs. Otherwise it is a plain denial.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_RECORDPERMISSIONS)) {
          target.onRecordPermissionNeverAsk();
        } else {
          target.onRecordPermissionDenied();
        }
      }
      break;
      default:
      break;
    }
  }
}
