package app.keymap;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

/**
 * One on-screen key of a saved layout, as LayoutManager's JSON stores it: "kT" kind, "ks" keys,
 * "n" text, "p" position, "s" scale and "sT" source type. Kinds 3 to 7 are the D-pad, the two
 * rockers, WASD and the arrows; 8 to 12 are mouse buttons and the wheel.
 */
public class KeyItem {
    @JSONField(name = "kT")
    public int keyType;
    @JSONField(name = "ks")
    public List<KeyEntry> keys;
    @JSONField(name = "n")
    public String text;
    @JSONField(name = "p")
    public Position position;
    @JSONField(name = "s")
    public float scale = 1.0f;
    @JSONField(name = "sT")
    public int sourceType;

    public KeyItem() {
    }

    public int getKeyType() {
        return keyType;
    }

    /**
     * The kind again, under the name the widgets use.
     */
    @JSONField(serialize = false)
    public int getModel() {
        return keyType;
    }

    public void setType(int type) {
        this.keyType = type;
    }

    public List<KeyEntry> getKeys() {
        return keys;
    }

    public void setKeys(List<KeyEntry> keys) {
        this.keys = keys;
    }

    /**
     * The keys again, as the listeners receive them.
     */
    @JSONField(serialize = false)
    public List<KeyEntry> getKeyId() {
        return keys;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * The text, never null: a key picked in a dialog has none until it is named.
     */
    @JSONField(serialize = false)
    public String getKeyText() {
        return text == null ? "" : text;
    }

    public Position getPosition() {
        return position;
    }

    public void setPosition(Position position) {
        this.position = position;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * A deep copy, so edits to the copy leave the saved layout alone.
     */
    public KeyItem copy() {
        KeyItem item = new KeyItem();
        item.keyType = keyType;
        item.text = text;
        item.scale = scale;
        item.sourceType = sourceType;
        if (keys != null) {
            item.keys = new ArrayList<>();
            for (KeyEntry entry : keys) {
                item.keys.add(new KeyEntry(entry.name, entry.code));
            }
        }
        if (position != null) {
            Position p = new Position();
            p.x = position.x;
            p.y = position.y;
            p.width = position.width;
            p.height = position.height;
            item.position = p;
        }
        return item;
    }

    /**
     * One key sent by the item: "k" name and "c" code.
     */
    public static class KeyEntry {
        @JSONField(name = "k")
        public String name;
        @JSONField(name = "c")
        public int code;

        public KeyEntry() {
        }

        public KeyEntry(String name, int code) {
            this.name = name;
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        @JSONField(serialize = false)
        public String getKeyName() {
            return name;
        }

        @JSONField(serialize = false)
        public int getKeyCode() {
            return code;
        }

        @Override
        public String toString() {
            return "KeyEntry{name=" + name + ", code=" + code + "}";
        }
    }

    /**
     * Where the key sits: "x" and "y" as fractions of the container, "w" and "h" in pixels of a
     * 1080-high screen.
     */
    public static class Position {
        @JSONField(name = "x")
        public double x;
        @JSONField(name = "y")
        public double y;
        @JSONField(name = "w")
        public int width;
        @JSONField(name = "h")
        public int height;

        public Position() {
        }

        public double getX() {
            return x;
        }

        public void setX(double x) {
            this.x = x;
        }

        public double getY() {
            return y;
        }

        public void setY(double y) {
            this.y = y;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        @JSONField(serialize = false)
        public void setRelativeX(double x) {
            this.x = x;
        }

        @JSONField(serialize = false)
        public void setRelativeY(double y) {
            this.y = y;
        }
    }
}
