// Stand-in for WebRTC's org.webrtc.GlShader: a shader program. No GL exists on this JVM, so each
// attribute and uniform name gets a location of its own and the program only tracks its state.
package org.zallenor;

import java.util.HashMap;
import java.util.Map;

public class GlShader {
    private final String vertexSource;
    private final String fragmentSource;
    private final Map<String, Integer> locations = new HashMap<>();
    private boolean deleted;

    public GlShader(String vertexSource, String fragmentSource) {
        if (vertexSource == null || fragmentSource == null) {
            throw new RuntimeException("Could not compile shader");
        }
        this.vertexSource = vertexSource;
        this.fragmentSource = fragmentSource;
    }

    public int getAttribLocation(String label) {
        return location(label, vertexSource);
    }

    public int getUniformLocation(String label) {
        return location(label, vertexSource + fragmentSource);
    }

    private synchronized int location(String label, String source) {
        if (deleted) {
            throw new RuntimeException("The program has been released");
        }
        if (!source.contains(label)) {
            throw new RuntimeException("Could not locate '" + label + "' in program");
        }
        Integer location = locations.get(label);
        if (location == null) {
            location = locations.size();
            locations.put(label, location);
        }
        return location;
    }

    public void use() {
        if (deleted) {
            throw new RuntimeException("The program has been released");
        }
    }

    public synchronized void delete() {
        deleted = true;
        locations.clear();
    }
}
