/*
 * Tests LocaleHelper through a MainActivity built by Robolectric. It reads what the helper passed
 * to the stub LocalizationChannel through localeHelper.localeManager: the locales sent at creation
 * and the string handler, and it also covers parseLocale and selectLocale.
 */
package app.locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.LocaleList;

import com.zy.erp.zy_erp_app.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LocaleHelperTest {
    private MainActivity activity;

    @Before
    public void setUp() {
        // setup() runs onCreate, so the locales are already sent and the handler already set
        // before each test.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void startSendsTheConfigurationsLocales() {
        LocaleList configured = activity.getResources().getConfiguration().getLocales();
        List<Locale> expected = new ArrayList<>();
        for (int i = 0; i < configured.size(); i++) {
            expected.add(configured.get(i));
        }
        // This is list equality, so the order of the configuration's locales must be kept.
        assertEquals(expected, activity.localeHelper.localeManager.locales);
    }

    @Test
    public void handlerLooksUpStringsByNameAndTag() {
        // A tag selects that language's resource and a null tag the default one; an unknown name
        // gives null instead of throwing.
        assertEquals("ZY ERP 系统", activity.localeHelper.localeManager.handler.getStringResource("app_name", "zh"));
        assertEquals("ZY ERP", activity.localeHelper.localeManager.handler.getStringResource("app_name", null));
        assertNull(activity.localeHelper.localeManager.handler.getStringResource("no_such_name", null));
    }

    @Test
    public void parseLocaleTakesScriptAndCountry() {
        // zh_Hans_CN is expected as language zh, country CN and Hans as the third constructor
        // argument. en-POSIX keeps only en, and a bare language stays as it is.
        assertEquals(new Locale("zh", "CN", "Hans"), LocaleHelper.parseLocale("zh_Hans_CN"));
        assertEquals(new Locale("en"), LocaleHelper.parseLocale("en-POSIX"));
        assertEquals(new Locale("fr"), LocaleHelper.parseLocale("fr"));
    }

    @Test
    public void selectLocalePicksTheSystemsMatchElseTheFirst() {
        assertNull(activity.localeHelper.selectLocale(null));
        assertNull(activity.localeHelper.selectLocale(new ArrayList<>()));
        // Robolectric's system locale is en-US.
        List<Locale> withEnglish = Arrays.asList(Locale.FRENCH, Locale.ENGLISH);
        // English matches the en-US system locale even though it is listed second; with no match
        // the first entry, French, wins.
        assertEquals(Locale.ENGLISH, activity.localeHelper.selectLocale(withEnglish));
        List<Locale> noMatch = Arrays.asList(Locale.FRENCH, Locale.JAPANESE);
        assertEquals(Locale.FRENCH, activity.localeHelper.selectLocale(noMatch));
    }
}
