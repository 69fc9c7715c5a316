/*
 * BaseWsMessage of ClipContent whose validity check is delegated to ClipContent.isValid on its
 * data.
 */
package app.cloud;

public class ValidatedResult extends BaseWsMessage<ClipContent> {
    @Override
    public boolean isValid() {
        return ClipContent.isValid(data);
    }
}
