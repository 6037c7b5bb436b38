/*
 * Pins the token requestHMACKey gives for fixed inputs; the local backend accepts only one that
 * URL-decodes to the Base64 HMAC-SHA256 of key|path|timestamp.
 */
package org.valdelio.cmar_android.src.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ApiUtilTest {

    @Test
    public void signsKeyPathAndTimestampAsUrlEncodedBase64() {
        // Base64 of this HMAC-SHA256 holds '/', '+' and '=' padding, all URL-encoded.
        assertEquals("V9Urr4lBJfE%2Fosbz4LYXIEDbMvV3IoBPAe7%2BnUbWivA%3D",
                new ApiUtil().requestHMACKey("PUBKEY123", "PRIVKEY456", "/sc/en/topictable/adult", "1700000000"));
    }
}
