/*
 * BaseResult carrying a single text string, printed through BaseResult's toString.
 */
package app.cloud;

public class TextResultInfo extends BaseResult {
    public String text;
}
