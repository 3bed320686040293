/*
 * Binds each FeeDetail to a fee_item row and reports pay taps to a PaymentListener, which the
 * screen sets through setPaymentListener. The listener receives the row's position and the fee's
 * total, balance, status, title and fee id.
 */
package com.pridevio.avpglobal.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.pridevio.avpglobal.R;
import com.pridevio.avpglobal.models.FeeDetail;

import java.util.ArrayList;

/**
 * The fee list: title, term date, total and balance, and a pay button on a fee that is due
 * (paymentStatus "2") when the school has a payment gateway.
 */
public class FeeAdapter extends BaseAdapter {

    public interface PaymentListener {
        void startPayment(int position, String totalFee, String balance, String paymentStatus, String title, String feeDtsId);
    }

    Context context;
    ArrayList<FeeDetail> fees;
    /**
     * Must be set before a pay button can be tapped; if it is unset, the click throws.
     */
    PaymentListener paymentListener;

    public FeeAdapter(Context context, ArrayList<FeeDetail> fees) {
        this.context = context;
        this.fees = fees;
    }

    public void setPaymentListener(PaymentListener paymentListener) {
        this.paymentListener = paymentListener;
    }

    @Override
    public int getCount() {
        return fees.size();
    }

    @Override
    public Object getItem(int position) {
        return fees.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are reused, so every text field and the button's visibility are set again on each
        // bind.
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.fee_item, parent, false);
        }
        final FeeDetail fee = fees.get(position);
        ((TextView) row.findViewById(R.id.fee_title)).setText(fee.getTitle());
        ((TextView) row.findViewById(R.id.fee_term_date)).setText(fee.getTermDate());
        ((TextView) row.findViewById(R.id.fee_total)).setText("Total: " + fee.getTotalFee());
        ((TextView) row.findViewById(R.id.fee_balance)).setText("Balance: " + fee.getBalance());
        Button payButton = row.findViewById(R.id.fee_pay);
        // Both values must match exactly. Status "2" with gateway "Yes" shows the button; "2" with
        // "No", or any other status, hides it.
        if (fee.getPaymentStatus().equals("2") && fee.getGatewayAvailable().equals("Yes")) {
            payButton.setVisibility(View.VISIBLE);
            // The listener is replaced on each bind, so a reused row pays for the fee it currently
            // shows.
            payButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    paymentListener.startPayment(position, fee.getTotalFee(), fee.getBalance(), fee.getPaymentStatus(),
                            fee.getTitle(), fee.getFeeDtsId());
                }
            });
        } else {
            payButton.setVisibility(View.GONE);
        }
        return row;
    }
}
