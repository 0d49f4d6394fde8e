package com.britevo.solitairechampion.gameengine;

import com.britevo.solitairechampion.graphics.DrawPos;

/**
 * Translates raw pointer events into clicks, long clicks and drags.
 * The long click timer is needed for the carousel control.
 */
public class InputManager implements UserEventsListener
{
	/**
	 * Milliseconds until onTimer reports a long click.
	 */
	public static final int LONG_CLICK_DELAY = 1000;
	
	private UserActionsHandler m_handler;
	private DrawPos m_pressPoint;
	private boolean m_isDragging = false;
	private boolean m_isLongPressed = false;
	private LayoutManager m_layoutManager;
	
	public InputManager(LayoutManager layout)
	{
		m_layoutManager = layout;
	}
	
	/**
	 * Only one handler is kept; a second call replaces the first.
	 */
	public void addActionsListener(UserActionsHandler handler)
	{
		m_handler = handler;
	}
	
	@Override
	public int onDown(int x, int y)
	{
		// Activate a new long-click timer by returning LONG_CLICK_DELAY (in milliseconds)
		// Although this method might be called twice, thus overwriting the click point,
		// this shouldn't have any effects on UI: simlar to onMove() which can be many times
		// invoked between the timer events
		m_pressPoint = new DrawPos(x, y);
		m_isLongPressed = false;
		return LONG_CLICK_DELAY;		 		
	}
	
	@Override
	public int onUp(int x, int y)
	{
		// A drag is in progress - finish it with a drop
		if (m_isDragging)
		{
			m_isDragging = false;
			assert(m_handler != null);
			m_handler.onDrop();
		}
		// No drag was started, so it was either a click or a short drag
		else if (m_pressPoint != null)
		{
			// On mobile device there is a chance that some tiny moves will be reported
			// that should be considered a click, not a move; on the other hand, when we 
			// implement a long click we actually don't want to send the onClick() because
			// the long click event is already sent. So we have yet another variable (sad)
			int clickTolerancy = m_layoutManager.getLayout().getClickTolerancy();
			// Squared distances avoid a square root. With a tolerance of 10, a move whose squared
			// distance is up to 100 still counts as a click.
			if (m_pressPoint.getSquaredDistanceTo(x, y) <= (clickTolerancy * clickTolerancy))
			{
				assert(m_handler != null);
				if (!m_isLongPressed) // Otherwise we sent the onLongClick already
				{
					m_handler.onClick(m_pressPoint.left(), m_pressPoint.top());
				}
			} 
			else if (m_handler.onDragStart(m_pressPoint.left(), m_pressPoint.top()))
			{
				// A drag was started without any move events in between, so move it to the release
				// point and drop it right away
				m_handler.onDrag(x, y);
				m_handler.onDrop();
			}
		}
		
		m_pressPoint = null;
		return 0;
	}
	
	@Override
	public int onMove(int x, int y)
	{
		// If we are dragging, process this event immediately
		if (m_isDragging)
		{
			assert(m_handler != null);
			m_handler.onDrag(x, y);
		}
		// Otherwise, check whether the pointer has been moved beyond
		// the click tolerancy. If so, it is a move event,
		// so we need to start a drag action
		else if (m_pressPoint != null)
		{
			int clickTolerancy = m_layoutManager.getLayout().getClickTolerancy();
			if (m_pressPoint.getSquaredDistanceTo(x, y) > (clickTolerancy * clickTolerancy))
			{
				assert(m_handler != null);
				// The drag starts at the original press point, so the object under the first touch
				// is picked. If it returns false, every later move beyond the tolerance tries
				// again.
				if ((m_isDragging = m_handler.onDragStart(m_pressPoint.left(), m_pressPoint.top())))
				{
					m_handler.onDrag(x, y);
				}
			}
		}
		return 0;
	}

	@Override
	public void onTimer()
	{
		// After onUp clears m_pressPoint, or once a drag has started, a late timer event is
		// ignored.
		if (m_pressPoint != null && !m_isDragging)
		{
			// Set before the callback so onUp can suppress the click that would otherwise follow.
			m_isLongPressed = true;
			m_handler.onLongClick(m_pressPoint.left(), m_pressPoint.top());
		}		
	}
}
