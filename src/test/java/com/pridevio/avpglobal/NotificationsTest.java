/*
 * Drives push notifications through the app. push feeds a JSON payload to the messaging service
 * the way the host would, then reads back the posted notification. The tests check which targets
 * open the popup. They check that the popup's submit marks the notification read in the shared
 * server data. When offline, the request is kept in default shared preferences until the home
 * screen sends it. The notification tabs screen is also covered, as is the way a refreshed token
 * is kept and then sent with sign-in. notification(index) reads the read flag that the app writes
 * into that server data.
 */
package com.pridevio.avpglobal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.RemoteMessage;
import com.pridevio.avpglobal.firebase.MyFirebaseInstanceIDService;
import com.pridevio.avpglobal.firebase.MyFirebaseMessagingService;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class NotificationsTest extends AppTest {

    /**
     * Popups started by the messaging service are read from this application's shadow, not from
     * any activity's.
     */
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Does the host's part: hands a push message to the app's messaging service. */
    static Notification push(String message, String target, String notificationId) throws Exception {
        // Drains activities started earlier, so afterwards the application's next started activity
        // can only come from this push. The null check at 114 relies on this.
        while (shadowOf(app()).getNextStartedActivity() != null) {
        }
        // The service receives the whole payload as one JSON string under the bundle's "message"
        // key, with message, target and notification_id inside it.
        JSONObject payload = new JSONObject().put("message", message).put("target", target).put("notification_id", notificationId);
        Bundle data = new Bundle();
        data.putString("message", payload.toString());
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
        waitFor(() -> true);
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads the notification posted under id 1. In the loop at 112 every push is read back
        // from that same id in turn.
        return shadowOf(manager).getNotification(1);
    }

    JSONObject notification(int index) {
        // The index follows the order of the server's notifications array: the tests expect index
        // 0 to be N1 and index 1 to be N2.
        return server.data.optJSONArray("notifications").optJSONObject(index);
    }

    @Test
    public void pushPostsNotificationAndPopupMarksItRead() throws Exception {
        signIn(Robolectric.buildActivity(ParentLogin.class).setup().get(), "AVP1001", "asha123");
        // A "notification" target both posts a system notification and starts the popup through
        // the application.
        Notification posted = push("Parent-teacher meeting on Saturday", "notification", "N1");
        assertEquals("AVP Global - Notification", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Parent-teacher meeting on Saturday", posted.extras.getString(Notification.EXTRA_TEXT));
        // Tapping the posted notification goes through SplashActivity, so the sign-in routing
        // applies there as well.
        assertEquals(SplashActivity.class.getName(), shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());

        Notification_popup popup = start(shadowOf(app()).getNextStartedActivity(), Notification_popup.class);
        assertEquals("Parent-teacher meeting on Saturday", ((TextView) popup.findViewById(R.id.message)).getText().toString());
        assertEquals("AVP Global - Notification", ((TextView) popup.findViewById(R.id.schoolname)).getText().toString());
        // Submit must mark N1 read in the server data, open NotifTabsActivity and finish the
        // popup.
        popup.findViewById(R.id.submit).performClick();
        assertEquals(NotifTabsActivity.class.getName(), waitForStart(popup).getComponent().getClassName());
        assertTrue(notification(0).getBoolean("read"));
        assertTrue(popup.isFinishing());
    }

    @Test
    public void popupOpensWhileNoStudentIsStored() throws Exception {
        // Only the login screen is built, with no sign-in, so no student is stored; the popup must
        // still show the text from its "msg" extra.
        Robolectric.buildActivity(ParentLogin.class).setup();
        Notification_popup popup = Robolectric.buildActivity(Notification_popup.class,
                new Intent().putExtra("msg", "School closed today").putExtra("notification_id", "N1")).setup().get();
        assertEquals("School closed today", ((TextView) popup.findViewById(R.id.message)).getText().toString());
    }

    @Test
    public void onlyNotificationAndShowcaseTargetsOpenThePopup() throws Exception {
        signIn(Robolectric.buildActivity(ParentLogin.class).setup().get(), "AVP1001", "asha123");
        // For these five targets the notification is still posted with the message text, but no
        // popup activity is started.
        for (String target : new String[]{"homework", "trip", "event", "progress_report", "exam"}) {
            assertEquals(target, "Due", push("Due", target, "N2").extras.getString(Notification.EXTRA_TEXT));
            assertNull(target, shadowOf(app()).getNextStartedActivity());
        }
        // A showcase push with an empty notification_id; the popup is expected to receive
        // "showcase" as its notification_id instead.
        push("Photos of sports day", "showcase", "");
        Intent popup = shadowOf(app()).getNextStartedActivity();
        assertEquals(Notification_popup.class.getName(), popup.getComponent().getClassName());
        assertEquals("showcase", popup.getStringExtra("notification_id"));
        assertEquals("Photos of sports day", popup.getStringExtra("msg"));
    }

    @Test
    public void offlineSubmitIsKeptAndSentByTheNextHome() throws Exception {
        signIn(Robolectric.buildActivity(ParentLogin.class).setup().get(), "AVP1001", "asha123");
        push("Fee for Term 2 is due", "notification", "N2");
        Notification_popup popup = start(shadowOf(app()).getNextStartedActivity(), Notification_popup.class);
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // Clearing the active network makes the app see itself as offline. The previous
        // NetworkInfo is kept so it can be restored at 137.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        popup.findViewById(R.id.submit).performClick();
        assertTrue(popup.isFinishing());
        // Offline, submit still finishes the popup but only stores the pending request as a JSON
        // string under "jsonobject", holding the school id and notification id. The server's read
        // flag stays false.
        assertEquals(new JSONObject().put("school_id", "SC1696").put("notification_id", "N2").toString(),
                PreferenceManager.getDefaultSharedPreferences(app()).getString("jsonobject", ""));
        assertFalse(notification(1).getBoolean("read"));

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // With the network back, the home screen sends the kept request. The preference being
        // emptied is the sign that it was sent, after which the server flag must be true.
        start(launch(), GridActivity.class);
        waitFor(() -> PreferenceManager.getDefaultSharedPreferences(app()).getString("jsonobject", "").isEmpty());
        assertTrue(notification(1).getBoolean("read"));
    }

    @Test
    public void tabsComposeAndBack() throws Exception {
        NotifTabsActivity tabs = Robolectric.buildActivity(NotifTabsActivity.class).setup().get();
        TabLayout layout = tabs.findViewById(R.id.tabs);
        // Exactly two tabs, INBOX then SENT, each a custom view whose left compound drawable must
        // come from the matching icon resource.
        assertEquals(2, layout.getTabCount());
        for (int i = 0; i < 2; i++) {
            TextView tab = layout.getTabAt(i).getCustomView().findViewById(R.id.tab);
            assertEquals(i == 0 ? "INBOX" : "SENT", tab.getText().toString());
            assertEquals(i == 0 ? R.drawable.ic_inbox : R.drawable.ic_sent, shadowOf(tab.getCompoundDrawables()[0]).getCreatedFromResId());
        }
        tabs.findViewById(R.id.compose_rlay).performClick();
        assertEquals(ComposeNotf.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
        // Back from the tabs must explicitly start GridActivity.
        tabs.onBackPressed();
        assertEquals(GridActivity.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refreshedTokenIsKeptAndSentAtSignIn() throws Exception {
        // The refreshed token is kept in the "Notif" preferences under "Notification", and a
        // second refresh must leave the same value there.
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onTokenRefresh();
        String token = app().getSharedPreferences("Notif", Context.MODE_PRIVATE).getString("Notification", "");
        assertFalse(token.isEmpty());
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onTokenRefresh();
        assertEquals(token, app().getSharedPreferences("Notif", Context.MODE_PRIVATE).getString("Notification", ""));

        signIn(Robolectric.buildActivity(ParentLogin.class).setup().get(), "AVP1001", "asha123");
        // At sign-in the kept token becomes the gcm_id of the locally stored student (the fourth
        // column of storedStudent) and of the server's student record.
        assertEquals(token, SignInTest.storedStudent()[3]);
        assertEquals(token, server.data.getJSONArray("parents").getJSONObject(0).getJSONArray("students").getJSONObject(0).getString("gcm_id"));
    }
}
