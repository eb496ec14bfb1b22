package com.valtevo.framework.shiro.config;

import java.util.List;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 *  Shiro配置文件信息读取
 */
@Data
@ConfigurationProperties(prefix = "shiro.session")
public class ShiroProperties {

	/**
	 *  存储时间
	 */
	private int expireTime;

	/**
	 *  存储id
	 */
	private String idName;

	/**
	 *	密钥
	 */
	private String cipherKey;

	/**
	 *  分钟
	 */
	private int validationInterval;

	/**
	 *  放行地址
	 */
	private List<String> filterUrls;

}
