package com.galnovio.wonderfie.template.object;

import com.galnovio.wonderfie.popup.Callback;
import com.galnovio.wonderfie.source.scene.Scene;

import java.util.List;

/**
 * What a template list (SceneAdapter) asks of the screen that shows it.
 */
public interface TemplateActionListener {

    /** The files to download for a template; null when there is nothing to load. */
    List<String> getDownloadList(TemplateObject object);

    /** The id the download runs under; 0 or less when the template can't be downloaded. */
    long getDownloadSeq(TemplateObject object);

    /** A downloaded template was picked. */
    void onDownloadedClick(TemplateObject object);

    /** A scene's thumbnail was tapped; selectCallback picks it (uses or downloads it). */
    void onSceneClick(Scene scene, Callback selectCallback);
}
