/*
 * Connects the activity lifecycle to locale setup and printer control. onCreate builds a
 * LocaleHelper over a new LocalizationChannel and sends the current configuration's locales. Each
 * printer call goes to the shared PrinterManager, and onDestroy unbinds it.
 */
package com.zy.erp.zy_erp_app;

import android.app.Activity;
import android.os.Bundle;

import app.locale.LocaleHelper;
import app.printer.PrinterManager;

import io.flutter.embedding.engine.systemchannels.LocalizationChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Hosts the engine's screens: hands the system locales and the string resolver to the
 * localization channel, and each call on the printer channel to PrinterManager.
 */
public class MainActivity extends Activity {
    /**
     * Created in onCreate and null before it.
     */
    public LocaleHelper localeHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        localeHelper = new LocaleHelper(this, new LocalizationChannel());
        localeHelper.updateLocales(getResources().getConfiguration());
    }

    /**
     * Called by the engine for each call on the printer channel.
     */
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        PrinterManager.getInstance().setCallbacks(result, call).startService();
    }

    @Override
    protected void onDestroy() {
        // The manager is shared through getInstance, so without this unbind its service binding
        // would outlast this activity.
        PrinterManager.getInstance().unbind();
        super.onDestroy();
    }
}
