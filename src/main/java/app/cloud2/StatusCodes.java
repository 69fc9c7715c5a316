/*
 * Groups status codes as string constants; interface fields are implicitly public static final, so
 * any class can read them by name or implement the interface to use the bare names. Because each
 * value is a String, callers compare with equals rather than ==, and no value here is tied to a
 * meaning in code.
 */
package app.cloud2;

/**
 * 状态码常量
 *
 */
public interface StatusCodes {
    final String CODE_13200 = "13200";
    final String CODE_13210 = "13210";
    final String CODE_12350 = "12350";
    final String CODE_EMPTY = "";
    final String CODE_11040 = "11040";
    final String CODE_11080 = "11080";
    final String CODE_11100 = "11100";
    final String CODE_11120 = "11120";
    final String CODE_11130 = "11130";
    final String CODE_12010 = "12010";
    final String CODE_12011 = "12011";
    final String CODE_12012 = "12012";
    final String CODE_12110 = "12110";
    final String CODE_12220 = "12220";
    final String CODE_12140 = "12140";
    final String CODE_12170 = "12170";
    final String CODE_12180 = "12180";
    final String CODE_12020 = "12020";
    final String CODE_12190 = "12190";
    final String CODE_12230 = "12230";
    final String CODE_12200 = "12200";
    final String CODE_12210 = "12210";
    final String CODE_12260 = "12260";
    final String CODE_12360 = "12360";
    final String CODE_12370 = "12370";
    final String CODE_13070 = "13070";
    final String CODE_13080 = "13080";
    final String CODE_13090 = "13090";
    final String CODE_13120 = "13120";
}
