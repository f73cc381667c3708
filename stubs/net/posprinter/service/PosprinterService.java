// Stand-in for the POS printer SDK's service (the SDK and the printer are not rebuilt): the
// printer is standard output, where each command sent is printed as text.
package net.posprinter.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.nio.charset.StandardCharsets;

import net.posprinter.posprinterface.IMyBinder;
import net.posprinter.posprinterface.ProcessData;
import net.posprinter.posprinterface.UiExecute;

public class PosprinterService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return new PrinterBinder();
    }

    static class PrinterBinder extends Binder implements IMyBinder {
        private String address;

        @Override
        public void ConnectBtPort(String address, UiExecute callback) {
            // Any non-empty address connects at once with no Bluetooth link, whereas the SDK
            // connects to a real device.
            if (address == null || address.isEmpty()) {
                callback.onfailed();
                return;
            }
            this.address = address;
            callback.onsucess();
        }

        @Override
        public void WriteSendData(UiExecute callback, ProcessData data) {
            if (address == null) {
                callback.onfailed();
                return;
            }
            // Runs in the caller's thread; an error from the supplier reaches the caller.
            for (byte[] command : data.processDataBeforeSend()) {
                System.out.print(new String(command, StandardCharsets.UTF_8));
            }
            callback.onsucess();
        }

        /** Disconnects; the callback is not called back. */
        @Override
        public void DisconnectCurrentPort(UiExecute callback) {
            address = null;
        }
    }
}
