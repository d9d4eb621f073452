/*
 * Inflates the list layout and, once the activity exists, finds the list, shows a loading dialog
 * and asks AlbumListHandler for LOAD_SCENES. The result goes to an AlbumListCallback built with
 * this fragment, which can reach its package-visible fields. onDestroy dismisses the dialog if one
 * was made.
 */
package com.galnovio.wonderfie.template.gui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galnovio.R;
import com.galnovio.wonderfie.gui.BaseActivity;
import com.galnovio.wonderfie.popup.LoadingDialog;
import com.galnovio.wonderfie.request.RequestParams;
import com.galnovio.wonderfie.template.adapter.SceneAdapter;
import com.galnovio.wonderfie.template.object.TemplateActionListener;
import com.galnovio.wonderfie.template.object.TemplateObject;
import com.galnovio.wonderfie.util.ImageLoader;

import java.util.List;

/**
 * The server's scene templates in a list with a download button per row (SceneAdapter). The
 * hosting activity is the rows' TemplateActionListener when it implements it.
 */
public class AlbumListFragment extends Fragment {

    List<TemplateObject> albums;
    SceneAdapter adapter;
    ListView listView;
    LoadingDialog progressView;
    // 模板类型: scenes
    int templateType = 1;
    TemplateActionListener actionListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.album_list_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The activity is cast only when it implements the listener; otherwise actionListener
        // stays null.
        if (getActivity() instanceof TemplateActionListener) {
            actionListener = (TemplateActionListener) getActivity();
        }
        // getView() is not null here, because onCreateView returned the inflated layout before
        // onActivityCreated runs.
        listView = (ListView) getView().findViewById(R.id.album_list);
        progressView = new LoadingDialog(getActivity());
        // The dialog is shown before the request starts, so the user sees it for the whole load.
        progressView.show();
        new AlbumListHandler(getActivity()).request(AlbumListHandler.LOAD_SCENES,
                new RequestParams(), new AlbumListCallback(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (progressView != null) {
            progressView.dismiss();
        }
    }

    /**
     * Returns the hosting activity's ImageLoader for key and rootPath; the cast throws
     * ClassCastException when the activity is not a BaseActivity.
     */
    final ImageLoader buildKey(String key, String rootPath) {
        return ((BaseActivity) getActivity()).getLoader(key, rootPath);
    }
}
