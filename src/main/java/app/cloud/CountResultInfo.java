/*
 * BaseResult carrying one int count; toString prints only inherited fields.
 */
package app.cloud;

public class CountResultInfo extends BaseResult {

    public int count;
}
