/*
 * Frame with a result code, an optional message and a flag; each constructor sets a subset of the
 * three, and the code stays -1 when none is given.
 */
package app.message2;

public class IntResult extends Frame {
    public boolean flag;
    public String message;

    public int code = -1;

    public IntResult(int code2) {
        this.code = code2;
        this.message = null;
    }


    /**
     * Leaves message null through Java's default, matching the explicit null set by the
     * one-argument form.
     */
    public IntResult(int code2, boolean z) {
        this.code = code2;
        this.flag = z;
    }


    public IntResult(int code2, String str) {
        this.code    = code2;
        this.message = str;
    }


    public IntResult(int code2, String str, boolean z) {
        this.code    = code2;
        this.flag    = z;
        this.message = str;
    }


    public IntResult() {
        this.message = null;
    }
}
