package com.galnovio.wonderfie.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.log.Logger;
import com.galnovio.wonderfie.net.BaseRequest;
import com.galnovio.wonderfie.net.GatewayRequest;
import com.galnovio.wonderfie.net.ResponseHelper;
import com.galnovio.wonderfie.task.ApiResponse;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One "cache/<type>" request of a plugin and its rows in the local cache.
 *
 * Protocol: the request carries Fun=cache, op=type, plugin and its own params, plus _page and
 * _pageSize when paged and _tick (the server tick of the local rows, "" for none). The server
 * answers RetCode 1 with Tick (the tick its rows are at), Changed (0 when _tick is already that
 * tick, then Rows is empty) and Rows (a list of flat objects). The rows of each request are kept
 * under a key made from its URL and params, so pages and parameter sets are stored side by side.
 */
public final class CacheQuery {
    /** Params that do not select rows and are left out of the cache key. */
    private static final List<String> KEY_DEBAR = Arrays.asList("devCode", "logininfo", "chk", "AreaCode", "_tick");

    private BaseRequest request;
    private String plugin;
    private String type;
    private int page = -1;
    private int pageSize = 0;

    public CacheQuery() {
    }

    private CacheQuery(BaseRequest request, String plugin, String type) {
        this.request = request;
        this.plugin = plugin;
        this.type = type;
    }

    public static CacheQuery create(BaseRequest request, String plugin, String type) {
        return new CacheQuery(request, plugin, type);
    }

    /**
     * For a request that carries params selecting its rows (e.g. MagSeq, AlbumNbr); they are part
     * of the cache key like every other param.
     */
    public static CacheQuery createWithParams(BaseRequest request, String plugin, String type) {
        return new CacheQuery(request, plugin, type);
    }

    public void setPage(int page) {
        this.page = page;
        request.addParam("_page", String.valueOf(page));
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
        request.addParam("_pageSize", String.valueOf(pageSize));
    }

    private String key() {
        return request.buildUniqueKey(KEY_DEBAR);
    }

    /** Makes sure the local table exists, so queries on it work before the first rows arrive. */
    public void prepare() {
        CacheStore.ensureTable(plugin, type);
    }

    /** The cached rows of this request, fetched from the server when there are none yet. */
    public CacheResult load() {
        String key = key();
        if (CacheStore.getTick(plugin, type, key) >= 0) {
            return local(key, CacheStatus.cached);
        }
        return fetch();
    }

    /** Asks the server for all rows of this request and replaces the cached ones. */
    public CacheResult fetch() {
        String key = key();
        request.addParam("_tick", "");
        JSONObject data = send();
        if (data == null) {
            return CacheResult.failed();
        }
        return store(key, data, CacheStatus.loaded);
    }

    /**
     * Incremental request: sends the tick of the cached rows; the server answers Changed 0 when
     * they are current, else the new rows.
     */
    public CacheResult sync() {
        String key = key();
        long tick = CacheStore.getTick(plugin, type, key);
        request.addParam("_tick", tick >= 0 ? String.valueOf(tick) : "");
        JSONObject data = send();
        if (data == null) {
            return CacheResult.failed();
        }
        if (tick >= 0 && data.optInt("Changed", 1) == 0) {
            return local(key, CacheStatus.unchanged);
        }
        return store(key, data, tick >= 0 ? CacheStatus.incrementFinish : CacheStatus.loaded);
    }

    public CacheResult execute() {
        return sync();
    }

    public void run() {
        sync();
    }

    /** Drops the cached rows of this request (this page). */
    public void clear() {
        CacheStore.deleteKey(plugin, type, key());
    }

    /** Drops every cached row of a plugin's cacheType. */
    public void clear(String plugin, String type) {
        CacheStore.deleteAll(plugin, type);
    }

    /**
     * Marks a plugin's cacheType as checked at the last InformTick, so it is not informed again
     * until the server's InformTick rises.
     */
    public void update(String plugin, String type) {
        CacheStore.acknowledge(plugin, type, informPrefs().getLong("cache_inform_tick", 0));
    }

    /**
     * Called with the InformTick of each server answer. When it is higher than the last one seen,
     * every cached plugin/cacheType not checked at it yet is handed to the IInformCheckers, on a
     * thread of their own.
     */
    public void updateInformTick(long tick) {
        SharedPreferences prefs = informPrefs();
        synchronized (CacheQuery.class) {
            if (tick <= prefs.getLong("cache_inform_tick", 0)) {
                return;
            }
            prefs.edit().putLong("cache_inform_tick", tick).commit();
        }
        List<String[]> pending = CacheStore.pendingInforms(tick);
        if (!pending.isEmpty()) {
            new Thread(new InformTask(pending)).start();
        }
    }

    private static SharedPreferences informPrefs() {
        return WFApp.getInstance().getSharedPreferences("data", Context.MODE_PRIVATE);
    }

    private JSONObject send() {
        ApiResponse response = ResponseHelper.fromRequest((GatewayRequest) request);
        if (response.isError()) {
            Logger.warn(getClass(), plugin + "/" + type + " failed: " + response.getMessage());
            return null;
        }
        return (JSONObject) response.getData();
    }

    private CacheResult store(String key, JSONObject data, CacheStatus status) {
        try {
            JSONArray rows = data.optJSONArray("Rows");
            if (rows == null) {
                rows = new JSONArray();
            }
            int firstIdx = page > 0 ? page * pageSize : 0;
            CacheStore.replaceRows(plugin, type, key, firstIdx, rows, data.optLong("Tick", 0));
            return local(key, status);
        } catch (Exception e) {
            Logger.error(getClass(), plugin + "/" + type + " not stored: " + e);
            return CacheResult.failed();
        }
    }

    private CacheResult local(String key, CacheStatus status) {
        return new CacheResult(CacheStore.readRows(plugin, type, "_qkey=? order by _idx", new String[] { key }), status);
    }
}
