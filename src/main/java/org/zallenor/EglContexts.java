/*
 * Static factory that builds EglBase instances. It picks the EGL10 or EGL14 implementation from
 * the kind of shared context supplied, or from EglBase14Impl.isSupported() when none is given. The
 * convenience methods funnel into createContext or straight into the per-version constructors.
 * getClientVersion reads a client version out of a config attribute array.
 */
package org.zallenor;

import javax.microedition.khronos.egl.EGLContext;

public final class EglContexts {
    static {
        // Reading the lock forces EglBase to initialize before any context is built here.
        Object o = EglBase.lock;
    }

    public static EglBase.ConfigBuilder createBuilder() {
        return new EglBase.ConfigBuilder();
    }

    public static EglBase createDefaultContext() {
        return createContext((EglBase.Context)null, EglBase.CONFIG_DEFAULT);
    }

    public static EglBase createSharedContext(EglBase.Context shared) {
        return createContext(shared, EglBase.CONFIG_DEFAULT);
    }

    /**
     * Dispatch order matters. A null context picks EGL14 when supported and EGL10 otherwise. A
     * context that is both an EglBase14.Context and a RawEglContext goes to EGL14, because that
     * check comes first. Any other type throws IllegalArgumentException.
     */
    public static EglBase createContext(@androidx.annotation.Nullable EglBase.Context sharedContext, int[] configAttributes) {
        if (sharedContext == null) {
            return (EglBase14Impl.isSupported() ? createEgl14Default(configAttributes) : createEgl10Default(configAttributes));
        } else if (sharedContext instanceof EglBase14.Context) {
            return createEgl14ContextFromSource((EglBase14.Context)sharedContext, configAttributes);
        } else if (sharedContext instanceof EglBase10Context.RawEglContext) {
            return createEgl10ContextFromSource((EglBase10Context.RawEglContext)sharedContext, configAttributes);
        } else {
            throw new IllegalArgumentException("Unrecognized Context");
        }
    }

    /**
     * Passing true forces EGL10 even where EGL14 is supported; false behaves exactly like
     * createDefaultContext.
     */
    public static EglBase createContextOptionally(boolean useEgl10) {
        return useEgl10 ? createEgl10Default(EglBase.CONFIG_DEFAULT) : createContext((EglBase.Context)null, EglBase.CONFIG_DEFAULT);
    }

    public static EglBase10Context createEgl10Context(EGLContext context, int[] configAttributes) {
        return new EglBase10Impl(context, configAttributes);
    }

    /**
     * A null source passes a null raw context, the same as createEgl10Default does.
     */
    public static EglBase10Context createEgl10ContextFromSource(EglBase10Context.RawEglContext context, int[] configAttributes) {
        return new EglBase10Impl(context == null ? null : context.getRawContext(), configAttributes);
    }

    public static EglBase10Context createEgl10Default(int[] configAttributes) {
        return new EglBase10Impl((EGLContext)null, configAttributes);
    }

    public static EglBase14 createEgl14Context(android.opengl.EGLContext context, int[] configAttributes) {
        return new EglBase14Impl(context, configAttributes);
    }

    public static EglBase14 createEgl14ContextFromSource(EglBase14.Context context, int[] configAttributes)
    {
        return new EglBase14Impl(context == null ? null : context.getRawContext(), configAttributes);
    }

    public static EglBase14 createEgl14Default(int[] configAttributes) {
        return new EglBase14Impl((android.opengl.EGLContext)null, configAttributes);
    }

    /**
     * Scans for the key 12352 and maps the value after it: 4 gives 2, 64 gives 3, and anything
     * else gives 1. An array without the key, or an empty one, also gives 1. The bound length - 1
     * keeps i + 1 in range, so a key in the last slot is ignored. Example: {12352, 64} returns 3.
     */
    public static int getClientVersion(int[] configAttributes) {
        for(int i = 0; i < configAttributes.length - 1; ++i) {
            if (configAttributes[i] == 12352) {
                switch(configAttributes[i + 1]) {
                case 4:
                    return 2;
                case 64:
                    return 3;
                default:
                    return 1;
                }
            }
        }
        return 1;
    }
}
