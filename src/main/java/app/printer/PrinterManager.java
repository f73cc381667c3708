/*
 * Drives a Bluetooth label printer from a Flutter method call through one shared instance.
 * Binding, connecting and printing are chained by messages to one Handler: the service binding
 * posts connectedMsg, and a successful connect posts printMsg. setCallbacks must run before
 * startService, because connecting and printing read the address, barcodes and layout from the
 * stored call. A failed send reconnects, within a retry count that all sends share.
 */
package app.printer;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import androidx.annotation.NonNull;

import com.zy.erp.zy_erp_app.MyApplication;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.posprinter.posprinterface.IMyBinder;
import net.posprinter.posprinterface.UiExecute;
import net.posprinter.service.PosprinterService;
import net.posprinter.utils.DataForSendToPrinterTSC;

/**
 * Singleton that binds the printer service, connects and prints. Flow: bind, then connectedMsg,
 * then connectPrinter, then printMsg on success, then one printBarcode per entry of "barcodes".
 * After a failed send, the reconnect's printMsg resends only the barcode that failed.
 */
public class PrinterManager {

    /**
     * Set only by the first setCallbacks call; later calls leave it as it is.
     */
    public MethodChannel.Result result;

    /**
     * Replaced on every setCallbacks; connectPrinter, handleMessage and buildBarcodeCommands all
     * read their arguments from it.
     */
    public MethodCall printer;

    /**
     * Decremented once for each failed send that triggers a reconnect; at 0, failures only show a
     * toast.
     */
    public int retryCount = 3; // 最大重试次数

    /** The barcode whose send failed, resent alone once the reconnect succeeds. */
    private String failedBarcode;

