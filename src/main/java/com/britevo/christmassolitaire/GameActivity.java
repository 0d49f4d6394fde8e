/*
 * Runs the shared solitaire game screen with Klondike rules by giving the base activity a new
 * KlondikeGameDefinition.
 */
package com.britevo.christmassolitaire;

import com.britevo.solitairechampion.definitions.KlondikeGameDefinition;
import com.britevo.solitairechampion.gameengine.GameDefinition;

public class GameActivity extends com.britevo.solitairechampion.GameActivity {
	@Override protected GameDefinition gameDefinition() {
		return new KlondikeGameDefinition();
	}
}
