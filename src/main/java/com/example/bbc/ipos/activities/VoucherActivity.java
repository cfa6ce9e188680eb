/*
 * Reads a voucher code and refuses a blank one or one already among the ticket's payments, then
 * looks it up through State.getVoucherInfo. The answer arrives on the main thread. On success the
 * screen finishes with the voucher and the payment type it was given. On failure it shows the
 * message and stays open for another try.
 */
package com.example.bbc.ipos.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.EditText;

import com.example.bbc.dataModels.Payment;
import com.example.bbc.dataModels.PaymentType;
import com.example.bbc.dataModels.VoucherInfo;
import com.example.bbc.interfaces.BaseAppCompatActivity;
import com.example.bbc.interfaces.OnRequestListener;
import com.example.bbc.ipos.R;
import com.example.bbc.modules.State;
import com.example.bbc.utility.Util;

import java.util.ArrayList;

/**
 * Looks up a voucher code on the POS server. Returns its VoucherInfo and the PaymentType it was
 * started with, with RESULT_OK; an unusable code returns nothing.
 */
public class VoucherActivity extends BaseAppCompatActivity {

    //Data
    PaymentType paymentType;
    /**
     * The payments already on the ticket; this is an empty list rather than null when the caller
     * passes none, so the duplicate check can loop without a null test.
     */
    ArrayList<Payment> currentPayments;

    //UI Elements
    EditText etVoucherCode;

    //region onCreate

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate loads Settings first, and State's request reads the server address from
        // Settings.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voucher);

        //enable back button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //get data passed through startActivityForResult
        Intent intent = getIntent();
        paymentType = (PaymentType) intent.getSerializableExtra("PaymentType");
        currentPayments = (ArrayList<Payment>) intent.getSerializableExtra("CurrentPayments");
        if (currentPayments == null)
            currentPayments = new ArrayList<>();

        etVoucherCode = findViewById(R.id.etVoucherCode);
        findViewById(R.id.btnConfirm).setOnClickListener(v -> checkVoucher());
    }

    //endregion

    //region Event Handling

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    //endregion

    //region Methods

    private void checkVoucher() {
        // The code is trimmed, so a code of only spaces counts as empty, and surrounding spaces
        // never reach the duplicate check or the server.
        String voucherCode = etVoucherCode.getText().toString().trim();

        if (voucherCode.isEmpty()) {
            Util.showSimpleAlert(this, getString(R.string.GeneralError), getString(R.string.GeneralInvalidInput));
            return;
        }

        //a voucher pays once per ticket
        for (Payment payment : currentPayments) {
            // The match is exact and case-sensitive; a payment without a voucher has a null
            // VoucherCode, and equals with null returns false, so it never matches.
            if (voucherCode.equals(payment.VoucherCode)) {
                Util.showSimpleAlert(this, getString(R.string.GeneralError), getString(R.string.VoucherActivityVoucherAlreadyUsed, voucherCode));
                return;
            }
        }

        // The lookup runs on a background thread, and both callbacks come back on the main thread,
        // so they may touch views and finish the activity.
        State.Instance.getVoucherInfo(this, voucherCode, new OnRequestListener() {
            @Override
            public void onSuccessfulResponse(Object response, State.RequestType requestType) {
                //return voucher
                Intent intent = new Intent();
                intent.putExtra("VoucherInfo", (VoucherInfo) response);
                intent.putExtra("PaymentType", paymentType);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onError(String message) {
                // The message is the server's error body or an exception's message, and the latter
                // may be null.
                Util.showSimpleAlert(VoucherActivity.this, getString(R.string.GeneralError), message);
            }
        });
    }

    //endregion
}
