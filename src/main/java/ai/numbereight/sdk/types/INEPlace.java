/*
 * Accessor contract for a place: a major category, a minor category and a read-only context
 * object. The nested context contract stores one Knowledge value per Index, with home and work as
 * named shortcuts. It can be filled in bulk from a map and copied back out as a map.
 */
package ai.numbereight.sdk.types;

import java.util.Map;

interface INEPlace {
  NEPlace.Major getMajor();
  void setMajor(NEPlace.Major major);

  NEPlace.Minor getMinor();
  void setMinor(NEPlace.Minor minor);

  NEPlace.Context getContext();

  interface INEPlaceContext {
    NEPlace.Context.Knowledge getHome();
    void setHome(NEPlace.Context.Knowledge home);

    NEPlace.Context.Knowledge getWork();
    void setWork(NEPlace.Context.Knowledge work);

    NEPlace.Context.Knowledge getKnowledgeAt(NEPlace.Context.Index index);
    void setKnowledgeAt(NEPlace.Context.Index index, NEPlace.Context.Knowledge knowledge);

    void mapKnowledgesFrom(Map<NEPlace.Context.Index, NEPlace.Context.Knowledge> knowledges);
    Map<NEPlace.Context.Index, NEPlace.Context.Knowledge> copyAsMap();
  }
}
