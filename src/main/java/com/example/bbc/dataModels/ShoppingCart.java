/*
 * Holds the cart's net value that the shared State keeps.
 */
package com.example.bbc.dataModels;

public class ShoppingCart {
    public double netValue;
}
