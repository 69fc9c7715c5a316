/*
 * Payload for a remote capture request, holding operation type, transaction id, pixel and size
 * settings, upload type and URL, format and interval as public fields.
 */
package app.cloud;

/**
 * 远程采集参数
 */
public class RemoteCaptureParameters implements Payload {

    public String          cid;
    public int             opType;
    public String          txId;
    public String          pixel;
    public String          size;
    public String          uploadType;
    public String          uploadUrl;
    public String          format;
    public String          interval;

    public RemoteCaptureParameters() {
    }

    @Override
    public String toString(){
        // cid and opType print without quotes, while the other string fields are wrapped in single
        // quotes, so a null there shows as 'null'.
        return  "RemoteCaptureParameters{" +
                "cid="+ cid +
                ", opType="+ opType +
                ", txId='"+ txId + '\'' +
                ", pixel='"+ pixel + '\'' +
                ", size='"+ size + '\'' +
                ", uploadType='"+ uploadType + '\'' +
                ", uploadUrl='"+ uploadUrl + '\'' +
                ", format='"+ format + '\'' +
                ", interval='" + interval + '\'' +
                '}';

    }
}
