/*
 * Backs each plugin storage class with its own private SharedPreferences file, opened in init, so
 * init must run before any get or put. String lists and maps go through Gson as single JSON
 * strings under one key. ThriftyStorage builds on those two: each struct is serialized to bytes,
 * base-64 encoded, and the resulting strings are stored as a JSON list or map. All writes use
 * apply, so they return before the file is written.
 */
package org.valrivik.platform.android.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.microsoft.thrifty.Adapter;
import com.microsoft.thrifty.StructBuilder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.valrivik.platform.android.io.ThriftySerializer;

/**
 * Persistent storage of a plugin (one SharedPreferences file per storage class and variant).
 * Created and kept by GlobalContext.createOrGetStorage.
 */
public abstract class ValriVikStorage {
    private static final Gson GSON = new Gson();

    protected SharedPreferences storage;
    protected GlobalContext globalContext;

    protected void init(Context context, Bundle data) {
        // Throws ClassCastException unless the application class is GlobalContext.
        globalContext = (GlobalContext) context.getApplicationContext();
        String variant = data.getString(ValriVikFragment.ARG_VARIANT_KEY);
        // Class org.x.Foo with variant "eu" uses file "org.x.Foo-eu", without a variant
        // "org.x.Foo", so each variant keeps separate data.
        storage = context.getSharedPreferences(getClass().getName() + (variant == null ? "" : "-" + variant), Context.MODE_PRIVATE);
    }

    protected List<String> getStringList(String key, List<String> defaultValue) {
        String json = storage.getString(key, null);
        // The default is returned only when the key is absent; a stored value always comes back as
        // an ArrayList.
        return json == null ? defaultValue : GSON.fromJson(json, new TypeToken<ArrayList<String>>() {}.getType());
    }

    protected void putStringList(String key, List<String> value) {
        // SharedPreferences treats a null string as removal, so putting null makes the next read
        // return the default.
        storage.edit().putString(key, value == null ? null : GSON.toJson(value)).apply();
    }

    protected Map<String, String> getStringMap(String key, Map<String, String> defaultValue) {
        String json = storage.getString(key, null);
        // A LinkedHashMap keeps entries in the order they were written.
        return json == null ? defaultValue : GSON.fromJson(json, new TypeToken<LinkedHashMap<String, String>>() {}.getType());
    }

    protected void putStringMap(String key, Map<String, String> value) {
        storage.edit().putString(key, value == null ? null : GSON.toJson(value)).apply();
    }

    /**
     * Stores lists and maps of Thrift structs, each struct in the binary protocol, in base 64.
     */
    public class ThriftyStorage<T> {
        private final ThriftySerializer<T> serializer;

        public ThriftyStorage(Adapter<T, ? extends StructBuilder<T>> adapter) {
            serializer = new ThriftySerializer<>(adapter);
        }

        public List<T> getList(String key, List<T> defaultValue) {
            List<String> encoded = getStringList(key, null);
            // Entries whose decode gives null are dropped, so the list can be shorter than what
            // was stored.
            return encoded == null ? defaultValue : Stream.of(encoded).map(this::decode).filter(t -> t != null).collect(Collectors.toList());
        }

        public void putList(String key, List<T> value) {
            putStringList(key, value == null ? null : Stream.of(value).map(this::encode).collect(Collectors.toList()));
        }

        public Map<String, T> getMap(String key, Map<String, T> defaultValue) {
            Map<String, String> encoded = getStringMap(key, null);
            if (encoded == null) {
                return defaultValue;
            }
            Map<String, T> map = new LinkedHashMap<>();
            for (Map.Entry<String, String> e : encoded.entrySet()) {
                // As in getList, an entry that decodes to null is left out, and its key is lost.
                T value = decode(e.getValue());
                if (value != null) {
                    map.put(e.getKey(), value);
                }
            }
            return map;
        }

        public void putMap(String key, Map<String, T> value) {
            Map<String, String> encoded = null;
            if (value != null) {
                encoded = new LinkedHashMap<>();
                for (Map.Entry<String, T> e : value.entrySet()) {
                    encoded.put(e.getKey(), encode(e.getValue()));
                }
            }
            putStringMap(key, encoded);
        }

        private String encode(T value) {
            // NO_WRAP keeps line breaks out of the encoded string; decode must use the same flag.
            return Base64.encodeToString(serializer.toByteArray(value), Base64.NO_WRAP);
        }

        private T decode(String value) {
            return serializer.fromByteArray(Base64.decode(value, Base64.NO_WRAP));
        }
    }
}
