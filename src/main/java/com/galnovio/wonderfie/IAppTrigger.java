package com.galnovio.wonderfie;

/**
 * A hook run when the app goes to the background or comes back. BaseActivity builds each one
 * from its class name in {@link #triggers}.
 */
public interface IAppTrigger {

	/**
	 * Class names of the registered triggers; none are registered.
	 */
	String[] triggers = {};

	void foreground();

	void background();
}
