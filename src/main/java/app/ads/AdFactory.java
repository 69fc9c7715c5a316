package app.ads;

import app.sdk.DefaultSdkLauncher;

import ce.l0_2;

import game.video.AtGameVideo;

import mg.l_2;

/**
 * Only a type that l0_2.g matches with "at" gets AtGameVideo; every other type gets
 * DefaultSdkLauncher.
 */
public final class AdFactory {
  @l_2
  public static final AdFactory INSTANCE = new AdFactory();

  @l_2
  public final AdHandler create(@l_2 String type) {
    l0_2.p(type, "type");
    if (l0_2.g(type, "at")) {
      return new AtGameVideo();
    }
    return new DefaultSdkLauncher();
  }
}
