/*
 * A non-cancellable progress dialog: delayedShow schedules show on the main thread half a second
 * later, and dismiss cancels that pending show, so work that ends within the delay never flashes
 * the dialog.
 */
package com.example.bbc.customViews;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A progress dialog that shows only when the work outlasts a short delay.
 */
public class CustomProgressDialog extends ProgressDialog {
    private static final long SHOW_DELAY_MS = 500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable showRunnable = this::show;

    public CustomProgressDialog(Context context, String message) {
        super(context);
        setMessage(message);
        setCancelable(false);
    }

    public void delayedShow() {
        handler.postDelayed(showRunnable, SHOW_DELAY_MS);
    }

    @Override
    public void dismiss() {
        // Without this removal, a show queued by delayedShow could still fire after dismiss.
        handler.removeCallbacks(showRunnable);
        super.dismiss();
    }
}
