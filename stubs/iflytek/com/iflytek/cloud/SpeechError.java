// Stand-in for the speech SDK's error (no registry serves it).
package com.iflytek.cloud;

public class SpeechError extends Exception {

	private final int mErrorCode;

	public SpeechError(int errorCode, String description) {
		super(description);
		mErrorCode = errorCode;
	}

	public int getErrorCode() {
		return mErrorCode;
	}
}
