package com.galnovio.wonderfie.template.cache;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.galnovio.wonderfie.log.Logger;
import com.galnovio.wonderfie.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Downloads the files of one set for TemplateLoader, one after another. Each url is saved as
 * FileUtils.buildHashedPath(savePath, url); a file already there is kept, and a partial
 * "<path>.det" left by an earlier attempt is resumed. Progress is the share of the set done,
 * counting the bytes of the file being loaded. At the end the task leaves loader.tasks: a
 * complete set tells the listener onFinish, a failed one is cancelled through the loader, which
 * saves its progress.
 */
final class LoadTask extends AsyncTask<Integer, Integer, Boolean> {

    private final TemplateLoader loader;
    private final long appId;
    private final String setKey;
    private final List<String> urls;
    private final String savePath;
    private DownloadListener listener;
    // 任务类型: the progress the set had reached before (FontAdapter passes its saved percent);
    // reports start from it and never go below it
    private int taskType;
    private volatile int progress;

    LoadTask(TemplateLoader loader, long appId, String setKey, List<String> urls, DownloadListener listener, String savePath) {
        this.loader = loader;
        this.appId = appId;
        this.setKey = setKey;
        this.urls = urls;
        this.listener = listener;
        this.savePath = savePath;
    }

    void setTaskType(int taskType) {
        this.taskType = taskType;
        if (taskType > 0 && taskType < 100) {
            progress = taskType;
        }
    }

    void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    int getProgress() {
        return progress;
    }

    @Override
    protected Boolean doInBackground(Integer... params) {
        int count = urls != null ? urls.size() : 0;
        Logger.debug(getClass(), setKey + " (" + appId + "): " + count + " files");
        for (int i = 0; i < count; i++) {
            String url = urls.get(i);
            if (!TextUtils.isEmpty(url)) {
                String path = FileUtils.buildHashedPath(savePath, url);
                if (!new File(path).exists() && !download(url, path, i, count)) {
                    return false;
                }
            }
            report((i + 1) * 100 / count);
        }
        report(100);
        return true;
    }

    private void report(int percent) {
        if (percent > progress) {
            progress = percent;
            publishProgress(percent);
        }
    }

    /**
     * Loads url into path + ".det", from its current length on, then renames it to path.
     */
    private boolean download(String url, String path, int index, int count) {
        File part = new File(path + ".det");
        File parent = part.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        long done = part.exists() ? part.length() : 0;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (done > 0) {
                connection.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                // the whole file came back: start again at 0
                done = 0;
            } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                Logger.error(getClass(), "HTTP " + code + ": " + url);
                return false;
            }
            long length = connection.getContentLength();
            long total = length >= 0 ? done + length : -1;
            InputStream in = connection.getInputStream();
            RandomAccessFile out = new RandomAccessFile(part, "rw");
            try {
                out.setLength(done);
                out.seek(done);
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    if (isCancelled()) {
                        return false;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    if (total > 0) {
                        report((int) ((index * 100 + done * 100 / total) / count));
                    }
                }
            } finally {
                in.close();
                out.close();
            }
            return part.renameTo(new File(path));
        } catch (IOException e) {
            Logger.error(getClass(), e + ": " + url);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (listener != null) {
            listener.onProgress(values[0]);
        }
    }

    @Override
    protected void onPostExecute(Boolean complete) {
        if (loader.tasks.get(setKey) != this) {
            return;
        }
        if (complete) {
            loader.tasks.remove(setKey);
            if (listener != null) {
                listener.onFinish();
            }
        } else {
            loader.cancel(setKey);
        }
    }
}
