/*
 * Shows a fixed page of usage tips in a WebView. It applies the same font rule as the about page:
 * the screen diagonal held by Alarm decides between normal and enlarged text before the HTML is
 * built and loaded.
 */
package com.ralrodex;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.webkit.WebView;

public class TipsActivity extends AppCompatActivity {
    private final String TAG = "WF_TipsActivity";

    private Alarm alarm;
    private float ukuranHP;
    private String ukFont;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tips);

        // inisialisasi dan cek ukuranHP
        alarm = new Alarm();
        // This is the diagonal in inches that MainActivity's cekUkuranDevice estimates and passes
        // to Alarm. The page scale depends only on this number.
        ukuranHP = alarm.getUkuranHP(this);
        // Above 6.3 the tips render at 150%, for example on a 6.7 screen. At 6.3 or below, for
        // example 5.5, they stay at 100%.
        if (ukuranHP > 6.3) {
            ukFont = "150%";
        } else {
            ukFont = "100%";
        }
        Log.i(TAG, "ukHP = " + String.valueOf(ukuranHP) +
                " dengan ukFont = " + ukFont);

        WebView webView = findViewById(R.id.tvTips);
        webView.getSettings().setJavaScriptEnabled(true);

        // Only the font-size part varies. The numbered sections, bold headings and dash lines are
        // fixed markup laid out as justified text.
        String text = "<html><body style=\"text-align:justify; background-color:#fafaff; " +
                "font-size:"+ ukFont + ";\">" +
                "<b>1. Jika ingin lebih paham tentang ayat yang tertulis pada wallpaper</b><br>" +
                "- Buka Alkitab dan baca ayat-ayat di sekitar ayat yang tertulis di wallpaper<br>" +
                "- Tanya kepada keluarga, teman, atau siapa pun juga yang biasa membaca Alkitab<br>" +
                "- Jangan lupa berdoa agar senantiasa Tuhan memberi jalan<br><br>" +
                "<b>2. Jika gambar wallpaper tidak muncul</b><br>" +
                "- Pastikan menggunakan wpFirman versi terbaru<br>" +
                "- Cek koneksi dan pastikan lancar<br>" +
                "- Jika koneksi kurang stabil, gambar tidak bisa muncul<br>" +
                "- Hubungi kami jika masih tidak bisa<br><br>" +
                "<b>3. Jika setelah dijadikan wallpaper kurang sesuai harapan</b><br>" +
                "- Simpan gambar<br>" +
                "- Buka dengan aplikasi wallpaper yang biasa digunakan (seperti: Gallery, Photos, dll)<br>" +
                "<br><b>4. Jika aplikasi error, seperti tiba-tiba menutup sendiri, ada menu yang tidak berjalan normal</b><br>" +
                "- Pastikan menggunakan wpFirman versi terbaru<br>" +
                "- Hubungi kami lebih lanjut<br><br>" +
                "Kontak lengkap wpFirman ada pada halaman Tentang Kami." +
                "<br><br>Terima kasih." +
                "<br>Tuhan Yesus memberkati.<br><br></body></html>";

        String mime = "text/html";
        String encoding = "utf-8";
        // The page is the argument, not the format string, so the percent sign in the style passes
        // through unchanged.
        String html = String.format(" %s ",text);

        // Loaded straight from the string as UTF-8 HTML with no base URL, because the page has no
        // links or resources to resolve.
        webView.loadDataWithBaseURL(null, html, mime, encoding, null);
    }
}
