/*
 * Accessor contract for signal details: local, gateway and remote addresses and a base station ID,
 * all as strings, plus an integer strength.
 */
package ai.numbereight.sdk.types;

interface INESignal {
  String getLocalAddress();
  void setLocalAddress(String localAddress);

  String getGatewayAddress();
  void setGatewayAddress(String gatewayAddress);

  String getRemoteAddress();
  void setRemoteAddress(String remoteAddress);

  String getBaseStationID();
  void setBaseStationID(String baseStationID);

  int getStrength();
  void setStrength(int strength);
}
