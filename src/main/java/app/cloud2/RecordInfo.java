/*
 * Holds data for one recording: name, path, tags, start and end time and duration. The constructor
 * sets every field except tags, which stays null until setTags is called, and duration is stored
 * as passed rather than computed from the two times.
 */
package app.cloud2;

import java.util.List;

/**
 * @description: Record数据类
 */
public class RecordInfo {
    public String name;
    public String path;

    public List<String> tags;

    public long startTime;
    public long endTime;
    public long duration;

    public List<String> getTags() {
        return tags;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getName() {
        return name;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getDuration() {
        return duration;
    }

    public String getPath() {
        return path;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * No check ties duration to endTime minus startTime, and null name or path is kept as given.
     */
    public RecordInfo(long startTime, long endTime, String name, String path, long duration) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.name = name;
        this.path = path;
        this.duration = duration;
    }

}
