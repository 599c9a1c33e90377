package com.caldano.lockscreentemplate.domain.cell;

/**
 * The cell signal as the status bar shows it: a level from 0 (none) to 4 (full).
 */
public class CellInfo {
    /**
     * Not checked, so values outside 0 to 4 are stored as given.
     */
    public int level;

    public CellInfo(int level) {
        this.level = level;
    }
}
