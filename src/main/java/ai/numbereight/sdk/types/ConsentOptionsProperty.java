package ai.numbereight.sdk.types;

/**
 * The consent a user may give. The ordinal is the key that ConsentOptions stores, so constants
 * are only ever appended.
 */
public enum ConsentOptionsProperty {
  ALLOW_PROCESSING,
  ALLOW_STORAGE,
  ALLOW_SENSOR_ACCESS,
  ALLOW_USE_FOR_SECURITY,
  ALLOW_USE_FOR_AD_PROFILES,
  ALLOW_USE_FOR_PERSONALISED_CONTENT,
  ALLOW_USE_FOR_REPORTING,
  ALLOW_USE_FOR_IMPROVEMENT,
  ALLOW_PRECISE_GEOLOCATION,
  ALLOW_USE_OF_DEVICE_INFO
}
