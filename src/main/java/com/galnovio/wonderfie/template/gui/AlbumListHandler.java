package com.galnovio.wonderfie.template.gui;

import android.app.Activity;

import com.galnovio.res.StatusStrings;
import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.action.ActionHandler;
import com.galnovio.wonderfie.gui.BaseActivity;
import com.galnovio.wonderfie.request.RequestParams;
import com.galnovio.wonderfie.source.scene.Scene;
import com.galnovio.wonderfie.task.ApiResponse;
import com.galnovio.wonderfie.template.db.TemplateQuery;

/**
 * Loads AlbumListFragment's list: the server's scenes (sceneList of wftpl, template type 1),
 * newest first.
 */
final class AlbumListHandler extends ActionHandler {

    static final int LOAD_SCENES = 2015041001;

    AlbumListHandler(Activity activity) {
        super(activity);
    }

    @Override
    public ApiResponse handle(int action, RequestParams params) {
        if (action != LOAD_SCENES) {
            return null;
        }
        ApiResponse r = new ApiResponse();
        TemplateQuery query = new TemplateQuery(Scene.op, Scene.plugin, 1);
        // as for the magazine list: the cached rows are still given when the sync failed
        if (!query.load((BaseActivity) getActivity())) {
            r.setError(true);
            r.setMessage(WFApp.getInstance().getString(StatusStrings.errorMessage));
        }
        r.setData(query.getTemplates(Scene.kSeq));
        return r;
    }
}
