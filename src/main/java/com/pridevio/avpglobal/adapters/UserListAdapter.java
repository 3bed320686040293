/*
 * ArrayAdapter over StudentInfo that inflates the layout given to the constructor and fills its
 * user_image and user_name views for each student.
 */
package com.pridevio.avpglobal.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pridevio.avpglobal.R;
import com.pridevio.avpglobal.models.StudentInfo;

import java.util.ArrayList;

/**
 * The student switcher's entries: each student's photo and name, and the "add" entry with an add
 * icon.
 */
public class UserListAdapter extends ArrayAdapter<StudentInfo> {

    /**
     * Kept so that getView can inflate this layout for new rows.
     */
    int layoutId;

    public UserListAdapter(Context context, int layoutId, ArrayList<StudentInfo> students, String selected) {
        super(context, layoutId, students);
        this.layoutId = layoutId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
        }
        ImageView photo = row.findViewById(R.id.user_image);
        TextView name = row.findViewById(R.id.user_name);
        StudentInfo student = getItem(position);
        name.setText(student.getStudentName());
        // A profile of exactly "add" marks the add entry and gets the built-in add icon. Any other
        // value goes to Glide with duser as the placeholder. Both branches set the image, so a
        // reused row never keeps the previous student's photo.
        if ("add".equals(student.getStudentProfile())) {
            photo.setImageResource(android.R.drawable.ic_input_add);
        } else {
            Glide.with(getContext()).load(student.getStudentProfile()).placeholder(R.drawable.duser).into(photo);
        }
        return row;
    }
}
