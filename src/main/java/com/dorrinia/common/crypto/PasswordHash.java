package com.dorrinia.common.crypto;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Random;

import org.bouncycastle.crypto.PBEParametersGenerator;
import org.bouncycastle.crypto.generators.PKCS5S2ParametersGenerator;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.util.encoders.Hex;

/**
 * Hashes the password with PBKDF2 and a random salt. The stored hash is the
 * salt followed by the derived key.
 */
@SuppressWarnings("EI_EXPOSE_REP2")
public class PasswordHash {
    /**
     * These values are not stored with the hash, so changing any of them makes existing hashes
     * fail to match or be rejected as the wrong size.
     */
    private static final int PBKDF_ITERATION_COUNT = 10000;
    private static final int PBKDF_SALT_LEN = 8;
    private static final int PBKDF_KEY_LEN = 20;

    /**
     *
     * @param in    password in clear text
     */
    public PasswordHash(String in) {
        if (in == null) {
            throw new IllegalArgumentException("Failed to compute hash - no password provided.");
        }

        hash = computeHash(in);
    }


    /**
     * Compares this hash of a password with another hash computed from given
     * clean text password
     *
     * @param password password in clear text
     * @return true if the password produces this hash
     */
    public boolean matches(String password) {
        if (password == null) {
            throw new IllegalArgumentException("Failed to match hash - no password provided.");
        }
        // The stored salt is reused, so a correct password reproduces the whole array, salt prefix
        // included.
        return Arrays.equals(hash, computeHash(password, getSalt()));
    }


    /**
     * Creates a PasswordHash while using the original hash computed by previous instance.
     * The hash parameter must have a legal size.
     *
     * @param hash salt followed by the derived key
     */
    public PasswordHash(byte[] hash) {
        // Only exactly 8 + 20 = 28 bytes are accepted.
        if (hash == null || hash.length != PBKDF_SALT_LEN + PBKDF_KEY_LEN) {
            throw new IllegalArgumentException("Invalid size of password hash");
        }
        // The array is kept, not copied, so the caller must not change it afterwards.
        this.hash = hash;
    }


    /**
     *
     * @return an array containing the salt stored in this hash
     */
    public byte[] getSalt() {
        byte[] salt = new byte[PBKDF_SALT_LEN];
        System.arraycopy(hash, 0, salt, 0, PBKDF_SALT_LEN);
        return salt;
    }


    /**
     *
     * @return   hexadecimal representation of this hash
     */
    @Override
    public String toString() {
        return new String( Hex.encode(hash) );
    }

    /**
     * Creates a PasswordHash from hex encoded byte array - the output from toString()
     *
     * @param in hex encoded hash
     * @return the decoded hash
     */
    public static PasswordHash fromString(String in) {
        // A valid input is 56 hex characters, decoding to 28 bytes.
        return new PasswordHash(Hex.decode(in));
    }

    private static byte[] computeHash(String clearPassword) {
        byte[] salt = new byte[PBKDF_SALT_LEN];
        // A fresh salt per instance means the same password gives different hashes.
        RANDOM_SALT.nextBytes(salt);
        return computeHash(clearPassword, salt);
    }

    private static byte[] computeHash(String clearPassword, byte[] salt) {
        PKCS5S2ParametersGenerator  gen = new PKCS5S2ParametersGenerator();
        gen.init(
                PBEParametersGenerator.PKCS5PasswordToUTF8Bytes(clearPassword.toCharArray()),
                salt,
                PBKDF_ITERATION_COUNT);
        // The size is given in bits: 8 * 20 = 160 bits, giving a 20-byte key.
        KeyParameter key = (KeyParameter) gen.generateDerivedParameters(8*(PBKDF_KEY_LEN));
        // Layout is bytes 0-7 salt, then bytes 8-27 key, 28 bytes in total.
        byte[] passwordHash = new byte[PBKDF_SALT_LEN+PBKDF_KEY_LEN];
        System.arraycopy(salt,0,passwordHash,0,PBKDF_SALT_LEN);
        System.arraycopy(key.getKey(),0,passwordHash,PBKDF_SALT_LEN, PBKDF_KEY_LEN);
        return passwordHash;
    }

    private final byte[] hash;
    private static final Random RANDOM_SALT = new SecureRandom();
}
