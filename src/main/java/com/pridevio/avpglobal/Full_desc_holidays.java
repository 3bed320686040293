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

public class Full_desc_holidays extends AppCompatActivity {
    String holidayId;
    String databaseFile = "";
    Boolean connected = false;
    ConnectionChecker connectionChecker;
    private static String dbName = "SchoolParent";
    private static String dbDirectory = "";
    SQLiteDatabase database;
    String schoolId = "";

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this,Parent_EvAndHolActivity.class));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.full_desc_holidays);
        ActionBar actionBar = getSupportActionBar();
        actionBar.a(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
        actionBar.a("HOLIDAYS");
        actionBar.e(true);
        actionBar.f(true);
        actionBar.b(new ColorDrawable(Color.TRANSPARENT));
        actionBar.g(true);
        actionBar.c(R.drawable.back_arrow);
        actionBar.d(true);


        Bundle bundle = getIntent().getExtras();
        if (bundle.getString("holiday_id")!=null) {
            holidayId = bundle.getString("holiday_id");

        }
        try {
            if(android.os.Build.VERSION.SDK_INT>=17) {
                dbDirectory = this.getApplicationInfo().dataDir + "/databases/";
            } else {
                dbDirectory = this.getFilesDir()
                        .getParentFile( ).getPath( ) + "/databases/";
            }
            databaseFile = dbDirectory+dbName;
            database = SQLiteDatabase.openOrCreateDatabase(databaseFile,null);
            Cursor c = database.
                    rawQuery("select school_id from SchoolParent", null);
            c.moveToFirst();
            schoolId= c.getString(c.getColumnIndex("school_id"));
            c.close();
            database.close();
        } catch(Exception e){
            e.printStackTrace();
        }
        final TextView title = findViewById(R.id.title);
        final TextView startdate = findViewById(R.id.startdate);
        final TextView enddate = findViewById(R.id.enddate);
        final TextView desc = findViewById(R.id.desc);

        actionBar.g(true);
        connectionChecker = new ConnectionChecker(getApplicationContext());
        connected = connectionChecker.isConnected();
        if(connected) {
            if((schoolId.length( )>0)&&(holidayId.length()>0)) {
            }
        } else{
            Toast.makeText(getApplicationContext( ),"Please Check your internet connection",Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
