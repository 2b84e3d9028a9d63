/*
 * Carries one set of temporary upload credentials together with where to write: the keys and
 * session token, the endpoint and bucket, and the root folder that objects go under. It is a plain
 * mutable holder with no checks or derived values. Each getter returns what its setter last
 * stored; strings that were never set stay null and expiration stays 0.
 */
package com.brirolin.feature.data.structure;

/**
 * Temporary credentials for uploading to the object storage: keys, token, endpoint, bucket and
 * the folder to write under.
 */
public class CloudStorageToken {
    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;
    private String endPoint;
    private String bucket;
    private String rootPath;
    /**
     * Stored as a bare long with no unit applied; nothing in this class compares it to the clock,
     * so expiry checks fall to the code that reads it.
     */
    private long expiration;

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        this.accessKeySecret = accessKeySecret;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public String getRootPath() {
        return rootPath;
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    public long getExpiration() {
        return expiration;
    }

    public void setExpiration(long expiration) {
        this.expiration = expiration;
    }
}
