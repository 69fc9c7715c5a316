package app.delegate;

import me.o_2;

import mg.l_2;

/**
 * Read side of a delegated property. ReadWriteProperty extends it with setValue.
 */
public interface ReadOnlyProperty<T, V> {

  V getValue(T thisRef, @l_2 o_2<?> property);
}
