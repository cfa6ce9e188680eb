/*
 * Sends plain receipt text over a raw TCP socket to the "host:port" address, opening one
 * connection per print. Both the receipt and the error printout build their text and go through
 * print. print reports the outcome by posting to the listener on the main looper.
 */
package com.example.bbc.modules;

import android.content.Context;
import android.os.Handler;

import com.example.bbc.dataModels.ElectronicPaymentResponse;
import com.example.bbc.interfaces.OnPrintListener;
import com.example.bbc.ipos.R;
import com.example.bbc.utility.Util;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * The receipt printer: plain text sent to "host:port". Blocks, so it is called from a background
 * thread; the listener is called on the main thread.
 */
public class Printer {
    private final String address;

    public Printer(String address) {
        this.address = address;
    }

    public void printElectronicPaymentReceipt(Context context, ElectronicPaymentResponse response, OnPrintListener listener) {
        print(context, response.Ticket, listener);
    }

    public void printElectronicPaymentError(Context context, ElectronicPaymentResponse response, double netValue, OnPrintListener listener) {
        // A null terminal message prints as an empty line rather than as "null".
        String message = response.TransactionMessage == null ? "" : response.TransactionMessage;
        print(context, context.getString(R.string.PosUnsuccessfulPayment) + "\n" + message + "\n"
                + context.getString(R.string.GeneralToPay) + ": " + Util.getPriceString(netValue), listener);
    }

    /**
     * Returns once the printer has taken the whole text and closed the connection.
     */
    private void print(Context context, String text, OnPrintListener listener) {
        Handler handler = new Handler(context.getMainLooper());
        // The address is split at its last colon; with no colon, lastIndexOf gives -1, substring
        // throws, and the catch reports that as an error.
        int colon = address.lastIndexOf(':');
        try (Socket socket = new Socket(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1)))) {
            OutputStream out = socket.getOutputStream();
            out.write((text + "\n").getBytes(StandardCharsets.UTF_8));
            // Half-closing the output marks the end of the text for the printer; the read then
            // blocks until the printer sends a byte or closes its side.
            socket.shutdownOutput();
            socket.getInputStream().read();
            handler.post(listener::onSuccess);
        } catch (IOException | RuntimeException e) {
            handler.post(() -> listener.onError(e.getMessage()));
        }
    }
}
