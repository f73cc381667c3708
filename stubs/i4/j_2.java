// Stand-in for the Flutter engine's method call (the engine is a host and is not rebuilt).
package i4;

import java.util.Map;

public class j_2 {
    public final Map<String, Object> arguments;

    public j_2(Map<String, Object> arguments) {
        this.arguments = arguments;
    }

    /** The argument under key, or null. */
    public Object a(String key) {
        return arguments.get(key);
    }
}
