// Stand-in for the POS printer SDK's command supplier (the SDK and the printer are not rebuilt).
package z4;

import java.util.List;

public interface c {
    List<byte[]> a();
}
