/*
 * Stand-in for the native core's cache: as CacheService's own comments say, the native side
 * keeps its values through CacheService's getImpl, setImpl, removeImpl and clearImpl.
 */
package stubs.numbereight;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(className = ShadowCacheService.CACHE_SERVICE)
public class ShadowCacheService {
    static final String CACHE_SERVICE = "ai.numbereight.sdk.platform.CacheService";

    private static Object call(String method, ClassParameter<?>... parameters) {
        try {
            Class<?> cache = Class.forName(CACHE_SERVICE, true, ShadowCacheService.class.getClassLoader());
            return ReflectionHelpers.callStaticMethod(cache, method, parameters);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    protected static String get(String key) {
        return (String) call("getImpl", ClassParameter.from(String.class, key));
    }

    @Implementation
    protected static void set(String key, String value) {
        call("setImpl", ClassParameter.from(String.class, key), ClassParameter.from(String.class, value));
    }

    @Implementation
    protected static void remove(String key) {
        call("removeImpl", ClassParameter.from(String.class, key));
    }

    @Implementation
    protected static void clear() {
        call("clearImpl");
    }
}
