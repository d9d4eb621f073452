/*
 * Supplies string resource ids for download status labels, analytics-style event and category
 * names, page names and screen titles. Each value is copied from the matching R.string field when
 * the class initialises. The Java names follow the resource names exactly.
 */
package com.galnovio.res;

/**
 * String resource ids; each constant points at the generated com.galnovio.R entry.
 */
public final class StatusStrings {
	/**
	 * Download, downloadFailed, downloadWaiting, downloaded, downloading, notDownloaded,
	 * partlyDownloaded and resumeDownload are separate strings. Any mapping from a download state
	 * to one of them is made by the caller.
	 */
	public static final int download = com.galnovio.R.string.download;
	public static final int downloadFailed = com.galnovio.R.string.downloadFailed;
	public static final int downloadWaiting = com.galnovio.R.string.downloadWaiting;
	public static final int downloaded = com.galnovio.R.string.downloaded;
	public static final int downloading = com.galnovio.R.string.downloading;
	public static final int errorMessage = com.galnovio.R.string.errorMessage;
	/**
	 * The three event constants and the two category constants (magEventCategory,
	 * templateEventCategory) are kept as resources like the visible labels, so they can differ by
	 * locale.
	 */
	public static final int eventDownload = com.galnovio.R.string.eventDownload;
	public static final int eventUseStar = com.galnovio.R.string.eventUseStar;
	public static final int eventViewOriginal = com.galnovio.R.string.eventViewOriginal;
	public static final int loadFailed = com.galnovio.R.string.loadFailed;
	public static final int magEventCategory = com.galnovio.R.string.magEventCategory;
	/**
	 * This is the only constant in the class with an underscore name, matching its resource.
	 */
	public static final int mag_default_name = com.galnovio.R.string.mag_default_name;
	/**
	 * Page names and titles are separate resources, so a screen can show one title while reporting
	 * a different page name.
	 */
	public static final int magazineTemplateDetailPage = com.galnovio.R.string.magazineTemplateDetailPage;
	public static final int magazineTemplateManagerHeader = com.galnovio.R.string.magazineTemplateManagerHeader;
	public static final int magazineTemplateManagerPage = com.galnovio.R.string.magazineTemplateManagerPage;
	public static final int magazineTemplateManagerTitle = com.galnovio.R.string.magazineTemplateManagerTitle;
	public static final int magazineTemplatePage = com.galnovio.R.string.magazineTemplatePage;
	public static final int magazineTemplateTitle = com.galnovio.R.string.magazineTemplateTitle;
	public static final int notDownloaded = com.galnovio.R.string.notDownloaded;
	public static final int pageStarDetail = com.galnovio.R.string.pageStarDetail;
	public static final int pageStarList = com.galnovio.R.string.pageStarList;
	public static final int partlyDownloaded = com.galnovio.R.string.partlyDownloaded;
	public static final int refreshDone = com.galnovio.R.string.refreshDone;
	public static final int resumeDownload = com.galnovio.R.string.resumeDownload;
	public static final int selectAll = com.galnovio.R.string.selectAll;
	public static final int templateEventCategory = com.galnovio.R.string.templateEventCategory;
	public static final int templateTitle = com.galnovio.R.string.templateTitle;
	public static final int titleStarList = com.galnovio.R.string.titleStarList;
}
