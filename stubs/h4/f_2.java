// Stand-in for the Flutter engine's localization channel; the engine is a host and is not rebuilt.
package h4;

import java.util.List;
import java.util.Locale;

public class f_2 {
    /** The engine asks for a string resource by name, in the locale given by tag or the current one. */
    public interface b {
        String a(String name, String tag);
    }

    /** Kept for the engine's side. */
    public b handler;
    public List<Locale> locales;

    public void c(b handler) {
        this.handler = handler;
    }

    public void b(List<Locale> locales) {
        this.locales = locales;
    }
}
