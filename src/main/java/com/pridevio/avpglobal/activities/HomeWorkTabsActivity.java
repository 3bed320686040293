/*
 * Shows the student's homework. The first SchoolParent row supplies school_id, class_id and
 * student_id for a post to the homework endpoint. The callback turns each homework entry into an
 * AssignmentItem and then sets a HomeworkAdapter over the list. The ListView gets its adapter only
 * after the whole array parses.
 */
package com.pridevio.avpglobal.activities;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pridevio.avpglobal.R;
import com.pridevio.avpglobal.constants.ApiConstants;
import com.pridevio.avpglobal.listeners.ResponseListener;
import com.pridevio.avpglobal.models.AssignmentItem;
import com.pridevio.avpglobal.network.HttpPostTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The signed-in student's homework, each item with its download arrow when it has an attachment.
 */
public class HomeWorkTabsActivity extends AppCompatActivity {

    ListView homeworkList;
    ArrayList<AssignmentItem> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_screen);
        homeworkList = findViewById(R.id.list);
        try {
            SQLiteDatabase database = openOrCreateDatabase("SchoolParent", Context.MODE_PRIVATE, null);
            // Column order fixes the indexes: 0 is school_id, 1 class_id and 2 student_id. No
            // table or no row throws into the outer catch, and no request is sent.
            Cursor c = database.rawQuery("select school_id,class_id,student_id from SchoolParent", null);
            c.moveToFirst();
            JSONObject params = new JSONObject();
            params.put("school_id", c.getString(0));
            params.put("class_id", c.getString(1));
            params.put("student_id", c.getString(2));
            c.close();
            database.close();
            new HttpPostTask(this, params, getString(R.string.Link) + ApiConstants.HOMEWORK, new ResponseListener() {
                @Override
                public void onResponse(String output) {
                    try {
                        JSONObject jObject = new JSONObject(output);
                        String status = jObject.getString("status");
                        // A non-success status is shown as a toast and parsing stops.
                        if (!status.equals("success")) {
                            Toast.makeText(HomeWorkTabsActivity.this, "" + status, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        JSONArray homework = jObject.getJSONArray("homework");
                        for (int i = 0; i < homework.length(); i++) {
                            JSONObject jsonObject = homework.getJSONObject(i);
                            AssignmentItem item = new AssignmentItem();
                            item.setSubject(jsonObject.getString("subject"));
                            item.setTitle(jsonObject.getString("title"));
                            // subject, title and attachment_status are required, so a missing one
                            // throws and ends parsing in the catch below.
                            item.setAttachmentStatus(jsonObject.getString("attachment_status"));
                            // file_name and file_url are optional; an absent key stores null
                            // instead of throwing.
                            item.setFileName(jsonObject.optString("file_name", null));
                            item.setFileUrl(jsonObject.optString("file_url", null));
                            items.add(item);
                        }
                        if (items.isEmpty()) {
                            Toast.makeText(HomeWorkTabsActivity.this, "No Data Found!", Toast.LENGTH_SHORT).show();
                        }
                        // Set even for an empty list, after the toast.
                        homeworkList.setAdapter(new HomeworkAdapter(HomeWorkTabsActivity.this, items));
                    } catch (JSONException e) {
                        Toast.makeText(HomeWorkTabsActivity.this, "Please Retry", Toast.LENGTH_SHORT).show();
                    }
                }
            }).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
