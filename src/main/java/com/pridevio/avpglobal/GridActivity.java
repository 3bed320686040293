/*
 * Runs the parent app's home screen. It reads the active student from the first row of the local
 * SchoolParent SQLite table, then, when online, resends stored pending JSON, posts the app
 * version, fetches the student profile and asks which modules the school enables. Banners load and
 * the version is checked once write-storage permission is held. Menu tiles come from four parallel
 * arrays keyed by module id in menuItemsById; loadMenu filters them by the server's list and
 * showMenu shows all of them. The profile image opens a switcher panel built from the JSON array
 * under user_data in the Users preferences, and choosing a student overwrites the local row and
 * restarts this activity. schoolId, studentId, recordId and databasePath are set in onCreate and
 * read later by the network callbacks and click handlers, so onCreate must fill them before those
 * run.
 */
package com.pridevio.avpglobal;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.pridevio.avpglobal.activities.HomeWorkTabsActivity;
import com.pridevio.avpglobal.adapters.BannerPagerAdapter;
import com.pridevio.avpglobal.adapters.UserListAdapter;
import com.pridevio.avpglobal.constants.ApiConstants;
import com.pridevio.avpglobal.listeners.ResponseListener;
import com.pridevio.avpglobal.models.MenuItem2;
import com.pridevio.avpglobal.models.StudentInfo;
import com.pridevio.avpglobal.network.HttpPostTask;
import com.pridevio.avpglobal.network.JsonRequestTask;
import com.pridevio.avpglobal.views.CircularImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lucasr.twowayview.TwoWayView;

/**
 * Home screen with the banner pager, the module menu and the student switcher.
 */
