/*
 * Holds a paste message's id, item count and clipboard items, and checks that no item's text is
 * longer than the limit taken from GameConfig; isValid combines a null check with that length
 * check.
 */
package app.cloud;

import app.config2.GameConfig;

import java.util.List;

/**
 * 剪贴簿内容
 */
public class ClipContent {

    /**
     * 默认模式
     */
    public static final int MODE_DEFAULT = 0;
    /**
     * ALT 模式
     */
    public static final int MODE_ALT = 1;

    /**
     * 最大文本长度
     */
    public static final int MAX_TEXT_LENGTH = GameConfig.MAX_PASTE_TEXT_LENGTH;

    /**
     * type
     */
    public static final String TYPE_PASTE = "paste";

    /**
     * msg_id
     */
    public String msgId;

    /**
     * count
     */
    public int count;

    /**
     * data items
     */
    public List<ClipItem> items;

    /**
     * 检查长度
     *
     * @param items ClipItems
     * @return 如果在限制内返回true，否则返回false
     */
    public static boolean isWithinLengthLimit(List<ClipItem> items) {
        // A null list is treated as invalid, but an empty list passes and returns true.
        if (items == null) {
            return false;
        }
        for (ClipItem item : items) {
            // Null items and items with null content are skipped; only content strictly longer
            // than MAX_TEXT_LENGTH fails, so a length equal to the limit passes.
            if (item != null) {
                String content = item.content;
                if (content != null && content.length() > MAX_TEXT_LENGTH) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * 剪贴簿内容是否有效
     */
    public static boolean isValid(ClipContent config) {
        if (config == null) {
            return false;
        }
        // Only null and text length are checked here; msgId, count and item types are not
        // inspected.
        if (!isWithinLengthLimit(config.items)) {
            return false;
        }
        return true;
    }

}
