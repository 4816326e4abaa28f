/*
 * Declares the six sort codes, 1 to 6, and the method through which a host receives the chosen
 * code.
 */
package com.fendefen.minhphuongsoft.quickuninstaller.interfaces;

public interface SortAppDialogCallback {

	public static final int NAME_ASC = 1;
	public static final int NAME_DESC = 2;
	public static final int SIZE_ASC = 3;
	public static final int SIZE_DESC = 4;
	public static final int DATE_ASC = 5;
	public static final int DATE_DESC = 6;

	void handleDialogAfterChooseOrderType(int sortType);
}
