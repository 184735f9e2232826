/*
 * Keeps one AES key for this object's lifetime: the constructor reads it from GlobalModel or
 * generates and stores a new one, and encrypt and decrypt then use only that key. Encryption draws
 * a fresh random IV for each value and puts it in front of the ciphertext; decryption splits it
 * off again and lets GCM check the tag. Both return null instead of throwing, so callers see null
 * for missing, damaged or foreign data.
 */
package org.valrivik.platform.android.secure;

import android.content.Context;
import android.util.Base64;

import androidx.annotation.Nullable;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.valrivik.platform.android.core.GlobalModel;

import timber.log.Timber;

/**
 * Encrypts the secrets stored in preferences (session ids, tokens) with AES-GCM.
 * The 256-bit key is generated once and kept (base64) through GlobalModel's auth AES key.
 * The encrypted form is base64 of IV + ciphertext (with the GCM tag).
 */
public class SecureModel {
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int KEY_LENGTH_BYTES = 32;
    /**
     * With 12 IV bytes and the 16-byte tag, every encrypted value is at least 28 bytes.
     */
    private static final int IV_LENGTH_BYTES = 12;
    private static final int TAG_LENGTH_BITS = 128;

    private final SecureRandom random = new SecureRandom();
    private final SecretKey key;

    public SecureModel(Context context, GlobalModel model) {
        this.key = loadOrCreateKey(model);
    }

    /**
     * @return the encrypted text, or null if the text is null or encryption failed
     */
    @Nullable
    public String encrypt(@Nullable String plain) {
        if (plain == null) {
            return null;
        }
        try {
            byte[] iv = new byte[IV_LENGTH_BYTES];
            // A new IV on each call, since GCM must never reuse an IV under the same key.
            random.nextBytes(iv);

            // A new Cipher on each call, so calls share no cipher state.
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(TAG_LENGTH_BITS, iv));
            byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));

            // Example: a 5-byte text gives 21 bytes with its tag, so out is 12 + 21 = 33 bytes,
            // which is 44 base64 characters.
            byte[] out = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            Timber.e(e, "Failed to encrypt");
            return null;
        }
    }

    /**
     * @return the decrypted text, or null if the input is null, malformed, tampered with or was
     * encrypted with another key
     */
    @Nullable
    public String decrypt(@Nullable String encrypted) {
        if (encrypted == null) {
            return null;
        }
        try {
            byte[] in = Base64.decode(encrypted, Base64.NO_WRAP);
            // 28 bytes is the IV plus the tag, exactly what an empty text encrypts to; anything
            // shorter cannot hold both.
            if (in.length < IV_LENGTH_BYTES + TAG_LENGTH_BITS / 8) {
                Timber.w("Encrypted value too short");
                return null;
            }

            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The IV is read from the first 12 bytes; doFinal checks the tag over the rest and
            // throws a GeneralSecurityException when the data or the key does not match.
            cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(TAG_LENGTH_BITS, in, 0, IV_LENGTH_BYTES));
            byte[] plain = cipher.doFinal(in, IV_LENGTH_BYTES, in.length - IV_LENGTH_BYTES);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            Timber.w(e, "Failed to decrypt");
            return null;
        }
    }

    private SecretKey loadOrCreateKey(GlobalModel model) {
        String stored = model.getAuthAesKey();
        if (stored != null) {
            try {
                byte[] raw = Base64.decode(stored, Base64.NO_WRAP);
                // A 256-bit key is 32 raw bytes (44 base64 characters); any other length falls
                // through to generating a new key.
                if (raw.length == KEY_LENGTH_BYTES) {
                    return new SecretKeySpec(raw, "AES");
                }
                Timber.e("Stored AES key has a wrong length, generating a new one");
            } catch (IllegalArgumentException e) {
                Timber.e(e, "Stored AES key is not base64, generating a new one");
            }
        }

        try {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            // KEY_LENGTH_BYTES * 8 gives a 256-bit key.
            generator.init(KEY_LENGTH_BYTES * 8, random);
            SecretKey newKey = generator.generateKey();
            // Stored before it is returned, so the next start loads the same key; once a key is
            // replaced, values encrypted under the old one decrypt to null.
            model.setAuthAesKey(Base64.encodeToString(newKey.getEncoded(), Base64.NO_WRAP));
            return newKey;
        } catch (GeneralSecurityException e) {
            // Without AES the model cannot be built at all.
            throw new RuntimeException("AES is not available", e);
        }
    }
}
