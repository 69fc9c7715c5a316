package app.cloud;

/**
 * Only text has accessors; x and y are read and written directly.
 */
public class LabelHolder {
    public int x;
    public int y;

    public String text;

    public String getText() {
        return text;
    }

    public void setText(String string) {
        text = string;
    }
}
