/*
 * Builds fixed lists of frame themes, colour filters, sticker categories and fonts, plus bitmaps
 * read from an asset folder. Each method returns a new list on every call, so callers own what
 * they get. Repeated calls repeat the work, including resource decoding in filterArrayList and
 * asset decoding in bitmapArrayList. Only those two methods need an Activity, for its resources
 * and assets.
 */
package com.obmetra.photo.frame.goodmorningphotoframe.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obmetra.photo.frame.goodmorningphotoframe.R;
import com.obmetra.photo.frame.goodmorningphotoframe.filter.IF1977Filter;
import com.obmetra.photo.frame.goodmorningphotoframe.filter.IFBrannanFilter;
import com.obmetra.photo.frame.goodmorningphotoframe.filter.IFInkwellFilter;
import com.obmetra.photo.frame.goodmorningphotoframe.filter.IFLordKelvinFilter;
import com.obmetra.photo.frame.goodmorningphotoframe.filter.IFNormalFilter;
import com.obmetra.photo.frame.goodmorningphotoframe.filter.IFWaldenFilter;
import com.obmetra.photo.frame.goodmorningphotoframe.model.FontStyle;
import com.obmetra.photo.frame.goodmorningphotoframe.model.Magic;
import com.obmetra.photo.frame.goodmorningphotoframe.model.StickerData;
import com.obmetra.photo.frame.goodmorningphotoframe.model.Theme;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;

public class DataBinder {

    /**
     * Pairs each small thumbnail drawable with its full theme drawable, numbered 1 to 10 in list
     * order, so index 0 holds thumb1 and theme1.
     */
    public static ArrayList<Theme> frameArrayList() {
        ArrayList<Theme> mList = new ArrayList<>();
        mList.add(new Theme(R.drawable.thumb1, R.drawable.theme1));
        mList.add(new Theme(R.drawable.thumb2, R.drawable.theme2));
        mList.add(new Theme(R.drawable.thumb3, R.drawable.theme3));
        mList.add(new Theme(R.drawable.thumb4, R.drawable.theme4));
        mList.add(new Theme(R.drawable.thumb5, R.drawable.theme5));
        mList.add(new Theme(R.drawable.thumb6, R.drawable.theme6));
        mList.add(new Theme(R.drawable.thumb7, R.drawable.theme7));
        mList.add(new Theme(R.drawable.thumb8, R.drawable.theme8));
        mList.add(new Theme(R.drawable.thumb9, R.drawable.theme9));
        mList.add(new Theme(R.drawable.thumb10, R.drawable.theme10));
        return mList;
    }

