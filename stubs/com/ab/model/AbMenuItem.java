/*
 * Stand-in for AndBase's AbMenuItem (library not served): a menu entry's text and icon.
 */
package com.ab.model;

public class AbMenuItem {
	private String text;
	private int iconId;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getIconId() {
		return iconId;
	}

	public void setIconId(int iconId) {
		this.iconId = iconId;
	}
}
