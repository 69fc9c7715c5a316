package app.game;

import be.a_2;

import ce.n0;

import dd.m2_2;

/**
 * Logs that a Flutter message was null; invoking k() does nothing else.
 */
public final class NullMessageAction extends n0 implements a_2 {
   public static final NullMessageAction INSTANCE = new NullMessageAction();

   public NullMessageAction() {
      super(0);
   }

   public final void logNullMessage() {
      com.blankj.utilcode.util.f_2.o("Flutter Message is Null");
   }

   @Override
   public Object k() {
      this.logNullMessage();
      return m2_2.a;
   }
}
