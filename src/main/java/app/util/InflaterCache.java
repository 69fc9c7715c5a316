/*
 * Keeps one LayoutInflater per AssetManager in a shared singleton. Each one is cloned from the
 * context's inflater and given an InflaterFactory, and clear() empties the map.
 */
package app.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.view.LayoutInflater;

import java.util.HashMap;
import java.util.Map;

public class InflaterCache {
    public static InflaterCache instance = new InflaterCache();
    public Map<AssetManager, LayoutInflater> inflaterMap = new HashMap<>();

    public static InflaterCache getInstance() {
        return instance;
    }


    public void clear() {
        inflaterMap.clear();
    }

    /**
     * Cached per AssetManager, and cloned again, with its InflaterFactory, when another context
     * sharing those assets asks for it.
     */
    public LayoutInflater getInflater(Context context) {
        LayoutInflater inflater = inflaterMap.get(context.getAssets());
        // The entry is rebuilt whenever the cached inflater belongs to another context, so the map
        // holds the inflater of the most recent context for those assets.
        if (inflater == null || inflater.getContext() != context) {
            inflater = LayoutInflater.from(context).cloneInContext(context);
            inflater.setFactory2(new InflaterFactory());
            inflaterMap.put(context.getAssets(), inflater);
        }
        return inflater;
    }
}
