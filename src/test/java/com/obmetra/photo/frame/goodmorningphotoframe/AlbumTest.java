/*
 * Robolectric tests for the saved picture screen and for StartActivity's Creation and Favourite
 * tabs, run against real PNG files written under the emulated external storage. A test media
 * provider lists those files, and permissions are granted up front. Each action is followed by a
 * one-second run of the main looper, so posted work finishes before the checks. Native graphics
 * mode makes bitmap encoding and decoding real, which the size and byte checks depend on.
 */
package com.obmetra.photo.frame.goodmorningphotoframe;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.obmetra.photo.frame.goodmorningphotoframe.ui.ImageSaveActivity;
import com.obmetra.photo.frame.goodmorningphotoframe.ui.StartActivity;
import com.obmetra.photo.frame.goodmorningphotoframe.util.Constant;
import com.obmetra.photo.frame.goodmorningphotoframe.util.DBHelper;
import com.obmetra.photo.frame.goodmorningphotoframe.util.ImageData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The saved picture screen, the Creation tab and the Favourite tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumTest {

    /** The host's media store: lists files under <external storage>/<bucket given as selection arg>/. */
    public static class Media extends ContentProvider {
        public boolean onCreate() { return true; }
        /**
         * Only the first selection argument, the folder name, is used; the selection string, URI
         * and sort order are ignored.
         */
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(p);
            File[] dirs = Environment.getExternalStorageDirectory().listFiles();
            for (File d : dirs) {
                if (!d.isDirectory() || !d.getName().equals(a[0])) continue;
                File[] fs = d.listFiles();
                // Sorted so a.png comes before b.png, which is the grid order the tests click by
                // index.
                Arrays.sort(fs);
                for (File f : fs) {
                    // The id is the row count before the add, so rows get 0, 1, 2 and so on.
                    c.newRow().add("_id", c.getCount()).add("bucket_display_name", d.getName())
                            .add("_display_name", f.getName()).add("_data", f.getPath());
                }
            }
            return c;
        }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Folder named after the app; pictures here are the ones the Creation tab should list, while
     * those under Other must not appear.
     */
    private final String album = app.getString(R.string.app_name);

    /**
     * Writes a 12 by 9 PNG into the given folder of external storage and returns the file.
     */
    private File png(String dir, String name) throws Exception {
        File d = new File(Environment.getExternalStorageDirectory(), dir);
        d.mkdirs();
        File f = new File(d, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(12, 9, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    private static void idle() {
        // One second of main-looper time, so delayed work runs as well as posted work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private StartActivity start() {
        // Grants the app's permission list and registers the test media provider before the
        // activity is built.
        shadowOf(app).grantPermissions(Constant.permissionList);
        // Registered under the media authority, so queries to media-store URIs reach this
        // provider.
        Robolectric.setupContentProvider(Media.class, "media");
        StartActivity a = Robolectric.buildActivity(StartActivity.class).setup().get();
        idle();
        return a;
    }

    private static void tab(StartActivity a, int i) {
        ((TabLayout) a.findViewById(R.id.tabLayout)).getTabAt(i).view.performClick();
        idle();
    }

    private static void click(StartActivity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /**
     * Checks the latest dialog's message, presses the given button and lets the result settle.
     */
    private static AlertDialog answer(String message, int button) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(d).getMessage().toString());
        d.getButton(button).performClick();
        idle();
        return d;
    }

    /**
     * Registers a package with the shadow package manager so lookups for it succeed.
     */
    private void install(String pkg) {
        PackageInfo p = new PackageInfo();
        p.packageName = pkg;
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(p);
    }

    private static int visibility(StartActivity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    // The saved picture is shown and shared as a content URI for that file.
    @Test
    public void saveScreenShowsAndSharesPicture() throws Exception {
        File f = png(album, "s.png");
        Constant.IMAGE_PATH = f.getPath();
        ImageSaveActivity a = Robolectric.buildActivity(ImageSaveActivity.class).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.imgSave)).getDrawable()).getBitmap();
        // A width of 12 shows the file was decoded at full size.
        assertEquals(12, shown.getWidth());
        a.findViewById(R.id.btnShare).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri u = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", u.getScheme());
        try (InputStream in = a.getContentResolver().openInputStream(u)) {
            // Reading through the resolver yields as many bytes as the file holds.
            assertEquals(f.length(), in.available());
        }
    }

    // Grid of the album bucket only, single view, shares, delete with confirmation, back.
    @Test
    public void creationTabOpensSharesAndDeletesPicture() throws Exception {
        // The file in another folder checks that only the album bucket is listed.
        File first = png(album, "a.png"), second = png(album, "b.png"), other = png("Other", "c.png");
        StartActivity a = start();
        tab(a, 1);
        RecyclerView grid = a.findViewById(R.id.recyclerView);
        assertEquals(2, grid.getChildCount());
        assertEquals(View.GONE, visibility(a, R.id.noImage));
        // The bottom bar stays hidden until one picture is open.
        assertEquals(View.GONE, visibility(a, R.id.layBottom));
        grid.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, visibility(a, R.id.layBottom));
        assertEquals("a.png", ((TextView) a.findViewById(R.id.txtTitle)).getText().toString());

        // With none of the target apps installed, each button only shows a toast.
        click(a, R.id.instagram_btn);
        assertEquals("Instagram is not installed in device.", ShadowToast.getTextOfLatestToast());
        click(a, R.id.fb_btn);
        assertEquals("Facebook is not installed in device.", ShadowToast.getTextOfLatestToast());
        // Activity resolution is enforced for this click alone, then turned off so later started
        // intents are recorded without a matching activity.
        shadowOf(app).checkActivities(true);
        click(a, R.id.whatsapp_btn);
        assertEquals("WhatsApp is not installed in device.", ShadowToast.getTextOfLatestToast());
        shadowOf(app).checkActivities(false);
        install("com.instagram.android");
        install("com.facebook.katana");
        // Once the apps are installed, each button sends the open picture as a file URI to that
        // package.
        for (String pkg : new String[]{"com.instagram.android", "com.facebook.katana"}) {
            click(a, pkg.contains("insta") ? R.id.instagram_btn : R.id.fb_btn);
            Intent i = shadowOf(a).getNextStartedActivity();
            assertEquals(pkg, i.getPackage());
            assertEquals(Uri.fromFile(first), i.getParcelableExtra(Intent.EXTRA_STREAM));
        }
        click(a, R.id.sharebtn);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(first), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // Cancelling keeps the file and the open view; confirming deletes only the open picture,
        // closes the view and shrinks the grid.
        click(a, R.id.layDelete);
        answer("Are you sure to delete?", DialogInterface.BUTTON_NEGATIVE);
        assertTrue(first.exists());
        assertEquals(View.VISIBLE, visibility(a, R.id.layBottom));
        click(a, R.id.layDelete);
        answer("Are you sure to delete?", DialogInterface.BUTTON_POSITIVE);
        assertFalse(first.exists());
        assertTrue(second.exists() && other.exists());
        assertEquals(View.GONE, visibility(a, R.id.layBottom));
        assertEquals(1, grid.getChildCount());

        // The remaining picture is now first in the grid.
        grid.getChildAt(0).performClick();
        assertEquals("b.png", ((TextView) a.findViewById(R.id.txtTitle)).getText().toString());
        // Back closes the single view and restores the grid title.
        click(a, R.id.layBack);
        assertEquals(View.GONE, visibility(a, R.id.layBottom));
        assertEquals("Album", ((TextView) a.findViewById(R.id.txtTitle)).getText().toString());
    }

    // Delete with no picture open empties the folder; the emptied album shows "no image"; tabs in any order.
    @Test
    public void creationTabDeletesAllAndTabsSwitchInAnyOrder() throws Exception {
        File mine = png(album, "a.png"), other = png("Other", "c.png");
        StartActivity a = start();
        // Visiting the Favourite tab first checks that the Creation tab loads whichever tab came
        // before it.
        tab(a, 2);
        tab(a, 1);
        assertEquals(View.GONE, visibility(a, R.id.noImage));
        // With no picture open, delete asks about all images and removes only the album folder's
        // files.
        click(a, R.id.layDelete);
        answer("Are you sure to delete all images?", DialogInterface.BUTTON_POSITIVE);
        assertFalse(mine.exists());
        assertTrue(other.exists());
        assertEquals(View.VISIBLE, visibility(a, R.id.noImage));
        assertEquals(0, ((RecyclerView) a.findViewById(R.id.recyclerView)).getChildCount());
        // Switches through every tab pair in both directions; the empty state must survive all of
        // them.
        for (int i : new int[]{0, 2, 0, 1, 2, 1}) {
            tab(a, i);
        }
        assertEquals(View.VISIBLE, visibility(a, R.id.noImage));
        // The delete control is hidden but keeps its space.
        assertEquals(View.INVISIBLE, visibility(a, R.id.layDelete));
    }

    // Favourite (stored once), shown on the Favourite tab, then removed.
    @Test
    public void favouriteIsStoredShownAndRemoved() throws Exception {
        File f = png(album, "a.png");
        StartActivity a = start();
        tab(a, 2);
        GridView favs = a.findViewById(R.id.gridView);
        // The empty view shows before any favourite exists.
        assertEquals(View.VISIBLE, visibility(a, android.R.id.empty));
        tab(a, 1);
        ((RecyclerView) a.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        click(a, R.id.layFav);
        // Pressed twice, yet exactly one row must be stored.
        click(a, R.id.layFav);
        assertEquals("Added to favourite", ShadowToast.getTextOfLatestToast());
        // A new helper reads what was written to the database.
        List<ImageData> rows = new DBHelper(a).getAllImages();
        assertEquals(1, rows.size());
        assertEquals(f.getPath(), rows.get(0).getPath());
        assertTrue(rows.get(0).getBytes().length > 0);

        tab(a, 2);
        assertEquals(View.GONE, visibility(a, android.R.id.empty));
        assertEquals(1, favs.getChildCount());
        // Removal is triggered from inside the grid cell, then the looper is run by hand.
        favs.getChildAt(0).findViewById(R.id.imgRemove).performClick();
        idle();
        assertTrue(new DBHelper(a).getAllImages().isEmpty());
        // The adapter itself is emptied, not just the database.
        assertEquals(0, favs.getAdapter().getCount());
        assertEquals(View.VISIBLE, visibility(a, android.R.id.empty));
    }
}
