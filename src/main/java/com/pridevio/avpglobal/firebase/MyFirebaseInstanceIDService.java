package com.pridevio.avpglobal.firebase;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * Stores every refreshed push token in the "Notif" preferences under the key "Notification",
 * replacing the previous one.
 */
public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    SharedPreferences prefs;

    @Override
    public void onTokenRefresh() {
        //Get hold of the registration token
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        //Log the refresh without the token itself
        Log.e("PushNotification", "Refreshed token received");

        //Calling the method store token and passing token
        saveToken(refreshedToken);
    }

    private void saveToken(String token){
        // MODE_PRIVATE limits the file to this app.
        this.prefs = getSharedPreferences("Notif", Context.MODE_PRIVATE);
        SharedPreferences.Editor preferencesEditor = prefs.edit();
        preferencesEditor.putString("Notification",token);
        // commit() writes synchronously, so the token is on disk before this method returns; its
        // boolean result is not checked.
        preferencesEditor.commit();
    }
}
