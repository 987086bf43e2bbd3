/*
 * Starts StartActivity under Robolectric, answers its storage permission request as granted, then
 * draws the decor view into a bitmap and writes it as PNG; the main looper is drained before
 * drawing so that work the activity posted in response is on screen.
 */
package com.obmetra.photo.frame.goodmorningphotoframe;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.obmetra.photo.frame.goodmorningphotoframe.ui.StartActivity;
import com.obmetra.photo.frame.goodmorningphotoframe.util.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric is the app's host. This does the host's part only: it starts StartActivity,
 * grants the storage permission as the user would, and saves what the screen shows to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The shadow grant makes later permission checks pass, while the direct callback below
        // gives the activity the system dialog's answer, one PERMISSION_GRANTED per requested
        // permission.
        shadowOf(activity.getApplication()).grantPermissions(Constant.permissionList);
        int[] granted = new int[Constant.permissionList.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(Constant.REQUEST_EXTERNAL_STORAGE_CODE, Constant.permissionList, granted);
        shadowOf(Looper.getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        // createBitmap throws on a zero width or height, so this needs the decor view already laid
        // out.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and a missing target folder makes this
        // throw FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to target/start.png");
    }
}
