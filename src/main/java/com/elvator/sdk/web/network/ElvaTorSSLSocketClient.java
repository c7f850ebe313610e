package com.elvator.sdk.web.network;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

/**
 * HTTPS 配置：与 SDK 网络层相同（系统默认的证书校验、TLS 套接字工厂和域名校验）
 */
public class ElvaTorSSLSocketClient {
    /**
     * Delegates to the SDK network layer, so both use the same TLS settings and hostname check.
     */
    public static final X509TrustManager X509 = com.star.union.network.ElvaTorSSLSocketClient.X509;

    public static SSLSocketFactory getSSLSocketFactory() {
        return com.star.union.network.ElvaTorSSLSocketClient.getSSLSocketFactory();
    }

    public static HostnameVerifier getHostnameVerifier() {
        return com.star.union.network.ElvaTorSSLSocketClient.getHostnameVerifier();
    }
}
