/*
 * Static helpers for price text, rounded number parsing, and modal OK and Yes/No alerts.
 */
package com.example.bbc.utility;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;

public class Util {

    public static String getPriceString(double value) {
        // Locale.US keeps a dot as the decimal separator on every device, and the value is rounded
        // to two places, so 12.5 gives 12.50 and -2 gives -2.00.
        return String.format(Locale.US, "%.2f", value);
    }

    public static String doubleToStringUnsigned(double value) {
        // Drops the sign, so -12.5 gives 12.50.
        return getPriceString(Math.abs(value));
    }

    /**
     * Rounds to the given decimals; null when the text is not a number.
     */
    public static Double tryParseDouble(String text, int decimals) {
        try {
            // Rounds HALF_UP on the decimal text itself, so 2.345 with two decimals gives 2.35
            // rather than the rounding of the binary double; null text is not caught and throws
            // NullPointerException.
            return new BigDecimal(text.trim()).setScale(decimals, RoundingMode.HALF_UP).doubleValue();
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static void showSimpleAlert(Context context, String title, String message) {
        showSimpleAlert(context, title, message, null);
    }

    public static void showSimpleAlert(Context context, String title, String message, DialogInterface.OnClickListener ok) {
        // The alert is not cancellable, so only its button closes it; a null listener just closes
        // it.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, ok)
                .show();
    }

    public static void showYesNoAlert(Context context, String title, String message, DialogInterface.OnClickListener yes, DialogInterface.OnClickListener no) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.yes, yes)
                .setNegativeButton(android.R.string.no, no)
                .show();
    }
}
