/*
 * Shows a student's fees by academic year and hands an outstanding balance to a payment SDK
 * screen. onCreate reads the school and student ids from the local SchoolParent table and posts
 * for the academic years. Filling the spinner triggers a fee request for the selected year, and
 * its rows fill the list and record whether a payment gateway is configured. When the adapter
 * calls startPayment, the fee row id is saved and PayActivity is launched with request code 1.
 * onActivityResult gathers the gateway's response and, only on "success_00", posts it with the ids
 * through confirmPayment, which restarts the screen on success; schoolId, studentId, feeDtsId and
 * gatewayDetails carry state between these steps.
 */
package com.pridevio.avpglobal;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.atom.mobilepaymentsdk.PayActivity;
import com.pridevio.avpglobal.activities.Collections;
import com.pridevio.avpglobal.adapters.FeeAdapter;
import com.pridevio.avpglobal.constants.ApiConstants;
import com.pridevio.avpglobal.listeners.ResponseListener;
import com.pridevio.avpglobal.models.FeeDetail;
import com.pridevio.avpglobal.network.HttpPostTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class Fees_Act extends AppCompatActivity implements FeeAdapter.PaymentListener {
    /**
     * Both database fields are static, so every instance shares them; onCreate rebuilds
     * dbDirectory each time before it is used.
     */
    private static String dbName = "SchoolParent";
    private static String dbDirectory = "";
    SQLiteDatabase database;
    /**
     * academicYearValues and academicYearLabels are filled together from the same JSON entries, so
     * index i of one matches index i of the other; the spinner shows the labels and the selected
     * position picks the id.
     */
    ArrayList<String> academicYearValues;
    String schoolId;
    String studentId;
    ArrayList<String> academicYearLabels;
    Spinner academicYearSpinner;
    ArrayList<FeeDetail> feeDetails;
    ListView feesList;
    FeeAdapter feeAdapter;
    ImageView feeHistoryButton;
    /**
     * Set by startPayment and read back in onActivityResult, linking the gateway result to the fee
     * row being paid.
     */
    String feeDtsId = "";
    /**
     * gatewayAvailable and gatewayDetails are rewritten by each fee response, but gatewayDetails
     * is only replaced when a gateway object is present, so otherwise it keeps the last one
     * received.
     */
    String gatewayAvailable = "";
    JSONObject gatewayDetails = null;
    String databaseFile;

    /**
     * Posts the school id and, on a "success" status, rebuilds both year lists from
     * "academicYears" and rebinds the spinner. Null or empty output shows "Please Retry", any
     * other status string is shown as a toast, and a parse error is only logged.
     */
    private void loadAcademicYears(final JSONObject params, String url) {
        HttpPostTask httpPostTask = new HttpPostTask(Fees_Act.this, params,
                url, new ResponseListener() {

            @Override
            public void onResponse(String output) {
                if (output != null && !output.equals("")) {
                    JSONObject jObject = null;
                    try {
                        jObject = new JSONObject(output);
                        String status = jObject.getString("status");

                        if (status.equals("success")) {
                            JSONArray jsonArray = jObject.getJSONArray("academicYears");

                            // Clearing first means a repeated response replaces the old entries
                            // instead of appending to them.
                            academicYearValues.clear();
                            academicYearLabels.clear();

                            for (int i = 0; i < jsonArray.length(); i++) {
                                academicYearLabels.add(jsonArray.getJSONObject(i).getString("academic_year"));
                                academicYearValues.add(jsonArray.getJSONObject(i).getString("academic_year_id"));
                            }
                            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(Fees_Act.this, android.R.layout.simple_dropdown_item_1line, academicYearLabels);
                            //Setting the ArrayAdapter data on the Spinner
                            academicYearSpinner.setAdapter(dataAdapter);
                            // Android's Spinner reports its initial selection after the adapter is
                            // set, so the first year's fees load without a tap when the list is
                            // not empty; each later pick posts the chosen year id.
                            academicYearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                                    android.util.Log.e("Exception", "mnmnmn");
                                    if (new ConnectionChecker(Fees_Act.this).isConnected()) {
                                        try {
                                            JSONObject params = new JSONObject();
                                            params.put("school_id", schoolId);
                                            params.put("student_id", studentId);
                                            params.put("academic_year", academicYearValues.get(position));
                                            android.util.Log.e("Exception", params.toString());
                                            loadFeeDetails(params, Fees_Act.this.getResources().getString(R.string.Link) + "get-fee-details.php");
                                        } catch (Exception e) {
                                            android.util.Log.e("Exception", e.toString());
                                        }
                                    } else {
                                        Toast.makeText(Fees_Act.this, "Your not connected to internet", Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> adapterView) {

                                }
                            });
                        } else {
                            Toast.makeText(Fees_Act.this, "" + status, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        android.util.Log.e("Exception", e.toString());
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(Fees_Act.this, "Please Retry", Toast.LENGTH_SHORT).show();
                }
            }
        });
        httpPostTask.execute();
    }


    /**
     * Posts the school, student and year ids and fills feeDetails from "feeDetails". Only a
     * "success" status is handled and other statuses do nothing; a missing key or a wrong type
     * throws into the catch, which only prints the trace.
     */
    private void loadFeeDetails(final JSONObject params, String url) {
        HttpPostTask httpPostTask = new HttpPostTask(Fees_Act.this, params,
                url, new ResponseListener() {

            @Override
            public void onResponse(String output) {
                if (output != null && !output.equals("")) {
                    try {
                        JSONObject jObject = new JSONObject(output);
                        String status = jObject.getString("status");
                        if (status.equals("success")) {
                            JSONArray jsonArray = jObject.getJSONArray("feeDetails");

                            String paymentGatewaySetting = "hiiiii";
                            // "gateway_details" is false when no payment gateway is configured
                            Object details = jObject.get("gateway_details");
                            Log.e("details", details + "hiiiii");
                            // A JSON false comes back as Boolean.FALSE, which equals the autoboxed
                            // false; an object value does not, so any object counts as a
                            // configured gateway.
                            if (details.equals(false)) {
                                gatewayAvailable = "No";
                            } else {
                                gatewayAvailable = "Yes";
                                gatewayDetails = jObject.getJSONObject("gateway_details");
                                paymentGatewaySetting = "byeee";
                            }
                            Log.e("details", paymentGatewaySetting);
                            feeDetails.clear();
                            // An empty array leaves feeDetails cleared, and notifying the current
                            // adapter, if one exists, lets the list redraw after the clear.
                            if (jsonArray.length() == 0) {
                                if (feeAdapter != null)
                                    feeAdapter.notifyDataSetChanged();
                                Toast.makeText(Fees_Act.this, "No Data Found!", Toast.LENGTH_SHORT).show();
                            } else {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    FeeDetail feeDetail = new FeeDetail();
                                    feeDetail.setFeeDtsId(jsonObject.getString("fee_dts_id"));
                                    feeDetail.setTitle(jsonObject.getString("fee_head") + "/ " + jsonObject.getString("term_name"));
                                    feeDetail.setTermDate(jsonObject.getString("term_date"));
                                    // Every row gets the same gatewayAvailable flag, taken from
                                    // this response.
                                    feeDetail.setGatewayAvailable(gatewayAvailable);
                                    feeDetail.setTotalFee(jsonObject.getString("total_fee"));
                                    // Payment status is "1" only when the balance is exactly 0 and
                                    // "2" otherwise; for example, a balance of 0 gives "1" and a
                                    // balance of 1500 gives "2".
                                    feeDetail.setPaymentStatus(jsonObject.getInt("balance") == 0 ? "1" : "2");
                                    feeDetail.setBalance(jsonObject.getString("balance"));
                                    feeDetails.add(feeDetail);
                                }
                                // A new adapter is built for each non-empty response and registers
                                // this activity as its PaymentListener, which is how startPayment
                                // gets called.
                                feeAdapter = new FeeAdapter(Fees_Act.this, feeDetails);
                                feeAdapter.setPaymentListener(Fees_Act.this);
                                feesList.setAdapter(feeAdapter);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(Fees_Act.this, "Please Retry", Toast.LENGTH_SHORT).show();
                }
            }
        });
        httpPostTask.execute();
    }

    /**
     * Launches the payment SDK's PayActivity for one fee row. The amount sent is the row's
     * balance, not its total, and txnid is the current time in milliseconds. Any JSON error while
     * reading gatewayDetails skips the launch, and the error is only logged.
     */
    @Override
    public void startPayment(int position, String totalAmount, String balance, String paymentStatus, String feeHead, String feeDtsId) {

        // Stored before the launch so that onActivityResult can send it along with the result.
        this.feeDtsId = feeDtsId;
        try {
            Date date = new Date();
            // hh is the 12-hour field, so a time of 14:05:09 is formatted with the hour 02.
            SimpleDateFormat simpl = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss");
            String formateDate = simpl.format(date);
            Intent intent;
            // A gateway_type of "Testing" selects the branch that sends several fixed values in
            // place of gateway_details fields; any other type takes login and account_number from
            // gateway_details.
            if (gatewayDetails.getString("gateway_type").equals("Testing")) {

                intent = new Intent(this, PayActivity.class);

                intent.putExtra("merchantId", gatewayDetails.getString("login"));
                intent.putExtra("txnscamt", "0");
                intent.putExtra("loginid", "459");
                intent.putExtra("password", gatewayDetails.getString("password"));
                intent.putExtra("prodid", gatewayDetails.getString("product_id"));
                intent.putExtra("txncurr", "INR");
                intent.putExtra("clientcode", "001");
                intent.putExtra("custacc", "100000036600");
                intent.putExtra("channelid", "INT");
                intent.putExtra("amt", balance);
                intent.putExtra("txnid", String.valueOf(System.currentTimeMillis()));
                intent.putExtra("date", formateDate);
                intent.putExtra("cardtype", "DC");
                intent.putExtra("cardAssociate", "VISA");
                intent.putExtra("surcharge", "NO");
                intent.putExtra("ru", "https://paynetzuat.atomtech.in/mobilesdk/param");
                intent.putExtra("customerName", "Test Customer");
                intent.putExtra("billingAddress", "Hyderabad");
                intent.putExtra("optionalUdf9", "OPTIONAL DATA 2");
                intent.putExtra("signature_request", gatewayDetails.getString("request_hash_key"));
                intent.putExtra("signature_response", gatewayDetails.getString("response_hash_key"));
            } else {

                intent = new Intent(this, PayActivity.class);

                intent.putExtra("merchantId", gatewayDetails.getString("login"));
                intent.putExtra("txnscamt", "0");
                intent.putExtra("loginid", gatewayDetails.getString("login"));
                intent.putExtra("password", gatewayDetails.getString("password"));
                intent.putExtra("prodid", gatewayDetails.getString("product_id"));
                intent.putExtra("txncurr", "INR");
                intent.putExtra("clientcode", "007");
                intent.putExtra("custacc", gatewayDetails.getString("account_number"));
                intent.putExtra("amt", balance);
                intent.putExtra("txnid", String.valueOf(System.currentTimeMillis()));
                intent.putExtra("date", formateDate);
                intent.putExtra("customerEmailID", "");
                intent.putExtra("ru", "https://payment.atomtech.in/mobilesdk/param");
                intent.putExtra("customerMobileNo", "");
                intent.putExtra("optionalUdf9", "OPTIONAL DATA 2");
                intent.putExtra("discriminator", "All");
                intent.putExtra("signature_request", gatewayDetails.getString("request_hash_key"));
                intent.putExtra("signature_response", gatewayDetails.getString("response_hash_key"));
            }
            // Request code 1 is the value onActivityResult checks to recognise this result.
            startActivityForResult(intent, 1);

        } catch (Exception e) {
            android.util.Log.e("Exception ", e.toString());
        }
    }

    /**
     * Posts the gateway response with the ids. A numeric status of 1 finishes this screen and
     * restarts it with its own intent and no animation, so the fee list reloads; other statuses do
     * nothing, and a non-numeric status throws into the catch.
     */
    public void confirmPayment(final JSONObject params, String url) {
        HttpPostTask httpPostTask = new HttpPostTask(Fees_Act.this, params, url, new ResponseListener() {
            @Override
            public void onResponse(String output) {
                if (output != null && !output.equals("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(output);
                        Log.e("ElseCondition", "WhatHappen" + jsonObject);
                        if (jsonObject.getInt("status") == 1) {
                            Fees_Act.this.finish();
                            Fees_Act.this.startActivity(Fees_Act.this.getIntent().addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                            Toast.makeText(Fees_Act.this, "Payment made successfully", Toast.LENGTH_SHORT).show();

                            // Payment successful
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(Fees_Act.this, "Please try again", Toast.LENGTH_SHORT).show();
                }
            }
        });
        httpPostTask.execute();
    }

    /**
     * Handles only request code 1 from startPayment. The key and value arrays are paired by index,
     * so values must be at least as long as keys; each pair is copied into a JSON object, and the
     * "f_code" value is kept as the result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {

            if (data != null) {
                android.util.Log.e("PaytmData", data.getStringExtra("status"));

                String[] valueKeys = data.getStringArrayExtra("responseKeyArray");
                String[] values = data.getStringArrayExtra("responseValueArray");
                if (valueKeys != null && values != null) {
                    JSONObject jsonObject = new JSONObject();

                    // "f_code" carries the gateway's result code
                    String status = "";
                    for (int i = 0; i < valueKeys.length; i++) {
                        if (valueKeys[i].equals("f_code"))
                            status = values[i];
                        try {
                            jsonObject.put(valueKeys[i], values[i]);
                            android.util.Log.e("dtaaar", valueKeys[i] + " resValue : " + values[i] + "kkkkk   " + status);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The ids are put after the gateway pairs, so they replace any gateway key of
                    // the same name. confirmPayment runs only when f_code is exactly "success_00";
                    // any other code, or no f_code at all, ends here silently.
                    try {
                        jsonObject.put("school_id", schoolId);
                        jsonObject.put("student_id", studentId);
                        jsonObject.put("fee_dts_id", feeDtsId);
                        android.util.Log.e("dtaJson", jsonObject.toString());

                        if (status.equals("success_00"))
                            confirmPayment(jsonObject, getResources().getString(R.string.Link) + ApiConstants.FEE_PAYMENT);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }
    }

    /**
     * Reads the ids from the local database, starts the academic-year request and wires the
     * history button. feeDetails and feesList are assigned at the end, and the response callbacks
     * use both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fees_);
        academicYearSpinner = findViewById(R.id.academic_year);
        feeHistoryButton = findViewById(R.id.fee_history);
        academicYearValues = new ArrayList<>();
        academicYearLabels = new ArrayList<>();
        ActionBar actionBar = getSupportActionBar();

        // getSupportActionBar returns null when the theme has no action bar, so this screen needs
        // a theme that provides one.
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
        actionBar.setTitle("VIEW FEE");
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setStackedBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        actionBar.setHomeButtonEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
        actionBar.setDisplayHomeAsUpEnabled(true);

        Cursor c = null;
        try {
            // From API 17 the data directory comes from ApplicationInfo; older versions use the
            // parent of the files directory, and both get "/databases/" appended.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                dbDirectory = this.getApplicationInfo().dataDir + "/databases/";
            } else {
                dbDirectory = this.getFilesDir()
                        .getParentFile().getPath() + "/databases/";
            }
            databaseFile = dbDirectory + dbName;
            database = SQLiteDatabase.openOrCreateDatabase(databaseFile, null);
            // Only the first row of SchoolParent is read. On an empty table or any failure, the
            // catch closes whatever was opened, and schoolId and studentId stay null.
            c = database.
                    rawQuery("select mute,ulogin,school_id,student_id from SchoolParent", null);
            c.moveToFirst();
            c.getString(c.getColumnIndex("mute"));
            c.getString(c.getColumnIndex("ulogin"));
            studentId = c.getString(c.getColumnIndex("student_id"));
            schoolId = c.getString(c.getColumnIndex("school_id"));
            c.close();
            database.close();
        } catch (Exception e) {
            if (c != null) c.close();
            if (database != null) database.close();
        }


        feeHistoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Fees_Act.this, Collections.class));
            }
        });

        // A null schoolId makes JSONObject.put drop the key, so the request is then sent without
        // it.
        if (new ConnectionChecker(Fees_Act.this).isConnected()) {
            try {
                JSONObject params = new JSONObject();
                params.put("school_id", schoolId);
                android.util.Log.e("Exception", params.toString());
                loadAcademicYears(params, this.getResources().getString(R.string.Link) + "get-academic-years.php");
            } catch (Exception e) {
                android.util.Log.e("Exception", e.toString());
            }
        } else {
            Toast.makeText(Fees_Act.this, "Your not connected to internet", Toast.LENGTH_SHORT).show();
        }
        feeDetails = new ArrayList<>();
        feesList = findViewById(R.id.fees_list);
    }

    /**
     * The up arrow goes through onBackPressed, so it behaves like the back key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
