/*
 * Base for the Robolectric screen tests. Before each test it resets the shared State to six fixed
 * payment types, no lottery code and a cart of 42.5. After each test it destroys every stub
 * process it started. Helpers start AddPaymentActivity with intent extras, type an amount and
 * click a payment row, drain the main looper, and read the alerts shown and the Payment returned.
 * stub and server launch single-file Java programs on free loopback ports for tests that talk over
 * the network.
 */
package com.example.bbc.ipos.activities;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.example.bbc.dataModels.Payment;
import com.example.bbc.dataModels.PaymentType;
import com.example.bbc.dataModels.PaymentType.PaymentCategory;
import com.example.bbc.modules.State;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/**
 * Starts the screens as the POS's checkout does, taps them, and reads their alerts and results.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    final List<Process> stubs = new ArrayList<>();
    SharedPreferences settings;

    @Before
    public void setUpState() {
        State.Instance.payments = new ArrayList<>();
        // Each entry is code:name:category; the list order fixes the row positions and the ids.
        String[] types = {"CASH:Cash:OTHER", "DC1:Debit card:EFT", "EP1:Card terminal:EFT", "CC01:Visa:EFT", "CC1:Credit card:EFT", "GC:Gift card:VOUCHER"};
        for (String fields : types) {
            PaymentType type = new PaymentType();
            // Ids follow the list order, so CASH is 1 and DC1 is 2.
            type.PosPaymentTypeId = State.Instance.payments.size() + 1;
            type.Code = fields.split(":")[0];
            type.Name = fields.split(":")[1];
            type.CategoryCode = PaymentCategory.valueOf(fields.split(":")[2]);
            State.Instance.payments.add(type);
        }
        State.Instance.lotteryCode = null;
        State.Instance.shoppingCart.netValue = 42.5;
        // This is the same preferences file that Settings.load reads, so a test can set switches
        // and addresses before starting a screen.
        settings = RuntimeEnvironment.getApplication().getSharedPreferences("Settings", 0);
    }

    @After
    public void stopStubs() {
        stubs.forEach(Process::destroy);
    }

    static PaymentType type(String code) {
        // get() throws NoSuchElementException for a code that is not in the list.
        return State.Instance.payments.stream().filter(type -> type.Code.equals(code)).findFirst().get();
    }

    static AddPaymentActivity start(double remaining, String ticketType, Payment... payments) {
        // TotalValue is always 50.0; the varargs payments go in as a Serializable ArrayList.
        Intent intent = new Intent().putExtra("TotalValue", 50.0).putExtra("RemainingValue", remaining)
                .putExtra("Payments", new ArrayList<>(List.of(payments))).putExtra("TicketType", ticketType);
        // setup() drives the activity to resumed, and idle then runs anything it posted to the
        // main looper.
        AddPaymentActivity activity = Robolectric.buildActivity(AddPaymentActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /** Types the amount and taps the row of the type with this code. */
    static void tap(AddPaymentActivity activity, String amount, String code) {
        activity.etPaidValue.setText(amount);
        int position = State.Instance.payments.indexOf(type(code));
        // Scrolling first gives the row a view holder; findViewHolderForAdapterPosition returns
        // null for a row that is not laid out.
        activity.rvPaymentTypes.scrollToPosition(position);
        idle();
        activity.rvPaymentTypes.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The messages of the alerts shown so far, oldest first. */
    static List<String> alerts() {
        // Only androidx AlertDialogs are kept, so other dialogs are not counted as alerts.
        return ShadowDialog.getShownDialogs().stream().filter(dialog -> dialog instanceof AlertDialog)
                .map(dialog -> ((TextView) dialog.findViewById(android.R.id.message)).getText().toString())
                .collect(Collectors.toList());
    }

    static String lastAlert() {
        List<String> alerts = alerts();
        return alerts.isEmpty() ? null : alerts.get(alerts.size() - 1);
    }

    /**
     * The newest dialog must be an androidx AlertDialog; the looper is drained afterwards so the
     * button's handler runs.
     */
    static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    /** The payment the screen returned, or null when it returned none. */
    static Payment result(Activity activity) {
        Intent intent = shadowOf(activity).getResultIntent();
        // Any result code other than RESULT_OK counts as no payment, including the default cancel.
        return shadowOf(activity).getResultCode() == Activity.RESULT_OK ? (Payment) intent.getSerializableExtra("Payment") : null;
    }

    /** Runs the main looper until the condition holds, as answers come from other threads. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 300 times at 50 ms, about 15 seconds, draining the main looper each round so
        // posted callbacks run; the final assert fails the test on timeout.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    static String read(File file) {
        try {
            return Files.readString(file.toPath());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** An address where nothing listens. */
    static String freeAddress() throws IOException {
        // Port 0 lets the system pick a free port; the socket closes on return, so the port is
        // free, though something else could take it before the stub binds it.
        try (ServerSocket socket = new ServerSocket(0)) {
            return "127.0.0.1:" + socket.getLocalPort();
        }
    }

    /** Starts stubs/PROGRAM.java on a free loopback port, its output in the file; returns its address. */
    String stub(File output, String program, String... args) throws Exception {
        String address = freeAddress();
        // Runs the stub as a single-file source program on the test's own JVM, with the port as
        // its first argument.
        List<String> command = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java", "stubs/" + program + ".java", address.split(":")[1]));
        command.addAll(List.of(args));
        stubs.add(new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(output).start());
        // Waits until the stub has written "listening" to its output, so callers connect only once
        // it is ready.
        waitFor(() -> read(output).contains("listening"));
        return address;
    }

    /** The POS server stand-in reading this card and declining over the limit with the message. */
    String server(String cardType, String cardName, String limit, String message, String... vouchers) throws Exception {
        // A fixed card number goes in as the third argument, and any voucher codes follow the
        // message.
        List<String> args = new ArrayList<>(List.of(cardType, cardName, "6703000012341234", limit, message));
        args.addAll(List.of(vouchers));
        return stub(folder.newFile(), "PosServer", args.toArray(new String[0]));
    }
}
