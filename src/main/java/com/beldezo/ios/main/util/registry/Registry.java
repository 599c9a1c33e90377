/*
 * Stores BillingPurchase entries keyed by their name and Group objects keyed by group name; adding
 * under an existing name replaces the earlier value, and lookups read only the entry map.
 */
package com.beldezo.ios.main.util.registry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Registry {

    Map groups = new HashMap();

    Map entries = new HashMap();

    Registry() {}

    public BillingPurchase get(String pName) {
        return (BillingPurchase)entries.get(pName);
    }

    public boolean contains(String pName) {
        return entries.containsKey(pName);
    }

    /**
     * Scans every entry; each getGroupName must be non-null. Returns an empty list when none
     * match.
     */
    List getNamesInGroup(String pGroupName) {
        List all = new ArrayList();
        for (BillingPurchase e : (Collection<BillingPurchase>) entries.values()) {
            if (e.getGroupName().equals(pGroupName)) {
                all.add(e.getName());
            }
        }
        return all;
    }

    void registerGroup(Group pGroup) {
        groups.put(pGroup.getName(), pGroup);
    }

    void add(BillingPurchase pEntry) {
        entries.put(pEntry.getName(), pEntry);
    }

}
