/*
 * Holds client settings and normalizes them through init, which edits the instance in place: each
 * open gateway entry gets a trailing slash and the signing public key loses its PEM markers.
 * gerEnvironmentType maps stage to a numeric code.
 */
package com.elvator.sdk.web.bean

data class ClientConfigBean(
    /**
     * 环境：
     * release：线上 pre_production：预发布 develop：开发
     */
    val stage: String? = null,
    /**
     * 项目 key
     */
    val project_key: String? = null,
    /**
     * 项目名称
     */
    val project_name: String? = null,
    /**
     * sdk 客户端类型
     */
    val type: String? = null,
    /**
     * 上报地址
     */
    val agent_uri: String? = null,
    /**
     * 签名地址
     */
    val sign_uri: String? = null,
    /**
     * 加签 key
     */
    val sign_key: String? = null,
    /**
     * 加签公钥
     */
    var sign_pub_key: String? = null,
    /**
     * 加密 id
     */
    val aes_id: String? = null,
    /**
     * 加密 key
     */
    val aes_key: String? = null,
    /**
     * 加密 secret
     */
    val aes_secret: String? = null,

    /**
     * 上报地址
     */
    var open_gateway: Array<String>? = null,

    /**
     * IM 网关地址
     */
    var im_gateway: Array<String>? = null,

    /**
     * IM socket URL
     */
    var socket_urls: Array<String>? = null
) {
    /**
     * Returns this instance for chaining; an exception is printed and swallowed, keeping the edits
     * made before it.
     */
    fun init(): ClientConfigBean = apply {
        try {
            open_gateway?.apply {
                forEachIndexed { index, it ->
                    if (!it.endsWith("/")) {
                        // Updates the array in place, e.g. "gw" becomes "gw/".
                        open_gateway?.set(index, "$it/")
                    }
                }
            }
            // Only the marker text is removed; line breaks stay.
            sign_pub_key = sign_pub_key?.replace("-----BEGIN PUBLIC KEY-----", "")?.replace(
                "-----END PUBLIC KEY-----",
                ""
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 获取环境类型
     * 0：开发 1：线上 3：预发布 其余：2
     * @return Int
     */
    fun gerEnvironmentType() = this.stage.let {
        // Matching is case-sensitive, so "Develop" or a null stage yields 2.
        when (it) {
            "develop", "dev" -> 0
            "pre_production" -> 3
            "release", "Release" -> 1
            else -> 2
        }
    }
}
