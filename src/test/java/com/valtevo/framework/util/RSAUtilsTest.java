/*
 * Checks that RSAUtils.encrypt gives lowercase hex that decrypt turns back into the text,
 * including non-ASCII characters, and that main prints a labelled round trip.
 */
package com.valtevo.framework.util;

import static org.assertj.core.api.Assertions.assertThat;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class RSAUtilsTest {

    @Test
    void encryptThenDecryptGivesTheText() {
        String hex = RSAUtils.encrypt("密码 t8");
        assertThat(hex).matches("[0-9a-f]+");
        assertThat(RSAUtils.decrypt(hex)).isEqualTo("密码 t8");
    }

    @Test
    void mainPrintsARoundTrip() {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // Captures standard output so that main's printout can be checked.
        System.setOut(new PrintStream(buf, true));
        try {
            RSAUtils.main(new String[0]);
        } finally {
            // Restored in finally so that later tests still print to the real console even if main
            // throws.
            System.setOut(out);
        }
        assertThat(buf.toString()).contains("publicKey:", "privateKey:", "encryptHex:", "decryptStr:znxd2018");
    }
}
