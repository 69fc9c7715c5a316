package app.keymap;

/**
 * One cell of KeyTable's key grid: 1-based row and column, spans, the label and the Windows
 * virtual-key code it sends.
 */
public class KeyDef {
    public int row;
    public int column;
    public int rowSpan;
    public int columnSpan;
    public String text;
    public int code;

    public KeyDef(int row, int column, String text, int code) {
        this(row, column, 1, 1, text, code);
    }

    public KeyDef(int row, int column, int rowSpan, int columnSpan, String text, int code) {
        this.row = row;
        this.column = column;
        this.rowSpan = rowSpan;
        this.columnSpan = columnSpan;
        this.text = text;
        this.code = code;
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }

    public int getRowSpan() {
        return rowSpan;
    }

    public int getColumnSpan() {
        return columnSpan;
    }

    public String getText() {
        return text;
    }

    /**
     * The label is also the key's name in a picked KeyItem.
     */
    public String getName() {
        return text;
    }

    public int getCode() {
        return code;
    }
}
