/*
 * These tests check MobileKey's hex round trip and its rejection of a key that has no secret tag.
 * The first test parses a hex string made of a prefix and three tags. It re-encodes the key with
 * buildHexData and parses the result again. It then expects the same tag set, the identity bytes,
 * the identity permissions and the key id value. The second test leaves out SECRET and expects
 * construction to throw JustinException with code 402.
 */
package com.oblevex.justinmobile.obscured;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.oblevex.justinmobile.sdk.exceptions.JustinException;
import com.oblevex.justinmobile.sdk.model.MobileKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.valrivik.ProvidersTestRunner;

@RunWith(ProvidersTestRunner.class)
public class KeyTagCodecTest {
    private static final String SECRET = "51" + "10" + "00CF3BA3E3CC6CC2887CA4115725F521";
    private static final String KEY_ID = "52" + "10" + "F0E0D0C0B0A090807060504030201000";
    // general-purpose tag: permissions READABLE|READ_WITHOUT_SECURITY, then TLV 01 04 CAFEBABE (key identity)
    private static final String IDENTITY = "53" + "07" + "14" + "0104CAFEBABE";

    @Test
    public void keyEncodedThenDecodedKeepsItsTags() throws Exception {
        MobileKey key = new MobileKey("5001AA" + SECRET + KEY_ID + IDENTITY);
        assertTrue(key.isValid());

        MobileKey again = new MobileKey(key.buildHexData());
        assertEquals(key.getTagSet(), again.getTagSet());
        TagEntry identity = again.getKeyTag(new TagId(TagId.KEY_IDENTITY));
        assertArrayEquals(new byte[] {(byte) 0xCA, (byte) 0xFE, (byte) 0xBA, (byte) 0xBE}, identity.getValue());
        assertTrue(PermissionLists.equalPermissions(identity.getPermissions(),
                java.util.Arrays.asList(TagEntry.Permission.READABLE, TagEntry.Permission.READ_WITHOUT_SECURITY)));
        // KEY_ID is written as "52", then "10", then the value. substring(4) drops those first
        // four hex characters, so the expected value is the 32-character remainder.
        assertEquals(KEY_ID.substring(4), again.getKeyTag(new TagId(TagId.KEY_ID)).getValueHex());
    }

    @Test
    public void keyWithoutSecretIsRefused() {
        try {
            new MobileKey("5001AA" + KEY_ID + IDENTITY);
            // fail() is reached only if the constructor accepts the key without SECRET.
            fail();
        } catch (JustinException e) {
            assertEquals(402, e.getCode());
        }
    }
}
