/*
 * Routes each render request from the game engine to a dedicated Android renderer, casting the
 * engine's GameCanvas to AndroidGameCanvas on the way. It observes the LayoutManager: the
 * sub-renderers stay null until the first notification from the current manager, which creates all
 * of them. Later notifications rebuild only the card and slot renderers, so a new card type or
 * style takes effect. Render calls therefore need that first notification to have happened.
 */
package com.britevo.solitairechampion.graphics.android;

import android.content.Context;
import android.graphics.Canvas;

import com.britevo.solitairechampion.gameengine.LayoutManager;
import com.britevo.solitairechampion.graphics.DrawPos;
import com.britevo.solitairechampion.graphics.DrawRect;
import com.britevo.solitairechampion.graphics.GameCanvas;
import com.britevo.solitairechampion.graphics.Renderer;
import com.britevo.solitairechampion.model.PhysicalCard;
import com.britevo.solitairechampion.model.PhysicalSlot;

import java.util.Observable;
import java.util.Observer;

public class ObjectsRenderer implements Renderer, Observer {
	private Context m_context;

	private CardRenderer m_cardRenderer;
	private SlotRenderer m_slotRenderer;
	private SlotHighlightRenderer m_slotHightlightRenderer;
	private DirtyRectRenderer m_dirtyRectRenderer;
	private HintArrowRenderer m_hintArrowRenderer;  
	private CheerStarRenderer m_starRenderer;

	/**
	 * Set by the first refresh. It decides whether a notification builds every renderer or only
	 * the card and slot ones.
	 */
	private boolean m_initialized = false;

	private LayoutManager m_layoutManager;

	public ObjectsRenderer(Context context, LayoutManager layoutManager) {
		m_layoutManager = layoutManager;
		// This registration is what later drives refreshRenderers through update.
		m_layoutManager.addObserver(this);
		m_context = context;
	}

	private void createRenderers() {

		m_cardRenderer = new CardRenderer(m_context, m_layoutManager
				.getLayout().getCardType(), m_layoutManager.getLayout()
				.getCardStyle());
		m_slotRenderer = new SlotRenderer(m_context, m_layoutManager
				.getLayout().getCardType());
		m_slotHightlightRenderer = new SlotHighlightRenderer();
		m_hintArrowRenderer = new HintArrowRenderer();
		m_starRenderer = new CheerStarRenderer(m_context);
		m_dirtyRectRenderer = new DirtyRectRenderer();
		
	}

	private void refreshRenderers() {
		if (!m_initialized) {
			createRenderers();
			m_initialized = true;
		} else {
			// Only the renderers that take the card type or style are rebuilt; the highlight, hint
			// arrow, star and dirty-rect renderers are kept. System.gc() then asks the VM to
			// collect the replaced renderers.
			m_cardRenderer = new CardRenderer(m_context, m_layoutManager
					.getLayout().getCardType(), m_layoutManager.getCardStyle());
			m_slotRenderer = new SlotRenderer(m_context, m_layoutManager
					.getLayout().getCardType());
			System.gc();
		}
	}


	@Override
	public void renderCard(GameCanvas canvas, PhysicalCard card,
			DrawRect pos, double cardTilt, boolean isTurning,
			double turnProgress) {
		// The cast throws ClassCastException for any canvas that is not an AndroidGameCanvas, and
		// the same holds for every render method here.
		m_cardRenderer.render((AndroidGameCanvas) canvas, card, pos,
				cardTilt, isTurning, turnProgress);
	}

	@Override
	public void renderCardShadow(GameCanvas canvas, PhysicalCard card,
			DrawRect pos, double cardTilt, boolean isTurning,
			double turnProgress) {
		m_cardRenderer.renderShadow((AndroidGameCanvas) canvas, card, pos,
				cardTilt, isTurning, turnProgress);
	}

	
	@Override
	public void renderSlot(GameCanvas canvas, PhysicalSlot.SlotType slotType,
	        DrawRect pos) {
		m_slotRenderer.render((AndroidGameCanvas) canvas, slotType, pos);
	}

	@Override
	public void renderSlotHighlight(GameCanvas canvas, DrawRect rect) {
		m_slotHightlightRenderer.render((AndroidGameCanvas) canvas, rect);
	}

	@Override
	public void update(Observable observable, Object arg1) {
		// Notifications from any other Observable are ignored. This includes a manager replaced
		// through updateLayoutManager that still has this observer registered.
		if (m_layoutManager == observable) {
			refreshRenderers();
		}
	}

	@Override
	public void renderHintArrow(GameCanvas canvas, DrawPos start, DrawPos end) {
		m_hintArrowRenderer.render((AndroidGameCanvas) canvas, start, end);
	}

	@Override
	public void renderCheerStar(GameCanvas canvas, DrawPos center,
	        int starActualTime, int starTotalTime, int cheerTimer) {
		m_starRenderer.render((AndroidGameCanvas) canvas, center, starActualTime, starTotalTime, cheerTimer);
	}

	@Override
	public void renderDirtyRects(GameCanvas canvas, DrawRect updateRect) {
		// The dirty-rect renderer works on the raw Android Canvas rather than on the wrapper.
		Canvas canv = ((AndroidGameCanvas)canvas).getCanvas();
		m_dirtyRectRenderer.render(canv, updateRect);
	}

	@Override
	public void updateLayoutManager(LayoutManager layoutManager) {
		// Renderers are not rebuilt here; they change on the next notification from the new
		// manager.
		m_layoutManager = layoutManager;
		m_layoutManager.addObserver(this);
	}
}
