/*
 * Signs a parent in and stores the returned student records in two places: the SchoolParent SQLite
 * table, and a JSON array under "user_data" in the "Users" preferences. onCreate creates the table
 * if needed, counts its rows into userCount, opens a second handle on the same database for
 * writing, reads the network state once and wires the login button. The button checks the fields
 * and, when records already exist, refuses an email that is already stored before calling
 * sendLoginRequest. That method posts the credentials and the push registration id, saves each
 * student in the reply, and opens Changepassword when the reply was accepted.
 */
package com.pridevio.avpglobal;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.pridevio.avpglobal.constants.ApiConstants;
import com.pridevio.avpglobal.listeners.ResponseListener;
import com.pridevio.avpglobal.network.HttpPostTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParentLogin extends Activity implements AdapterView.OnItemSelectedListener {

    SQLiteDatabase userDb;
    SQLiteDatabase schoolDb;
    String dbFilePath;
    EditText emailField, passwordField;
    Button loginButton;
    Spinner schoolSpinner;
    String email, password;
    String selectedSchool;
    /**
     * Read once in onCreate, so a connection that appears or drops while the screen is open isn't
     * noticed until the activity is created again.
     */
    Boolean isConnected = false;
    ConnectionChecker networkChecker;
    private static String databasesDir = "";
    private static String dbName = "SchoolParent";
    SharedPreferences userPrefs;
    Map<String, JSONObject> values = new HashMap();
    String fetchedData;
    /**
     * Row count of SchoolParent taken in onCreate; sendLoginRequest reads it to choose between
     * insert and update.
     */
    int userCount;
    List<String> studentNames = new ArrayList();
    String gcmId;
    /**
     * The spinner text, including entry 0 if it is left selected, is what each stored student gets
     * as school_name.
     */
    private String[] schools = new String[]{"Location", "Attapur", "katedan"};

    /**
     * Reads the push registration id saved under "Notification" in the "Notif" preferences, using
     * "" when none is stored. It sends that id with the typed email as reg_id and the password,
     * while school_id in the request is a fixed value rather than the spinner choice. The login
     * click handler must set email and password first, because this method reads those fields and
     * not the text boxes.
     */
    public void sendLoginRequest() {
        gcmId = getSharedPreferences("Notif", Context.MODE_PRIVATE).getString("Notification", "");
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("reg_id", email);
            jsonObject.put("school_id", "SC1696");
            jsonObject.put("password", password);
            jsonObject.put("gcm_id", gcmId);
            String url = getString(R.string.Link) + ApiConstants.PARENT_LOGIN;
            Log.e("url", url);
            new HttpPostTask(this, jsonObject, url, new ResponseListener() {
                @Override
                public void onResponse(String response) {
                    String status = "1";
                    try {
                        // A missing or empty reply only shows the server toast, so neither
                        // Changepassword nor "Please try again" follows.
                        if (response == null || TextUtils.isEmpty(response)) {
                            Toast.makeText(ParentLogin.this, "Unable to contact server.Please Try Again", Toast.LENGTH_LONG).show();
                        } else {
                            Log.e("response", response);
                            JSONObject jsObject = new JSONObject(response);
                            // The status key comes from the R.string.resp resource. A reply
                            // without that field throws here, and the outer catch only prints it,
                            // so no toast appears.
                            String strStatus = jsObject.getString(ParentLogin.this.getString(R.string.resp));
                            if (strStatus.equals("success")) {
                                try {
                                    // stays "0" unless at least one student was stored
                                    status = "0";
                                    JSONArray jsonArray = jsObject.getJSONArray("student_details");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject studentDetails = jsonArray.getJSONObject(i);
                                        // A missing field on any student throws to the catch after
                                        // the loop, which ends it early. The status then stays as
                                        // earlier students left it: "0" if this was the first, "1"
                                        // otherwise.
                                        String studentName = studentDetails.getString("first_name");
                                        String schoolId = studentDetails.getString("school_id");
                                        String classId = studentDetails.getString("class_id");
                                        String userType = studentDetails.getString("user_type");
                                        String classType = studentDetails.getString("class_type");
                                        String studentId = studentDetails.getString("student_id");
                                        ContentValues contentValues = new ContentValues();
                                        contentValues.put("school_id", schoolId);
                                        // The stored email and password are read again from the
                                        // text boxes and trimmed the same way as the values that
                                        // were sent.
                                        contentValues.put("uemail", ParentLogin.this.emailField.getText().toString().trim());
                                        contentValues.put("upwd", ParentLogin.this.passwordField.getText().toString().trim());
                                        contentValues.put("utype", userType);
                                        contentValues.put("mute", "1");
                                        contentValues.put("ulogin", "1");
                                        contentValues.put("school_name", ParentLogin.this.schoolSpinner.getSelectedItem().toString());
                                        contentValues.put("student_name", studentName);
                                        contentValues.put("student_id", studentId);
                                        contentValues.put("class_id", classId);
                                        contentValues.put("class_type", classType);
                                        contentValues.put("gcm_id", ParentLogin.this.gcmId);
                                        // userCount is not changed inside the loop. With an empty
                                        // table, every student in the reply is inserted as a new
                                        // row. Otherwise each student in turn overwrites row id 1,
                                        // so that row ends up holding the last one.
                                        if (ParentLogin.this.userCount == 0) {
                                            ParentLogin.this.userDb.insert("SchoolParent", null, contentValues);
                                        } else {
                                            ParentLogin.this.userDb.update("SchoolParent", contentValues, "id=1", null);
                                        }
                                        try {
                                            SharedPreferences.Editor userPrefsEditor = ParentLogin.this.userPrefs.edit();
                                            // "empty" marks that no list is saved yet. The two
                                            // branches differ only in where the array comes from:
                                            // a new one for the first save, or the parsed saved
                                            // one after that. Either way the array grows by one
                                            // entry per student across logins.
                                            String existData = ParentLogin.this.userPrefs.getString("user_data", "empty");

                                            if (existData.equals("empty")) {

                                                JSONArray userDataArr = new JSONArray();
                                                JSONObject newCredentials = new JSONObject();
                                                newCredentials.put("school_id", schoolId);
                                                newCredentials.put("uemail", ParentLogin.this.emailField.getText().toString().trim());
                                                newCredentials.put("upwd", ParentLogin.this.passwordField.getText().toString().trim());
                                                newCredentials.put("utype", userType);
                                                newCredentials.put("mute", "1");
                                                newCredentials.put("ulogin", "1");
                                                newCredentials.put("school_name", ParentLogin.this.schoolSpinner.getSelectedItem());
                                                newCredentials.put("student_name", studentName);
                                                newCredentials.put("student_id", studentId);
                                                newCredentials.put("class_id", classId);
                                                newCredentials.put("class_type", classType);
                                                newCredentials.put("gcm_id", ParentLogin.this.gcmId);
                                                // student_profile joins the school's upload path
                                                // with the student's image file name. A missing
                                                // "image" field throws here and goes to the catch
                                                // below.
                                                newCredentials.put("student_profile", "https://portal.example/uploads/schools/" + schoolId + "/" + studentDetails.getString("image"));
                                                userDataArr.put(newCredentials);
                                                userPrefsEditor.putString("user_data", userDataArr.toString());
                                                userPrefsEditor.commit();
                                            } else {
                                                JSONArray userDataArr = new JSONArray(ParentLogin.this.userPrefs.getString("user_data", ""));
                                                JSONObject newCredentials = new JSONObject();
                                                newCredentials.put("school_id", schoolId);
                                                newCredentials.put("uemail", ParentLogin.this.emailField.getText().toString().trim());
                                                newCredentials.put("upwd", ParentLogin.this.passwordField.getText().toString().trim());
                                                newCredentials.put("utype", userType);
                                                newCredentials.put("mute", "1");
                                                newCredentials.put("ulogin", "1");
                                                newCredentials.put("school_name", ParentLogin.this.schoolSpinner.getSelectedItem());
                                                newCredentials.put("student_name", studentName);
                                                newCredentials.put("student_id", studentId);
                                                newCredentials.put("class_id", classId);
                                                newCredentials.put("class_type", classType);
                                                newCredentials.put("gcm_id", ParentLogin.this.gcmId);
                                                newCredentials.put("student_profile", "https://portal.example/uploads/schools/" + schoolId + "/" + studentDetails.getString("image"));
                                                userDataArr.put(newCredentials);
                                                userPrefsEditor.putString("user_data", userDataArr.toString());
                                                userPrefsEditor.commit();
                                            }
                                        } catch (Exception e) {
                                            // a failed save ends the loop but the login still counts as successful
                                            status = "1";
                                            e.printStackTrace();
                                            break;
                                        }
                                        status = "1";
                                    }
                                    ParentLogin.this.userDb.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                status = "0";
                            }
                            // Only a status other than "0" leads on, showing the server status and
                            // opening Changepassword. For example, a "success" reply with
                            // student_details [] leaves status at "0" and shows "Please try
                            // again". A reply with two valid students ends at "1".
                            if (!status.equals("0")) {
                                Toast.makeText(ParentLogin.this.getApplicationContext(), "" + strStatus, Toast.LENGTH_LONG).show();
                                ParentLogin.this.startActivity(new Intent(ParentLogin.this, Changepassword.class));
                            } else {
                                Toast.makeText(ParentLogin.this.getApplicationContext(), "Please try again", Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // When launched with a "home" extra, back just closes this screen; otherwise it sends the
        // user to the device home screen and leaves this activity in its task.
        if (getIntent().hasExtra("home")) {
            finish();
            return;
        }
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(startMain);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userPrefs = getSharedPreferences("Users", Context.MODE_PRIVATE);
        try {
            // Opens the database through the context only to create the table and count its rows,
            // then closes it. If this fails, the error is printed and userCount stays 0, so later
            // logins insert.
            schoolDb = openOrCreateDatabase("SchoolParent", Context.MODE_PRIVATE, null);
            schoolDb.execSQL("CREATE TABLE IF NOT EXISTS " + "SchoolParent" + "(id INTEGER PRIMARY KEY AUTOINCREMENT,school_id varchar,school_name varchar,student_name varchar,student_id varchar,uemail varchar,upwd varchar,utype varchar,class_type varchar,class_id varchar,mute varchar,ulogin varchar,gcm_id varchar)");
            Cursor c = schoolDb.rawQuery("select count(*) from SchoolParent", null);
            Log.e("Cursor", DatabaseUtils.dumpCursorToString(c));
            c.moveToFirst();
            userCount = c.getInt(0);
            c.close();
            schoolDb.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Builds the app's databases directory by hand, which is where the context call above put
        // SchoolParent, so userDb reaches the same table. It stays open for sendLoginRequest.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            databasesDir = getApplicationInfo().dataDir + "/databases/";
        } else {
            databasesDir = getFilesDir().getParentFile().getPath() + "/databases/";
        }
        dbFilePath = databasesDir + dbName;
        userDb = SQLiteDatabase.openOrCreateDatabase(dbFilePath, null);
        networkChecker = new ConnectionChecker(getApplicationContext());
        isConnected = networkChecker.isNetworkAvailable();
        setContentView(R.layout.paren_newlogin1);
        new LoadDataTask().execute();
        emailField = findViewById(R.id.etparenUsername1);
        passwordField = findViewById(R.id.etparenpwd1);
        schoolSpinner = findViewById(R.id.mrng);
        loginButton = findViewById(R.id.login_parensub1);
        ArrayAdapter<String> schoolListAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, this.schools);
        schoolListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        schoolSpinner.setAdapter(schoolListAdapter);
        schoolSpinner.setOnItemSelectedListener(this);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (ParentLogin.this.isConnected) {
                    // EditText length counts untrimmed characters, so a field of only spaces
                    // passes this check and is sent as an empty string after trim.
                    if (ParentLogin.this.emailField.length() <= 0 || ParentLogin.this.passwordField.length() <= 0) {
                        Toast.makeText(ParentLogin.this.getApplicationContext(), "fields should not be empty", Toast.LENGTH_LONG).show();
                    } else {
                        ParentLogin.this.email = ParentLogin.this.emailField.getText().toString().trim();
                        ParentLogin.this.password = ParentLogin.this.passwordField.getText().toString().trim();
                        if (ParentLogin.this.userPrefs.getString("user_data", "empty").equals("empty")) {
                            ParentLogin.this.sendLoginRequest();
                        } else {
                            try {
                                JSONArray userDataArr = new JSONArray(ParentLogin.this.userPrefs.getString("user_data", "empty"));
                                ArrayList<String> emailList = new ArrayList<>();
                                for (int i = 0; i < userDataArr.length(); i++) {
                                    JSONObject userObj = userDataArr.getJSONObject(i);
                                    emailList.add(userObj.getString("uemail").toLowerCase());
                                    Log.e("dataaa", userObj.getString("uemail") + "   " + ParentLogin.this.email);
                                }
                                if (emailList.contains(ParentLogin.this.email.toLowerCase())) {
                                    Toast.makeText(ParentLogin.this, "Student Already Added !", Toast.LENGTH_SHORT).show();
                                } else {
                                    ParentLogin.this.sendLoginRequest();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    Toast.makeText(ParentLogin.this.getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Keeps the current spinner text in selectedSchool on every change.
        selectedSchool = schoolSpinner.getSelectedItem().toString();
        if (selectedSchool.equals("Attapur")) {
            return;
        }
        if (selectedSchool.equals("katedan")) {
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    private class LoadDataTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            if (!TextUtils.isEmpty(fetchedData)) {
            }
            return fetchedData;
        }

        @Override
        protected void onPostExecute(String result) {
        }
    }
}
