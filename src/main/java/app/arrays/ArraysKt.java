/*
 * Static helpers compare two primitive arrays of one type element by element, or render one array
 * as text, for short, int, byte and long arrays; each method is a single delegating call.
 */
package app.arrays;

import java.util.Arrays;

import kotlin.SinceKotlin;
import kotlin.internal.InlineOnly;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Each method forwards to java.util.Arrays, the body that the stdlib's inline-only contentEquals and
 * contentToString put at their call sites, and adds no logic. Behaviour on null arrays, and the
 * string format, are whatever java.util.Arrays defines.
 */
public final class ArraysKt {

  @SinceKotlin(
      version = "1.4"
  )
  @InlineOnly
  public static boolean S0(@Nullable short[] $this$contentEquals, @Nullable short[] other) {
    // True when both are null, or when both have equal length and equal elements at every index;
    // e.g. {1,2} against {1,2} is true, against {2,1} false.
    return Arrays.equals($this$contentEquals, other);
  }

  @SinceKotlin(
      version = "1.4"
  )
  @InlineOnly
  public static boolean T0(@Nullable int[] $this$contentEquals, @Nullable int[] other) {
    // Same contract as the short version, applied to int elements.
    return Arrays.equals($this$contentEquals, other);
  }

  @SinceKotlin(
      version = "1.4"
  )
  @InlineOnly
  public static boolean U0(@Nullable byte[] $this$contentEquals, @Nullable byte[] other) {
    return Arrays.equals($this$contentEquals, other);
  }

  @SinceKotlin(
      version = "1.4"
  )
  @InlineOnly
  public static boolean V0(@Nullable long[] $this$contentEquals, @Nullable long[] other) {
    // A null on only one side yields false, not an exception.
    return Arrays.equals($this$contentEquals, other);
  }

  @SinceKotlin(
      version = "1.4"
  )
  @InlineOnly
  @NotNull
  public static String a1(@Nullable byte[] $this$contentToString) {
    // Example: {1, -2} gives "[1, -2]", an empty array gives "[]" and null gives "null".
    return Arrays.toString($this$contentToString);
  }

  @SinceKotlin(
      version = "1.4"
  )
  @InlineOnly
  @NotNull
  public static String b1(@Nullable int[] $this$contentToString) {
    return Arrays.toString($this$contentToString);
  }

  @SinceKotlin(
      version = "1.4"
  )
  @InlineOnly
  @NotNull
  public static String c1(@Nullable short[] $this$contentToString) {
    return Arrays.toString($this$contentToString);
  }

  @SinceKotlin(
      version = "1.4"
  )
  @InlineOnly
  @NotNull
  public static String d1(@Nullable long[] $this$contentToString) {
    return Arrays.toString($this$contentToString);
  }
}
