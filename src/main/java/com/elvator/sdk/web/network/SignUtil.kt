package com.elvator.sdk.web.network

import android.util.Base64
import java.security.KeyFactory
import java.security.MessageDigest
import java.security.PublicKey
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher
import okhttp3.Headers

/**
 * 请求签名：请求头（按名称小写排序，name:value 每行一个）加请求体做 SHA-256，
 * 摘要的十六进制串用网关公钥 RSA 加密后 Base64，作为 Sign 头发送，网关用私钥解出比对。
 */
object SignUtil {
    private var publicKey: PublicKey? = null

    /**
     * A null or unparsable key leaves publicKey null, which turns signing off instead of throwing.
     */
    fun setPublicKey(key: String?) {
        publicKey = try {
            // 配置里的公钥只去掉了 PEM 首尾行，换行空白在这里去掉
            val der = Base64.decode(key!!.replace(Regex("\\s"), ""), Base64.DEFAULT)
            KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(der))
        } catch (e: Exception) {
            null
        }
    }

    /**
     * @return 签名串；未设置公钥或出错时为 null（不发送 Sign 头）
     */
    fun getSignStr(body: String?, headers: Headers): String? {
        val key = publicKey ?: return null
        return try {
            val canonical = StringBuilder()
            // Sorting makes the text independent of the order headers were added. names() holds
            // each name once, and get() returns the last value of a repeated header.
            headers.names().sortedBy { it.lowercase() }.forEach { name ->
                canonical.append(name.lowercase()).append(':').append(headers.get(name)).append('\n')
            }
            canonical.append(body ?: "")
            val digest = MessageDigest.getInstance("SHA-256").digest(canonical.toString().toByteArray(Charsets.UTF_8))
            // 64 hex characters, which fit in one PKCS#1 block for any RSA key of 1024 bits or
            // more.
            val hex = digest.joinToString("") { "%02x".format(it) }
            val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
            cipher.init(Cipher.ENCRYPT_MODE, key)
            Base64.encodeToString(cipher.doFinal(hex.toByteArray(Charsets.US_ASCII)), Base64.NO_WRAP)
        } catch (e: Exception) {
            null
        }
    }
}
