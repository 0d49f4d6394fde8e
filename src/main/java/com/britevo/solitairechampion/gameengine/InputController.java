package com.britevo.solitairechampion.gameengine;

import com.britevo.solitairechampion.graphics.DrawPos;
import com.britevo.solitairechampion.graphics.DrawVector;
import com.britevo.solitairechampion.model.AbstractLogicalModel;
import com.britevo.solitairechampion.model.AbstractPhysicalModel;
import com.britevo.solitairechampion.model.Card;
import com.britevo.solitairechampion.model.PhysicalCard;
import com.britevo.solitairechampion.model.PhysicalObject;
import com.britevo.solitairechampion.model.PhysicalSlot;
import com.britevo.solitairechampion.music.SoundPlayer;

/**
 * User input responsiveness depends on the UI state. There are distinct modes:
 *   - regular (default mode) 
 *   - drag mode (following user's touch with drawn cards)
 *   - carousel mode
 *   - hint mode
 *   - scroll mode
 * 
 * Carousel mode vs regular mode. In carousel mode you can preview a sequence of cards before 
 * dropping a card on the target slot. This is handy when working with a small screen size.
 * This slightly overlaps with regular mode, in particular simple "click to a slot" action performs the
 * same. On the other hand, carousel mode is handy when you are not sure what card you are about
 * to drop. Note, the preview sequence will start from exact card you long-click on - the same 
 * way as we start to drag the cards when our finger touches the cards.
 */
public class InputController implements UserActionsHandler
{
	public enum Controller
	{
		DEFAULT,       // Default controller, see controllers for more details
		DRAG,          // Dragging cards
		HINT,          // Hint is displayed
		CAROUSEL,      // Card Carousel is on
		SCROLL         // Scrolling by touch move is active
	}
	
	public interface HintDismissedListener
	{
		public void onHintDismissed();
	}
	
	// Owner objects
	private HintDismissedListener m_hintDismissedListener;
	private int m_droppedDrags = 0;
	private AbstractLogicalModel m_logicalModel;
	private AbstractPhysicalModel m_physicalModel;
	private LayoutManager m_layoutManager;
	private GameStrategy m_gameStrategy;
	private UserInterface m_userInterface;
	private SoundPlayer m_soundPlayer;
	
	// Sub-controllers
	private DragController m_dragController;
	private CarouselController m_carouselleController;
	
	// Different modes of input processing: encapsulate one controller
	// to simplify onXXX() handlers. Basically, we have default controller that handles
	// clicks on slots, clicks on cards, drags on cards and switches over foreign controllers
	private UserActionsHandler m_defaultActionsHandler;
	private UserActionsHandler m_dragActionsHandler;
	private UserActionsHandler m_hintDisplayedActionsHandler;
	private UserActionsHandler m_carouselActionsHandler;
	private UserActionsHandler m_scrollActionsHandler;
	private UserActionsHandler m_activeActionsHandler;
	
	public InputController(
			AbstractLogicalModel logicalModel, 
			AbstractPhysicalModel physicalModel,
			LayoutManager layoutManager,
			GameStrategy gameStrategy,
			UserInterface userInterface,
			SoundPlayer soundPlayer)
	{
		m_logicalModel = logicalModel;
		m_physicalModel = physicalModel;
		m_layoutManager = layoutManager;
		m_gameStrategy = gameStrategy;
		m_userInterface = userInterface;
		m_soundPlayer = soundPlayer;
		m_dragController = new DragController(m_physicalModel, m_logicalModel, m_layoutManager, m_gameStrategy);
		m_carouselleController = new CarouselController(m_physicalModel, m_logicalModel, m_layoutManager);

		m_defaultActionsHandler = createDefaultActionsHandler();
		m_dragActionsHandler = createDragActionsHandler();
		m_hintDisplayedActionsHandler = createHintActionsHandler();
		m_carouselActionsHandler = createCarouselActionsHandler();
		m_scrollActionsHandler = createScrollActionsHandler();
		m_activeActionsHandler = m_defaultActionsHandler;
	}
	
	public void setHintDismissedListener(HintDismissedListener hintDismissedListener)
	{
		m_hintDismissedListener = hintDismissedListener;
	}
	
	// Utility method to get card at certain coordinates.
	private Card getCardAt(int x, int y, int tolerancy)
	{
		PhysicalCard physicalCard = m_physicalModel.getCardAt(x, y, tolerancy);
		return physicalCard != null ? physicalCard.getCard() : null;
	}
	
	// ============== Controller factory methods =============================================
	// Some LOCs here and there, but this brings the benefit that every controller has its own
	// sub-code namespace, which hugely simplifies the maintenance
	
