/*
 * Turns an incoming alarm broadcast into a notification: onReceive copies the name and msg extras
 * into fields, builds a PendingIntent that brings MainActivity forward, makes sure the
 * high-importance channel exists on Android 8 and later, and posts the notification under a fixed
 * ID. Because that ID is always 1, each new broadcast replaces any notification still showing from
 * the previous one.
 */
package ir.belnorex.Dowr7sec.Broadcast;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import ir.belnorex.Dowr7sec.MainActivity;
import ir.belnorex.Dowr7sec.R;

public class ReceiverAlarmWeekend extends BroadcastReceiver {
    private String msg;
    private String name;

    @Override
    public void onReceive(Context context, Intent intent) {
        // getStringExtra returns null when the sender left the extra out, and that null is then
        // passed to setContentTitle or setContentText.
        this.name = intent.getStringExtra("name");
        this.msg = intent.getStringExtra("msg");
        Intent open_act = new Intent(context, MainActivity.class);
        // An existing MainActivity is reused.
        open_act.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Android 12 and later require FLAG_IMMUTABLE or FLAG_MUTABLE on every PendingIntent.
        PendingIntent pending_intent = PendingIntent.getActivity(context, 0, open_act, PendingIntent.FLAG_IMMUTABLE);
        Log.d("ppppp", "onReceive: ");
        // The builder below must use this same ID, because on Android 8 and later a notification
        // posted to a channel that was never created is not shown.
        String NOTIFICATION_CHANNEL_ID = "my_channel_id_01";
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "My Notifications", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription("Channel description");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            // Pattern values alternate delay and vibration time in milliseconds: start at once,
            // buzz 1000, pause 500, buzz 1000.
            notificationChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            notificationChannel.enableVibration(true);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID);
        notificationBuilder.setAutoCancel(true).setDefaults(NotificationCompat.DEFAULT_ALL).setWhen(System.currentTimeMillis()).setSmallIcon(R.mipmap.ic_icon_round).setTicker("Hearty365").setContentTitle(this.name).setContentText(this.msg).setContentIntent(pending_intent).setContentInfo("Info");
        notificationManager.notify(1, notificationBuilder.build());
    }
}
