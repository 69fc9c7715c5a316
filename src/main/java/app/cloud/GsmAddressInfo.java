/*
 * Bean that pairs a gsm URL with a GsmResolutionInfo describing bit rate, id and resolution. Both
 * classes expose their fields through getters and setters and print them in toString.
 */
package app.cloud;

public class GsmAddressInfo {
    public String gsmUrl;
    public GsmResolutionInfo resolutionInfo;

    public String getGsmUrl() {
        return gsmUrl;
    }

    public GsmResolutionInfo getResolutionInfo() {
        return resolutionInfo;
    }

    public void setGsmUrl(String gsmUrl) {
        this.gsmUrl = gsmUrl;
    }

    public void setResolutionInfo(GsmResolutionInfo resolutionInfo) {
        this.resolutionInfo = resolutionInfo;
    }

    @Override
    public String toString() {
        // Embeds the nested object's own toString, or prints null while resolutionInfo is unset.
        return "gsmAddressInfo{" +
                "gsmUrl='" + gsmUrl + '\'' +
                ", resolutionInfo=" + resolutionInfo +
                '}';
    }

    /**
     * 码率，ID，分辨率
     */
    public class GsmResolutionInfo {
        /**
         * GsmResolutionInfo is an inner, non-static class. Each instance therefore belongs to an
         * enclosing GsmAddressInfo and is created as outer.new GsmResolutionInfo().
         */
        public long bitRate;
        public String id;
        public String resolution;

        /**
         * The constructor sets nothing, so bitRate starts at 0 and id and resolution start as null
         * until their setters run.
         */
        public GsmResolutionInfo() {
        }

        public long getBitRate() {
            return bitRate;
        }

        public String getId() {
            return id;
        }

        public String getResolution() {
            return resolution;
        }

        public void setBitRate(long bitRate) {
            this.bitRate = bitRate;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setResolution(String resolution) {
            this.resolution = resolution;
        }

        @Override
        public String toString() {
            // Quotes id and resolution but prints bitRate as a bare number, for example
            // bitRate=800, id='a'.
            return "GSMResolutionInfo{" +
                    "bitRate=" + bitRate +
                    ", id='" + id + '\'' +
                    ", resolution='" + resolution + '\'' +
                    '}';
        }
    }
}
