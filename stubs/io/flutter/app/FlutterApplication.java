// Stand-in for the Flutter embedding (no Flutter engine runs on this JVM): the application base class.
package io.flutter.app;

import android.app.Application;

public class FlutterApplication extends Application {
}
