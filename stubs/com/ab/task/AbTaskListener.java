/*
 * Stand-in for AndBase's AbTaskListener (library not served): get() runs in the background,
 * update() then on the main thread.
 */
package com.ab.task;

public abstract class AbTaskListener {
	public abstract void get();

	public abstract void update();
}