    public PrinterManager() {
        connectCallback = new UiExecute() {
            @Override
            public void onsucess() {
                System.out.println("===========================> 连接成功");

                // Message.obtain captures failedBarcode before it is cleared. A null obj, as on a
                // first connect, makes the handler print the whole "barcodes" list.
                PrinterManager.this.getHandler().sendMessage(Message.obtain(getHandler(), printMsg, failedBarcode));
                failedBarcode = null;
            }

            @Override
            public void onfailed() {
                System.out.println("===========================> 连接失败");
                // Cleared so that a later successful connect does not resend an old barcode.
                failedBarcode = null;
            }
        };
                // 绑定服务成功后的回调
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                System.out.println("===========================> 绑定成功");
                // Kept in a static field, so startService can skip rebinding while the service
                // runs.
                binder = (IMyBinder) service;
                PrinterManager.this.getHandler().sendMessage(Message.obtain(getHandler(), connectedMsg));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                System.out.println("===========================> 解除绑定");
                getBinder().DisconnectCurrentPort(connectCallback);
                binder = null;
            }
        };

    }

    public static PrinterManager instance;

    /**
     * The instance is created on first call, and its arguments, retry count and handler then
     * persist across calls.
     */
    public static PrinterManager getInstance() {
        if (instance == null) {
            instance = new PrinterManager();
        }
        return instance;
    }
    /**
     * Builds one label: size, gap, clear, direction, barcode, text, then print. A missing argument
     * falls back to a default, so with no layout arguments the label is 40 by 30 mm with a 2 mm
     * gap, a Code 128 barcode and its text both start at (15,15), the bar height is 30 and the
     * font is "1".
     */
    private List buildBarcodeCommands(String barcode) {

        Double sizeWidth;
        Double sizeHeight;
        Double gapWidth;
        Double gapHeight;
        Integer direction;
        Integer barCodeX;
        Integer barCodeY;
        String barCodeCodeType;
        Integer barCodeHeight;
        Integer barCodeHuman;
        Integer barCodeRotation;
        Integer barCodeNarrow;
        Integer barCodeWide;
        Integer textX;
        Integer textY;
        String textFont;
        Integer textRotation;
        Integer xMul;
        Integer yMul;

        // Each argument must arrive as the cast type, Double for size and gap and Integer or
        // String for the rest; any other type throws ClassCastException.
        sizeWidth = (Double) printer.argument("sizeWidth");
        sizeHeight = (Double) printer.argument("sizeHeight");
        gapWidth = (Double) printer.argument("gapWidth");
        gapHeight = (Double) printer.argument("gapHeight");
        direction = (Integer) printer.argument("direction");
        barCodeX = (Integer) printer.argument("barCodeX");
        barCodeY = (Integer) printer.argument("barCodeY");
        barCodeCodeType = (String) printer.argument("barCodeCodeType");
        barCodeHeight = (Integer) printer.argument("barCodeHeight");
        barCodeHuman = (Integer) printer.argument("barCodeHuman");
        barCodeRotation = (Integer) printer.argument("barCodeRotation");
        barCodeNarrow = (Integer) printer.argument("barCodeNarrow");
        barCodeWide = (Integer) printer.argument("barCodeWide");
        textX = (Integer) printer.argument("textX");
        textY = (Integer) printer.argument("textY");
        textFont = (String) printer.argument("textFont");
        textRotation = (Integer) printer.argument("textRotation");
        xMul = (Integer) printer.argument("x_multiplication");
        yMul = (Integer) printer.argument("y_multiplication");

        List list = new ArrayList();
        list.add(DataForSendToPrinterTSC.sizeBymm(
                sizeWidth != null ? sizeWidth : 40, sizeHeight != null ? sizeHeight : 30
        ));

        list.add(DataForSendToPrinterTSC.gapBymm(
                gapWidth != null ? gapWidth : 2, gapHeight != null ? gapHeight : 0
        ));

        list.add(DataForSendToPrinterTSC.cls());
        list.add(DataForSendToPrinterTSC.direction(direction != null ? direction : 0));
        list.add(DataForSendToPrinterTSC.barCode(
                barCodeX != null ? barCodeX : 15,
                barCodeY != null ? barCodeY : 15,
                barCodeCodeType != null ? barCodeCodeType : "128",
                barCodeHeight != null ? barCodeHeight : 30,
                barCodeHuman != null ? barCodeHuman : 1,
                barCodeRotation != null ? barCodeRotation : 0,
                barCodeNarrow != null ? barCodeNarrow : 2,
                barCodeWide != null ? barCodeWide : 2,
                barcode));

        list.add(DataForSendToPrinterTSC.text(
                textX != null ? textX : 15,
                textY != null ? textY : 15,
                textFont != null ? textFont : "1",
                textRotation != null ? textRotation : 0,
                xMul != null ? xMul : 1,
                yMul != null ? yMul : 1,
                barcode
        ));
        list.add(DataForSendToPrinterTSC.print(1));

        return list;

    }

    /**
     * Set in onServiceConnected and cleared on service disconnect or unbind.
     */
    public static IMyBinder binder;

    public final int connectedMsg = 10000;
    public final int printMsg = 10001;

    public IMyBinder getBinder() {
        return binder;
    }

    /**
     * Handler(Callback) binds to the creating thread's Looper, so every step of the chain runs on
     * that thread.
     */
    public final Handler handler = new Handler(this::handleMessage);

    private Handler getHandler() {
        return handler;
    }

    /**
     * Returning true marks each message as handled. Exceptions while printing are caught and
     * logged, so a bad argument does not break later messages.
     */
    private boolean handleMessage(Message msg) {
        int what = msg.what;
        if (what == connectedMsg) {
            connectPrinter();
        } else if (what == printMsg) {

            try {
                // obj is set only after a reconnect, to resend just the failed barcode.
                List data = msg.obj != null ? Collections.singletonList(msg.obj) : (List) printer.argument("barcodes");
                if (data != null) {
                    for (String barcode : (List<String>) data) {
                        printBarcode(barcode);
                    }
                } else {
                    ToastUtils.showToast("无条码");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true; // 已处理
    }


    public ServiceConnection serviceConnection;// 绑定服务成功后的回调
    public UiExecute connectCallback;

    /**
     * If the service is running and a binder exists, printing starts at once without reconnecting;
     * otherwise binding leads to connect and then print through the callbacks.
     */
    public void startService() {
        boolean isRunning = isServiceRunning(PosprinterService.class.getName());
        boolean isNull = binder == null;
        System.out.printf("===========================> isRunning = %b, isNull = %b%n",
                isRunning, isNull);
        if (isRunning && !isNull) {
            // 服务已经运行，直接发送消息
            getHandler().sendMessage(Message.obtain(getHandler(), printMsg));
        } else {
            // 服务未运行或未绑定时，绑定服务
            Intent intent = new Intent(getContext(), PosprinterService.class);
            getContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }


    public final void connectPrinter() {
        // 获取传过来要连接的地址
        String address = (String) printer.argument("address");
        binder.ConnectBtPort(address, connectCallback);
    }

    public final Context getContext() {
        return MyApplication.getInstance().getContext();
    }

    /**
     * Returns this so calls can chain, as in getInstance().setCallbacks(r, call).startService().
     */
    public PrinterManager setCallbacks(MethodChannel.Result callback, @NonNull MethodCall printer) {
        if (result == null) {
            result = callback;
        }
        this.printer = printer;
        return this;
    }

    /**
     * Scans up to 200 running services for a matching class name.
     */
    public final boolean isServiceRunning(String serviceClassName) {
        final ActivityManager activityManager = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(200);
        if (services.size() <= 0) {
            return false;
        }
        boolean isRunning = false;
        for (int i = 0; i < services.size(); i++) {
            if (services.get(i).service.getClassName().equals(serviceClassName)) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    public final void printBarcode(String barcode) {
        // 设备连上后，获取打印指令并发送打印
        binder.WriteSendData(new UiExecute() {
            // 上边传入的打印指令已经发送成功，执行到这里
            @Override
            public void onsucess() {
                ToastUtils.showToast("指令发送成功");
            }

            /**
             * 指令发送失败，还有重试次数时重新连接打印机
             */
            @Override
            public void onfailed() {
                if (getRetryCount() > 0) {
                    ToastUtils.showToast("指令发送失败，尝试重新连接");
                    // Stored before reconnecting so the connect callback can post it with
                    // printMsg.
                    failedBarcode = barcode;
                    reconnectPrinter();
                    decrementRetryCount();
                } else {
                    ToastUtils.showToast("指令发送失败，连接超时");
                }
            }
        }, () -> buildBarcodeCommands(barcode));
    }

    private int getRetryCount() {
        return retryCount;
    }

    private void decrementRetryCount() {
        retryCount--;
    }

    private void reconnectPrinter() {
        connectPrinter();
    }

    /**
     * 根据服务绑定状况，确定是否调用 unbind()
     */
    public void unbind() {
        // Unbinds only when the service runs and a binder exists; clearing binder makes the next
        // startService bind again.
        boolean isRunning = isServiceRunning(PosprinterService.class.getName());
        boolean isNull = binder == null;

        if (isRunning && !isNull) {
            getContext().unbindService(serviceConnection);
            binder = null;
        }
    }
}
