/*
 * Acts as the home screen. Each row of icon and label opens a feature, and the alarm row lets the
 * user set, change or delete a reminder time. Alarm holds the chosen hour and minute, with 99 in
 * both meaning off. AlarmAdapter schedules or cancels the system alarm for that time. Setting an
 * alarm also enables the BootReceiver component and may send users of some device brands to their
 * autostart settings, while deleting it disables the component. On start the screen paints the
 * alarm row from Alarm, then measures the display and hands its size to Alarm for the info and
 * tips pages.
 */
package com.ralrodex;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.Calendar;
import java.util.List;

public class MainActivity extends AppCompatActivity implements PopupMenu.OnMenuItemClickListener {
    private final String TAG = "WF_MainActivity";
    /**
     * Sentinel written into both hour and minute when no alarm is set. alarmStatus treats the
     * alarm as off only when both fields equal it.
     */
    private final int intDefault = 99;
    private float ukuranHP;
    private Alarm alarm;
    /**
     * Used only for cancelling. Scheduling goes through the static AlarmAdapter.aturAlarm instead.
     */
    private AlarmAdapter adapter;
    private TextView tvAlarm;
    private ImageView ivAlarm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. inisialisasi must run first because bukaDataAlarm and
        // cekUkuranDevice both use the alarm object and the alarm views it sets up, and those
        // fields are null until then.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Log.i(TAG, "Welcome to Aplikasi wpFirman");

        // inisialisasi
        inisialisasi();

        // membuka data alarm
        bukaDataAlarm();

