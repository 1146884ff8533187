/*
 * Common contract of the NE value types: type name, clone, typed cast, serialization and string
 * form.
 */
package ai.numbereight.sdk.types;

interface INEType {
  String getType();

  NEType clone();

  <T extends NEType> T as(Class<T> type);

  String serialize();

  @Override
  String toString();
}
