/*
 * Stand-in for AndBase's AbStringHttpResponseListener (library not served): the callbacks of one
 * AbHttpUtil request, all on the main thread.
 */
package com.ab.http;

public abstract class AbStringHttpResponseListener {
	public abstract void onStart();

	public abstract void onFinish();

	/** A 2xx answer with its body. */
	public abstract void onSuccess(int statusCode, String content);

	/** Any other answer with its body, or statusCode 0 when no answer came. */
	public abstract void onFailure(int statusCode, String content, Throwable error);
}
