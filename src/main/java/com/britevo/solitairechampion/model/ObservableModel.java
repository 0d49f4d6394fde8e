package com.britevo.solitairechampion.model;

import java.util.Observable;

/**
 * A model whose observers are told when it changes.
 */
public abstract class ObservableModel extends Observable {
  /**
   * @return true when the model has come to rest and no further frames are needed for it.
   */
  public abstract boolean isStabilized();
}
