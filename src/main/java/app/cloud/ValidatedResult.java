package app.cloud;

public class ValidatedResult extends BaseWsMessage<ValidatedValue> {
    @Override
    public boolean isValid() {
        return ValidatedValue.isValid(data);
    }
}