        // cek resolusi dan ukuran hp
        cekUkuranDevice();

    }

    /**
     * Looks up the alarm views and creates the helpers. It then gives each of the seven menu rows
     * (icon, label and row layout) the same press highlight.
     */
    private void inisialisasi() {
        ivAlarm = findViewById(R.id.ivAlarm);
        tvAlarm = findViewById(R.id.tvAlarm);
        alarm = new Alarm();
        adapter = new AlarmAdapter();
        onTouch(findViewById(R.id.ivWallpaper), findViewById(R.id.tvWallpaper), findViewById(R.id.llWallpaper));
        onTouch(ivAlarm, tvAlarm, findViewById(R.id.llAlarm));
        onTouch(findViewById(R.id.ivTips), findViewById(R.id.tvTips), findViewById(R.id.llTips));
        onTouch(findViewById(R.id.ivRate), findViewById(R.id.tvRate), findViewById(R.id.llRate));
        onTouch(findViewById(R.id.ivBagikan), findViewById(R.id.tvBagikan), findViewById(R.id.llBagikan));
        onTouch(findViewById(R.id.ivInfo), findViewById(R.id.tvInfo), findViewById(R.id.llInfo));
        onTouch(findViewById(R.id.ivKeluar), findViewById(R.id.tvKeluar), findViewById(R.id.llKeluar));
    }

    private void cekUkuranDevice() {
        // cek resolusi dan ukuran hp
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int widthPx = displayMetrics.widthPixels;
        int heightPx = displayMetrics.heightPixels;
        Log.i(TAG, "Pixels WxH = " + String.valueOf(widthPx) + " x " + String.valueOf(heightPx));

        float xdpi = displayMetrics.xdpi;
        float ydpi = displayMetrics.ydpi;
        Log.i(TAG, "dpi WxH = " + String.valueOf(xdpi) + " x " + String.valueOf(ydpi));

        // The diagonal in pixels divided by the horizontal dots per inch gives a rough diagonal in
        // inches. For example, 1080 x 1920 at xdpi 400 gives sqrt(1166400 + 3686400) ≈ 2202.9 px,
        // which is about 5.5. Only xdpi enters the result; ydpi is just logged.
        ukuranHP = (float) Math.sqrt((widthPx * widthPx) + (heightPx * heightPx)) / xdpi;
        Log.i(TAG,"ukuran HP = " + String.valueOf(ukuranHP));

        //simpan ke Alarm
        alarm.setTinggiHP(this, heightPx);
        // InfoActivity and TipsActivity read this size back through getUkuranHP to choose between
        // 100% and 150% text.
        alarm.setUkuranHP(this, ukuranHP);
    }

    /**
     * Gives the icon, the label and their row the same handler. On press the whole row takes the
     * pressed colour, and on release it turns clear again. Each handler returns false, so the
     * touch is not consumed and the normal click handling still runs.
     */
    public void onTouch(View view_satu, View view_dua, final LinearLayout layout) {
        view_satu.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                switch (motionEvent.getAction()) {
                    // jika tombol ditekan
                    case MotionEvent.ACTION_DOWN:
                        layout.setBackgroundColor(getResources().getColor(R.color.ivPressed));
                        break;
                    // jika tombol dilepas
                    case MotionEvent.ACTION_UP:
                        layout.setBackgroundColor(Color.TRANSPARENT);
                        break;
                }
                return false;
            }
        });

        view_dua.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                switch (motionEvent.getAction()) {
                    // jika tombol ditekan
                    case MotionEvent.ACTION_DOWN:
                        layout.setBackgroundColor(getResources().getColor(R.color.ivPressed));
                        break;
                    // jika tombol dilepas
                    case MotionEvent.ACTION_UP:
                        layout.setBackgroundColor(Color.TRANSPARENT);
                        break;
                }
                return false;
            }
        });

        layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    // jika tombol ditekan
                    case MotionEvent.ACTION_DOWN:
                        layout.setBackgroundColor(getResources().getColor(R.color.ivPressed));
                        break;
                    // jika tombol dilepas
                    case MotionEvent.ACTION_UP:
                        layout.setBackgroundColor(Color.TRANSPARENT);
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Left empty so the back key does nothing on this screen. The app is left through the Keluar
     * row and its confirmation dialog.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Chooses the action from the clicked view's id. The icon and label of a row share one case,
     * and any id not listed falls to default and does nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivWallpaper:
            case R.id.tvWallpaper:
                Log.i(TAG, "Klik wallpaper hari ini");
                startActivity(new Intent(this, GambarActivity.class));
                break;

            case R.id.ivAlarm:
            case R.id.tvAlarm:
                Log.i(TAG, "Klik alarm");
                // If an alarm is set, the user first chooses between changing and deleting it. If
                // none is set, the time picker opens at once.
                if (alarmStatus()) {
                    tanyaAtur();
                } else {
                    aturWaktuAlarm();
                }
                break;

            case R.id.ivTips:
            case R.id.tvTips:
                Log.i(TAG, "Klik wallpaper hari ini");
                startActivity(new Intent(this, TipsActivity.class));
                break;

            case R.id.ivRate:
            case R.id.tvRate:
                Log.i(TAG, "Klik rate");
                Intent i = new Intent(Intent.ACTION_VIEW);
                // The market: URI is tried first. If no app on the device can handle it,
                // startActivity throws ActivityNotFoundException, and the same intent is reused
                // with the store listing's web address.
                try {
                    i.setData(Uri.parse("market://details?id=dmw.ralrodex"));
                    startActivity(i);
                } catch (ActivityNotFoundException anfe) {
                    i.setData(Uri.parse("https://play.google.com/store/apps/details?id=dmw.ralrodex"));
                    startActivity(i);
                }
                break;

            case R.id.ivBagikan:
            case R.id.tvBagikan:
                Log.i(TAG, "Klik bagikan");
                // A plain-text share offered through the system chooser, carrying a short pitch
                // and the store listing link. Request code 200 is passed with it.
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareBody = "Download wpFirman sekarang!\nAplikasi ini menampilkan " +
                        "wallpaper yang bertuliskan sebuah Firman Tuhan atau pun kutipan ayat Alkitab.\n\n" +
                        "https://play.google.com/store/apps/details?id=dmw.ralrodex";
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivityForResult(Intent.createChooser(sharingIntent, "Bagikan melalui"),200);
                break;

            case R.id.ivInfo:
            case R.id.tvInfo:
                Log.i(TAG, "Klik info");
                startActivity(new Intent(this, InfoActivity.class));
                break;

            case R.id.ivKeluar:
            case R.id.tvKeluar:
                Log.i(TAG, "Klik keluar");
                tanyaKeluar();
                break;

            default:
                break;
        }
    }

    /**
     * Asks for confirmation before closing. "Ya" finishes this activity, and "Tidak" only closes
     * the dialog.
     */
    private void tanyaKeluar() {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();

        alertDialog.setMessage("Anda yakin akan keluar?");

        alertDialog.setButton("Ya", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        alertDialog.setButton2("Tidak", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alertDialog.show();
    }

    /**
     * Second step for an existing alarm. "Ganti" reopens the time picker, whose result overwrites
     * the stored time. "Hapus" leads to one more confirmation before anything is removed.
     */
    private void tanyaAtur() {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();

        alertDialog.setMessage("Ganti atau hapus alarm?");

        alertDialog.setButton("Ganti", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                aturWaktuAlarm();
            }
        });
        alertDialog.setButton2("Hapus", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                tanyaHapus();
            }
        });

        alertDialog.show();
    }

    /**
     * Only the "Ya" button here reaches hapusAlarm, so deleting an alarm always takes two
     * confirmations.
     */
    private void tanyaHapus() {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();

        alertDialog.setMessage("Anda yakin hapus alarm?");

        alertDialog.setButton("Ya", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                hapusAlarm();
            }
        });
        alertDialog.setButton2("Tidak", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alertDialog.show();
    }

    /**
     * Shows a popup anchored to the view passed in. Item clicks come back to onMenuItemClick on
     * this activity.
     */
    public void tampilkanMenu(View v) {
        PopupMenu popupMenu = new PopupMenu(this, v);
        popupMenu.getMenuInflater().inflate(R.menu.menu_info, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(this);
        popupMenu.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Returns true for the two items it handles, so the menu treats the click as consumed, and
        // false for any other id.
        switch (menuItem.getItemId()){
            case R.id.infoTips:
                startActivity(new Intent(this, TipsActivity.class));
                return true;
            case R.id.infoTentangKami:
                startActivity(new Intent(this, InfoActivity.class));
                return true;
            default:
                return false;
        }
    }

    /**
     * Opens a time picker preset to the current hour and minute and shown in 12-hour form (the
     * false argument). The callback still receives the hour as 0 to 23. A fresh Alarm replaces the
     * field before the dialog opens.
     */
    private void aturWaktuAlarm() {
        Log.i(TAG, "atur waktu alarm");
        alarm = new Alarm();
        final Calendar calendar = Calendar.getInstance();
        int jam = calendar.get(Calendar.HOUR_OF_DAY);
        int menit = calendar.get(Calendar.MINUTE);
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int jamReset, int menitReset) {
                // The time is stored before setAlarm runs because setAlarm reads the hour and
                // minute back from Alarm rather than taking them as arguments.
                alarm.setJamInt(getApplicationContext(), jamReset);
                alarm.setMenitInt(getApplicationContext(), menitReset);

                setAlarm(getApplicationContext());
            }
        }, jam, menit, false);
        timePickerDialog.show();
    }

    private void setAlarm(Context context) {
        Log.i(TAG, "welcome to setAlarm");
        int jamBuka = alarm.getJamInt(context);
        int menitBuka = alarm.getMenitInt(context);
        // Schedules the stored values as they are. For example, a pick of 6:05 PM arrives as 18
        // and 5 and is passed on as 18 and 5.
        AlarmAdapter.aturAlarm(context, jamBuka, menitBuka);

        // At this point the label still shows the previous state, which tells a first activation
        // apart from a change. This check must come before the label is rewritten below, or every
        // save would report a change.
        if ("Alarm Mati".equals(tvAlarm.getText().toString())) {
            Toast.makeText(this, "Alarm berhasil diaktifkan!", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "Alarm berhasil diganti!", Toast.LENGTH_SHORT).show();
        }

        tvAlarm.setText("Alarm " + alarm.getJamStr() + ":" + alarm.getMenitStr());
        // A green background marks the row as on, the same look bukaDataAlarm gives it when
        // alarmStatus is true.
        ivAlarm.setBackground(getResources().getDrawable(R.drawable.button_bg_hijau));

        // aktifkan BootReceiver
        setBootReceiver(context);
    }

    private void hapusAlarm() {
        Log.i(TAG, "welcome to hapu Alarm");
        // The current hour and minute are read before being reset because cancelAlarm needs the
        // time that was scheduled. Resetting first would pass 99 and 99.
        int jamHapus = alarm.getJamInt(this);
        int menitHapus = alarm.getMenitInt(this);

        adapter.cancelAlarm(this,jamHapus,menitHapus);
        // nonaktifkan BootReceiver
        eraseBootReceiver(this);
        ivAlarm.setBackground(getResources().getDrawable(R.drawable.button_bg_merah));
        tvAlarm.setText("Alarm Mati");
        // Writing the sentinel into both fields is what makes alarmStatus report the alarm as off
        // from now on.
        alarm.setJamInt(this,intDefault);
        alarm.setMenitInt(this,intDefault);
    }

    /**
     * Returns false only when hour and minute both equal the sentinel. Any other pair counts as
     * set, even one where only one field is 99.
     */
    private Boolean alarmStatus() {
        Log.i(TAG, "cek alarm status");

        int jam = alarm.getJamInt(this);
        int menit = alarm.getMenitInt(this);

        // nilai default (99) berarti alarm belum diatur
        if (jam == intDefault && menit == intDefault) {
            Log.i(TAG, "status alarm tidak aktif");
            return false;
        } else {
            Log.i(TAG, "status alarm aktif " + alarm.getJamStr() + ":" + alarm.getMenitStr());
            return true;
        }
    }

    /**
     * Paints the alarm row from the stored data: green with the saved time when set, red with
     * "Alarm Mati" otherwise. That red label is also the text setAlarm compares against to pick
     * its toast.
     */
    protected void bukaDataAlarm() {
        if (alarmStatus()) {
            ivAlarm.setBackground(getResources().getDrawable(R.drawable.button_bg_hijau));
            tvAlarm.setText("Alarm " + alarm.getJamStr() + ":" + alarm.getMenitStr());
        } else {
            ivAlarm.setBackground(getResources().getDrawable(R.drawable.button_bg_merah));
            tvAlarm.setText("Alarm Mati");
        }
    }


    /**
     * Enables the BootReceiver component through PackageManager. DONT_KILL_APP keeps the running
     * process alive while the setting changes. It then runs the autostart check.
     */
    public void setBootReceiver(Context context) {
        Log.i(TAG, "masuk setBootreceiver");
        ComponentName receiver = new ComponentName(context.getApplicationContext(),
                BootReceiver.class);
        PackageManager pm = context.getApplicationContext().getPackageManager();

        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);

        cekAutoStart(context);
    }

    /**
     * Counterpart of setBootReceiver, called when the alarm is deleted. It disables the same
     * component and does not touch autostart.
     */
    public void eraseBootReceiver(Context context) {
        Log.i(TAG, "masuk eraseBootreceiver");
        ComponentName receiver = new ComponentName(context.getApplicationContext(),
                BootReceiver.class);
        PackageManager pm = context.getApplicationContext().getPackageManager();

        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    private void cekAutoStart(final Context context) {
        //hp yang menerapkan fitur autostart bagi aplikasi yang berjalan di background
        //bisa mengacaukan alarm, berikut ini adalah cek untuk Xiaomi, dll
        try {
            Intent intent = new Intent();
            String manufacturer = Build.MANUFACTURER;
            Log.i(TAG, "manufacture = " + manufacturer);

            // The manufacturer string is matched case-insensitively against a short list. Each
            // match points the intent at that brand's autostart settings screen, and for any other
            // brand the intent is left without a component.
            if ("xiaomi".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
            } else if ("oppo".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"));
            } else if ("vivo".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"));
            } else if ("Letv".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(new ComponentName("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"));
            } else if ("Honor".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"));
            }

            // Checks whether the chosen settings screen exists on this device, so the dialog
            // appears only when something resolves. The log treats a size of 0 as the normal case.
            List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent,
                    PackageManager.MATCH_DEFAULT_ONLY);
            Log.i(TAG,"list size = " + String.valueOf(list.size()) + " (0: normal, 1:autostart)");
            if (list.size() > 0) {
                final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                alertDialog.setMessage("Untuk pengguna " + manufacturer + ". Pastikan fitur autostart " +
                        "untuk wpFirman sudah aktif, agar alarm berfungsi optimal!");
                // "Periksa" opens the settings screen with the same intent that was resolved
                // above.
                alertDialog.setButton("Periksa", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(intent);
                    }
                });
                alertDialog.setButton2("Tidak", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.show();
            }

        } catch (Exception e) {
            // Any failure in the check is only printed. Scheduling has already happened in
            // setAlarm before this runs, so it is not affected.
            e.printStackTrace();
        }
    }

}
