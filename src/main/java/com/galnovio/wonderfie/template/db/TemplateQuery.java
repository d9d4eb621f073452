package com.galnovio.wonderfie.template.db;

import com.galnovio.wonderfie.cache.CacheQuery;
import com.galnovio.wonderfie.cache.CacheResult;
import com.galnovio.wonderfie.cache.CacheStatus;
import com.galnovio.wonderfie.gui.BaseActivity;
import com.galnovio.wonderfie.helper.CacheHelper;
import com.galnovio.wonderfie.log.Logger;
import com.galnovio.wonderfie.net.BaseRequest;
import com.galnovio.wonderfie.template.object.TemplateObject;
import com.galnovio.wonderfie.template.object.TemplateObjectFactory;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

/**
 * The server's template list of one cache type (scenes: type 1, magazines: type 4) through the
 * local server cache.
 */
public final class TemplateQuery {
    private final String op;
    private final String plugin;
    private final int templateType;

    public TemplateQuery(String op, String plugin, int templateType) {
        this.op = op;
        this.plugin = plugin;
        this.templateType = templateType;
    }

    public void prepare() {
        try {
            CacheQuery.create(CacheHelper.createRequest(op, plugin, true), plugin, op).prepare();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Incremental request; true when the server sent rows that the cache did not hold yet.
     */
    public boolean checkUpdate(BaseActivity activity) {
        try {
            BaseRequest req = CacheHelper.createRequest(op, plugin, true);
            if (activity != null) {
                activity.addReleasable(req);
            }
            CacheResult result = CacheQuery.create(req, plugin, op).sync();
            if (activity != null) {
                activity.removeReleasable(req);
            }
            Logger.debug(getClass(), op + " stat:" + result.getStatus());
            return result.getStatus() == CacheStatus.incrementFinish || result.getStatus() == CacheStatus.loaded;
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Brings the cached list up to date; false when it could not be synced.
     */
    public boolean load(BaseActivity activity) {
        return CacheHelper.isReady(activity, op, plugin);
    }

    /**
     * The cached templates, highest seqKey (the newest) first.
     */
    public List<TemplateObject> getTemplates(String seqKey) {
        List<TemplateObject> list = new ArrayList<TemplateObject>();
        CacheResult result = CacheResult.query("1=1 order by " + seqKey + " desc", op, plugin);
        while (result.moveToNext()) {
            TemplateObject object = TemplateObjectFactory.create(templateType);
            if (object != null) {
                object.setRowData(result.getData());
                object.parseData();
                list.add(object);
            }
        }
        return list;
    }
}
