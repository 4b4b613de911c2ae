/*
 * Lets tests step the game one frame at a time. start only waits for the canvas; atTitle then
 * stops the game's own thread once the title shows, so from then on only frames advances the game,
 * painting each frame into an off-screen image that pixel reads. All state is static, so atTitle
 * must run before frames, press or pixel are used.
 */
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Starts the MIDlet in MicroEmulator the way the host does, with no window, and drives the canvas
 * that moonlight puts on the display. Each test class runs in a JVM of its own.
 */
final class Host {
    static GameCanvas canvas;
    /** What the game loop would have dropped: exceptions thrown during a frame. */
    static final List<Exception> dropped = new ArrayList<Exception>();
    /**
     * Off-screen image the size of the canvas, with its Graphics; frames paints here instead of to
     * the display.
     */
    private static Image shot;
    private static Graphics screen;

    private Host() {}

    /** Starts the emulator with the moonlight MIDlet and returns the canvas it shows. */
    static GameCanvas start() throws InterruptedException {
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "moonlight"});
        // Polls every 20 ms for up to 10 seconds.
        long end = System.currentTimeMillis() + 10000;
        while (!(moonlight.display.getCurrent() instanceof GameCanvas)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("no GameCanvas on the display");
            Thread.sleep(20);
        }
        canvas = (GameCanvas) moonlight.display.getCurrent();
        return canvas;
    }

    /** Waits until the game's own loop reaches the given state. */
    static void awaitState(int state, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (GameCanvas.gameState != state) {
            if (System.currentTimeMillis() > end) throw new AssertionError("state " + GameCanvas.gameState + ", waited for " + state);
            Thread.sleep(10);
        }
    }

    /** Starts the MIDlet, lets it reach the title by itself, then stops its loop to step it by hand. */
    static GameCanvas atTitle() throws InterruptedException {
        start();
        // -6 shortens the splash, and awaitState then allows up to 20 seconds for the title.
        canvas.keyPressed(-6);
        awaitState(2, 20000);
        // Interrupted and joined for up to 2 seconds so that the loop no longer runs frames
        // alongside the test.
        canvas.gameThread.interrupt();
        canvas.gameThread.join(2000);
        // Lets a repaint that the loop asked for before it stopped run before the test paints.
        Thread.sleep(200);
        shot = Image.createImage(canvas.screenWidth, canvas.screenHeight);
        screen = shot.getGraphics();
        // Paints one frame so that pixel has something to read.
        frames(1);
        return canvas;
    }

    /** Runs frames as the game loop does: update, updateState, then paint. */
    static void frames(int n) {
        for (int i = 0; i < n; i++) {
            try {
                canvas.update();
                canvas.updateState();
                canvas.paint(screen);
            } catch (Exception e) {
                // Caught per frame, as the loop does, so later frames still run; tests assert
                // afterwards that this list stays empty.
                dropped.add(e);
            }
        }
    }

    /** Presses a key for one frame. */
    static void press(int key) {
        hold(key, 1);
    }

    static void hold(int key, int n) {
        canvas.keyPressed(key);
        frames(n);
        canvas.keyReleased(key);
    }

    /** Runs frames until the state is reached, failing after the given number of frames. */
    static int framesUntil(int state, int most) {
        for (int i = 1; i <= most; i++) {
            frames(1);
            // Counts from 1, so the return value is the number of frames run, such as 49 in the
            // game-over test.
            if (GameCanvas.gameState == state) return i;
        }
        throw new AssertionError("state " + GameCanvas.gameState + " after " + most + " frames, expected " + state);
    }

    /** Chooses "start" on the title menu and plays until the stage is loaded. */
    static void newGame() {
        press(-6);
        framesUntil(8, 40);
    }

    /** Ends the game: the ship dies with no lives left and the title returns 50 frames later. */
    static void endGame() {
        GameCanvas.lives = 0;
        // Cleared so invulnerability can't block killPlayer; with no lives left, the death ends
        // the game.
        GameCanvas.invincibleTimer = 0;
        if (GameCanvas.playerAlive) canvas.killPlayer();
        framesUntil(2, 100);
    }

    /** The colour of a pixel of the last painted frame. */
    static int pixel(int x, int y) {
        int[] rgb = new int[1];
        shot.getRGB(rgb, 0, 1, x, y, 1, 1);
        // Drops the alpha byte so that colours compare as 0xRRGGBB.
        return rgb[0] & 0xFFFFFF;
    }
}
