/*
 * Request paths for the file history endpoints, each built from the shared /fileHistory prefix
 * plus a suffix.
 */
package com.valtevo.framework.constant;

/**
 * api接口常量
 */
public interface ApiConstant {

	String API_FILE_PREFIX = "/fileHistory";
	/**
	 * 文件列表接口
	 */
	String API_FILE_LIST = API_FILE_PREFIX + "/list";
	/**
	 * 文件删除接口
	 */
	String API_FILE_DELETE = API_FILE_PREFIX + "/delete";


}
