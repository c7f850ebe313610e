package com.vk.api.sdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    private R() {
    }

    public static final class id {
        private id() {
        }

        public static final int progress = 0x7f080158;
        public static final int webView = 0x7f0801cb;
    }

    public static final class layout {
        private layout() {
        }

        public static final int vk_webview_auth_dialog = 0x7f0b0089;
    }

    public static final class string {
        private string() {
        }

        public static final int vk_captcha_hint = 0x7f0f00ba;
        public static final int vk_confirm = 0x7f0f00bb;
        public static final int vk_retry = 0x7f0f00bc;
    }

    public static final class style {
        private style() {
        }

        public static final int VK_Transparent = 0x7f100134;
    }
}
