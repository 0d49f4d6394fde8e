/*
 * Builds a GameEngine from Klondike's layout and strategy, or from the ones given, with its
 * renderer, sound player and user interface replaced by proxies, and an InputManager that feeds
 * the engine's user actions handler. Construction deals a game and sends one 480 by 800 size
 * change, with 4.0 as the third argument, to the layout and then the engine. Tests load boards
 * written in a short card notation, tap and drag through the InputManager, and render until
 * nothing moves. They then read slots back in the same notation and check uiCalls and renderCalls.
 */
package com.britevo.solitairechampion.gameengine;

import com.britevo.solitairechampion.definitions.KlondikeGameDefinition;
import com.britevo.solitairechampion.graphics.CardPictures;
import com.britevo.solitairechampion.graphics.GameCanvas;
import com.britevo.solitairechampion.graphics.Renderer;
import com.britevo.solitairechampion.model.Card;
import com.britevo.solitairechampion.model.LogicalModel;
import com.britevo.solitairechampion.model.PhysicalCard;
import com.britevo.solitairechampion.model.PhysicalModel;
import com.britevo.solitairechampion.model.PhysicalSlot;
import com.britevo.solitairechampion.model.Slot;
import com.britevo.solitairechampion.music.SoundPlayer;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * A GameEngine joined up as GameActivity joins it, with recording stand-ins for the screen; the UI's
 * calls are kept as "name arg...".
 */
public class EngineHarness {
	/**
	 * Slot names in the order in which load creates them and board prints them.
	 */
	static final String[] SLOTS = {"pile1", "pile2", "pile3", "pile4", "pile5", "pile6", "pile7",
			"foundation1", "foundation2", "foundation3", "foundation4", "closed_reserve", "reserve"};
	private static final KlondikeGameDefinition KLONDIKE = new KlondikeGameDefinition();
	public final List<String> uiCalls = new ArrayList<>();
	final List<String> renderCalls = new ArrayList<>();
	final LayoutManager layoutManager;
	public final GameEngine engine;
	final InputManager input;
	private final GameProgress.Settings settings;
	protected final String[] slots;
	/** Like the app's simplified interface, answer the auto-complete offer at once. */
	public boolean autoCompleteAtOnce;
	private final List<ViewSizeChangedListener> sizeListeners = new ArrayList<>();

