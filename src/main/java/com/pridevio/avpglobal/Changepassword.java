/*
 * Lets the parent set a new password. onCreate loads the stored school id, uemail, current
 * password and student id from the first SchoolParent row. The button validates the two fields
 * before changePassword posts the old and new passwords to the server. On a success status,
 * savePassword writes the new password to the SchoolParent row and to the matching entries of the
 * user_data list in SharedPreferences; then the home grid opens and this screen finishes.
 */
package com.pridevio.avpglobal;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pridevio.avpglobal.constants.ApiConstants;
import com.pridevio.avpglobal.listeners.ResponseListener;
import com.pridevio.avpglobal.network.HttpPostTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shown after a login: the parent sets a new password for the signed-in student.
 */
public class Changepassword extends AppCompatActivity {

    EditText newPasswordField, confirmPasswordField;
    Button changeButton;
    /**
     * Filled from the local database in onCreate. If that read fails they stay empty strings and
     * are sent as such.
     */
    String schoolId = "", regId = "", password = "", studentId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_password);
        newPasswordField = findViewById(R.id.new_password);
        confirmPasswordField = findViewById(R.id.confirm_password);
        changeButton = findViewById(R.id.change_password_button);
        try {
            SQLiteDatabase database = openOrCreateDatabase("SchoolParent", Context.MODE_PRIVATE, null);
            // The column order fixes the getString indexes below: 0 is school_id, 1 uemail, 2 upwd
            // and 3 student_id.
            Cursor c = database.rawQuery("select school_id,uemail,upwd,student_id from SchoolParent", null);
            c.moveToFirst();
            schoolId = c.getString(0);
            regId = c.getString(1);
            password = c.getString(2);
            studentId = c.getString(3);
            c.close();
            database.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String newPassword = newPasswordField.getText().toString().trim();
                // The new password is tested after trimming, while the confirm field is tested by
                // its raw length. A confirm field holding only spaces therefore passes this check
                // and then fails the match test below.
                if (newPassword.length() <= 0 || confirmPasswordField.length() <= 0) {
                    Toast.makeText(getApplicationContext(), "fields should not be empty", Toast.LENGTH_LONG).show();
                } else if (!newPassword.equals(confirmPasswordField.getText().toString().trim())) {
                    Toast.makeText(getApplicationContext(), "Passwords do not match", Toast.LENGTH_LONG).show();
                } else {
                    changePassword(newPassword);
                }
            }
        });
    }

    private void changePassword(final String newPassword) {
        try {
            JSONObject params = new JSONObject();
            params.put("school_id", schoolId);
            // uemail from the local row is sent as reg_id. password is the currently stored one,
            // not a field on this screen.
            params.put("reg_id", regId);
            params.put("password", password);
            params.put("new_password", newPassword);
            new HttpPostTask(this, params, getString(R.string.Link) + ApiConstants.CHANGE_PASSWORD, new ResponseListener() {
                @Override
                public void onResponse(String response) {
                    try {
                        // The status key comes from the resp string resource, not from a literal.
                        String status = new JSONObject(response).getString(getString(R.string.resp));
                        if (status.equals("success")) {
                            // Local copies are updated before the grid opens, so later screens
                            // read the new password.
                            savePassword(newPassword);
                            startActivity(new Intent(Changepassword.this, GridActivity.class));
                            finish();
                        } else {
                            Toast.makeText(Changepassword.this, "" + status, Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        Toast.makeText(Changepassword.this, "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();
                    }
                }
            }).execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void savePassword(String newPassword) throws JSONException {
        SQLiteDatabase database = openOrCreateDatabase("SchoolParent", Context.MODE_PRIVATE, null);
        ContentValues contentValues = new ContentValues();
        contentValues.put("upwd", newPassword);
        // Only rows with this student's id change; with an empty studentId, no row matches.
        database.update("SchoolParent", contentValues, "student_id=?", new String[]{studentId});
        database.close();
        SharedPreferences userPrefs = getSharedPreferences("Users", Context.MODE_PRIVATE);
        // With no saved user_data, the default "[]" makes the loop run zero times and an empty
        // array is written back.
        JSONArray userDataArr = new JSONArray(userPrefs.getString("user_data", "[]"));
        for (int i = 0; i < userDataArr.length(); i++) {
            // Every entry with a matching student_id is updated, not just the first. An entry
            // without that key throws JSONException to the caller.
            if (userDataArr.getJSONObject(i).getString("student_id").equals(studentId)) {
                userDataArr.getJSONObject(i).put("upwd", newPassword);
            }
        }
        // commit writes synchronously, before the caller starts the next screen.
        userPrefs.edit().putString("user_data", userDataArr.toString()).commit();
    }
}