	private UserActionsHandler createDefaultActionsHandler()
	{
		return new UserActionsHandler()
		{		
			// Called on action start
			@Override
			public boolean onDragStart(int x, int y)
			{
				// Check if we are to drag a card; on drag success we need to swith over
				// DRAG controller to make sure that further onDrag() events are delegated
				// to the drag controller instead of this one.
				boolean dragStarted = m_dragActionsHandler.onDragStart(x, y);
				if (dragStarted)
				{
					switchController(Controller.DRAG);
				}
				else if (m_userInterface.isScrollingEnabled())
				{
					switchController(Controller.SCROLL);
				}
				
				// Hide the action bar once the user starts dragging or scrolling
				m_userInterface.hideActionbar();
				return dragStarted;
			}

			
			@Override
			public void onDrag(int x, int y)
			{
				// Drags are handled by the controller switched to in onDragStart(),
				// so nothing is really needed here
			}

			@Override
			public void onClick(int x, int y)
			{
				// Check whether we have to make a move (click on the card) or
				// put a card to the target slot (click on the slot).
				int touchTolerancy = m_layoutManager.getLayout().getTouchTolerancy();
				PhysicalObject physicalObject = m_physicalModel.getNearestObject(x, y, touchTolerancy);
				if (physicalObject instanceof PhysicalSlot)
				{
					PhysicalSlot physicalSlot = (PhysicalSlot) physicalObject;
					m_gameStrategy.click(physicalSlot.getSlot());
				}
				else if (physicalObject instanceof PhysicalCard)
				{
					PhysicalCard physicalCard = (PhysicalCard) physicalObject;
					onCardClick(physicalCard.getCard(), x, y);
				}
			}

			private boolean onCardClick(Card card, int x, int y)
			{
				boolean clickDone = false;
				if (!card.physicalCard().isAboveTable())
				{
					PhysicalObject physicalObject = m_physicalModel.getNearestObject(x, y, 0);
					// The second argument is true only when this card is the exact object under
					// the point with zero tolerance, not just the nearest one within touch
					// tolerance. Cards above the table are ignored here.
					clickDone = m_gameStrategy.click(card, card.physicalCard().equals(physicalObject));
				}
				return clickDone;
			}


			@Override
			public void onDrop()
			{
			}


			@Override
			public void onLongClick(int x, int y)
			{
				// Tap-and-hold means we should activate the carousel.
				// This is not bound to simple click in order to prevent accidental activation
				// of the (sometimes not needed) control
				Card card = getCardAt(x, y, 0);
				if (card != null && m_userInterface.isTapAndHoldEnabled())
				{
					switchController(Controller.CAROUSEL);
					// The same long click is forwarded so the carousel handler performs the
					// pick-up.
					m_activeActionsHandler.onLongClick(x, y);
				}
			}
		};
	}
	
	private UserActionsHandler createDragActionsHandler()
	{
		return new UserActionsHandler()
		{
			@Override
			public boolean onDragStart(int x, int y)
			{
				Card card = getCardAt(x, y, m_layoutManager.getLayout().getTouchTolerancy());

				// Drag the card to the GRIP point. Do it only if the dragged card
				// is suggested by the game strategy.
				boolean dragResult = false;
				if (card != null)
				{
					card = m_gameStrategy.suggestCardToDrag(card);
					if (card != null)
					{
						m_dragController.pickupCard(card, new DrawPos(x, y));
						dragResult = true;
					}
				}
				return dragResult;
			}

			@Override
			public void onDrag(int x, int y)
			{
				m_dragController.onDrag(x, y);
			}

			@Override
			public void onClick(int x, int y)
			{
				// Shouldn't happen - so nothing to do
			}

			@Override
			public void onDrop()
			{
				// Whatever the drop result is, return to the default controller afterwards
				if (!m_dragController.onDrop())
				{
					// Sound 
					m_soundPlayer.playCardDrop();
					
					// This counts consecutive failed drops. The hint fires only on exactly the
					// second one; later failures don't repeat it until a successful drop or a
					// carousel pick-up resets the counter.
					m_droppedDrags++;
					
					// Hint the user that he can use tap-and-hold to activate the Carousel
					if (m_droppedDrags == 2)
					{
						m_userInterface.showCarouselHint();						
					}
				}
				else // Successful drop - reset the drops counter
				{
					m_droppedDrags = 0;
				}
				// Every drop ends drag mode, whether the cards landed or not.
				switchController(Controller.DEFAULT);
			}

			@Override
			public void onLongClick(int x, int y)
			{
				// Nothing to do while dragging
			}
		};
	}
	
