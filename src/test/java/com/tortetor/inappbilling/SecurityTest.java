/*
 * Tests Security.verifyPurchase with a freshly generated 2048-bit RSA key pair. A SHA1withRSA
 * signature of a purchase JSON passes, while changed data, a foreign signature, an empty signature
 * or key, and an unparsable key all fail.
 */
package com.tortetor.inappbilling;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class SecurityTest {

    @Test
    public void onlyAGoodSignatureOfTheSameTextPasses() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        // getEncoded gives the X.509 form that verifyPurchase rebuilds with X509EncodedKeySpec.
        String key = Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
        String data = "{\"productId\":\"com.tortetor.10c\",\"purchaseState\":1}";
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(data.getBytes(StandardCharsets.UTF_8));
        String signature = Base64.getEncoder().encodeToString(signer.sign());

        assertTrue(Security.verifyPurchase(key, data, signature));
        // Replacing each '1' changes the signed bytes, so the same signature no longer matches.
        assertFalse(Security.verifyPurchase(key, data.replace('1', '2'), signature));
        // 256 bytes is the length of a 2048-bit signature, but these bytes weren't produced by the
        // private key.
        assertFalse(Security.verifyPurchase(key, data, Base64.getEncoder().encodeToString(new byte[256])));
        assertFalse(Security.verifyPurchase(key, data, ""));
        assertFalse(Security.verifyPurchase("", data, signature));
        // Decoding or parsing this key throws inside verifyPurchase's try block, which returns
        // false instead of letting the exception out.
        assertFalse(Security.verifyPurchase("not a key", data, signature));
    }
}
