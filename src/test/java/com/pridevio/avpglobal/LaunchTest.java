/*
 * Checks launch routing. On a fresh install SplashActivity finishes itself and starts the parent
 * login screen. Once a sign-in has succeeded, a new splash starts the home grid instead.
 */
package com.pridevio.avpglobal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchTest extends AppTest {

    @Test
    public void freshInstallOpensLoginThenSignedInOpensHome() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash has to finish itself after routing, so Back from the next screen cannot
        // return to it.
        assertTrue(splash.isFinishing());
        ParentLogin login = start(shadowOf(splash).getNextStartedActivity(), ParentLogin.class);
        assertTrue(login.findViewById(R.id.etparenUsername1).isShown());
        assertTrue(login.findViewById(R.id.etparenpwd1).isShown());
        assertTrue(login.findViewById(R.id.login_parensub1).isShown());

        signIn(login, "AVP1001", "asha123");
        // A second splash is built after sign-in so that its routing reads the state the sign-in
        // stored, not what the first splash saw.
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(GridActivity.class.getName(), next.getComponent().getClassName());
    }
}
