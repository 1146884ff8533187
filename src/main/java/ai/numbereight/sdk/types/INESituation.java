/*
 * Accessor contract for a situation, made up of a major and a minor category.
 */
package ai.numbereight.sdk.types;

interface INESituation {
  NESituation.Major getMajor();
  void setMajor(NESituation.Major major);

  NESituation.Minor getMinor();
  void setMinor(NESituation.Minor minor);
}
