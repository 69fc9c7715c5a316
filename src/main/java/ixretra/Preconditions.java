package ixretra;

public class Preconditions {

    /**
     * A false condition throws IllegalStateException with the message; a true one returns.
     */
    public static void check(boolean condition, String message) {
        if (!condition) {
            throw new IllegalStateException(message);
        }
    }
}
