/*
 * Camera auto-focus callback that only logs, under the "Preview" tag, whether the focus attempt
 * succeeded.
 */
package com.lorsatec.gif;

import android.hardware.Camera;
import android.util.Log;

final class AutoFocusListener implements Camera.AutoFocusCallback {
  final CameraPreview preview;
  
  AutoFocusListener(CameraPreview preview) {
    this.preview = preview;
  }

  public void onAutoFocus(boolean success, Camera camera) {
    Log.v("Preview", "auto focus: " + success);
  }
}
