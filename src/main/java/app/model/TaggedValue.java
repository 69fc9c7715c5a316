package app.model;

public class TaggedValue<T> {
    public String label;
    public T value;
    public String key, host, path;

    public TaggedValue() {
    }

    /**
     * Leaves label and value null; only key, host and path are set.
     */
    public TaggedValue(String key, String host, String path) {
        this.key = key;
        this.host = host;
        this.path = path;
    }
}
