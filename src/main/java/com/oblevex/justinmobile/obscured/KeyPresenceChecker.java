package com.oblevex.justinmobile.obscured;

import android.os.Build;
import android.security.KeyChain;
import android.security.keystore.KeyInfo;

import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.PrivateKey;

/**
 *  Provides information about key status with regards to HW key storage
 *
 */
public class KeyPresenceChecker {

    /**
     *  Definition of all available keyst status
     *
     */
    public enum KeyStatus {

        //  Information currently not available
        UNKNOWN(0),
        //  Key located in secure hardware
        FOUND(1),
        //  Key not located in secure hardware
        MISSING(2);

        private final int code;

        KeyStatus(int code) {
            this.code = code;
        }

        public static KeyStatus fromCode(int code) {
            for (KeyStatus s : KeyStatus.values()) {
                if (s.getCode() == code)
                    return s;
            }
            return null;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     *  Validates for current Key presence & state
     *
     * @param alias     Key alias
     *
     * @return Key currently availability status
     */
    public static KeyStatus checkKeyPresence(String alias) {

        try {

            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
                return KeyChain.isBoundKeyAlgorithm("RSA") ? KeyStatus.FOUND : KeyStatus.MISSING;
            } else {

                return isKeyInSecureHardware(alias) ? KeyStatus.FOUND : KeyStatus.MISSING;
            }
        } catch (Exception ex) {
            return KeyStatus.UNKNOWN;
        }
    }

    /**
     *  Uses native API to verify if target Key is located in secure hardware if available
     *
     * @param alias     Target Key Alias
     *
     * @return TRUE if located in HW Storage, FALSE otherwise
     *
     * @throws Exception on key store failures
     */
    private static boolean isKeyInSecureHardware(String alias) throws Exception {

        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) keyStore.getEntry(alias, null);
        PrivateKey privateKey = privateKeyEntry.getPrivateKey();

        KeyFactory factory = KeyFactory.getInstance(privateKey.getAlgorithm(), "AndroidKeyStore");
        KeyInfo keyInfo = factory.getKeySpec(privateKey, KeyInfo.class);

        return keyInfo.isInsideSecureHardware();
    }
}
