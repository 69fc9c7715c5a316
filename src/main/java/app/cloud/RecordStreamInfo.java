/*
 * Wraps one info string, which toString prints after a RecordStreamInfo: prefix.
 */
package app.cloud;

import androidx.annotation.NonNull;

public class RecordStreamInfo {
     public  String info;
    public RecordStreamInfo(String info) {
        this.info = info;
    }
    @NonNull
    @Override
    public String toString() {
        return "RecordStreamInfo:"+info;
    }
}
