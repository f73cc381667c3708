/*
 * Shows short messages through one Toast built on the application context; reusing it means each
 * new text replaces the one on screen.
 */
package app.printer;

import android.content.Context;
import android.widget.Toast;

import com.zy.erp.zy_erp_app.MyApplication;

public class ToastUtils {
    public static Toast toast = null;

    public static void showToast(String text) {
        // Created on first call; later calls only reset duration and text.
        if (toast == null) {
            toast = Toast.makeText(getAppContext(), text, Toast.LENGTH_SHORT);
            toast.setText(text);
        } else {
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setText(text);
        }
        toast.show();
    }

    public static Context getAppContext() {
        return MyApplication.getInstance().getContext();
    }
}
