/*
 * Base address constants for data requests and for image paths.
 */
package com.cn.elvitor.mfl.tools;

public interface DefaultData {
	/**
	 * 请求数据/后台链接
	 */
	public static final String URL = "https://backend.example:8080/";
	
	public static final String IMAGEURL = "https://backend.example:8080/app";

}
