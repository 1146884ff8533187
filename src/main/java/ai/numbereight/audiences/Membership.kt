/*
 * Converts a membership, made of an id, a name and its IAB audiences, to and from JSON, nesting
 * each IABAudience under "iab_ids" as the object its own serializer produces. Reading mirrors
 * writing: the string and array overloads parse or loop, then delegate to the JSONObject form,
 * which hands each nested object to IABAudience.unserialize. A missing key or wrong type anywhere,
 * including inside a nested audience, throws JSONException.
 */
package ai.numbereight.audiences

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

data class Membership(val id: String, val name: String, val iabIds: List<IABAudience> = emptyList()) {

    @Throws(JSONException::class)
    fun serialize(): String {
        return serializeToObject().toString()
    }

    @Throws(JSONException::class)
    fun serializeToObject(): JSONObject {
        return JSONObject().apply {
            put("id", id)
            put("name", name)
            JSONArray().apply {
                for (iab in iabIds) {
                    put(iab.serializeToObject())
                }
            }.let {
                // Written even when iabIds is empty, as "iab_ids": [], since the reader requires
                // the key.
                put("iab_ids", it)
            }
        }
    }

    companion object {

        @Throws(JSONException::class)
        fun unserialize(jsonString:String): Membership {
            return unserialize(JSONObject(jsonString))
        }
        @Throws(JSONException::class)
        fun unserializeList(jsonString:String): List<Membership> {
            return unserialize(JSONArray(jsonString))
        }
        @Throws(JSONException::class)
        fun unserialize(json: JSONArray):List<Membership>{
            val result= mutableListOf<Membership>()
            for (i in 0 until json.length()){
                // One element that is not an object, or that fails to parse, aborts the whole
                // list, and no partial result is returned.
                result.add(unserialize(json.getJSONObject(i)))
            }
            return result
        }
        @Throws(JSONException::class)
        fun unserialize(json: JSONObject): Membership {

            val id = json.getString("id")
            val name = json.getString("name")
            val iabIds = mutableListOf<IABAudience>()
            val iabArray = json.getJSONArray("iab_ids")
            for (i in 0 until iabArray.length()) {
                iabIds.add(IABAudience.unserialize(iabArray.getJSONObject(i)))
            }

            return Membership(
                id = id,
                name = name,
                iabIds = iabIds
            )
        }
    }
}
