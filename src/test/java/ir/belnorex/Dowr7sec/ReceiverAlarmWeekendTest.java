/*
 * Two broadcasts with name and msg extras are sent to ReceiverAlarmWeekend, and the looper runs
 * after each. The test then checks that one notification remains under id 1. It carries the second
 * alarm's texts and icon, and its content intent opens MainActivity.
 */
package ir.belnorex.Dowr7sec;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import ir.belnorex.Dowr7sec.Broadcast.ReceiverAlarmWeekend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReceiverAlarmWeekendTest {

    @Test
    public void anAlarmPostsNotificationOneThatOpensMainActivityAndReplacesTheLast() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        alarm(app, "بازی امشب", "ساعت ۹ شروع می شود");
        alarm(app, "یادآوری", "بازیکنان را دعوت کن");

        // One notification after two alarms shows that the second replaced the first instead of
        // adding to it.
        assertEquals(1, shadowOf(notifications).size());
        Notification posted = shadowOf(notifications).getNotification(1);
        assertEquals("یادآوری", shadowOf(posted).getContentTitle().toString());
        assertEquals("بازیکنان را دعوت کن", shadowOf(posted).getContentText().toString());
        assertEquals(R.mipmap.ic_icon_round, posted.getSmallIcon().getResId());
        // getSavedIntent gives the intent wrapped by the PendingIntent, which names the activity a
        // tap opens.
        Intent opens = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
    }

    private static void alarm(Application app, String name, String msg) {
        app.sendBroadcast(new Intent(app, ReceiverAlarmWeekend.class).putExtra("name", name).putExtra("msg", msg));
        // Running the queued main-looper work lets the receiver finish posting before the next
        // step.
        Players.idle();
    }
}
