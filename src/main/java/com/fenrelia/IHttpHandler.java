package com.fenrelia;

/**
 * Utils calls onComplete from the request's own worker thread, not from the main thread.
 */
public interface IHttpHandler {
	/**
	 * resultCode is the HTTP status, or -1 when the request failed.
	 */
	void onComplete(int resultCode, Object resultFlag);
}
