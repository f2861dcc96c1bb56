/*
 * Holds one description string, exposed through a getter.
 */
package com.vivo.connect.sdk.config;

/**
 * 连通能力配置（以 Gson 序列化后交给服务端）
 */
public class AdvertiseConfig2 {
    public String description;

    public String getDescription() {
        return description;
    }
}
