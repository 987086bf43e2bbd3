/*
 * Drives ImageMakerActivity under Robolectric with native graphics and checks the results:
 * visibility, toasts, started intents and drawn pixels. It simulates clicks, list taps, one- and
 * two-finger touches on the sticker view, and activity results. Every test starts from
 * editor(frame), which sets the static frame position before the activity is built. Most then call
 * photo(), which runs the pick dialog, the gallery result and the crop round trip in crop(), so
 * later steps have an image to work on. Pixel and touch positions are fractions of w, the sticker
 * view's width, read once after the first layout. Each action is followed by idling the main
 * looper so that posted work runs before the assertions.
 */
package com.obmetra.photo.frame.goodmorningphotoframe;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.obmetra.photo.frame.goodmorningphotoframe.color.ColorDataSet;
import com.obmetra.photo.frame.goodmorningphotoframe.photo.PhotoSortrView;
import com.obmetra.photo.frame.goodmorningphotoframe.sticker.DrawableSticker;
import com.obmetra.photo.frame.goodmorningphotoframe.sticker.Sticker;
import com.obmetra.photo.frame.goodmorningphotoframe.sticker.StickerView;
import com.obmetra.photo.frame.goodmorningphotoframe.ui.ImageCutActivity;
import com.obmetra.photo.frame.goodmorningphotoframe.ui.ImageMakerActivity;
import com.obmetra.photo.frame.goodmorningphotoframe.ui.ImageSaveActivity;
import com.obmetra.photo.frame.goodmorningphotoframe.util.Constant;
import com.obmetra.photo.frame.goodmorningphotoframe.util.StorageContentProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import static android.view.MotionEvent.*;
import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The editor: photo, frames, filters, stickers, text and save in ImageMakerActivity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
    /**
     * The activity under test, replaced each time editor() runs. The controller c is kept so a
     * test can later drive pause, stop and destroy.
     */
    private ImageMakerActivity a;
    private ActivityController<ImageMakerActivity> c;
    /**
     * Laid-out width of the sticker view. For example, (w/4, w/2) is a point a quarter of the way
     * in from the left at half the width down.
     */
    private int w;

    /**
     * Constant.FRAME_POS is static and read by the activity, so it must be set before building.
     * setup() runs create through resume, and the idle lets the first layout finish so getWidth()
     * is the laid-out width.
     */
    private void editor(int frame) {
        Constant.FRAME_POS = frame;
        c = Robolectric.buildActivity(ImageMakerActivity.class).setup();
        a = c.get();
        idle();
        w = v(R.id.stickerView).getWidth();
    }

    /**
     * Runs the tasks queued on the paused main looper without advancing the clock. Delayed work
     * such as the 2 s ad step therefore stays pending until a test calls idleFor.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends View> T v(int id) {
        return a.findViewById(id);
    }

    private int vis(int id) {
        return v(id).getVisibility();
    }

    private void click(int id) {
        v(id).performClick();
        idle();
    }

    /**
     * Scrolls first because RecyclerView only binds holders near the visible range.
     * findViewHolderForAdapterPosition gives null for an unbound position, so pos must be a valid
     * adapter position.
     */
    private View cell(int list, int pos) {
        RecyclerView rv = v(list);
        rv.scrollToPosition(pos);
        idle();
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    private void tap(int list, int pos) {
        cell(list, pos).performClick();
        idle();
    }

    /**
     * A single-pointer event whose down time equals its event time, sent straight to the sticker
     * view. There is no idle here, so a run of calls forms one gesture and the caller idles
     * afterwards.
     */
    private void touch(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v(R.id.stickerView).dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    // Two fingers about (x, y): from d0 apart on a level line to d1 apart, turned by deg.
    private void pinch(float x, float y, float d0, float d1, double deg) {
        // Example: pinch(3w/4, w/2, w/2, w/4, 0) gives dx = w/8 and dy = 0. The fingers start at
        // w/2 and w and end at 5w/8 and 7w/8, so the spread halves. With deg = 90, dx is about 0
        // and dy is d1/2, which leaves the fingers one above the other.
        float dx = (float) Math.cos(Math.toRadians(deg)) * d1 / 2, dy = (float) Math.sin(Math.toRadians(deg)) * d1 / 2;
        float[][] from = {{x - d0 / 2, y}, {x + d0 / 2, y}}, to = {{x - dx, y - dy}, {x + dx, y + dy}};
        // The pointer index sits in the action's index bits. Index 1 shifted by
        // ACTION_POINTER_INDEX_SHIFT marks the second finger as the one going down or up.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        // Same order as a real gesture: the first finger goes down, then the second, then one move
        // of both. The second finger goes up while two pointers are still reported, and the last
        // up carries only one.
        fingers(ACTION_DOWN, 1, from);
        fingers(MotionEvent.ACTION_POINTER_DOWN | second, 2, from);
        fingers(ACTION_MOVE, 2, to);
        fingers(MotionEvent.ACTION_POINTER_UP | second, 2, to);
        fingers(ACTION_UP, 1, to);
        idle();
    }

    /**
     * Builds an event with pointer ids 0 to n-1 from the first n rows of at. The trailing obtain
     * arguments are meta state 0, button state 0, x and y precision 1, and zero for device, edge
     * flags, source and flags.
     */
    private void fingers(int action, int n, float[][] at) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = at[i][0];
            coords[i].y = at[i][1];
        }
        long t = SystemClock.uptimeMillis();
        v(R.id.stickerView).dispatchTouchEvent(MotionEvent.obtain(t, t, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /**
     * Down and up at the same point with no move in between. idle() does not advance the clock, so
     * two calls in a row fall within double-tap timing, as used by doubleTap().
     */
    private void tapAt(float x, float y) {
        touch(ACTION_DOWN, x, y);
        touch(ACTION_UP, x, y);
        idle();
    }

    private void doubleTap() {
        tapAt(w / 2f, w / 2f);
        tapAt(w / 2f, w / 2f);
    }

    private int px(float x, float y) {
        return pixel(R.id.stickerView, x, y);
    }

    /**
     * Draws the view's current state into a new ARGB_8888 bitmap of its own size, so on-screen
     * extras such as sticker handles are included. x and y are truncated to ints and must lie
     * inside the view.
     */
    private int pixel(int id, float x, float y) {
        View view = v(id);
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        return b.getPixel((int) x, (int) y);
    }

    private Bitmap res(int id) {
        return BitmapFactory.decodeResource(a.getResources(), id);
    }

    /**
     * Compares the frame ImageView's bitmap pixel for pixel with a freshly decoded resource. It
     * needs the drawable to be a BitmapDrawable, and it holds only if the sizes match.
     */
    private boolean frameIs(int id) {
        return ((BitmapDrawable) ((ImageView) v(R.id.imageView)).getDrawable()).getBitmap().sameAs(res(id));
    }

    /**
     * The category cell's background must be a ColorDrawable. The sticker test expects LTGRAY on
     * the selected category and TRANSPARENT on the others.
     */
    private int menuBg(int pos) {
        return ((ColorDrawable) cell(R.id.recyclerViewStickerMenu, pos).getBackground()).getColor();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * The chooser is the latest AlertDialog after the pick area is clicked. Its items 0 to 2 are
     * Take Photo, Choose From Gallery and Cancel.
     */
    private AlertDialog pickDialog() {
        click(R.id.layPickImage);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Writes a 40x40 PNG of one colour. The stream is closed here so the bytes are complete before
     * the activity reads them.
     */
    private static void png(int colour, OutputStream out) throws Exception {
        Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(colour);
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    // After the ad: ImageCutActivity crops, Done, its result goes back.
    private void crop() {
        // Advancing the clock 2 s lets the ad step pass and the crop start. The crop is expected
        // under request code 4.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(4, crop.requestCode);
        assertEquals(ImageCutActivity.class.getName(), crop.intent.getComponent().getClassName());
        // The crop intent is replayed into a real ImageCutActivity. Done must finish it, and its
        // result code and data are then passed back to the editor.
        ImageCutActivity cut = Robolectric.buildActivity(ImageCutActivity.class, crop.intent).setup().get();
        idle();
        cut.findViewById(R.id.btnDone).performClick();
        assertTrue(cut.isFinishing());
        shadowOf(a).receiveResult(crop.intent, shadowOf(cut).getResultCode(), shadowOf(cut).getResultIntent());
        idle();
    }

    // Gallery route: a blue PNG is picked, copied to the temp file and cropped.
    private void photo() throws Exception {
        // The picked file lives in the cache dir and is returned as a file Uri. The last check
        // requires Constant.IMAGE_PATH to be a byte-for-byte copy of it.
        File f = new File(a.getCacheDir(), "photo.png");
        png(Color.BLUE, new FileOutputStream(f));
        shadowOf(pickDialog()).clickOnItem(1);
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        crop();
        assertArrayEquals(Files.readAllBytes(f.toPath()), Files.readAllBytes(new File(Constant.IMAGE_PATH).toPath()));
    }

    @Test
    public void photoIsPickedCroppedShownAndMoved() throws Exception {
        editor(0);
        AlertDialog dialog = pickDialog();
        assertEquals(Arrays.asList("Take Photo", "Choose From Gallery", "Cancel"), Arrays.asList(shadowOf(dialog).getItems()));
        // Item 2, Cancel, only dismisses the dialog.
        shadowOf(dialog).clickOnItem(2);
        assertFalse(dialog.isShowing());
        // Without the camera permission, Take Photo asks for it with code 102 and starts no
        // capture.
        shadowOf(pickDialog()).clickOnItem(0);
        assertEquals(102, shadowOf(a).getLastRequestedPermission().requestCode);
        assertNotEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(a).getNextStartedActivity().getAction());
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(pickDialog()).clickOnItem(0);
        Intent camera = shadowOf(a).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The capture output is the storage provider's URI. The test writes a green PNG there,
        // then returns RESULT_OK with no data intent.
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(StorageContentProvider.CONTENT_URI, out);
        png(Color.GREEN, a.getContentResolver().openOutputStream(out));
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        crop();
        assertEquals(Color.GREEN, px(w / 4f, w / 2f));

        // A second photo replaces the first. relImage still holds a single PhotoSortrView, and the
        // same point now reads blue.
        photo();
        ViewGroup relImage = v(R.id.relImage);
        assertEquals(1, relImage.getChildCount());
        assertTrue(relImage.getChildAt(0) instanceof PhotoSortrView);
        assertEquals(Color.BLUE, px(w / 4f, w / 2f));
        assertEquals(VISIBLE, vis(R.id.layMenuTab));
        // A tap on the photo hides the menu tabs and shows the save button. The reveal layout's
        // first child brings the menu back, and Close hides it again.
        tapAt(w / 2f, w / 2f);
        assertEquals(GONE, vis(R.id.layMenuTab));
        assertEquals(VISIBLE, vis(R.id.fabSave));
        ((ViewGroup) v(R.id.fab_reveal_layout)).getChildAt(0).performClick();
        assertEquals(VISIBLE, vis(R.id.layMenuTab));
        assertEquals(GONE, vis(R.id.fabSave));
        click(R.id.layClose);
        assertEquals(GONE, vis(R.id.layMenuTab));
        assertEquals(VISIBLE, vis(R.id.fabSave));
        // A drag to the right uncovers the white background.
        touch(ACTION_DOWN, w / 2f, w / 2f);
        // The move goes from w/2 to w, a shift of w/2 to the right. The left quarter turns white
        // while 9w/16 stays blue.
        touch(ACTION_MOVE, w, w / 2f);
        touch(ACTION_UP, w, w / 2f);
        idle();
        assertEquals(Color.WHITE, px(w / 4f, w / 2f));
        assertEquals(Color.BLUE, px(w * 9 / 16f, w / 2f));
        // Pinching in to half size about (3w/4, w/2) moves the photo's left edge to 5w/8.
        pinch(w * 3 / 4f, w / 2f, w / 2f, w / 4f, 0);
        // 9w/16 lies left of the new 5w/8 edge so it reads white, while the pinch centre 3w/4
        // stays blue.
        assertEquals(Color.WHITE, px(w * 9 / 16f, w / 2f));
        assertEquals(Color.BLUE, px(w * 3 / 4f, w / 2f));
        // Leaving within the 2 s of the ad step drops it: no dialog left, no crop started.
        shadowOf(a).clearNextStartedActivities();
        // A repeated camera result starts the ad step again. Its dialog is captured before the
        // activity is torn down.
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        Dialog ad = ShadowDialog.getLatestDialog();
        c.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(ad.isShowing());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void themeTabSwapsTheFrame() {
        // FRAME_POS 3 shows theme4 on opening.
        editor(3);
        assertTrue(frameIs(R.drawable.theme4));
        click(R.id.layTheme);
        assertEquals(VISIBLE, vis(R.id.layFrameTab));
        // The frame tab lists 11 cells. Cell 2 shows theme2, so here the cell position is not
        // offset the way FRAME_POS 3 to theme4 was. Cell 0 closes the tab and leaves the frame as
        // it is.
        assertEquals(11, ((RecyclerView) v(R.id.recyclerViewFrame)).getAdapter().getItemCount());
        tap(R.id.recyclerViewFrame, 2);
        assertTrue(frameIs(R.drawable.theme2));
        tap(R.id.recyclerViewFrame, 0);
        assertEquals(GONE, vis(R.id.layFrameTab));
        assertTrue(frameIs(R.drawable.theme2));
    }

    @Test
    public void magicNeedsAPhotoAndReachesTheGpu() throws Exception {
        editor(0);
        // Before a photo exists, Magic only shows a toast and the filter tab stays hidden.
        click(R.id.layMagic);
        assertEquals("Choose Image First", toast());
        assertEquals(GONE, vis(R.id.layFilterTab));
        photo();
        click(R.id.layMagic);
        assertEquals(VISIBLE, vis(R.id.layFilterTab));
        // Cell 0 closes the filter tab.
        tap(R.id.recyclerViewFilter, 0);
        assertEquals(GONE, vis(R.id.layFilterTab));
        // With GLES 2 declared, the last cell (filter 14) reaches GPUImage's EGL rendering.
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) a.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        click(R.id.layMagic);
        // The cell is bound before the click. Robolectric has no working EGL, so a LinkageError
        // whose stack passes through getBitmapWithFilterApplied shows the tap reached GPUImage's
        // rendering.
        View last = cell(R.id.recyclerViewFilter, 15);
        try {
            last.performClick();
            fail("GPUImage rendered without OpenGL");
        } catch (LinkageError e) {
            assertTrue(Arrays.toString(e.getStackTrace()).contains("GPUImage.getBitmapWithFilterApplied"));
        }
    }

    @Test
    public void stickersAreAddedMovedFlippedAndDeleted() throws Exception {
        editor(0);
        click(R.id.laySticker);
        assertEquals("Choose Image First", toast());
        photo();
        click(R.id.laySticker);
        assertEquals(VISIBLE, vis(R.id.layStickerTab));
        // Category 0 starts highlighted. Tapping category 2 moves the highlight there.
        assertEquals(Color.LTGRAY, menuBg(0));
        tap(R.id.recyclerViewStickerMenu, 2);
        assertEquals(Color.TRANSPARENT, menuBg(0));
        assertEquals(Color.LTGRAY, menuBg(2));
        // Category 2 lists one cell per file in the Love asset folder, and its first thumbnail
        // decodes to the same bitmap as the first file.
        String[] love = a.getAssets().list("Love");
        assertEquals(love.length, ((RecyclerView) v(R.id.recyclerViewSticker)).getAdapter().getItemCount());
        Bitmap thumb = ((BitmapDrawable) ((ImageView) cell(R.id.recyclerViewSticker, 0)).getDrawable()).getBitmap();
        assertTrue(thumb.sameAs(BitmapFactory.decodeStream(a.getAssets().open("Love/" + love[0]))));

        // The listener appends one letter per callback (A added, Z zoom, D drag, F flip, X
        // delete), and seen keeps the added sticker.
        final StringBuilder log = new StringBuilder();
        final Sticker[] seen = new Sticker[1];
        ((StickerView) v(R.id.stickerView)).setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            public void onStickerAdded(Sticker s) { log.append('A'); seen[0] = s; }
            public void onStickerClicked(Sticker s) { }
            public void onStickerDeleted(Sticker s) { log.append('X'); }
            public void onStickerDragFinished(Sticker s) { log.append('D'); }
            public void onStickerZoomFinished(Sticker s) { log.append('Z'); }
            public void onStickerFlipped(Sticker s) { log.append('F'); }
            public void onStickerDoubleTapped(Sticker s) { }
            public void onStickerTouchedDown(Sticker s) { }
        });
        tap(R.id.recyclerViewSticker, 0);
        assertEquals(GONE, vis(R.id.layStickerTab));
        assertTrue(seen[0] instanceof DrawableSticker);
        // The new sticker covers the centre, so the photo's blue is no longer drawn there.
        assertNotEquals(Color.BLUE, px(w / 2f, w / 2f));
        // Two fingers zoom it to twice its size turned a quarter, and back.
        pinch(w / 2f, w / 2f, 40, 80, 90);
        // Mapped points are x,y pairs of the corners. A change of 0 in x and w in y between the
        // first two means that edge now runs vertically and is w long. After the ×2 zoom, it was
        // w/2 before.
        float[] p = seen[0].getMappedPoints();
        assertEquals(0, p[2] - p[0], 1);
        assertEquals(w, p[3] - p[1], 1);
        // The reverse pinch (80 to 40, -90°) restores size and angle and logs the second Z.
        pinch(w / 2f, w / 2f, 80, 40, -90);
        // Drag by 40 px; then the flip and delete icons are found at the moved corners.
        touch(ACTION_DOWN, w / 2f, w / 2f);
        touch(ACTION_MOVE, w / 2f + 40, w / 2f + 40);
        touch(ACTION_UP, w / 2f + 40, w / 2f + 40);
        // The sticker side is w/2 about the centre, so its corners sit at w/4 and 3w/4. After the
        // 40 px drag, the top-right icon flips it and the top-left icon deletes it, giving the log
        // AZZDFX.
        tapAt(w * 3 / 4f + 40, w / 4f + 40);
        assertTrue(seen[0].isFlipped());
        tapAt(w / 4f + 40, w / 4f + 40);
        assertEquals("AZZDFX", log.toString());
        // With the sticker deleted, the photo's blue shows at the moved spot.
        assertEquals(Color.BLUE, px(w / 2f + 40, w / 2f + 40));
    }

    @Test
    public void textStickerIsAddedAndEditedInPlace() throws Exception {
        editor(0);
        click(R.id.layText);
        assertEquals("Choose Image First", toast());
        photo();
        click(R.id.layText);
        assertEquals(VISIBLE, vis(R.id.layTextTab));
        // A font tap with empty text only shows "Please enter text".
        tap(R.id.recyclerViewFont, 2);
        assertEquals("Please enter text", toast());
        int toasts = ShadowToast.shownToastCount();
        click(R.id.layColor);
        assertEquals(VISIBLE, vis(R.id.relColor));
        tap(R.id.recyclerViewColor, 3);
        // A colour tap with empty text shows exactly one more toast.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());

        EditText text = v(R.id.editText);
        text.setText("Hello");
        tap(R.id.recyclerViewColor, 3);
        // Colour cell 3 maps to index 3 of ColorDataSet's colours.
        int colour = new ColorDataSet().getColors()[3];
        assertEquals(colour, text.getCurrentTextColor());
        click(R.id.layFontType);
        Typeface plain = text.getTypeface();
        tap(R.id.recyclerViewFont, 2);
        Typeface font = text.getTypeface();
        assertNotSame(plain, font);
        // Done adds a text sticker and closes the tab.
        click(R.id.layDone);
        assertEquals(GONE, vis(R.id.layTextTab));

        // A double tap on the new sticker opens the tab prefilled from it.
        doubleTap();
        assertEquals(VISIBLE, vis(R.id.layTextTab));
        assertEquals("Hello", text.getText().toString());
        assertEquals(colour, text.getCurrentTextColor());
        assertSame(font, text.getTypeface());
        text.setText("World");
        click(R.id.layDone);
        doubleTap();
        assertEquals("World", text.getText().toString());
        // Back leaves that edit; Text then Done adds a new sticker over it, and deleting that one shows the old.
        a.onBackPressed();
        click(R.id.layText);
        text.setText("New");
        click(R.id.layDone);
        // (w/4, 2w/5) is the top-left delete icon of the newest text sticker. Removing it leaves
        // the World sticker for the next double tap.
        tapAt(w / 4f, w * 2 / 5f);
        doubleTap();
        assertEquals("World", text.getText().toString());
        click(R.id.layDone);
        // Delete it (top-left icon); an empty Done adds nothing, so no sticker is left.
        tapAt(w / 4f, w * 2 / 5f);
        click(R.id.layText);
        click(R.id.layDone);
        doubleTap();
        // With no sticker left, the double tap opens nothing.
        assertEquals(GONE, vis(R.id.layTextTab));
    }

    @Test
    public void saveWritesThePngAndOpensIt() throws Exception {
        editor(0);
        click(R.id.laySaveImage);
        assertEquals("Choose Image First", toast());
        // Back first closes an open frame tab, and only a second Back finishes the activity.
        click(R.id.layTheme);
        a.onBackPressed();
        assertEquals(GONE, vis(R.id.layFrameTab));
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());

        // A fresh editor. The floating save button also needs a photo first.
        editor(0);
        click(R.id.fabSave);
        assertEquals("Choose Image First", toast());
        photo();
        click(R.id.laySticker);
        tap(R.id.recyclerViewSticker, 0);
        // AsyncTask work now waits in this executor until runAll(), so the save's background step
        // runs at a known point.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        // A plain file where the folder goes: nothing is written, so no popup, a message instead.
        File dir = new File(Environment.getExternalStorageDirectory(), a.getString(R.string.app_name));
        // A regular file takes the folder's path.
        assertTrue(dir.createNewFile());
        click(R.id.fabSave);
        background.runAll();
        idle();
        // The latest dialog is no longer showing, and no preview appears.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Image not saved", toast());
        assertTrue(dir.delete());
        click(R.id.fabSave);
        background.runAll();
        idle();
        // Exactly one file, named eight digits, an underscore, six digits, then .png.
        File[] files = dir.listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().matches("\\d{8}_\\d{6}\\.png"));
        Bitmap png = BitmapFactory.decodeFile(files[0].getPath());
        // The saved image is w wide. Its left pixel at w/2 matches the frame's left pixel at
        // mid-height, and the photo's blue shows at (w/2, w/8).
        assertEquals(w, png.getWidth());
        Bitmap frame = res(R.drawable.theme1);
        assertEquals(frame.getPixel(0, frame.getHeight() / 2), png.getPixel(0, w / 2));
        assertEquals(Color.BLUE, png.getPixel(w / 2, w / 8));
        // The selected sticker's delete icon shows on screen, not in the PNG.
        assertEquals(Color.DKGRAY, pixel(R.id.layCapture, w / 4f - 8, w / 4f));
        assertNotEquals(Color.DKGRAY, png.getPixel(w / 4 - 8, w / 4));

        // After a good save, a popup shows the image. Its save button leads, after 2 s, to
        // ImageSaveActivity with IMAGE_PATH set to the file, and the editor finishes.
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertNotNull(((ImageView) popup.findViewById(R.id.imageView)).getDrawable());
        popup.findViewById(R.id.btn_save).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(ImageSaveActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(files[0].getAbsolutePath(), Constant.IMAGE_PATH);
        assertTrue(a.isFinishing());
    }
}
