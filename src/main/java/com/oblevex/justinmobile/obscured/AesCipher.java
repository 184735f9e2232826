package com.oblevex.justinmobile.obscured;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

// AES over whole blocks (the lock's nonce is one block).
public final class AesCipher {
    private static final int BLOCK = 16;

    private AesCipher() {
    }

    /** The IV the lock also uses: only the cipher text is written to it, so the IV is the zero block. */
    public static byte[] generateIv() {
        return new byte[BLOCK];
    }

    public static byte[] encrypt(byte[] data, byte[] key, byte[] iv, CipherMode mode) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(mode.transformation);
        SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
        if (mode == CipherMode.ECB) {
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);
        } else {
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(iv));
        }
        return cipher.doFinal(data);
    }
}
