/*
 * Keeps FlutterEngine objects in a HashMap keyed by a string id, reached through a shared instance
 * that getInstance creates on first use. putEngine both stores and deletes, and removeEngine goes
 * through it, so putEngine never leaves a null value in the map.
 */
package flutter.cache;

import java.util.HashMap;
import java.util.Map;

import io.flutter.embedding.engine.FlutterEngine;

import androidx.annotation.VisibleForTesting;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Engine缓存
 */
public class FlutterEngineCache {
    public static FlutterEngineCache instance;

    /**
     * 获取单例
     */
    @NonNull
    public static FlutterEngineCache getInstance() {
        // The shared instance is created on the first call. The constructor is also public, so
        // separate caches can exist beside this one.
        if (instance == null) {
            instance = new FlutterEngineCache();
        }
        return instance;
    }

    public final Map<String, FlutterEngine> engines;

    /**
     * 构造
     */
    @VisibleForTesting
    public FlutterEngineCache() {
        engines = new HashMap<>();
    }

    /**
     * 清空缓存
     */
    public void clear() {
        engines.clear();
    }

    /**
     * 是否存在Engine
     *
     * @param engineId Engine名
     * @return 是否存在Engine
     */
    public boolean hasEngine(@NonNull String engineId) {
        // For entries added through putEngine this agrees with getEngine returning non-null,
        // because putEngine never stores null.
        return engines.containsKey(engineId);
    }

    /**
     * 根据名称获取Engine
     *
     * @param engineId Engine名
     * @return Engine，不存在时为null
     */
    @Nullable
    public FlutterEngine getEngine(@NonNull String engineId) {
        return engines.get(engineId);
    }

    /**
     * 关联Engine和名称，engine为null时移除
     *
     * @param engineId Engine名
     */
    public void putEngine(@NonNull String engineId, @Nullable FlutterEngine engine) {
        // A null engine means removal: putEngine("a", null) deletes key "a" rather than mapping it
        // to null.
        if (engine != null) {
            engines.put(engineId, engine);
        } else {
            engines.remove(engineId);
        }
    }

    /**
     * 移除Engine缓存
     *
     * @param engineId Engine名
     */
    public void removeEngine(@NonNull String engineId) {
        putEngine(engineId, null);
    }
}
