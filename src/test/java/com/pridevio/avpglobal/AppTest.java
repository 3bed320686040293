package com.pridevio.avpglobal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import schoolserver.SchoolServer;

/** Runs each test against a fresh stub school server, and helps wait for its answers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static final String PERMISSIONS_ACTION = "android.content.pm.action.REQUEST_PERMISSIONS";

    protected SchoolServer server;

    @Before
    public void startServer() throws Exception {
        server = SchoolServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, while the app's background calls go on. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    protected static void waitForToast(String text) throws InterruptedException {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits until the activity starts another (not a permission dialog), and returns its intent. */
    protected static Intent waitForStart(Activity activity) throws InterruptedException {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null
                && !PERMISSIONS_ACTION.equals(started[0].getAction()));
        return started[0];
    }

    /** The last permission dialog that the activity opened, from what it started. */
    protected static Intent permissionRequest(Activity activity) {
        Intent request = null;
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (PERMISSIONS_ACTION.equals(next.getAction())) {
                request = next;
            }
        }
        return request;
    }

    /** Answers a permission dialog as the user would, and the system hands the answer to the activity. */
    protected static void answerPermissions(Activity activity, Intent request, boolean granted) {
        String[] names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] results = new int[names.length];
        java.util.Arrays.fill(results, granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        }
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    protected static <T extends Activity> T start(Intent intent, Class<T> type) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** What the launcher opens. */
    protected static Intent launch() {
        return shadowOf(Robolectric.buildActivity(SplashActivity.class).setup().get()).getNextStartedActivity();
    }

    /** Signs the student in, then opens the home screen as the launcher does and waits for its menu. */
    protected static GridActivity home(String regId, String password) throws InterruptedException {
        signIn(Robolectric.buildActivity(ParentLogin.class).setup().get(), regId, password);
        GridActivity home = start(launch(), GridActivity.class);
        waitFor(() -> ((GridView) home.findViewById(R.id.gridview)).getChildCount() > 0);
        return home;
    }

    /** Taps the home screen's menu entry of that name, and returns what it started. */
    protected static Intent openMenu(GridActivity home, String name) {
        while (shadowOf(home).getNextStartedActivity() != null) {
        }
        GridView grid = home.findViewById(R.id.gridview);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (((TextView) grid.getChildAt(i).findViewById(R.id.imgnames)).getText().toString().equals(name)) {
                grid.performItemClick(grid.getChildAt(i), i, i);
                return shadowOf(home).getNextStartedActivity();
            }
        }
        throw new AssertionError(name + " is not in the menu");
    }

    /** Signs a student in through the login screen, as a parent would, and returns the intent it opens. */
    protected static Intent signIn(ParentLogin login, String regId, String password) throws InterruptedException {
        // started activities queue app-wide: drop what earlier screens started
        while (shadowOf(login).getNextStartedActivity() != null) {
        }
        ((EditText) login.findViewById(R.id.etparenUsername1)).setText(regId);
        ((EditText) login.findViewById(R.id.etparenpwd1)).setText(password);
        login.findViewById(R.id.login_parensub1).performClick();
        return waitForStart(login);
    }
}
