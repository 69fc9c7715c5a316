package app.language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import app.cloud.Language;
import app.cloud2.ResourceManager2;
import app.config2.HmcpManager;

@RunWith(RobolectricTestRunner.class)
public class LanguageTest {
    @Before
    @After
    public void reset() {
        LanguageManager.currentLevel = LanguageConfig.LanguageLevel.LEVEL_40;
        LanguageManager.currentConfig = Language.findChinese();
        ResourceManager2.currentLanguage = Language.findChinese();
        ResourceManager2.instance = null;
        HmcpManager.instance = null;
    }

    private static Locale resourceLocale() {
        return ResourceManager2.getInstance().getResources2().getConfiguration().getLocales().get(0);
    }

    @Test
    public void sdkLanguageSwitchRebuildsTheResourcesInTheNewLocale() {
        ResourceManager2.getInstance().init(RuntimeEnvironment.getApplication(), "");
        assertEquals(Locale.CHINA, resourceLocale());

        AbstractLanguageManager sdk = HmcpManager.getInstance().localeHelper;
        assertTrue(sdk.updateLanguage("en_US", "SDK init", LanguageConfig.LanguageLevel.LEVEL_0));
        assertEquals("en_US", Language.getCurrent().config);
        assertEquals(Locale.US, resourceLocale());

        // A level of a higher band than the current one, an unknown language, or a manager outside
        // the SDK changes nothing.
        assertFalse(sdk.updateLanguage("zh_CN", "later", LanguageConfig.LanguageLevel.LEVEL_10));
        assertFalse(sdk.updateLanguage("xx_YY", "later", LanguageConfig.LanguageLevel.LEVEL_0));
        assertFalse(Language.PROVIDER.updateLanguage("zh_CN", "other", LanguageConfig.LanguageLevel.LEVEL_0));
        assertEquals(Locale.US, resourceLocale());

        assertTrue(sdk.updateLanguage("zh_TW", "user", LanguageConfig.LanguageLevel.LEVEL_2));
        assertEquals(Locale.CHINA, resourceLocale());
    }
}
