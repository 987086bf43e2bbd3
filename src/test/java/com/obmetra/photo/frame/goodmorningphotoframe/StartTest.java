/*
 * Tests the start screen, the frame grid and the editor's first frame under Robolectric. The
 * covered steps are the storage-permission flow that gates the paged tabs, double Back to exit,
 * the 2 s ad dialog before the frame list, the banner by connectivity, share and rate intents, and
 * the grid passing its position through Constant.FRAME_POS. Permissions are either granted before
 * the build via start(true) or answered by calling onRequestPermissionsResult directly with
 * Constant's code and list. Timed steps are checked by advancing the paused main looper by exact
 * milliseconds.
 */
package com.obmetra.photo.frame.goodmorningphotoframe;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.obmetra.photo.frame.goodmorningphotoframe.model.Theme;
import com.obmetra.photo.frame.goodmorningphotoframe.ui.ImageMakerActivity;
import com.obmetra.photo.frame.goodmorningphotoframe.ui.ImageThemeActivity;
import com.obmetra.photo.frame.goodmorningphotoframe.ui.StartActivity;
import com.obmetra.photo.frame.goodmorningphotoframe.util.Constant;
import com.obmetra.photo.frame.goodmorningphotoframe.util.DataBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final String pkg = app.getPackageName();

    /**
     * Granting before the build means onCreate already sees the permissions. idle(0) runs posted
     * tasks without moving the clock.
     */
    private StartActivity start(boolean granted) {
        if (granted) shadowOf(app).grantPermissions(Constant.permissionList);
        StartActivity a = Robolectric.buildActivity(StartActivity.class).setup().get();
        idle(0);
        return a;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Gives the same result for every permission, in Constant.permissionList order, to the
     * activity's callback directly. No system dialog is involved.
     */
    private static void answer(StartActivity a, int result) {
        int[] r = new int[Constant.permissionList.length];
        Arrays.fill(r, result);
        a.onRequestPermissionsResult(Constant.REQUEST_EXTERNAL_STORAGE_CODE, Constant.permissionList, r);
        idle(0);
    }

    // Pages only after the grant, tabs tapped in any order, Back twice to leave
    @Test
    public void tabsAfterGrantAndDoubleBack() {
        StartActivity a = start(false);
        ViewPager pager = a.findViewById(R.id.viewPager);
        // Without the grant the pager has no adapter, and a request with
        // REQUEST_EXTERNAL_STORAGE_CODE has been made.
        assertNull(pager.getAdapter());
        assertEquals(Constant.REQUEST_EXTERNAL_STORAGE_CODE, shadowOf(a).getLastRequestedPermission().requestCode);
        // The grant is recorded on the application before the callback is answered.
        shadowOf(app).grantPermissions(Constant.permissionList);
        answer(a, PERMISSION_GRANTED);
        TabLayout tabs = a.findViewById(R.id.tabLayout);
        String[] titles = {"Start", "Creation", "Favourite"};
        assertEquals(3, tabs.getTabCount());
        for (int i = 0; i < 3; i++) assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
        // Tabs go 2, 1, 0, 2 so each change is in a different direction. The 1000 ms lets the
        // pager settle before its current item is read.
        for (int i : new int[]{2, 1, 0, 2}) {
            tabs.getTabAt(i).view.performClick();
            idle(1000);
            assertEquals(i, pager.getCurrentItem());
        }
        a.onBackPressed();
        assertEquals("Please click Back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    // A denial asks again while a rationale is possible, else opens the app's settings
    @Test
    public void denialAsksAgainOrOpensSettings() {
        StartActivity a = start(false);
        ShadowActivity sa = shadowOf(a);
        // Kept so the next check can show a new request was made rather than the old one reread.
        Object first = sa.getLastRequestedPermission();
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        // With a rationale possible, the denial shows the storage-save message, and Yes requests
        // again with the same code.
        pm.setShouldShowRequestPermissionRationale(Constant.permission, true);
        answer(a, PERMISSION_DENIED);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.permission_storage_save), shadowOf(d).getMessage().toString());
        yes(d);
        assertNotSame(first, sa.getLastRequestedPermission());
        assertEquals(Constant.REQUEST_EXTERNAL_STORAGE_CODE, sa.getLastRequestedPermission().requestCode);

        // With no rationale possible, the settings message appears. Yes starts the app-details
        // settings screen for this package for a result, and the pages stay empty.
        pm.setShouldShowRequestPermissionRationale(Constant.permission, false);
        answer(a, PERMISSION_DENIED);
        d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.permission_storage_save_settings), shadowOf(d).getMessage().toString());
        yes(d);
        Intent r = sa.getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, r.getAction());
        assertEquals(Uri.parse("package:" + pkg), r.getData());
        assertNull(((ViewPager) a.findViewById(R.id.viewPager)).getAdapter());
        // Granted on the settings page: back in the app, the pages show.
        shadowOf(app).grantPermissions(Constant.permissionList);
        // The result is CANCELED, yet the pages appear because the permission is now held on
        // return.
        sa.receiveResult(r, Activity.RESULT_CANCELED, null);
        idle(0);
        assertNotNull(((ViewPager) a.findViewById(R.id.viewPager)).getAdapter());
    }

    // Start shows the ad dialog, after 2 s the frame list; banner shown online
    @Test
    public void startOpensThemesThroughAdDialog() {
        StartActivity a = start(true);
        assertEquals(View.VISIBLE, a.findViewById(R.id.mAdView).getVisibility());
        a.findViewById(R.id.layStart).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertNotNull(d.findViewById(R.id.gifView));
        // At 1900 ms nothing has started. At 2000 ms the dialog is gone and ImageThemeActivity is
        // started.
        idle(1900);
        assertNull(shadowOf(a).getNextStartedActivity());
        idle(100);
        assertFalse(d.isShowing());
        assertEquals(ImageThemeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    // Leaving within the 2 s drops the ad step: no dialog left, no frame list
    @Test
    public void leavingDuringAdDialogCancelsIt() {
        shadowOf(app).grantPermissions(Constant.permissionList);
        ActivityController<StartActivity> c = Robolectric.buildActivity(StartActivity.class).setup();
        idle(0);
        c.get().findViewById(R.id.layStart).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // The activity is destroyed before the 2 s timer fires.
        c.pause().stop().destroy();
        idle(2000);
        assertFalse(d.isShowing());
        assertNull(shadowOf(c.get()).getNextStartedActivity());
    }

    // Banner GONE offline
    @Test
    public void bannerGoneOffline() {
        // A null active network counts as offline here.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(View.GONE, start(true).findViewById(R.id.mAdView).getVisibility());
    }

    // Share sends the store link; Rate opens the store app, else the web page
    @Test
    public void shareAndRate() {
        StartActivity a = start(true);
        a.findViewById(R.id.layShare).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(pkg));

        // With checkActivities on, only intents that resolve are started. With just an http/https
        // viewer, Rate opens the web page with id set to the package and starts nothing else. Once
        // a market viewer exists, Rate uses the market URI.
        shadowOf(app).checkActivities(true);
        viewer("browser", "http", "https");
        a.findViewById(R.id.layRate).performClick();
        Uri web = shadowOf(a).getNextStartedActivity().getData();
        assertEquals("play.google.com", web.getHost());
        assertEquals(pkg, web.getQueryParameter("id"));
        assertNull(shadowOf(a).getNextStartedActivity());
        viewer("store", "market");
        a.findViewById(R.id.layRate).performClick();
        assertEquals(Uri.parse("market://details?id=" + pkg), shadowOf(a).getNextStartedActivity().getData());
    }

    private static void yes(AlertDialog d) {
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    /**
     * Registers an activity component named after name, with a VIEW filter in the DEFAULT category
     * for the given schemes, so Rate's intents can resolve to it.
     */
    private void viewer(String name, String... schemes) {
        ComponentName c = new ComponentName(name, name + ".Main");
        IntentFilter f = new IntentFilter(Intent.ACTION_VIEW);
        f.addCategory(Intent.CATEGORY_DEFAULT);
        for (String s : schemes) f.addDataScheme(s);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(c);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(c, f);
    }

    // The frames to pick from; a pick sets FRAME_POS and the editor shows that frame
    @Test
    public void pickedFrameOpensInEditor() {
        ImageThemeActivity t = Robolectric.buildActivity(ImageThemeActivity.class).setup().get();
        GridView grid = t.findViewById(R.id.gridView);
        List<Theme> frames = DataBinder.frameArrayList();
        assertEquals(frames.size(), grid.getAdapter().getCount());
        for (int i = 0; i < frames.size(); i++) {
            ImageView cell = (ImageView) grid.getAdapter().getView(i, null, grid);
            // Each grid cell's drawable comes from its theme's thumb resource, in list order.
            assertEquals(frames.get(i).getThumb(), shadowOf(cell.getDrawable()).getCreatedFromResId());
        }
        int pos = 4;
        // -1 first, so the next assert proves the click wrote the position.
        Constant.FRAME_POS = -1;
        grid.performItemClick(grid.getChildAt(pos), pos, pos);
        assertEquals(pos, Constant.FRAME_POS);
        Intent i = shadowOf(t).getNextStartedActivity();
        assertEquals(ImageMakerActivity.class.getName(), i.getComponent().getClassName());
        // The started intent is used to build the editor, whose frame ImageView comes from the
        // picked theme's frame resource.
        ImageView frame = Robolectric.buildActivity(ImageMakerActivity.class, i).setup().get().findViewById(R.id.imageView);
        assertEquals(frames.get(pos).getFrame(), shadowOf(frame.getDrawable()).getCreatedFromResId());
    }
}
