/*
 * Screen where the user picks a payment type and amount for the ticket being paid. It returns at
 * most one Payment to its caller, under the "Payment" extra with RESULT_OK. onCreate reads the
 * remaining amount, existing payments and ticket type from the starting intent. A tap from
 * PaymentTypesAdapter then runs the lottery-code check, isValidAmount, the duplicate check and
 * handlePayment. handlePayment returns the payment directly, goes through the payment terminal and
 * optional receipt printing, or opens VoucherActivity and finishes in onActivityResult; the
 * payment field carries the payment across these asynchronous steps.
 */
package com.example.bbc.ipos.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.bbc.adapters.PaymentTypesAdapter;
import com.example.bbc.customViews.CustomProgressDialog;
import com.example.bbc.dataModels.ElectronicPaymentResponse;
import com.example.bbc.dataModels.Payment;
import com.example.bbc.dataModels.PaymentType;
import com.example.bbc.dataModels.VoucherInfo;
import com.example.bbc.interfaces.BaseAppCompatActivity;
import com.example.bbc.interfaces.OnPrintListener;
import com.example.bbc.interfaces.OnRequestListener;
import com.example.bbc.ipos.R;
import com.example.bbc.modules.Settings;
import com.example.bbc.modules.State;
import com.example.bbc.utility.DecimalPlacesInputFilter;
import com.example.bbc.utility.Util;

import java.util.ArrayList;

public class AddPaymentActivity extends BaseAppCompatActivity implements PaymentTypesAdapter.PaymentTypeSelectedListener {

    //Adapters
    PaymentTypesAdapter adapter;

    //Data
    ArrayList<Payment> currentPayments;
    /**
     * Payment being built. It is created in handlePayment or onActivityResult, completed by
     * terminal callbacks and returned by addPayment.
     */
    Payment payment;
    double totalValue = 0;
    /**
     * Amount still owed. It prefills the amount field, is the upper limit for non-cash payments
     * and caps voucher payments.
     */
    double remainingValue = 0;
    /**
     * Must be non-null by loadDataInControls, which calls equals on it. "CreditNote" locks the
     * amount and "Receipt" turns on the lottery-code restriction.
     */
    String ticketType;

    //UI Elements
    EditText etPaidValue;
    TextView tvRemainingToPay;
    RecyclerView rvPaymentTypes;

