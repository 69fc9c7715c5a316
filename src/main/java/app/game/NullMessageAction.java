package app.game;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Logs that a Flutter message was null; invoking it does nothing else.
 */
public final class NullMessageAction extends Lambda<Unit> implements Function0<Unit> {
   public static final NullMessageAction INSTANCE = new NullMessageAction();

   public NullMessageAction() {
      super(0);
   }

   public final void logNullMessage() {
      com.blankj.utilcode.util.LogUtils.e("Flutter Message is Null");
   }

   @Override
   public Unit invoke() {
      this.logNullMessage();
      return Unit.INSTANCE;
   }
}
