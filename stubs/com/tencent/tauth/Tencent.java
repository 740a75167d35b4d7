// Stand-in for the Tencent QQ open SDK's Tencent: keeps whether the user has granted the SDK's privacy permission.
package com.tencent.tauth;

public class Tencent {

    private static boolean permissionGranted;

    public static void setIsPermissionGranted(boolean granted) {
        permissionGranted = granted;
    }
}
