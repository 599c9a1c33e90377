/*
 * Maps a cell description to a signal level; the boxed Integer allows null.
 */
package com.caldano.lockscreentemplate.interfaces;

import com.caldano.lockscreentemplate.domain.cell.CellInfo;

public interface CellSignalReader {
	Integer getSignalLevel(CellInfo cellInfo);
}
