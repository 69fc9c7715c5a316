/*
 * BaseResult adding stream info with success and cached flags.
 */
package app.cloud;

public class StreamResultInfo extends BaseResult {
    public String streamInfo;
    public boolean isSuccess;
    public boolean isCached;
}
