/*
 * Message carrying ClipContent; isValid defers to ClipContent.isValid on the inherited data.
 */
package app.cloud;

public class ValueCheck extends BaseWsMessage<ClipContent> {

    @Override
    public boolean isValid() {
        return ClipContent.isValid(this.data);
    }

}
