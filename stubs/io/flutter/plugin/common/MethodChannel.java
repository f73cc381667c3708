// Stand-in for the Flutter engine's method channel (the engine is a host and is not rebuilt).
package io.flutter.plugin.common;

/**
 * Flutter's Result has success, error and notImplemented; this stub's has none.
 */
public class MethodChannel {
    /** A call's reply; the app calls none of its members. */
    public interface Result {
    }
}
