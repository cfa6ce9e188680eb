/*
 * A POS payment type, Serializable because VoucherActivity receives it and returns it as an Intent
 * extra.
 */
package com.example.bbc.dataModels;

import java.io.Serializable;

public class PaymentType implements Serializable {
    public Integer PosPaymentTypeId;
    public String Code;
    public String Name;
    public PaymentCategory CategoryCode;

    public enum PaymentCategory {
        EFT,
        BANK,
        VOUCHER,
        OTHER
    }
}
