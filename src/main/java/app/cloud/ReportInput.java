/*
 * Serializable report event holding an input URL; toString prints the inherited eventDataVer
 * before it.
 */
package app.cloud;

import java.io.Serializable;

public class ReportInput extends ReportEventDataVer implements Serializable {

    public String inputUrl;

    /**
     * Stores the URL as given, null included.
     */
    public ReportInput(String inputUrl) {
        this.inputUrl = inputUrl;
    }

    @Override
    public String toString() {
        return "ReportInput{" +
                "eventDataVer='" + eventDataVer + '\'' +
                ", inputUrl='" + inputUrl + '\'' +
                '}';
    }
}
