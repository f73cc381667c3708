/*
 * Publishes the running Application statically: onCreate stores it, so getInstance returns null
 * until then, and getContext gives its application context.
 */
package com.zy.erp.zy_erp_app;

import android.app.Application;
import android.content.Context;

public class MyApplication extends Application {
    private static MyApplication instance;

    /**
     * The running application, set in onCreate.
     */
    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public Context getContext() {
        return getApplicationContext();
    }
}
