// Stand-in for androidx.databinding's runtime (not on a Maven registry): the binding adapters' component.
package androidx.databinding;

public interface DataBindingComponent {
}
