/*
 * Runs the server's main entry with typed lines on standard input and captures standard output.
 * Both streams are restored afterwards so later tests print normally.
 */
package com.melvimex.rulers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import standin.StandInServer;

class StartTest extends StandInTest {

    /** The README's example, typed into the start command: the mod is loaded and answers; the mod's state is put back after. */
    @Test
    void theStartCommandLoadsTheModAndTakesTypedLines() throws Exception {
        String lines = "spawn minecraft:zombie 3 64 3\nshow\nsay hello\n/setruler minecraft:zombie\n/setruler minecraft:nothing\ntick 20\n";
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Saved so the finally block can put the real streams back even when main throws.
        InputStream in = System.in;
        PrintStream out = System.out;
        try {
            System.setIn(new ByteArrayInputStream(lines.getBytes(StandardCharsets.UTF_8)));
            System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
            StandInServer.main(new String[0]);
        } finally {
            System.setIn(in);
            System.setOut(out);
        }

        // Splitting drops the trailing empty piece; tick adds no line, and the zombie's entry from
        // show is the third line.
        String[] got = printed.toString(StandardCharsets.UTF_8).split("\n");
        assertEquals(6, got.length);
        assertEquals("spawned 2", got[0]);
        assertTrue(got[2].startsWith("2 minecraft:zombie at 3.00 64.00 3.00 name=\""), got[2]);
        assertTrue(got[2].contains("minecraft:fire_resistance"), got[2]);
        assertEquals("<Player> hello", got[3]);
        assertEquals("§aSuccessfully set empire for entity type minecraft:zombie to minecraft:player", got[4]);
        assertEquals("§cUnknown entity type: minecraft:nothing", got[5]);
    }
}
