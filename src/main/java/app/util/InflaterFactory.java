package app.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * Creates the SDK's own views (fully qualified tag names) through the SDK's class loader, so
 * layouts inflated with InflaterCache find them whatever context they are inflated in. Framework
 * tags (no dot) return null and are left to the inflater.
 */
public class InflaterFactory implements LayoutInflater.Factory2 {
    public static final Class<?>[] CONSTRUCTOR_SIGNATURE = new Class<?>[]{Context.class, AttributeSet.class};
    public final Map<String, Constructor<? extends View>> constructors = new HashMap<>();

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return onCreateView(name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        if (name == null || name.indexOf('.') == -1) {
            return null;
        }
        try {
            Constructor<? extends View> constructor = constructors.get(name);
            if (constructor == null) {
                Class<? extends View> clazz = Class.forName(name, false, InflaterFactory.class.getClassLoader()).asSubclass(View.class);
                constructor = clazz.getConstructor(CONSTRUCTOR_SIGNATURE);
                constructor.setAccessible(true);
                constructors.put(name, constructor);
            }
            return constructor.newInstance(context, attrs);
        } catch (Exception e) {
            // Not one of ours: the inflater falls back to its own lookup.
            return null;
        }
    }
}