public class GridActivity extends AppCompatActivity implements View.OnClickListener {
    static {
        // Runs once when the class is loaded, before any instance exists, so vector drawables from
        // resources can be used by the compat views of every instance.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    ViewPager bannerPager;
    BannerPagerAdapter bannerAdapter;
    ExpandableHeightGridView1 menuGrid;

    /**
     * Static, and reassigned from the app's data directory by onCreate and loadStudents before
     * each path is built, so its empty start value is never used to open the database.
     */
    private static String databaseDir = "";
    /**
     * Used as the database file name; the queries below spell the same word out as the table name
     * instead of reading this field.
     */
    private static String databaseName = "SchoolParent";
    /**
     * Each user opens a new handle here and closes it again: onCreate, the switcher, loadStudents
     * and the log-out branch of loadStudentProfile.
     */
    SQLiteDatabase database;

    /**
     * Empty until onCreate reads the first SchoolParent row; every request below sends these
     * values, so they go out empty when that read throws.
     */
    String schoolId = "";
    String studentId = "";

    /**
     * hashmap for menu items
     * first parameter is module id, second parameter is menu item object with name colour and icon.
     */
    HashMap<String, MenuItem2> menuItemsById = new HashMap<>();
    /**
     * Parallel to menuTitles, menuIcons and menuColors: index i of all four arrays describes one
     * module, so all four need the same length, now 15, and the same order. showMenu's click
     * handler also depends on this order, because it dispatches by position.
     */
    String[] menuModuleIds = {"23", "24", "25", "26", "27", "28", "29", "30", "31", "32", "33", "34", "39", "50", "48"};

    /**
     * Both click handlers depend on these exact strings: loadMenu's handler compares names, so
     * renaming an entry here stops its tile from opening anything in the filtered grid.
     */
    String[] menuTitles = {"HOMEWORK", "NOTIFICATIONS", "SHOWCASE", "TIME TABLE", "EXAM TIMETABLE", "PROFILE", "CALENDAR", "ATTENDANCE",
            "SETTINGS", "TRANSPORT", "FEES", "PROGRESS REPORT", "MENU", "CIRCULARS", "SUPPORT"};
    Integer[] menuIcons = {
            R.drawable.ic_homework, R.drawable.ic_inotification,
            R.drawable.ic_showcase, R.drawable.ic_timetable, R.drawable.ic_exam_timetable, R.drawable.ic_suser,
            R.drawable.ic_icalendar, R.drawable.ic_attendance, R.drawable.ic_ssettings, R.drawable.ic_school_bus,
            R.drawable.rupee, R.drawable.ic_preport, R.drawable.menu, R.drawable.circular_icon, R.drawable.support_icon
    };
    /**
     * Gridadapter.getView passes each entry to Color.parseColor, which throws on a malformed
     * value, so every entry must be a valid colour string such as "#c2185b".
     */
    String[] menuColors = {"#c2185b", "#ff9800", "#00bcd4", "#cddc39", "#e91e63", "#ffc107", "#03a9f4", "#39b885",
            "#4caf50", "#673ab7", "#3f51b5", "#673ab7",  "#ff9800","#910691","#018E42" };

    TextView schoolNameView;
    TextView studentNameView;

    Cursor schoolCursor;
    /**
     * Built in onCreate and rebuilt in loadStudents; the switcher update and the log-out branch of
     * loadStudentProfile reopen the database from it without rebuilding it.
     */
    String databasePath;

    /**
     * Created empty in onCreate and only ever appended to, by loadSchoolDetails, which passes this
     * same list to the banner pager adapter.
     */
    ArrayList<String> bannerUrls;
    /**
     * Set by loadSchoolDetails after a successful reply and cancelled in onDestroy, so the
     * periodic banner task stops with the activity.
     */
    Timer bannerTimer;
    /** The screen that the storage permission request opens once granted. */
    Class<?> storageScreen;

    /**
     * The Users preferences. Its user_data key holds a JSON array with one object per stored
     * student; onCreate and the switcher read it, and loadStudentProfile rewrites it.
     */
    SharedPreferences userPrefs;

    /**
     * Shows the active student's photo; tapping it fills and opens the switcher panel.
     */
    CircularImageView profileImage;
    TwoWayView userList;
    /**
     * Tapping this layer hides userPanel, which closes the switcher without choosing anyone.
     */
    RelativeLayout panelOverlay;
    LinearLayout userPanel;

    /**
     * Order matters here. The module map is filled before loadMenu's callback can look ids up, and
     * schoolId, studentId and recordId are read from the database before the version post, the
     * profile and menu requests and the switcher use them. Offline, the version post and the
     * profile and menu requests each show a toast instead, and the pending sync is skipped without
     * one. The permission check comes last and decides whether banners load.
     */
    @SuppressLint("DefaultLocale")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Only writes a masked sample number to the log; it changes nothing this screen uses.
        showMaskedNumber();
        userPrefs = getSharedPreferences("Users", Context.MODE_PRIVATE);
        // getSupportActionBar() returns null when the theme has no action bar, so this line needs
        // an activity theme that provides one.
        getSupportActionBar().hide();
        bannerPager = findViewById(R.id.cvp);
        menuGrid = findViewById(R.id.gridview);

        menuGrid.setExpanded(true);

        schoolNameView = findViewById(R.id.sc_name);
        studentNameView = findViewById(R.id.std_name);
        // Runs only on API 23 exactly, because it compares with == rather than >=. There it opens
        // the system prompt to exempt this package from battery optimizations, on every creation
        // of this screen.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M)
        {
            Intent intent = new Intent();
            String packageName = getPackageName();
            intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + packageName));
            GridActivity.this.startActivity(intent);
        }

        bannerUrls = new ArrayList<>();


        // Data saved under the jsonobject key of the default preferences is replayed to the
        // pending-sync endpoint. syncPendingData clears the key only when the server answers
        // success, so a failed send is retried on the next online launch.
        if (new ConnectionChecker(GridActivity.this).isConnectingToInternet()) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(GridActivity.this);
            if(!prefs.getString("jsonobject", "").equals(""))
            {
                // data stored earlier is sent again while online
                try {
                    // If the stored text is not a JSON object, the exception is swallowed and the
                    // value stays stored, so it is parsed and dropped again on every online
                    // launch.
                    JSONObject jsonObject1=new JSONObject(prefs.getString("jsonobject",""));

                    Log.e("jsonObject1", "" + jsonObject1.toString());
                    syncPendingData(jsonObject1, getString(R.string.Link) + ApiConstants.PENDING_SYNC);
                } catch (JSONException e) {
                }
            }
        }

        // Builds the module-id lookup from the parallel arrays. For example, i = 0 maps "23" to a
        // MenuItem2 named HOMEWORK with ic_homework and "#c2185b". A repeated id would replace the
        // earlier entry, leaving the map smaller than the arrays.
        for (int i=0;i<menuModuleIds.length;i++)
        {
            MenuItem2  menuItem=new MenuItem2();
            menuItem.setIcon(menuIcons[i]);
            menuItem.setName(menuTitles[i]);
            menuItem.setColour(menuColors[i]);
            menuItemsById.put(menuModuleIds[i],menuItem);

        }
        Log.e("sizzzze",menuItemsById.size()+"");
        try {
            // API 17 and above take the folder from ApplicationInfo.dataDir; older versions use
            // the parent of getFilesDir(). Either way the path ends in /databases/SchoolParent,
            // the same file loadStudents opens.
            databaseDir =  Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ?
                    this.getApplicationInfo().dataDir + "/databases/"
                    : this.getFilesDir().getParentFile().getPath() + "/databases/";
            databasePath = databaseDir + databaseName;

            database = SQLiteDatabase.openOrCreateDatabase(databasePath, null);
            // Only the first row the query returns is used, so that row is the active student. The
            // switcher keeps a single active row by updating the row with this recordId instead of
            // inserting a new one.
            schoolCursor = database.rawQuery("select id,school_name,school_id," +
                    "student_name,student_id,gcm_id,uemail,upwd,utype,mute,ulogin,class_id,class_type from SchoolParent", null);

            Log.e("schol_name",""+schoolCursor.getCount());
            // moveToFirst returns false on an empty table; the getString calls below then throw,
            // the catch closes both handles, and schoolId, studentId and recordId stay empty.
            schoolCursor.moveToFirst();
            recordId=schoolCursor.getString(schoolCursor.getColumnIndex("id"));
            // The header shows the app name from resources; the school_name column is read by the
            // query but not shown.
            schoolNameView.setText(getResources().getString(R.string.app_name));
            schoolId=schoolCursor.getString(schoolCursor.getColumnIndex("school_id"));
            studentNameView.setText(schoolCursor.getString(schoolCursor.getColumnIndex("student_name")));
            studentId =schoolCursor.getString(schoolCursor.getColumnIndex("student_id"));

            schoolCursor.close();
            database.close();

        }catch (Exception e)
        {
            e.printStackTrace();
            // Closing here matters because the exception can be thrown before the close calls at
            // the end of the try block run.
            if (schoolCursor != null) schoolCursor.close();
            if (database != null) database.close();
        }

        if (new ConnectionChecker(GridActivity.this).isConnectingToInternet()) {
            try {

                // versionCode turned into decimal text, for example 12 becomes "12". It is sent
                // together with the school and student ids read above.
                String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode+"";
                JSONObject jsonObj = new JSONObject();

                jsonObj.put("school_id", schoolId);
                jsonObj.put("student_id", studentId);
                jsonObj.put("app_version", version);
                Log.e("jsonObject",""+jsonObj.toString());
                postAppVersion(jsonObj, getResources().getString(R.string.Link) + "update-app-version.php");

            } catch (Exception e) {
                Log.e("Exception", e.toString());
            }
        } else {
            Toast.makeText(this, "Please Check your internet connectivity", Toast.LENGTH_SHORT).show();
        }
        profileImage=findViewById(R.id.circularImageView);

        userList=findViewById(R.id.users_list);
        panelOverlay=findViewById(R.id.Relativelayout);

        userPanel=findViewById(R.id.root_layout);
        // The switcher panel starts hidden. Tapping panelOverlay, or the panel itself once opened,
        // hides it again.
        userPanel.setVisibility(View.GONE);

        panelOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userPanel.setVisibility(View.GONE);
            }
        });
        try {
            // user_data must be a JSON array string. The missing-key default "" and the text
            // "empty", which the log-out branch of loadStudentProfile stores, both make this parse
            // throw. The empty catch then keeps the name from the database and loads no photo.
            JSONArray studentsArray=new JSONArray(userPrefs.getString("user_data",""));
            for (int i=0;i<studentsArray.length();i++)
            {
                JSONObject mObject=studentsArray.getJSONObject(i);

                // Only the entry whose student_id equals the active studentId sets the header name
                // and starts the Glide load into profileImage, with duser shown as a placeholder
                // while the image loads.
                if (mObject.getString("student_id").equals(studentId))
                {
                    studentNameView.setText(mObject.getString("student_name"));
                    DrawableTypeRequest<String> request = Glide.with(GridActivity.this).load(mObject.getString("student_profile"));
                    request.placeholder(R.drawable.duser);
                    request.into(profileImage);
                }
            }
        }catch (Exception e)
        {

        }

        // Each tap rebuilds the panel from user_data: studentList is cleared and refilled with one
        // entry per stored student, then an ADD tile is appended when fewer than three are stored.
        // For example, two students give three tiles, and three students give three tiles with no
        // ADD.
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userPanel.setVisibility(View.VISIBLE);


                try {
                    final JSONArray studentsArray=new JSONArray(userPrefs.getString("user_data",""));
                    studentList.clear();
                    for (int i=0;i<studentsArray.length();i++)
                    {
                        JSONObject mObject=studentsArray.getJSONObject(i);
                        StudentInfo student_data=new StudentInfo();
                        student_data.setStudentProfile(mObject.getString("student_profile"));
                        student_data.setStudentName(mObject.getString("student_name"));
                        studentList.add(student_data);
                        Log.e("student_datas",student_data.getStudentProfile()+"\n"+studentsArray.length()+"\n"
                                +studentList.get(i).getStudentName());
                    }
                    if (studentList.size() < 3)
                    {
                        StudentInfo student_data=new StudentInfo();
                        student_data.setStudentProfile("add");
                        student_data.setStudentName("ADD");
                        studentList.add(student_data);
                    }

                    // A new adapter is created on each tap, and the item listener closes over this
                    // tap's studentsArray, so positions always refer to the array parsed just now.
                    userAdapter=new UserListAdapter(GridActivity.this,R.layout.user_item,studentList,"");
                    userList.setAdapter(userAdapter);
                    userList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                            // The tile is matched by its name text, so any entry whose
                            // student_name is exactly ADD takes this branch, which hides the panel
                            // and opens ParentLogin with the home extra set.
                            if (studentList.get(position).getStudentName().equals("ADD"))
                            {

                                userPanel.setVisibility(View.GONE);
                                GridActivity.this.startActivity(new Intent(GridActivity.this, ParentLogin.class).putExtra("home", "true"));
                            }
                            else
                            {
                                // loadStudents appends every database row to studentList. The list
                                // is cleared again the next time the panel opens.
                                loadStudents();
                                ContentValues contentValues=new ContentValues();

                                try {
                                    // position indexes studentsArray directly. This holds because
                                    // studentList was filled in the same order, and the ADD tile,
                                    // its only extra entry, comes after every student. A missing
                                    // key in the chosen object throws JSONException, which skips
                                    // both the database update and the restart.
                                    contentValues.put("school_id",studentsArray.getJSONObject(position).getString("school_id"));
                                    contentValues.put("uemail",studentsArray.getJSONObject(position).getString("uemail"));
                                    contentValues.put("upwd",studentsArray.getJSONObject(position).getString("upwd"));
                                    contentValues.put("utype",studentsArray.getJSONObject(position).getString("utype"));
                                    contentValues.put("mute",studentsArray.getJSONObject(position).getString("mute"));
                                    contentValues.put("ulogin",studentsArray.getJSONObject(position).getString("ulogin"));
                                    contentValues.put("school_name",studentsArray.getJSONObject(position).getString("school_name"));
                                    contentValues.put("student_name",studentsArray.getJSONObject(position).getString("student_name"));
                                    contentValues.put("student_id",studentsArray.getJSONObject(position).getString("student_id"));
                                    contentValues.put("class_id",studentsArray.getJSONObject(position).getString("class_id"));
                                    contentValues.put("class_type",studentsArray.getJSONObject(position).getString("class_type"));
                                    contentValues.put("gcm_id",studentsArray.getJSONObject(position).getString("gcm_id"));
                                    database=SQLiteDatabase.openOrCreateDatabase(databasePath,null);
                                    // Overwrites the row onCreate read (id = recordId) with the
                                    // chosen student's fields, so the table keeps one active row
                                    // and the next onCreate reads the new student. With an empty
                                    // recordId the clause is just "id=", which is not valid SQL,
                                    // so update throws into the catch.
                                    String whereClause = "id=" + recordId;
                                    database.update("SchoolParent", contentValues, whereClause, null);
                                    database.close();
                                    loadStudents();
                                    // Starting a fresh instance and finishing this one reruns
                                    // onCreate, so the ids, the header, the menu and the banners
                                    // all reload for the chosen student.
                                    GridActivity.this.startActivity(new Intent(GridActivity.this, GridActivity.class));

                                    finish();
                                }catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }

                        }
                    });
                }catch (Exception e)
                {
                    e.printStackTrace();
                }

                // Registered again on every tap of the profile image; tapping the panel's own
                // background hides it.
                userPanel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        userPanel.setVisibility(View.GONE);
                    }
                });
            }
        });

            List<HashMap<String, String>> imglist = new ArrayList<HashMap<String, String>>();
            for (int i = 0; i < menuIcons.length; i++) {
                HashMap<String, String> datadictionary = new HashMap<String, String>();
                datadictionary.put("imgnames", menuTitles[i]);

                datadictionary.put("images", Integer.toString(menuIcons[i]));
                imglist.add(datadictionary);
            }

        // The profile and module menu are requested only when online. showMenu runs only from
        // loadMenu's callback, so offline the grid gets no adapter and shows no tiles.
        if (new ConnectionChecker(GridActivity.this).isConnectingToInternet()) {
            try {

                JSONObject jsonObj = new JSONObject();

                jsonObj.put("school_id", schoolId);


                Log.e("jsonObject",""+jsonObj.toString());
                loadStudentProfile(schoolId, studentId);
                loadMenu(jsonObj, getResources().getString(R.string.Link) + "get-school-menu.php");

            } catch (Exception e) {
                Log.e("Exception", e.toString());
            }
        } else {
            Toast.makeText(this, "Please Check your internet connectivity", Toast.LENGTH_SHORT).show();
        }
        // Runs last on every creation. When write storage is already granted, this call is what
        // starts loadSchoolDetails and the banners.
        checkGalleryPermission();
    }

    /**
     * Replaced by a new adapter each time the switcher panel opens.
     */
    UserListAdapter userAdapter;
    /**
     * Caches a grid cell's icon and name views in the cell's tag, so recycled cells skip
     * findViewById.
     */
    static class ViewHolder {
        TextView name;
        ImageView icon;

    }
    /**
     * Shows parallel arrays of names, icons and colours. getCount comes from the names array
     * alone, so the icon and colour arrays must be at least as long, or getView throws
     * ArrayIndexOutOfBoundsException.
     */
    private class Gridadapter extends BaseAdapter {
        Context context;
        String[] NameOfItems;
        String[] cols;
        Integer[] IconOfItems;

        public Gridadapter(Context context, String[] names, int layoutId, Integer[] icons, String[] colours){
            this.context = context;

            NameOfItems = names;
            cols = colours;
            IconOfItems = icons;
        }

        public int getCount() {

            return NameOfItems.length;
        }

        /**
         * Returns the position itself rather than a data object; the click handlers index their
         * own arrays with it.
         */
        public Object getItem(int position) {

            return position;
        }

        public long getItemId(int position) {

            return position;
        }

        /**
         * Inflates gridview_layout only when no recycled view is offered, then always rebinds
         * icon, text and colour, so a reused cell never keeps the previous item's data.
         */
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null){
                holder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.gridview_layout, parent, false);
                holder.icon = convertView.findViewById(R.id.images);
                holder.name = convertView.findViewById(R.id.imgnames);
                convertView.setTag(holder);
            }

            else
                holder = (ViewHolder) convertView.getTag();

            holder.icon.setImageResource(IconOfItems[position]);
            holder.name.setText(NameOfItems[position]);
            holder.name.setTextColor(Color.parseColor(cols[position]));
            return convertView;
        }
    }

    /**
     * students shown in the switcher panel.
     */
    ArrayList<StudentInfo> studentList = new ArrayList<>();

    /**
     * Rebuilds databasePath, then reads every SchoolParent row into a StudentInfo holding school
     * name and id and student name and id. Each one is appended both to studentList and to a new
     * list that is returned. The do/while reads the first row before checking, so an empty table
     * makes the first getString throw, and nothing here catches it.
     */
    public List<StudentInfo> loadStudents() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            databaseDir = this.getApplicationInfo().dataDir + "/databases/";
        } else {
            databaseDir = this.getFilesDir().getParentFile().getPath() + "/databases/";
        }
        databasePath = databaseDir + databaseName;
        database = SQLiteDatabase.openOrCreateDatabase(databasePath, null);
        Cursor cursor = database.rawQuery("SELECT * FROM " + "SchoolParent", null);

        List<StudentInfo> collection = new ArrayList<>();

        Log.e("getting",""+cursor.getCount());
        cursor.moveToFirst();
        do {
            StudentInfo student_data=new StudentInfo();

            student_data.setSchoolName(cursor.getString(cursor.getColumnIndex("school_name")));
            student_data.setSchoolId(cursor.getString(cursor.getColumnIndex("school_id")));
            student_data.setStudentId(cursor.getString(cursor.getColumnIndex("student_id")));
            student_data.setStudentName(cursor.getString(cursor.getColumnIndex("student_name")));
            studentList.add(student_data);

            collection.add(student_data);
        } while (cursor.moveToNext());
        cursor.close();
        database.close();
        Log.e("student_datas", studentList.size() + "");
        return collection;
    }

    /**
     * The id column of the row onCreate read; the switcher updates that row in place.
     */
    String recordId = "";

    /**
     * Sends the app to the home screen instead of going back.
     */
    @Override
    public void onBackPressed() {
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        // NEW_TASK lets the home screen start as its own task; finish() then removes this screen
        // instead of leaving it on the back stack.
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(startMain);
        finish();

    }

    @Override
    public void onClick(View view) {
        // Only logs the clicked view's id; it starts nothing.
        view.getId();
        Log.e("view_id", "" + view.getId());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer's own thread keeps running after the activity is gone unless it is cancelled.
        // The field is null when loadSchoolDetails never got a successful reply.
        if (bannerTimer != null) bannerTimer.cancel();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving applies the left-slide pair of animations and returning applies the right-slide
        // pair, so moving between this screen and its children looks directional.
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
    }

    @Override
    protected void onResume() {
        super.onResume();
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
    }

    /**
     * Grid view to display number of menu items to select.
     */

    public void showMenu() {

        // Binds all 15 modules in array order; it runs only when loadMenu's reply has no matching
        // module. Positions 0 to 14 in the handler below map one-to-one to menuTitles, so
        // reordering the arrays changes which screen each tile opens. Unlike loadMenu's handler,
        // HOMEWORK and CIRCULARS open here without the storage-permission check.
        final Gridadapter adapter = new Gridadapter(GridActivity.this, menuTitles, R.layout.gridview_layout, menuIcons, menuColors);

        menuGrid.setAdapter(adapter);

        menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()

                                        {
                                            public void onItemClick(AdapterView<?> parent, View v, int position, long id)
                                            {
                                                if (position == 0)
                                                {
                                                    Intent i = new Intent(GridActivity.this, HomeWorkTabsActivity.class);
                                                    startActivity(i);
                                                }
                                                if (position == 1)
                                                {
                                                    Intent i = new Intent(GridActivity.this, NotifTabsActivity.class);
                                                    startActivity(i);
                                                }
                                                if (position == 2)
                                                {
                                                    Intent i = new Intent(GridActivity.this, Parent_Showcase.class);
                                                    startActivity(i);
                                                }
                                                if (position == 3)
                                                {
                                                    Intent i = new Intent(GridActivity.this, TimetableUpdatedActivity.class);
                                                    startActivity(i);
                                                }
                                                if (position == 4)
                                                {
                                                    Intent i = new Intent(GridActivity.this, Examtimetable.class);
                                                    startActivity(i);
                                                }

                                                if (position == 5)
                                                {
                                                    Intent i = new Intent(GridActivity.this, Myprofile.class);
                                                    startActivity(i);
                                                }

                                                if (position == 6)
                                                {
                                                    Intent i = new Intent(GridActivity.this, Callendar_updated.class);
                                                    startActivity(i);
                                                }

                                                if (position == 7)
                                                {
                                                    Intent i = new Intent(GridActivity.this, Attendance.class);
                                                    startActivity(i);
                                                }

                                                if (position == 8)
                                                {
                                                    Intent i = new Intent(GridActivity.this, Parent_Settings.class);
                                                    startActivity(i);
                                                }
                                                // TRANSPORT first asks the server: openTransport
                                                // decides from the reply whether to open the
                                                // Transport screen or show a message.
                                                if (position == 9) {
                                                    if (new ConnectionChecker(GridActivity.this).isConnectingToInternet()) {
                                                        openTransport(schoolId, studentId);
                                                    } else {
                                                        Toast.makeText(GridActivity.this, "Please Turnon Internet", Toast.LENGTH_LONG).show();
                                                    }
                                                }
                                                if (position == 10)
                                                {
                                                    Intent i = new Intent(GridActivity.this, Fees_Act.class);
                                                    startActivity(i);
                                                }
                                                if (position == 11)
                                                {
                                                    Intent i = new Intent(GridActivity.this, GraphView.class);
                                                    startActivity(i);
                                                }
                                                if (position == 12)
                                                {
                                                    Intent i = new Intent(GridActivity.this, Menu.class);
                                                    startActivity(i);
                                                }
                                                if (position == 13)
                                                {
                                                    Intent i = new Intent(GridActivity.this, CircularsActivity.class);
                                                    startActivity(i);
                                                }
                                                if (position == 14)
                                                {
                                                    Intent i = new Intent(GridActivity.this, ParentSupportActivity.class);
                                                    startActivity(i);
                                                }
                                            }
                                        }

        );

    }

    /**
     * resultCode is only logged; checkGalleryPermission passes 2 and the permission callback
     * passes 0. When offline, the details load is skipped and a toast is shown.
     */
    private void refreshSchoolInfo(int resultCode) {

        Log.e("xx", resultCode + "");

        if (new ConnectionChecker(getApplicationContext()).isConnectingToInternet()) {

            loadSchoolDetails();
        } else {
            Toast.makeText(getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * Checks WRITE_EXTERNAL_STORAGE only; loadMenu's handler requires it before opening HOMEWORK
     * or CIRCULARS.
     */
    private boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Request code 0 sends the answer to case 0 of onRequestPermissionsResult, which opens
     * storageScreen when granted, so callers must set storageScreen first.
     */
    private void requestStoragePermission() {
        ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
    }

    /**
     * With write storage granted, it goes straight to refreshSchoolInfo. Otherwise it reads
     * write_sdcard from Pridevio_ParentPerms: state 0 asks the system for write and read together
     * with request code 11, and every other value ends in a blocking dialog that leads to this
     * app's settings page. For example, a stored 1 whose permission was later revoked lands in the
     * second dialog branch.
     */
    public void checkGalleryPermission() {
        int hasWriteStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
            SharedPreferences perms=getSharedPreferences("Pridevio_ParentPerms", Context.MODE_PRIVATE);
            // 0 = never asked, 1 = granted, 2 = denied
            int allowPermission = perms.getInt("write_sdcard", 0);
            if(allowPermission==2)
            {
                // Neither back nor an outside touch closes this dialog, so its button, which opens
                // this app's details settings, is the only way out.
                final Dialog mDialog = new Dialog(GridActivity.this);
                mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                mDialog.setContentView(R.layout.miss);
                mDialog.setCancelable(false);
                mDialog.setCanceledOnTouchOutside(false);
                mDialog.show();
                TextView dialogText= mDialog.findViewById(R.id.mtextView);

                dialogText.setText("You have denied the permission required to use gallery.\n You can grant the permissions from Maplewood Academy parent app permissions in settings.");
                Button okay= mDialog.findViewById(R.id.mbutton);
                okay.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View arg0) {

                        mDialog.dismiss();
                        // The package: URI opens this app's own details page. NO_HISTORY and
                        // EXCLUDE_FROM_RECENTS keep that settings screen out of the back stack and
                        // the recents list.
                        Intent myAppSettings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        myAppSettings.addCategory(Intent.CATEGORY_DEFAULT);
                        myAppSettings.setData(Uri.parse("package:" + getPackageName()));
                        myAppSettings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        myAppSettings.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        myAppSettings.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        startActivity(myAppSettings);
                    }
                });


            }
            else
            {
                if (allowPermission==0) {
                    // first run: ask the system for the permissions, the answer arrives in onRequestPermissionsResult
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // When the system reports that a rationale should be shown, the method
                        // returns without asking. The state stays 0, and no banners load on this
                        // creation.
                        return;
                    }
                    // Request code 11 sends the answer to the branch that stores the state, and
                    // only grantResults[0], the write permission, decides that state.
                    ActivityCompat.requestPermissions(this,
                            new String[]{
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                            11);
                    return;
                }
                // Reached for any stored state other than 0 and 2, such as 1 after a grant that
                // was later revoked.
                final Dialog mDialog = new Dialog(GridActivity.this);
                mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                mDialog.setContentView(R.layout.miss);
                mDialog.setCancelable(false);
                mDialog.setCanceledOnTouchOutside(false);
                mDialog.show();
                TextView dialogText= mDialog.findViewById(R.id.mtextView);

                dialogText.setText("You have denied the permission required to use gallery.\n You can grant the permissions from Brightpath parent app permissions in settings.");
                Button okay= mDialog.findViewById(R.id.mbutton);
                okay.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View arg0) {

                        mDialog.dismiss();
                        Intent myAppSettings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        myAppSettings.addCategory(Intent.CATEGORY_DEFAULT);
                        myAppSettings.setData(Uri.parse("package:" + getPackageName()));
                        myAppSettings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        myAppSettings.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        myAppSettings.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        startActivity(myAppSettings);
                    }
                });
            }
        }
    else
    {
        // Permission already held: load school details and banners now.
        refreshSchoolInfo(2);
    }
}


    /**
     * Case 0 answers requestStoragePermission and case 11 answers checkGalleryPermission. Any
     * other code, including 16 from the follow-up read request, matches no case and does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 0:
                // An empty grantResults means the request was cancelled; that counts as not
                // granted here, and no screen opens.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent i=new Intent(GridActivity.this, storageScreen);
                    startActivity(i);
                }
                break;
            case 11: {
                // stored state: 1 = granted, 2 = denied
                int allowPermission = 0;
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    allowPermission = 1;

                    SharedPreferences perms = this.getSharedPreferences("Pridevio_ParentPerms", Context.MODE_PRIVATE);
                    perms.edit().putInt("write_sdcard", allowPermission).commit();

                    // Loads the banners now that the grant has arrived, since
                    // checkGalleryPermission only loads them when the permission was already held.
                    refreshSchoolInfo(0);
                    // A second request, with code 16, asks for read storage alone unless a
                    // rationale is due; this switch has no case for its answer.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                16);

                    }

                } else {

                    allowPermission = 2;

                    SharedPreferences perms = this.getSharedPreferences("Pridevio_ParentPerms", Context.MODE_PRIVATE);
                    // Storing state 2 makes every later checkGalleryPermission show the settings
                    // dialog instead of asking the system again.
                    perms.edit().putInt("write_sdcard", allowPermission).commit();

                    Toast.makeText(this, "You have denied the permission required to use gallery", Toast.LENGTH_LONG).show();
                }

            }
            break;
        }

    }

    /**
     * Loads the school details: banner images and the latest app version.
     */
    public void loadSchoolDetails() {
        // Posts school_id to the school-details endpoint. The status is read under the key named
        // by the resp string resource and must equal "1". On success it fills bannerUrls, starts
        // the pager and its timer, then compares app versions. A null or empty reply shows a
        // toast, and any parse or lookup exception is printed and stops the remaining steps.
        try {
            JSONObject jsonObj = new JSONObject();

            jsonObj.put("school_id", schoolId);


            String url = getString(R.string.Link) + ApiConstants.SCHOOL_DETAILS;

            Log.e("url", url);
            Log.e("sending", jsonObj.toString());

            new HttpPostTask(GridActivity.this, jsonObj, url, new ResponseListener() {
                @Override
                public void onResponse(String response) {
                    try {
                        if ((response != null) && (!TextUtils.isEmpty(response))) {
                            Log.e("response", response);
                            try {

                                JSONObject jObj = new JSONObject(response);
                                String status = jObj.getString(getString(R.string.resp));
                                if (status.equals("1")) {

                                     JSONObject  mSchoolDetails = jObj.getJSONObject("schoolDetails");
                                    // banner_images is a comma-separated list of file names, each
                                    // prefixed with the top-level image_url. For example,
                                    // image_url "img/" with "a.jpg,b.jpg" adds "img/a.jpg" and
                                    // "img/b.jpg". An empty string still splits into one empty
                                    // name and adds image_url alone.
                                    if (!mSchoolDetails.isNull("banner_images"))
                                    {

                                        for (int i = 0; i < mSchoolDetails.getString("banner_images").split(",").length; i++) {
                                                bannerUrls.add(jObj.getString("image_url") + mSchoolDetails.getString("banner_images").split(",")[i]);
                                            }
                                            Log.e("arraylist", bannerUrls.toString());
                                        }
                                        else
                                    {
                                        // no banners from the school, use the default images

                                        JSONArray images = jObj.getJSONArray("images");
                                        // An empty images array adds one fixed entry, so
                                        // bannerUrls is never left empty for the adapter.
                                        if (images.length() == 0)
                                            bannerUrls.add("asdfgg");
                                        else
                                        {
                                            try {
                                                for (int i = 0; i < images.length(); i++) {
                                                    bannerUrls.add(images.get(i).toString());
                                                }

                                            } catch (Exception e) {
                                                e.printStackTrace();

                                            }

                                        }
                                    }



                                    // bannerUrls is appended to and never cleared, so a second
                                    // successful call adds its URLs after the first set in the
                                    // same list.
                                    bannerAdapter=new BannerPagerAdapter(GridActivity.this,bannerUrls);

                                    bannerPager.setAdapter(bannerAdapter);

                                    // The Handler binds to the looper of the thread running this
                                    // callback. The Timer runs its task on the Timer's own thread,
                                    // and that task only posts the page change through this
                                    // Handler.
                                    final Handler bannerHandler = new Handler();
                                    Runnable bannerRunnable = new Runnable() {
                                        public void run() {

                                            // bannerIndex wraps to 0 when it reaches the adapter
                                            // count. With 3 banners the pager shows pages 0, 1, 2,
                                            // 0, 1 and so on, one step every 4000 ms after a 600
                                            // ms start delay.
                                            if (bannerIndex == bannerAdapter.getCount()) {
                                                bannerIndex = 0;
                                            }

                                            bannerPager.setCurrentItem(bannerIndex++, true);
                                        }
                                    };

                                    /* Advances the banner pager every 4 seconds. */
                                    bannerTimer = new Timer();

                                    bannerTimer.schedule(new TimerTask() {
                                        public void run() {
                                            bannerHandler.post(bannerRunnable);
                                        }
                                    }, 600, 4000);

                                    // Any difference in the version text, higher or lower, shows
                                    // the dialog. The comparison is textual, so "12" and "012"
                                    // count as different.
                                    if (jObj.getJSONObject("schoolDetails").has("app_version")) {
                                        String version = getPackageManager()
                                                .getPackageInfo(getPackageName(), 0).versionCode+"";

                                        if (!version.equals(jObj.getJSONObject("schoolDetails").getString("app_version"))) {


                                            // setCancelable(false) blocks back and outside
                                            // touches, and the Download button opens the store
                                            // without dismissing, so the dialog is still shown
                                            // when the user comes back.
                                            final Dialog mDialog = new Dialog(GridActivity.this);
                                            mDialog.getWindow();
                                            mDialog.setCancelable(false);

                                            mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                            mDialog.getWindow().setGravity(Gravity.CENTER);

                                            mDialog.setContentView(R.layout.ocnfrm_pop);
                                            final Button mDoneButton = mDialog.findViewById(R.id.ocp_button);
                                            mDoneButton.setText("Download");
                                            TextView firstTextView = mDialog.findViewById(R.id.ocp_tv1);
                                            TextView secondTextView = mDialog.findViewById(R.id.ocp_tv2);
                                            TextView thirdTextView = mDialog.findViewById(R.id.ocp_tv3);

                                            secondTextView.setText("You have an app Update please download the latest version from Playstore");

                                            mDoneButton.setOnClickListener(new View.OnClickListener() {

                                                @Override
                                                public void onClick(View arg0)
                                                {
                                                    String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                                                    // The market: URI needs an installed store app;
                                                    // without one, ActivityNotFoundException triggers
                                                    // the fallback to the https listing, which opens in
                                                    // a browser.
                                                    try {
                                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                                    } catch (ActivityNotFoundException anfe) {
                                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                                    }
                                                }
                                            });
                                            mDialog.show();
                                        }
                                    }



                                    }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(GridActivity.this, "Unable to contact server.Please Try Again", Toast.LENGTH_LONG)
                                    .show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).execute();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The next page the banner runnable moves to; it persists across timer ticks and wraps at the
     * adapter count.
     */
    int bannerIndex = 0;


    /**
     * Posts schoolId and studentId, camelCase keys unlike the other requests, to the
     * transport-status endpoint. Status "1" opens Transport with vehicle_type, and adds
     * vehicleNumber and transport_account_id only when that type is "2". Status "2" shows a
     * dismissable message that the bus has not started. Any other status, and an empty reply, give
     * a retry toast, while a parse exception is only printed.
     */
    private void openTransport(final String schoolId, final String stdId) {
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("schoolId", schoolId);
            jsonObj.put("studentId", stdId);

            String url = getString(R.string.Link) + ApiConstants.TRANSPORT_STATUS;

            Log.e("url", url);
            Log.e("sending", jsonObj.toString());
            new HttpPostTask(GridActivity.this, jsonObj, url, new ResponseListener() {
                @Override
                public void onResponse(String response) {
                    if ((response != null) && (!TextUtils.isEmpty(response))) {
                        Log.e("response", response);
                        try {
                            JSONObject jObj = new JSONObject(response);
                            if (jObj.getString("status").equals("1")) {
                                Intent i=new Intent(GridActivity.this, Transport.class);
                                i.putExtra("vehicle_type",jObj.getString("vehicle_type"));
                                if(jObj.getString("vehicle_type").equals("2"))
                                {
                                    i.putExtra("vehicleNumber",jObj.getString("vehicleNumber"));
                                    i.putExtra("transport_account_id",jObj.getString("transport_account_id"));

                                }
                                startActivity(i);

                            } else if (jObj.getString("status").equals("2")) {
                                final Dialog mDialog = new Dialog(GridActivity.this);
                                mDialog.getWindow();
                                mDialog.setCancelable(true);
                                mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                mDialog.getWindow().setGravity(Gravity.CENTER);

                                mDialog.setContentView(R.layout.ocnfrm_pop);
                                final Button mDoneButton = mDialog.findViewById(R.id.ocp_button);
                                TextView firstTextView = mDialog.findViewById(R.id.ocp_tv1);
                                TextView secondTextView = mDialog.findViewById(R.id.ocp_tv2);
                                TextView thirdTextView = mDialog.findViewById(R.id.ocp_tv3);
                                secondTextView.setText("Bus has not started yet. Please wait! We will notify you once it starts.");
                                mDoneButton.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View arg0) {
                                        mDialog.dismiss();

                                    }
                                });
                                mDialog.show();
                            } else {
                                Toast.makeText(getApplicationContext(), "Please Try Again", Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Please Try Again", Toast.LENGTH_LONG).show();
                    }
                }
            }).execute();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the stored pending JSON. Only a reply whose status is "success" clears the jsonobject
     * key; any other status is shown as a toast, and the data stays for the next online launch.
     */
    private void syncPendingData(JSONObject jsonObj, String url) {
        new JsonRequestTask(GridActivity.this, jsonObj, url, new ResponseHandler() {
            @Override
            public void onTaskComplete(String response) {
                if ((response != null) && (!response.equals(""))) {
                    try {
                        String status = new JSONObject(response).getString("status");
                        if (status.equals("success")) {
                            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(GridActivity.this).edit();
                            editor.putString("jsonobject", "");
                            editor.commit();
                            Log.e("sharedpref", status);
                        } else {
                            Toast.makeText(GridActivity.this, "" + status, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(GridActivity.this, "Please Retry", Toast.LENGTH_SHORT).show();
                }
            }
        }).execute();
    }

    /**
     * On status "success" it shows first_name and loads the photo from image_url + schoolId + "/"
     * + image; for example "img/" with school "7" and "p.png" gives "img/7/p.png". It then saves
     * that same URL as student_profile in the matching user_data entry, so the switcher and the
     * next onCreate show it. Status "9" logs out, and any other status is shown raw in a toast.
     */
    private void loadStudentProfile(final String schoolId, final String studentId) {
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("school_id", schoolId);
            jsonObj.put("student_id", studentId);
            Log.e("url", ApiConstants.STUDENT_DETAILS);
            Log.e("sending", jsonObj.toString());
            String url = getString(R.string.Link) + ApiConstants.STUDENT_DETAILS;
            Log.e("url", url);
            Log.e("sending", jsonObj.toString());
            new JsonRequestTask(GridActivity.this, jsonObj, url, new ResponseHandler() {
                @Override
                public void onTaskComplete(String response) {
                    if ((response != null) && (!TextUtils.isEmpty(response))) {
                        Log.e("response123", response);
                        JSONObject studentDetails;
                        try {
                            JSONObject jObj = new JSONObject(response);
                            if (!jObj.getString("status").equals("success")) {
                                Toast toast;
                                if (jObj.getString("status").equals("9")) {
                                    // session no longer valid: log out and go back to the login screen
                                    database = SQLiteDatabase.openOrCreateDatabase(databasePath, null);
                                    ContentValues contentValues = new ContentValues();
                                    contentValues.put("ulogin", "0");
                                    // The ulogin update targets id 1 only and runs before the
                                    // delete, which then removes every row, so the table is empty
                                    // afterwards and the next onCreate reads no student.
                                    database.update("SchoolParent", contentValues, "id=1", null);
                                    database.execSQL("delete  from SchoolParent");
                                    database.close();
                                    SharedPreferences.Editor editor = getSharedPreferences("Users", Context.MODE_PRIVATE).edit();
                                    // The text "empty" is not a JSON array, so the later user_data
                                    // parses in onCreate and in the switcher throw into their
                                    // catch blocks.
                                    editor.putString("user_data", "empty");
                                    editor.commit();
                                    // ParentLogin is started without finishing this activity, so
                                    // this screen stays beneath it on the back stack.
                                    startActivity(new Intent(GridActivity.this, ParentLogin.class));
                                    toast = Toast.makeText(getApplicationContext(), "" + jObj.getString("message"), Toast.LENGTH_LONG);
                                } else {
                                    toast = Toast.makeText(getApplicationContext(), "" + jObj.getString("status"), Toast.LENGTH_LONG);
                                }
                                toast.show();
                                return;
                            }
                            studentDetails = jObj.getJSONObject("student_details");
                            studentNameView.setText(studentDetails.getString("first_name"));
                            Log.i("imagestudent",
                                    studentDetails.getString("image_url") + schoolId + "/" + studentDetails.getString("image"));
                            BitmapTypeRequest<String> bitmapRequest = Glide.with(GridActivity.this)
                                    .load(studentDetails.getString("image_url") + schoolId + "/" + studentDetails.getString("image")).asBitmap();
                            bitmapRequest.placeholder(R.drawable.duser);
                            // The anonymous target only calls through to BitmapImageViewTarget,
                            // which sets the decoded bitmap on profileImage.
                            bitmapRequest.into(new BitmapImageViewTarget(profileImage) {
                                @Override
                                protected void setResource(Bitmap bitmap) {
                                    super.setResource(bitmap);
                                }
                            });
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            // Returning here skips the user_data update, because studentDetails
                            // may not have been assigned.
                            return;
                        }
                        try {
                            // Every entry with a matching student_id gets the new URL, and the
                            // whole array is written back each time. A parse exception is
                            // swallowed and leaves user_data as it was.
                            JSONArray studentsArray = new JSONArray(userPrefs.getString("user_data", ""));
                            for (int i = 0; i < studentsArray.length(); i++) {
                                JSONObject mObject = studentsArray.getJSONObject(i);
                                if (mObject.getString("student_id").equals(studentId)) {
                                    mObject.put("student_profile",
                                            studentDetails.getString("image_url") + schoolId + "/" + studentDetails.getString("image"));
                                    SharedPreferences.Editor editor = userPrefs.edit();
                                    studentsArray.put(i, mObject);
                                    editor.putString("user_data", studentsArray.toString());
                                    editor.commit();
                                }
                            }
                        } catch (Exception ex) {
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Please Try Again", Toast.LENGTH_LONG).show();
                    }
                }
            }).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows only the modules enabled for the school; falls back to the full menu when none match.
     */
    private void loadMenu(JSONObject jsonObj, String url) {
        // Posts school_id to the school-menu endpoint. Each module_id is read as an int and turned
        // into text, so 23 becomes "23", then looked up in menuItemsById; unknown ids are skipped,
        // and a repeated id adds a repeated tile. The four lists are filled together and stay
        // index-aligned, and moduleIds keeps each tile position's id for the click handler.
        new JsonRequestTask(GridActivity.this, jsonObj, url, new ResponseHandler() {
            @Override
            public void onTaskComplete(String response) {
                if ((response != null) && (!response.equals(""))) {
                    try {
                        JSONObject jObj = new JSONObject(response);
                        String status = jObj.getString("status");
                        if (status.equals("success")) {
                            JSONArray modules = jObj.getJSONArray("modules");
                            if (modules.length() != 0) {
                                ArrayList<String> names = new ArrayList<>();
                                ArrayList<String> colours = new ArrayList<>();
                                ArrayList<String> ids = new ArrayList<>();
                                ArrayList<Integer> icons = new ArrayList<>();
                                names.clear();
                                colours.clear();
                                ids.clear();
                                icons.clear();
                                for (int i = 0; i < modules.length(); i++) {
                                    JSONObject module = modules.getJSONObject(i);
                                    String moduleId = "" + module.getInt("module_id");
                                    if (menuItemsById.containsKey(moduleId)) {
                                        names.add(menuItemsById.get(moduleId).getName());
                                        colours.add(menuItemsById.get(moduleId).getColour());
                                        ids.add(moduleId);
                                        icons.add(menuItemsById.get(moduleId).getIcon());
                                    }
                                }
                                String[] moduleNames = names.toArray(new String[names.size()]);
                                String[] moduleColours = colours.toArray(new String[colours.size()]);
                                final String[] moduleIds = ids.toArray(new String[ids.size()]);
                                Integer[] moduleIcons = icons.toArray(new Integer[icons.size()]);
                                // The filtered grid is shown, and the method returns, only when at
                                // least one id matched; an empty modules array or no match falls
                                // through to showMenu below.
                                if (moduleNames.length != 0) {
                                    Gridadapter adapter = new Gridadapter(GridActivity.this, moduleNames,
                                            R.layout.gridview_layout, moduleIcons, moduleColours);
                                    menuGrid.setAdapter(adapter);
                                    menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                                            // The tapped position is mapped back to its module id
                                            // and the handler dispatches on that module's name, so
                                            // the server's order decides tile positions. HOMEWORK
                                            // and CIRCULARS need write storage; without it they
                                            // store their screen in storageScreen and request the
                                            // permission with code 0.
                                            String menuName = menuItemsById.get(moduleIds[position]).getName();
                                            Log.e("position", position + menuName);
                                            if (menuName.equals("HOMEWORK")) {
                                                Log.e("position", position + menuName);
                                                if (hasStoragePermission()) {
                                                    Intent i = new Intent(GridActivity.this, HomeWorkTabsActivity.class);
                                                    startActivity(i);
                                                } else {
                                                    storageScreen = HomeWorkTabsActivity.class;
                                                    requestStoragePermission();
                                                }
                                            }
                                            if (menuName.equals("CIRCULARS")) {
                                                Log.e("position", position + menuName);
                                                if (hasStoragePermission()) {
                                                    Intent i = new Intent(GridActivity.this, CircularsActivity.class);
                                                    startActivity(i);
                                                } else {
                                                    storageScreen = CircularsActivity.class;
                                                    requestStoragePermission();
                                                }
                                            }
                                            if (menuName.equals("NOTIFICATIONS")) {
                                                Intent i = new Intent(GridActivity.this, NotifTabsActivity.class);
                                                startActivity(i);
                                            }
                                            if (menuName.equals("SHOWCASE")) {
                                                Intent i = new Intent(GridActivity.this, Parent_Showcase.class);
                                                startActivity(i);
                                            }
                                            if (menuName.equals("TIME TABLE")) {
                                                Intent i = new Intent(GridActivity.this, TimetableUpdatedActivity.class);
                                                startActivity(i);
                                            }
                                            if (menuName.equals("EXAM TIMETABLE")) {
                                                Intent i = new Intent(GridActivity.this, Examtimetable.class);
                                                startActivity(i);
                                            }
                                            if (menuName.equals("SUPPORT")) {
                                                Intent i = new Intent(GridActivity.this, ParentSupportActivity.class);
                                                startActivity(i);
                                            }
                                            if (menuName.equals("PROFILE")) {
                                                Intent i = new Intent(GridActivity.this, Myprofile.class);
                                                startActivity(i);
                                            }
                                            if (menuName.equals("CALENDAR")) {
                                                Intent i = new Intent(GridActivity.this, Callendar_updated.class);
                                                startActivity(i);
                                            }
                                            if (menuName.equals("ATTENDANCE")) {
                                                Intent i = new Intent(GridActivity.this, Attendance.class);
                                                startActivity(i);
                                            }
                                            if (menuName.equals("SETTINGS")) {
                                                Intent i = new Intent(GridActivity.this, Parent_Settings.class);
                                                startActivity(i);
                                            }
                                            if (menuName.equals("TRANSPORT")) {
                                                if (new ConnectionChecker(GridActivity.this).isConnectingToInternet()) {
                                                    openTransport(schoolId, studentId);
                                                } else {
                                                    Toast.makeText(GridActivity.this, "Please Turnon Internet", Toast.LENGTH_LONG).show();
                                                }
                                            }
                                            if (menuName.equals("FEES")) {
                                                Intent i = new Intent(GridActivity.this, Fees_Act.class);
                                                startActivity(i);
                                            }
                                            if (menuName.equals("PROGRESS REPORT")) {
                                                Intent i = new Intent(GridActivity.this, GraphView.class);
                                                startActivity(i);
                                            }
                                            if (menuName.equals("CONNECT")) {
                                                Intent i = new Intent(GridActivity.this, Connect_page.class);
                                                startActivity(i);
                                            }
                                            if (menuName.equals("MENU")) {
                                                Intent i = new Intent(GridActivity.this, Menu.class);
                                                startActivity(i);
                                            }
                                        }
                                    });
                                    return;
                                }
                            }
                            // Reached when modules is empty or none matched. A non-success status
                            // instead shows the status text, and the grid gets no new adapter.
                            showMenu();
                        } else {
                            Toast.makeText(GridActivity.this, "" + status, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Log.e("Exception", e.toString());
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(GridActivity.this, "Please Retry", Toast.LENGTH_SHORT).show();
                }
            }
        }).execute();
    }

    /**
     * Sends school_id, student_id and app_version. The reply only affects the screen when it is
     * null or empty, which shows a retry toast; a parse exception is printed.
     */
    private void postAppVersion(JSONObject jsonObj, String url) {
        new JsonRequestTask(GridActivity.this, jsonObj, url, new ResponseHandler() {
            @Override
            public void onTaskComplete(String response) {
                if ((response != null) && (!response.equals(""))) {
                    try {
                        JSONObject jObj = new JSONObject(response);
                        jObj.getString(getString(R.string.resp)).equals("response");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(GridActivity.this, "Please Retry", Toast.LENGTH_SHORT).show();
                }
            }
        }).execute();
    }

/**
 * Masks a 16-digit number into four space-separated groups and keeps positions 12 to 15 in clear,
 * so the literal here becomes "**** **** **** 7654". A space is appended after positions 3, 7 and
 * 11, giving four stars per masked group. The loop reads exactly 16 characters, so a shorter
 * string would throw StringIndexOutOfBoundsException.
 */
public void showMaskedNumber()
{

    String number="1234567890987654";
    StringBuilder obscuredNumber = new StringBuilder();
    // mask all but the last four digits, in groups of four
    for (int i = 0; i < 16; i++) {
        if((i == 12) || (i == 13) || (i == 14) || (i == 15)){
            obscuredNumber.append(number.charAt(i));

        }
        else {
            obscuredNumber.append("*");
            if (i==3)
            {
                obscuredNumber.append(" ");
            }
            if (i==7)
            {
                obscuredNumber.append(" ");
            }
            if (i==11)
            {
                obscuredNumber.append(" ");
            }
        }
    }

    // The masked text is only logged; nothing on screen shows it.
    Log.e("number",obscuredNumber.toString());
}

}