	private void cancelHint()
	{
		if (m_hintDismissedListener != null)
		{
			m_hintDismissedListener.onHintDismissed();
		}
	}
	
	/**
	 * When a hint is displayed, any user action dismisses it and returns to the default
	 * controller. Drag starts, clicks and long clicks are then passed on to the default
	 * controller.
	 */
	private UserActionsHandler createHintActionsHandler()
	{
		return new UserActionsHandler()
		{
			@Override
			public boolean onDragStart(int x, int y)
			{	
				// Dismiss the hint to allow user perform an own action
				cancelHint();
				// Switch before forwarding: m_activeActionsHandler then refers to the default
				// handler, so the event is handled as if no hint were shown.
				switchController(Controller.DEFAULT);
				
				return m_activeActionsHandler.onDragStart(x, y);
			}

			@Override
			public void onDrag(int x, int y)
			{
				// Not a valid state for hint displaying
				switchController(Controller.DEFAULT);
			}


			@Override
			public void onClick(int x, int y)
			{
				// Dismiss the hint and pass the click to the default controller
				cancelHint();
				switchController(Controller.DEFAULT);
				m_activeActionsHandler.onClick(x, y);				
			}

			@Override
			public void onDrop()
			{
				// Not a valid state for hint displaying
				switchController(Controller.DEFAULT);
			}

			@Override
			public void onLongClick(int x, int y)
			{
				// Not a valid state for hint displaying
				cancelHint();
				switchController(Controller.DEFAULT);
				m_activeActionsHandler.onLongClick(x, y);
			}
		};
	}

	
	private UserActionsHandler createCarouselActionsHandler()
	{
		return new UserActionsHandler()
		{
			@Override
			public boolean onDragStart(int x, int y)
			{
				// Check if drag happened outside of the carousel area.
				// If so, return back to simple cards drag
				boolean dragEnabled = false;
				// Cards must already be picked up for startDragging to act on them. onLongClick
				// calls this method right after pickUp for that reason.
				if (m_carouselleController.isWithinBounds(x, y))
				{
					// Within the carousel bounds: drag the carousel
					dragEnabled |= true;
					m_carouselleController.startDragging(x, y);
				}
				else // Outside the carousel: drop the picked up cards and return back to simple controller
				{
					m_carouselleController.drop();
					switchController(Controller.DEFAULT);
					// After the switch this goes to the default handler, which may start a card
					// drag or a scroll at the same point.
					dragEnabled |= m_activeActionsHandler.onDragStart(x, y);				
				}
				return dragEnabled;
			}

			@Override
			public void onDrag(int x, int y)
			{
				if (m_carouselleController.isWithinBounds(x, y))
				{
					m_carouselleController.drag(x, y);
				}
				else
				{
					Card card = m_carouselleController.getCurrentCard();
					
					if (card != null)
					{
						// We have to keep the grip point within current cards' sequence
						DrawVector gripPoint = new DrawVector(card.physicalCard().pos(), m_carouselleController.getGripPoint());
						
						// Return back to the dragging cards
						m_carouselleController.drop();
						// DRAG is made active before onDrag is forwarded, so the pending move
						// reaches the drag controller rather than coming back here.
						switchController(Controller.DRAG);
						assert(card != null);
						m_dragController.pickupCard(card, new DrawPos(card.physicalCard().pos(), gripPoint));
						m_activeActionsHandler.onDrag(x, y);
					}
				}
			}

			@Override
			public void onClick(int x, int y)
			{
				// Click to outside of the carousel area terminates the carousel
				if (!m_carouselleController.isWithinBounds(x, y))
				{
					m_carouselleController.drop();
					switchController(Controller.DEFAULT);
					m_activeActionsHandler.onClick(x, y);
				}
				// Otherwise just don't react on clicks inside the carousel
			}

			@Override
			public void onDrop()
			{
				// Nothing to do
			}

			@Override
			public void onLongClick(int x, int y)
			{
				if (m_carouselleController.isPickedUp())
				{
					if (m_carouselleController.isWithinBounds(x, y))
					{
						// Being picked-up and pressed within bounds - means we do not need to do anything
					}
					else // The cards were picked up but now the click is done outside of the cards area.
					{
						// Restore to default state and continue, as if we had no picked up cards
						m_carouselleController.drop();
					
						// After dropping the old pick-up, a new sequence is tried at the new
						// point.
						if (!m_carouselleController.pickUp(x, y))
						{
							// There was no card picked, so return immediately
							switchController(Controller.DEFAULT);
						}
						else // Otherwise resend the current event as onDragStart
						{
							// This calls the carousel handler's own onDragStart, not the outer
							// one, so dragging starts only if the point lies within the new
							// carousel bounds.
							onDragStart(x, y);
							m_droppedDrags = 0;
						}
					}
				}
				else
				{
					// No cards picked up yet - try to pick up the cards at the pressed point
					if (m_carouselleController.pickUp(x, y))
					{
						// Same as above: a pick-up also resets the failed-drop counter, so the
						// carousel hint doesn't fire right after the carousel has been used.
						onDragStart(x, y); // Make a fake drag event to start the interactive mode
						m_droppedDrags = 0;
					}
					else // No card was picked up - return immediately
					{
						switchController(Controller.DEFAULT);
					}
				}
			}
		};
	}
	
	
	private UserActionsHandler createScrollActionsHandler()
	{
		return new UserActionsHandler()
		{
			// Last y seen during a scroll. Each onDrag applies only the change since the previous
			// event.
			private int previousY;
			
			@Override
			public boolean onDragStart(int x, int y)
			{
				// In the scroll mode we will first shift the coordinates to place
				// the drag point on the bottom cards
				if (m_dragActionsHandler.onDragStart(x, y - m_physicalModel.offset()))
				{
					// Reset the offset so that we don't have to scroll the view down
					// after dropping the cards on the bottom table area
					m_physicalModel.setOffset(0);
					m_physicalModel.markFullScreenDirty();
					switchController(Controller.DRAG);
				}
				else
				{
					previousY = y;
				}
				// This always returns true, so InputManager treats the gesture as a drag and
				// routes every later move here as onDrag.
				return true;
			}

			@Override
			public void onDrag(int x, int y)
			{
				// Compute the delta offset, add it to the existing offset
				// and make sure the offset is not greater than 0 (since we scroll up but not down)
				int yOffset = y - previousY;
				previousY = y;
				// Example: previousY 500, y 460 gives a delta of -40, so an offset of -100 becomes
				// -140. Any result above 0 is clamped to 0.
				yOffset = m_physicalModel.offset() + yOffset;
				m_physicalModel.setOffset(yOffset < 0 ? yOffset : 0);
				m_physicalModel.markFullScreenDirty();
			}

			@Override
			public void onClick(int x, int y)
			{
				// Return back to the default controller and let it process the click
				switchController(Controller.DEFAULT);
				m_activeActionsHandler.onClick(x, y);
			}

			@Override
			public void onDrop()
			{
				// Nothing to do at the end of scrolling
			}

			@Override
			public void onLongClick(int x, int y)
			{
				switchController(Controller.DEFAULT);
				m_activeActionsHandler.onLongClick(x, y);
			}
		};
	}
	
	
	// =========== Controller delegate methods ===============================================
	
