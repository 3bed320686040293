/*
 * Shows the class timetable. onCreate reads school_id and class_id from the first SchoolParent row
 * and posts them to the timetable endpoint. The callback maps each timetable entry to a
 * TimetableItem and then gives the list to a TimetableAdapter. The adapter is set only after
 * parsing finishes, so the ListView stays empty until a successful response.
 */
package com.pridevio.avpglobal;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pridevio.avpglobal.activities.TimetableAdapter;
import com.pridevio.avpglobal.constants.ApiConstants;
import com.pridevio.avpglobal.listeners.ResponseListener;
import com.pridevio.avpglobal.models.TimetableItem;
import com.pridevio.avpglobal.network.HttpPostTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The class's timetable: subject, teacher and the period's times.
 */
public class TimetableUpdatedActivity extends AppCompatActivity {

    ListView timetableList;
    /**
     * Filled only by the response callback; each successful response appends to it.
     */
    ArrayList<TimetableItem> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_screen);
        timetableList = findViewById(R.id.list);
        try {
            SQLiteDatabase database = openOrCreateDatabase("SchoolParent", Context.MODE_PRIVATE, null);
            // getString(0) is school_id and getString(1) is class_id. A missing table or an empty
            // one throws, the outer catch prints it, and nothing is requested.
            Cursor c = database.rawQuery("select school_id,class_id from SchoolParent", null);
            c.moveToFirst();
            JSONObject params = new JSONObject();
            params.put("school_id", c.getString(0));
            params.put("class_id", c.getString(1));
            c.close();
            database.close();
            new HttpPostTask(this, params, getString(R.string.Link) + ApiConstants.TIMETABLE, new ResponseListener() {
                @Override
                public void onResponse(String output) {
                    try {
                        JSONObject jObject = new JSONObject(output);
                        String status = jObject.getString("status");
                        // Any status other than success is shown as it is, and no adapter is set.
                        if (!status.equals("success")) {
                            Toast.makeText(TimetableUpdatedActivity.this, "" + status, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        JSONArray timetable = jObject.getJSONArray("timetable");
                        for (int i = 0; i < timetable.length(); i++) {
                            JSONObject jsonObject = timetable.getJSONObject(i);
                            TimetableItem item = new TimetableItem();
                            // subject becomes the title and teacher the subtitle; start_time and
                            // end_time are kept as the server's strings.
                            item.setTitle(jsonObject.getString("subject"));
                            item.setSubtitle(jsonObject.getString("teacher"));
                            item.setStartTime(jsonObject.getString("start_time"));
                            item.setEndTime(jsonObject.getString("end_time"));
                            items.add(item);
                        }
                        if (items.isEmpty()) {
                            Toast.makeText(TimetableUpdatedActivity.this, "No Data Found!", Toast.LENGTH_SHORT).show();
                        }
                        // Set even when items is empty, which leaves an empty list behind the
                        // toast.
                        timetableList.setAdapter(new TimetableAdapter(TimetableUpdatedActivity.this, items));
                    } catch (JSONException e) {
                        // A missing key in any entry ends parsing here, before an adapter is set.
                        Toast.makeText(TimetableUpdatedActivity.this, "Please Retry", Toast.LENGTH_SHORT).show();
                    }
                }
            }).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
