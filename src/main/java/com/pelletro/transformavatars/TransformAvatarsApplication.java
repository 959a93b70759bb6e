/*
 * Holds app-wide services reached through the static getInstance. That instance is set in
 * onCreate, so callers need the application to have been created first. Settings live in one
 * private SharedPreferences file named "data". History records live in the named_data table of a
 * SQLite database and are read back newest first by id. Saved images are PNG files in the app's
 * files directory; noticSystem copies one into the shared Pictures collection and Share_img offers
 * one to other apps. Lifecycle callbacks track the live activities so that exit can finish them
 * all.
 */
package com.pelletro.transformavatars;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.pelletro.transformavatars.Enity.NamedData;
import com.umeng.union.api.UMUnionApi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Application services shared by every page: stored settings, the history records, files,
 * export to the system gallery, sharing, the clipboard and closing the app.
 */
public class TransformAvatarsApplication extends Application {
    private static TransformAvatarsApplication instance;
    /**
     * Filled by the lifecycle callbacks: an activity is added when it is created and removed when
     * it is destroyed.
     */
    private final List<Activity> activities = new ArrayList<>();
    private SQLiteOpenHelper dbHelper;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // onCreate runs only when the database file does not exist yet, and onUpgrade does
        // nothing, so the table keeps the schema it was first created with.
        dbHelper = new SQLiteOpenHelper(this, "transformavatars.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // AUTOINCREMENT makes ids rise with each insert and never reuse the ids of deleted
                // rows, so ordering by id DESC lists the newest record first.
                db.execSQL("CREATE TABLE named_data (id INTEGER PRIMARY KEY AUTOINCREMENT, time TEXT, type TEXT, data01 TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    public static TransformAvatarsApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public void setBooleanData(String key, boolean value) {
        getSharedPreferences("data", MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public boolean getBooleanData(String key) {
        // A key that was never set reads as false.
        return getSharedPreferences("data", MODE_PRIVATE).getBoolean(key, false);
    }

    public void setIntegerData(String key, int value) {
        getSharedPreferences("data", MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    public int getIntegerData(String key) {
        // A key that was never set reads as 0, so the first HandleData.count call for a key
        // returns 1.
        return getSharedPreferences("data", MODE_PRIVATE).getInt(key, 0);
    }

    /**
     * Inserts a new record and gives it its id, or replaces the row of a record that has one.
     */
    public void insertData(NamedData data) {
        ContentValues values = new ContentValues();
        // Without an id, SQLite assigns the next one. With an id, CONFLICT_REPLACE deletes the
        // existing row and inserts the new values under the same id.
        if (data.getId() != null) values.put("id", data.getId());
        values.put("time", data.getTime());
        values.put("type", data.getType());
        values.put("data01", data.getData01());
        long id = dbHelper.getWritableDatabase().insertWithOnConflict("named_data", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        // insertWithOnConflict returns -1 on failure. In that case the record keeps its previous
        // id, which is null for a new record.
        if (id != -1) data.setId(id);
    }

    public NamedData queryById(long id) {
        List<NamedData> list = query("id = ?", new String[]{String.valueOf(id)});
        // Returns null when no row has that id.
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Every record, newest first.
     */
    public List<NamedData> queryAll() {
        return query(null, null);
    }

    private List<NamedData> query(String selection, String[] args) {
        List<NamedData> list = new ArrayList<>();
        // try-with-resources closes the cursor even if reading throws. Columns are read by index,
        // in the order they are listed in the projection.
        try (Cursor c = dbHelper.getReadableDatabase().query("named_data", new String[]{"id", "time", "type", "data01"}, selection, args, null, null, "id DESC")) {
            while (c.moveToNext()) {
                NamedData data = new NamedData();
                data.setId(c.getLong(0));
                data.setTime(c.getString(1));
                data.setType(c.getString(2));
                data.setData01(c.getString(3));
                list.add(data);
            }
        }
        return list;
    }

    /**
     * Writes the bitmap as files/<name>.png and returns its absolute path, or null on failure.
     */
    public String saveBitmpToAPPFile(Bitmap bitmap, String name) {
        // An existing file with the same name is overwritten, as happens to Pixelation's share
        // copy each time.
        File f = new File(getFilesDir(), name + ".png");
        try (FileOutputStream os = new FileOutputStream(f)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            return f.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Exports the PNG to the shared Pictures collection.
     */
    public void noticSystem(String imagePath) {
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, new File(imagePath).getName());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            Uri collectionUri = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
            // The gallery entry is created first, then the PNG is decoded from the file and
            // re-encoded into the entry's stream. Any exception in these steps, including one
            // caused by a null Uri, is caught and only logged.
            Uri imageUri = getContentResolver().insert(collectionUri, values);
            try (OutputStream outputStream = getContentResolver().openOutputStream(imageUri)) {
                BitmapFactory.decodeFile(imagePath).compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void Share_img(Activity activity, String path) {
        // The authority is the package name plus .fileprovider, and FileProvider requires it to
        // match a provider declared by the app. The read-grant flag lets the chosen app open the
        // file through that Uri.
        Uri uri = FileProvider.getUriForFile(activity, getPackageName() + ".fileprovider", new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, "分享图片"));
    }

    public void CopyToClipboard(String text) {
        ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("color", text));
    }

    /**
     * Finishes every open activity of the app.
     */
    public void exit() {
        // Iterates over a copy, because destroying the finished activities removes them from the
        // activities list.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    /**
     * The floating banner belongs to the ad service, which this build does not include: it shows
     * nothing.
     */
    public void loadFloatingBannerAd(Activity activity, UMUnionApi.AdCloseListener listener) {
    }
}