	@Override
	public boolean onDragStart(int x, int y)
	{
		return m_activeActionsHandler.onDragStart(x, y);
	}


	@Override
	public void onDrag(int x, int y)
	{
		m_activeActionsHandler.onDrag(x, y);
	}


	@Override
	public void onClick(int x, int y)
	{
		m_activeActionsHandler.onClick(x, y);
	}


	@Override
	public void onLongClick(int x, int y)
	{
		m_activeActionsHandler.onLongClick(x, y);
	}

	@Override
	public void onDrop()
	{
		m_activeActionsHandler.onDrop();
	}
	
	// Undo is possible where no cards are dragged
	public boolean canUndo()
	{
		return !m_dragController.isDragging();
	}
	
	/**
	 * Every Controller value has a case, so the active handler is always one of the five created
	 * in the constructor.
	 */
	public void switchController(Controller controller)
	{
		switch (controller)
		{
		case DEFAULT:
			m_activeActionsHandler = m_defaultActionsHandler;
			break;
		case DRAG:
			m_activeActionsHandler = m_dragActionsHandler;
			break;
		case HINT:
			m_activeActionsHandler = m_hintDisplayedActionsHandler;
			break;
		case CAROUSEL:
			m_activeActionsHandler = m_carouselActionsHandler;
			break;
		case SCROLL:
			m_activeActionsHandler = m_scrollActionsHandler;
			break;
		}
	}
	
	public Controller activeController() 
	{
		return m_activeActionsHandler == m_defaultActionsHandler ? Controller.DEFAULT :
				m_activeActionsHandler == m_dragActionsHandler ? Controller.DRAG : 
				m_activeActionsHandler == m_hintDisplayedActionsHandler ? Controller.HINT : 
				m_activeActionsHandler == m_carouselActionsHandler ? Controller.CAROUSEL :
				m_activeActionsHandler == m_scrollActionsHandler ? Controller.SCROLL : Controller.DEFAULT;
	}
}
