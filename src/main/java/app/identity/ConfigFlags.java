package app.identity;

/**
 * Identity record built by InfoCache: the ids, the build time, the model, the info text and the
 * checksum InfoCache computes over them.
 */
public class ConfigFlags {
    private String id;
    private String legacyId;
    private long timestamp;
    private String model;
    private String info;
    private long checksum;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLegacyId() {
        return legacyId;
    }

    public void setLegacyId(String legacyId) {
        this.legacyId = legacyId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setChecksum(long checksum) {
        this.checksum = checksum;
    }
}
