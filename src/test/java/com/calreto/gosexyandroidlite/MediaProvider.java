/*
 * Lets tests save pictures through the media store. insert hands out a new image URI, openFile
 * opens a cache file named from that URI, and delete removes that file. register must run before
 * the code under test writes, and file(uri) finds what was written.
 */
package com.calreto.gosexyandroidlite;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Android's media provider is the host's part: this small one keeps each inserted row as a file,
 * as MediaStore.Images.Media.insertImage and the camera need.
 */
public class MediaProvider extends ContentProvider {

    /**
     * Counts inserts, so ids made in the same nanosecond still differ.
     */
    private long rows;
    /** Set, no file can be written, as on a device whose storage is refused or full. */
    boolean refuse;

    public static MediaProvider register() {
        return Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    }

    /** The file that holds the row at uri. */
    public static File file(Uri uri) {
        // Example: an id of 42 gives cacheDir/media42. The file exists only once openFile writes
        // it.
        return new File(RuntimeEnvironment.getApplication().getCacheDir(), "media" + uri.getLastPathSegment());
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The values are ignored, and no file is created here.
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, System.nanoTime() + ++rows);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (refuse) throw new FileNotFoundException("storage refused");
        // parseMode maps "w" and "rw" to flags that include create.
        return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // Returns 0 if nothing was written for the uri.
        return file(uri).delete() ? 1 : 0;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return "image/png";
    }
}
