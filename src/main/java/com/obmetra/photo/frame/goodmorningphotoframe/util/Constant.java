/*
 * Collects request codes, the temporary photo file name and the permission lists, beside mutable
 * static fields that any class may read or overwrite as shared state.
 */
package com.obmetra.photo.frame.goodmorningphotoframe.util;

import android.graphics.Bitmap;

public class Constant {

    public static String IMAGE_PATH = "";
    public static String IMAGE_LIST;

    public static Bitmap RESULT_BITMAP;
    public static int TOUCH, FRAME_POS, IMAGE_POS;

    public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
    public static final int REQUEST_CODE_GALLERY = 0x2;
    public static final int REQUEST_CODE_TAKE_PICTURE = 0x3;
    public static final int REQUEST_CODE_CROP_IMAGE = 0x4;
    public static final int REQUEST_EXTERNAL_STORAGE_CODE = 102;
    public static String permission = "android.permission.WRITE_EXTERNAL_STORAGE";
    /**
     * The write permission comes first, which is the entry StartActivity reads from the grant
     * results.
     */
    public static String[] permissionList = {permission, "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.CAMERA"};

    public static final int DAYS_UNTIL_PROMPT = 0;
    public static final int LAUNCHES_UNTIL_PROMPT = 0;

}
