package com.galnovio.wonderfie.source.font;

import android.app.Activity;

import com.galnovio.res.StatusStrings;
import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.action.ActionHandler;
import com.galnovio.wonderfie.gui.BaseActivity;
import com.galnovio.wonderfie.request.RequestParams;
import com.galnovio.wonderfie.task.ApiResponse;

/**
 * Sources of the text tools: 201504020 the font list (List of FontInfo, the server's fontList
 * brought up to date first), 201504021 the text colours (String[] of "#RRGGBB").
 */
public final class SourceLoader extends ActionHandler {

    private static final String[] COLORS = {
            "#FFFFFF", "#000000", "#7F7F7F", "#C3C3C3", "#880015", "#ED1C24", "#FF7F27", "#FFC90E",
            "#FFF200", "#B5E61D", "#22B14C", "#99D9EA", "#00A2E8", "#3F48CC", "#A349A4", "#FFAEC9"
    };

    public SourceLoader(Activity activity) {
        super(activity);
    }

    @Override
    public ApiResponse handle(int action, RequestParams params) {
        switch (action) {
            case 201504020: {
                ApiResponse r = new ApiResponse();
                // the fonts already cached are given even when the update failed
                if (!FontInfo.checkFonts((BaseActivity) getActivity())) {
                    r.setError(true);
                    r.setMessage(WFApp.getInstance().getString(StatusStrings.errorMessage));
                }
                r.setData(FontInfo.loadAll());
                return r;
            }
            case 201504021:
                return new ApiResponse(COLORS.clone());
        }
        return null;
    }
}
