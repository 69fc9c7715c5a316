package app.model;

public class TaggedValue<T> {
    public String mid;
    public T data;
    public String type, cid, bid;

    public TaggedValue() {
    }

    /**
     * Leaves mid and data null; only type, cid and bid are set.
     */
    public TaggedValue(String type, String cid, String bid) {
        this.type = type;
        this.cid = cid;
        this.bid = bid;
    }
}
