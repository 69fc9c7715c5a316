/*
 * Builds property delegates: notNull returns a NotNullVar, while observable and vetoable return
 * ObservableProperty subclasses that override one hook to call the caller's callback.
 */
package app.delegate;

import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Unit;

import kotlin.reflect.KProperty;

import org.jetbrains.annotations.NotNull;

public final class Delegates {
  @NotNull
  public static final Delegates INSTANCE = new Delegates();

  @NotNull
  public final <T extends Object> ReadWriteProperty<Object, T> notNull() {
    return new NotNullVar<T>();
  }

  @NotNull
  public final <T> ReadWriteProperty<Object, T> observable(T initialValue,
      @NotNull final Function3<? super KProperty<?>, ? super T, ? super T, Unit> onChange) {
    Intrinsics.checkNotNullParameter(onChange, "onChange");
    // The callback runs from afterChange, so it sees old and new values only once the new value is
    // already stored.
    return (new ObservableProperty<T>(initialValue) {

      @Override
      public void afterChange(@NotNull KProperty<?> property, T oldValue, T newValue) {
        Intrinsics.checkNotNullParameter(property, "property");
        onChange.invoke(property, oldValue, newValue);
      }
    });
  }

  @NotNull
  public final <T> ReadWriteProperty<Object, T> vetoable(T initialValue,
      @NotNull final Function3<? super KProperty<?>, ? super T, ? super T, Boolean> onChange) {
    Intrinsics.checkNotNullParameter(onChange, "onChange");
    // The callback's result decides the write: false keeps the old value and afterChange is
    // skipped.
    return (new ObservableProperty<T>(initialValue) {

      @Override
      public boolean beforeChange(@NotNull KProperty<?> property, T oldValue, T newValue) {
        Intrinsics.checkNotNullParameter(property, "property");
        return onChange.invoke(property, oldValue, newValue);
      }
    });
  }
}
