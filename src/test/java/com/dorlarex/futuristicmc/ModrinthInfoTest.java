/*
 * Checks how ModrinthInfo turns catalogue replies into a Result, using an HTTP server that answers
 * from a JSON file on a free local port, with both API base properties pointed at it. lookUp
 * builds a minimal ModMetadata and polls ModrinthInfo.get, whose first answer is a "Checking"
 * placeholder while the lookup runs. Only the last test has an explicit order, Integer.MAX_VALUE,
 * which places it after the unannotated ones. That matters because it stops the shared server.
 */
package com.dorlarex.futuristicmc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Path;

import com.dorlarex.futuristicmc.client.ModrinthInfo;
import com.sun.net.httpserver.HttpServer;
import net.fabricmc.loader.api.Version;
import net.fabricmc.loader.api.metadata.ModMetadata;
import net.minecraft.server.StandInModCatalogue;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** ModrinthInfo's reading of the catalogues' replies, served by the stand-in catalogue from its file. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ModrinthInfoTest {
    /**
     * Shared by every test and stopped only by the last one, so it must stay up until then.
     */
    private static HttpServer catalogue;
    private static String api;

    @BeforeAll
    static void startCatalogue() throws Exception {
        // Port 0 lets the system pick a free port, which is read back from the server's address.
        catalogue = StandInModCatalogue.start(0, Path.of("../stubs/mod-catalogue.json"));
        api = "http://127.0.0.1:" + catalogue.getAddress().getPort();
        // Read once, when ModrinthInfo loads.
        System.setProperty("futuristic_mc.modrinthApi", api);
        System.setProperty("futuristic_mc.curseForgeApi", api);
    }

    private static ModrinthInfo.Result lookUp(String id, String name) throws InterruptedException {
        // An anonymous ModMetadata carrying the caller's id and name, an empty description and
        // version 1.0.
        ModMetadata mod = new ModMetadata() {
            public String getDescription() {
                return "";
            }

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public Version getVersion() {
                return () -> "1.0";
            }
        };
        ModrinthInfo.Result result = ModrinthInfo.get(mod);
        // The very first answer must be the placeholder, showing that get returns before the
        // catalogue has replied.
        assertEquals("Checking CurseForge / Modrinth...", result.text());
        // Polls up to 200 times with 25 ms pauses, about 5 seconds in all, until the text no
        // longer starts with "Checking"; if it never changes, the placeholder is returned and the
        // caller's assertions fail.
        for (int i = 0; i < 200 && result.text().startsWith("Checking"); i++) {
            Thread.sleep(25);
            result = ModrinthInfo.get(mod);
        }
        return result;
    }

    @Test
    void modrinthSearchAndProjectGiveNullsAndUnescapedText() throws Exception {
        ModrinthInfo.Result result = lookUp("glowlanterns", "Glow Lanterns");
        // "issues_url": null is no link; the body's \n is a space.
        assertEquals("", result.issuesUrl());
        assertEquals("https://codeberg.org/mirelle/glow-lanterns/wiki", result.wikiUrl());
        assertEquals("Hang them anywhere. They dim by day and glow by night.", result.body());
        assertEquals("https://modrinth.com/mod/glow-lanterns", result.projectUrl());
    }

    @Test
    void curseForgeReadsTheFirstObjectOfDataPastBracesAndEscapedQuotesInStrings() throws Exception {
        ModrinthInfo.Result result = lookUp("pebblepaths", "Pebble Paths");
        assertEquals("CurseForge: Pebble Paths  5120 downloads", result.text());
        // The escaped quote cuts the summary short, but the object goes on to its later keys.
        assertEquals("Paths of {loose} pebbles, \\", result.description());
        assertEquals("Tolben", result.author());
        // "logo": null is no icon.
        assertEquals("", result.iconUrl());
        assertEquals("https://www.curseforge.com/minecraft/mc-mods/pebble-paths", result.projectUrl());
        assertEquals("fabric, forge, neoforge", result.loaders());
    }

    @Test
    @Order(Integer.MAX_VALUE)
    void aModTheCatalogueLacksOrAnyModWhileItIsDownIsNotFound() throws Exception {
        // While the server is still up, a mod missing from the catalogue file ends as "Mod Not
        // Found!".
        assertEquals("Mod Not Found!", lookUp("tinyhopper", "Tiny Hopper Tweaks").text());
        // After stop(0) nothing answers, so even a mod that would be looked up normally must read
        // as not found, with found() false.
        catalogue.stop(0);
        ModrinthInfo.Result down = lookUp("futuristic_mc", "Futuristic MC");
        assertEquals("Mod Not Found!", down.text());
        assertFalse(down.found());
    }
}
