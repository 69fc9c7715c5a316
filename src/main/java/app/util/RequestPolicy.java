/*
 * Process-wide holder for network delay figures. updateDelay stores a clock offset and round-trip
 * time; calculateNetworkDelay then turns each presentation timestamp into a one-way delay estimate
 * and, about once a second, publishes the window's average delay and timestamp rate. Nothing is
 * computed until a nonzero offset is stored.
 */
package app.util;

public class RequestPolicy {

    public long totalDelay = 0;
    public long avgDelay = 0;
    public long diffTime, lastTime, lastPst, windowStart;
    public int gamePtsFps, count, pingPongDelay;
    public boolean forceUpdate;
    public static volatile RequestPolicy instance;

    public static RequestPolicy getInstance() {
        if (instance == null) {
            instance = new RequestPolicy();
        }
        return instance;
    }

    public int getAvgDelay() {
        return (int)avgDelay;
    }

    public long getDiffTime() {
        return diffTime;
    }

    public int getGamePtsFps() {
        return gamePtsFps;
    }

    public int getPingPongDelay() {
        return pingPongDelay;
    }

    public long getLastTime() {
        return lastTime;
    }


    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public void updateDelay(long diffTimeUpdate, int pingPongDelayUpdate, long lastTimeUpdate) {
        if (!forceUpdate) {
            // Unless forced, a sample is skipped when it is not smaller than a stored nonzero
            // offset and has the same lastTime: with 40 stored, 50 is ignored but 30 is taken.
            if (diffTimeUpdate >= diffTime  && diffTime != 0  && lastTime == lastTimeUpdate ){
                return;
            }
        }

        SdkLog.info("DebugDelayReport", "当前 Update diffTime =" + diffTimeUpdate + " & pingPongDelay = " + pingPongDelayUpdate);

        diffTime = diffTimeUpdate;
        pingPongDelay = pingPongDelayUpdate;
        lastTime = lastTimeUpdate;
        forceUpdate = false;
    }

    public void calculateNetworkDelay(long currentPst, long currentTime) {
        long pstDelta = currentPst - lastPst;
        if (diffTime==0){
            return;
        }

        if (currentPst == 0) {
            // A zero timestamp makes the next updateDelay accept its sample unconditionally.
            forceUpdate = true;
        }
        int delayMsFps = (int)Math.abs(currentPst - currentTime - diffTime);

        SdkLog.error("DebugDelayReport", "T1 pst = " + currentPst + " & time = " + currentTime + " & 网络延时：" + delayMsFps + "  & Count = " + count + " & diffTime = " + diffTime + " & pingPongTime：" + pingPongDelay);

        // Floors the estimate at half the round trip: pst 10000, time 9900 and offset 50 give 50,
        // but a round trip of 200 raises it to 100.
        if (delayMsFps < pingPongDelay / 2) {
            delayMsFps = pingPongDelay / 2;
        }

        lastPst = currentPst;

        // A jump of more than 100 or a step backward in timestamps restarts the window with this
        // sample.
        if (pstDelta > 100 || pstDelta < 0) {
            windowStart = -1;
        }

        if (windowStart == -1) {
            count = 1;
            windowStart = currentPst;
            totalDelay = delayMsFps;
        } else if ((currentPst - windowStart >= 1000)) {

            // A window stretched past 3000 is dropped without publishing anything.
            if (currentPst - windowStart > 3000) {
                totalDelay = 0;
                count = 0;
                windowStart = -1;
                return;
            }

            // Example: count 30 over a span of 1200 gives 30*1000/1200 = 25.
            gamePtsFps = (int) (count * 1000 / (currentPst - windowStart));

            totalDelay += delayMsFps;
            count++;

            if (count > 0) {
                // Includes the closing sample: 900 over 9 samples plus a final 100 gives 1000 / 10
                // = 100.
                avgDelay = totalDelay / count;
            }

            SdkLog.error("DebugDelayReport", " diff.time 平均延时 = " + avgDelay + " & gamePtsFps = " + gamePtsFps);

            totalDelay = 0;
            count = 0;
            windowStart = -1;
        } else {
            count++;
            totalDelay += delayMsFps;
        }
    }

}
