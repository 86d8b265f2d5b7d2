/*
 * Downloads one image for today, built from the url_gambar string plus the date and ".jpg", and
 * lets three buttons save it, share it or set it as the wallpaper. onCreate fetches the bitmap on
 * a background thread and passes it to tampilkanGambar on the UI thread, which stores it in
 * gambar. onClick ignores every click while gambar is null. Saving and sharing both go through
 * tulisGambar, which writes gambar as a JPEG into the app's external Pictures folder. Sharing also
 * records the temp file's base path through Alarm and schedules deletion alarms through
 * AlarmAdapter.
 */
package com.ralrodex;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GambarActivity extends AppCompatActivity {
    private final String TAG = "WF_GambarActivity";
    private Alarm alarm;
    private ImageView ivGambar;
    /**
     * Holds the decoded image, or null until a fetch succeeds; it stays null after a failed fetch,
     * which keeps every button inert.
     */
    private Bitmap gambar;
    /**
     * Today's date is taken once, at creation, so the download URL and the saved file name use the
     * same day.
     */
    private String tanggal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gambar);

        // inisialisasi
        alarm = new Alarm();
        ivGambar = findViewById(R.id.ivGambar);
        tanggal = new SimpleDateFormat("yyyyMMdd").format(new Date());

        // ambil gambar hari ini di luar main thread
        final String urlGambar = getString(R.string.url_gambar) + tanggal + ".jpg";
        // Android forbids network access on the main thread, so the fetch runs on its own thread
        // and only posts the result back.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap hasil = null;
                try {
                    InputStream in = new URL(urlGambar).openStream();
                    // decodeStream returns null when the bytes can't be decoded, which leads to
                    // the same failure toast as an IOException.
                    hasil = BitmapFactory.decodeStream(in);
                    in.close();
                } catch (IOException e) {
                    Log.e(TAG, "gagal ambil gambar " + urlGambar, e);
                }
                // The anonymous Runnable can only capture a final local, so the result is copied
                // into one.
                final Bitmap bitmap = hasil;
                // tampilkanGambar touches views, and views must only be changed on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tampilkanGambar(bitmap);
                    }
                });
            }
        }).start();
    }

    /**
     * Stores the bitmap even when it is null, so a failed fetch leaves onClick's guard closed, and
     * then shows either the image or a long connection toast.
     */
    private void tampilkanGambar(Bitmap bitmap) {
        gambar = bitmap;
        if (gambar == null) {
            Toast.makeText(this, "Gambar gagal dimuat, cek koneksi Anda!", Toast.LENGTH_LONG).show();
        } else {
            ivGambar.setImageBitmap(gambar);
        }
    }

    /**
     * Any IOException from writing a file or setting the wallpaper is caught once, below the
     * switch. It is logged and shown as a short failure toast.
     */
    public void onClick(View v) {
        // tombol belum berfungsi sebelum gambar muncul
        if (gambar == null) {
            return;
        }
        try {
            switch (v.getId()) {
                case R.id.btnSimpan:
                    Log.i(TAG, "Klik simpan");
                    // The name comes from tanggal, so a second save on the same day overwrites the
                    // first. The scan lets media apps see the new file.
                    File file = tulisGambar("IMG_" + tanggal);
                    MediaScannerConnection.scanFile(this, new String[]{file.getAbsolutePath()}, null, null);
                    Toast.makeText(this, "Gambar tersimpan di " + file.getAbsolutePath(), Toast.LENGTH_SHORT).show();
                    break;

                case R.id.btnBagikan:
                    Log.i(TAG, "Klik bagikan");
                    // Every share reuses the fixed name IMG_temp.jpg and overwrites the previous
                    // one.
                    File temp = tulisGambar("IMG_temp");
                    String path = temp.getAbsolutePath();
                    // Strips the 4-character ".jpg", so Alarm stores ".../Pictures/IMG_temp".
                    // ReceiverTest shows deletion working from this base name.
                    alarm.setFileGambar(this, path.substring(0, path.length() - ".jpg".length()));
                    AlarmAdapter.buatAlarmHapus(this);

                    // The authority must match the manifest's provider. A content URI is used
                    // because a file URI in an intent is rejected on newer Android versions.
                    Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", temp);
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("image/jpeg");
                    sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    // Without this flag, the receiving app can't open the content URI.
                    sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(sharingIntent, "Bagikan melalui"));
                    break;

                case R.id.btnWallpaper:
                    Log.i(TAG, "Klik jadikan wallpaper");
                    // sesuaikan tinggi gambar dengan tinggi layar hp
                    int tinggi = alarm.getTinggiHP(this);
                    // Keeps the aspect ratio at screen height. For example, a 360x640 image on a
                    // 1280-pixel screen gives 360*1280/640 = 720. Multiplying before dividing
                    // avoids losing precision to integer truncation.
                    int lebar = gambar.getWidth() * tinggi / gambar.getHeight();
                    WallpaperManager.getInstance(this).setBitmap(Bitmap.createScaledBitmap(gambar, lebar, tinggi, true));
                    Toast.makeText(this, "Wallpaper berhasil dipasang!", Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }
        } catch (IOException e) {
            Log.e(TAG, "gagal menulis gambar", e);
            Toast.makeText(this, "Gambar gagal diproses!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The caller must have checked that gambar is non-null. The file is written at JPEG quality
     * 100 and replaces any file of the same name. A failure to open the file propagates as
     * IOException to onClick.
     */
    private File tulisGambar(String nama) throws IOException {
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), nama + ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        gambar.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.close();
        return file;
    }
}
