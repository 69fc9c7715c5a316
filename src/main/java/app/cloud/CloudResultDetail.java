/*
 * BaseResult subclass that adds only a token string to the inherited fields.
 */
package app.cloud;

public class CloudResultDetail extends BaseResult {
    public String token;
}
