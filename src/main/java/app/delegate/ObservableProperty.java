/*
 * Holds one value for a delegated property and lets subclasses hook writes: setValue asks
 * beforeChange, stores the new value only on true, then calls afterChange with the old and new
 * values.
 */
package app.delegate;

import kotlin.jvm.internal.Intrinsics;

import kotlin.reflect.KProperty;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ObservableProperty<V> implements ReadWriteProperty<Object, V> {
  public V value;

  public ObservableProperty(V initialValue) {
    this.value = initialValue;
  }

  @Override
  public V getValue(@Nullable Object thisRef, @NotNull KProperty<?> property) {
    Intrinsics.checkNotNullParameter(property, "property");
    return this.value;
  }

  @Override
  public void setValue(@Nullable Object thisRef, @NotNull KProperty<?> property, V value) {
    Intrinsics.checkNotNullParameter(property, "property");
    // Captured before the store so afterChange still receives the previous value; e.g. value 1 set
    // to 2 gives afterChange(1, 2), or no change at all if beforeChange returns false.
    V oldValue = this.value;
    if (beforeChange(property, oldValue, value)) {
      this.value = value;
      afterChange(property, oldValue, value);
    }
  }

  /**
   * The default accepts every change.
   */
  public boolean beforeChange(@NotNull KProperty<?> property, V oldValue, V newValue) {
    Intrinsics.checkNotNullParameter(property, "property");
    return true;
  }

  public void afterChange(@NotNull KProperty<?> property, V oldValue, V newValue) {
    Intrinsics.checkNotNullParameter(property, "property");
  }

  @NotNull
  public String toString() {
    return "ObservableProperty(value=" + this.value + ")";
  }
}
