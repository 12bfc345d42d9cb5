package com.eldevan.common.widget;

/**
 * One row of a CommonMenuDialog.
 */
public class DialogItemData {
	public String text;

	public DialogItemData(String text) {
		this.text = text;
	}
}
