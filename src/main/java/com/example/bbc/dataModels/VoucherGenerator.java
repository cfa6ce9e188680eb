/*
 * Serializable set of voucher generator settings; the two getters translate the integer Category
 * and VoucherType codes into enum values. Both getters unbox their Integer field, so calling one
 * while that field is null throws NullPointerException.
 */
package com.example.bbc.dataModels;

import java.io.Serializable;

public class VoucherGenerator implements Serializable {
    public String Message;
    public Integer DiscountCauseId;
    public Integer PosPaymentTypeId;
    public String PosPaymentTypeCode;
    public Integer VoucherGeneratorId;
    public String VoucherGeneratorCode;
    public String VoucherGeneratorName;
    public Integer Category;
    public String IsolationLevel;
    public String RepositoryType;
    public String CodeAssignmentMode;
    public Integer ValidityDays;
    public Integer VoucherType;
    public Double MinValue;
    public Double MaxValue;
    public String RepositoryWSAddress;
    public Integer StyleId;
    public Boolean PrintBarcode;
    public Boolean Cumulative;
    public Boolean IsScalable;
    public Boolean IsRefundable;
    public Boolean IsRedeemedByPromotion;


    public enum VoucherCategoryEnum {
        VDV,
        VDP,
        VPV,
        GFT,
        TRG
    }

    public enum VoucherTypeEnum {
        ECN,
        FIN,
        DSC
    }

    /**
     * 0 to 4 map to VDV, VDP, VPV, GFT and TRG in order. Any other value falls back to GFT, the
     * same result as 3.
     */
    public VoucherCategoryEnum getCategoryCode() {
        switch (Category) {
            case 0:
                return  VoucherCategoryEnum.VDV;
            case 1:
                return  VoucherCategoryEnum.VDP;
            case 2:
                return  VoucherCategoryEnum.VPV;
            case 3:
                return  VoucherCategoryEnum.GFT;
            case 4:
                return  VoucherCategoryEnum.TRG;
            default:
                return  VoucherCategoryEnum.GFT;
        }
    }

    /**
     * 0, 1 and 2 map to ECN, FIN and DSC. Any other value falls back to FIN, the same result as 1.
     */
    public VoucherTypeEnum getVoucherType() {
        switch (VoucherType) {
            case 0:
                return  VoucherTypeEnum.ECN;
            case 1:
                return  VoucherTypeEnum.FIN;
            case 2:
                return  VoucherTypeEnum.DSC;
            default:
                return  VoucherTypeEnum.FIN;
        }
    }
}
