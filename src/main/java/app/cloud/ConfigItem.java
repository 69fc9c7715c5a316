/*
 * A message whose Capability data counts as valid only when Capability.isValid accepts it.
 */
package app.cloud;

public class ConfigItem extends BaseWsMessage<Capability> {
    @Override
    public boolean isValid() {
        return Capability.isValid(data);
    }
}
