package com.example.bbc.dataModels;

/**
 * The POS server's answer to an electronic payment, as its payment terminal gave it.
 */
public class ElectronicPaymentResponse {
    public boolean IsTransactionOK;
    public String Stan;
    public String Pan;
    public String Ticket;
    /**
     * "DebitCard" or "CreditCard".
     */
    public String CardType;
    public String TransactionMessage;
}
