/*
 * Exercises the home screen after sign-in against the stub server: the header and the menu built
 * from the school's modules, storage permission prompts before some entries, banners and the
 * update dialog, the student switcher, transport states, and signing out a student the server no
 * longer lists. student reads and edits the server's parent data in place, so a change made
 * between taps is what the next call fetches. menu returns the entry names in grid order.
 */
package com.pridevio.avpglobal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import androidx.viewpager.widget.ViewPager;

import com.pridevio.avpglobal.activities.HomeWorkTabsActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.lucasr.twowayview.TwoWayView;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

public class HomeTest extends AppTest {

    JSONObject student(int parent, int child) {
        return server.data.optJSONArray("parents").optJSONObject(parent).optJSONArray("students").optJSONObject(child);
    }

    static List<String> menu(GridActivity home) {
        GridView grid = home.findViewById(R.id.gridview);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(text(grid.getChildAt(i).findViewById(R.id.imgnames)));
        }
        return names;
    }

    @Test
    public void homeShowsStudentSchoolMenuAndReportsVersion() throws Exception {
        GridActivity home = home("AVP1001", "asha123");
        // The name fills in after a background call, so the test waits for it instead of reading
        // at once.
        waitFor(() -> text(home.findViewById(R.id.std_name)).equals("Asha"));
        assertEquals("AVP Global", text(home.findViewById(R.id.sc_name)));
        // The app reports its version to the server in the background; the wait polls the server's
        // stored record until the value arrives.
        waitFor(() -> "1".equals(student(0, 0).optString("app_version")));
        // With the default modules the menu holds exactly these nine entries, in this order.
        assertEquals(List.of("HOMEWORK", "NOTIFICATIONS", "TIME TABLE", "CALENDAR", "TRANSPORT", "FEES", "PROGRESS REPORT",
                "SUPPORT", "CIRCULARS"), menu(home));
        Object[][] screens = {{"NOTIFICATIONS", NotifTabsActivity.class}, {"TIME TABLE", TimetableUpdatedActivity.class},
                {"CALENDAR", Callendar_updated.class}, {"FEES", Fees_Act.class}, {"PROGRESS REPORT", GraphView.class},
                {"SUPPORT", ParentSupportActivity.class}};
        // openMenu drops the starts queued earlier, so each pass sees only the intent its own tap
        // produced.
        for (Object[] screen : screens) {
            assertEquals(((Class<?>) screen[1]).getName(), openMenu(home, (String) screen[0]).getComponent().getClassName());
        }
    }

    @Test
    public void storageEntriesAskForThePermissionFirst() throws Exception {
        GridActivity home = home("AVP1001", "asha123");
        // The first prompt appears when home opens; denying it makes the later taps take the path
        // where the permission is missing.
        answerPermissions(home, permissionRequest(home), false);
        // Without the permission, a tap on HOMEWORK returns the permission dialog instead of the
        // screen.
        Intent request = openMenu(home, "HOMEWORK");
        // Taps from the menu ask with request code 0, unlike the code checked when the screen
        // opens in the banner test.
        assertEquals(0, shadowOf(home).getLastRequestedPermission().requestCode);
        answerPermissions(home, request, true);
        assertEquals(HomeWorkTabsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // once more without the permission: a denial opens nothing, a grant opens the entry tapped
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The permission is taken away again, so a denial opens nothing, and the grant that
        // follows opens the entry that was tapped, not HOMEWORK.
        answerPermissions(home, openMenu(home, "CIRCULARS"), false);
        assertNull(shadowOf(home).getNextStartedActivity());
        answerPermissions(home, openMenu(home, "CIRCULARS"), true);
        assertEquals(CircularsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Once the permission is held, both storage entries open their screens directly with no
        // prompt.
        assertEquals(CircularsActivity.class.getName(), openMenu(home, "CIRCULARS").getComponent().getClassName());
        assertEquals(HomeWorkTabsActivity.class.getName(), openMenu(home, "HOMEWORK").getComponent().getClassName());
    }

    @Test
    public void fullMenuWhenNoModuleMatches() throws Exception {
        // A module id that matches no entry makes the screen fall back to the full menu of 15
        // entries, MENU among them.
        server.data.getJSONObject("school").put("modules", new JSONArray().put(99));
        GridActivity home = home("AVP1001", "asha123");
        assertEquals(15, menu(home).size());
        assertEquals(GraphView.class.getName(), openMenu(home, "PROGRESS REPORT").getComponent().getClassName());
        assertEquals(TimetableUpdatedActivity.class.getName(), openMenu(home, "TIME TABLE").getComponent().getClassName());
        assertEquals(Menu.class.getName(), openMenu(home, "MENU").getComponent().getClassName());
        assertEquals(CircularsActivity.class.getName(), openMenu(home, "CIRCULARS").getComponent().getClassName());
        assertEquals(ParentSupportActivity.class.getName(), openMenu(home, "SUPPORT").getComponent().getClassName());
    }

    @Test
    public void grantedPermissionLoadsBannersAndUpdatePrompt() throws Exception {
        GridActivity home = home("AVP1001", "asha123");
        // Opening the screen asks for the permission at once, with request code 11.
        assertEquals(11, shadowOf(home).getLastRequestedPermission().requestCode);
        answerPermissions(home, permissionRequest(home), true);
        ViewPager banners = home.findViewById(R.id.cvp);
        waitFor(() -> banners.getAdapter() != null);
        // Granting the permission loads the server's two banners and also shows the update prompt.
        assertEquals(2, banners.getAdapter().getCount());
        assertTrue(text(ShadowDialog.getLatestDialog().findViewById(R.id.ocp_tv2)).contains("app Update"));
        // The current item reaching 1 without any input shows that the banner timer turns the
        // pages.
        waitFor(() -> banners.getCurrentItem() == 1);

        // the banner timer ends with the screen
        ActivityController<GridActivity> screen = Robolectric.buildActivity(GridActivity.class, home.getIntent()).setup();
        // A second screen is built only to get hold of its timer. java.util.Timer throws
        // IllegalStateException from schedule only once it is cancelled, so the throw proves that
        // destroy cancels it.
        waitFor(() -> screen.get().bannerTimer != null);
        screen.destroy();
        assertThrows(IllegalStateException.class, () -> screen.get().bannerTimer.schedule(new TimerTask() {
            public void run() {
            }
        }, 0));
    }

    @Test
    public void deniedPermissionIsRememberedAndExplainedNextTime() throws Exception {
        GridActivity home = home("AVP1001", "asha123");
        // A denial gives a toast and leaves the banner pager without an adapter.
        answerPermissions(home, permissionRequest(home), false);
        assertEquals("You have denied the permission required to use gallery", ShadowToast.getTextOfLatestToast());
        assertNull(((ViewPager) home.findViewById(R.id.cvp)).getAdapter());

        // Launching home again shows an explanation dialog, so the earlier denial must have been
        // stored beyond the first screen.
        start(launch(), GridActivity.class);
        assertTrue(text(ShadowDialog.getLatestDialog().findViewById(R.id.mtextView))
                .startsWith("You have denied the permission"));
    }

    @Test
    public void switcherAddsAndSwitchesStudents() throws Exception {
        GridActivity home = home("AVP1001", "asha123");
        // Tapping the profile picture opens the switcher.
        home.findViewById(R.id.circularImageView).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.root_layout).getVisibility());
        TwoWayView users = home.findViewById(R.id.users_list);
        // With one student signed in the switcher has two items, and the one at position 1 opens
        // the login screen with the string extra home set to "true".
        assertEquals(2, users.getAdapter().getCount());
        users.performItemClick(null, 1, 1);
        Intent add = shadowOf(home).getNextStartedActivity();
        assertEquals("true", add.getStringExtra("home"));

        // Signing in a second student from that screen leads to the change password screen, and
        // the launcher then opens home for the new student.
        start(signIn(start(add, ParentLogin.class), "AVP1002", "vikram123"), Changepassword.class);
        GridActivity second = start(launch(), GridActivity.class);
        waitFor(() -> text(second.findViewById(R.id.std_name)).equals("Vikram"));
        second.findViewById(R.id.circularImageView).performClick();
        users = second.findViewById(R.id.users_list);
        // Now both students plus the add item are listed.
        assertEquals(3, users.getAdapter().getCount());
        // Picking the first student starts a fresh home screen and finishes the current one, and
        // the stored student id goes back to the first student's.
        users.performItemClick(null, 0, 0);
        GridActivity switched = start(shadowOf(second).getNextStartedActivity(), GridActivity.class);
        assertTrue(second.isFinishing());
        waitFor(() -> text(switched.findViewById(R.id.std_name)).equals("Asha"));
        assertEquals("ST101", SignInTest.storedStudent()[2]);
    }

    @Test
    public void transportStates() throws Exception {
        GridActivity home = home("AVP1001", "asha123");
        // TRANSPORT asks the server before starting anything, so the tap itself returns no intent
        // and the start is awaited afterwards.
        assertNull(openMenu(home, "TRANSPORT"));
        Intent transport = waitForStart(home);
        assertEquals(Transport.class.getName(), transport.getComponent().getClassName());
        // The vehicle type, vehicle number and transport account come from the student's transport
        // record on the server.
        assertEquals("2", transport.getStringExtra("vehicle_type"));
        assertEquals("TS09AB1234", transport.getStringExtra("vehicleNumber"));
        assertEquals("TA77", transport.getStringExtra("transport_account_id"));

        // Each state is set on the server before tapping again: "2" brings a dialog saying the bus
        // has not started, and "0" a retry toast.
        student(0, 0).put("transport", new JSONObject().put("status", "2"));
        openMenu(home, "TRANSPORT");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && text(ShadowDialog.getLatestDialog().findViewById(R.id.ocp_tv2)).startsWith("Bus has not started yet"));

        student(0, 0).put("transport", new JSONObject().put("status", "0"));
        openMenu(home, "TRANSPORT");
        waitForToast("Please Try Again");
    }

    @Test
    public void studentTheSchoolNoLongerHasIsSignedOut() throws Exception {
        signIn(Robolectric.buildActivity(ParentLogin.class).setup().get(), "AVP1001", "asha123");
        // The student is removed from the server after sign-in, so the next home screen finds it
        // missing.
        server.data.getJSONArray("parents").getJSONObject(0).getJSONArray("students").remove(0);
        GridActivity home = start(launch(), GridActivity.class);
        // Home sends the parent back to login, every later launch opens login as well, and the
        // stored users become "empty".
        Intent login = waitForStart(home);
        assertEquals(ParentLogin.class.getName(), login.getComponent().getClassName());
        assertEquals(ParentLogin.class.getName(), launch().getComponent().getClassName());
        assertEquals("empty", RuntimeEnvironment.getApplication().getSharedPreferences("Users", Context.MODE_PRIVATE).getString("user_data", ""));
    }
}
