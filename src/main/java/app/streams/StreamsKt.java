package app.streams;

import bf.i_2;

import app.streams.b_2;

import java.util.stream.Stream;

import mg.l_2;

public final class StreamsKt {

  /**
   * Only constructs b_2 around the stream and reads nothing from it here.
   */
  @l_2
  public static final <T> i_2<T> asSequence(@l_2 Stream<T> $this$asSequence) {
    return new b_2<>($this$asSequence);
  }
}
