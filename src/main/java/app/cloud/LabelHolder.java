package app.cloud;

/**
 * Only text has accessors; code and status are read and written directly.
 */
public class LabelHolder {
    public int code;
    public int status;

    public String text;

    public String getText() {
        return text;
    }

    public void setText(String string) {
        text = string;
    }
}
