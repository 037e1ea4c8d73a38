package app.security.crypto.core.base.impl.codec;

/**
 * The storage key and cipher that a_2 (a copy of the Alipay SDK's storage helper) uses: the Alipay
 * SDK's own helper, com.alipay.sdk.m.y.c, which its storage class calls the same way.
 */
public final class CipherUtils {
    public static String getKey() {
        return com.alipay.sdk.m.y.c.a();
    }

    public static String encrypt(String key, String value) {
        return com.alipay.sdk.m.y.c.a(key, value);
    }

    public static String decrypt(String key, String value) {
        return com.alipay.sdk.m.y.c.b(key, value);
    }
}
