package com.caldano.lockscreentemplate.budle;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A request for the active notifications of the given packages; rides as an Intent extra.
 */
public class NotificationRequestBundle implements Serializable {

    /**
     * ArrayList rather than List, because the field must be Serializable to travel as an Intent
     * extra.
     */
    private final ArrayList<String> allowedPackages;

    public NotificationRequestBundle(ArrayList<String> allowedPackages) {
        this.allowedPackages = allowedPackages;
    }

    public ArrayList<String> getAllowedPackages() {
        return allowedPackages;
    }
}
