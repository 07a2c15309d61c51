/*
 * Checks a server's TLS certificate against a certificate bundled in the app's assets, picked by
 * Constants.version. The constructor loads that certificate once and keeps the hex form of its
 * public key. Each handshake then builds a key store holding only that certificate, validates the
 * chain against it, and finally requires the server's own key to equal the stored one.
 */
package com.sytetra.p2m.staywell.oauth;

import android.content.res.AssetManager;

import app.util.Logger;

import com.sytetra.p2m.staywell.lib.AppConfig;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import com.sytetra.p2m.staywell.lib.Constants;

public class PinningTrustManager implements X509TrustManager {

    /**
     * Stays empty if the constructor failed to load the asset, and because the hex form of a
     * non-empty encoded key is never empty, every handshake then fails the final comparison.
     */
    private String pinnedKeyHex = "";
    private RSAPublicKey publicKey = null;
    private String prodCertAsset = "wellcare_prod_pinning.cer";
    private String uatCertAsset = "wellcare_uat_pinning.cer";
    private String devCertAsset = "wellcare_dev_pinning.cer";
    private String selectedCertAsset = "";

    public PinningTrustManager() {
        try {
            loadPinningCertificate();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Falls back to the production asset when the version is not 0, 1 or 2.
     */
    private String getCertAssetName() {
        String fileName = prodCertAsset;
        if (Constants.version == 2) {
            fileName = prodCertAsset;
        } else if (Constants.version == 1) {
            fileName = uatCertAsset;
        } else if (Constants.version == 0) {
            fileName = devCertAsset;
        }

        return fileName;
    }

    private X509Certificate loadPinningCertificate() throws IOException,
            CertificateException {
        AssetManager assetManager = AppConfig.appContext.getAssets();
        InputStream inputStream = null;
        try {
            inputStream = assetManager.open(getCertAssetName());

            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            X509Certificate cert = (X509Certificate) cf.generateCertificate(inputStream);
            publicKey = (RSAPublicKey) cert.getPublicKey();
            // Signum 1 reads the encoded key as a positive number, and the hex conversion drops
            // leading zero bytes; checkServerTrusted converts the server key the same way, so both
            // sides compare alike.
            pinnedKeyHex = new BigInteger(1, publicKey.getEncoded()).toString(16);
            return cert;
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }
    }

    /**
     * Reads the asset again on every call and returns a key store whose single entry is named ca;
     * if creating or loading the store fails, the error is logged and null is returned.
     */
    public KeyStore buildKeyStore() throws IOException, CertificateException {
        AssetManager assetManager = AppConfig.appContext.getAssets();
        InputStream inputStream = null;
        KeyStore keyStore = null;
        try {
            selectedCertAsset = getCertAssetName();
            inputStream = assetManager.open(selectedCertAsset);

            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            X509Certificate ca = (X509Certificate) cf
                    .generateCertificate(inputStream);

            Logger.log("PubKeyManager", "----- ca= -----"
                    + ca.getSubjectDN());
            try {
                keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                keyStore.load(null, null);
                keyStore.setCertificateEntry("ca", ca);
            } catch (final Exception e) {
                Logger.log("PubKeyManager", "----- PubKeyManager -----"
                        + e.getMessage());
            }
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }
        return keyStore;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType)  throws CertificateException  {
        // The chain must first validate with the bundled certificate as the only trust anchor; any
        // failure there, including an I/O error while reading the asset, is rethrown as a
        // CertificateException.
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance("X509");
            tmf.init(buildKeyStore());
            TrustManager[] trustManagers = tmf.getTrustManagers();
            for (TrustManager trustManager : trustManagers) {
                ((X509TrustManager) trustManager).checkServerTrusted(chain, authType);
            }
        } catch (Exception e) {
            throw new CertificateException(e);
        }

        // chain[0] is the server's own certificate, and its key is converted exactly as
        // pinnedKeyHex was and compared ignoring case, so a server presenting another key is
        // rejected even when its chain validates.
        RSAPublicKey pubkey = (RSAPublicKey) chain[0].getPublicKey();
        String encoded = new BigInteger(1 /* positive */, pubkey.getEncoded()).toString(16);
        if (!pinnedKeyHex.equalsIgnoreCase(encoded)) {
            throw new CertificateException("Untrusted Server/Host");
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return null;
    }
}
