/*
 * Drives the fee screen end to end against the stub server. Each test signs a student in, opens
 * FEES from the home menu, and checks the rows, the payment gateway intent and what the server
 * holds afterwards. row waits for the list adapter before building a view, because the list fills
 * only after the background call answers. fee reads the server's own data, so a test can change
 * inputs before the screen loads and check balances after a payment.
 */
package com.pridevio.avpglobal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.atom.mobilepaymentsdk.PayActivity;
import com.pridevio.avpglobal.activities.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class FeesTest extends AppTest {

    /**
     * Goes through sign-in and the home menu rather than starting Fees_Act directly, so the screen
     * receives the same intent a user's tap would give it.
     */
    static Fees_Act fees(String regId, String password) throws Exception {
        return start(openMenu(home(regId, password), "FEES"), Fees_Act.class);
    }

    /** The fee row at that position, once the list is loaded. */
    static View row(Activity fees, int position) throws InterruptedException {
        ListView list = fees.findViewById(R.id.fees_list);
        waitFor(() -> list.getAdapter() != null);
        // A null convertView makes the adapter build a new row each time, so rows read after a
        // reload are not reused views.
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Reads the stub server's live data, so edits made here before loading are what the screen
     * fetches, and reads made after a payment show what the server saved.
     */
    JSONObject fee(int index) {
        return server.data.optJSONArray("fees").optJSONObject(index);
    }

    @Test
    public void feeListPayUnpaidThenConfirmed() throws Exception {
        Fees_Act fees = fees("AVP1001", "asha123");
        View paid = row(fees, 0);
        assertEquals("Tuition Fee/ Term 1", text(paid.findViewById(R.id.fee_title)));
        assertEquals("2019-06-10", text(paid.findViewById(R.id.fee_term_date)));
        assertEquals("Total: 15000", text(paid.findViewById(R.id.fee_total)));
        assertEquals("Balance: 0", text(paid.findViewById(R.id.fee_balance)));
        // The first fee is fully paid, so its row has no pay button, while the unpaid second row
        // shows one.
        assertEquals(View.GONE, paid.findViewById(R.id.fee_pay).getVisibility());
        View due = row(fees, 1);
        assertEquals(View.VISIBLE, due.findViewById(R.id.fee_pay).getVisibility());

        due.findViewById(R.id.fee_pay).performClick();
        // Each click queues one gateway launch, and this pops it, so every click needs its own
        // read.
        Intent pay = shadowOf(fees).getNextStartedActivityForResult().intent;
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("15000", pay.getStringExtra("amt"));
        assertEquals("459", pay.getStringExtra("loginid"));
        assertEquals("197", pay.getStringExtra("merchantId"));

        // the gateway answers unpaid: nothing is confirmed
        PayActivity gateway = Robolectric.buildActivity(PayActivity.class, pay).setup().get();
        // The gateway is built from the app's own intent and its result is fed back unchanged, so
        // the fee screen receives whatever the gateway returns without user input.
        shadowOf(fees).receiveResult(pay, shadowOf(gateway).getResultCode(), shadowOf(gateway).getResultIntent());
        // The sleep gives any background call the result started time to reach the server; the
        // always-true wait then runs the main looper once, so a confirmation, had one been sent,
        // would show in the balance below.
        Thread.sleep(300);
        waitFor(() -> true);
        assertFalse(fees.isFinishing());
        // The server balance is unchanged, which shows that an unpaid answer sends no
        // confirmation.
        assertEquals(15000, fee(1).getInt("balance"));

        // a paid answer is confirmed to the server and the screen reloads with the fee paid
        shadowOf(fees).receiveResult(pay, Activity.RESULT_OK, new Intent().putExtra("status", "Transaction successful")
                .putExtra("responseKeyArray", new String[]{"f_code", "amt"})
                .putExtra("responseValueArray", new String[]{"success_00", "15000"}));
        // Finishing marks the end of the confirmation round trip; the server balance, the toast
        // and the restarted screen are checked only after it.
        waitFor(fees::isFinishing);
        assertEquals(0, fee(1).getInt("balance"));
        assertEquals("Payment made successfully", ShadowToast.getTextOfLatestToast());
        Fees_Act reloaded = Robolectric.buildActivity(Fees_Act.class, shadowOf(fees).getNextStartedActivity()).setup().get();
        assertEquals("Balance: 0", text(row(reloaded, 1).findViewById(R.id.fee_balance)));
        assertEquals(View.GONE, row(reloaded, 1).findViewById(R.id.fee_pay).getVisibility());
    }

    @Test
    public void gatewayKindsAndNoGateway() throws Exception {
        // Switching the stub school's gateway type changes the login id and account fields the
        // intent carries, compared with the first test.
        server.data.getJSONObject("school").getJSONObject("gateway_details").put("gateway_type", "Live");
        // A balance of 5000 against a total of 15000 makes the fee partly paid, so the amount
        // asked for is the balance, not the total.
        fee(1).put("balance", 5000);
        Fees_Act fees = fees("AVP1001", "asha123");
        row(fees, 1).findViewById(R.id.fee_pay).performClick();
        Intent pay = shadowOf(fees).getNextStartedActivityForResult().intent;
        assertEquals("197", pay.getStringExtra("loginid"));
        assertEquals("100000036600", pay.getStringExtra("custacc"));
        assertEquals("All", pay.getStringExtra("discriminator"));
        // a partly paid fee asks for what is left, and each payment has its own transaction id
        assertEquals("5000", pay.getStringExtra("amt"));
        // The short pause separates the two clicks in time before the test asserts that their
        // transaction ids differ.
        Thread.sleep(5);
        row(fees, 1).findViewById(R.id.fee_pay).performClick();
        assertNotEquals(pay.getStringExtra("txnid"), shadowOf(fees).getNextStartedActivityForResult().intent.getStringExtra("txnid"));

        // Without gateway details the school has no online payment, so another student's unpaid
        // fee shows its balance but no pay button.
        server.data.getJSONObject("school").remove("gateway_details");
        fees = fees("AVP1002", "vikram123");
        assertEquals("Balance: 6000", text(row(fees, 0).findViewById(R.id.fee_balance)));
        assertEquals(View.GONE, row(fees, 0).findViewById(R.id.fee_pay).getVisibility());
    }

    @Test
    public void eachAcademicYearOfTheServerShowsItsFees() throws Exception {
        // Adds a second academic year, and a copy of the second fee placed in that year with its
        // own id and term name, so the second year lists exactly one row titled Term 3.
        server.data.getJSONObject("school").getJSONArray("academic_years").put(new JSONObject().put("academic_year_id", "7").put("academic_year", "2020-2021"));
        server.data.getJSONArray("fees").put(new JSONObject(fee(1).toString()).put("fee_dts_id", "F9").put("academic_year", "7").put("term_name", "Term 3"));
        Fees_Act fees = fees("AVP1001", "asha123");
        Spinner years = fees.findViewById(R.id.academic_year);
        // The spinner fills from the server's years in the background, so the test waits for both
        // entries.
        waitFor(() -> years.getCount() == 2);
        assertEquals("2019-2020", years.getItemAtPosition(0));
        assertEquals("2020-2021", years.getItemAtPosition(1));
        ListView list = fees.findViewById(R.id.fees_list);
        assertEquals("Tuition Fee/ Term 1", text(row(fees, 0).findViewById(R.id.fee_title)));
        // Keeping the first year's adapter lets the wait detect the reload, because selecting a
        // year gives the list a new adapter rather than updating the rows in place.
        Object firstYear = list.getAdapter();
        years.setSelection(1);
        waitFor(() -> list.getAdapter() != firstYear);
        assertEquals("Tuition Fee/ Term 3", text(row(fees, 0).findViewById(R.id.fee_title)));
    }

    @Test
    public void noFeesAndHistory() throws Exception {
        Fees_Act fees = fees("AVP2001", "meena123");
        // A student without fees gets a toast and a list that never receives an adapter, yet the
        // history button still works.
        waitForToast("No Data Found!");
        assertNull(((ListView) fees.findViewById(R.id.fees_list)).getAdapter());
        fees.findViewById(R.id.fee_history).performClick();
        assertEquals(Collections.class.getName(), shadowOf(fees).getNextStartedActivity().getComponent().getClassName());
    }
}
