package app.delegate;

import me.o_2;

import mg.l_2;

/**
 * Redeclares getValue next to setValue. ObservableProperty implements both.
 */
public abstract interface ReadWriteProperty<T, V> extends ReadOnlyProperty<T, V> {

  @Override
  V getValue(T thisRef, @l_2 o_2<?> property);

  void setValue(T thisRef, @l_2 o_2<?> property, V value);
}
