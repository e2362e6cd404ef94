/*
 * Stand-in for AndBase's AbTaskListListener (library not served): getList() runs in the
 * background, update(list) then gets its result on the main thread.
 */
package com.ab.task;

import java.util.List;

public abstract class AbTaskListListener extends AbTaskListener {
	private List<?> mResult;

	public abstract List<?> getList();

	public abstract void update(List<?> result);

	@Override
	public final void get() {
		mResult = getList();
	}

	@Override
	public final void update() {
		update(mResult);
	}
}
