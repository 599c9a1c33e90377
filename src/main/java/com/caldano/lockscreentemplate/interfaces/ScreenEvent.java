/*
 * Empty marker type for the events passed to EventListener.onEvent.
 */
package com.caldano.lockscreentemplate.interfaces;

public interface ScreenEvent {
}
