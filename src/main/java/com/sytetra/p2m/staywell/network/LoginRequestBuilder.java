package com.sytetra.p2m.staywell.network;

import com.sytetra.p2m.staywell.lib.AppConfig;
import com.sytetra.p2m.staywell.lib.Constants;

import java.util.Date;

import javax.crypto.SecretKey;

/**
 * Builds the SOAP login request: user id and password AES-encrypted (Base64 of IV + ciphertext)
 * with a fresh random key, that key RSA-encrypted with the pinned certificate's public key, and a
 * UTC time stamp.
 */
public class LoginRequestBuilder {

    private final String userId;
    private final String password;

    public LoginRequestBuilder(String userId, String password) {
        this.userId = userId;
        this.password = password;
    }

    public String build() {
        // 24 random bytes give 32 Base64 characters, the 32 key bytes of AES-256.
        String aesKey = CryptoUtils.randomToken(24);
        SecretKey secret = CryptoUtils.createAesKey(aesKey);
        // Constants.version 1 picks the UAT certificate and 0 the dev one. Any other value falls
        // through to prod.
        String certAsset = Constants.version == 1 ? "wellcare_uat_pinning.cer"
                : Constants.version == 0 ? "wellcare_dev_pinning.cer" : "wellcare_prod_pinning.cer";
        // The 32-character key string itself, not the SecretKey's bytes, is what gets
        // RSA-encrypted.
        String encryptedKey = CryptoUtils.rsaEncrypt(
                CryptoUtils.loadRsaPublicKey(AppConfig.appContext, certAsset), aesKey);

        // Every build call draws a new random key and time stamp. Two bodies for the same user
        // therefore carry different ciphertexts.
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body><Login xmlns=\"urn:Mobility\">"
                + "<userId>" + AesEncryptor.aesEncrypt(secret, userId) + "</userId>"
                + "<password>" + AesEncryptor.aesEncrypt(secret, password) + "</password>"
                + "<key>" + encryptedKey + "</key>"
                + "<timestamp>" + CryptoUtils.formatUtcDate(new Date()) + "</timestamp>"
                + "</Login></soap:Body></soap:Envelope>";
    }
}
