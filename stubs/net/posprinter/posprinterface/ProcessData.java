// Stand-in for the POS printer SDK's command supplier, under the SDK's names (the SDK and the
// printer are not rebuilt).
package net.posprinter.posprinterface;

import java.util.List;

public interface ProcessData {
    List<byte[]> processDataBeforeSend();
}
