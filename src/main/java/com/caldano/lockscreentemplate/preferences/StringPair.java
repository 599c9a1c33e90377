/*
 * Holds one mutable pair of key and value strings, with public fields and matching getters.
 */
package com.caldano.lockscreentemplate.preferences;

public class StringPair {
    public String key;
    public String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public StringPair(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
