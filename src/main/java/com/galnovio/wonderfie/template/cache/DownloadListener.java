package com.galnovio.wonderfie.template.cache;

/**
 * Told on the UI thread about one set that TemplateLoader downloads: its progress in percent
 * (100 once every file of the set is saved), then, when no file failed, that the set is complete.
 */
public interface DownloadListener {

    void onProgress(int progress);

    void onFinish();
}
