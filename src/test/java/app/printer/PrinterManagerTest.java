/*
 * Drives PrinterManager end to end through MainActivity.onMethodCall, with the stub
 * PosprinterService bound in place of the SDK service so every label command lands in captured
 * standard output. Each test clears the static singleton, binder and toast, sends a map of call
 * arguments and drains the main looper. It then checks the printed TSPL text, the number of PRINT
 * commands and the latest toast.
 */
package app.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import com.zy.erp.zy_erp_app.MainActivity;
import com.zy.erp.zy_erp_app.MyApplication;

import io.flutter.plugin.common.MethodCall;
import net.posprinter.service.PosprinterService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PrinterManagerTest {
    /**
     * The whole default label for A001: 40 by 30 mm with a 2 mm gap, a code 128 barcode and font 1
     * text both at 15,15, and one copy, each command ending in CRLF.
     */
    private static final String LABEL_A001 = "SIZE 40.0 mm,30.0 mm\r\nGAP 2.0 mm,0.0 mm\r\nCLS\r\n"
            + "DIRECTION 0\r\nBARCODE 15,15,\"128\",30,1,0,2,2,\"A001\"\r\n"
            + "TEXT 15,15,\"1\",0,1,1,\"A001\"\r\nPRINT 1\r\n";

    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private final PrintStream stdout = System.out;
    private ActivityController<MainActivity> controller;
    private MyApplication app;

    @Before
    public void setUp() {
        // Clears static state that is kept across tests, so no binder or toast from an earlier
        // test carries over.
        PrinterManager.instance = null;
        PrinterManager.binder = null;
        ToastUtils.toast = null;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        app = MyApplication.getInstance();
        // Makes bindService for the SDK service component connect to a PrinterBinder from a stub
        // service instance.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, PosprinterService.class),
                Robolectric.setupService(PosprinterService.class).onBind(null));
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
    }

    @After
    public void restoreOut() {
        System.setOut(stdout);
    }

    /**
     * Pairs the arguments as key then value; an odd count throws ArrayIndexOutOfBoundsException at
     * the last key.
     */
    private static Map<String, Object> call(Object... keysAndValues) {
        Map<String, Object> arguments = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            arguments.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return arguments;
    }

    private static Map<String, Object> oneLabel() {
        return call("address", "00:11", "barcodes", Arrays.asList("A001"));
    }

    private void send(Map<String, Object> arguments) {
        controller.get().onMethodCall(new MethodCall(arguments), null);
    }

    private String printAll(Map<String, Object> arguments) {
        send(arguments);
        // Runs every queued main-looper task, so the printing the call set off has finished before
        // the output is read.
        shadowOf(Looper.getMainLooper()).idle();
        return printed.toString(StandardCharsets.UTF_8);
    }

    private int labels() {
        // Counts PRINT commands: with limit -1 trailing empty pieces are kept, so two labels split
        // into 3 pieces and give 2.
        return printed.toString(StandardCharsets.UTF_8).split("PRINT 1", -1).length - 1;
    }

    /** Reports the printer service as running; with a bound binder, prints skip the bind. */
    private void serviceRunning() {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, PosprinterService.class);
        ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setServices(new ArrayList<>(Collections.singletonList(info)));
    }

    @Test
    public void printsOneLabelPerBarcodeWithDefaults() {
        String out = printAll(call("address", "00:11", "barcodes", Arrays.asList("A001", "B002")));
        // Labels follow one another with nothing between them: A001's PRINT line is directly
        // followed by B002's SIZE line.
        assertTrue(out, out.contains(LABEL_A001 + "SIZE 40.0 mm,30.0 mm"));
        assertTrue(out, out.contains("TEXT 15,15,\"1\",0,1,1,\"B002\"\r\nPRINT 1"));
        assertEquals(2, labels());
        assertEquals("指令发送成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void printsWithTheCallsLabelSettings() {
        // Sizes and gaps are doubles, positions and scales are ints, and code type and font are
        // strings; the assertion below shows each value in its command slot.
        String out = printAll(call("address", "00:11", "barcodes", Arrays.asList("A001"),
                "sizeWidth", 50.0, "sizeHeight", 25.0, "gapWidth", 3.0, "gapHeight", 1.0,
                "direction", 1, "barCodeX", 20, "barCodeY", 10, "barCodeCodeType", "39",
                "barCodeHeight", 40, "barCodeHuman", 0, "barCodeRotation", 90,
                "barCodeNarrow", 1, "barCodeWide", 3, "textX", 5, "textY", 60, "textFont", "2",
                "textRotation", 180, "x_multiplication", 2, "y_multiplication", 3));
        assertTrue(out, out.contains("SIZE 50.0 mm,25.0 mm\r\nGAP 3.0 mm,1.0 mm\r\nCLS\r\n"
                + "DIRECTION 1\r\nBARCODE 20,10,\"39\",40,0,90,1,3,\"A001\"\r\n"
                + "TEXT 5,60,\"2\",180,2,3,\"A001\"\r\nPRINT 1\r\n"));
    }

    @Test
    public void callWithoutBarcodesShowsNoBarcode() {
        printAll(call("address", "00:11"));
        assertEquals(0, labels());
        assertEquals("无条码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyAddressFailsToConnectAndPrintsNothing() {
        // The stub binder fails ConnectBtPort on an empty address; the failure goes to standard
        // output and no toast is shown.
        String out = printAll(call("address", "", "barcodes", Arrays.asList("A001")));
        assertTrue(out, out.contains("连接失败"));
        assertEquals(0, labels());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingOfWrongTypePrintsNothingAndDoesNotCrash() {
        // An Integer is given where a Double is expected: nothing prints, nothing is toasted, and
        // no exception leaves onMethodCall.
        printAll(call("address", "00:11", "barcodes", Arrays.asList("A001"), "sizeWidth", 50));
        assertEquals(0, labels());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedSendReconnectsThreeTimesThenGivesUp() {
        printAll(oneLabel());
        // From here on, prints skip the bind and reuse the binder bound by the first print.
        serviceRunning();
        for (int i = 1; i <= 3; i++) {
            // Clears the stub's address, so the next WriteSendData fails.
            PrinterManager.binder.DisconnectCurrentPort(null);
            send(oneLabel());
            // Runs only the first queued task, so the failure toast can be read before the
            // reconnect and reprint replace it.
            shadowOf(Looper.getMainLooper()).runOneTask();
            assertEquals("指令发送失败，尝试重新连接", ShadowToast.getTextOfLatestToast());
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1 + i, labels());
            assertEquals("指令发送成功", ShadowToast.getTextOfLatestToast());
        }
        // Successful reprints do not restore the allowance: after three reconnects the fourth
        // failure gives up with no new label, so the count stays at 4.
        PrinterManager.binder.DisconnectCurrentPort(null);
        printAll(oneLabel());
        assertEquals(4, labels());
        assertEquals("指令发送失败，连接超时", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedSendReprintsOnlyTheBarcodeThatFailed() {
        printAll(oneLabel());
        serviceRunning();
        PrinterManager.binder.DisconnectCurrentPort(null);
        String out = printAll(call("address", "00:11", "barcodes", Arrays.asList("A001", "B002")));
        // The order is the first A001, then B002, then A001 reprinted last after the reconnect;
        // B002 did not fail and is printed only once.
        assertEquals(3, labels());
        assertTrue(out, out.endsWith("\"B002\"\r\nPRINT 1\r\n" + LABEL_A001));
    }

    @Test
    public void printWhileServiceRunsAndIsBoundBindsNothingNew() {
        printAll(oneLabel());
        serviceRunning();
        printAll(oneLabel());
        // The second print reuses the existing binding, so there is one bound connection and there
        // are two labels.
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        assertEquals(2, labels());
    }

    @Test
    public void unbindsOnlyWhileBoundSoDestroyingTheActivityUnbindsOnce() {
        serviceRunning();
        // Nothing is bound yet, so this unbind does nothing.
        PrinterManager.getInstance().unbind();
        printAll(oneLabel());
        controller.destroy();
        // Destroy has already unbound, so this adds nothing and the unbound list holds the
        // connection once.
        PrinterManager.getInstance().unbind();
        assertEquals(Collections.singletonList(PrinterManager.getInstance().serviceConnection),
                shadowOf(app).getUnboundServiceConnections());
    }

    @Test
    public void toastsReuseOneToastShowingTheLatestText() {
        ToastUtils.showToast("first");
        Toast toast = ToastUtils.toast;
        ToastUtils.showToast("second");
        // The same Toast object is kept and only its text changes.
        assertSame(toast, ToastUtils.toast);
        assertEquals("second", ShadowToast.getTextOfLatestToast());
    }
}
