/*
 * Draws a frame and then advances the model for the next one. render draws slots, picked-up cards,
 * hint arrows and animations in that order, so later layers appear on top. The drawing goes onto
 * the target canvas itself, or onto a separate staging canvas when DRAW_DIRTY_RECTS is set, under
 * the model's vertical offset. After drawing, it keeps the model marked dirty while animations run
 * or the model is unsettled. It then resets the dirty map and lets the animation engine and the
 * model update, so the next frame shows their new state.
 */
package com.britevo.solitairechampion.graphics;

import com.britevo.solitairechampion.model.AbstractPhysicalModel;
import com.britevo.solitairechampion.model.Card;
import com.britevo.solitairechampion.model.PhysicalSlot;

/*
 * RenderingEngine class has knowledge of everything that needs to be drawn. It
 * gets information from Physical Layer.
 */
public class RenderingEngine implements Renderable {
	private GameCanvas m_stagingCanvas;
	/**
	 * When true, frames are drawn off-screen, copied to the target, and the dirty area is outlined
	 * on top.
	 */
	private boolean DRAW_DIRTY_RECTS = false;
	private DrawRect m_tempDirtyRects = new DrawRect();
	private Renderer m_renderer;
	private AbstractPhysicalModel m_physicalModel;
	private AnimationEngine m_animationEngine;

	public RenderingEngine(
		Renderer renderer, 
		AbstractPhysicalModel physicalModel, 
		AnimationEngine animationEngine) {
		m_renderer = renderer;
		m_physicalModel = physicalModel;
		m_animationEngine = animationEngine;
	}

	@Override
	public void render(GameCanvas canvas) {
		if (DRAW_DIRTY_RECTS) {
			// Recreates the staging canvas when there is none or its size differs from the target,
			// passing the old one as a model.
			if (m_stagingCanvas == null 
					|| m_stagingCanvas.getWidth() != canvas.getWidth() 
					|| m_stagingCanvas.getHeight() != canvas.getHeight()) {
				m_stagingCanvas = canvas.createStagingCanvas(m_stagingCanvas);
			}
		} else {
			m_stagingCanvas = canvas;
		}

		// save and restore keep the offset set below from carrying over into the next frame.
		m_stagingCanvas.save();
		{
			m_stagingCanvas.setOffset(m_physicalModel.offset());
			drawStaticCards(m_stagingCanvas);
			drawPickedUpCards(m_stagingCanvas);
			drawHintArrow(m_stagingCanvas);
			drawAnimations(m_stagingCanvas);
			if (DRAW_DIRTY_RECTS) {
				m_stagingCanvas.copyTo(canvas);
				drawDirtyRects(canvas);
			}
		}
		m_stagingCanvas.restore();

		// Keeps the frame dirty while anything is still moving, so redrawing continues until it
		// settles.
		if (!m_animationEngine.isEmpty() || !m_physicalModel.isStabilized()) {
			m_physicalModel.markDirty();
		}
		// The reset comes before the animation engine update, so the map holds only the areas
		// marked for the next frame.
		m_physicalModel.dirtyRects().reset();
		m_animationEngine.update(m_physicalModel.dirtyRects());
		m_physicalModel.update();
	}

	@Override
	public DrawRect dirtyRect() {
		DirtMap dirtyRects = m_physicalModel.dirtyRects();
		// Returns one reused rectangle that the next call overwrites. It is shifted down by the
		// model offset, so with offset 40 a dirty top of 100 becomes 140.
		m_tempDirtyRects.set(dirtyRects.getDirtyRect());
		m_tempDirtyRects.moveBy(0, m_physicalModel.offset());
		return m_tempDirtyRects;
	}

	/*
	 * Draw all slots. Draw all cards. Unimportant parts are handled in the same
	 * way as the important ones. Some unneeded drawing is done.
	 */
	private void drawStaticCards(GameCanvas canvas) {
		for (PhysicalSlot slot : m_physicalModel.getSlots()) {
			slot.render(canvas, m_renderer);
		}
	}

	/*
	 * Draw all cards that are picked up from their pick up point. Draws shadows
	 * and then the cards themselves.
	 */
	private void drawPickedUpCards(GameCanvas canvas) {
		// Within each slot, shadows are drawn before cards so that a slot's own cards cover its
		// shadows.
		for (PhysicalSlot slot : m_physicalModel.getSlots()) {
			for (Card card : slot.getSlot().getCards()) {
				if (card.physicalCard().isPickedUp()) {
					card.physicalCard().renderShadow(canvas, m_renderer);
				}
			}
			for (Card card : slot.getSlot().getCards()) {
				// This tests a separate condition from the shadow pass, so a card can be drawn
				// above the table without a shadow.
				if (card.physicalCard().isAboveTable()) {
					card.physicalCard().render(canvas, m_renderer);
				}
			}
		}
	}

	private void drawHintArrow(GameCanvas canvas) {
		DrawPos from = m_physicalModel.getHintFrom();
		DrawPos to = m_physicalModel.getHintTo();
		// Each arrow is drawn only when both of its endpoints are set.
		if (from != null && to != null) {
			m_renderer.renderHintArrow(canvas, from, to);
		}
		from = m_physicalModel.getSecondaryHintFrom();
		to = m_physicalModel.getSecondaryHintTo();
		if (from != null && to != null) {
			m_renderer.renderHintArrow(canvas, from, to);
		}
	}

	private void drawAnimations(GameCanvas canvas) {
		m_animationEngine.render(canvas, m_renderer);
	}

	private void drawDirtyRects(GameCanvas canvas) {
		DrawRect rect = m_physicalModel.dirtyRects().getDirtyRect();
		m_renderer.renderDirtyRects(canvas, rect);
	}

	@Override
	public boolean fullScreenUpdate() {
		return m_physicalModel.dirtyRects().isFullScreen();
	}
}
