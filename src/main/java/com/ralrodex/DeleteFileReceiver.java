/*
 * On each broadcast, deletes the image at the stored path prefix plus ".jpg", then the variants
 * with suffixes "-1" to "-10", and removes each deleted file's row from MediaStore so the gallery
 * stops listing it. The shared fileGambar field carries the current file from each delete step
 * into refreshGalleryRcv.
 */
package com.ralrodex;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;

public class DeleteFileReceiver extends BroadcastReceiver {

    private final String TAG = "WF_DeleteFileReceiver";
    private Alarm alarm;
    private static String destFile;
    private File fileGambar;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "Masuk delete_file receiver");
        alarm = new Alarm();
        hapusImgTemp(context);
        hapusSecondTemp(context);
    }

    private void hapusImgTemp(Context context) {
        destFile = alarm.getFileGambar(context)+".jpg";
        Log.i(TAG, "desFileName sharedPref: "+ destFile);

        fileGambar = new File(destFile);
        if (fileGambar.exists()) {
            Log.i(TAG, "IMG_temp exist akan dihapus");
            fileGambar.delete();
            refreshGalleryRcv(context);
        } else {
            Log.i(TAG, "IMG_temp tidak exist");
        }
    }

    private void hapusSecondTemp(Context context) {
        String addedImgTemp = "-";
        // Runs for i from 1 to 10; with prefix /x/IMG_temp the fourth pass checks
        // /x/IMG_temp-4.jpg. Resetting addedImgTemp at the end keeps suffixes from piling up into
        // "-12".
        for (int i = 1; i < 11; i++) {
            addedImgTemp += String.valueOf(i);
            destFile = alarm.getFileGambar(context) + addedImgTemp + ".jpg";

            fileGambar = new File(destFile);
            if (fileGambar.exists()) {
                Log.i(TAG, "IMG_temp" + addedImgTemp + " exist dihapus");
                fileGambar.delete();
                refreshGalleryRcv(context);
            } else {
                Log.i(TAG, "IMG_temp" + addedImgTemp + " tidak exist");
            }
            addedImgTemp = "-";
        }
    }

    private void refreshGalleryRcv(Context context) {
        // Reads the fileGambar field, so it must run after the caller sets it to the file just
        // deleted.
        String absolutePath = fileGambar.getAbsolutePath();
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = MediaStore.Files.getContentUri("external");
        // Deletes the external MediaStore files row whose DATA column equals that path; delete
        // returns the number of rows removed.
        if (contentResolver.delete(uri, MediaStore.Files.FileColumns.DATA + "=?", new String[]{absolutePath}) == 0) {
            if (!fileGambar.getAbsolutePath().equals(absolutePath)) {
                contentResolver.delete(uri, MediaStore.Files.FileColumns.DATA + "=?", new String[]{absolutePath});
            }
        }
    }

}
