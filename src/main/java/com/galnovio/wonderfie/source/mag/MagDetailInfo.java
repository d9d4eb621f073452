package com.galnovio.wonderfie.source.mag;

/**
 * Set on the detail screen once a magazine's pages are known from the server, which lets
 * startDownload run; downloadSource is the id the page download runs under in TemplateLoader.
 */
final class MagDetailInfo {

    final long downloadSource;

    MagDetailInfo(long downloadSource) {
        this.downloadSource = downloadSource;
    }
}
