/*
 * Tags that tell the permission callbacks what a request was for.
 */
package com.beldezo.ios.main.permission;

public enum PermissionResult {
  WALLPAPER, CAMERA, LOCATION, SMS
}
