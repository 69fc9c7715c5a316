/*
 * Bundles a configure response and a GetCloudServiceResult2; toString prints only these two and
 * none of the inherited BaseResult fields.
 */
package app.cloud;

public class GetCloudServiceResult3 extends BaseResult {


    public ConfigureResult configureResponse;
    public GetCloudServiceResult2 cloudServiceResponseV2;

    @Override
    public String toString() {
        return "GetCloudServiceResult3{" +
                "configureResponse=" + configureResponse +
                ", getCloudServiceResponseV2=" + cloudServiceResponseV2 +
                '}';
    }
}
