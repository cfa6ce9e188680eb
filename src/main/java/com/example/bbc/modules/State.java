/*
 * A process-wide singleton holding the payment types, lottery code and cart that screens share,
 * plus two POS server requests. Each request builds a path, and request performs the GET on a new
 * thread. It posts the outcome to the listener on the main looper, tagged with a RequestType so
 * that one listener can tell the answers apart.
 */
package com.example.bbc.modules;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.example.bbc.dataModels.ElectronicPaymentResponse;
import com.example.bbc.dataModels.PaymentType;
import com.example.bbc.dataModels.ShoppingCart;
import com.example.bbc.dataModels.VoucherInfo;
import com.example.bbc.interfaces.OnRequestListener;
import com.example.bbc.utility.Util;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * The POS's state, and its requests to the POS server at Settings.Instance.serverAddress.
 */
public class State {
    public static final State Instance = new State();

    public enum RequestType {
        ELECTRONIC_PAYMENT,
        VOUCHER_INFO
    }

    public String lotteryCode;
    public ArrayList<PaymentType> payments = new ArrayList<>();
    public ShoppingCart shoppingCart = new ShoppingCart();

    /**
     * The server has its payment terminal charge the amount.
     */
    public void sendElectronicPayment(Context context, double amount, OnRequestListener listener) {
        // The amount is sent with two decimals and a dot whatever the device locale, so 12.5
        // becomes amount=12.50.
        request(context, "payment?amount=" + Util.getPriceString(amount), ElectronicPaymentResponse.class, RequestType.ELECTRONIC_PAYMENT, listener);
    }

    public void getVoucherInfo(Context context, String voucherCode, OnRequestListener listener) {
        // Uri.encode percent-escapes the code, so characters such as & or a space stay inside the
        // code parameter.
        request(context, "voucher?code=" + Uri.encode(voucherCode), VoucherInfo.class, RequestType.VOUCHER_INFO, listener);
    }

    /**
     * GETs the path on a background thread and hands the JSON answer, read as responseClass, to
     * the listener on the main thread; an error status hands on the server's message instead.
     */
    private void request(Context context, String path, Class<?> responseClass, RequestType requestType, OnRequestListener listener) {
        Handler handler = new Handler(context.getMainLooper());
        new Thread(() -> {
            try {
                // serverAddress is read at call time, so a reload of Settings takes effect on the
                // next request.
                HttpURLConnection connection = (HttpURLConnection) new URL("http://" + Settings.Instance.serverAddress + "/" + path).openConnection();
                boolean ok = connection.getResponseCode() == HttpURLConnection.HTTP_OK;
                // A non-200 answer is read from the error stream, and its text becomes the onError
                // message; getErrorStream can return null, which read treats as empty.
                String body = read(ok ? connection.getInputStream() : connection.getErrorStream());
                connection.disconnect();
                // Parsing happens on the worker thread; a malformed body makes Gson throw a
                // RuntimeException, which the catch turns into onError.
                Object response = ok ? new Gson().fromJson(body, responseClass) : null;
                handler.post(() -> {
                    if (ok)
                        listener.onSuccessfulResponse(response, requestType);
                    else
                        listener.onError(body);
                });
            } catch (IOException | RuntimeException e) {
                handler.post(() -> listener.onError(e.getMessage()));
            }
        }).start();
    }

    private static String read(InputStream stream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // The loop stops at end of stream, or at once when the stream is null, which yields an
        // empty string.
        for (int n; stream != null && (n = stream.read(buffer)) > 0; )
            out.write(buffer, 0, n);
        return out.toString("UTF-8");
    }
}
