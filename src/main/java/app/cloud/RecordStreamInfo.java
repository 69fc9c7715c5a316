package app.cloud;

import app.annotation.ReturnsNonNull;

public class RecordStreamInfo {
     public  String info;
    public RecordStreamInfo(String info) {
        this.info = info;
    }
    /**
     * Never null; a null info prints as "RecordStreamInfo:null".
     */
    @ReturnsNonNull
    @Override
    public String toString() {
        return "RecordStreamInfo:"+info;
    }
}
