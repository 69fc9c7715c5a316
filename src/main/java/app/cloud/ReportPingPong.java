/*
 * Serializable report event carrying a ping-pong cost as a string, printed with the inherited
 * eventDataVer.
 */
package app.cloud;

import java.io.Serializable;

public class ReportPingPong extends ReportEventDataVer implements Serializable {
    public String pingpongCost;

    /**
     * Stores the cost text as given.
     */
    public ReportPingPong(String pingpongCost) {
        this.pingpongCost = pingpongCost;
    }

    @Override
    public String toString() {
        return "ReportPingPong{" +
                "pingpongCost='" + pingpongCost + '\'' +
                ", eventDataVer='" + eventDataVer + '\'' +
                '}';
    }
}
