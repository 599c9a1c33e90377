package com.beldezo.ios.main.util.registry;

/**
 * A named group of purchases.
 */
public class Group {

    String name;

    /**
     * pName is the name that BillingPurchase.getGroupName refers to.
     */
    public Group(String pName) {
        name = pName;
    }

    public String getName() {
        return name;
    }
}
