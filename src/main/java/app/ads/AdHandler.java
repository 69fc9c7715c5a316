/*
 * Declares the five calls an ad handler answers: setup with context and game parameters, start,
 * show, hide, destroy.
 */
package app.ads;

import android.content.Context;

import app.game.GameParam;

import org.jetbrains.annotations.NotNull;

public interface AdHandler {

  void init3(@NotNull Context launch, @NotNull GameParam gameParam);

  void show();

  void hide();

  void destroy();

  void start();
}
