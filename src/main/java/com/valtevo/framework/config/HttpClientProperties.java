package com.valtevo.framework.config;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Bound from properties under the httpclient prefix; host and port name an optional proxy.
 */
@Data
@ConfigurationProperties(prefix = "httpclient")
public class HttpClientProperties {

	private String host;

	private Integer port;

	private int connectTimeOut = 5000;

	private int socketTimeOut = 10000;

	private int connectionRequestTimeOut = 5000;
}
