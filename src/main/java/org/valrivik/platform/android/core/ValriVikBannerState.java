package org.valrivik.platform.android.core;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Remembers which of a plugin's banners the user dismissed.
 * Each banner has a version: a dismissed banner shows again once its version is raised.
 */
public abstract class ValriVikBannerState extends ValriVikStorage {
    private final Map<String, Integer> banners = new LinkedHashMap<>();

    /**
     * @param banners to be filled with the key of each banner (a string resource name) and its version
     */
    protected abstract void provideBanners(Map<String, Integer> banners);

    @Override
    protected void init(Context context, Bundle data) {
        super.init(context, data);
        provideBanners(banners);
    }

    public List<String> getBannersToDisplay() {
        List<String> result = new ArrayList<>();
        for (Map.Entry<String, Integer> banner : banners.entrySet()) {
            if (storage.getInt(banner.getKey(), -1) < banner.getValue()) {
                result.add(banner.getKey());
            }
        }
        return result;
    }

    public void hideBanner(String key) {
        Integer version = banners.get(key);
        if (version != null) {
            storage.edit().putInt(key, version).apply();
        }
    }
}
