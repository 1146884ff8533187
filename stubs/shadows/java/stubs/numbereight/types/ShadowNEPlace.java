/*
 * Stand-in for the native core's NEPlace: the major and minor ordinals and one context
 * knowledge ordinal per NEPlace.Context.Index (fields "home" and "work"), all 0 when created,
 * so a new place is Unavailable with Unknown minor and context; equals/hashCode compare them
 * all, contextEquals the knowledges only.
 */
package stubs.numbereight.types;

import ai.numbereight.sdk.types.NEPlace;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.util.Locale;

@Implements(NEPlace.class)
public class ShadowNEPlace extends ShadowNEType {
    private static final NEPlace.Context.Index[] INDEXES = NEPlace.Context.Index.values();

    @Implementation
    protected void create() {
        init("major", 0, "minor", 0);
        for (NEPlace.Context.Index index : INDEXES) put(field(index.ordinal()), 0);
    }

    private static String field(int index) {
        return INDEXES[index].name().toLowerCase(Locale.ROOT);
    }

    @Implementation
    protected int getMajorNative() {
        return get("major");
    }

    @Implementation
    protected void setMajorNative(int value) {
        put("major", value);
    }

    @Implementation
    protected int getMinorNative() {
        return get("minor");
    }

    @Implementation
    protected void setMinorNative(int value) {
        put("minor", value);
    }

    @Implementation
    protected int getContextKnowledgeNative(int index) {
        return get(field(index));
    }

    @Implementation
    protected void setContextKnowledgeNative(int index, int knowledge) {
        put(field(index), knowledge);
    }

    @Implementation
    protected boolean contextEquals(NEPlace other) {
        ShadowNEPlace shadow = Shadow.extract(other);
        for (NEPlace.Context.Index index : INDEXES) {
            String field = field(index.ordinal());
            if (!get(field).equals(shadow.get(field))) return false;
        }
        return true;
    }

    @Implementation
    public boolean equals(Object other) {
        return sameAs(other);
    }

    @Implementation
    public int hashCode() {
        return fieldsHash();
    }

    @Implementation
    protected static NEPlace unserialize(String data) {
        return unserialize(NEPlace.class, data);
    }
}
