package com.galnovio.wonderfie.cache;

import java.util.Map;

/**
 * Told when the server's InformTick shows that a cached plugin/cacheType may have changed. The map
 * holds "Plugin" and "cacheType". CacheQuery creates each class named in checkers by reflection.
 */
public interface IInformChecker {
    String[] checkers = { "com.galnovio.wonderfie.source.InformChecker" };

    void inform(Map<String, Object> map);
}
