package com.star.sdk.data.network

import java.security.KeyStore
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory

/**
 * TLS 配置：使用系统信任的证书与默认的主机名校验
 */
object SampleSSLSocketClient {

    @JvmField
    val X509: TrustManager = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).run {
        init(null as KeyStore?)
        trustManagers.first { it is javax.net.ssl.X509TrustManager }
    }

    fun getSSLSocketFactory(): SSLSocketFactory {
        return SSLContext.getInstance("TLS").apply { init(null, arrayOf(X509), null) }.socketFactory
    }

    fun getHostnameVerifier(): HostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier()
}
