/*
 * Serializable holder for four strings (an access key id, its secret, a security token and an
 * expiration), set and read only through plain accessors.
 */
package com.mirito.jzsz.bean;

import java.io.Serializable;

public class AliOssToken implements Serializable {
    private String AccessKeyId;
    private String AccessKeySecret;
    private String SecurityToken;
    /**
     * Expiration stays an unparsed string, and nothing here compares it with the clock.
     */
    private String Expiration;

    public String getAccessKeyId() {
        return AccessKeyId;
    }

    public void setAccessKeyId(String accessKeyId) {
        // Field names start with a capital, so the lower-case parameter does not shadow the field
        // and the assignment needs no this.
        AccessKeyId = accessKeyId;
    }

    public String getAccessKeySecret() {
        return AccessKeySecret;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        AccessKeySecret = accessKeySecret;
    }

    public String getSecurityToken() {
        return SecurityToken;
    }

    public void setSecurityToken(String securityToken) {
        SecurityToken = securityToken;
    }

    public String getExpiration() {
        return Expiration;
    }

    public void setExpiration(String expiration) {
        Expiration = expiration;
    }
}
