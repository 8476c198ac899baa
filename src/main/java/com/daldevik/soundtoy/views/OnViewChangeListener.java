package com.daldevik.soundtoy.views;

/**
 * Implemented by anything that must follow page changes in ScrollLayout.
 */
public interface OnViewChangeListener {

	/**
	 * Callback to call when current view was changed
	 * @param index The index number of the new view
	 */
	void onViewChange(int index);
}
