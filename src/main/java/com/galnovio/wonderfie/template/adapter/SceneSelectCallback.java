package com.galnovio.wonderfie.template.adapter;

import com.galnovio.wonderfie.popup.Callback;
import com.galnovio.wonderfie.template.cache.TemplateLoader;

/**
 * Handed with a tapped scene to the action listener, which calls it when the user picks that
 * scene: a downloaded scene is used, one not downloaded yet starts downloading on its row.
 */
final class SceneSelectCallback implements Callback {
	final SceneClickListener listener;

	SceneSelectCallback(SceneClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick() {
		SceneAdapter adapter = listener.adapter;
		if (adapter.store.isDownloaded(listener.scene, adapter.templateType)) {
			if (adapter.actionListener != null) {
				adapter.actionListener.onDownloadedClick(listener.scene);
			}
		} else if (!TemplateLoader.getInstance().isLoading(adapter.buildDownloadKey(listener.scene))) {
			adapter.startDownload(listener.button, listener.progressBar, 0, listener.scene);
		}
	}
}
