/*
 * Shows a pushed notification message and, when the user taps submit, reports that notification
 * back to the server with the school id read from the local SchoolParent database. onCreate fills
 * the text from the launching intent's "msg" and "notification_id" extras and reads school_id from
 * the first stored row. When online, sendNotificationRequest posts the request and opens
 * NotifTabsActivity on a success status. When offline, the request is saved to default shared
 * preferences under "jsonobject" and the screen closes. Back is disabled, so the screen closes
 * itself only through these submit paths.
 */
package com.pridevio.avpglobal;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pridevio.avpglobal.constants.ApiConstants;
import com.pridevio.avpglobal.listeners.ResponseListener;
import com.pridevio.avpglobal.network.HttpPostTask;

import org.json.JSONException;
import org.json.JSONObject;

public class Notification_popup extends AppCompatActivity {

    Button submitButton;
    TextView messageText;
    TextView schoolNameText;
    JSONObject requestJson;
    String schoolId;
    String notificationId;
    String databasesDir = "";
    String dbName = "SchoolParent";
    String dbFilePath;
    SQLiteDatabase database;

    /**
     * Runs the POST through HttpPostTask and handles the reply in the listener. A reply counts as
     * success only when its "status" field equals "success"; any other status is shown as a toast.
     * An empty reply, unparsable JSON or a missing status field all end in "Please Retry" and
     * leave the screen open for another tap.
     */
    private void sendNotificationRequest(JSONObject jsonObject, String url) {
        new HttpPostTask(this, jsonObject, url, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                try {
                    if (response != null && !response.equals("")) {
                        JSONObject responseJson = new JSONObject(response);
                        String respStatus = responseJson.getString("status");
                        if (respStatus.equals("success")) {

                            // On success, the screen closes and the notifications screen opens
                            // only on Lollipop or later; below that, a successful reply leaves
                            // this screen showing.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                finishAndRemoveTask();
                                Intent i = new Intent(Notification_popup.this, NotifTabsActivity.class);
                                startActivity(i);
                            }
                        } else {
                            Toast.makeText(Notification_popup.this, "" + respStatus, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // null or empty response
                        Toast.makeText(Notification_popup.this, "Please Retry", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(Notification_popup.this, "Please Retry", Toast.LENGTH_SHORT).show();
                }
            }
        }).execute();
    }

    /**
     * Left empty so the back key can't dismiss the popup without submitting.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_popup);
        messageText = findViewById(R.id.message);
        messageText.setLinkTextColor(Color.BLUE);
        schoolNameText = findViewById(R.id.schoolname);
        submitButton = findViewById(R.id.submit);
        messageText.setText(getIntent().getStringExtra("msg"));
        notificationId = getIntent().getStringExtra("notification_id");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            databasesDir = getApplicationInfo().dataDir + "/databases/";
        } else {
            databasesDir = getFilesDir().getParentFile().getPath() + "/databases/";
        }
        this.dbFilePath = this.databasesDir + this.dbName;
        this.database = SQLiteDatabase.openOrCreateDatabase(this.dbFilePath, null);
        // The table has the same name as the database file, and only the first row is read. If the
        // table is empty, schoolId stays null and JSONObject.put drops that key, so the request
        // goes out without school_id.
        Cursor cursor = this.database.rawQuery("select school_id,school_name from " + this.dbName, null);
        if (cursor.moveToFirst()) {
            schoolId = cursor.getString(cursor.getColumnIndex("school_id"));
            cursor.getString(cursor.getColumnIndex("school_name"));
        }
        cursor.close();
        this.database.close();
        schoolNameText.setText(getResources().getString(R.string.app_name) + " - Notification");
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestJson = new JSONObject();
                try {
                    requestJson.put("school_id", schoolId);
                    requestJson.put("notification_id", notificationId);
                } catch (JSONException e) {
                    Log.e("Exception", "" + e);
                }
                ConnectionChecker networkChecker = new ConnectionChecker(Notification_popup.this);
                if (networkChecker.isNetworkAvailable()) {
                    Log.e("Json_dta_Id", requestJson.toString());
                    Notification_popup.this.sendNotificationRequest(requestJson, Notification_popup.this.getString(R.string.Link) + ApiConstants.NOTIFICATION_STATUS);
                } else {

                    // Offline, the request is kept in default shared preferences under
                    // "jsonobject". Each save overwrites the previous one, so only the latest
                    // unsent notification is kept.
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(Notification_popup.this).edit();
                    editor.putString("jsonobject", Notification_popup.this.requestJson.toString());
                    editor.commit();
                    Log.e("sharedpref", PreferenceManager.getDefaultSharedPreferences(Notification_popup.this).getString("jsonobject", "num"));
                    Log.e("jsonobj", Notification_popup.this.requestJson.toString());
                    Notification_popup.this.finish();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        finishAndRemoveTask();
                    }
                }
            }
        });
    }
}
