/*
 * Abstract base that makes subclasses handle resume and stop events.
 */
package com.alneto.adf.bll;

public abstract class BasicServiceImpl {
	public abstract void onResume();

	public abstract void onStop();
}
