package com.galnovio.wonderfie.util;

import com.galnovio.wonderfie.WFApp;

/**
 * Prepares the app-wide helpers when the application starts: reads the config and sends uncaught
 * exceptions to the crash report before the default handler ends the process.
 */
public final class UtilInitializer implements Thread.UncaughtExceptionHandler {
	private static UtilInitializer instance;

	private Thread.UncaughtExceptionHandler defaultHandler;

	private UtilInitializer() {
	}

	public static UtilInitializer getInstance() {
		if (instance == null) {
			instance = new UtilInitializer();
		}
		return instance;
	}

	public final void init() {
		ConfigManager.getInstance();

		// Installed once; a second init keeps the handler chain as it is.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public final void uncaughtException(Thread thread, Throwable ex) {
		WFApp.getInstance().reportCrash(ex);
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
