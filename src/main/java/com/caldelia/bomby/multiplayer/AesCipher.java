package com.caldelia.bomby.multiplayer;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesCipher {

    private String ivText = "YOUR_AES_IV_16CH";
    private String keyText = "YOUR_AES_KEY_16C";
    private IvParameterSpec iv = new IvParameterSpec(ivText.getBytes());
    private SecretKeySpec key = new SecretKeySpec(keyText.getBytes(), "AES");
    private Cipher cipher;

    /**
     * Construct an instance.
     */
    public AesCipher() {
        try {
            cipher = Cipher.getInstance("AES/CBC/NoPadding");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Convert bytes to a lowercase hex string.
     *
     * @param buf the bytes to convert
     * @return the hex string, or <code>null</code> if <code>buf</code> is null
     */
    public static String toHex(final byte[] buf) {
        if (buf == null) {
            return null;
        } else {
            final int len = buf.length;
            String result = "";
            for (int i = 0; i < len; i++) {
                if ((buf[i] & 0xFF) < 16) {
                    result += "0" + java.lang.Integer.toHexString(buf[i] & 0xFF);
                } else {
                    result += java.lang.Integer.toHexString(buf[i] & 0xFF);
                }
            }
            return result;
        }
    }

    /**
     * Convert a hex string to bytes.
     *
     * @param src the hex string
     * @return the bytes, or <code>null</code> if <code>src</code> is null or shorter than 2
     */
    private static byte[] hexToBytes(final String src) {
        if (src == null || src.length() < 2) {
            return null;
        } else {
            final int len = src.length() / 2;
            final byte[] buffer = new byte[len];
            for (int i = 0; i < len; i++) {
                buffer[i] = (byte) java.lang.Integer.parseInt(
                        src.substring(i * 2, i * 2 + 2), 16);
            }
            return buffer;
        }

    }

    /**
     * Pad the text with spaces until its bytes, as encrypt takes them, fill a multiple of 16.
     *
     * @return the padded text
     */
    private static String padToBlock(String text) {
        final int blockSize = 16;
        int size = text.getBytes().length;
        size = blockSize - size % blockSize;
        for (int i = 0; i < size; i++) {
            text += " ";
        }

        return text;
    }

    /**
     * Encrypt a message with the fixed key.
     *
     * @param message the message to encrypt
     * @return the encrypted data
     * @throws Exception thrown if the message is empty or the encryption fails
     */
    public final byte[] encrypt(final String message) throws Exception {
        if (message == null || message.length() == 0) {
            throw new Exception("Empty string");
        }

        byte[] crypted;
        try {
            cipher.init(Cipher.ENCRYPT_MODE, key, iv);
            crypted = cipher.doFinal(padToBlock(message).getBytes());
        } catch (Exception e) {
            throw new Exception("[encrypt] " + e.getMessage());
        }

        return crypted;
    }

    /**
     * Decrypt hex-encoded data with the fixed key.
     *
     * @param code the hex-encoded data
     * @return the decrypted bytes
     * @throws Exception thrown if the input is empty or the decryption fails
     */
    public final byte[] decrypt(final String code) throws Exception {
        if (code == null || code.length() == 0) {
            throw new Exception("Empty string");
        }

        byte[] decrypted;
        try {
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            decrypted = cipher.doFinal(hexToBytes(code));
        } catch (Exception e) {
            throw new Exception("[decrypt] " + e.getMessage());
        }
        return decrypted;
    }
}
