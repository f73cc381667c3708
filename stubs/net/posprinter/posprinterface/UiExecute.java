// Stand-in for the POS printer SDK's callback, under the SDK's names, spelling included (the SDK
// and the printer are not rebuilt).
package net.posprinter.posprinterface;

public interface UiExecute {
    /** Success. */
    void onsucess();

    /** Failure. */
    void onfailed();
}
