package app.streams;

import kotlin.sequences.Sequence;

import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;

public final class StreamsKt {

  /**
   * Only wraps the stream in a Sequence and reads nothing from it here.
   */
  @NotNull
  public static final <T> Sequence<T> asSequence(@NotNull Stream<T> $this$asSequence) {
    return () -> $this$asSequence.iterator();
  }
}
