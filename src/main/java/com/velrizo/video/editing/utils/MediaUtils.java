package com.velrizo.video.editing.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.velrizo.video.editing.entity.MediaModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * Media store helpers: time texts, adding and removing outputs, and the media lists.
 */
public class MediaUtils {

    /**
     * These are matched against the lower-cased name's ending, so ".MP4" counts. Entries must stay
     * lower case.
     */
    private static final String[] VIDEO_EXTENSIONS = {".mp4", ".3gp", ".mkv", ".mov", ".avi", ".webm", ".flv", ".m4v", ".ts"};

    /**
     * Answers a media list on the main thread.
     */
    public interface MediaListCallback {
        void onLoaded(ArrayList<MediaModel> mediaList);
    }

    /**
     * @return the time as "mm:ss"
     */
    public static String formatTime(long ms) {
        // Seconds are truncated: 61999 ms gives "01:01". Minutes are not capped at 59, so 3725000
        // ms gives "62:05".
        long seconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * @return prefix followed by the length from start to end as "mm:ss"
     */
    public static String formatClipDuration(String prefix, long end, long start) {
        // The end comes before the start here. For example, end 2500 and start 1000 give the
        // prefix plus "00:01".
        return prefix + formatTime(end - start);
    }

    /**
     * Makes a new output visible in the media store.
     */
    public static void scanMediaFile(Context ctx, String path) {
        MediaScannerConnection.scanFile(ctx, new String[]{path}, null, null);
    }

    /**
     * Deletes the path's row in the video table.
     */
    public static void removeFromMediaStore(Context ctx, String path) {
        removeRows(ctx, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, path);
    }

    /**
     * Deletes the path's row in the files table.
     */
    public static void removeMediaRecord(Context ctx, String path) {
        removeRows(ctx, MediaStore.Files.getContentUri("external"), path);
    }

    /**
     * Removes the path from the media store and deletes the file.
     */
    public static void deleteFile(Context ctx, String path) {
        // The store rows are removed even when the file is already gone, and the file delete's
        // result is not passed on.
        removeFromMediaStore(ctx, path);
        removeMediaRecord(ctx, path);
        FileUtils.deleteFile(path);
    }

    /**
     * Videos of the media store, newest first.
     */
    public static void queryVideos(Context ctx, MediaListCallback callback) {
        // Flag 2 marks videos, 0 pictures and 1 audio, matching MediaModel's flag.
        query(ctx, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 2, callback);
    }

    /**
     * Pictures of the media store, newest first.
     */
    public static void queryMedia(Context ctx, MediaListCallback callback) {
        query(ctx, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 0, callback);
    }

    /**
     * Audio of the media store, newest first.
     */
    public static void queryAudio(Context ctx, MediaListCallback callback) {
        query(ctx, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 1, callback);
    }

    /**
     * Video files of a folder, newest first.
     */
    public static void scanMedia(Context ctx, String dir, MediaListCallback callback) {
        new Thread(() -> {
            ArrayList<MediaModel> list = new ArrayList<>();
            // listFiles gives null when dir is missing or not a folder; the callback then gets an
            // empty list.
            File[] files = new File(dir).listFiles(f -> f.isFile() && isVideo(f.getName()));
            if (files != null) {
                // Newest first by last-modified time. The duration text stays empty because no
                // file is opened.
                Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
                for (File f : files) {
                    list.add(new MediaModel(f.getAbsolutePath(), 2, ""));
                }
            }
            answer(callback, list);
        }).start();
    }

    private static boolean isVideo(String name) {
        String lower = name.toLowerCase(Locale.US);
        for (String ext : VIDEO_EXTENSIONS) {
            if (lower.endsWith(ext)) return true;
        }
        return false;
    }

    /**
     * Reads path (and duration unless flag is 0, pictures) of a table on a background thread.
     */
    private static void query(Context ctx, Uri uri, int flag, MediaListCallback callback) {
        ContentResolver resolver = ctx.getContentResolver();
        // Pictures have no duration here, so only DATA is asked for when flag is 0.
        String[] projection = flag == 0
                ? new String[]{MediaStore.MediaColumns.DATA}
                : new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DURATION};
        new Thread(() -> {
            ArrayList<MediaModel> list = new ArrayList<>();
            // A null cursor ends in an empty list; try-with-resources skips close for a null
            // resource.
            try (Cursor c = resolver.query(uri, projection, null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
                while (c != null && c.moveToNext()) {
                    list.add(new MediaModel(c.getString(0), flag, flag == 0 ? "" : formatTime(c.getLong(1))));
                }
            }
            answer(callback, list);
        }).start();
    }

    private static void answer(MediaListCallback callback, ArrayList<MediaModel> list) {
        // Posted to the main looper so callers may touch views. It runs once even for an empty
        // list.
        new Handler(Looper.getMainLooper()).post(() -> callback.onLoaded(list));
    }

    /**
     * Deletes each row holding the path by the row's own uri.
     */
    private static void removeRows(Context ctx, Uri uri, String path) {
        ContentResolver resolver = ctx.getContentResolver();
        // Ids are collected first and deleted only after the cursor is closed, so no row is
        // removed while the cursor still reads the table.
        ArrayList<Long> ids = new ArrayList<>();
        try (Cursor c = resolver.query(uri, new String[]{MediaStore.MediaColumns._ID},
                MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null)) {
            while (c != null && c.moveToNext()) {
                ids.add(c.getLong(0));
            }
        }
        for (long id : ids) {
            resolver.delete(ContentUris.withAppendedId(uri, id), null, null);
        }
    }
}
