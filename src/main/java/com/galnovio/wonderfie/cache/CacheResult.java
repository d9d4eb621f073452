package com.galnovio.wonderfie.cache;

import com.galnovio.wonderfie.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Rows of the local server cache, read one at a time. The position starts before the first row;
 * moveToNext, moveNext and hasNext each advance it, and getData/getRow give the current row (the
 * first row while none was moved to yet).
 */
public final class CacheResult {
    private final List<Map<String, Object>> rows;
    private final CacheStatus status;
    private int position = -1;

    CacheResult(List<Map<String, Object>> rows, CacheStatus status) {
        this.rows = rows;
        this.status = status;
    }

    static CacheResult failed() {
        return new CacheResult(new ArrayList<Map<String, Object>>(), CacheStatus.failed);
    }

    /**
     * All cached rows of a plugin's cacheType that match where (an SQL condition over the row keys,
     * optionally followed by an order by). Invalid when nothing of that type was cached yet.
     */
    public static CacheResult query(String where, String type, String plugin) {
        try {
            if (CacheStore.tableExists(plugin, type)) {
                return new CacheResult(CacheStore.readRows(plugin, type, where, null), CacheStatus.cached);
            }
        } catch (Exception e) {
            Logger.error(CacheResult.class, "query " + plugin + "/" + type + ": " + e);
        }
        return failed();
    }

    /**
     * The cached row at index, counting all pages of a plugin's cacheType in order.
     */
    public static CacheResult loadAt(int index, String type, String plugin) {
        try {
            if (CacheStore.tableExists(plugin, type)) {
                return new CacheResult(CacheStore.readRows(plugin, type, "1=1 order by _idx, rowid limit 1 offset cast(? as integer)",
                        new String[] { String.valueOf(index) }), CacheStatus.cached);
            }
        } catch (Exception e) {
            Logger.error(CacheResult.class, "loadAt " + plugin + "/" + type + ": " + e);
        }
        return failed();
    }

    public boolean moveToNext() {
        if (position + 1 < rows.size()) {
            position++;
            return true;
        }
        return false;
    }

    public boolean moveNext() {
        return moveToNext();
    }

    public boolean hasNext() {
        return moveToNext();
    }

    public Map<String, Object> getData() {
        if (rows.isEmpty()) {
            return null;
        }
        return rows.get(Math.max(position, 0));
    }

    public Map<String, Object> getRow() {
        return getData();
    }

    public boolean isValid() {
        return status != CacheStatus.failed;
    }

    public CacheStatus getStatus() {
        return status;
    }
}
