/*
 * Encrypts UTF-8 text with AES in CBC mode and PKCS5 padding, using a key and IV fixed in the
 * class, and returns the ciphertext as standard Base64.
 */
package com.lc.ibps.base.core.encrypt;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC 加密，Base64 输出
 */
public class EncryptUtil {
    private static final byte[] KEY = "k5Rz8QwL2vXn7TbE".getBytes(StandardCharsets.UTF_8);
    private static final byte[] IV = "Hc3Jm9Pq1YsD6GfA".getBytes(StandardCharsets.UTF_8);

    /**
     * The key and IV never change, so the same input always gives the same Base64 string and
     * callers can compare ciphertexts directly. A null text throws NullPointerException.
     */
    public static String encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
            // Padding rounds the input up to whole 16-byte blocks. A 5-byte input gives 16 bytes,
            // which is 24 Base64 characters, and an empty input still gives one full block.
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            // Checked crypto failures are rethrown unchecked, so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }
}
