/*
 * Opens the progress report screen for students of each class type and checks the address its web
 * view loads, the page the stub server serves at that address, and the notice shown when loading
 * fails.
 */
package com.pridevio.avpglobal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URL;

public class GraphTest extends AppTest {

    static ShadowWebView graph(String regId, String password) throws Exception {
        GraphView graph = start(openMenu(home(regId, password), "PROGRESS REPORT"), GraphView.class);
        return shadowOf((WebView) graph.findViewById(R.id.parent_webView1));
    }

    /** The page that the web view would show, as the server gives it. */
    static String page(String url) throws Exception {
        // Robolectric's web view only records the address it is given, so the test fetches the
        // page itself to see what a real view would show.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    @Test
    public void graphOfEachClassType() throws Exception {
        // Each row holds a registration id, its password, the graph script expected for that
        // student's class type, and a name the served page must contain.
        String[][] students = {{"AVP1001", "asha123", "get-cbse-graph.php", "Asha"},
                {"AVP1002", "vikram123", "get-others-graph.php", "Vikram"}, {"AVP2001", "meena123", "get-state-graph.php", "Meena"}};
        for (String[] student : students) {
            String url = graph(student[0], student[1]).getLastLoadedUrl();
            // The expected address repeats the password as it stands, so this exact comparison
            // holds only for passwords with no characters that need escaping.
            assertEquals("http://localhost:8089/" + student[2] + "?school_id=SC1696&reg_id=" + student[0] + "&password=" + student[1], url);
            assertTrue(page(url), page(url).contains(student[3]) && page(url).contains("Mathematics"));
        }
    }

    @Test
    public void passwordWithReservedCharactersReachesTheServer() throws Exception {
        // The new password holds &, space, + and #, each of which has a meaning inside a query
        // string, so the served page containing the name proves the password reached the server
        // unchanged.
        server.data.getJSONArray("parents").getJSONObject(0).getJSONArray("students").getJSONObject(0).put("password", "as&ha 1+2#");
        String url = graph("AVP1001", "as&ha 1+2#").getLastLoadedUrl();
        assertTrue(page(url), page(url).contains("Asha"));
    }

    @Test
    public void pageThatFailsShowsTheNotice() throws Exception {
        ShadowWebView web = graph("AVP1001", "asha123");
        // Calls the web view client's error callback by hand, as a failed load would, then reads
        // the notice the screen loaded as data in place of the page.
        web.getWebViewClient().onReceivedError(null, -2, "net::ERR_CONNECTION_REFUSED", web.getLastLoadedUrl());
        assertEquals("Please check Your internet & restart app.", web.getLastLoadData().data);
    }
}
