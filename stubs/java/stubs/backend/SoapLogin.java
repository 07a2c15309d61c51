// Stand-in for the app's backend (not served anywhere): /Mobility/SoapLogin. Reads the SOAP login
// request network.LoginRequestBuilder writes (user id and password AES-encrypted under a fresh key,
// that key RSA-encrypted with the pinned certificate's public key, a UTC time stamp), decrypts it
// with the private key of stubs/backend.p12 and checks stubs/data/members.json.
package stubs.backend;

import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.PrivateKey;
import java.time.Duration;
import java.time.Instant;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

final class SoapLogin {

    /** How far the request's time stamp may be from the server's clock. */
    private static final Duration SKEW = Duration.ofMinutes(15);
    /** How long an account stays locked after too many failed logins. */
    private static final Duration LOCK = Duration.ofMinutes(30);

    private SoapLogin() {
    }

    static BackendServer.Reply login(BackendServer.Request r) throws Exception {
        String userId;
        String password;
        Instant stamp;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newDefaultInstance();
            f.setNamespaceAware(true);
            Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(r.body.getBytes(StandardCharsets.UTF_8)));
            byte[] aesKey = rsaDecrypt(field(doc, "key"));
            userId = aesDecrypt(aesKey, field(doc, "userId"));
            password = aesDecrypt(aesKey, field(doc, "password"));
            stamp = Instant.parse(field(doc, "timestamp"));
        } catch (Exception e) {
            return fault(400, "Client", "The login request could not be read: " + e);
        }
        if (Duration.between(stamp, Instant.now()).abs().compareTo(SKEW) > 0) {
            return fault(412, "Client", "The request time stamp " + stamp + " is too far from the server's time.");
        }
        r.member = userId;
        JsonObject member = BackendServer.member(userId);
        String key = userId.toLowerCase();
        int max = BackendServer.data("members.json").get("maxFailedLogins").getAsInt();
        long now = Instant.now().toEpochMilli();
        if (BackendServer.locks().getOrDefault(key, 0L) > now) {
            return fault(423, "Client", "The account is locked after " + max + " failed logins; try again later.");
        }
        if (BackendServer.locks().remove(key) != null) {
            BackendServer.failures().remove(key);
        }
        if (member == null || !member.get("password").getAsString().equals(password)) {
            int failed = BackendServer.failures().merge(key, 1, Integer::sum);
            if (failed < max) {
                return fault(401, "Client", "Wrong user name or password (" + failed + " of " + max + " attempts).");
            }
            BackendServer.locks().put(key, now + LOCK.toMillis());
            return fault(423, "Client", "The account is locked after " + max + " failed logins; try again later.");
        }
        BackendServer.failures().remove(key);
        if (!member.get("allowed").getAsBoolean()) {
            return fault(403, "Client", "This member may not log in at this point.");
        }
        String session = BackendServer.newSession(member.get("userId").getAsString());
        BackendServer.Reply reply = envelope(200, "<LoginResponse><result>OK</result><memberId>"
                + member.get("memberId").getAsString() + "</memberId></LoginResponse>");
        reply.headers.put("Set-Cookie", "IHFSSESSION=" + session + "; Path=/; Secure");
        return reply;
    }

    private static String field(Document doc, String localName) {
        NodeList nodes = doc.getElementsByTagNameNS("*", localName);
        if (nodes.getLength() == 0) {
            throw new IllegalArgumentException("no " + localName);
        }
        return nodes.item(0).getTextContent().trim();
    }

    private static byte[] rsaDecrypt(String base64) throws Exception {
        PrivateKey key = (PrivateKey) BackendServer.keyStore().getKey(BackendServer.KEY_ALIAS,
                BackendServer.PASSWORD.toCharArray());
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding", "SunJCE");
        rsa.init(Cipher.DECRYPT_MODE, key);
        return rsa.doFinal(Base64.getDecoder().decode(base64));
    }

    /** AesEncryptor's form: base64 of the 16-byte IV followed by the AES/CBC/PKCS5 cipher text. */
    private static String aesDecrypt(byte[] key, String base64) throws Exception {
        byte[] data = Base64.getDecoder().decode(base64);
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding", "SunJCE");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(Arrays.copyOf(data, 16)));
        return new String(aes.doFinal(data, 16, data.length - 16), StandardCharsets.UTF_8);
    }

    private static BackendServer.Reply fault(int status, String code, String text) {
        return envelope(status, "<soap:Fault><faultcode>soap:" + code + "</faultcode><faultstring>"
                + text.replace("&", "&amp;").replace("<", "&lt;") + "</faultstring></soap:Fault>");
    }

    private static BackendServer.Reply envelope(int status, String body) {
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope "
                + "xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>" + body
                + "</soap:Body></soap:Envelope>";
        return new BackendServer.Reply(status, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
    }
}
