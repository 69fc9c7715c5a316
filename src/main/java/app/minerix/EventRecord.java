/*
 * Plain holder for one stored event row: eventId and timeStamp identify it in the table, json
 * holds the serialized event map, and status holds an integer flag.
 */
package app.minerix;

public class EventRecord {
    public String recordId;
    public String eventId;
    public String timeStamp;
    public String json;
    public int status;

    @Override
    public String toString() {
        return "MinerixDBInfo{" +
                "id='" + recordId + '\'' +
                ", eventId='" + eventId + '\'' +
                ", timeStamp='" + timeStamp + '\'' +
                ", json='" + json + '\'' +
                ", status=" + status +
                '}';
    }
}
