/*
 * Persists alarm settings in the private SharedPreferences file "DataAlarm": an hour and minute,
 * an image path prefix, and the int and float values under the keys dataTinggiHP and dataUkuranHP.
 * Each setter reopens the file and writes one key synchronously with commit. Each getter reopens
 * it and falls back to 99 when the key is absent. The hour and minute getters also cache their
 * result in static fields, which getJamStr and getMenitStr later format, so those getters must be
 * called first.
 */
package com.ralrodex;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class Alarm {

    /**
     * Static, so a value read through one instance is seen by every other Alarm instance in the
     * process.
     */
    private static String jamStr;
    private static int jamInt;
    private static String menitStr;
    private static int menitInt;
    private static String fileGambarStr;
    private static int tinggiHP;
    private static float ukuranHP;

    public SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    /**
     * Default for absent keys; 99 is outside any valid hour or minute, and getUkuranHP widens it
     * to 99.0f.
     */
    private final int intDefault = 99;
    private final String dataAlarm = "DataAlarm";
    private final String dataJam = "dataJam";
    private final String dataMenit = "dataMenit";
    private final String dataFileGambar = "dataFileGambar";
    private final String dataTinggiHP = "dataTinggiHP";
    private final String dataUkuranHP = "dataUkuranHP";

    private final String TAG = "WF_AlarmClass";

    public void setJamInt(Context context, int jam) {
        sharedPreferences = context.getSharedPreferences(dataAlarm, context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putInt(dataJam, jam);
        // commit writes before returning, so a following getJamInt from any instance sees the new
        // hour.
        editor.commit();
    }

    public int getJamInt(Context context) {
        sharedPreferences = context.getSharedPreferences(dataAlarm, context.MODE_PRIVATE);
        // Also stores into the static cache that getJamStr reads.
        jamInt = sharedPreferences.getInt(dataJam, intDefault);
        return jamInt;
    }

    public void setMenitInt(Context context, int menit) {
        sharedPreferences = context.getSharedPreferences(dataAlarm, context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putInt(dataMenit, menit);
        editor.commit();
    }

    public int getMenitInt(Context context) {
        sharedPreferences = context.getSharedPreferences(dataAlarm, context.MODE_PRIVATE);
        menitInt = sharedPreferences.getInt(dataMenit, intDefault);
        return menitInt;
    }

    /**
     * Zero-pads the hour cached by the last getJamInt call: 7 gives "07" and 12 gives "12". Before
     * any read the field is 0, giving "00".
     */
    public String getJamStr() {
        if (jamInt < 10) {
            jamStr = "0" + String.valueOf(jamInt);
        } else {
            jamStr = String.valueOf(jamInt);
        }
        return jamStr;
    }

    public String getMenitStr() {
        // Same padding for the minute cached by getMenitInt, so 5 gives "05".
        if (menitInt < 10) {
            menitStr = "0" + String.valueOf(menitInt);
        } else {
            menitStr = String.valueOf(menitInt);
        }
        return menitStr;
    }

    public void setFileGambar(Context context, String gambar){
        sharedPreferences = context.getSharedPreferences(dataAlarm, context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putString(dataFileGambar, gambar);
        editor.commit();
    }

    public String getFileGambar(Context context) {
        sharedPreferences = context.getSharedPreferences(dataAlarm, context.MODE_PRIVATE);
        // An absent key yields the string "99", so callers appending ".jpg" look for "99.jpg".
        fileGambarStr = sharedPreferences.getString(dataFileGambar, "99");
        Log.i(TAG, "getFileGambar = " + fileGambarStr);
        return fileGambarStr;
    }

    public void setTinggiHP(Context context, int tinggi){
        sharedPreferences = context.getSharedPreferences(dataAlarm, context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putInt(dataTinggiHP, tinggi);
        editor.commit();
    }

    public int getTinggiHP(Context context){
        sharedPreferences = context.getSharedPreferences(dataAlarm, context.MODE_PRIVATE);
        tinggiHP = sharedPreferences.getInt(dataTinggiHP, intDefault);
        return tinggiHP;
    }

    public void setUkuranHP(Context context, float ukuran){
        sharedPreferences = context.getSharedPreferences(dataAlarm, context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putFloat(dataUkuranHP, ukuran);
        editor.commit();
    }

    public float getUkuranHP(Context context){
        sharedPreferences = context.getSharedPreferences(dataAlarm, context.MODE_PRIVATE);
        ukuranHP = sharedPreferences.getFloat(dataUkuranHP, intDefault);
        return ukuranHP;
    }
}
