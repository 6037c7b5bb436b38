/*
 * Builds an HMAC-SHA256 signature over the public key, URL and date joined by "|", keyed with the
 * private key's bytes, and hands it back as URL-encoded Base64 text. The last signature built is
 * kept in a field, so getHmacKey returns whatever the most recent successful requestHMACKey call
 * produced, or whatever setHmacKey stored after it.
 */
package org.valdelio.cmar_android.src.utils;

import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.valdelio.cmar_android.src.objects.Base64;

public class ApiUtil {

    /**
     * Null until a signature succeeds or the setter is called; a failed signing call leaves the
     * previous value in place.
     */
    private String hmacKey;

    /**
     * Signs "publicKey|url|date" with the private key using HMAC-SHA256
     * and returns the URL-encoded Base64 signature, or null on failure.
     */
    public String requestHMACKey(String publicKey, String privateKey, String url, String date) {

        try {
            Mac sha256Mac = Mac.getInstance("HmacSha256");
            SecretKeySpec spec = new SecretKeySpec(privateKey.getBytes(),"HmacSHA256");
            sha256Mac.init(spec);
            // For example, keys "P" and url "/a" with date "D" sign the text "P|/a|D".
            String message = publicKey + "|" + url + "|" + date;
            String retVal = URLEncoder.encode(Base64.encodeBytes(sha256Mac.doFinal(message.getBytes())));

            // Cached before returning so later callers can fetch it through getHmacKey without
            // signing again.
            hmacKey = retVal;
            return retVal;

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }

        // Only reached when one of the two caught exceptions was thrown.
        return null;
    }

    public String getHmacKey() {
        return hmacKey;
    }

    public void setHmacKey(String hmacKey) {
        this.hmacKey = hmacKey;
    }
}
