/*
 * Checks that choosing exit on the title menu ends the MIDlet: -3 steps the cursor from the first
 * entry back to the last, and -5 chooses it.
 */
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
    @Test
    public void exitEntryEndsTheMidlet() throws Exception {
        GameCanvas game = Host.atTitle();
        MIDlet midlet = MIDletBridge.getCurrentMIDlet();
        assertSame(game.midlet, midlet);
        Host.press(-3);
        Host.press(-5);
        // The host hands the display back to its launcher once the MIDlet is destroyed.
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}
