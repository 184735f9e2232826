/*
 * Checks that ProtocolLayer, built with a transport that overrides nothing and a key provider
 * whose retrieveKey always throws, answers a close command first with 0x02 and then, when the same
 * command is sent again, with 0x01. The second reply shows that the failed key lookup reset the
 * session.
 */
package com.oblevex.justinmobile.obscured;

import static org.junit.Assert.assertArrayEquals;

import android.util.Pair;

import com.oblevex.justinmobile.sdk.model.MobileKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.valrivik.ProvidersTestRunner;

@RunWith(ProvidersTestRunner.class)
public class ProtocolLayerTest {

    @Test
    public void closeWithoutAKeyIsRefusedAndEndsTheSession() {
        ProtocolLayer layer = new ProtocolLayer(new Transport() {
        }, new KeyProvider() {
            @Override
            public MobileKey retrieveKey() throws Exception {
                throw new Exception("No key stored");
            }

            @Override
            public Pair<MobileKey, Boolean> retrieveKeyWithState(String uid) {
                return null;
            }
        });
        byte[] close = {0x01, 0x00};

        assertArrayEquals(new byte[]{0x02}, layer.processCommand(close, false));
        // back to READY, where only an OPEN is taken
        assertArrayEquals(new byte[]{0x01}, layer.processCommand(close, false));
    }
}
