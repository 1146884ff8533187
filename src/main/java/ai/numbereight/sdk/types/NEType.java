/*
 * Base for the native-backed types: a static block loads the library first, each constructor calls
 * the subclass's create(), and finalization calls destroy() before the superclass finalizer.
 */
package ai.numbereight.sdk.types;

import ai.numbereight.sdk.NumberEight;

/**
 * The class that all NumberEight data types will implement. These all wrap
 * native C++ objects.
 */
public abstract class NEType implements INEType {
    static {
        NumberEight.load();
    }

    private long mHandle;

    public NEType() {
        // Runs before any subclass constructor body, so the setters those constructors call always
        // follow create().
        create();
    }

    public <T extends NEType> T as(Class<T> cls) {
        // Throws ClassCastException if this object is not a cls.
        return cls.cast(this);
    }

    protected void finalize() throws Throwable {
        try {
            destroy();
        } finally {
            super.finalize();
        }
    }

    public native NEType clone();

    protected abstract void create();

    protected abstract void destroy();

    public native String getType();

    public native String serialize();

    @Override
    public native String toString();
}
