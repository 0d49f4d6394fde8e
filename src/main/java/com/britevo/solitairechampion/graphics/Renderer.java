package com.britevo.solitairechampion.graphics;

import com.britevo.solitairechampion.gameengine.LayoutManager;
import com.britevo.solitairechampion.model.PhysicalCard;
import com.britevo.solitairechampion.model.PhysicalSlot;

/**
 * RenderingEngine draws hint arrows and dirty-rect outlines through this interface. Slots and
 * cards receive it in their own render calls.
 */
public interface Renderer {
	/*
	 * Renders a shadow for a given card.
	 * 
	 * positionedCard parameter should contain real world coordinates of given
	 * card.
	 */
	public void renderCardShadow(
		GameCanvas gameCanvas, 
		PhysicalCard positionedCard, 
		DrawRect layoutPos,
		double cardTilt,
		boolean isTurning,
		double turnProgress);

	/*
	 * Renders a given card.
	 * 
	 * positionedCard parameter should contain real world coordinates of given
	 * card.
	 */
	public void renderCard(
		GameCanvas gameCanvas, 
		PhysicalCard positionedCard, 
		DrawRect layoutPos,
		double cardTilt,
		boolean isTurning,
		double turnProgress);

	/*
	 * Renders background slot for cards to rest on.
	 */
	public void renderSlot(
		GameCanvas canvas, 
		PhysicalSlot.SlotType slotType, 
		DrawRect rect);

	/*
	 * Renders highlighting for the special slot where the dragged cards would
	 * land.
	 */
	public void renderSlotHighlight(
		GameCanvas canvas, 
		DrawRect rect);

	/*
	 * Renders arrow the indicates the suggestion for next move.
	 */
	public void renderHintArrow(
		GameCanvas canvas, 
		DrawPos from, 
		DrawPos to);

	/*
	 * Renders different shapes depending on the phase.
	 */
	public void renderCheerStar(
		GameCanvas canvas, 
		DrawPos pos, 
		int starActualTime, 
		int starTotalTime, 
		int phase);

	/*
	 * Renders outline around the dirty rectangle area
	 */
	public void renderDirtyRects(
		GameCanvas canvas, 
		DrawRect rect);
	
	/*
	 * Updates the image associated with the layout
	 */
	public void updateLayoutManager(
		LayoutManager layoutManager);
}
