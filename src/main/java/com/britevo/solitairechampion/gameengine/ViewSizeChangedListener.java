package com.britevo.solitairechampion.gameengine;

public interface ViewSizeChangedListener {
	/**
	 * @param screenSize the diagonal of the screen in inches
	 */
	void onViewSizeChanged(int width, int height, double screenSize);
}
