package model.enums;

/**
 * Stream quality preference of the player.
 */
public enum QualityPreference {
}
