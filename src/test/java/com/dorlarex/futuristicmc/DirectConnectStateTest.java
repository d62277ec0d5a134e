/*
 * Calls DirectConnectState directly for three things: the address history it keeps, the server
 * names it makes from an address, and the preview it builds from a status ping. The pings go to a
 * local server that sends a fixed reply, or to an address that cannot connect.
 */
package com.dorlarex.futuristicmc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorlarex.futuristicmc.client.DirectConnectState;
import com.dorlarex.futuristicmc.client.DirectConnectState.Preview;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.StandInStatusServer;

import org.junit.jupiter.api.Test;

/** The direct-connect rules: remembered addresses, names made from addresses, the status preview. */
class DirectConnectStateTest {
    @Test
    void historyKeepsTheFiveNewestTrimmedAddressesOnceEachIgnoringCase() {
        // Empties the history through a copy, so the test starts from nothing and the loop does
        // not walk the list it clears.
        new ArrayList<>(DirectConnectState.history()).forEach(DirectConnectState::remove);
        DirectConnectState.remember("   ");
        for (String address : List.of("a.net", " b.net ", "c.net", "d.net", "e.net", "f.net", "B.NET")) {
            DirectConnectState.remember(address);
        }
        // Newest first and five at most. The blank adds nothing and " b.net " is trimmed. B.NET
        // takes the place of b.net at the front, which pushes a.net out as the sixth entry.
        assertEquals(List.of("B.NET", "f.net", "e.net", "d.net", "c.net"), DirectConnectState.history());
        // Removal ignores case too.
        DirectConnectState.remove("E.net");
        assertEquals(List.of("B.NET", "f.net", "d.net", "c.net"), DirectConnectState.history());
    }

    @Test
    void namesComeFromTheHostLabelsWithoutPortWwwAndMc() {
        // The port is dropped and the hyphen splits labels like the dot does, so mc is skipped and
        // the remaining words are capitalized.
        assertEquals("Play Hub Net", DirectConnectState.generatedName("play.mc-hub.net:25565"));
        // Trimmed, with www skipped; the underscore splits MY_server, and each word is lowercased
        // except its first letter.
        assertEquals("My Server Example Org", DirectConnectState.generatedName(" www.MY_server.EXAMPLE.org "));
        assertEquals("New Server", DirectConnectState.generatedName(null));
        // Every label skipped: the address itself; a leading colon is no port separator.
        assertEquals("mc.www:1", DirectConnectState.generatedName("mc.www:1"));
        assertEquals(":25565", DirectConnectState.generatedName(":25565"));
    }

    /** What the preview shows of a local server answering with this reply. */
    private static List<Object> preview(String reply) throws Exception {
        try (StandInStatusServer server = new StandInStatusServer(0, reply)) {
            // The spaces around the address are trimmed in the preview's address, as the next line
            // checks.
            Preview preview = DirectConnectState.ping(" 127.0.0.1:" + server.port() + " ");
            assertEquals("127.0.0.1:" + server.port(), preview.address());
            return List.of(preview.error(), preview.motd().getString(), preview.playerCount(), preview.hasFavicon());
        }
    }

    @Test
    void pingReadsTheStatusReplyOfALocalServer() throws Exception {
        // The player count reads online/max, and a favicon field counts even with no image data
        // after its prefix.
        assertEquals(List.of(false, "Plain MOTD", "5/9", true),
            preview("{\"description\":\"Plain MOTD\",\"players\":{\"online\":5,\"max\":9},\"favicon\":\"data:image/png;base64,\"}"));
        // No description: the name made from the address.
        assertEquals(List.of(false, "127 0 0 1", "", false), preview("{\"version\":{\"name\":\"26.2\"}}"));
    }

    @Test
    void pingFailsAsAnErrorPreviewForABadAddress() {
        // An address containing a space gives an error preview instead of throwing.
        Preview preview = DirectConnectState.ping("bad host");
        assertTrue(preview.error());
        assertEquals("No connection", preview.motd().getString());
    }
}
