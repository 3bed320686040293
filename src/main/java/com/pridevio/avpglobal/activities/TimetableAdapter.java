/*
 * Backs a list of timetable rows. Each row shows a letter badge from the title, the title and
 * subtitle, and start and end times converted from 24-hour "HH:mm:ss" text to 12-hour "hh:mm a"
 * text. Rows are recycled through a view holder stored as the view's tag, so each binding resets
 * every view.
 */
package com.pridevio.avpglobal.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import com.pridevio.avpglobal.R;
import com.pridevio.avpglobal.models.TimetableItem;
import com.pridevio.avpglobal.views.RoundedLetterView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class TimetableAdapter extends BaseAdapter {

    Context context;
    ArrayList<TimetableItem> items;
    /**
     * Parses the stored time; for example, "14:05:00" reads as 14:05. Text without seconds, such
     * as "14:05", throws ParseException.
     */
    SimpleDateFormat parseFormat = new SimpleDateFormat("HH:mm:ss");
    /**
     * Formats with the default locale's AM/PM marker; 14:05 shows as "02:05 PM".
     */
    SimpleDateFormat displayFormat = new SimpleDateFormat("hh:mm a");

    static {
        // Runs once on class load so vector drawables in the row layout resolve through AppCompat.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public TimetableAdapter(Context context, ArrayList<TimetableItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TimetableViewHolder holder = null;
        View row = convertView;

        // A holder is created only for a newly inflated row; reused rows get it back from the tag.
        if (row == null) {
            holder = new TimetableViewHolder();
            LayoutInflater l = LayoutInflater.from(context);
            row = l.inflate(R.layout.activity_timetable_data, parent, false);

            holder.letterView = row.findViewById(R.id.rlv_name_view);
            holder.titleView = row.findViewById(R.id.textViewTitle11);
            holder.subtitleView = row.findViewById(R.id.textViewTitle22);
            holder.startTimeView = row.findViewById(R.id.textViewTitle3);
            holder.endTimeView = row.findViewById(R.id.textViewTitle4);
            row.setTag(holder);
        }
        else {
            holder = (TimetableViewHolder) row.getTag();
        }

        // The title must be non-empty for substring(0, 1).
        holder.letterView.setTitleText((items.get(position).getTitle().substring(0, 1).toUpperCase()));
        holder.titleView.setText(items.get(position).getTitle());
        holder.subtitleView.setText(items.get(position).getSubtitle());
        // Cleared first, so a time that does not parse leaves its view empty, never showing the
        // time of the row this view showed before.
        holder.startTimeView.setText("");
        holder.endTimeView.setText("");
        try {
            // The start time is set before the end is parsed, so a bad end time still leaves a
            // good start time shown while the end stays blank.
            holder.startTimeView.setText(displayFormat.format(parseFormat.parse(items.get(position).getStartTime())));
            holder.endTimeView.setText(displayFormat.format(parseFormat.parse(items.get(position).getEndTime())));
        } catch (ParseException e) {
            // A parse failure is only logged; the row still renders.
            e.printStackTrace();
        }

        return row;
    }

    static class TimetableViewHolder {
        RoundedLetterView letterView;
        TextView titleView, subtitleView, startTimeView, endTimeView;
    }
}
