/*
 * Runs the photo-frame editor. The user picks or shoots a photo, which is cropped in another
 * screen and then shown in a PhotoSortrView under a chosen frame. GPU filters, image stickers and
 * text stickers are layered on top, and layCapture is finally rendered to a timestamped PNG. Click
 * listeners and adapter callbacks share state through fields: bitmap gates every edit option,
 * originalBitmap is the unfiltered source for filters, and textValue with textStickerEdit switch
 * the text panel between adding and editing. Static fields on Constant carry data between screens
 * and the reveal layout, and a loaded interstitial ad is shown before the crop and before leaving
 * for the saved-image screen.
 */
package com.obmetra.photo.frame.goodmorningphotoframe.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.obmetra.photo.frame.goodmorningphotoframe.R;
import com.obmetra.photo.frame.goodmorningphotoframe.adapter.FontStyleAdapter;
import com.obmetra.photo.frame.goodmorningphotoframe.adapter.MagicAdapter;
import com.obmetra.photo.frame.goodmorningphotoframe.adapter.PickColorAdapter;
import com.obmetra.photo.frame.goodmorningphotoframe.adapter.StickerListAdapter;
import com.obmetra.photo.frame.goodmorningphotoframe.adapter.StickerThumbAdapter;
import com.obmetra.photo.frame.goodmorningphotoframe.adapter.ThemeAdapter;
import com.obmetra.photo.frame.goodmorningphotoframe.color.ColorDataSet;
import com.obmetra.photo.frame.goodmorningphotoframe.fabreveal.FABRevealLayout;
import com.obmetra.photo.frame.goodmorningphotoframe.fabreveal.OnRevealChangeListener;
import com.obmetra.photo.frame.goodmorningphotoframe.photo.PhotoSortrView;
import com.obmetra.photo.frame.goodmorningphotoframe.sticker.DrawableSticker;
import com.obmetra.photo.frame.goodmorningphotoframe.sticker.Sticker;
import com.obmetra.photo.frame.goodmorningphotoframe.sticker.StickerView;
import com.obmetra.photo.frame.goodmorningphotoframe.sticker.TextSticker;
import com.obmetra.photo.frame.goodmorningphotoframe.util.Constant;
import com.obmetra.photo.frame.goodmorningphotoframe.util.DataBinder;
import com.obmetra.photo.frame.goodmorningphotoframe.util.RateShare;
import com.obmetra.photo.frame.goodmorningphotoframe.util.StorageContentProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import jp.co.cyberagent.android.gpuimage.GPUImage;

import lal.adhish.gifprogressbar.GifView;

/**
 * Editor screen that combines a cropped photo with a frame, GPU filters, image stickers and text
 * stickers, then saves the captured layout as a PNG. The photo is picked or shot, copied to
 * mFileTemp, cropped in ImageCutActivity and returned through Constant.RESULT_BITMAP. Request
 * codes: Constant.REQUEST_CODE_GALLERY, REQUEST_CODE_TAKE_PICTURE, REQUEST_CODE_CROP_IMAGE.
 */
