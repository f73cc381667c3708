// Stand-in for the POS printer SDK's service binder, under the SDK's names (the SDK and the
// printer are not rebuilt).
package net.posprinter.posprinterface;

public interface IMyBinder {
    /** Sends the supplied commands to the connected printer. */
    void WriteSendData(UiExecute callback, ProcessData data);

    /** Disconnects the printer. */
    void DisconnectCurrentPort(UiExecute callback);

    /** Connects to the printer at address. */
    void ConnectBtPort(String address, UiExecute callback);
}
