/*
 * Stand-in for Firebase Cloud Messaging, whose push needs Google's servers and whose served
 * artifacts need an initialised FirebaseApp: just the members the app calls. The host (Google Play
 * services on a device; a test or the start example here) creates the services and calls them.
 */
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId {

    static FirebaseInstanceId instance;
    final SharedPreferences prefs;

    FirebaseInstanceId(Context context) {
        prefs = context.getSharedPreferences("firebase_instance_id", Context.MODE_PRIVATE);
    }

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    /** This install's token: made on the first call, then kept. */
    public String getToken() {
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString("token", token).commit();
        }
        return token;
    }
}
