// Stand-in for XXPermissions' Permission constants (com.github.getActivity:XXPermissions), which no registry here serves.
package com.hjq.permissions;

/** The Android permission names the code asks for. */
public final class Permission {

    public static final String CAMERA = "android.permission.CAMERA";
    public static final String RECORD_AUDIO = "android.permission.RECORD_AUDIO";
    public static final String READ_MEDIA_VIDEO = "android.permission.READ_MEDIA_VIDEO";

    /** Not a manifest permission: whether the app may post notifications at all. */
    static final String NOTIFICATION_SERVICE = "android.permission.NOTIFICATION_SERVICE";

    private Permission() {
    }
}
