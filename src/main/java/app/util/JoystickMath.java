/*
 * Static helpers for stick input: a unit-circle membership test, and a direction normalizer that
 * returns its x and y as decimal strings.
 */
package app.util;

public class JoystickMath {
    public static boolean isWithinUnitCircle(float x, float y) {
        // Points exactly on the circle count as inside.
        return Math.hypot((double) x, (double) y) <= 1.0d;
    }

    public static String[] normalizeDirection(float input_x, float input_y) {
        int sign_x = input_x >= 0.0f ? 1 : -1;
        int sign_y = input_y >= 0.0f ? 1 : -1;
        float out_x = 0.0f;
        float out_y;
        if (input_x == 0.0f && input_y == 0.0f) {
            out_y = 0.0f;
        } else if (input_x != 0.0f && input_y != 0.0f) {
            // With both axes nonzero the output is a unit vector with the input's signs; for
            // example (3, 4) gives ratio 0.75, length 0.8 and output (0.6, 0.8).
            float angle_ratio = Math.abs(input_x) / Math.abs(input_y);
            float length_normal = (float) Math.sqrt((double) (1.0f / ((angle_ratio * angle_ratio) + 1.0f)));
            out_x = sign_x * (angle_ratio * length_normal);
            out_y = sign_y * length_normal;
        } else {
            // With one axis zero, the other axis is kept as is or clamped to ±1.
            out_x = Math.abs(input_x) > 1.0f ? sign_x : input_x;
            out_y = Math.abs(input_y) > 1.0f ? sign_y : input_y;
        }
        String[] result = new String[2];
        result[0] = "" + out_x;
        result[1] = "" + out_y;
        SdkLog.debug("ButtonMapp", "==getPCdistence = " + out_x + "   " + out_y);
        return result;
    }
}
