package com.beldezo.ios.main.ui.view;

/**
 * An installed app as the app picker lists it: its package name and its label.
 */
public class AppInfo {

    private final String packageName;
    /**
     * Kept as the CharSequence that loadLabel returns. Sorting compares its toString() and ignores
     * case.
     */
    private final CharSequence label;

    public AppInfo(String packageName, CharSequence label) {
        this.packageName = packageName;
        this.label = label;
    }

    public String getPackageName() {
        return packageName;
    }

    public CharSequence getLabel() {
        return label;
    }
}
