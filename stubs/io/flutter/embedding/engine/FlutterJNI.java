// Stand-in for the Flutter embedding: the engine's native interface, named as a type only.
package io.flutter.embedding.engine;

public class FlutterJNI {
}
