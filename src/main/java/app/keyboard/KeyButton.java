package app.keyboard;

import java.util.ArrayList;
import java.util.List;

import app.keymap.KeyItem;

/**
 * One key of the full on-screen keyboard: its 1-based grid cell and spans, the label shown, and
 * the key entries it sends, in order (a shifted symbol is SHIFT then the key). Function keys
 * (mode switch, caps lock, enter, …) are drawn differently and are never upper-cased.
 */
public class KeyButton {
    public int row;
    public int column;
    public int rowSpan;
    public int columnSpan;
    public String showName;
    public List<KeyItem.KeyEntry> keyEntries;
    public boolean functionKey;

    public KeyButton(int row, int column, String showName, int code) {
        this(row, column, 1, 1, showName, code, false);
    }

    public KeyButton(int row, int column, String showName, int code, boolean functionKey) {
        this(row, column, 1, 1, showName, code, functionKey);
    }

    /**
     * A single-code key: its one entry is named by the label.
     */
    public KeyButton(int row, int column, int rowSpan, int columnSpan, String showName, int code, boolean functionKey) {
        this(row, column, rowSpan, columnSpan, showName, new ArrayList<KeyItem.KeyEntry>(), functionKey);
        keyEntries.add(new KeyItem.KeyEntry(showName, code));
    }

    public KeyButton(int row, int column, int rowSpan, int columnSpan, String showName, List<KeyItem.KeyEntry> keyEntries) {
        this(row, column, rowSpan, columnSpan, showName, keyEntries, false);
    }

    public KeyButton(int row, int column, int rowSpan, int columnSpan, String showName, List<KeyItem.KeyEntry> keyEntries, boolean functionKey) {
        this.row = row;
        this.column = column;
        this.rowSpan = rowSpan;
        this.columnSpan = columnSpan;
        this.showName = showName;
        this.keyEntries = keyEntries;
        this.functionKey = functionKey;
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

    public String getShowName() {
        return showName;
    }

    public List<KeyItem.KeyEntry> getKeyEntries() {
        return keyEntries;
    }

    public boolean isFunctionKey() {
        return functionKey;
    }
}