    //region onCreate

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_payment);

        //enable back button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //get data passed through startActivityForResult
        Intent intent = getIntent();

        //initialize parameters
        if (intent != null) {
            totalValue = intent.getDoubleExtra("TotalValue", 0);
            remainingValue = intent.getDoubleExtra("RemainingValue", 0);
            // Unchecked cast. An absent extra leaves null, which is replaced by an empty list
            // below so the duplicate check can iterate.
            currentPayments = (ArrayList<Payment>) intent.getSerializableExtra("Payments");
            ticketType = intent.getStringExtra("TicketType");
        }
        if (currentPayments == null)
            currentPayments = new ArrayList<>();

        // Order matters: the adapter and the initial values both need the views found by
        // bindControls.
        bindControls();
        setAdapters();
        loadDataInControls();
    }

    //endregion

    //region Event Handling

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Leaves without calling setResult, so the caller receives no payment.
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    //endregion

    //region UI

    private void bindControls() {
        //initialize UI elements
        tvRemainingToPay = findViewById(R.id.tvRemainingToPay);
        etPaidValue = findViewById(R.id.etPaidValue);
        etPaidValue.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Two decimal places, matching the precision passed to tryParseDouble when the amount is
        // read.
        etPaidValue.setFilters(new InputFilter[]{new DecimalPlacesInputFilter(2)});
        rvPaymentTypes = findViewById(R.id.rvPaymentTypes);
    }

    private void setAdapters() {
        //set paymentTypes adapter
        adapter = new PaymentTypesAdapter(this, ticketType);
        rvPaymentTypes.setLayoutManager(new LinearLayoutManager(this));
        rvPaymentTypes.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void loadDataInControls() {
        //load initial UI data
        tvRemainingToPay.setText(getString(R.string.GeneralToPay) + ": " + Util.getPriceString(remainingValue));
        // Defaults to paying the whole remaining amount; selectAll lets the user overwrite it by
        // typing.
        etPaidValue.setText(Util.doubleToStringUnsigned(remainingValue));
        if (!ticketType.equals("CreditNote")) {
            etPaidValue.selectAll();
            etPaidValue.requestFocus();
        } else {
            // Credit notes can only be settled for exactly the remaining amount.
            etPaidValue.setEnabled(false);
        }
    }

    //endregion

    //region Methods

    @Override
    public void onPaymentTypeSelected(PaymentType paymentType) {

        if (State.Instance.lotteryCode != null && !State.Instance.lotteryCode.isEmpty())
        {
            // With a lottery code on a Receipt, only the EFT, BANK and VOUCHER categories keep the
            // code. Any other category asks to drop it, and choosing No leaves everything
            // unchanged.
            if (!paymentType.CategoryCode.equals(PaymentType.PaymentCategory.EFT) && !paymentType.CategoryCode.equals(PaymentType.PaymentCategory.BANK) && !paymentType.CategoryCode.equals(PaymentType.PaymentCategory.VOUCHER) && this.ticketType.equals("Receipt")) {
                Util.showYesNoAlert(this, getString(R.string.GeneralNotAllowed), getString(R.string.ConfirmDeleteLotteryCodePaymentCategoryCode),
                    (dialog, which) -> {
                        // The code is cleared before the amount is validated, so it stays cleared
                        // even if the amount is then rejected.
                        State.Instance.lotteryCode = null;
                        if (isValidAmount(paymentType))
                            checkIfPaymentAlreadyExists(paymentType, Util.tryParseDouble(etPaidValue.getText().toString(), 2));
                    },
                    (dialog, which) -> {
                    });
            } else {
                if (isValidAmount(paymentType))
                    checkIfPaymentAlreadyExists(paymentType, Util.tryParseDouble(etPaidValue.getText().toString(), 2));
            }
        }
        else {
            if (isValidAmount(paymentType))
                checkIfPaymentAlreadyExists(paymentType, Util.tryParseDouble(etPaidValue.getText().toString(), 2));
        }

    }

    /**
     * Null text, unparsable text, zero and negative values all throw into the catch and show the
     * generic invalid-input alert. Only CASH may exceed the remaining value: with 20.00 remaining,
     * 50.00 in cash passes but 50.00 with any other type is rejected.
     */
    private boolean isValidAmount(PaymentType paymentType) {
        try {
            //check if user has specified amount
            if (etPaidValue.getText() == null)
                throw new Exception();

            //validate amount formatting
            Double amount = Util.tryParseDouble(etPaidValue.getText().toString(), 2);
            if (amount == null || amount <= 0)
                throw new Exception();

            //check if user has overpaid
            if (amount > remainingValue && !paymentType.Code.equals("CASH")) {
                Util.showSimpleAlert(this, getString(R.string.GeneralError), getString(R.string.AddPaymentActivityAmountBiggerThanValueToPay, Util.getPriceString(remainingValue), paymentType.Name));
                return false;
            }
        } catch (Exception e) {
            Util.showSimpleAlert(this, getString(R.string.GeneralError), getString(R.string.GeneralInvalidInput));
            return false;
        }

        return true;
    }

    private void checkIfPaymentAlreadyExists(PaymentType paymentType, double paymentValue) {

        boolean paymentTypeExists = false;

        // Only these three codes are checked for an existing payment with the same
        // PosPaymentTypeId. Every other type is always added as a new payment.
        if (paymentType.Code.equals("CASH") || paymentType.Code.equals("CHECK") || paymentType.Code.equals("TICKET")) {
            for (Payment payment : currentPayments) {
                if (payment.PaymentType.PosPaymentTypeId.equals(paymentType.PosPaymentTypeId)) {
                    paymentTypeExists = true;
                    break;
                }
            }
        }

        // Confirming sends the payment with operation REPLACE. Declining does nothing and keeps
        // the screen open.
        if (paymentTypeExists) {
            //ask to replace
            Util.showYesNoAlert(this, getString(R.string.GeneralWarning), getString(R.string.AddPaymentActivityPaymentAlreadySelected, paymentType.Name),
                    (dialog, which) -> handlePayment(paymentType, paymentValue, "REPLACE"),
                    (dialog, which) -> {
                    });
        } else {
            //ADD
            handlePayment(paymentType, paymentValue, "ADD");
        }
    }

    private void handlePayment(PaymentType paymentType, double paymentValue, String operation) {
        //initialize payment
        payment = new Payment();
        payment.Name = paymentType.Name;
        payment.Amount = paymentValue;
        payment.PaymentType = paymentType;
        payment.PaymentTypeId = paymentType.PosPaymentTypeId;
        payment.OperationType = operation;

        // EP1 goes through the payment terminal and GC through VoucherActivity. All other codes
        // are returned at once.
        if (paymentType.Code.equals("EP1")) {//Payment Terminal

            //communicate with payment terminal
            if (Settings.Instance.isPaymentTerminalEnabled) {
                // The result arrives later in the listener. A null response or an error only shows
                // an alert, so the screen stays open for another attempt.
                State.Instance.sendElectronicPayment(this, paymentValue, new OnRequestListener() {
                    @Override
                    public void onSuccessfulResponse(Object response, State.RequestType requestType) {
                        ElectronicPaymentResponse electronicPaymentResponse = (ElectronicPaymentResponse) response;

                        if (electronicPaymentResponse == null) {
                            Util.showSimpleAlert(AddPaymentActivity.this, getString(R.string.GeneralError), getString(R.string.GeneralTransactionFailed));
                        } else {
                            handleElectronicPaymentResponse(electronicPaymentResponse);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        Util.showSimpleAlert(AddPaymentActivity.this, getString(R.string.GeneralError), getString(R.string.GeneralTransactionFailed));
                    }
                });
            } else {
                Util.showSimpleAlert(this, getString(R.string.GeneralWarning), getString(R.string.PaymentTerminalNotEnabled));
                // Discards the half-built payment, since nothing will be returned.
                payment = null;
            }
        } else if (paymentType.Code.equals("GC")) {//Gift Card
            tryAddGiftCardPayment(paymentType);
        } else {
            addPayment();
        }
    }

    /**
     * On success the terminal data is copied onto payment and its type may be replaced: DebitCard
     * maps to code DC1, and CreditCard with a ticket is matched from the ticket text. If no type
     * is found, the selected type is kept. When a printer is configured, the payment is returned
     * only after the receipt print attempt. On failure nothing is returned.
     */
    private void handleElectronicPaymentResponse(ElectronicPaymentResponse electronicPaymentResponse) {
        //check if successful
        if (electronicPaymentResponse.IsTransactionOK) {

            //fill missing payment values
            payment.STAN = electronicPaymentResponse.Stan;
            payment.PAN = electronicPaymentResponse.Pan;
            payment.Ticket = electronicPaymentResponse.Ticket;

            PaymentType paymentType = null;
            if (electronicPaymentResponse.CardType.equals("DebitCard")) {
                paymentType = getPaymentType("DC1");
            } else if (electronicPaymentResponse.CardType.equals("CreditCard") && electronicPaymentResponse.Ticket != null) {
                paymentType = getPaymentTypeFromTicket(electronicPaymentResponse.Ticket);
            }

            if (paymentType != null) {
                // Id and name follow the new type, so the returned payment describes the card
                // actually used.
                payment.PaymentType = paymentType;
                payment.PaymentTypeId = paymentType.PosPaymentTypeId;
                payment.Name = paymentType.Name;
            }

            //check if printer is enabled
            if (Settings.Instance.isPrinterEnabled && Settings.Instance.printer != null) {
                tryPrintElectronicPaymentReceipt(electronicPaymentResponse);
            } else {
                addPayment();
            }
        } else {//unsuccessful payment terminal transaction
            //check if printer is enabled
            if (Settings.Instance.isPrinterEnabled && Settings.Instance.printer != null) {
                printElectronicPaymentError(electronicPaymentResponse);
            } else {
                String message = electronicPaymentResponse.TransactionMessage == null ? "" : electronicPaymentResponse.TransactionMessage;
                Util.showSimpleAlert(AddPaymentActivity.this, getString(R.string.GeneralError), getString(R.string.PosUnsuccessfulPayment) + "\n" + message);
            }
            //check for IAE error
            if (electronicPaymentResponse.TransactionMessage != null && electronicPaymentResponse.TransactionMessage.contains("IAE_PROTOCOL_ERROR")) {//IAE error
                // Shown in addition to the failure alert or printed error, so two alerts can
                // appear.
                Util.showSimpleAlert(AddPaymentActivity.this, getString(R.string.GeneralError), getString(R.string.TerminalIAEError));
            }
        }
    }

    /**
     * Walks ticket lines in order and, for each line, checks the cached payment types whose Code
     * starts with CC0. It returns the first type whose Name appears in the line, ignoring case;
     * for example, a line containing VISA matches a CC0 type named Visa. Without a match it falls
     * back to CC1, which is null if no such code exists.
     */
    private PaymentType getPaymentTypeFromTicket(String ticket) {
        if (ticket != null) {
            for (String line : ticket.split("\r\n")) {
                for (PaymentType paymentType : State.Instance.payments) {
                    if (paymentType.Code != null && paymentType.Code.startsWith("CC0") && line.toUpperCase().contains(paymentType.Name.toUpperCase())) {
                        return paymentType;
                    }
                }
            }
        }

        return getPaymentType("CC1");
    }

    /**
     * Linear search for an exact Code match. It returns null when none is found, which callers
     * treat as keeping the original type.
     */
    private PaymentType getPaymentType(String code) {
        for (PaymentType paymentType : State.Instance.payments) {
            if (paymentType.Code.equals(code))
                return paymentType;
        }
        return null;
    }

    private void tryPrintElectronicPaymentReceipt(ElectronicPaymentResponse electronicPaymentResponse) {

        //show progress dialog
        CustomProgressDialog progressDialog = new CustomProgressDialog(this, getString(R.string.StatePrinting));
        progressDialog.delayedShow();

        // Printing runs on a worker thread, and the progress dialog is dismissed in both outcomes.
        new Thread(() -> {
            Settings.Instance.printer.printElectronicPaymentReceipt(AddPaymentActivity.this, electronicPaymentResponse, new OnPrintListener() {
                @Override
                public void onSuccess() {
                    //hide progress dialog
                    progressDialog.dismiss();
                    addPayment();
                }

                @Override
                public void onError(String message) {
                    //hide progress dialog
                    progressDialog.dismiss();
                    // The terminal transaction already succeeded, so the payment is still returned
                    // once the warning is acknowledged.
                    Util.showSimpleAlert(AddPaymentActivity.this, getString(R.string.GeneralWarning), getString(R.string.PosSuccessfulPaymentButNotPrinted),
                            (dialog, which) -> addPayment());
                }
            });
        }).start();
    }

    private void printElectronicPaymentError(ElectronicPaymentResponse electronicPaymentResponse) {
        String message = electronicPaymentResponse.TransactionMessage == null ? "" : electronicPaymentResponse.TransactionMessage;

        CustomProgressDialog dialog = new CustomProgressDialog(this, getString(R.string.StatePrinting));
        dialog.delayedShow();

        // Prints the failure together with the shopping cart net value. Either outcome ends with
        // an error alert, and no payment is returned.
        new Thread(() -> Settings.Instance.printer.printElectronicPaymentError(AddPaymentActivity.this, electronicPaymentResponse, State.Instance.shoppingCart.netValue, new OnPrintListener() {
            @Override
            public void onSuccess() {
                //hide progress dialog
                dialog.dismiss();
                Util.showSimpleAlert(AddPaymentActivity.this, getString(R.string.GeneralError), getString(R.string.PosUnsuccessfulPayment) + "\n" + message);
            }

            @Override
            public void onError(String errorMessage) {
                //hide progress dialog
                dialog.dismiss();
                Util.showSimpleAlert(AddPaymentActivity.this, getString(R.string.GeneralError), getString(R.string.PosUnsuccessfulPaymentAndNotPrinted) + "\n" + message);
            }
        })).start();
    }

    /**
     * The only exit that returns a payment: the caller reads it from the "Payment" extra after
     * RESULT_OK, and finish closes the screen.
     */
    private void addPayment() {
        //return payment
        Intent intent = new Intent();
        intent.putExtra("Payment", payment);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void tryAddGiftCardPayment(PaymentType paymentType) {
        //start VoucherActivity for results
        Intent intent = new Intent(getApplicationContext(), VoucherActivity.class);
        intent.putExtra("PaymentType", paymentType);
        intent.putExtra("CurrentPayments", currentPayments);
        intent.putExtra("RemainingValue", remainingValue);
        intent.putExtra("TicketType", ticketType);
        // Request code 1 is the one onActivityResult handles. VoucherActivity also receives the
        // current payments and the remaining value.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //Receive results
        if (resultCode == RESULT_OK) {
            // Canceled results and other request codes are ignored. The voucher pays at most what
            // is still owed: with 30.00 remaining and a 50.00 voucher, paid is 30.00.
            if (requestCode == 1 && data != null) {
                // Get intent data
                VoucherInfo voucherInfo = (VoucherInfo) data.getSerializableExtra("VoucherInfo");
                PaymentType paymentType = (PaymentType) data.getSerializableExtra("PaymentType");

                //find amount to pay
                double paid = Math.min(remainingValue, voucherInfo.Amount);

                //create payment
                payment = new Payment();
                payment.PaymentTypeId = paymentType.PosPaymentTypeId;
                payment.Name = paymentType.Name;
                payment.PaymentType = paymentType;
                payment.Amount = paid;
                payment.VoucherCode = voucherInfo.VoucherCode;
                payment.VoucherGeneratorId = voucherInfo.Generator.VoucherGeneratorId;
                payment.VoucherInfo = voucherInfo;
                // payment.VoucherInfo is the same object as voucherInfo. The full voucher amount
                // must therefore be saved in InitialAmount before Amount is overwritten with the
                // paid part.
                payment.VoucherInfo.InitialAmount = voucherInfo.Amount;
                payment.VoucherInfo.Amount = paid;
                payment.OperationType = "ADD";
                addPayment();
            }
        }
    }

    //endregion
}
