/*
 * Request data made of a name, store id, cash register and creation time, plus a Details list that
 * starts empty.
 */
package com.example.bbc.dataModels;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ExportProductContainerRequest {
    public String Name;
    public int StoreId;
    public int CashRegister;
    public Date CreateTime;
    public List<InvProductContainerDetail> Details = new ArrayList<>();
}
