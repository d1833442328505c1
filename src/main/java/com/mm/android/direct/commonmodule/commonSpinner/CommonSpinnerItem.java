/*
 * Holds one serializable list choice: its display title, an id, and flags for whether it is
 * checked and whether it is shown.
 */
package com.mm.android.direct.commonmodule.commonSpinner;

import java.io.Serializable;

public class CommonSpinnerItem implements Serializable {

	private static final long serialVersionUID = 1L;

	public CommonSpinnerItem(String title, int id) {
		this.title = title;
		this.id = id;
	}

	public String title;

	public int id;

	public boolean isChecked = false;

	public boolean isVisible = true;
}
