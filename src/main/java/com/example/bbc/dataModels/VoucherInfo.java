/*
 * The POS server's JSON answer for a voucher code, Serializable so it can travel in an Intent.
 */
package com.example.bbc.dataModels;

import java.io.Serializable;

public class VoucherInfo implements Serializable {
    public String VoucherCode;
    public double Amount;
    public double InitialAmount;
    public VoucherGenerator Generator;
}
