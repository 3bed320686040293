/*
 * Shows the details of one holiday. onCreate takes holiday_id from the intent extras and school_id
 * from the first row of the local SchoolParent table. When the device is online and both ids are
 * non-empty, it posts them to the holiday-details endpoint and fills four text views from the
 * "holiday" object. Back and the up arrow both return to Callendar_updated instead of just closing
 * this screen.
 */
package com.pridevio.avpglobal;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.pridevio.avpglobal.constants.ApiConstants;
import com.pridevio.avpglobal.listeners.ResponseListener;
import com.pridevio.avpglobal.network.HttpPostTask;

import org.json.JSONObject;

public class Full_desc_holidays extends AppCompatActivity {
    String holidayId;
    String databaseFile = "";
    Boolean connected = false;
    ConnectionChecker connectionChecker;
    private static String dbName = "SchoolParent";
    private static String dbDirectory = "";
    SQLiteDatabase database;
    String schoolId = "";

    /**
     * CLEAR_TOP with SINGLE_TOP brings an existing Callendar_updated to the front and finishes the
     * activities above it, this one included, instead of stacking a new copy; if none is in the
     * task, a new one is started.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this,Callendar_updated.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.full_desc_holidays);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
        actionBar.setTitle("HOLIDAYS");
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setStackedBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        actionBar.setHomeButtonEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.back_arrow);
        actionBar.setDisplayHomeAsUpEnabled(true);


        // getExtras and the holiday_id value are read without a default, so the launching intent
        // must supply holiday_id.
        Bundle bundle = getIntent().getExtras();
        if (bundle.getString("holiday_id")!=null) {
            holidayId = bundle.getString("holiday_id");

        }
        Cursor c = null;
        try {
            // From API 17 the data directory comes from ApplicationInfo, and before that from the
            // parent of the files directory; both point at the app's databases folder.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1) {
                dbDirectory = this.getApplicationInfo().dataDir + "/databases/";
            } else {
                dbDirectory = this.getFilesDir()
                        .getParentFile( ).getPath( ) + "/databases/";
            }
            databaseFile = dbDirectory+dbName;
            database = SQLiteDatabase.openOrCreateDatabase(databaseFile,null);
            // Only the first row's school_id is used; if the read throws, schoolId keeps its empty
            // default, and that skips the request below.
            c = database.
                    rawQuery("select school_id from SchoolParent", null);
            c.moveToFirst();
            schoolId= c.getString(c.getColumnIndex("school_id"));
            c.close();
            database.close();
        } catch(Exception e){
            e.printStackTrace();
            if (c != null) c.close();
            if (database != null) database.close();
        }
        // Declared final so the response callback can set them.
        final TextView title = findViewById(R.id.title);
        final TextView startdate = findViewById(R.id.startdate);
        final TextView enddate = findViewById(R.id.enddate);
        final TextView desc = findViewById(R.id.desc);

        actionBar.setHomeButtonEnabled(true);
        connectionChecker = new ConnectionChecker(getApplicationContext());
        connected = connectionChecker.isConnected();
        if(connected) {
            // The request is sent only when both ids are non-empty; otherwise the screen stays
            // blank with no message.
            if((schoolId.length( )>0)&&(holidayId.length()>0)) {
                try {
                    JSONObject params = new JSONObject();
                    params.put("school_id", schoolId);
                    params.put("holiday_id", holidayId);
                    new HttpPostTask(this, params, getString(R.string.Link) + ApiConstants.HOLIDAY_DETAILS, new ResponseListener() {
                        @Override
                        public void onResponse(String output) {
                            // Any parse error or missing field shows "Please Retry", and a status
                            // other than "success" is shown as the toast text itself.
                            try {
                                JSONObject jObject = new JSONObject(output);
                                if (jObject.getString("status").equals("success")) {
                                    JSONObject details = jObject.getJSONObject("holiday");
                                    title.setText(details.getString("title"));
                                    startdate.setText(details.getString("start_date"));
                                    enddate.setText(details.getString("end_date"));
                                    desc.setText(details.getString("description"));
                                } else {
                                    Toast.makeText(getApplicationContext(), jObject.getString("status"), Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                Toast.makeText(getApplicationContext(), "Please Retry", Toast.LENGTH_LONG).show();
                            }
                        }
                    }).execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else{
            Toast.makeText(getApplicationContext( ),"Please Check your internet connection",Toast.LENGTH_LONG).show();
        }

    }

    /**
     * The up arrow calls the overridden onBackPressed, so it also returns to Callendar_updated.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
