/*
 * Keeps saved images in one SQLite table of id, image bytes and path, with static helpers that
 * turn a Bitmap into PNG bytes and back. addImage reads every row through getAllImages before
 * inserting, so a path is stored only once; deleteImage removes a row by id. Each write opens the
 * database and closes it afterwards.
 */
package com.obmetra.photo.frame.goodmorningphotoframe.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class DBHelper extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "database";
    private static final String TABLE_NAME = "data";

    private static final String KEY_IMAGE = "image";
    private static final String KEY_ID = "id";
    private static final String KEY_PATH = "path";

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + KEY_IMAGE + " BLOB,"
                + KEY_PATH + " TEXT"
                + ")";

        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Raising the version discards every stored image, since the table is dropped and rebuilt
        // empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    public void addImage(ImageData image) {

        List<ImageData> imageDataList = getAllImages();
        boolean exist = false;

        // Comparison is by path text only, so the same picture saved under two paths is stored
        // twice.
        for (ImageData imageData : imageDataList) {
            if (imageData.getPath().equals(image.getPath())) {
                exist = true;
                break;
            }
        }

        if (exist == false) {
            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put(KEY_IMAGE, image.getBytes());
            values.put(KEY_PATH, image.getPath());

            db.insert(TABLE_NAME, null, values);
            db.close();
        }

    }

    public List<ImageData> getAllImages() {

        List<ImageData> imageDataList = new ArrayList<>();

        String selectQuery = "SELECT  * FROM " + TABLE_NAME;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                ImageData imageData = new ImageData();
                // Column indexes 0, 1 and 2 depend on the order id, image, path given in onCreate,
                // which SELECT * returns in that order.
                imageData.setId(Integer.parseInt(cursor.getString(0)));
                imageData.setBytes(cursor.getBlob(1));
                imageData.setPath(cursor.getString(2));

                imageDataList.add(imageData);

            } while (cursor.moveToNext());
        }
        cursor.close();
        return imageDataList;
    }

    /**
     * Deleting an id that is not present changes nothing.
     */
    public void deleteImage(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_NAME, KEY_ID + " = ?",
                new String[]{String.valueOf(id)});
        db.close();
    }

    public static byte[] getBytes(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 0 is ignored and the bytes keep full detail.
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, stream);
        return stream.toByteArray();
    }

    public static Bitmap getImage(byte[] image) {
        // Returns null when the bytes cannot be decoded.
        return BitmapFactory.decodeByteArray(image, 0, image.length);
    }

}
