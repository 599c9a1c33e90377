/*
 * Maps an int to a boxed Integer, which an implementation may leave null.
 */
package com.caldano.lockscreentemplate.interfaces;

public interface ValueMapper {

	Integer map(int value);
}
