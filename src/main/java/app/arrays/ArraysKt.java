package app.arrays;

import dd.c1_2;
import dd.t_2;

import app.arrays.c_2;

import mg.l_2;
import mg.m_2;

/**
 * Each method forwards to the static method of the same name in the superclass c_2 and adds no
 * logic. Behaviour on null arrays, and the string format, are whatever c_2 defines.
 */
public final class ArraysKt extends c_2 {

  @c1_2(
      version = "1.4"
  )
  @t_2
  public static boolean S0(@m_2 short[] $this$contentEquals, @m_2 short[] other) {
    return c_2.S0($this$contentEquals, other);
  }

  @c1_2(
      version = "1.4"
  )
  @t_2
  public static boolean T0(@m_2 int[] $this$contentEquals, @m_2 int[] other) {
    return c_2.T0($this$contentEquals, other);
  }

  @c1_2(
      version = "1.4"
  )
  @t_2
  public static boolean U0(@m_2 byte[] $this$contentEquals, @m_2 byte[] other) {
    return c_2.U0($this$contentEquals, other);
  }

  @c1_2(
      version = "1.4"
  )
  @t_2
  public static boolean V0(@m_2 long[] $this$contentEquals, @m_2 long[] other) {
    return c_2.V0($this$contentEquals, other);
  }

  /**
   * The contentToString variants follow the same pattern as the contentEquals ones above, one
   * overload per primitive array type.
   */
  @c1_2(
      version = "1.4"
  )
  @t_2
  @l_2
  public static String a1(@m_2 byte[] $this$contentToString) {
    return c_2.a1($this$contentToString);
  }

  @c1_2(
      version = "1.4"
  )
  @t_2
  @l_2
  public static String b1(@m_2 int[] $this$contentToString) {
    return c_2.b1($this$contentToString);
  }

  @c1_2(
      version = "1.4"
  )
  @t_2
  @l_2
  public static String c1(@m_2 short[] $this$contentToString) {
    return c_2.c1($this$contentToString);
  }

  @c1_2(
      version = "1.4"
  )
  @t_2
  @l_2
  public static String d1(@m_2 long[] $this$contentToString) {
    return c_2.d1($this$contentToString);
  }
}
