/*
 * Lists the school's events and holidays in one ListView and opens a detail screen for a tapped
 * row. onCreate sets an ArrayAdapter over listItems, reads school_id from the first SchoolParent
 * row and posts it to the events-holidays endpoint. The response callback appends parsed entries
 * to that same list and then notifies the adapter. The click handler reads listItems by position,
 * so the list and the adapter's backing list must stay the same object.
 */
package com.pridevio.avpglobal;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pridevio.avpglobal.constants.ApiConstants;
import com.pridevio.avpglobal.listeners.ResponseListener;
import com.pridevio.avpglobal.network.HttpPostTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The school's events and holidays; a tap opens the entry's details.
 */
public class Callendar_updated extends AppCompatActivity {

    ListView calendarList;
    /**
     * Shared by the adapter and the response callback; new rows appear only after
     * notifyDataSetChanged.
     */
    ArrayList<EventHoldyModel> listItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_screen);
        calendarList = findViewById(R.id.list);
        calendarList.setAdapter(new ArrayAdapter<EventHoldyModel>(this, android.R.layout.simple_list_item_2, android.R.id.text1, listItems) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super.getView inflates or reuses a simple_list_item_2 row and fills text1 from
                // toString. The next lines overwrite that with the title and a type-prefixed date,
                // such as Holiday: followed by start_date.
                View row = super.getView(position, convertView, parent);
                EventHoldyModel item = listItems.get(position);
                ((TextView) row.findViewById(android.R.id.text1)).setText(item.getTitle());
                ((TextView) row.findViewById(android.R.id.text2)).setText(
                        (item.getType().equals("event") ? "Event: " : "Holiday: ") + item.getStartDate());
                return row;
            }
        });
        calendarList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EventHoldyModel item = listItems.get(position);
                // The type picks both the detail screen and the extra's key: event rows send
                // event_id, and any other type sends holiday_id.
                if (item.getType().equals("event")) {
                    startActivity(new Intent(Callendar_updated.this, FulldescofEventsHolidays.class).putExtra("event_id", item.getId()));
                } else {
                    startActivity(new Intent(Callendar_updated.this, Full_desc_holidays.class).putExtra("holiday_id", item.getId()));
                }
            }
        });
        try {
            SQLiteDatabase database = openOrCreateDatabase("SchoolParent", Context.MODE_PRIVATE, null);
            // Only the first row is used. With no table or no row the read throws, the catch below
            // prints it, and no request is sent.
            Cursor c = database.rawQuery("select school_id from SchoolParent", null);
            c.moveToFirst();
            JSONObject params = new JSONObject();
            params.put("school_id", c.getString(0));
            c.close();
            database.close();
            new HttpPostTask(this, params, getString(R.string.Link) + ApiConstants.EVENTS_HOLIDAYS, new ResponseListener() {
                @Override
                public void onResponse(String output) {
                    try {
                        JSONObject jObject = new JSONObject(output);
                        String status = jObject.getString("status");
                        if (!status.equals("success")) {
                            Toast.makeText(Callendar_updated.this, "" + status, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Events are added first, then holidays. For "holiday" the code reads the
                        // "holidays" array and each entry's "holiday_id", so every entry keeps the
                        // type it came from.
                        for (String type : new String[]{"event", "holiday"}) {
                            JSONArray entries = jObject.getJSONArray(type + "s");
                            for (int i = 0; i < entries.length(); i++) {
                                JSONObject entry = entries.getJSONObject(i);
                                listItems.add(new EventHoldyModel(type, entry.getString(type + "_id"),
                                        entry.getString("title"), entry.getString("start_date")));
                            }
                        }
                        // An empty pair of arrays still leaves a valid, empty list; the toast only
                        // reports it.
                        if (listItems.isEmpty()) {
                            Toast.makeText(Callendar_updated.this, "No Data Found!", Toast.LENGTH_SHORT).show();
                        }
                        ((ArrayAdapter) calendarList.getAdapter()).notifyDataSetChanged();
                    } catch (JSONException e) {
                        // Bad JSON or any missing key lands here, including a missing status.
                        Toast.makeText(Callendar_updated.this, "Please Retry", Toast.LENGTH_SHORT).show();
                    }
                }
            }).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
