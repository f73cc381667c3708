// Stand-in for the POS printer SDK's service (the SDK and the printer are not rebuilt): the
// printer is standard output, where each command sent is printed as text.
package net.posprinter.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.nio.charset.StandardCharsets;

import z4.b;
import z4.c;
import z4.d_2;

public class PosprinterService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return new PrinterBinder();
    }

    static class PrinterBinder extends Binder implements b {
        private String address;

        @Override
        public void c(String address, d_2 callback) {
            if (address == null || address.isEmpty()) {
                callback.b();
                return;
            }
            this.address = address;
            callback.a();
        }

        @Override
        public void a(d_2 callback, c data) {
            if (address == null) {
                callback.b();
                return;
            }
            // Runs in the caller's thread; an error from the supplier reaches the caller.
            for (byte[] command : data.a()) {
                System.out.print(new String(command, StandardCharsets.UTF_8));
            }
            callback.a();
        }

        /** Disconnects; the callback is not called back. */
        @Override
        public void b(d_2 callback) {
            address = null;
        }
    }
}
