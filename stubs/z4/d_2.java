// Stand-in for the POS printer SDK's callback (the SDK and the printer are not rebuilt).
package z4;

public interface d_2 {
    /** Success. */
    void a();

    /** Failure. */
    void b();
}
