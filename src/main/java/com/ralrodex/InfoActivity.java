/*
 * Shows the app's about page. It picks a font scale from the screen diagonal held by Alarm, puts
 * that scale into the body style of a fixed HTML page, and renders the page in a WebView. Only the
 * font size changes from device to device.
 */
package com.ralrodex;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.webkit.WebView;

public class InfoActivity extends AppCompatActivity {
    private final String TAG = "WF_InfoActivity";
    private Alarm alarm;
    private float ukuranHP;
    private String ukFont;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);

        // inisialisasi dan cek ukuranHP
        alarm = new Alarm();
        // This is the diagonal in inches that MainActivity's cekUkuranDevice estimates and passes
        // to Alarm.setUkuranHP, so the page scale depends only on this number.
        ukuranHP = alarm.getUkuranHP(this);
        // Only diagonals strictly above 6.3 get 150% text: 6.5 gives "150%", while 6.3 itself or
        // 5.5 keeps "100%".
        if (ukuranHP > 6.3) {
            ukFont = "150%";
        } else {
            ukFont = "100%";
        }
        Log.i(TAG, "ukHP = " + String.valueOf(ukuranHP) +
                " dengan ukFont = " + ukFont);


        WebView webView = findViewById(R.id.tvInfo);
        webView.getSettings().setJavaScriptEnabled(true);

        // The chosen percentage goes into the body's inline font-size, so all text on the page
        // scales with it.
        String text = "<html><body style=\"text-align:justify; background-color:#fafaff; " +
                "font-size:"+ ukFont + ";\">" +
                "Salam damai sejahtera bagi kita semua,<br><br>" +
                "Aplikasi wpFirman adalah suatu bentuk karya persembahan untuk Tuhan.<br><br>" +
                "Fitur aplikasi:<br>" +
                "- Gambar wallpaper berubah setiap hari<br>" +
                "- Notifikasi harian<br>" +
                "- Simpan dan bagikan gambar<br>" +
                "- Jadikan gambar sebagai wallpaper hp<br><br>" +
                "Jadikan gambar pada aplikasi ini menjadi wallpaper perangkat, agar setiap kali " +
                "menggunakan perangkat kita dapat membaca Firman Tuhan atau pun kutipan ayat Alkitab.<br><br>" +
                "Terima kasih sudah menggunakan aplikasi ini. Semoga kita selalu mengikutsertakan " +
                "Tuhan untuk ambil bagian dalam setiap kegiatan dan karya yang kita lakukan dan buat setiap hari." +
                "<br><br>Developer aplikasi wpFirman berlokasi di Surabaya. Jika ingin menghubungi developer " +
                "tentang perihal apapun, bisa melalui<br>" +
                "Email: <a href=mailto:developer@wpfirman.example>developer@wpfirman.example</a>" +
                "<br><br>Tuhan Yesus memberkati.<br><br>wpFirman versi 1.3.3<br><br></body></html>";

        String mime = "text/html";
        String encoding = "utf-8";
        // The page is passed as the argument, not as the format string, so the percent sign inside
        // font-size is not read as a format specifier. The result is the page with one space on
        // each side.
        String html = String.format(" %s ",text);

        // With a null base URL the string is loaded directly as UTF-8 HTML. The page's only link
        // is a full mailto address, so it needs no base to resolve against.
        webView.loadDataWithBaseURL(null, html, mime, encoding, null);
    }

}
