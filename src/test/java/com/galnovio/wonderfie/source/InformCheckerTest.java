package com.galnovio.wonderfie.source;

import static org.junit.Assert.assertEquals;

import com.galnovio.wonderfie.cache.CacheQuery;
import com.galnovio.wonderfie.cache.IInformChecker;
import com.galnovio.wonderfie.net.StandInServer;
import com.galnovio.wonderfie.source.mag.Magazine;
import com.galnovio.wonderfie.template.db.TemplateQuery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/**
 * A server inform about the magazine list brings the cached list up to date, with no screen asking
 * for it.
 */
@RunWith(RobolectricTestRunner.class)
public class InformCheckerTest {

    @Test
    public void magazineInformRefreshesTheCachedList() throws Exception {
        StandInServer.ensureStarted();
        new CacheQuery().clear(Magazine.plugin, Magazine.op);
        TemplateQuery cached = new TemplateQuery(Magazine.op, Magazine.plugin, 4);
        assertEquals(0, cached.getTemplates(Magazine.kSeq).size());

        // the cache framework creates its checkers by name
        IInformChecker checker = (IInformChecker) Class.forName(IInformChecker.checkers[0]).newInstance();
        Map<String, Object> inform = new HashMap<String, Object>();
        inform.put("Plugin", Magazine.plugin);
        inform.put("cacheType", Magazine.op);
        checker.inform(inform);

        assertEquals(1, cached.getTemplates(Magazine.kSeq).size());
        assertEquals(201, cached.getTemplates(Magazine.kSeq).get(0).getSeq());
    }
}
