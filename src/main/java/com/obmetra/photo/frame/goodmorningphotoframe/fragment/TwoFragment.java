/*
 * The album tab lists the media store images whose bucket name equals the app name in a two-column
 * grid, and switches to a single-image view with favourite, delete and share buttons.
 * onViewCreated binds the views, then initControl queries the media store, builds the adapter and
 * resets the screen to album mode. openMethod enters single-image mode and goneBottom leaves it.
 * Views and the current image are held in static fields, so that static methods such as
 * openMethod, checkSize and noData can act on them without an instance. Delete removes only the
 * open image in single-image mode, or every file in the app's folder in album mode.
 */
package com.obmetra.photo.frame.goodmorningphotoframe.fragment;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.obmetra.photo.frame.goodmorningphotoframe.R;
import com.obmetra.photo.frame.goodmorningphotoframe.adapter.AlbumAdapter;
import com.obmetra.photo.frame.goodmorningphotoframe.ui.StartActivity;
import com.obmetra.photo.frame.goodmorningphotoframe.util.Constant;
import com.obmetra.photo.frame.goodmorningphotoframe.util.RateShare;
import com.obmetra.photo.frame.goodmorningphotoframe.util.TouchImageView;

import java.io.File;
import java.util.ArrayList;

public class TwoFragment extends Fragment {
    RecyclerView recyclerView;
    AlbumAdapter albumAdapter;
    /**
     * These static fields are shared by every TwoFragment instance; each bindControls call points
     * them at the latest inflated view.
     */
    static TextView txtTitle, noImage;
    ArrayList<String> arrayList = new ArrayList<>();
    TwoFragment twoFragment;
    static CardView ivFacebook, ivWhatsapp, ivInstagram, ivShareMore;
    /**
     * imgPath, imgUri and imgPos describe the open image; openMethod sets them, and the favourite
     * and single-delete actions read them.
     */
    static String imgPath;
    static RelativeLayout layBottom;
    static LinearLayout  layBack, layDelete, layFav;
    static TouchImageView imgFull;
    static Uri imgUri;
    String selection;
    String[] projection;
    static int imgPos;
    static String shareText;
    /**
     * Starts as Constant.IMAGE_PATH in bindControls, becomes the opened image's uri in openMethod,
     * and may be replaced later by the scan callback in GetUriFromPath.
     */
    static Uri shareUri;
    static Intent shareIntent;
    static String appname;
    AdView mAdView;

