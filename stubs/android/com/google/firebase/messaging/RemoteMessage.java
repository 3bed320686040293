/*
 * Stand-in for Firebase Cloud Messaging, whose push needs Google's servers and whose served
 * artifacts need an initialised FirebaseApp: just the members the app calls. The host (Google Play
 * services on a device; a test or the start example here) creates the services and calls them.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    final Map<String, String> data = new HashMap<>();

    public RemoteMessage(Bundle bundle) {
        for (String key : bundle.keySet()) {
            data.put(key, bundle.getString(key));
        }
    }

    public Map<String, String> getData() {
        return data;
    }
}
