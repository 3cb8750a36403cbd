// Stand-in for the speech SDK's error codes (no registry serves it).
package com.iflytek.cloud;

public class ErrorCode {

	public static final int SUCCESS = 0;

	public static final int ERROR_COMPONENT_NOT_INSTALLED = 1;
}
