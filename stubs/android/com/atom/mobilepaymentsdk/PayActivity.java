/*
 * Stand-in for the payment gateway's PayActivity (the atom mobile payment SDK, a billing service that
 * can't be had here). It takes no payment: it finishes at once and answers unpaid, with a "status"
 * that says so and an f_code that is not "success_00".
 */
package com.atom.mobilepaymentsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        result.putExtra("status", "Transaction failed: no payment gateway here");
        result.putExtra("responseKeyArray", new String[]{"f_code"});
        result.putExtra("responseValueArray", new String[]{"F"});
        setResult(RESULT_OK, result);
        finish();
    }
}
