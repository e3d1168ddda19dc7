package com.elnovex.utils.latest.encryption;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * WinZip AE-2 entry encryption: AES-256 in counter mode with a little-endian counter starting at
 * 1, and HMAC-SHA1 over the encrypted bytes.
 */
public final class AesHmac {
    private Cipher aes;
    private Mac mac;
    private final byte[] counter = new byte[16];
    private final byte[] keyStream = new byte[16];
    private int keyStreamUsed = 16;

    /**
     * Fills out with PBKDF2-HMAC-SHA1 (1000 rounds) of the password and salt: AES key, MAC key
     * and the two password check bytes.
     */
    public static void pbkdf2Hmac(String password, byte[] salt, byte[] out) {
        try {
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, 1000, out.length * 8);
            byte[] derived = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec)
                    .getEncoded();
            System.arraycopy(derived, 0, out, 0, out.length);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public void init(byte[] aesKey, byte[] macKey) {
        try {
            aes = Cipher.getInstance("AES/ECB/NoPadding");
            aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, "AES"));
            mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(macKey, "HmacSHA1"));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        java.util.Arrays.fill(counter, (byte) 0);
        keyStreamUsed = 16;
    }

    public void encrypt(byte[] buffer, int offset, int length) {
        crypt(buffer, offset, length);
        mac.update(buffer, offset, length);
    }

    public void decrypt(byte[] buffer, int offset, int length) {
        mac.update(buffer, offset, length);
        crypt(buffer, offset, length);
    }

    /**
     * Writes the first bytes of the MAC (10 for a zip entry) into authCode.
     */
    public void doFinal(byte[] authCode) {
        byte[] code = mac.doFinal();
        System.arraycopy(code, 0, authCode, 0, Math.min(authCode.length, code.length));
    }

    private void crypt(byte[] buffer, int offset, int length) {
        for (int i = offset; i < offset + length; i++) {
            if (keyStreamUsed == 16) {
                for (int j = 0; j < 16 && ++counter[j] == 0; j++) {
                    // carry into the next byte
                }
                try {
                    aes.doFinal(counter, 0, 16, keyStream, 0);
                } catch (GeneralSecurityException e) {
                    throw new IllegalStateException(e);
                }
                keyStreamUsed = 0;
            }
            buffer[i] ^= keyStream[keyStreamUsed++];
        }
    }
}
