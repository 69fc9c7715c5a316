/*
 * Declares the read side of a delegated property: one value getter.
 */
package app.delegate;

import kotlin.reflect.KProperty;

import org.jetbrains.annotations.NotNull;

public interface ReadOnlyProperty<T, V> {

  V getValue(T thisRef, @NotNull KProperty<?> property);
}
