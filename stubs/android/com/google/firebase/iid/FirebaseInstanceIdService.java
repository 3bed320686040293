/*
 * Stand-in for Firebase Cloud Messaging, whose push needs Google's servers and whose served
 * artifacts need an initialised FirebaseApp: just the members the app calls. The host (Google Play
 * services on a device; a test or the start example here) creates the services and calls them.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseInstanceId.instance = new FirebaseInstanceId(getApplicationContext());
    }

    /** Called by the host when this install's token is made or changes. */
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
