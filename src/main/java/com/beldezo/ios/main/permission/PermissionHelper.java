/*
 * Requests one runtime permission at a time and routes the system's answer to caller callbacks,
 * tagged with a PermissionResult telling what the request was for. requestPermission records that
 * tag and asks the hosting Activity with request code 144, but only when the permission is
 * missing. The Activity must forward its onRequestPermissionsResult here, which reports granted or
 * denied. A Builder supplies the context and callbacks.
 */
package com.beldezo.ios.main.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionHelper {

  public interface PermissionCallbacks {
    void onGranted(String[] permissions, PermissionResult permissionResult);

    void onDenied(String[] permissions, PermissionResult permissionResult);
  }

  private final Context context;
  private final PermissionCallbacks callbacks;

  /**
   * Only one pending tag is kept; a second request before the first answer overwrites it, so both
   * answers report the later tag.
   */
  PermissionResult pendingResult;

  private PermissionHelper(Builder builder) {
    this.context = builder.context;
    this.callbacks = builder.callbacks;
  }

  public boolean requestPermission(String permission, PermissionResult permissionResult) {
    boolean granted = true;
    pendingResult = permissionResult;

    int permissionState = ContextCompat.checkSelfPermission(context, permission);
    String[] permissions = new String[1];
    permissions[0] = permission;

    if (permissionState != PackageManager.PERMISSION_GRANTED) {
      // The cast requires the context given to the Builder to be an Activity.
      ActivityCompat.requestPermissions((Activity) context, permissions, 144);
      granted = false;
    }

    // True means already granted, and no callback follows; false means the answer comes later
    // through onRequestPermissionsResult.
    return granted;
  }

  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    if (requestCode == 144) {
      if (allGranted(grantResults)) {
        callbacks.onGranted(permissions, pendingResult);
      } else {
        callbacks.onDenied(permissions, pendingResult);
      }
    }
  }

  private boolean allGranted(int[] grantResults) {
    boolean result = true;
    // An empty result array, which the system delivers when the request is interrupted, counts as
    // denied.
    if (grantResults.length >= 1) {
      for (int grantResult : grantResults) {
        if (grantResult == PackageManager.PERMISSION_DENIED) {
          result = false;
          break;
        }
      }
    } else {
      result = false;
    }
    return result;
  }

  public static class Builder {
    private final Context context;
    private PermissionCallbacks callbacks;

    public Builder(Context context) {
      this.context = context;
    }

    public Builder setCallbacks(PermissionCallbacks callbacks) {
      this.callbacks = callbacks;
      return this;
    }

    public PermissionHelper build() {
      return new PermissionHelper(this);
    }
  }
}
