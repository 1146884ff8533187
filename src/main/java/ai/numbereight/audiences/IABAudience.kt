/*
 * Converts an audience, made of an id and a list of extension strings, to and from JSON using
 * org.json. Writing goes through serializeToObject, which serialize turns into text. Reading sends
 * every overload to the JSONObject form; the string and array variants only parse or loop first.
 * Any missing key or wrong type surfaces as JSONException.
 */
package ai.numbereight.audiences

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

data class IABAudience(val id: String,
                  val extensions: List<String> = emptyList()) {

    @Throws(JSONException::class)
    fun serialize(): String {
        return serializeToObject().toString()
    }

    @Throws(JSONException::class)
    fun serializeToObject(): JSONObject {
        return JSONObject().apply {
            put("id", id)

            // The array is built even for an empty list, so "extensions" is always present, as the
            // reader below requires.
            JSONArray().apply {
                for (extension in extensions) {
                    put(extension)
                }
            }.let {
                put("extensions", it)
            }

        }
    }

    companion object {

        @Throws(JSONException::class)
        fun unserialize(jsonString:String): IABAudience {
            return unserialize(JSONObject(jsonString))
        }
        @Throws(JSONException::class)
        fun unserializeList(jsonString:String): List<IABAudience> {
            return unserialize(JSONArray(jsonString))
        }
        @Throws(JSONException::class)
        fun unserialize(json: JSONArray):List<IABAudience>{
            val result= mutableListOf<IABAudience>()
            for (i in 0 until json.length()){
                result.add(unserialize(json.getJSONObject(i)))
            }
            return result
        }
        @Throws(JSONException::class)
        fun unserialize(json: JSONObject): IABAudience {

            val id = json.getString("id")
            val extensions = mutableListOf<String>()
            // getJSONArray throws when "extensions" is absent, so such input fails even though the
            // constructor defaults the list to empty.
            val extensionArray = json.getJSONArray("extensions")
            for (i in 0 until extensionArray.length()) {
                extensions.add(extensionArray.getString(i))
            }

            return IABAudience(
                id = id,
                extensions = extensions
                )
        }
    }
}