    /**
     * Each entry holds an id, a filter and a preview drawable. Ids run 0 to 14 and equal the list
     * index, so index 7 is the lookup filter built from filter_2. The first six use filter classes
     * constructed with the activity; the last nine are all GPUImageLookupFilter and differ only in
     * the colour table bitmap they are given.
     */
    public static ArrayList<Magic> filterArrayList(Activity activity) {
        ArrayList<Magic> mList = new ArrayList<>();
        mList.add(new Magic(0, new IFNormalFilter(activity), R.drawable.filter0));
        mList.add(new Magic(1, new IF1977Filter(activity), R.drawable.filter1));
        mList.add(new Magic(2, new IFBrannanFilter(activity), R.drawable.filter2));
        mList.add(new Magic(3, new IFWaldenFilter(activity), R.drawable.filter3));
        mList.add(new Magic(4, new IFInkwellFilter(activity), R.drawable.filter4));
        mList.add(new Magic(5, new IFLordKelvinFilter(activity), R.drawable.filter5));

        // The lookup table image and the preview are separate drawables whose numbers are offset
        // by five: filter_1 feeds the filter while filter6 is shown for it. All nine tables are
        // decoded again on every call.
        GPUImageLookupFilter filter1 = new GPUImageLookupFilter();
        filter1.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.filter_1));
        mList.add(new Magic(6, filter1, R.drawable.filter6));

        GPUImageLookupFilter filter2 = new GPUImageLookupFilter();
        filter2.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.filter_2));
        mList.add(new Magic(7, filter2, R.drawable.filter7));

        GPUImageLookupFilter filter3 = new GPUImageLookupFilter();
        filter3.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.filter_3));
        mList.add(new Magic(8, filter3, R.drawable.filter8));

        GPUImageLookupFilter filter4 = new GPUImageLookupFilter();
        filter4.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.filter_4));
        mList.add(new Magic(9, filter4, R.drawable.filter9));

        GPUImageLookupFilter filter5 = new GPUImageLookupFilter();
        filter5.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.filter_5));
        mList.add(new Magic(10, filter5, R.drawable.filter10));

        GPUImageLookupFilter filter6 = new GPUImageLookupFilter();
        filter6.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.filter_6));
        mList.add(new Magic(11, filter6, R.drawable.filter11));

        GPUImageLookupFilter filter7 = new GPUImageLookupFilter();
        filter7.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.filter_7));
        mList.add(new Magic(12, filter7, R.drawable.filter12));

        GPUImageLookupFilter filter8 = new GPUImageLookupFilter();
        filter8.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.filter_8));
        mList.add(new Magic(13, filter8, R.drawable.filter13));

        GPUImageLookupFilter filter9 = new GPUImageLookupFilter();
        filter9.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.filter_9));
        mList.add(new Magic(14, filter9, R.drawable.filter14));

        return mList;
    }

    /**
     * Five sticker categories, each a display label with a menu icon; the labels are plain text,
     * not string resources.
     */
    public static ArrayList<StickerData> stickerMenuArrayList() {

        ArrayList<StickerData> mList = new ArrayList<>();
        mList.add(new StickerData("Emoji", R.drawable.s_emoji));
        mList.add(new StickerData("Candy", R.drawable.s_candy));
        mList.add(new StickerData("Love", R.drawable.s_love));
        mList.add(new StickerData("Flower", R.drawable.s_flower));
        mList.add(new StickerData("Accessory", R.drawable.s_accessory));

        return mList;

    }

    /**
     * Decodes every file in the given assets folder, in the order AssetManager lists them. If
     * listing, opening or reading throws, the exception is caught and ignored and the bitmaps
     * decoded so far are returned. A file that BitmapFactory cannot decode adds null to the list.
     */
    public static ArrayList<Bitmap> bitmapArrayList(Activity activity, String folder) {
        ArrayList<Bitmap> mList = new ArrayList<>();
        try {
            String fileList[] = activity.getAssets().list(folder);
            for (int i = 0; i < fileList.length; i++) {
                // The path is folder, separator and entry name joined, since list returns names
                // relative to the folder.
                InputStream mStream = activity.getAssets().open(folder + File.separator + fileList[i]);
                Bitmap b = BitmapFactory.decodeStream(mStream);
                mStream.close();
                mList.add(b);
            }

        } catch (Exception e) {
        }
        return mList;
    }

    /**
     * Each entry pairs a display name with an asset file name. The extensions mix .ttf and .otf,
     * so the file name must be used exactly as given rather than with an assumed type.
     */
    public static ArrayList<FontStyle> fontArrayList() {
        ArrayList<FontStyle> mList = new ArrayList<>();
        mList.add(new FontStyle("Akadora", "font_1.ttf"));
        mList.add(new FontStyle("Atelas", "font_2.ttf"));
        mList.add(new FontStyle("Beatles", "font_3.otf"));
        mList.add(new FontStyle("Blkchry", "font_4.ttf"));
        mList.add(new FontStyle("Corbel", "font_5.ttf"));
        mList.add(new FontStyle("Damion", "font_6.ttf"));
        mList.add(new FontStyle("Great Vibes", "font_7.ttf"));
        mList.add(new FontStyle("Greenpil", "font_8.ttf"));
        mList.add(new FontStyle("Grinched", "font_9.ttf"));
        mList.add(new FontStyle("Indie Flower", "font_10.ttf"));
        mList.add(new FontStyle("Libertango", "font_11.ttf"));
        mList.add(new FontStyle("Lobster", "font_12.ttf"));
        mList.add(new FontStyle("Niconne", "font_13.ttf"));
        mList.add(new FontStyle("Parry Hotter", "font_14.ttf"));
        mList.add(new FontStyle("Playball", "font_15.ttf"));
        mList.add(new FontStyle("Strato", "font_16.ttf"));
        mList.add(new FontStyle("Satisfy", "font_17.ttf"));
        mList.add(new FontStyle("Laine", "font_18.ttf"));
        mList.add(new FontStyle("Desyrel", "font_19.otf"));
        mList.add(new FontStyle("Binz", "font_20.ttf"));
        mList.add(new FontStyle("Blunt", "font_21.otf"));
        mList.add(new FontStyle("Jester", "font_22.otf"));
        mList.add(new FontStyle("Waltograph", "font_23.ttf"));
        mList.add(new FontStyle("Windsong", "font_24.ttf"));
        return mList;

    }
}
