/*
 * Loads a plugin into the stub Server and drives it with text commands, checking what the plugin
 * prints. Clicking a stair block seats a player on an invisible armor stand. Sneaking, breaking
 * the block, quitting or stopping the server stands the player up again. The /sit and /piggyback
 * commands mount players on players or mobs, and tab completion is checked too. Each test starts
 * from one stair block at 0 64 0 with ann and bob joined.
 */
package dev.cyrinix;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.bukkit.Server;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

class CyriNixPluginTest {
    /**
     * Expected list output while ann sits: she rides an armor stand centred on the stair at y
     * 64.3, 0.3 above the block, and the stand's flags print in name order.
     */
    static final String SIT = "ann 0.5 64.3 0.5 0.0 0.0 rides ArmorStand\nArmorStand 0.5 64.3 0.5 0.0 0.0 {basePlate=false, "
            + "gravity=false, invisible=true, invulnerable=true, marker=true, persistent=false, silent=true}\n";
    /**
     * Expected list line for ann standing on top of the block at y 65.0 with no vehicle, yaw 0 and
     * pitch 0.
     */
    static final String UP = "ann 0.5 65.0 0.5 0.0 0.0\n";
    /**
     * JUnit gives each test a fresh folder, so a config written by one test never reaches another.
     */
    @TempDir
    File dir;
    Server server;

    @BeforeEach
    void start() throws Exception {
        server = new Server();
        server.load(getClass().getClassLoader(), dir);
        // The expected value is empty, so the setup itself must print nothing.
        check("", "block 0 64 0 OAK_STAIRS", "join ann 0.5 65 0.5", "join bob 2 65 0");
    }

    /**
     * Only the last line's output is compared. bob's unchanged list line is stripped, so expected
     * strings only need to mention ann and the stand.
     */
    void check(String expected, String... lines) {
        String out = "";
        for (String line : lines) {
            out = server.run(line);
        }
        assertEquals(expected, out.replace("bob 2.0 65.0 0.0 0.0 0.0\n", ""));
    }

    @Test
    void enable() throws Exception {
        // After the config file is replaced, start() builds a new Server, so the plugin loads with
        // the 0.1 offset and the seat moves from 64.3 to 64.6.
        Files.writeString(dir.toPath().resolve("CyriNix/config.yml"), "seat-height-offset: 0.1");
        start();
        check(SIT.replace("64.3", "64.6"), "ann click 0 64 0", "list");
    }

    @Test
    void sit() {
        check("cancelled: true\n", "ann click 0 64 0");
        check(SIT, "list");
    }

    @Test
    void getUp() {
        // Teleporting while seated sets yaw 9 and pitch 1. After sneaking, ann keeps that facing
        // but stands at 65.0.
        check(UP.replace("0.0 0.0", "9.0 1.0"), "ann click 0 64 0", "ann tp 0.5 64 0.5 9 1", "ann sneak", "list");
    }

    @Test
    void breakSeat() {
        check(UP, "ann click 0 64 0", "bob break 0 64 0", "list");
    }

    @Test
    void quit() {
        var ann = server.getPlayerExact("ann");
        // Once ann has quit she is gone from the list, so the output is empty. Her old reference
        // still shows she was stood up before removal.
        check("", "ann click 0 64 0", "ann quit", "list");
        assertEquals(UP, "ann " + ann.getLocation() + "\n");
    }

    @Test
    void sitCommand() {
        check(SIT.replace("64.3", "64.8"), "ann /sit", "list");
    }

    @Test
    void piggyback() {
        check("ann: You are now riding bob. Sneak (Shift) to get off.\n"
                + "bob: ann is riding you. Use /piggyback drop to throw them off.\n", "ann click 0 64 0", "ann /piggyback bob");
        check("ann: You are now riding cow. Sneak (Shift) to get off.\n", "mob cow 6 65 0", "ann look cow", "ann /piggyback");
    }

    @Test
    void piggybackOff() {
        check("ann: You aren't riding anything.\n", "ann /piggyback bob", "ann /piggyback off", "ann /piggyback off");
    }

    @Test
    void piggybackDrop() {
        check("bob: Nobody is riding you.\n", "ann /piggyback bob", "bob /piggyback drop", "bob /piggyback drop");
    }

    @Test
    void tab() {
        // An empty argument offers off, drop and every online player name.
        check("ann: [off, drop, ann, bob]\n", "ann tab /piggyback ");
        // Typing "B" still matches bob, so completion ignores case.
        check("ann: [bob]\n", "ann tab /piggyback B");
    }

    @Test
    void console() {
        check("console: Only players can use this command.\n", "console /sit");
    }

    @Test
    void disable() {
        // Stopping the server disables the plugin, and the seated player ends up standing.
        check(UP, "ann click 0 64 0", "stop", "list");
    }
}
