package app.delegate;

import be.q_2;

import ce.l0_2;

import dd.m2_2;

import app.delegate.b_2;

import me.o_2;

import mg.l_2;

public final class Delegates {
  @l_2
  public static final Delegates INSTANCE = new Delegates();

  @l_2
  public final <T extends Object> ReadWriteProperty<Object, T> notNull() {
    return new b_2<T>();
  }

  /**
   * onChange runs only after the new value is stored and receives the old and new values. It
   * cannot block the change.
   */
  @l_2
  public final <T> ReadWriteProperty<Object, T> observable(T initialValue,
      @l_2 final q_2<? super o_2<?>, ? super T, ? super T, m2_2> onChange) {
    l0_2.p(onChange, "onChange");
    return (new ObservableProperty<T>(initialValue) {

      @Override
      public void afterChange(@l_2 o_2<?> property, T oldValue, T newValue) {
        l0_2.p(property, "property");
        onChange.w(property, oldValue, newValue);
      }
    });
  }

  /**
   * The new value is stored only when onChange returns true. On false the old value stays and no
   * afterChange runs.
   */
  @l_2
  public final <T> ReadWriteProperty<Object, T> vetoable(T initialValue,
      @l_2 final q_2<? super o_2<?>, ? super T, ? super T, Boolean> onChange) {
    l0_2.p(onChange, "onChange");
    return (new ObservableProperty<T>(initialValue) {

      @Override
      public boolean beforeChange(@l_2 o_2<?> property, T oldValue, T newValue) {
        l0_2.p(property, "property");
        return onChange.w(property, oldValue, newValue);
      }
    });
  }
}
