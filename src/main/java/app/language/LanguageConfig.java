/*
 * Defines the integer language levels; LanguageManager compares them in bands of LEVEL_STEP, so
 * LEVEL_10 to LEVEL_12 all rank as band 1.
 */
package app.language;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class LanguageConfig {

    public static int LEVEL_STEP = 10;


    /**
     * Source-only, so it marks int parameters for tools and leaves no runtime trace.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LanguageLevel {
        int LEVEL_0 = 0;

            int LEVEL_1 = 1;
            int LEVEL_2 = LEVEL_1 + 1;

        int LEVEL_10 = 10;
            int LEVEL_11 = LEVEL_10 + 1;
            int LEVEL_12 = LEVEL_11 + 1;

        int LEVEL_20 = 20;

        int LEVEL_30 = 30;

        int LEVEL_40 = 40;

    }
}
