/*
 * Encrypts a string with AES in CBC mode with PKCS5 padding under a fresh random IV. It returns
 * Base64 with no line breaks of the IV followed by the ciphertext, or null when any listed crypto
 * exception occurs.
 */
package com.sytetra.p2m.staywell.network;

import android.util.Base64;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.IvParameterSpec;

public class AesEncryptor {

    /**
     * Rewritten on every call; nothing here reads it between calls.
     */
    private static IvParameterSpec iv;


    public static String aesEncrypt(SecretKey secret, String cleartext) {
        try {

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

            // One block of random bytes, 16 for AES, taken from a new SecureRandom on each call.
            byte[] ivh = new byte[cipher.getBlockSize()];
            new SecureRandom().nextBytes(ivh);
            iv = new IvParameterSpec(ivh);


            cipher.init(Cipher.ENCRYPT_MODE, secret, iv);

            // Sized for the padded output: 20 bytes of text pad to 32, so the result is 16 + 32 =
            // 48 bytes, or 64 Base64 characters. The text is encoded with the platform default
            // charset.
            byte[] encryptedBytes = new byte[cipher.getOutputSize(cleartext.getBytes().length)];
            int cryptLen = cipher.update(cleartext.getBytes(), 0, cleartext.getBytes().length, encryptedBytes, 0);
            cryptLen += cipher.doFinal(encryptedBytes, cryptLen);

            // output is IV followed by the ciphertext
            iv = new IvParameterSpec(cipher.getIV());
            byte data[] = new byte[iv.getIV().length + encryptedBytes.length];

            for (int i = 0; i < iv.getIV().length; i++) {
                data[i] = iv.getIV()[i];
            }

            for (int i = 0; i < cryptLen; i++) {
                data[iv.getIV().length + i] = encryptedBytes[i];
            }

            return Base64.encodeToString(data, Base64.NO_WRAP);

        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (ShortBufferException e) {
            e.printStackTrace();
        }
        return null;
    }


}
