/*
 * Shows one row per PaymentType in the shared State.Instance.payments list, reading that list
 * again on every bind and count rather than keeping a copy. A tap on a row hands that row's type
 * to the hosting context, which must implement PaymentTypeSelectedListener.
 */
package com.example.bbc.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.bbc.dataModels.PaymentType;
import com.example.bbc.ipos.R;
import com.example.bbc.modules.State;

/**
 * Lists State.Instance.payments; the context is told of the type a row's tap selects.
 */
public class PaymentTypesAdapter extends RecyclerView.Adapter<PaymentTypesAdapter.ViewHolder> {

    public interface PaymentTypeSelectedListener {
        void onPaymentTypeSelected(PaymentType paymentType);
    }

    private final Context context;

    public PaymentTypesAdapter(Context context, String ticketType) {
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_payment_type, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The position indexes straight into the shared list, so a change to that list needs a
        // notify call, or rows go stale or read past its end.
        PaymentType paymentType = State.Instance.payments.get(position);
        holder.tvPaymentTypeName.setText(paymentType.Name);
        // The cast runs at tap time and throws ClassCastException if the context does not
        // implement the listener.
        holder.itemView.setOnClickListener(v -> ((PaymentTypeSelectedListener) context).onPaymentTypeSelected(paymentType));
    }

    @Override
    public int getItemCount() {
        return State.Instance.payments.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvPaymentTypeName;

        ViewHolder(View itemView) {
            super(itemView);
            tvPaymentTypeName = itemView.findViewById(R.id.tvPaymentTypeName);
        }
    }
}
