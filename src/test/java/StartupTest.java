/*
 * Starts the MIDlet without stopping its thread and polls gameState every 5 ms. It records each
 * change of screen, when the splash ended after the key press, and whether loadStep rose while the
 * logo screen (0) was showing.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class StartupTest {
    @Test
    public void splashThenLogoScreenThenTitleMenuByItself() throws Exception {
        GameCanvas canvas = Host.start();
        assertEquals(176, canvas.screenWidth);
        assertEquals(220, canvas.screenHeight);
        assertEquals(6, GameCanvas.gameState);
        long start = System.currentTimeMillis();
        canvas.keyPressed(-6);
        canvas.keyReleased(-6);
        // The key skips the first splash image; the second still shows before the logo screen.
        List<Integer> states = new ArrayList<Integer>();
        long splash = 0;
        int lastStep = -1;
        boolean barGrew = false;
        int state = 6;
        while (state != 2 && System.currentTimeMillis() - start < 15000) {
            state = GameCanvas.gameState;
            // Time from the key press to the first poll that finds the splash (6) gone.
            if (state != 6 && splash == 0) splash = System.currentTimeMillis() - start;
            if (states.isEmpty() || states.get(states.size() - 1) != state) states.add(state);
            if (state == 0) {
                // Set only when a poll sees a larger loadStep than the poll before, so the bar
                // must grow at least once while it is being sampled.
                barGrew |= lastStep >= 0 && GameCanvas.loadStep > lastStep;
                lastStep = GameCanvas.loadStep;
            }
            Thread.sleep(5);
        }
        assertEquals("[6, 0, 2]", states.toString());
        assertTrue("the logo screen's bar follows the loading", barGrew);
        assertTrue("the key press shortens the splash to 2 s: " + splash, splash < 3000);
        assertNotNull("the shared images are cut", canvas.playerFrames[2]);
        assertNotNull(canvas.explosionImages[5]);
    }
}
