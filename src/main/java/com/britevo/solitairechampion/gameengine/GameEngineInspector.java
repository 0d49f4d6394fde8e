package com.britevo.solitairechampion.gameengine;

/**
 * A look into the running engine.
 */
public interface GameEngineInspector {
	InputController.Controller activeInputController();
}
