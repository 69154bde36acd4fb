package com.landaren.security;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;

import org.junit.Test;

/** Plain JUnit: the native library loads into one class loader per JVM, so no Robolectric here. */
public class ZSAgentTest {
    @Test
    public void crc32IsTheStandardOneOverTheGivenBytes() {
        byte[] check = "123456789".getBytes(StandardCharsets.US_ASCII);
        // 0xCBF43926 is the standard CRC-32 check value for the ASCII bytes "123456789".
        assertEquals(0xCBF43926L, ZSAgent.CRC32_internal(check, check.length));

        ZSAgent.CRC32_init(null);
        CRC32 firstFour = new CRC32();
        firstFour.update(check, 0, 4);
        // Only the given length is hashed, here the first four bytes.
        assertEquals(firstFour.getValue(), ZSAgent.CRC32_internal(check, 4));
    }
}
