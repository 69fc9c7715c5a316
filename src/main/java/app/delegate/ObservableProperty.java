package app.delegate;

import ce.l0_2;

import me.o_2;

import mg.l_2;
import mg.m_2;

/**
 * value is public, so writing it directly bypasses both beforeChange and afterChange.
 */
public abstract class ObservableProperty<V> implements ReadWriteProperty<Object, V> {
  public V value;

  public ObservableProperty(V initialValue) {
    this.value = initialValue;
  }

  @Override
  public V getValue(@m_2 Object thisRef, @l_2 o_2<?> property) {
    l0_2.p(property, "property");
    return this.value;
  }

  @Override
  public void setValue(@m_2 Object thisRef, @l_2 o_2<?> property, V value) {
    l0_2.p(property, "property");
    // The old value is captured once, so both hooks see the same pair. afterChange runs only when
    // beforeChange accepted the change.
    V oldValue = this.value;
    if (beforeChange(property, oldValue, value)) {
      this.value = value;
      afterChange(property, oldValue, value);
    }
  }

  public boolean beforeChange(@l_2 o_2<?> property, V oldValue, V newValue) {
    l0_2.p(property, "property");
    return true;
  }

  public void afterChange(@l_2 o_2<?> property, V oldValue, V newValue) {
    l0_2.p(property, "property");
  }

  @l_2
  public String toString() {
    return "ObservableProperty(value=" + this.value + ")";
  }
}
