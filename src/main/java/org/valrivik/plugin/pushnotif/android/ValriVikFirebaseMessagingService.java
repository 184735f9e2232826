/*
 * Receives push messages and token updates from Firebase Cloud Messaging. A new token is handed to
 * the application's GlobalContext. An incoming data message may ask the app to open a URL in the
 * background (silentUri), to show a notification that opens a URL when tapped (launchUri), or
 * both. showNotif derives a channel id, resolves an icon and a channel title from resources named
 * after it, and builds the notification. It posts the notification either at once or after
 * DownloadImage fetches an optional large icon on a background thread.
 */
package org.valrivik.plugin.pushnotif.android;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.view.ContextThemeWrapper;

import androidx.core.app.NotificationCompat;

import com.annimon.stream.function.Consumer;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Random;

import org.valrivik.platform.android.core.GlobalContext;
import org.valrivik.platform.android.utils.ValriVikUtils;
import org.valrivik.platform.android.utils.ThemeUtils;
import org.valrivik.plugin.pushnotif.R;

import timber.log.Timber;

public class ValriVikFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * The cast assumes the application object is a GlobalContext; the token is stored there for
     * other code to use.
     */
    @Override
    public void onNewToken(String token) {
        ((GlobalContext) getApplicationContext()).setPushNotifToken(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> payload = remoteMessage.getData();
        String uri = payload.get("launchUri");
        String silentUri = payload.get("silentUri");

        // Handled before and independently of launchUri, so a message carrying both keys triggers
        // both actions.
        if (silentUri != null) {
            ((GlobalContext) getApplicationContext()).openUrl(getApplicationContext(), silentUri);
        }

        if (uri != null) {
            // Every other key is optional and passed through as possibly null; showNotif supplies
            // defaults or skips features for missing ones.
            showNotif(getApplicationContext(), payload.get("icon"), payload.get("id"), uri, payload.get("text"), payload.get("title"), payload.get("badgeNumber"), payload.get("summary"), payload.get("isSilent"), payload.get("channelId"), payload.get("ga_event_name"), payload.get("ga_event_label"));
        }
    }

    @SuppressWarnings("SameParameterValue")
    private void showNotif(Context context, String iconUrl, String id, String strUri, String text, String title, String badgeNumber, String summary, String isSilent, String channelId, String gaEventName, String gaEventLabel) {
        // Fail silently if the xml is incorrect or plugin name is wrong
        Uri uri = Uri.parse(strUri);
        // Without an explicit channelId, the plugin id parsed from the URI is used; if that also
        // yields null, nothing is shown.
        if (channelId == null) {
            channelId = ValriVikUtils.pluginIdFromUri(uri);
        }

        if (channelId == null) {
            Timber.e("Could not show pushnotif, channelId is null");
            return;
        }

        // Resources are looked up by names built from the channel id: for example, channel "news"
        // needs drawable news_pushnotif_icon and string news_pushnotif_channel. getIdentifier
        // returns 0 when a resource is absent, which stops the notification.
        int iconResId = context.getResources().getIdentifier(channelId + "_pushnotif_icon", "drawable", context.getPackageName());
        if (iconResId == 0) {
            Timber.e("Could not show pushnotif, could not find icon");
            return;
        }
        int channelTitleResId = context.getResources().getIdentifier(channelId + "_pushnotif_channel", "string", context.getPackageName());
        if (channelTitleResId == 0) {
            Timber.e("Could not show pushnotif, could not find channel title");
            return;
        }

        // Show notification
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            // Cannot get handle on notification service
            Timber.e("Could not get a handle of NOTIFICATION_SERVICE");
            return;
        }

        // Create channel for Android O+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel chan = new NotificationChannel(channelId, context.getString(channelTitleResId), NotificationManager.IMPORTANCE_HIGH);
            // This runs for every notification; the system keeps an existing channel with the same
            // id rather than creating a duplicate.
            notificationManager.createNotificationChannel(chan);
        }

        // Themed context used to resolve the accent color
        ContextThemeWrapper wrapper = new ContextThemeWrapper(this, R.style.ValriVikActionBarTheme);

        // Tapping opens the URI with ACTION_VIEW. Tracking extras are added only when an event
        // name is present, and the label may be null. On M and later the PendingIntent is created
        // immutable.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (gaEventName != null) {
            intent.putExtra("EXTRA_TRACK_EVENT", gaEventName);
            intent.putExtra("EXTRA_TRACK_LABEL", gaEventLabel);
        }

        // Build the notification
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setSmallIcon(iconResId)
                .setAutoCancel(true)
                .setColor(ThemeUtils.getThemeAccentColor(wrapper))
                .setContentIntent(PendingIntent.getActivity(context, 0, intent, (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? PendingIntent.FLAG_IMMUTABLE : 0));

        // Anything other than null, "", "0" or "false" counts as silent. For example, "1" or
        // "true" leaves default priority and no explicit sound, while "false" gets high priority
        // and the default notification tone.
        if (isSilent == null || isSilent.equals("") || isSilent.equals("0") || isSilent.equals("false")) {
            // If NOT silent
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        }

        // Falls back to the app name, so the notification always has a title.
        if (title == null) {
            title = context.getString(R.string.app_name);
        }
        builder.setContentTitle(title);
        // The text also goes into an expanded big-text style, which reuses the title and adds the
        // summary when one is given.
        if (text != null) {
            builder.setContentText(text);

            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(text);
            bigTextStyle.setBigContentTitle(title);
            if (summary != null) {
                bigTextStyle.setSummaryText(summary);
            }
            builder.setStyle(bigTextStyle);
        }

        // A non-numeric badge such as "three" is printed and ignored; the notification is still
        // shown.
        if (badgeNumber != null) {
            try {
                builder.setNumber(Integer.parseInt(badgeNumber));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        // If there is extra data, we may have an Id field
        // We use the id of each notification to make sure we don't spam them
        final int notifId;
        // The same id gives the same notification id, so a later message with that id replaces the
        // earlier notification instead of adding another. Without an id a random number is used,
        // so each message shows separately.
        if (id == null) {
            notifId = new Random().nextInt();
        } else {
            notifId = id.hashCode();
        }

        // notify is deferred until the download finishes; a failed download passes null, and the
        // notification is posted without the large icon.
        if (iconUrl != null) {
            // Download the Icon
            new DownloadImage(icon -> {
                if (icon != null) {
                    builder.setLargeIcon(icon);
                }
                notificationManager.notify(notifId, builder.build());
            }).execute(iconUrl);

        } else {
            notificationManager.notify(notifId, builder.build());
        }
    }

    /**
     * AsyncTask to download an image in the background, since we are not allowed to do this on the UI thread
     */
    private static class DownloadImage extends AsyncTask<String, Void, Bitmap> {
        /**
         * Receives the decoded bitmap, or null, on the main thread.
         */
        Consumer<Bitmap> callback;

        public DownloadImage(Consumer<Bitmap> callback) {
            super();
            this.callback = callback;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            Bitmap bitmap = null;
            try {
                // Only the first URL passed to execute is fetched.
                HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                // decodeStream returns null for data that is not a decodable image, which the
                // callback treats like a failed download.
                bitmap = BitmapFactory.decodeStream(input);
            } catch (IOException e) {
                // I/O failures are printed and leave bitmap null, so the caller still posts the
                // notification.
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bmpResult) {
            super.onPostExecute(bmpResult);
            // Communicate results back on the main thread
            this.callback.accept(bmpResult);
        }
    }
}
