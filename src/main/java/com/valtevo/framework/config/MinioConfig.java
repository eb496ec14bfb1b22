/*
 * Builds one MinIO client from the endpoint and key pair in MinioProperties and makes sure the
 * configured bucket exists at startup. It then exposes the client and the bucket name for uploads
 * and deletes.
 */
package com.valtevo.framework.config;

import io.minio.BucketExistsArgs;
import io.minio.MakeBucketArgs;
import io.minio.MinioClient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Configuration;

/**
 * Builds the MinIO client from MinioProperties and creates the bucket when it is missing.
 */
@Configuration
@EnableConfigurationProperties(MinioProperties.class)
public class MinioConfig {

    private static final Logger log = LoggerFactory.getLogger(MinioConfig.class);

    private final MinioClient minioClient;

    private final String bucket;

    public MinioConfig(MinioProperties properties) {
        minioClient = MinioClient.builder().endpoint(properties.getEndpoint())
                .credentials(properties.getAccesskey(), properties.getSecretkey()).build();
        bucket = properties.getBucket();
        try {
            // It checks before it creates, so a restart against an existing bucket leaves the
            // bucket and its objects untouched.
            if (!minioClient.bucketExists(BucketExistsArgs.builder().bucket(bucket).build())) {
                minioClient.makeBucket(MakeBucketArgs.builder().bucket(bucket).build());
            }
        } catch (Exception e) {
            // The service still starts; uploads fail until the object store answers.
            log.error("错误信息：{}", e.getMessage());
        }
    }

    /**
     * BaseController pairs this client with getBucket for each put and each remove.
     */
    public MinioClient getMinioClient() {
        return minioClient;
    }

    public String getBucket() {
        return bucket;
    }
}
