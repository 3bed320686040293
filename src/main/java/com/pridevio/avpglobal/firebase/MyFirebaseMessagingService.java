/*
 * Receives Firebase Cloud Messaging messages whose data map holds a JSON string under "message".
 * handleMessage parses its text, target and notification id into fields, then posts
 * showNotification to the main thread with copies of those values. showNotification starts
 * Notification_popup at once for the "showcase" and "notification" targets. It always posts a
 * system notification whose tap opens SplashActivity, built with a channel on Android 8 and later
 * and with NotificationCompat below that.
 */
package com.pridevio.avpglobal.firebase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.pridevio.avpglobal.Attendance;
import com.pridevio.avpglobal.Callendar_updated;
import com.pridevio.avpglobal.CircularsActivity;
import com.pridevio.avpglobal.Examtimetable;
import com.pridevio.avpglobal.GraphView;
import com.pridevio.avpglobal.GridActivity;
import com.pridevio.avpglobal.NotifTabsActivity;
import com.pridevio.avpglobal.Notification_popup;
import com.pridevio.avpglobal.R;
import com.pridevio.avpglobal.SplashActivity;
import com.pridevio.avpglobal.Transport;
import com.pridevio.avpglobal.activities.HomeWorkTabsActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Overwritten by every message. appTitle is read by showNotification directly, while the other
     * three are passed as copies.
     */
    String appTitle, messageText, target, notificationId;
    Intent intent;
    /**
     * Both ids are 1, so each new notification replaces the previous one in the tray rather than
     * stacking.
     */
    int notifyId = 1;
    NotificationManager notificationManager;
    public static int defaultNotificationId = 1;
    /**
     * Used both to create the channel and to build notifications on Android 8 and later, so both
     * refer to the same channel.
     */
    String channelId = "1";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        appTitle = getString(R.string.app_name) + " - Notification";

        if (remoteMessage.getData() != null) {
            handleMessage(remoteMessage);
        }
    }

    private void handleMessage(RemoteMessage remoteMessage) {
        // The payload is nested JSON, for example {"message":"Fee
        // due","target":"circulars","notification_id":"42"}.
        String json = remoteMessage.getData().get("message");
        Log.e("received_Msg", json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            messageText = jsonObject.getString("message");
            target = jsonObject.getString("target");
            // Only "showcase" messages may omit notification_id; for any other target, a missing
            // key makes getString throw.
            if (target.equals("showcase")) {
                notificationId = "showcase";
            }
            else {
                notificationId = jsonObject.getString("notification_id");
            }
        } catch (JSONException e) {
            // After a parse failure, the fields keep whatever was assigned before the failure,
            // which may include values from an earlier message.
            e.printStackTrace();
        }

        if (remoteMessage.getData() != null) {
            // Runs showNotification on the main thread, with this message's values as they are
            // when it is posted: a later message may overwrite the fields before it runs.
            final String postedText = messageText, postedTarget = target, postedId = notificationId;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showNotification(postedText, postedTarget, postedId);
                }
            });
        }
    }

    /**
     * The parameters shadow the same-named fields, so this method uses the values captured when
     * the message was posted.
     */
    private void showNotification(String messageText, String target, String notificationId) {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        if (target.equals("homework")) {
            intent = new Intent(this, HomeWorkTabsActivity.class);
        } else if (target.equals("trip")) {
            intent = new Intent(this, Transport.class);
        } else if (target.equals("attendence")) {
            intent = new Intent(this, Attendance.class);
        } else if (target.equals("circulars")) {
            intent = new Intent(this, CircularsActivity.class);
        } else if (target.equals("showcase")) {
            // The popup starts immediately, without waiting for a tap. NEW_TASK is required when
            // starting an activity from a service, and CLEAR_TASK clears the task the popup starts
            // in. The text and id go as "msg" and "notification_id" extras.
            Intent intent = new Intent(getApplicationContext(), Notification_popup.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("msg", messageText);
            intent.putExtra("notification_id", notificationId);
            startActivity(intent);
        } else if (target.equals("event")) {
            intent = new Intent(this, Callendar_updated.class);
        } else if (target.equals("holiday")) {
            intent = new Intent(this, Callendar_updated.class);
        } else if (target.equals("notification")) {
            // Like "showcase", this target opens the popup immediately with the same extras.
            Intent popupIntent = new Intent(this, Notification_popup.class);
            popupIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            popupIntent.putExtra("msg", messageText);
            popupIntent.putExtra("notification_id", notificationId);
            startActivity(popupIntent);
            intent = new Intent(this, NotifTabsActivity.class);
        } else if (target.equals("progress_report")) {
            intent = new Intent(this, GraphView.class);
        } else if (target.equals("exam")) {
            intent = new Intent(this, Examtimetable.class);
        } else {
            intent = new Intent(this, GridActivity.class);
        }
        intent = new Intent(this, SplashActivity.class);
        // With CLEAR_TOP and SINGLE_TOP, an existing SplashActivity in the task receives the
        // intent instead of a new instance being created.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Android 8 and later require a channel. The channel is created with default importance
        // before notify, and the builder names the same channel id.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            Notification.Builder notificationBuilder = new Notification.Builder(this, channelId)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                    .setContentTitle(appTitle)
                    .setStyle(new Notification.BigTextStyle().bigText(messageText))
                    .setContentText(messageText)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent)
                    .setChannelId(channelId);
            NotificationChannel mChannel = new NotificationChannel(channelId, appTitle, NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(mChannel);
            notificationManager.notify(notifyId, notificationBuilder.build());
        }
        else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                    .setContentTitle(appTitle)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(messageText))
                    .setContentText(messageText)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);
            notificationManager.notify(notifyId, notificationBuilder.build());
        }
        else {
            NotificationCompat.Builder noti = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(appTitle)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(messageText))
                    .setContentText(messageText)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);
            notificationManager.notify(defaultNotificationId, noti.build());
        }
    }
}
