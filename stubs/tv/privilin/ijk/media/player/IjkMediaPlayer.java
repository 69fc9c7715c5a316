// Stand-in for the vendor fork of bilibili ijkplayer's IjkMediaPlayer (no native player here: it keeps the values it is given).
package tv.privilin.ijk.media.player;

public class IjkMediaPlayer implements IMediaPlayer {
    // Statistics periods handed to the native side; kept for the process, like the native globals.
    private static int sFpsPeriod = -1;
    private static int sBandWidthPeriod = -1;
    private static int sBandWidthPeak = -1;
    private static int sDecodeTimePeriod = -1;

    private int mSpeed = 1;
    private int mOptionValue = -1;

    public static void native_startStastics(int fpsPeriod, int bandWidthPeriod, int bandWidthPeak, int decodeTimePeriod) {
        sFpsPeriod = fpsPeriod;
        sBandWidthPeriod = bandWidthPeriod;
        sBandWidthPeak = bandWidthPeak;
        sDecodeTimePeriod = decodeTimePeriod;
    }

    public void setSpeed(int speed) {
        mSpeed = speed;
    }

    public void setOptionValue(int value) {
        mOptionValue = value;
    }

    // The fork reads one option value back; the category is the one it was set under.
    public int getOptionValue(int category) {
        return mOptionValue;
    }
}
