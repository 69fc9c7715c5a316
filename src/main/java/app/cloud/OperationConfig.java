package app.cloud;

/**
 * Operation settings handed to the player. No field of it is read in the SDK.
 */
public class OperationConfig {
}
