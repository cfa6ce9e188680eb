/*
 * Drives a card payment of 25.00 through the payment-terminal path of AddPaymentActivity against
 * stub servers and checks what comes back, what is printed and what is alerted. Each test sets the
 * preferences, starts the screen and taps EP1 through pay(), then waits on the activity or the
 * alert list before reading the result. The alert list spans the whole test, so counts keep
 * growing across activities.
 */
package com.example.bbc.ipos.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import com.example.bbc.dataModels.Payment;

import org.junit.Test;

import java.io.File;
import java.util.List;

public class TerminalPaymentTest extends ScreenTest {
    /** Pays 25.00 through EP1 with these settings; a null printer is a disabled one. */
    AddPaymentActivity pay(String server, String printer) {
        // commit() writes synchronously, so the settings are in place before the screen starts; a
        // null printer both disables printing and stores a null address.
        settings.edit().putBoolean("PaymentTerminalEnabled", true).putString("ServerAddress", server)
                .putBoolean("PrinterEnabled", printer != null).putString("PrinterAddress", printer).commit();
        AddPaymentActivity activity = start(25, "Receipt");
        tap(activity, "25.00", "EP1");
        return activity;
    }

    @Test
    public void debitCardApprovedIsPrintedAndReturnedAsDC1() throws Exception {
        File printed = folder.newFile();
        AddPaymentActivity activity = pay(server("DebitCard", "Maestro", "100", "Declined"), stub(printed, "ReceiptPrinter"));
        // The activity finishes only once it has a payment to hand back.
        waitFor(activity::isFinishing);

        Payment payment = result(activity);
        assertEquals("DC1", payment.PaymentType.Code);
        assertEquals(Integer.valueOf(2), payment.PaymentTypeId);
        assertEquals("000001", payment.STAN);
        assertEquals("************1234", payment.PAN);
        assertTrue(payment.Ticket, payment.Ticket.contains("Maestro\r\n************1234\r\nAMOUNT 25.00"));
        // The stub printer's file must hold the whole ticket text returned in the payment.
        assertTrue(read(printed).contains(payment.Ticket));
    }

    @Test
    public void creditCardTakesTheTypeNamedOnTheTicketElseCC1() throws Exception {
        AddPaymentActivity visa = pay(server("CreditCard", "VISA", "100", "Declined"), null);
        waitFor(visa::isFinishing);
        // VISA, named on the ticket, maps to its own type CC01, while AMEX has none and falls back
        // to CC1.
        assertEquals("CC01", result(visa).PaymentType.Code);

        AddPaymentActivity amex = pay(server("CreditCard", "AMEX", "100", "Declined"), null);
        waitFor(amex::isFinishing);
        assertEquals("CC1", result(amex).PaymentType.Code);
    }

    @Test
    public void declinedAlertsAndPrintsTheErrorWithNetValue() throws Exception {
        // Only the third argument changes from the approving tests, 100 to 10, below the 25.00
        // charged, and the payment is declined.
        String server = server("DebitCard", "Maestro", "10", "Declined IAE_PROTOCOL_ERROR");
        AddPaymentActivity unprinted = pay(server, null);
        // A decline raises two alerts: the terminal's message, then an explanation of its IAE
        // error code.
        waitFor(() -> alerts().size() == 2);
        assertEquals(List.of("Unsuccessful payment\nDeclined IAE_PROTOCOL_ERROR",
                "The payment terminal reported a protocol error (IAE). Check the terminal's connection."), alerts());
        assertNull(result(unprinted));

        File printed = folder.newFile();
        AddPaymentActivity activity = pay(server, stub(printed, "ReceiptPrinter"));
        // The earlier two alerts remain, so this second decline brings the total to four.
        waitFor(() -> alerts().size() == 4);
        assertEquals("Unsuccessful payment\nDeclined IAE_PROTOCOL_ERROR", lastAlert());
        assertTrue(read(printed).contains("Declined IAE_PROTOCOL_ERROR\nTo pay: 42.50"));
        assertNull(result(activity));
    }

    @Test
    public void serverUnreachableFailsTheTransaction() throws Exception {
        AddPaymentActivity activity = pay(freeAddress(), null);
        waitFor(() -> "Transaction failed".equals(lastAlert()));
        assertNull(result(activity));
    }

    @Test
    public void printerUnreachableWarnsThenReturnsThePayment() throws Exception {
        AddPaymentActivity activity = pay(server("DebitCard", "Maestro", "100", "Declined"), freeAddress());
        waitFor(() -> "The payment was successful, but its receipt could not be printed.".equals(lastAlert()));
        // No payment is returned until the printing warning has been acknowledged.
        assertNull(result(activity));

        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("DC1", result(activity).PaymentType.Code);
    }
}
