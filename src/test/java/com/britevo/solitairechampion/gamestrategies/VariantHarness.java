package com.britevo.solitairechampion.gamestrategies;

import com.britevo.solitairechampion.gameengine.GameEngine;
import com.britevo.solitairechampion.gameengine.GameProgress;
import com.britevo.solitairechampion.gameengine.GameProgressTracker;
import com.britevo.solitairechampion.gameengine.GameStrategy;
import com.britevo.solitairechampion.gameengine.InputManager;
import com.britevo.solitairechampion.gameengine.LayoutManager;
import com.britevo.solitairechampion.gameengine.RewardGrantStrategy;
import com.britevo.solitairechampion.gameengine.UserInterface;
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
 * A variant's strategy and layout manager run through GameEngine, joined as GameActivity joins
 * Klondike, with recording stand-ins for the screen; the UI's calls are kept as "name arg...".
 */
class VariantHarness {
	final List<String> uiCalls = new ArrayList<>();
	final LayoutManager layoutManager;
	final GameEngine engine;
	final InputManager input;
	final String[] slots;
	/** As the simplified UI does: the auto-complete "dialog" completes the game at once. */
	boolean completeAtOnce;

	@SuppressWarnings("unchecked")
	<T> T recorder(Class<T> type, List<String> calls) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
			if (calls != null) {
				StringBuilder call = new StringBuilder(method.getName());
				for (Object arg : args == null ? new Object[0] : args) {
					call.append(' ').append(arg);
				}
				calls.add(call.toString());
			}
			if (method.getName().equals("showAutoCompleteDialog") && completeAtOnce) {
				engine.autoComplete();
			}
			Class<?> r = method.getReturnType();
			return r == boolean.class ? false : r == int.class ? 0
					: r == CardPictures.CardsStyle.class ? CardPictures.CardsStyle.LOGO_GREEN : null;
		});
	}

	VariantHarness(LayoutManager layoutManager, GameStrategy strategy, String... slots) {
		Card.initialize();
		this.layoutManager = layoutManager;
		this.slots = slots;
		GameProgress.Settings settings = new GameProgress.Settings();
		settings.INITIAL_RESHUFFLES = 3;
		engine = new GameEngine(layoutManager, strategy, recorder(Renderer.class, null), recorder(SoundPlayer.class, null),
				recorder(UserInterface.class, uiCalls), settings, RewardGrantStrategy.create("christmassolitaire"));
		input = new InputManager(layoutManager);
		input.addActionsListener(engine.getUserActionsHandler());
		engine.preStartGame();
		engine.startGame();
		layoutManager.buildLayout(480, 800, 4.0);
		engine.getSizeChangedListener().onViewSizeChanged(480, 800, 4.0);
	}

	PhysicalModel physical() {
		return (PhysicalModel) engine.getModel();
	}

	Slot slot(String name) {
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
		Card.Rank rank = Card.Rank.values()["23456789TJQKA".indexOf(c.charAt(0))];
		Card.Suit suit = Card.Suit.values()["SHDC".indexOf(c.charAt(1))];
		return down ? Card.createCovered(suit, rank) : Card.create(suit, rank);
	}

	/** Loads a saved game holding the given slots and cards ("pile1", "QH KS", ...). */
	void load(String... slotsAndCards) throws Exception {
		LogicalModel model = new LogicalModel();
		for (String name : slots) {
			model.addSlot(name);
		}
		for (int i = 0; i < slotsAndCards.length; i += 2) {
			for (String c : slotsAndCards[i + 1].split(" ")) {
				model.addCard(card(c), slotsAndCards[i]);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		model.save(out);
		GameProgress.Settings settings = new GameProgress.Settings();
		settings.INITIAL_RESHUFFLES = 3;
		new ObjectOutputStream(out).writeObject(new GameProgressTracker(settings));
		engine.loadGame(out.toByteArray());
	}

	String describe(String name) {
		StringBuilder sb = new StringBuilder();
		for (Card c : slot(name).getCards()) {
			sb.append(sb.length() > 0 ? " " : "").append(c.isFaceUp() ? "" : "-")
					.append("23456789TJQKA".charAt(c.rank().ordinal())).append("SHDC".charAt(c.suit().ordinal()));
		}
		return sb.toString();
	}

	String board() {
		StringBuilder sb = new StringBuilder();
		for (String name : slots) {
			sb.append(name).append(": ").append(describe(name)).append('\n');
		}
		return sb.toString();
	}

	int count(boolean faceUp) {
		int n = 0;
		for (String name : slots) {
			for (Card c : slot(name).getCards()) {
				n += c.isFaceUp() == faceUp ? 1 : 0;
			}
		}
		return n;
	}

	int[] center(Card card) {
		PhysicalCard pc = card.physicalCard();
		return new int[]{pc.x() + pc.width() / 2, pc.y() + pc.height() / 2};
	}

	int[] center(String slotName) {
		Slot slot = slot(slotName);
		return slot.isEmpty() ? new int[]{slot.physicalSlot().rect().centerX(),
				slot.physicalSlot().rect().top() + slot.physicalSlot().rect().height() / 2} : center(slot.getLastCard());
	}

	void tap(int[] p) throws InterruptedException {
		input.onDown(p[0], p[1]);
		input.onUp(p[0], p[1]);
		settle();
	}

	/** Takes the card by its top edge, which shows even under the cards above it. */
	void drag(Card card, String slotName) throws InterruptedException {
		int[] from = {card.physicalCard().x() + card.physicalCard().width() / 2, card.physicalCard().y() + 3};
		int[] to = center(slotName);
		input.onDown(from[0], from[1]);
		input.onMove(from[0] + 30, from[1] + 30);
		input.onMove(to[0], to[1]);
		input.onUp(to[0], to[1]);
		settle();
	}

	/** Draws frames until no card is lifted, turning or flying any more. */
	void settle() throws InterruptedException {
		for (int frame = 0; frame < 200; frame++) {
			engine.getRenderer().render(recorder(GameCanvas.class, null));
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
