/*
 * Checks the homework screen. Each row shows subject and description, with a download arrow only
 * when there is an attachment. The arrow downloads the file into Pridevio/AssignmentFiles on
 * external storage and opens it with a view intent. A file name that climbs out of that folder
 * must write nothing. homework() signs in, grants the home screen's permission request, opens the
 * HOMEWORK entry and waits for the list adapter. The last test drives HomeworkAdapter directly
 * with made-up items, to check badge colours by position and the MIME type chosen from a file's
 * ending.
 */
package com.pridevio.avpglobal.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.pridevio.avpglobal.AppTest;
import com.pridevio.avpglobal.GridActivity;
import com.pridevio.avpglobal.R;
import com.pridevio.avpglobal.models.AssignmentItem;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

public class HomeworkTest extends AppTest {

    /**
     * Folder where downloads are expected; its parent is where a name starting with ../ would
     * land.
     */
    static final File FOLDER = new File(Environment.getExternalStorageDirectory() + "/Pridevio/AssignmentFiles");

    /** The homework screen from the HOMEWORK entry, once the storage permission is granted, with its list loaded. */
    static HomeWorkTabsActivity homework() throws Exception {
        GridActivity home = home("AVP1001", "asha123");
        // The home screen's permission request is answered with a grant before HOMEWORK is opened.
        answerPermissions(home, permissionRequest(home), true);
        HomeWorkTabsActivity screen = start(openMenu(home, "HOMEWORK"), HomeWorkTabsActivity.class);
        waitFor(() -> screen.homeworkList.getAdapter() != null);
        return screen;
    }

    static View row(HomeWorkTabsActivity screen, int position) {
        // Renders a fresh row, with no view to recycle.
        return screen.homeworkList.getAdapter().getView(position, null, screen.homeworkList);
    }

    @Test
    public void homeworkListDownloadAndOpen() throws Exception {
        HomeWorkTabsActivity screen = homework();
        View withFile = row(screen, 0);
        assertEquals("Mathematics", ((TextView) withFile.findViewById(R.id.textViewTitle)).getText().toString());
        assertEquals("Fractions worksheet", ((TextView) withFile.findViewById(R.id.textViewTitle2)).getText().toString());
        assertEquals(View.VISIBLE, withFile.findViewById(R.id.imageSecondArrow).getVisibility());
        // The second row has no attachment, so its arrow must be gone.
        assertEquals(View.GONE, row(screen, 1).findViewById(R.id.imageSecondArrow).getVisibility());

        withFile.findViewById(R.id.imageSecondArrow).performClick();
        // The download ends by starting a view intent, which is waited for. The saved bytes must
        // equal the server's file.
        Intent open = waitForStart(screen);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        File file = new File(FOLDER, "fractions.pdf");
        assertEquals(Uri.fromFile(file), open.getData());
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/uploads/homework/fractions.pdf")), Files.readAllBytes(file.toPath()));
        assertEquals("File Downloaded to " + FOLDER, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nameOutsideTheFolderDownloadsNothing() throws Exception {
        // "../escape.pdf" would resolve to the parent of the download folder.
        server.data.getJSONObject("homework").getJSONArray("C5").getJSONObject(0).put("file_name", "../escape.pdf");
        HomeWorkTabsActivity screen = homework();
        row(screen, 0).findViewById(R.id.imageSecondArrow).performClick();
        // Sleeps half a second so any background download has time to write before the test checks
        // that nothing reached the parent folder and nothing was opened.
        Thread.sleep(500);
        waitFor(() -> true);
        assertFalse(new File(FOLDER.getParentFile(), "escape.pdf").exists());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void badgeColourByPositionAndMimeTypeByEnding() throws Exception {
        ArrayList<AssignmentItem> items = new ArrayList<>();
        for (String subject : new String[]{"Art", "Biology", "Civics", "Drama", "English"}) {
            AssignmentItem item = new AssignmentItem();
            item.setSubject(subject);
            // "1" marks each made-up item as having an attachment.
            item.setAttachmentStatus("1");
            items.add(item);
        }
        HomeWorkTabsActivity screen = homework();
        HomeworkAdapter adapter = new HomeworkAdapter(screen, items);
        // Colours repeat every four positions, so position 4 gets the same colour as position 0.
        String[] colours = {"#045B36", "#366092", "#4DB6AC", "#F44336", "#045B36"};
        View recycled = null;
        // Positions run backwards and each view is reused for the next, so a recycled badge must
        // still take its own position's colour.
        for (int position : new int[]{4, 3, 2, 1, 0}) {
            recycled = adapter.getView(position, recycled, screen.homeworkList);
            GradientDrawable badge = (GradientDrawable) recycled.findViewById(R.id.rlv_name_view).getBackground();
            assertEquals(Color.parseColor(colours[position]), badge.getColor().getDefaultColor());
        }

        String[][] types = {{"notes.pdf.txt", "text/plain"}, {"a.docx", "application/msword"}, {"b.zip", "application/zip"},
                {"c.rar", "application/x-rar-compressed"}, {"clip.mp4", "video/*"}, {"pdf-notes", "*/*"}};
        for (String[] type : types) {
            adapter.openFile(new File(FOLDER, type[0]));
            assertEquals(type[0], type[1], shadowOf(screen).getNextStartedActivity().getType());
        }
    }
}
