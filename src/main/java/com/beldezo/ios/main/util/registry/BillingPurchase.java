package com.beldezo.ios.main.util.registry;

/**
 * A bought item: its name (the product id) and the name of the group it belongs to.
 */
public class BillingPurchase {

    String name;

    String groupName;

    /**
     * pName is the product id; pGroupName names its Group.
     */
    public BillingPurchase(String pName, String pGroupName) {
        name = pName;
        groupName = pGroupName;
    }

    public String getName() {
        return name;
    }

    public String getGroupName() {
        return groupName;
    }
}
