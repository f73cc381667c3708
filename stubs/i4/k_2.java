// Stand-in for the Flutter engine's method channel (the engine is a host and is not rebuilt).
package i4;

public class k_2 {
    /** A call's reply; the app calls none of its members. */
    public interface d_2 {
    }
}
