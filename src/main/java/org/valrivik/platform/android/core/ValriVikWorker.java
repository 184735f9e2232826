package org.valrivik.platform.android.core;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.microsoft.thrifty.service.ServiceMethodCallback;

import java.util.HashMap;
import java.util.Map;

import org.valrivik.platform.android.cache.GenericInMemoryCache;
import org.valrivik.platform.android.io.ThriftRequestInfo;

/**
 * Holds a plugin's server calls for its screens: a headless retained fragment whose subclass binds each call class
 * to a cache of observable calls, one per request.
 */
public abstract class ValriVikWorker extends Fragment {
    public static final String ARG_PLUGIN_ID_KEY = "ARG_PLUGIN_ID_KEY";

    private final Map<Class<?>, GenericInMemoryCache<Object, ?>> calls = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    protected void bindCall(Class<?> callClass, GenericInMemoryCache<Object, ?> cache) {
        calls.put(callClass, cache);
    }

    /**
     * @return the observable call bound to that call class, for that request (the same one while it stays cached)
     */
    public <T> T methodCall(Class<?> callClass, Object request) {
        GenericInMemoryCache<Object, ?> cache = calls.get(callClass);
        if (cache == null) {
            throw new IllegalArgumentException(callClass.getName() + " is not bound in " + getClass().getName());
        }
        return (T) cache.get(request);
    }

    public String getPluginId() {
        return getArguments().getString(ARG_PLUGIN_ID_KEY);
    }

    public String getVariant() {
        return getArguments().getString(ValriVikFragment.ARG_VARIANT_KEY);
    }

    public ThriftRequestInfo getThriftRequestInfo() {
        final String pluginId = getPluginId();
        final String variant = getVariant();
        return new ThriftRequestInfo() {
            @Override
            public String pluginId() {
                return pluginId;
            }

            @Override
            public String variant() {
                return variant;
            }
        };
    }

    public ThriftRequestInfo getRawRequestInfo() {
        return getThriftRequestInfo();
    }

    /**
     * The calls run synchronously through ObservableThriftCall, so their callback is never called.
     */
    public static <T> ServiceMethodCallback<T> getDummyCallback() {
        return new ServiceMethodCallback<T>() {
            @Override
            public void onSuccess(T result) {
            }

            @Override
            public void onError(Throwable error) {
            }
        };
    }
}
