/*
 * Callbacks for a fold gesture: its start position, progress with rate, and end position.
 */
package com.raldazo.atools.ui.other.remote;

public interface OnFoldListener {
	public void onStartFold(float downY);
	public void onFoldingState(float startY,float Rate);
	public void onEndFold(float endY);
}
