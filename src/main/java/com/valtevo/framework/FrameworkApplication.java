/*
 * Starts the Spring Boot application with scheduling enabled, the mapper interfaces under
 * com.valtevo.framework.mapper registered and ShiroProperties bound. It also adds two beans: a
 * RetryTemplate and a RedisTemplate with string keys.
 */
package com.valtevo.framework;

import com.valtevo.framework.controller.app.OauthLogin;
import com.valtevo.framework.shiro.config.ShiroProperties;
import com.valtevo.framework.util.FstRedisSerializer;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.AutoConfigurationExcludeFilter;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.context.TypeExcludeFilter;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.FilterType;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.serializer.StringRedisSerializer;
import org.springframework.retry.support.RetryTemplate;
import org.springframework.scheduling.annotation.EnableScheduling;

/**
 * 启动类. controller.app.OauthLogin serves the same route under the same bean name as
 * controller.OauthLogin, so it is kept out of the scan.
 */
@SpringBootApplication
@ComponentScan(excludeFilters = {
        @ComponentScan.Filter(type = FilterType.CUSTOM, classes = TypeExcludeFilter.class),
        @ComponentScan.Filter(type = FilterType.CUSTOM, classes = AutoConfigurationExcludeFilter.class),
        @ComponentScan.Filter(type = FilterType.ASSIGNABLE_TYPE, classes = OauthLogin.class)})
@MapperScan("com.valtevo.framework.mapper")
@EnableScheduling
@EnableConfigurationProperties(ShiroProperties.class)
public class FrameworkApplication {

    // Runs the context with the scan filters and enable annotations declared on this class.
    public static void main(String[] args) {
        SpringApplication.run(FrameworkApplication.class, args);
    }

    // Built with no arguments, so it keeps Spring Retry's defaults: three attempts in all and no
    // pause between them.
    @Bean
    public RetryTemplate retryTemplate() {
        return new RetryTemplate();
    }

    // The bean is named redisTemplate, so Spring Boot's auto-configured template of that name
    // backs off and this one is injected instead.
    @Bean
    public RedisTemplate<String, Object> redisTemplate(RedisConnectionFactory connectionFactory) {
        RedisTemplate<String, Object> template = new RedisTemplate<>();
        template.setConnectionFactory(connectionFactory);
        // Keys and hash keys are plain strings, so any Redis client reads them the same way.
        // Values and hash values go through FstRedisSerializer and need that same serializer to be
        // read back.
        template.setKeySerializer(new StringRedisSerializer());
        template.setHashKeySerializer(new StringRedisSerializer());
        template.setValueSerializer(new FstRedisSerializer());
        template.setHashValueSerializer(new FstRedisSerializer());
        return template;
    }
}