public class ImageMakerActivity extends AppCompatActivity implements View.OnClickListener, ThemeAdapter.FrameCallback, MagicAdapter.FilterCallback,
        FontStyleAdapter.FontCallback, StickerThumbAdapter.StickerCallback,
        StickerListAdapter.StickerMenuCallback, PickColorAdapter.ColorCallback {

    Activity activity = this;
    LinearLayout layMagic, layTheme, layPickImage, laySaveImage, laySticker, layColor,
            layDone, layClose, layText, layFrameTab, layFilterTab, layStickerTab, layTextTab, layFontType, layMenuTab;
    FloatingActionButton fabSave;
    ImageView imageView, imgRate;
    FABRevealLayout fabRevealLayout;
    RecyclerView recyclerViewFrame, recyclerViewFilter, recyclerViewSticker, recyclerViewStickerMenu,
            recyclerViewFont, recyclerViewColor;
    Bitmap bitmap = null;
    Bitmap originalBitmap;
    MagicAdapter magicAdapter;
    FontStyleAdapter fontStyleAdapter;
    PhotoSortrView photoSortrView;
    RelativeLayout layCapture, relImage, relBorder, relColor;
    StickerView stickerView;
    File mFileTemp;
    AdView mAdView;
    AlertDialog adAlertDialog;
    Handler handler = new Handler();
    StickerListAdapter stickerListAdapter;
    StickerThumbAdapter stickerThumbAdapter;
    ArrayList<Bitmap> arrayList = new ArrayList<Bitmap>();
    PickColorAdapter colorfulAdapter;
    EditText editText;
    TextSticker textSticker, textStickerEdit;
    ThemeAdapter themeAdapter;
    InterstitialAd mInterstitialAd;

    Typeface typefaceText = null;
    int colorText = 0;
    int clickOpt;
    int textValue = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_maker);

        // Views must be bound before initView and clickEvent use them; loadBannerAd looks up its
        // own view.
        bindControl();

        initView();

        clickEvent();

        loadBannerAd();

        // mInterstitialAd must exist before startCropImage or the share button call isLoaded on
        // it, so it is created here rather than lazily.
        loadInterstitialAd();

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
    }

    /**
     * Wires the listeners that do not go through onClick: rating, save, photo picking, the sticker
     * canvas and the buttons of the text panel.
     */
    private void clickEvent() {

        // The animation list must be set as the background before getBackground can be cast to
        // AnimationDrawable and started.
        imgRate.setBackgroundResource(R.drawable.xml_anim_rate);
        final AnimationDrawable frameAnimation = (AnimationDrawable) imgRate.getBackground();
        frameAnimation.start();

        imgRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RateShare.rateApp(activity);
            }
        });

        fabSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Option 3 of checkImage starts the save task, but only when a photo has been
                // loaded.
                checkImage(3);
            }
        });

        layPickImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage();
            }
        });

        laySaveImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkImage(3);
            }
        });

        // Only double taps are handled; they reopen the text panel in edit mode when the tapped
        // sticker is a TextSticker.
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(Sticker sticker) {

            }

            @Override
            public void onStickerClicked(Sticker sticker) {

            }

            @Override
            public void onStickerDeleted(Sticker sticker) {

            }

            @Override
            public void onStickerDragFinished(Sticker sticker) {

            }

            @Override
            public void onStickerZoomFinished(Sticker sticker) {

            }

            @Override
            public void onStickerFlipped(Sticker sticker) {
            }

            @Override
            public void onStickerDoubleTapped(Sticker sticker) {
                if (sticker instanceof TextSticker) {
                    // textValue 1 tells the Done button to update this sticker instead of adding a
                    // new one.
                    textValue = 1;
                    textStickerEdit = (TextSticker) sticker;
                    layTextTab.setVisibility(View.VISIBLE);
                    recyclerViewFont.setVisibility(View.VISIBLE);
                    relColor.setVisibility(View.GONE);

                    // Color, text and font are copied from the sticker into the panel state, so
                    // Done writes them back unchanged unless the user edits them.
                    colorText = textStickerEdit.getTextColor();
                    String text = textStickerEdit.getText();
                    typefaceText = textStickerEdit.getTypeface();

                    editText.setTextColor(colorText);
                    editText.setText(text);
                    // The cursor goes after the last character; for text "Hi" the selection index
                    // is 2.
                    editText.setSelection(text.length());
                    editText.setTypeface(typefaceText);
                }
            }

            @Override
            public void onStickerTouchedDown(Sticker sticker) {
            }
        });

        layDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Empty text adds or changes nothing, but the keyboard and panel are still closed
                // below.
                if (!editText.getText().toString().equals("")) {

                    // Add mode builds a fresh sticker; edit mode changes the double-tapped
                    // instance, which replace then hands back to the StickerView.
                    if (textValue == 0) {
                        textSticker = new TextSticker(activity);
                    } else {
                        textSticker = textStickerEdit;
                    }

                    textSticker.setDrawable(ContextCompat.getDrawable(activity, R.drawable.xml_sticker_background));
                    textSticker.setText(editText.getText().toString());
                    textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);

                    // typefaceText null means no font was chosen in this session, so the sticker
                    // keeps the font it already has.
                    if (typefaceText != null)
                        textSticker.setTypeface(typefaceText);

                    // colorText 0 means no color was picked, so black is used; a picked color
                    // whose int value is 0 also ends up black.
                    if (colorText != 0) {
                        textSticker.setTextColor(colorText);
                    } else {
                        textSticker.setTextColor(Color.BLACK);
                    }

                    // Sizing runs after text, alignment, font and color are set, so it works on
                    // the final content.
                    textSticker.resizeText();

                    if (textValue == 0) {
                        // In add mode textValue is already 0; in edit mode it is reset after
                        // replace so the next Done adds a new sticker.
                        stickerView.addSticker(textSticker);
                    } else {
                        stickerView.replace(textStickerEdit);
                        textValue = 0;
                    }

                }

                hideKeyboard();
                layTextTab.setVisibility(View.GONE);
            }
        });

        // The font list and the color grid share one area; showing one hides the other and the
        // keyboard.
        layFontType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                recyclerViewFont.setVisibility(View.VISIBLE);

                relColor.setVisibility(View.GONE);
            }
        });

        layColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                relColor.setVisibility(View.VISIBLE);
                recyclerViewFont.setVisibility(View.GONE);
            }
        });

        // Stickers need a loaded photo; clickOpt 0 records the sticker panel as the last tool
        // opened.
        laySticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bitmap != null) {
                    clickOpt = 0;
                    layStickerTab.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(activity, "Choose Image First", Toast.LENGTH_SHORT).show();
                }
            }
        });

        layText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the text panel resets it to add mode: empty text, black, default font,
                // no stored color or font, and textValue 0.
                if (bitmap != null) {
                    clickOpt = 1;
                    layTextTab.setVisibility(View.VISIBLE);
                    editText.setText("");
                    editText.setTextColor(Color.BLACK);
                    editText.setTypeface(null, Typeface.NORMAL);

                    typefaceText = null;
                    colorText = 0;
                    textValue = 0;

                    recyclerViewFont.setVisibility(View.VISIBLE);

                    relColor.setVisibility(View.GONE);
                    // showKeyboard posts its work, so the panel is already made visible when the
                    // keyboard is requested.
                    showKeyboard();
                } else {
                    Toast.makeText(activity, "Choose Image First", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    private void initView() {
        // The starting frame is the list entry at Constant.FRAME_POS, taken without the offset
        // that FrameClick applies.
        imageView.setImageResource(DataBinder.frameArrayList().get(Constant.FRAME_POS).getFrame());
        configureReveal(fabRevealLayout);
        // The secondary view shows first; its listener keeps TOUCH at 0 and fabSave hidden until
        // layClose or revealLayout switches to the main view.
        fabRevealLayout.revealSecondaryView();
        fabSave.setVisibility(View.GONE);
        Constant.TOUCH = 0;

        // The temp photo lives on external storage when it is mounted and in the app's files
        // directory otherwise; openCamera chooses its output target with the same test.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            mFileTemp = new File(Environment.getExternalStorageDirectory(), Constant.TEMP_PHOTO_FILE_NAME);
        } else {
            mFileTemp = new File(getFilesDir(), Constant.TEMP_PHOTO_FILE_NAME);
        }

        // All four tool tabs start hidden; onBackPressed closes whichever is open, one per press.
        layFilterTab.setVisibility(View.GONE);
        layStickerTab.setVisibility(View.GONE);
        layTextTab.setVisibility(View.GONE);
        layFrameTab.setVisibility(View.GONE);

        stickerView.setBackgroundColor(Color.WHITE);
        // Stickers start editable; the save task locks them during capture and unlocks them
        // afterwards.
        stickerView.setLocked(false);
        stickerView.setConstrained(true);
    }

    /**
     * Finds the views and sets up each tool's RecyclerView with its layout manager and adapter,
     * fed from DataBinder lists.
     */
    private void bindControl() {
        imageView = findViewById(R.id.imageView);
        imgRate = findViewById(R.id.imgRate);

        relImage = findViewById(R.id.relImage);
        layCapture = findViewById(R.id.layCapture);

        fabRevealLayout = findViewById(R.id.fab_reveal_layout);

        layClose = findViewById(R.id.layClose);
        layPickImage = findViewById(R.id.layPickImage);
        layTheme = findViewById(R.id.layTheme);
        laySaveImage = findViewById(R.id.laySaveImage);
        layMagic = findViewById(R.id.layMagic);
        laySticker = findViewById(R.id.laySticker);
        layText = findViewById(R.id.layText);
        layMenuTab = findViewById(R.id.layMenuTab);

        fabSave = findViewById(R.id.fabSave);
        relBorder = findViewById(R.id.border);

        // These three buttons go through onClick and callMethod instead of their own listeners.
        layClose.setOnClickListener(this);
        layTheme.setOnClickListener(this);
        layMagic.setOnClickListener(this);

        //For Frame
        layFrameTab = findViewById(R.id.layFrameTab);
        recyclerViewFrame = findViewById(R.id.recyclerViewFrame);
        recyclerViewFrame.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        themeAdapter = new ThemeAdapter(activity, DataBinder.frameArrayList());
        recyclerViewFrame.setAdapter(themeAdapter);

        //For Filter
        layFilterTab = findViewById(R.id.layFilterTab);
        recyclerViewFilter = findViewById(R.id.recyclerViewFilter);
        recyclerViewFilter.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        magicAdapter = new MagicAdapter(activity, DataBinder.filterArrayList(activity));
        recyclerViewFilter.setAdapter(magicAdapter);

        //For Sticker
        layStickerTab = findViewById(R.id.layStickerTab);
        stickerView = findViewById(R.id.stickerView);
        recyclerViewStickerMenu = findViewById(R.id.recyclerViewStickerMenu);
        recyclerViewStickerMenu.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        stickerListAdapter = new StickerListAdapter(activity, DataBinder.stickerMenuArrayList());
        recyclerViewStickerMenu.setAdapter(stickerListAdapter);

        recyclerViewSticker = findViewById(R.id.recyclerViewSticker);
        recyclerViewSticker.setLayoutManager(new GridLayoutManager(activity, 4));

        // The sticker grid starts with the first category's bitmaps; stickerMenu swaps in another
        // category's list when one is chosen.
        arrayList.clear();
        arrayList = DataBinder.bitmapArrayList(activity, DataBinder.stickerMenuArrayList().get(0).getName());
        stickerThumbAdapter = new StickerThumbAdapter(activity, arrayList);
        recyclerViewSticker.setAdapter(stickerThumbAdapter);

        //For Text
        relColor = findViewById(R.id.relColor);
        layTextTab = findViewById(R.id.layTextTab);
        editText = findViewById(R.id.editText);
        layFontType = findViewById(R.id.layFontType);
        layColor = findViewById(R.id.layColor);
        layDone = findViewById(R.id.layDone);
        recyclerViewFont = findViewById(R.id.recyclerViewFont);
        recyclerViewFont.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        fontStyleAdapter = new FontStyleAdapter(activity, DataBinder.fontArrayList());
        recyclerViewFont.setAdapter(fontStyleAdapter);

        recyclerViewColor = findViewById(R.id.recyclerViewColor);
        // Colors are laid out ten per row.
        recyclerViewColor.setLayoutManager(new GridLayoutManager(activity, 10));
        colorfulAdapter = new PickColorAdapter(activity, new ColorDataSet());
        recyclerViewColor.setAdapter(colorfulAdapter);
    }

    /**
     * Opens the camera only when the permission is already granted; otherwise it requests it with
     * code 102 and returns without opening anything.
     */
    public void checkPermissionAndRun() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 102);
            return;
        }
        openCamera();
    }

    private void configureReveal(FABRevealLayout view) {
        view.setOnRevealChangeListener(new OnRevealChangeListener() {
            @Override
            public void onMainViewAppeared(FABRevealLayout fabRevealLayout, View view) {

            }

            // Each time the secondary view returns, TOUCH goes back to 0 and the save button is
            // hidden, so revealLayout can switch to the main view again.
            @Override
            public void onSecondaryViewAppeared(FABRevealLayout fabRevealLayout, View view) {
                Constant.TOUCH = 0;
                fabSave.setVisibility(View.GONE);
            }

        });
    }

    @Override
    public void onClick(View v) {
        callMethod(v);
    }

    /**
     * layClose shows the main view and the save button, layTheme opens the frame tab without a
     * photo check, and layMagic opens the filter tab only with a photo.
     */
    private void callMethod(View view) {

        switch (view.getId()) {

            case R.id.layClose:

                fabRevealLayout.revealMainView();
                Constant.TOUCH = 1;
                fabSave.setVisibility(View.VISIBLE);
                break;

            case R.id.layTheme:

                layFrameTab.setVisibility(View.VISIBLE);
                break;

            case R.id.layMagic:

                checkImage(0);
                break;

        }
    }

    /**
     * Gates an action on a loaded photo: opt 0 opens the filter tab, opt 3 runs the save task, and
     * any other value does nothing.
     */
    private void checkImage(int opt) {
        if (bitmap != null) {
            switch (opt) {
                case 0:
                    layFilterTab.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    new AsyncTaskRunner().execute();
                    break;
            }
        } else {
            Toast.makeText(activity, "Choose Image First", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the PNG that the save task just wrote, through the path it stored in
     * Constant.IMAGE_PATH; the button leads to ImageSaveActivity and closes this editor.
     */
    private void openPopup() {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_save_image);
        dialog.setCancelable(true);

        ImageView imageView = dialog.findViewById(R.id.imageView);
        Button btnShare = dialog.findViewById(R.id.btn_save);

        imageView.setImageURI(Uri.parse(Constant.IMAGE_PATH));

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

                // With an ad ready, a placeholder dialog shows for 2000 ms, then the ad;
                // navigation waits for the ad to close, and a new ad is requested at that point.
                if (mInterstitialAd.isLoaded()) {

                    showAdDialog();

                    handler.postDelayed(new Runnable() {
                        public void run() {
                            adAlertDialog.dismiss();

                            mInterstitialAd.setAdListener(new AdListener() {
                                public void onAdClosed() {
                                    super.onAdClosed();
                                    loadInterstitialAd();
                                    startActivity(new Intent(getApplicationContext(), ImageSaveActivity.class));
                                    finish();
                                }
                            });

                            mInterstitialAd.show();
                        }
                    }, 2000);
                } else {
                    startActivity(new Intent(getApplicationContext(), ImageSaveActivity.class));
                    finish();
                }
            }

        });

        dialog.show();
    }

    private void selectImage() {
        final CharSequence[] options = {"Take Photo", "Choose From Gallery", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Select Option");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Items are matched by their label text, so a label changed in options must be
                // changed in these checks too.
                if (options[item].equals("Take Photo")) {
                    dialog.dismiss();
                    checkPermissionAndRun();

                } else if (options[item].equals("Choose From Gallery")) {
                    dialog.dismiss();
                    openGallery();

                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Result arrives in onActivityResult with Constant.REQUEST_CODE_GALLERY.
     */
    private void openGallery() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent, Constant.REQUEST_CODE_GALLERY);
    }

    private void openCamera() {
        Intent intentPicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            // The camera writes the photo directly to mFileTemp when storage is mounted, otherwise
            // to StorageContentProvider's Uri, so the result intent needs no data.
            intentPicture.putExtra(MediaStore.EXTRA_OUTPUT,
                    Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? Uri.fromFile(mFileTemp)
                            : StorageContentProvider.CONTENT_URI);
            startActivityForResult(intentPicture, Constant.REQUEST_CODE_TAKE_PICTURE);
        } catch (ActivityNotFoundException e) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for all three request codes.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {

                // camera
                case Constant.REQUEST_CODE_TAKE_PICTURE:
                    // The shot is already in place through EXTRA_OUTPUT, so only the crop is left.
                    startCropImage();

                    break;

                // gallery
                case Constant.REQUEST_CODE_GALLERY:
                    // Copies the picked image into mFileTemp so the crop step reads the same
                    // path for gallery and camera photos. A failure skips the crop with a message.
                    try (InputStream inputStream = getContentResolver().openInputStream(data.getData());
                         FileOutputStream fileOutputStream = new FileOutputStream(mFileTemp)) {
                        copyStream(inputStream, fileOutputStream);
                        startCropImage();


                    } catch (Exception e) {
                        Toast.makeText(activity, "Image not loaded", Toast.LENGTH_SHORT).show();
                    }
                    break;

                // crop
                case Constant.REQUEST_CODE_CROP_IMAGE:

                    // Both fields start as the same crop; filters read originalBitmap and replace
                    // only bitmap, so the unfiltered photo survives every filter choice.
                    bitmap = Constant.RESULT_BITMAP;
                    originalBitmap = Constant.RESULT_BITMAP;

                    // Any earlier PhotoSortrView is removed, so only the newly cropped photo is
                    // shown inside relImage.
                    relImage.removeAllViews();
                    photoSortrView = new PhotoSortrView(this, null, relBorder);
                    relImage.addView(photoSortrView);

                    BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                    photoSortrView.loadImages(getApplicationContext(), drawable);

                    break;

            }
        }
    }

    /**
     * Copies from input to output until read returns -1; neither stream is closed here, so the
     * caller must close both, as the gallery case does with try-with-resources.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        // Read bytes and write to the destination
        int bytesRead;
        byte[] buffer = new byte[1024];
        while ((bytesRead = input.read(buffer)) != -1) {
            // Only bytesRead bytes are written because a read may fill part of the buffer; 2500
            // bytes go out as 1024, 1024 and 452.
            output.write(buffer, 0, bytesRead);
        }
    }

    /**
     * Passes mFileTemp's path to ImageCutActivity through Constant.IMAGE_PATH; with an ad loaded,
     * the launch waits for the 2000 ms placeholder and for the ad to close.
     */
    private void startCropImage() {

        if (mInterstitialAd.isLoaded()) {

            showAdDialog();

            handler.postDelayed(new Runnable() {
                public void run() {
                    adAlertDialog.dismiss();

                    mInterstitialAd.setAdListener(new AdListener() {
                        public void onAdClosed() {
                            super.onAdClosed();
                            // A new ad is requested because an interstitial that has been shown
                            // cannot be shown again.
                            loadInterstitialAd();
                            Constant.IMAGE_PATH = mFileTemp.getPath();
                            Intent intent = new Intent(activity, ImageCutActivity.class);
                            startActivityForResult(intent, Constant.REQUEST_CODE_CROP_IMAGE);
                        }
                    });

                    mInterstitialAd.show();
                }
            }, 2000);
        } else {
            Constant.IMAGE_PATH = mFileTemp.getPath();
            Intent intent = new Intent(activity, ImageCutActivity.class);
            startActivityForResult(intent, Constant.REQUEST_CODE_CROP_IMAGE);
        }
    }

    /**
     * Switches to the main view at most once per cycle: TOUCH becomes 1 here and returns to 0 only
     * in onSecondaryViewAppeared.
     */
    public void revealLayout() {
        if (Constant.TOUCH == 0) {
            fabRevealLayout.revealMainView();
            Constant.TOUCH = 1;
            fabSave.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void FilterClick(int position) {
        // Position 0 closes the tab, so adapter position n applies filterArrayList entry n-1;
        // position 3 applies the entry at index 2.
        if (position != 0) {
            GPUImage gpuImage = new GPUImage(activity);
            // Every filter starts from originalBitmap, so picking a second filter replaces the
            // first instead of stacking on it.
            gpuImage.setImage(originalBitmap);
            gpuImage.setFilter(DataBinder.filterArrayList(activity).get(position - 1).getFilter());
            bitmap = gpuImage.getBitmapWithFilterApplied();

            // The filtered result replaces the photo inside the existing PhotoSortrView, which
            // exists because bitmap was non-null when the tab opened.
            photoSortrView.setFilterProgress(bitmap);

        } else {
            layFilterTab.setVisibility(View.GONE);
        }
    }

    /**
     * Posted so it runs after the current event; SHOW_FORCED opens the soft input for the window,
     * then the text field takes focus.
     */
    public void showKeyboard() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInputFromWindow(editText.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
                editText.requestFocus();
            }
        });
    }

    /**
     * Posted like showKeyboard; it hides the soft input using the text field's window token.
     */
    public void hideKeyboard() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        });
    }

    @Override
    public void onBackPressed() {

        // Closes the first open tab in the order filter, sticker, text, frame; the screen itself
        // closes only when all four are hidden.
        if (layFilterTab.getVisibility() == View.VISIBLE) {

            layFilterTab.setVisibility(View.GONE);
        } else if (layStickerTab.getVisibility() == View.VISIBLE) {

            layStickerTab.setVisibility(View.GONE);
        } else if (layTextTab.getVisibility() == View.VISIBLE) {

            layTextTab.setVisibility(View.GONE);
        } else if (layFrameTab.getVisibility() == View.VISIBLE) {

            layFrameTab.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public void FontClick(int position) {
        // A font needs text first; the chosen typeface goes to the text field as a preview and to
        // typefaceText for Done to apply.
        if (editText.getText().toString().equals("")) {
            Toast.makeText(activity, "Please enter text", Toast.LENGTH_SHORT).show();
        } else {
            // Fonts load from the assets "font" folder, using the file name stored in the list
            // entry at this position.
            Typeface face = Typeface.createFromAsset(activity.getAssets(), "font" + File.separator + DataBinder.fontArrayList().get(position).getTypeFace());
            editText.setTypeface(face);
            typefaceText = face;
        }
    }

    @Override
    public void StickerClick(int position) {
        stickerClick(position);
    }


    private void stickerClick(int position) {
        // position indexes arrayList, the bitmaps of the category currently shown in the grid, not
        // the list of categories.
        Bitmap bitmap = arrayList.get(position);
        // this call will add the sticker view to StickerView
        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
        stickerView.addSticker(new DrawableSticker(drawable));
        // Each pick adds one sticker and closes the tab; another pick means reopening it.
        layStickerTab.setVisibility(View.GONE);
    }

    @Override
    public void StickerMenuClick(int position) {
        stickerMenu(position);
    }

    private void stickerMenu(int position) {
        String stickerName = DataBinder.stickerMenuArrayList().get(position).getName();

        // The list is cleared and then replaced by the chosen category's bitmaps, a new thumb
        // adapter is built for it, and the category row is marked selected.
        arrayList.clear();
        arrayList = DataBinder.bitmapArrayList(activity, stickerName);
        stickerThumbAdapter = new StickerThumbAdapter(activity, arrayList);
        recyclerViewSticker.setAdapter(stickerThumbAdapter);
        stickerListAdapter.setSelection(position);
    }

    @Override
    public void ColorClick(int color) {
        // Same rule as FontClick; the picked color previews in the text field and is stored in
        // colorText for Done.
        if (editText.getText().toString().equals("")) {
            Toast.makeText(activity, "Please enter text", Toast.LENGTH_SHORT).show();
        } else {
            editText.setTextColor(color);
            colorText = color;
        }
    }

    @Override
    public void FrameClick(int position) {
        // Position 0 changes nothing; position n shows frame list entry n-1, so position 1 shows
        // the first frame.
        if (position != 0) {
            imageView.setImageResource(DataBinder.frameArrayList().get(position - 1).getFrame());
        }
    }

    public void hide() {
        layFrameTab.setVisibility(View.GONE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
    }

    private void loadBannerAd() {

        mAdView = findViewById(R.id.mAdView);

        // Offline, the banner is hidden instead of requested.
        if (RateShare.isOnline(activity)) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } else {
            mAdView.setVisibility(View.GONE);
        }
    }

    /**
     * Non-cancelable placeholder with a GIF, stored in adAlertDialog so the delayed runnables and
     * onDestroy can dismiss it.
     */
    public void showAdDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        LayoutInflater inflater = getLayoutInflater();
        View v = inflater.inflate(R.layout.dialog_ad, null);
        builder.setView(v);
        builder.setCancelable(false);

        GifView gifView = v.findViewById(R.id.gifView);
        gifView.setImageResource(R.mipmap.ad);

        adAlertDialog = builder.create();
        // The window background is made transparent so only the inflated layout is visible.
        adAlertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        adAlertDialog.show();
    }

    /**
     * Each call creates a new InterstitialAd and starts loading it; callers check isLoaded before
     * showing, since loading completes later.
     */
    private void loadInterstitialAd() {
        mInterstitialAd = new InterstitialAd(activity);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));

        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    public void onPause() {
        // The banner follows the activity's lifecycle: paused here, resumed in onResume, destroyed
        // in onDestroy.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (mAdView != null) {
            mAdView.resume();
        }
        super.onResume();
    }

    /**
     * The delayed ad steps of the share button and the crop are dropped with their dialog, so
     * neither runs on a dead window.
     */
    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        if (adAlertDialog != null) {
            adAlertDialog.dismiss();
        }
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Saves layCapture as a PNG: onPreExecute freezes editing and builds the drawing cache on the
     * UI thread, doInBackground writes it to a file, and onPostExecute restores editing and shows
     * the popup.
     */
    private class AsyncTaskRunner extends AsyncTask<File, String, File> {

        ProgressDialog progressDialog;

        @Override
        protected void onPostExecute(File result) {
            // The drawing cache is turned off only after the background write has finished with
            // it.
            progressDialog.dismiss();
            layCapture.setDrawingCacheEnabled(false);
            stickerView.setLocked(false);
            // Clears the static flag set in onPreExecute, and stickers are unlocked on both
            // success and failure.
            PhotoSortrView.val_save = false;
            if (result == null) {
                Toast.makeText(activity, "Image not saved", Toast.LENGTH_SHORT).show();
                return;
            }

            // Scanning adds the PNG to the media store so gallery apps can list it; the popup does
            // not wait for the scan to finish.
            MediaScannerConnection.scanFile(activity,
                    new String[]{result.toString()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {

                        }
                    });

            openPopup();
        }

        @Override
        protected void onPreExecute() {
            // Not cancelable, so the user cannot interact with the editor until onPostExecute
            // dismisses it.
            progressDialog = new ProgressDialog(activity);
            progressDialog.setTitle("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();

            // The flag and the sticker lock are set before the cache is built and undone in
            // onPostExecute.
            PhotoSortrView.val_save = true;
            stickerView.setLocked(true);

            // The cache is built here on the UI thread; doInBackground only reads the bitmap it
            // produced.
            layCapture.buildDrawingCache();
        }

        @Override
        protected File doInBackground(File... params) {

            // The bitmap built in onPreExecute.
            Bitmap bitmap = layCapture.getDrawingCache();

            // Files go into a folder named after the app's name string, directly under the
            // external storage root.
            String path = Environment.getExternalStorageDirectory().toString()
                    + File.separator
                    + getResources().getString(R.string.app_name)
                    + File.separator;

            // The name uses yyyyMMdd_HHmmss in local time, so two saves within the same second get
            // the same name and the second overwrites the first.
            File file = new File(path, new SimpleDateFormat("yyyyMMdd_HHmmss")
                    .format(new Date()) + ".png");

            File storageDir = new File(path);
            // mkdir creates only the last folder, which is enough because the storage root already
            // exists.
            if (!storageDir.exists()) {
                storageDir.mkdir();
            }

            // On a write error nothing is stored and null is returned, so onPostExecute reports it.
            try (FileOutputStream fos = new FileOutputStream(file)) {
                // PNG is lossless, so the quality value 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
            } catch (Exception e) {
                return null;
            }

            // openPopup and ImageSaveActivity's flow read the saved file from this path.
            Constant.IMAGE_PATH = file.getAbsolutePath();

            return file;
        }
    }
}