    public TwoFragment() {
        // One placeholder for the bucket name; fetchImages passes the app name as its argument.
        // projection includes DATA, the column whose file path fetchImages reads.
        selection = MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + " = ?";
        projection = new String[]{MediaStore.Images.Media._ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATA
        };
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_two, container, false);
        loadBannerAd(v);
        return v;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Order matters: bindControls assigns recyclerView, noImage, layDelete and txtTitle, which
        // initControl uses at once, and clickEvent attaches listeners to the views it bound.
        bindControls(view);
        initControl();
        clickEvent();
        super.onViewCreated(view, savedInstanceState);
    }

    private void clickEvent() {
        layBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goneBottom();
            }
        });
        layFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adds the path recorded by the last openMethod call.
                albumAdapter.addtoFav(imgPath);
            }
        });
        layDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteCall();
            }
        });
    }

    /**
     * Returns to album mode: the single-image panel and back button become GONE, and favourite
     * becomes INVISIBLE, so it keeps its space.
     */
    public void goneBottom() {
        layFav.setVisibility(View.INVISIBLE);
        layBack.setVisibility(View.GONE);
        layBottom.setVisibility(View.GONE);
        txtTitle.setText(getString(R.string.Album));
    }

    // Initialize controls
    private void initControl() {
        // fetchImages fills arrayList before the adapter is built around that same list object.
        fetchImages();
        twoFragment = new TwoFragment();
        albumAdapter = new AlbumAdapter(getActivity(), arrayList, twoFragment);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerView.setAdapter(albumAdapter);
        if (arrayList.size() == 0) {
            noImage.setVisibility(View.VISIBLE);
        } else {
            noImage.setVisibility(View.GONE);
        }
        goneBottom();
        // With zero images the delete button is hidden, so delete-all is only offered when the
        // album has images.
        checkSize(arrayList.size());
        txtTitle.setText(getString(R.string.Album));

    }

    private void fetchImages() {
        // Cleared first because initControl runs again each time the tab is shown; without this,
        // paths would be added twice.
        arrayList.clear();
        String[] selectionArgs = {getResources().getString(R.string.app_name)};
        // The sort order is null, so rows come in the provider's default order.
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
        if (cursor != null) {
            // The loop runs getCount() times from the first row; for an empty cursor, moveToFirst
            // fails and the loop body never runs.
            cursor.moveToFirst();
            for (int x = 0; x < cursor.getCount(); x++) {
                arrayList.add(cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA)));
                cursor.moveToNext();
            }
            cursor.close();
        }
    }

    private void bindControls(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        noImage = view.findViewById(R.id.noImage);
        layBottom = view.findViewById(R.id.layBottom);
        layBack = view.findViewById(R.id.layBack);
        layFav = view.findViewById(R.id.layFav);
        layDelete = view.findViewById(R.id.layDelete);
        txtTitle = view.findViewById(R.id.txtTitle);
        imgFull = view.findViewById(R.id.imgFull);
        ivInstagram = view.findViewById(R.id.instagram_btn);
        ivWhatsapp = view.findViewById(R.id.whatsapp_btn);
        ivFacebook = view.findViewById(R.id.fb_btn);
        ivShareMore = view.findViewById(R.id.sharebtn);
        // bindControls seeds shareUri here, then GetUriFromPath asks the media scanner for a uri
        // for that file.
        shareUri = Uri.parse(Constant.IMAGE_PATH);
        GetUriFromPath();
        appname = getString(R.string.app_name);
    }

    public static void noData() {
        noImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    private void deleteCall() {
        // The visibility of layBottom shows the mode. For example, after openMethod it is VISIBLE
        // and only that image is deleted; after goneBottom it is GONE and the whole folder is
        // emptied.
        if (layBottom.getVisibility() == View.VISIBLE) {
            deleteSingleImage();
        } else {
            deleteAllFiles();
        }
    }

    private void deleteSingleImage() {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // Passes the uri as text with the position stored by openMethod, then
                        // returns to album mode.
                        albumAdapter.deleteFile(String.valueOf(imgUri), imgPos);
                        TwoFragment.this.goneBottom();
                        dialog.dismiss();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Are you sure to delete?")
                .setPositiveButton("Yes", dialogClickListener)
                .setNegativeButton("No", dialogClickListener).show();
    }

    private void deleteAllFiles() {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        deleteFolder();
                        dialog.dismiss();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Are you sure to delete all images?")
                .setPositiveButton("Yes", dialogClickListener)
                .setNegativeButton("No", dialogClickListener).show();
    }

    public void deleteFolder() {
        // The folder is the external storage root joined with the app name, the same name
        // fetchImages uses as the bucket.
        String folderPath = Environment.getExternalStorageDirectory().toString()
                + File.separator + getResources().getString(R.string.app_name);
        File fdelete = new File(folderPath);
        // Only entries directly inside the folder are deleted; the loop does not descend into
        // subfolders.
        if (fdelete.isDirectory()) {
            String[] children = fdelete.list();
            for (int i = 0; i < children.length; i++) {
                File file = new File(fdelete, children[i]);
                file.delete();
                notifySystem(file);
            }
        }
    }

    public void notifySystem(File file) {
        // Below KITKAT, a MEDIA_MOUNTED broadcast is sent for the whole storage root; from KITKAT
        // on, only this file's path is scanned, with an empty callback.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        } else {
            MediaScannerConnection.scanFile(getActivity(), new String[]{file.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                }
            });
        }
        // These steps run once per deleted file, so after the first file the grid is already
        // empty, noImage is shown and delete is hidden.
        arrayList.clear();
        albumAdapter.notifyDataSetChanged();
        noImage.setVisibility(View.VISIBLE);
        checkSize(0);
    }

    /**
     * A count of 0 makes delete INVISIBLE, keeping its space; any other value, even a negative
     * one, shows it.
     */
    public static void checkSize(int i) {
        if (i == 0) {
            layDelete.setVisibility(View.INVISIBLE);
        } else {
            layDelete.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Switches to single-image mode for the given image, headed by title. The share
     * listeners are attached again on each call and read the static shareUri and shareText at
     * click time.
     */
    public static void openMethod(Uri uri, String title, int pos, String path) {
        layBack.setVisibility(View.VISIBLE);
        layFav.setVisibility(View.VISIBLE);
        txtTitle.setText(title);
        layBottom.setVisibility(View.VISIBLE);
        imgUri = uri;
        imgPos = pos;
        imgPath = path;
        imgFull.setImageURI(uri);
        shareUri = uri;
        // The scan callback may replace shareUri with the scanner's uri after this method returns,
        // so a share clicked before the scan finishes uses the uri set just above.
        GetUriFromPath();
        shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        ivInstagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each share button calls fetchMsg first, so shareText is filled before the intent
                // reads it.
                fetchMsg();
                InstaShare();
            }
        });
        ivWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchMsg();
                WhatsupShare();
            }
        });
        ivFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchMsg();
                FbShare();
            }
        });
        ivShareMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchMsg();
                ShareImage();
            }
        });
    }

    private static void InstaShare() {
        // Checks that the target package is installed before sending, and shows a toast instead of
        // starting anything if it is missing.
        if (!verifyInstagram()) {
            Toast.makeText(StartActivity.mContext, "Instagram is not installed in device.", Toast.LENGTH_LONG).show();
        } else {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/text");
            // From M onward, the receiving app is given read access to the content uri in
            // EXTRA_STREAM.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
            shareIntent.setPackage("com.instagram.android");
            StartActivity.mContext.startActivity(shareIntent);
        }
    }

    private static void FbShare() {
        if (verifyFacebook()) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/text");
            shareIntent.setPackage("com.facebook.katana");
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
            StartActivity.mContext.startActivity(shareIntent);
        } else {
            Toast.makeText(StartActivity.mContext, "Facebook is not installed in device.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * There is no install check here; an absent package is caught as ActivityNotFoundException
     * from startActivity and reported by a toast.
     */
    private static void WhatsupShare() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/text");
        shareIntent.setPackage("com.whatsapp");
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
        try {
            StartActivity.mContext.startActivity(shareIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(StartActivity.mContext, "WhatsApp is not installed in device.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * getApplicationInfo throws NameNotFoundException when the package is absent, which maps to
     * false; any other result means installed.
     */
    private static boolean verifyFacebook() {
        boolean installed;
        try {
            StartActivity.mContext.getPackageManager().getApplicationInfo("com.facebook.katana", 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException packageNotFoundException) {
            installed = false;
        }
        return installed;
    }

    private static boolean verifyInstagram() {
        boolean installed;
        try {
            StartActivity.mContext.getPackageManager().getApplicationInfo("com.instagram.android", 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException packageNotFoundException) {
            installed = false;
        }
        return installed;
    }

    /**
     * Opens a system chooser rather than a fixed package; the subject and sms_body extras are
     * added only when appname is set, which bindControls does.
     */
    private static void ShareImage() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);

        if (appname != null) {
            shareIntent.putExtra("sms_body", appname);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, appname);
        }
        shareIntent.setType("image/text");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
        StartActivity.mContext.startActivity(Intent.createChooser(shareIntent, "Share image by..."));
    }

    public static void fetchMsg() {
        // Builds a store link from this app's package name; shareText becomes "Created by :- ",
        // the app name, a newline, then that link.
        String strMsg = "http://play.google.com/store/apps/details?id=" + StartActivity.mContext.getPackageName();
        shareText = "Created by :- " + StartActivity.mContext.getResources().getString(R.string.app_name) + "\n" + strMsg;
    }

    /**
     * When the query returns no cursor, the uri's own path is used; otherwise the DATA column of
     * the first row gives the file path.
     */
    private static String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = StartActivity.mContext.getContentResolver()
                .query(contentUri, null, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        } else {
            cursor.moveToFirst();
            int index = cursor
                    .getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            String str = cursor.getString(index);
            cursor.close();
            return str;
        }
    }

    /**
     * Does nothing when shareUri is null. Otherwise it resolves the file path and asks for a media
     * scan, whose callback later overwrites shareUri with the uri the scanner returns.
     */
    public static void GetUriFromPath() {
        if (shareUri != null) {
            File imageFile = new File(getRealPathFromURI(shareUri));
            MediaScannerConnection.scanFile(StartActivity.mContext, new String[]
                            {imageFile.toString()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            shareUri = uri;
                        }
                    });
        }
    }

    /**
     * Reloads the album each time the tab becomes visible, once its view exists.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // recyclerView is non-null only after bindControls, so a visibility change before the view
        // exists is ignored, and onViewCreated does the first load.
        if (isVisibleToUser && recyclerView != null) {
            initControl();
        }
    }

    private void loadBannerAd(View v) {
        mAdView = v.findViewById(R.id.mAdView);
        // When offline, no ad request is sent and the banner is hidden with GONE.
        if (RateShare.isOnline(getActivity())) {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mAdView.loadAd(adRequest);
        } else {
            mAdView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }
}
