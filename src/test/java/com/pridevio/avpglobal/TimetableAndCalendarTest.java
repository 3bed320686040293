/*
 * Checks the timetable and calendar screens reached from the home screen's entries. list signs in,
 * opens an entry, and waits until that screen's list has rows. The tests render rows through the
 * adapter and check that times show as hh:mm AM/PM and that an unparsable time shows empty. They
 * also check that calendar items open event or holiday detail screens whose Back starts the
 * calendar again.
 */
package com.pridevio.avpglobal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class TimetableAndCalendarTest extends AppTest {

    /** The list of the screen that the home screen's entry opens, once loaded. */
    static ListView list(String entry, Class<? extends android.app.Activity> screen) throws Exception {
        // Both screens are expected to keep their list under the same R.id.list id.
        ListView list = start(openMenu(home("AVP1001", "asha123"), entry), screen).findViewById(R.id.list);
        // Rows load later, and waiting only for a non-null adapter would also accept an empty
        // list.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    @Test
    public void timetableRowsAndUnparsableTime() throws Exception {
        // Only start_time is changed to a form the app does not parse, yet both times of that row
        // are expected to come out empty.
        server.data.getJSONObject("timetable").getJSONArray("C5").getJSONObject(1).put("start_time", "9.45");
        ListView list = list("TIME TABLE", TimetableUpdatedActivity.class);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Mathematics", text(row.findViewById(R.id.textViewTitle11)));
        assertEquals("Mrs. Iyer", text(row.findViewById(R.id.textViewTitle22)));
        assertEquals("09:00 AM", text(row.findViewById(R.id.textViewTitle3)));
        assertEquals("09:45 AM", text(row.findViewById(R.id.textViewTitle4)));

        // The first row is passed back as convertView, so recycling must replace its old times
        // with empty ones.
        row = list.getAdapter().getView(1, row, list);
        assertEquals("English", text(row.findViewById(R.id.textViewTitle11)));
        assertEquals("", text(row.findViewById(R.id.textViewTitle3)));
        assertEquals("", text(row.findViewById(R.id.textViewTitle4)));
        // The third row is rendered into the view that showed empty times and must show its
        // afternoon start as PM.
        assertEquals("01:15 PM", text(list.getAdapter().getView(2, row, list).findViewById(R.id.textViewTitle3)));
    }

    @Test
    public void calendarEventAndHolidayDetails() throws Exception {
        ListView list = list("CALENDAR", Callendar_updated.class);
        // Three items mixing events and holidays; a holiday's second line is "Holiday: " followed
        // by its date.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Annual Sports Day", text(list.getAdapter().getView(0, null, list).findViewById(android.R.id.text1)));
        assertEquals("Holiday: 2019-12-24", text(list.getAdapter().getView(2, null, list).findViewById(android.R.id.text2)));

        // Position 0 is an event and position 2 a holiday; each opens its own detail screen.
        list.performItemClick(null, 0, 0);
        Callendar_updated calendar = (Callendar_updated) list.getContext();
        FulldescofEventsHolidays event = start(shadowOf(calendar).getNextStartedActivity(), FulldescofEventsHolidays.class);
        waitFor(() -> text(event.findViewById(R.id.title)).equals("Annual Sports Day"));
        assertEquals("08:30 AM", text(event.findViewById(R.id.starttime)));
        assertEquals("Track and field events for all classes.", text(event.findViewById(R.id.desc)));
        event.onBackPressed();
        assertEquals(Callendar_updated.class.getName(), shadowOf(event).getNextStartedActivity().getComponent().getClassName());

        list.performItemClick(null, 2, 2);
        Full_desc_holidays holiday = start(shadowOf(calendar).getNextStartedActivity(), Full_desc_holidays.class);
        waitFor(() -> text(holiday.findViewById(R.id.enddate)).equals("2020-01-01"));
        assertEquals("Winter Break", text(holiday.findViewById(R.id.title)));
        holiday.onBackPressed();
        assertEquals(Callendar_updated.class.getName(), shadowOf(holiday).getNextStartedActivity().getComponent().getClassName());

        // Reuses the holiday intent with an id the server does not know, which must show the
        // server's unknown_id message.
        Robolectric.buildActivity(Full_desc_holidays.class, holiday.getIntent().putExtra("holiday_id", "H9")).setup();
        waitForToast(server.data.getJSONObject("messages").getString("unknown_id"));
    }
}
