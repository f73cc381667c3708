// Stand-in for the Flutter engine's method call (the engine is a host and is not rebuilt).
package io.flutter.plugin.common;

import java.util.Map;

public class MethodCall {
    public final Map<String, Object> arguments;

    /**
     * Takes no method name, unlike Flutter's.
     */
    public MethodCall(Map<String, Object> arguments) {
        this.arguments = arguments;
    }

    /** The argument under key, or null. */
    public Object argument(String key) {
        return arguments.get(key);
    }
}
