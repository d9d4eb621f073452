package com.galnovio.wonderfie.cache;

/**
 * How a CacheResult was obtained.
 */
public enum CacheStatus {
    /** Nothing cached and the server could not be asked or refused. */
    failed,
    /** Read from the local cache without asking the server. */
    cached,
    /** Fetched in full from the server. */
    loaded,
    /** Incremental request: the server had nothing newer than the local tick. */
    unchanged,
    /** Incremental request: the server sent newer rows, which replaced the local ones. */
    incrementFinish
}
