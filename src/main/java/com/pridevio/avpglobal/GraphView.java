/*
 * Shows a graph page for the student in a WebView. onCreate reads school_id, class_type, uemail
 * and upwd from the first row of the local SchoolParent table and builds a GET URL on the endpoint
 * chosen by the class type, then loads it. Load errors replace the page with a short text message.
 */
package com.pridevio.avpglobal;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

public class GraphView extends AppCompatActivity {
    private static String dbName = "SchoolParent";
    private static String dbDirectory = "";
    String databaseFile;
    SQLiteDatabase database;
    String schoolId = "";
    String classType = "";
    String regId = "";
    String password = "";
    String graphUrl = "";
    WebView webView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
        actionBar.setTitle("GRAPH");
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setStackedBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        actionBar.setHomeButtonEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // The database path is the app data directory from API 17 and the parent of the files
        // directory before that. Only the first row is read, and if the read throws, the fields
        // keep their empty defaults.
        Cursor c = null;
        try {
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1) {
                dbDirectory = this.getApplicationInfo().dataDir + "/databases/";
            } else {
                dbDirectory = this.getFilesDir()
                        .getParentFile().getPath( ) + "/databases/";
            }
            databaseFile = dbDirectory+dbName;
            database = SQLiteDatabase.openOrCreateDatabase(databaseFile,null);
            c = database.
                    rawQuery("select school_name,school_id,class_id,class_type,uemail,upwd from SchoolParent", null);
            c.moveToFirst();
            c.getString(c.getColumnIndex("school_name"));
            schoolId= c.getString(c.getColumnIndex("school_id"));
            c.getString(c.getColumnIndex("class_id"));
            classType = c.getString(c.getColumnIndex("class_type"));
            // The uemail value is sent as reg_id and the upwd value as password in the URL query.
            regId= c.getString(c.getColumnIndex("uemail"));
            password= c.getString(c.getColumnIndex("upwd"));
            c.close();
            database.close();
        } catch(Exception e){
            e.printStackTrace();
            if (c != null) c.close();
            if (database != null) database.close();
        }
        // Class types "1", "2" and "3" each select their own graph endpoint; any other value, or
        // an empty one, leaves graphUrl empty. Uri.encode escapes each query value, so, for
        // example, a space becomes %20.
        if(classType.length()>0){
            if(classType.equals("1")){
                graphUrl =getString(R.string.Link)+"get-cbse-graph.php?school_id="+Uri.encode(schoolId)+"&reg_id="+Uri.encode(regId)+"&password="+Uri.encode(password);
            } else if(classType.equals("2")){
                graphUrl =getString(R.string.Link)+"get-others-graph.php?school_id="+Uri.encode(schoolId)+"&reg_id="+Uri.encode(regId)+"&password="+Uri.encode(password);
            } else if(classType.equals("3")){
                graphUrl =getString(R.string.Link)+"get-state-graph.php?school_id="+Uri.encode(schoolId)+"&reg_id="+Uri.encode(regId)+"&password="+Uri.encode(password);
            }
        }
        // The WebView is looked up from this layout, so the lookup has to come after
        // setContentView.
        setContentView(R.layout.web);
        webView = findViewById(R.id.parent_webView1);
        // JavaScript is turned on for the loaded page, and zooming is allowed with the built-in
        // controls.
        webView.getSettings().setJavaScriptEnabled(true); // enable javascript
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);

        webView.setWebViewClient(new WebViewClient() {

            ProgressDialog progressDialog;

            // Dismisses the dialog only if one is showing, then clears it so that a second finish
            // does nothing.
            public void onPageFinished(WebView view, String url) {
                try {
                    if(progressDialog!=null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog=null;
                    }
                } catch(Exception e){
                    e.printStackTrace();
                }
            }
            // The parameter named webView shadows the field, so the outer reference is written out
            // in full; the failed page is replaced by plain text loaded as HTML.
            @Override
            public void onReceivedError(WebView webView, int
                    errorCode, String description, String failingUrl) {
                GraphView.this.webView.loadData("Please check Your internet & restart app.", "text/html", "UTF-8");
            }

            @Override
            public void onLoadResource(WebView view, String url) {

            }
        });
        // An empty URL means no class type matched, and the WebView stays blank.
        if(graphUrl.length()>0)
            webView.loadUrl(graphUrl);

    }

    /**
     * The up arrow goes through onBackPressed, so it acts like the back key.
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
