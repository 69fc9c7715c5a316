// Stand-in for androidx.databinding's runtime (not on a Maven registry): a generated binding of one layout.
package androidx.databinding;

public abstract class ViewDataBinding {
}
