package com.caldano.lockscreentemplate.domain.feedback;

/**
 * How the lock is secured: PIN asks for the PIN on the unlock page, UNDEFINED unlocks without it.
 */
public enum SecurityType {
    /**
     * Stored by constant name in the LockConfig JSON; renaming a constant breaks saved configs.
     */
    PIN, UNDEFINED
}
