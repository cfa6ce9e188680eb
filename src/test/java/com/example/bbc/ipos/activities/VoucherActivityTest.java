/*
 * Exercises VoucherActivity, on its own and when it is opened from AddPaymentActivity to pay by
 * gift card. The stub server's vouchers are given as code, amount, generator id and category, and
 * the voucher screen looks codes up there. The tests check how much of a voucher is spent and
 * which codes are rejected with an alert.
 */
package com.example.bbc.ipos.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.example.bbc.dataModels.Payment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class VoucherActivityTest extends ScreenTest {
    /**
     * Builds the voucher screen from the given intent, types the code and presses confirm, then
     * runs pending main-thread work so that any lookup or alert can happen.
     */
    VoucherActivity confirm(Intent intent, String code) {
        VoucherActivity voucher = Robolectric.buildActivity(VoucherActivity.class, intent).setup().get();
        voucher.etVoucherCode.setText(code);
        voucher.findViewById(com.example.bbc.ipos.R.id.btnConfirm).performClick();
        idle();
        return voucher;
    }

    /** Pays 30.00 remaining by gift card through the voucher screen. */
    Payment payByVoucher(String code) throws Exception {
        AddPaymentActivity activity = start(30, "Receipt");
        tap(activity, "30.00", "GC");
        // Tapping GC opens the voucher screen for a result instead of adding a payment at once.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(VoucherActivity.class.getName(), intent.getComponent().getClassName());

        VoucherActivity voucher = confirm(intent, code);
        waitFor(voucher::isFinishing);
        // Robolectric does not pass the voucher screen's result back by itself, so the test
        // delivers it to the payment screen by hand.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, shadowOf(voucher).getResultIntent());
        return result(activity);
    }

    @Test
    public void giftCardPaysAtMostTheRemainingValue() throws Exception {
        settings.edit().putString("ServerAddress", server("DebitCard", "Maestro", "100", "Declined", "GIFT50:50.00:7:3", "GIFT20:20.00:8:3")).commit();

        Payment payment = payByVoucher("GIFT50");
        // GIFT50 is worth 50.00 but only 30.00 remains to pay, so the payment takes 30.00 and the
        // voucher records both amounts.
        assertEquals(30.0, payment.Amount, 0);
        assertEquals("GIFT50", payment.VoucherCode);
        assertEquals(Integer.valueOf(7), payment.VoucherGeneratorId);
        assertEquals(30.0, payment.VoucherInfo.Amount, 0);
        assertEquals(50.0, payment.VoucherInfo.InitialAmount, 0);
        assertEquals("GC", payment.PaymentType.Code);

        // A voucher worth less than what remains pays only its own 20.00.
        assertEquals(20.0, payByVoucher("GIFT20").Amount, 0);
    }

    @Test
    public void emptyUsedAndUnknownCodesAlert() throws Exception {
        settings.edit().putString("ServerAddress", server("DebitCard", "Maestro", "100", "Declined")).commit();
        Payment used = new Payment();
        used.VoucherCode = "USED";
        // Supplies the extras directly: the GC type and a payment already on the ticket that uses
        // the code USED.
        Intent intent = new Intent().putExtra("PaymentType", type("GC")).putExtra("CurrentPayments", new ArrayList<>(List.of(used)));

        // A blank code is rejected as invalid input, USED clashes with the payment already on the
        // ticket, and NOPE is not known to the server.
        VoucherActivity voucher = confirm(intent, " ");
        confirm(intent, "USED");
        confirm(intent, "NOPE");
        waitFor(() -> alerts().size() == 3);
        assertEquals(List.of("Invalid input", "The voucher USED is already used by a payment on this ticket.", "Voucher not found: NOPE"), alerts());
        // A rejected code leaves the screen open for another try.
        assertFalse(voucher.isFinishing());
    }
}
