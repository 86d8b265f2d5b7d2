/*
 * Posts the app's reminder notification each time a broadcast reaches this receiver, and tapping
 * it opens MainActivity. On Android 8.0 and later it first registers a channel and builds the
 * notification with the platform builder tied to that channel. Older versions use the support
 * builder and set the default notification sound directly. Both paths post under id 100, so a new
 * reminder replaces one still showing instead of stacking.
 */
package com.ralrodex;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

public class NotificationReceiver extends BroadcastReceiver {
    private final String TAG = "WF_NotificationReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "Masuk notif receiver, dengan API = " + String.valueOf(Build.VERSION.SDK_INT));
        NotificationManager notificationManager= (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent notifIntent = new Intent(context, MainActivity.class);
        // CLEAR_TOP removes any activities above an existing MainActivity in the task rather than
        // stacking another copy on top.
        notifIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 100 with FLAG_UPDATE_CURRENT keeps a single PendingIntent and refreshes its
        // intent on every broadcast.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 100, notifIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Applied only on the pre-8.0 path. On newer versions the sound follows the channel's
        // settings.
        Uri suaraNotif = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            //buat notifchannel
            String idChannel01 = "my_channel_01";
            CharSequence nameChannel01 = "wpFirman Notif title";
            int importanceChannel01 = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel01 = new NotificationChannel(idChannel01, nameChannel01, importanceChannel01);
            // Creating a channel whose id already exists does not add a duplicate, so calling this
            // on every broadcast does not pile up channels.
            notificationManager.createNotificationChannel(channel01);

            // setChannelId must name the channel registered just above, because from 8.0 a
            // notification without a valid channel is not shown.
            Notification.Builder buildNotif = new Notification.Builder(context)
                    .setContentIntent(pendingIntent)
                    .setSmallIcon(R.drawable.ic_wf)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),R.drawable.yesus))
                    .setContentTitle("Wallpaper Firman")
                    .setContentText("Ajaklah Aku di setiap kegiatanmu!")
                    .setAutoCancel(true)
                    .setChannelId(idChannel01);
            notificationManager.notify(100, buildNotif.build());

        }else {
            NotificationCompat.Builder buildNotif = new NotificationCompat.Builder(context)
                    .setContentIntent(pendingIntent)
                    .setSmallIcon(R.drawable.ic_wf)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),R.drawable.yesus))
                    .setContentTitle("Wallpaper Firman")
                    .setContentText("Ajaklah Aku di setiap kegiatanmu!")
                    .setAutoCancel(true)
                    .setSound(suaraNotif);
            notificationManager.notify(100, buildNotif.build());
        }
    }

}
