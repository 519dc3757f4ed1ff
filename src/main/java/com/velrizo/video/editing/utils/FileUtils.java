package com.velrizo.video.editing.utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * File helpers for the output folders and names.
 */
public class FileUtils {

    /**
     * Makes the folder and its parents.
     *
     * @return whether the folder exists afterwards
     */
    public static boolean createDir(String path) {
        File dir = new File(path);
        // mkdirs is false when the folder already exists, so isDirectory turns that case into
        // true. A plain file at the path still gives false.
        return dir.mkdirs() || dir.isDirectory();
    }

    /**
     * @return whether the file was deleted
     */
    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }

    /**
     * A time-stamped name part to the millisecond, e.g. 20240131_235959_042, so the join's two
     * trimmed clips and its output, made one after another, get names of their own.
     */
    public static String createFileName() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
    }
}
