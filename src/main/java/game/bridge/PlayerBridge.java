/*
 * Contract for a player component that takes typed data, events and errors, answers typed queries,
 * accepts a FlutterJNI and configuration, and can be destroyed.
 */
package game.bridge;

import io.flutter.embedding.engine.FlutterJNI;

import config.BaseConfigItem;

public interface PlayerBridge {

    void postData(int type, String data);

    void postEvent(int code, String msg);

    void postError(int code, String msg);

    String query(int type, String msg);

    void destroy();

    boolean hasOption(int code, String type);

    void attachJni(FlutterJNI jni);

    void applyConfig(BaseConfigItem obj);

}
