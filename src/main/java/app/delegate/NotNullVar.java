package app.delegate;

import kotlin.jvm.internal.Intrinsics;

import kotlin.reflect.KProperty;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Property returned by Delegates.notNull: reading it before the first write throws
 * IllegalStateException.
 */
public final class NotNullVar<T> implements ReadWriteProperty<Object, T> {
  public T value;

  @Override
  @NotNull
  public T getValue(@Nullable Object thisRef, @NotNull KProperty<?> property) {
    Intrinsics.checkNotNullParameter(property, "property");
    T value = this.value;
    if (value == null) {
      throw new IllegalStateException("Property " + property.getName() + " should be initialized before get.");
    }
    return value;
  }

  @Override
  public void setValue(@Nullable Object thisRef, @NotNull KProperty<?> property, @NotNull T value) {
    Intrinsics.checkNotNullParameter(property, "property");
    Intrinsics.checkNotNullParameter(value, "value");
    this.value = value;
  }
}
