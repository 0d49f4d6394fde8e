package com.britevo.solitairechampion.graphics;

/*
 * This class delineates the boundary between widget specific code and common
 * game code.
 */
public interface GameCanvas {
	/*
	 * Saves the current drawing state onto a stack.
	 */
	public void save();

	/*
	 * Restores the current drawing state from the top of the stack.
	 */
	public void restore();

	/*
	 * Offsets the current drawing area.
	 */
	void setOffset(int offset);

	/*
	 * Returns a new GameCanvas that has the same or sufficient size. It may use
	 * the model argument to base its style and size from.
	 */
	GameCanvas createStagingCanvas(GameCanvas model);

	/*
	 * Copies the canvas content to another canvas.
	 */
	void copyTo(GameCanvas canvas);

	/*
	 * Returns the width in pixels of the canvas.
	 */
	int getWidth();

	/*
	 * Returns the height in pixels of the canvas.
	 */
	int getHeight();
}
