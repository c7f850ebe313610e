package com.star.sdk.data.network

import com.star.union.network.ElvaTorSSLSocketClient
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager

/**
 * TLS 配置：与 SDK 网络层相同（系统信任的证书与默认的主机名校验）
 */
object SampleSSLSocketClient {

    /**
     * JvmField exposes X509 to Java as a plain static field.
     */
    @JvmField
    val X509: TrustManager = ElvaTorSSLSocketClient.X509

    /**
     * Delegates so this module and the SDK network layer share the same TLS setup.
     */
    fun getSSLSocketFactory(): SSLSocketFactory = ElvaTorSSLSocketClient.getSSLSocketFactory()

    fun getHostnameVerifier(): HostnameVerifier = ElvaTorSSLSocketClient.getHostnameVerifier()
}
