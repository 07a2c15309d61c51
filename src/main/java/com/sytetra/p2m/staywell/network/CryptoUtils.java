/*
 * Static helpers for request crypto: random Base64 tokens, Base64 of an asset file, RSA public
 * keys read from X.509 certificate assets, RSA encryption with such keys, AES keys built from
 * strings, and UTC timestamps. Apart from formatUtcDate, each method catches its checked
 * exceptions, prints the trace and returns null instead of throwing.
 */
package com.sytetra.p2m.staywell.network;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Base64;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {
    /**
     * length counts random bytes, not output characters. Base64 of n bytes is 4 * ceil(n / 3)
     * characters, so 16 bytes give 24.
     */
    public static String randomToken(int length) {
        try {
            final byte[] bytes;
            bytes = new byte[length];
            final SecureRandom r;
            r = SecureRandom.getInstance("SHA1PRNG");
            r.nextBytes(bytes);
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Reads the asset in a single read into a buffer sized by available(), then Base64-encodes it
     * without line breaks; returns null on IOException.
     */
    public static String readAssetAsBase64(Context _context, String filename) {
        AssetManager am = _context.getAssets();
        InputStream is = null;
        String encodedByteArrAsString = null;

        try {
            is = am.open(filename);
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is = null;
            am = null;

            encodedByteArrAsString = Base64.encodeToString(buffer, Base64.NO_WRAP);
            Log.d("Public Key - encoded ByteArr:", encodedByteArrAsString);

        } catch (IOException e) {
            e.printStackTrace();
        }
        return encodedByteArrAsString;
    }


    /**
     * PKCS#1 v1.5 padding limits input to the key size in bytes minus 11, e.g. 245 bytes for a
     * 2048-bit key. Longer text raises IllegalBlockSizeException and yields null.
     */
    public static String rsaEncrypt(RSAPublicKey key, String plainText) {
        try {
            Cipher rsaCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsaCipher.init(Cipher.ENCRYPT_MODE, key);

            return Base64.encodeToString(rsaCipher.doFinal(plainText.getBytes()), Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }
        return null;
    }


    public static String formatUtcDate(Date date) {
        // Formats in UTC, so the epoch gives "1970-01-01T00:00:00Z". A new formatter per call
        // avoids sharing SimpleDateFormat, which is not thread-safe.
        DateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return utcFormat.format(date);
    }


    public static SecretKey createAesKey(String key) {
        SecretKeySpec sks = null;
        try {
            // The UTF-8 bytes become the key as they are, so a 16-byte string gives AES-128.
            // Lengths other than 16, 24 or 32 bytes are accepted here but rejected when a cipher
            // is initialized with the key.
            byte[] normalizedKeyBytes = key.getBytes("UTF-8");
            sks = new SecretKeySpec(normalizedKeyBytes, "AES");
            return sks;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return sks;
        }
    }


    public static RSAPublicKey loadRsaPublicKey(Context _context, String filename) {
        AssetManager am = _context.getAssets();
        InputStream is = null;
        RSAPublicKey key = null;

        try {
            is = am.open(filename);
            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
            // A certificate whose key is not RSA makes this cast throw ClassCastException, which
            // is not caught.
            X509Certificate cert = (X509Certificate) certFactory.generateCertificate(is);
            key = (RSAPublicKey) cert.getPublicKey();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        return key;
    }

}
