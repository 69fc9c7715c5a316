package app.ads;

import android.content.Context;

import app.game.GameParam;

import mg.l_2;

/**
 * Contract for every handler that AdFactory.create returns. init3 receives the launching Context
 * and the game parameters.
 */
public interface AdHandler {

  void init3(@l_2 Context launch, @l_2 GameParam gameParam);

  void show();

  void hide();

  void destroy();

  void start();
}
