package com.star.sdk.data.utils.encry

import android.util.Base64
import com.star.sdk.data.utils.MConstant
import com.star.sdk.data.utils.WCommonUtil
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * 上报数据加密：AES/CFB（密钥为初始化传入的 MConstant.SECRET_KEY，长度 16/24/32），
 * 每次随机 16 位 iv 字符串（其字节即 iv，放在请求头 XH-AES-IV），密文 Base64；
 * 签名为密文的 HmacSHA256（同一密钥，小写 hex，放在请求头 XH-SIGN）
 */
object AesDataEncryptor {
    /**
     * CFB with no padding: the ciphertext has as many bytes as the plain text.
     */
    private const val TRANSFORMATION = "AES/CFB/NoPadding"
    private const val IV_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
    private val random = SecureRandom()

    /**
     * @param callback (密文, iv 字符串)，加密失败时均为空
     */
    fun cfbEncrypt(plain: String, callback: (String?, String?) -> Unit) {
        val result: String
        // 16 characters from a 62-character ASCII set, so the iv is exactly 16 bytes, one AES
        // block.
        val iv = String(CharArray(16) { IV_CHARS[random.nextInt(IV_CHARS.length)] })
        try {
            val cipher = Cipher.getInstance(TRANSFORMATION)
            // A key that is not 16, 24 or 32 bytes makes init throw, and the callback gets two
            // nulls.
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(MConstant.SECRET_KEY.toByteArray(), "AES"),
                IvParameterSpec(iv.toByteArray()))
            result = Base64.encodeToString(cipher.doFinal(plain.toByteArray()), Base64.NO_WRAP)
        } catch (e: Exception) {
            WCommonUtil.wLogE("数据加密异常：$e", needSave = true)
            callback(null, null)
            return
        }
        // Called outside the try, so an exception in the callback is not reported as an encryption
        // error and the callback never runs twice.
        callback(result, iv)
    }

    fun hashHmac(data: String): String {
        return try {
            val mac = Mac.getInstance("HmacSHA256")
            mac.init(SecretKeySpec(MConstant.SECRET_KEY.toByteArray(), "HmacSHA256"))
            // Each byte becomes two lowercase hex digits, 64 characters for SHA-256.
            mac.doFinal(data.toByteArray()).joinToString("") { "%02x".format(it) }
        } catch (e: Exception) {
            WCommonUtil.wLogE("签名异常：$e", needSave = true)
            ""
        }
    }
}
