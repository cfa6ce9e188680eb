package com.example.bbc.interfaces;

/**
 * Called on the main thread when a print job ends.
 */
public interface OnPrintListener {
    void onSuccess();

    void onError(String message);
}
