/*
 * A process-wide singleton, reloaded by every BaseAppCompatActivity.onCreate, that holds the
 * server address, two feature switches and a Printer built from the stored printer address.
 */
package com.example.bbc.modules;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, read from its SharedPreferences "Settings". Addresses are "host:port".
 */
public class Settings {
    public static final Settings Instance = new Settings();

    public String serverAddress;
    public boolean isPaymentTerminalEnabled;
    public boolean isPrinterEnabled;
    public Printer printer;

    public void load(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("Settings", Context.MODE_PRIVATE);
        serverAddress = preferences.getString("ServerAddress", "");
        isPaymentTerminalEnabled = preferences.getBoolean("PaymentTerminalEnabled", false);
        isPrinterEnabled = preferences.getBoolean("PrinterEnabled", false);
        // printer is null whenever printing is disabled, so a caller must check isPrinterEnabled
        // or null before using it.
        printer = isPrinterEnabled ? new Printer(preferences.getString("PrinterAddress", "")) : null;
    }
}
