/*
 * A barcode with its quantity and validity flag, built from one stored text row.
 */
package com.example.bbc.dataModels;

public class InvProductContainerDetail {
    public String Barcode;
    public int Quantity;
    public boolean IsValid;

    /**
     * Parses one "barcode,quantity,1|0" row as InvProductContainer.writeDetails writes it.
     */
    public InvProductContainerDetail(String line) {
        // With fewer than three fields this throws ArrayIndexOutOfBoundsException, and a
        // non-integer quantity throws NumberFormatException; any third field other than "1" reads
        // as not valid.
        String[] fields = line.split(String.valueOf(InvProductContainer.LINE_SEPARATOR));
        this.Barcode = fields[0];
        this.Quantity = Integer.parseInt(fields[1]);
        this.IsValid = fields[2].equals("1");
    }
}
