/*
 * Backs a list of homework rows. Each row shows a coloured letter badge from the subject, the
 * subject, the title and, unless the attachment status is "1", a download arrow. Tapping the arrow
 * hands the row's position to HomeworkDownloadClickListener, which downloads the file. On
 * completion, HomeworkDownloadCallback passes the saved file back to openFile here, which launches
 * a viewer app. Those two classes reach this adapter's context and items directly, so the list and
 * context are shared state across all three.
 */
package com.pridevio.avpglobal.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;

import com.pridevio.avpglobal.R;
import com.pridevio.avpglobal.models.AssignmentItem;
import com.pridevio.avpglobal.views.RoundedLetterView;

import java.io.File;
import java.util.ArrayList;

public class HomeworkAdapter extends BaseAdapter {

    /**
     * Used for inflating rows, and also by the click listener and download callback for starting
     * activities and showing toasts.
     */
    Context context;
    /**
     * Holds the caller's list by reference, so getCount and the listeners read its current
     * contents rather than a copy.
     */
    ArrayList<AssignmentItem> items;
    /**
     * Background colors for the letter badge, picked by the row's position in getView.
     */
    String colors[] = {"#045B36", "#366092", "#4DB6AC", "#F44336"};

    static {
        // Runs once when the class loads, before any row is inflated, so vector drawables
        // referenced from the row layout resolve through AppCompat.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public HomeworkAdapter(Context context, ArrayList<AssignmentItem> items) {
        this.context = context;
        this.items= items;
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
        HomeworkViewHolder holder = null;
        View row = convertView;

        // Recycling: a holder is built only when a row is freshly inflated and is kept as the
        // view's tag. A reused row fetches it back. Every view in the holder must be reset below
        // because a recycled row still shows its previous position's data.
        if (row == null) {
            holder = new HomeworkViewHolder();
            LayoutInflater l = LayoutInflater.from(context);
            row = l.inflate(R.layout.p_homework_listitem1, parent, false);

            holder.letterView = row.findViewById(R.id.rlv_name_view);
            holder.subjectView = row.findViewById(R.id.textViewTitle);
            holder.titleView = row.findViewById(R.id.textViewTitle2);
            holder.arrowView = row.findViewById(R.id.imageSecondArrow);
            row.setTag(holder);
        }
        else {
            holder = (HomeworkViewHolder) row.getTag();
        }

        // Colours cycle every four rows; for example, position 5 gives 5 % 4 = 1, which is
        // "#366092".
        holder.letterView.setBackgroundColor(Color.parseColor(colors[position % colors.length]));
        // The subject must be non-empty, because substring(0, 1) throws on an empty string.
        holder.letterView.setTitleText((items.get(position).getSubject().substring(0, 1).toUpperCase()));
        holder.subjectView.setText(items.get(position).getSubject());
        holder.titleView.setText(items.get(position).getTitle());
        // "1" means there is nothing to download for this item
        if(items.get(position).getAttachmentStatus().equals("1")) {
            // GONE also frees the arrow's space. A listener left from an earlier binding stays
            // attached but cannot be tapped while the arrow is hidden.
            holder.arrowView.setVisibility(View.GONE);
        } else {
            holder.arrowView.setVisibility(View.VISIBLE);
            // A fresh listener per binding carries this row's position, replacing the one from
            // whatever position the recycled row showed before.
            holder.arrowView.setOnClickListener(new HomeworkDownloadClickListener(this, position));
        }

        return row;
    }

    /**
     * Caches the findViewById lookups so a recycled row is bound without searching its view tree
     * again.
     */
    static class HomeworkViewHolder {
        RoundedLetterView letterView;
        TextView subjectView, titleView;
        ImageView arrowView;
    }

    /**
     * Picks the MIME type by the file's ending.
     */
    final void openFile(File url) {
        try{
            Uri uri = Uri.fromFile(url);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if(url.toString().endsWith(".doc") || url.toString().endsWith(".docx")) {
                intent.setDataAndType(uri, "application/msword");
            }
            else if(url.toString().endsWith(".pdf")) {
                intent.setDataAndType(uri, "application/pdf");
            }
            else if(url.toString().endsWith(".ppt") || url.toString().endsWith(".pptx")){
                intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
            }
            else if(url.toString().endsWith(".xls") || url.toString().endsWith(".xlsx")){
                intent.setDataAndType(uri, "application/vnd.ms-excel");
            }
            else if(url.toString().endsWith(".zip")){
                intent.setDataAndType(uri, "application/zip");
            }
            else if(url.toString().endsWith(".rar")){
                intent.setDataAndType(uri, "application/x-rar-compressed");
            }
            else if(url.toString().endsWith(".rtf")){
                intent.setDataAndType(uri, "application/rtf");
            }
            else if(url.toString().endsWith(".wav") || url.toString().endsWith(".mp3")){
                intent.setDataAndType(uri, "audio/x-wav");
            }
            else if(url.toString().endsWith(".gif")){
                intent.setDataAndType(uri, "image/gif");
            }
            else if(url.toString().endsWith(".jpg") || url.toString().endsWith(".jpeg")){
                intent.setDataAndType(uri, "image/jpeg");
            }
            else if(url.toString().endsWith(".png")){
                intent.setDataAndType(uri, "image/png");
            }
            else if(url.toString().endsWith(".txt")){
                intent.setDataAndType(uri, "text/plain");
            }
            else if(url.toString().endsWith(".3gp") || url.toString().endsWith(".mpg") ||
                    url.toString().endsWith(".mpeg") || url.toString().endsWith(".mpe") || url.toString().endsWith(".mp4") || url.toString().endsWith(".avi")){
                // All six video endings share the wildcard type, leaving the choice of player to
                // the system.
                intent.setDataAndType(uri, "video/*");
            }
            else{
                intent.setDataAndType(uri, "*/*");
            }
            // Needed because startActivity is called on a Context that need not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        catch (ActivityNotFoundException e){
            // Raised when no installed app handles the chosen type; the user gets a toast instead
            // of a crash.
            Toast.makeText(context, "No application found which can open the file", Toast.LENGTH_SHORT).show();
        }
    }
}