	@SuppressWarnings("unchecked")
	static <T> T recorder(Class<T> type, List<String> calls) {
		// Each proxy answers by return type so the engine gets usable values: isTapAndHoldEnabled
		// gives true, other booleans give false, int gives 0, card style gives LOGO_GREEN and
		// everything else gives null. With a list, each method name is appended to it; with null,
		// calls go unrecorded.
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
			if (calls != null) {
				calls.add(method.getName());
			}
			Class<?> r = method.getReturnType();
			return r == boolean.class ? method.getName().equals("isTapAndHoldEnabled")
					: r == int.class ? 0 : r == CardPictures.CardsStyle.class ? CardPictures.CardsStyle.LOGO_GREEN : null;
		});
	}

	EngineHarness() {
		this(KLONDIKE.createLayoutManager(), KLONDIKE.createStrategy(), KLONDIKE.getProgressSettings(), SLOTS);
	}

	public EngineHarness(LayoutManager layoutManager, GameStrategy strategy, GameProgress.Settings settings, String... slots) {
		Card.initialize();
		this.layoutManager = layoutManager;
		this.settings = settings;
		this.slots = slots;
		engine = new GameEngine(layoutManager, strategy, recorder(Renderer.class, renderCalls),
				recorder(SoundPlayer.class, null), userInterface(), settings, RewardGrantStrategy.create("christmassolitaire"));
		// The layout listener comes first, so buildLayout runs before the engine hears the new
		// size.
		sizeListeners.add((w, h, s) -> layoutManager.buildLayout(w, h, s));
		sizeListeners.add(engine.getSizeChangedListener());
		input = new InputManager(layoutManager);
		input.addActionsListener(engine.getUserActionsHandler());
		engine.preStartGame();
		engine.startGame();
		for (ViewSizeChangedListener listener : sizeListeners) {
			listener.onViewSizeChanged(480, 800, 4.0);
		}
	}

	private UserInterface userInterface() {
		UserInterface answers = recorder(UserInterface.class, null);
		// Logs each call as its name followed by its arguments separated by spaces; a call with no
		// arguments, such as showHintUnavailable, is logged as the bare name. The answer then
		// comes from the inner, non-recording proxy.
		return (UserInterface) Proxy.newProxyInstance(UserInterface.class.getClassLoader(), new Class<?>[]{UserInterface.class}, (proxy, method, args) -> {
			StringBuilder call = new StringBuilder(method.getName());
			for (Object arg : args == null ? new Object[0] : args) {
				call.append(' ').append(arg);
			}
			uiCalls.add(call.toString());
			Object result = method.invoke(answers, args);
			// With autoCompleteAtOnce set, the offer is accepted inside the dialog call itself,
			// after the call has been logged.
			if (autoCompleteAtOnce && method.getName().equals("showAutoCompleteDialog")) {
				engine.autoComplete();
			}
			return result;
		});
	}

	public PhysicalModel physical() {
		return (PhysicalModel) engine.getModel();
	}

	public Slot slot(String name) {
		for (PhysicalSlot slot : physical().getSlots()) {
			if (slot.getSlot().name().equals(name)) {
				return slot.getSlot();
			}
		}
		return null;
	}

	/** "QH" is the queen of hearts face up, "-QH" face down; "T" is ten. */
	static Card card(String s) {
		boolean down = s.startsWith("-");
		String c = down ? s.substring(1) : s;
		// A character's position in "23456789TJQKA" picks the rank, so this string must follow
		// Rank's declaration order; 'T' sits at 8, giving values()[8]. A letter missing from the
		// string gives -1 and throws.
		Card.Rank rank = Card.Rank.values()["23456789TJQKA".indexOf(c.charAt(0))];
		Card.Suit suit = Card.Suit.values()["SHDC".indexOf(c.charAt(1))];
		return down ? Card.createCovered(suit, rank) : Card.create(suit, rank);
	}

	/** Loads a saved game holding the given slots ("pile1", "QH KS", ...) and the given progress. */
	public void load(GameProgressTracker progress, String... slotsAndCards) throws Exception {
		LogicalModel model = new LogicalModel();
		for (String name : slots) {
			model.addSlot(name);
		}
		// Names and card lists alternate: for ("pile1", "KH -QS"), KH and then a face-down QS are
		// added to pile1, after every harness slot has been created, including empty ones.
		for (int i = 0; i < slotsAndCards.length; i += 2) {
			for (String c : slotsAndCards[i + 1].split(" ")) {
				model.addCard(card(c), slotsAndCards[i]);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		model.save(out);
		// The progress object is serialized after the model in the same stream, and loadGame
		// receives both as one byte array.
		new ObjectOutputStream(out).writeObject(progress);
		engine.loadGame(out.toByteArray());
	}

	/** Loads a saved game holding the given slots and a fresh progress. */
	public void load(String... slotsAndCards) throws Exception {
		load(newProgress(), slotsAndCards);
	}

	GameProgressTracker newProgress() {
		return new GameProgressTracker(settings);
	}

	public String describe(String name) {
		StringBuilder sb = new StringBuilder();
		for (Card c : slot(name).getCards()) {
			// Writes each card in the notation card reads, so the output of describe can be loaded
			// again.
			sb.append(sb.length() > 0 ? " " : "").append(c.isFaceUp() ? "" : "-")
					.append("23456789TJQKA".charAt(c.rank().ordinal())).append("SHDC".charAt(c.suit().ordinal()));
		}
		return sb.toString();
	}

	public String board() {
		StringBuilder sb = new StringBuilder();
		for (String name : slots) {
			sb.append(name).append(": ").append(describe(name)).append('\n');
		}
		return sb.toString();
	}

	int[] center(Card card) {
		PhysicalCard pc = card.physicalCard();
		return new int[]{pc.x() + pc.width() / 2, pc.y() + pc.height() / 2};
	}

	public int[] center(String slotName) {
		Slot slot = slot(slotName);
		// An empty slot gives the middle of its rectangle; otherwise the point is the middle of
		// its last card.
		return slot.isEmpty() ? new int[]{slot.physicalSlot().rect().centerX(),
				slot.physicalSlot().rect().top() + slot.physicalSlot().rect().height() / 2} : center(slot.getLastCard());
	}

	public void tap(int[] p) throws InterruptedException {
		input.onDown(p[0], p[1]);
		input.onUp(p[0], p[1]);
	}

	public void drag(int[] from, int[] to) {
		input.onDown(from[0], from[1]);
		input.onMove(from[0] + 30, from[1] + 30);
		input.onMove(to[0], to[1]);
		input.onUp(to[0], to[1]);
	}

	void render() {
		// The canvas proxy records nothing; the renderer's own calls go to renderCalls.
		engine.getRenderer().render(recorder(GameCanvas.class, null));
	}

	/** Draws frames until no card is lifted, turning or flying any more. */
	public void settle() throws InterruptedException {
		// Renders at most 200 frames about 10 ms apart. It returns as soon as no card in any slot
		// is above the table; otherwise it stops at the limit without failing.
		for (int frame = 0; frame < 200; frame++) {
			render();
			boolean moving = false;
			for (String name : slots) {
				for (Card c : slot(name).getCards()) {
					moving |= c.physicalCard().isAboveTable();
				}
			}
			if (!moving) {
				return;
			}
			Thread.sleep(10);
		}
	}
}
