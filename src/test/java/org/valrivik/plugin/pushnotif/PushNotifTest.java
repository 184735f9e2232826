/*
 * Posts a Firebase data message straight to onMessageReceived of a service built by Robolectric,
 * then checks the notification that comes out: its channel, the channel's name and the
 * notification text. It then fires the notification's content intent and runs the screen it
 * starts, which shows the campus card balance and a transaction from the test server.
 */
package org.valrivik.plugin.pushnotif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.valrivik.AppTestBase;
import org.valrivik.plugin.pushnotif.android.ValriVikFirebaseMessagingService;

import java.util.List;

public class PushNotifTest extends AppTestBase {

    @Test
    public void aMessageWithALaunchUriPostsANotificationOnItsPluginsChannelThatOpensTheUri() throws Exception {
        logIn("alice", "secret");
        Robolectric.setupService(ValriVikFirebaseMessagingService.class).onMessageReceived(new RemoteMessage.Builder("campus@fcm.googleapis.com")
                .addData("launchUri", "valrivik://camipro.plugin.valrivik.org/balance")
                .addData("title", "Campus card")
                .addData("text", "Your card was recharged")
                .addData("ga_event_name", "OpenRechargeNotif")
                .build());

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        // The channel is the plugin's, camipro from the host of the launch URI, and the next line
        // shows it takes the message title as its name.
        assertEquals("camipro", notification.getChannelId());
        assertEquals("Campus card", notifications.getNotificationChannel("camipro").getName());
        assertEquals("Your card was recharged", notification.extras.getString(Notification.EXTRA_TEXT));

        // Firing the PendingIntent starts the screen for the launch URI, which is then caught with
        // nextStarted.
        notification.contentIntent.send();
        Activity balance = start(nextStarted());
        assertTrue(texts(balance).containsAll(List.of("42.50", "Cafeteria")));
    }
}
