/*
 * Binds the properties under the minio prefix: endpoint, public domain, access and secret keys,
 * bucket and kkfile; Lombok @Data generates the accessors.
 */
package com.valtevo.framework.config;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;

@Data
@ConfigurationProperties(prefix = "minio")
public class MinioProperties {

	/**
	 * 服务器地址
	 */
	private String kkfile;
	
	/**
	 * 服务器地址
	 */
	private String endpoint;
	
	/**
	 * 公网地址
	 */
	private String domain;
	
	/**
	 * 账号
	 */
	private String accesskey;
	
	/**
	 * 密码
	 */
	private String secretkey;

	/**
	 * 存储桶
	 */
	private String bucket;
}
