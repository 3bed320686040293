/*
 * Stand-in for Firebase Cloud Messaging, whose push needs Google's servers and whose served
 * artifacts need an initialised FirebaseApp: just the members the app calls. The host (Google Play
 * services on a device; a test or the start example here) creates the services and calls them.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /** Called by the host for each push message. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
