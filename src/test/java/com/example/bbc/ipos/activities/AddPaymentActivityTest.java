/*
 * Robolectric tests of AddPaymentActivity that use ScreenTest's helpers and its six payment types.
 * They cover the prefilled amount, the input checks and the overpayment rule, and the two-decimal
 * limit. They also cover replacing an existing cash payment, clearing the lottery code, the credit
 * note lock, back navigation and the disabled terminal.
 */
package com.example.bbc.ipos.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;

import com.example.bbc.dataModels.Payment;
import com.example.bbc.modules.State;

import org.junit.Test;

import java.util.List;

public class AddPaymentActivityTest extends ScreenTest {

    /**
     * A cash payment of 5, put on the ticket so that a new cash payment meets an existing one.
     */
    static Payment cashPayment() {
        Payment payment = new Payment();
        payment.PaymentType = type("CASH");
        payment.Amount = 5;
        return payment;
    }

    @Test
    public void prefilledAmountPaysByCard() {
        AddPaymentActivity activity = start(25, "Receipt");
        assertEquals("To pay: 25.00", activity.tvRemainingToPay.getText().toString());

        // Taps with the amount the screen prefilled, which the line above shows is the 25.00 left
        // to pay.
        tap(activity, activity.etPaidValue.getText().toString(), "DC1");

        Payment payment = result(activity);
        assertEquals("Debit card", payment.Name);
        assertEquals(25.0, payment.Amount, 0);
        assertEquals("DC1", payment.PaymentType.Code);
        // DC1 is second in ScreenTest's list, so its PosPaymentTypeId is 2.
        assertEquals(Integer.valueOf(2), payment.PaymentTypeId);
        assertEquals("ADD", payment.OperationType);
    }

    @Test
    public void refusesBadAmountsAndOverpaymentButByCash() {
        AddPaymentActivity activity = start(25, "Receipt");
        tap(activity, "", "CASH");
        tap(activity, "0", "CASH");
        tap(activity, "30.00", "DC1");
        // An empty amount and zero both fail as invalid input, and 30.00 by debit card exceeds the
        // 25.00 left; the same 30.00 by cash is then accepted.
        assertEquals(List.of("Invalid input", "Invalid input", "Debit card can pay at most the 25.00 left to pay."), alerts());
        assertFalse(activity.isFinishing());

        tap(activity, "30.00", "CASH");
        assertEquals(30.0, result(activity).Amount, 0);
    }

    @Test
    public void amountTakesAtMostTwoDecimals() {
        AddPaymentActivity activity = start(25, "Receipt");
        // Appending a third decimal digit is refused, so the text stays 25.00; a replacement with
        // one decimal is kept.
        activity.etPaidValue.getText().append("5");
        assertEquals("25.00", activity.etPaidValue.getText().toString());
        activity.etPaidValue.getText().replace(0, 5, "3.5");
        assertEquals("3.5", activity.etPaidValue.getText().toString());
    }

    @Test
    public void cashAlreadyPaidAsksToReplace() {
        AddPaymentActivity declined = start(25, "Receipt", cashPayment());
        tap(declined, "10.00", "CASH");
        assertEquals("A Cash payment is already on the ticket. Replace it?", lastAlert());
        // Declining the replace question leaves the screen without a result.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertNull(result(declined));

        AddPaymentActivity replaced = start(25, "Receipt", cashPayment());
        tap(replaced, "10.00", "CASH");
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("REPLACE", result(replaced).OperationType);
    }

    @Test
    public void lotteryCodeIsClearedOnlyForOtherCategories() {
        State.Instance.lotteryCode = "LOT1";
        AddPaymentActivity card = start(25, "Receipt");
        tap(card, "10.00", "DC1");
        assertEquals("DC1", result(card).PaymentType.Code);
        assertEquals("LOT1", State.Instance.lotteryCode);

        AddPaymentActivity kept = start(25, "Receipt");
        tap(kept, "10.00", "CASH");
        // A cash tap raises a yes/no question even with no cash payment on the ticket: No returns
        // nothing and keeps the code, while Yes clears the code and returns the payment.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertNull(result(kept));
        assertEquals("LOT1", State.Instance.lotteryCode);

        AddPaymentActivity cleared = start(25, "Receipt");
        tap(cleared, "10.00", "CASH");
        answer(DialogInterface.BUTTON_POSITIVE);
        assertNull(State.Instance.lotteryCode);
        assertEquals("CASH", result(cleared).PaymentType.Code);
    }

    @Test
    public void creditNoteLocksTheAmount() {
        // A negative remaining value shows as its absolute value, 12.50, in a disabled field.
        AddPaymentActivity activity = start(-12.5, "CreditNote");
        assertEquals("12.50", activity.etPaidValue.getText().toString());
        assertFalse(activity.etPaidValue.isEnabled());
    }

    @Test
    public void backArrowReturnsNoPayment() {
        AddPaymentActivity activity = start(25, "Receipt");
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
        // The home arrow finishes with RESULT_CANCELED, which result() reads as null.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void terminalDisabledWarns() {
        AddPaymentActivity activity = start(25, "Receipt");
        // EP1 is an EFT type, and the terminal switch is unset, so it reads false; the screen
        // alerts and returns nothing.
        tap(activity, "25.00", "EP1");
        assertEquals("The payment terminal is not enabled in the settings.", lastAlert());
        assertNull(result(activity));
    }
}
