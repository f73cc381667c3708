// Stand-in for the POS printer SDK's service binder (the SDK and the printer are not rebuilt).
package z4;

public interface b {
    /** Sends the supplied commands to the connected printer. */
    void a(d_2 callback, c data);

    /** Disconnects the printer. */
    void b(d_2 callback);

    /** Connects to the printer at address. */
    void c(String address, d_2 callback);
}
