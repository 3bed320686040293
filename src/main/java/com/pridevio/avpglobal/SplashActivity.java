package com.pridevio.avpglobal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;

/**
 * Launcher: opens the home screen when a student is signed in (ulogin "1" in the first SchoolParent
 * row), else the login.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String login = "0";
        SQLiteDatabase database = openOrCreateDatabase("SchoolParent", Context.MODE_PRIVATE, null);
        try {
            Cursor c = database.rawQuery("select ulogin from SchoolParent", null);
            if (c.moveToFirst()) {
                login = c.getString(0);
            }
            c.close();
        } catch (Exception e) {
            // no table before the first login
            Log.e("Exception", e.toString());
        }
        database.close();
        startActivity(new Intent(this, "1".equals(login) ? GridActivity.class : ParentLogin.class));
        finish();
    }
}
