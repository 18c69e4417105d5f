/*
 * Tests PasswordHash by hashing and checking a fresh password, restoring a known stored hex hash
 * with its salt and string form intact, and expecting IllegalArgumentException for null or wrongly
 * sized input.
 */
package com.dorrinia.common.crypto;

import static org.junit.Assert.*;

import org.bouncycastle.util.encoders.Hex;
import org.junit.Test;

public class PasswordHashTest {
    /** s3cret with salt fe3c3dcd6c2cf955, computed apart with the JDK's PBKDF2WithHmacSHA1, 10000 rounds, 160 bits. */
    private static final String STORED = "fe3c3dcd6c2cf955c89ce8f286cc506f9644762d38ca68f100fef37e";

    @Test
    public void hashesAndChecksPassword() {
        PasswordHash hash = new PasswordHash("s3cret");
        assertTrue(hash.matches("s3cret"));
        assertFalse(hash.matches("s3creT"));
        // Equal passwords must still give different strings, because each new hash gets its own
        // salt.
        assertNotEquals(hash.toString(), new PasswordHash("s3cret").toString());
    }

    @Test
    public void restoresStoredHash() {
        PasswordHash hash = PasswordHash.fromString(STORED);
        assertTrue(hash.matches("s3cret"));
        assertFalse(hash.matches("secret"));
        assertArrayEquals(Hex.decode("fe3c3dcd6c2cf955"), hash.getSalt());
        assertEquals(STORED, hash.toString());
    }

    @Test
    public void rejectsMissingPasswordAndBadHash() {
        // The casts pick between the String and byte[] constructors.
        assertThrows(IllegalArgumentException.class, () -> new PasswordHash((String) null));
        assertThrows(IllegalArgumentException.class, () -> new PasswordHash("s3cret").matches(null));
        assertThrows(IllegalArgumentException.class, () -> new PasswordHash((byte[]) null));
        // 27 bytes is one short of the 28-byte salt-plus-key layout of STORED.
        assertThrows(IllegalArgumentException.class, () -> new PasswordHash(new byte[27]));
    }
}
