/*
 * A payment on a ticket, Serializable so that it, and lists of it, can travel as Intent extras
 * between screens.
 */
package com.example.bbc.dataModels;

import java.io.Serializable;

public class Payment implements Serializable {
    public String Name;
    public double Amount;
    public PaymentType PaymentType;
    public Integer PaymentTypeId;
    /**
     * "ADD" or "REPLACE".
     */
    public String OperationType;
    public String STAN;
    public String PAN;
    public String Ticket;
    public String VoucherCode;
    public Integer VoucherGeneratorId;
    public VoucherInfo VoucherInfo;
}
