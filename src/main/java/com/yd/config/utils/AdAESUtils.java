package com.yd.config.utils;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求数据加解密（单例）
 * <p>
 * AES/CBC/PKCS5Padding over the UTF-8 text, with a fixed key and IV that the ad server shares.
 * The cipher text is URL-safe Base64 with no padding or line breaks, so it can go straight after
 * '?' in a URL. A new Cipher is made per call, so both methods are thread-safe, and neither
 * throws.
 */
public class AdAESUtils {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final int BASE64_FLAGS = Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP;
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final byte[] KEY = "YdSdkAesKey2024!".getBytes(UTF_8);
    private static final byte[] IV = "YdSdkAesIvec2024".getBytes(UTF_8);

    private static volatile AdAESUtils sInstance;

    public static AdAESUtils getInstance() {
        if (sInstance == null) {
            synchronized (AdAESUtils.class) {
                if (sInstance == null) {
                    sInstance = new AdAESUtils();
                }
            }
        }
        return sInstance;
    }

    /**
     * @return the cipher text, or "" if encryption fails
     */
    public String encryptSafeUrlData(String plain) {
        try {
            byte[] encrypted = newCipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(UTF_8));
            return Base64.encodeToString(encrypted, BASE64_FLAGS);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * @return the plain text, or null when the input is null, empty or not valid cipher text
     */
    public String decryptSafeUrlData(String cipherText) {
        if (cipherText == null || cipherText.length() == 0) {
            return null;
        }
        try {
            byte[] decrypted = newCipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(cipherText, BASE64_FLAGS));
            return new String(decrypted, UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private Cipher newCipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        return cipher;
    }
}
