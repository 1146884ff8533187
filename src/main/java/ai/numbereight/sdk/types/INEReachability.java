/*
 * Accessor contract for network reachability: internet, slow and metered flags, an overall isGood
 * check, and a raw flags byte. It also exposes Wi-Fi, cell and cell data states, each with its own
 * setter.
 */
package ai.numbereight.sdk.types;

interface INEReachability {
  boolean hasInternet();
  void setInternet(boolean value);

  boolean isSlow();
  void setSlow(boolean value);

  boolean isMetered();
  void setMetered(boolean value);

  boolean isGood();

  byte getFlags();
  void setFlags(byte flags);

  NEReachability.WifiState getWifiState();
  void setWifiState(NEReachability.WifiState wifiState);

  NEReachability.CellState getCellState();
  void setCellState(NEReachability.CellState cellState);

  NEReachability.CellDataState getCellDataState();
  void setCellDataState(NEReachability.CellDataState dataState);
}
