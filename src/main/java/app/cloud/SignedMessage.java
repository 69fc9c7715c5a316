/*
 * Extends BaseResult with a sign string, printed ahead of the parent's text.
 */
package app.cloud;

public class SignedMessage extends BaseResult {
    public String sign;

    @Override
    public String toString() {
        return "sign = " + sign + super.toString();
    }
}
