package com.example.bbc.interfaces;

import com.example.bbc.modules.State;

/**
 * Called on the main thread with the POS server's answer.
 */
public interface OnRequestListener {
    void onSuccessfulResponse(Object response, State.RequestType requestType);

    void onError(String message);
}
