/*
 * Extends the read-only contract with a setter, so one delegate object serves both reads and
 * writes of a property.
 */
package app.delegate;

import kotlin.reflect.KProperty;

import org.jetbrains.annotations.NotNull;

public abstract interface ReadWriteProperty<T, V> extends ReadOnlyProperty<T, V> {

  @Override
  V getValue(T thisRef, @NotNull KProperty<?> property);

  void setValue(T thisRef, @NotNull KProperty<?> property, V value);
}
