/*
 * Posted once by each remote control helper when it is constructed.
 */
package com.beldezo.ios.remotecontroller.model;

public enum Visibility {
    VISIBLE,
    GONE
}
