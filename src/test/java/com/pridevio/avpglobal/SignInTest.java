/*
 * Covers parent sign-in and the password change screen it opens. A successful sign-in stores each
 * returned student as a row of the SchoolParent SQLite table and as an entry of the "user_data"
 * JSON array in the "Users" preferences. storedStudent and userData read those two copies back so
 * the tests can compare them. A password change must update both copies. The refusal tests check
 * the toast for empty fields, a wrong password, a student already added, no network, mismatched
 * passwords and a password the server no longer accepts.
 */
package com.pridevio.avpglobal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.widget.EditText;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends AppTest {

    /**
     * Returns only the first row, as email, password, student id, token and login flag, in that
     * order. It expects a signed-in row: on an empty table the cursor is on no row and getString
     * throws.
     */
    static String[] storedStudent() {
        SQLiteDatabase database = RuntimeEnvironment.getApplication().openOrCreateDatabase("SchoolParent", Context.MODE_PRIVATE, null);
        Cursor c = database.rawQuery("select uemail,upwd,student_id,gcm_id,ulogin from SchoolParent", null);
        c.moveToFirst();
        String[] row = {c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4)};
        c.close();
        database.close();
        return row;
    }

    /**
     * The preference holds a JSON array of students in the order they were returned. Parsing fails
     * if the value is not an array, such as the "empty" written at 232.
     */
    static JSONObject userData(int index) throws Exception {
        return new JSONArray(RuntimeEnvironment.getApplication().getSharedPreferences("Users", Context.MODE_PRIVATE)
                .getString("user_data", "")).getJSONObject(index);
    }

    /**
     * Fills both fields and clicks. It returns the same screen so a caller can hand it to
     * waitForStart, as at 227.
     */
    static Changepassword changePassword(Changepassword screen, String password, String confirm) {
        ((EditText) screen.findViewById(R.id.new_password)).setText(password);
        ((EditText) screen.findViewById(R.id.confirm_password)).setText(confirm);
        screen.findViewById(R.id.change_password_button).performClick();
        return screen;
    }

    @Test
    public void signInThenChangePasswordThenHome() throws Exception {
        // Seeds a known token so the stored row's gcm_id can be compared with "token-42".
        RuntimeEnvironment.getApplication().getSharedPreferences("Notif", Context.MODE_PRIVATE).edit().putString("Notification", "token-42").commit();
        // A successful sign-in opens Changepassword rather than the home screen, with a "success"
        // toast and login flag "1".
        Changepassword change = start(signIn(Robolectric.buildActivity(ParentLogin.class).setup().get(), "AVP1001", "asha123"),
                Changepassword.class);
        assertEquals("success", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new String[]{"AVP1001", "asha123", "ST101", "token-42", "1"}, storedStudent());
        assertEquals("ST101", userData(0).getString("student_id"));

        // Matching passwords lead to GridActivity, after which both stored copies hold the new
        // password.
        start(waitForStart(changePassword(change, "newpass7", "newpass7")), GridActivity.class);
        assertEquals("newpass7", storedStudent()[1]);
        assertEquals("newpass7", userData(0).getString("upwd"));

        // the server now takes the new password
        RuntimeEnvironment.getApplication().getSharedPreferences("Users", Context.MODE_PRIVATE).edit().putString("user_data", "empty").commit();
        // Signing in again with the new password must once more open Changepassword.
        start(signIn(Robolectric.buildActivity(ParentLogin.class).setup().get(), "AVP1001", "newpass7"), Changepassword.class);
    }

    @Test
    public void siblingsSignedInTogetherAreAllStored() throws Exception {
        JSONArray students = server.data.getJSONArray("parents").getJSONObject(0).getJSONArray("students");
        // Adds a copy of the first student under the same parent with another id, so one sign-in
        // returns two students. Both must reach user_data and the database table.
        students.put(new JSONObject(students.getJSONObject(0).toString()).put("student_id", "ST103").put("first_name", "Kiran"));
        signIn(Robolectric.buildActivity(ParentLogin.class).setup().get(), "AVP1001", "asha123");
        assertEquals("ST103", userData(1).getString("student_id"));
        SQLiteDatabase database = RuntimeEnvironment.getApplication().openOrCreateDatabase("SchoolParent", Context.MODE_PRIVATE, null);
        assertEquals(2, DatabaseUtils.queryNumEntries(database, "SchoolParent"));
        database.close();
    }

    @Test
    public void loginRefusals() throws Exception {
        ParentLogin login = Robolectric.buildActivity(ParentLogin.class).setup().get();
        // Both fields are blank, so the click is refused before any request is made.
        login.findViewById(R.id.login_parensub1).performClick();
        assertEquals("fields should not be empty", ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.etparenUsername1)).setText("AVP1001");
        ((EditText) login.findViewById(R.id.etparenpwd1)).setText("wrong");
        login.findViewById(R.id.login_parensub1).performClick();
        // A wrong password is refused with a toast that is waited for rather than read at once,
        // and no screen may start.
        waitForToast("Please try again");
        assertNull(shadowOf(login).getNextStartedActivity());

        signIn(login, "AVP1001", "asha123");
        // After two parents are stored, signing in as AVP1001 typed in lower case is still refused
        // as already added, so the duplicate check ignores letter case.
        signIn(Robolectric.buildActivity(ParentLogin.class).setup().get(), "AVP2001", "meena123");
        login = Robolectric.buildActivity(ParentLogin.class).setup().get();
        ((EditText) login.findViewById(R.id.etparenUsername1)).setText("avp1001");
        ((EditText) login.findViewById(R.id.etparenpwd1)).setText("asha123");
        login.findViewById(R.id.login_parensub1).performClick();
        assertEquals("Student Already Added !", ShadowToast.getTextOfLatestToast());

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The new login screen has empty fields yet shows the internet message, so connectivity is
        // checked before the empty-field check.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        login = Robolectric.buildActivity(ParentLogin.class).setup().get();
        login.findViewById(R.id.login_parensub1).performClick();
        assertEquals("Please Check your internet connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changePasswordRefusals() throws Exception {
        Changepassword change = start(signIn(Robolectric.buildActivity(ParentLogin.class).setup().get(), "AVP1001", "asha123"),
                Changepassword.class);
        // Both fields are empty, so the change is refused locally.
        changePassword(change, "", "");
        assertEquals("fields should not be empty", ShadowToast.getTextOfLatestToast());
        // The two passwords differ by one character and are refused without any request.
        changePassword(change, "abc12", "abc13");
        assertEquals("Passwords do not match", ShadowToast.getTextOfLatestToast());

        // the server refuses once the stored password no longer matches
        server.data.getJSONArray("parents").getJSONObject(0).getJSONArray("students").getJSONObject(0).put("password", "other");
        // Matching passwords do send the request, and the server's login_failed message comes
        // back. No screen starts, and the stored password stays asha123.
        changePassword(change, "abc12", "abc12");
        waitForToast(server.data.getJSONObject("messages").getString("login_failed"));
        assertNull(shadowOf(change).getNextStartedActivity());
        assertEquals("asha123", storedStudent()[1]);
    }
}
