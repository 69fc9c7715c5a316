/*
 * Declares a single getter taking the owning reference and the property's reflection object.
 */
package app.delegate;

import kotlin.SinceKotlin;

import kotlin.reflect.KProperty;

import org.jetbrains.annotations.NotNull;

@SinceKotlin(version = "1.4")
public interface ReadOnlyDelegate<T, D> {

  D getValue(T thisRef, @NotNull KProperty<?> property);
}
