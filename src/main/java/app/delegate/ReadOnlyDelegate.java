package app.delegate;

import dd.c1_2;

import me.o_2;

import mg.l_2;

/**
 * Same shape as ReadOnlyProperty, but a separate type, so an implementation of one does not
 * satisfy the other.
 */
@c1_2(version = "1.4")
public interface ReadOnlyDelegate<T, D> {

  D getValue(T thisRef, @l_2 o_2<?> property);
}
