package config;

/**
 * Base type of the configuration handed to PlayerBridge.applyConfig; what it carries is up to the
 * two sides of the bridge.
 */
public class BaseConfigItem {
}
