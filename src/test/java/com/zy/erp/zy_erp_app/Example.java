/*
 * Runs the locale and printer paths once under Robolectric and prints what it sees instead of
 * asserting. Inputs come from the JVM system properties name, tag, locales, address and barcodes,
 * each with a default. Locale results are read from the stub channel's fields. The print goes
 * through MainActivity.onMethodCall with the stub printer service bound, and the main looper is
 * drained before the latest toast is read.
 */
package com.zy.erp.zy_erp_app;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Looper;

import io.flutter.plugin.common.MethodCall;
import net.posprinter.service.PosprinterService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The start: Robolectric hosts the app, and this does the engine's and the system's part. See
 * README.md for the command and its -D settings.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("locales sent: " + activity.localeHelper.localeManager.locales);

        String name = System.getProperty("name", "app_name");
        String tag = System.getProperty("tag", "zh");
        // A null tag asks for the string in the current locale; the next line asks for it under
        // the given tag.
        System.out.println(name + ": " + activity.localeHelper.localeManager.handler.getStringResource(name, null));
        System.out.println(name + " [" + tag + "]: "
                + activity.localeHelper.localeManager.handler.getStringResource(name, tag));

        List<Locale> available = new ArrayList<>();
        // These are comma-separated language tags, dash-separated as forLanguageTag expects; the
        // default fr,zh-CN gives French and Chinese for China.
        for (String locale : System.getProperty("locales", "fr,zh-CN").split(",")) {
            available.add(Locale.forLanguageTag(locale));
        }
        System.out.println("picked locale: " + activity.localeHelper.selectLocale(available));

        MyApplication app = MyApplication.getInstance();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, PosprinterService.class),
                Robolectric.setupService(PosprinterService.class).onBind(null));
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("address", System.getProperty("address", "00:11:22:33:44:55"));
        // The split is on commas without trimming, so spaces stay part of the barcode text.
        arguments.put("barcodes", Arrays.asList(System.getProperty("barcodes", "A001").split(",")));
        activity.onMethodCall(new MethodCall(arguments), null);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
    }
}
