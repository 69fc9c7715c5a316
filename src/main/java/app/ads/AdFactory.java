package app.ads;

import app.privilin.PrivilinSdkLauncher;

import game.video.PriviLioGameVideo;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

/**
 * Only a type that Intrinsics.areEqual matches with "at" gets PriviLioGameVideo; every other type
 * gets PrivilinSdkLauncher.
 */
public final class AdFactory {
  @NotNull
  public static final AdFactory INSTANCE = new AdFactory();

  @NotNull
  public final AdHandler create(@NotNull String type) {
    Intrinsics.checkNotNullParameter(type, "type");
    if (Intrinsics.areEqual(type, "at")) {
      return new PriviLioGameVideo();
    }
    return new PrivilinSdkLauncher();
  }
}
