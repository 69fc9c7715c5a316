/*
 * Payload holding one control's long cid and int position with plain accessors; toString prints it
 * under the label ControlInfo rather than the class name.
 */
package app.cloud;

public class ControlInfo2 implements Payload {

    public long cid;
    public int position;

    public long getCid() {
        return cid;
    }

    public int getPosition() {
        return position;
    }

    public void setCid(long value) {
        cid = value;
    }

    public void setPosition(int value) {
        position = value;
    }

    @Override
    public String toString() {
        return "ControlInfo{cid=" + this.cid + ", position=" + this.position + "}";
    }
}
