/*
 * Steps the title menu and the help, about, music and pause screens with key codes, checking
 * gameState, menuIndex, the soft key labels and painted pixels. Each test must end on the title
 * (2), and the check after it puts the cursor back on entry 0, so every test starts from the same
 * place. Tests that start a game end it with quitToTitle.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** The title menu and the screens outside play, each test starting and ending on the title. */
public class MenuTest {
    static GameCanvas game;

    @BeforeClass
    public static void start() throws Exception {
        game = Host.atTitle();
    }

    @After
    public void backOnTitle() {
        assertEquals(2, GameCanvas.gameState);
        select(0);
    }

    /** Steps to an entry of the title menu with RIGHT. */
    static void select(int entry) {
        while (GameCanvas.menuIndex != entry) Host.press(Canvas.KEY_NUM6);
    }

    @Test
    public void leftAndRightStepThroughFiveEntriesAndWrap() {
        assertEquals(0, GameCanvas.menuIndex);
        // KEY_NUM4 and -3 step left and -4 steps right, all wrapping: from 0 the cursor goes to 4,
        // then 3, then 4, 0 and 1. select relies on this wrap, since it only steps right.
        Host.press(Canvas.KEY_NUM4);
        assertEquals(4, GameCanvas.menuIndex);
        Host.press(-3);
        assertEquals(3, GameCanvas.menuIndex);
        for (int entry : new int[] {4, 0, 1}) {
            Host.press(-4);
            assertEquals(entry, GameCanvas.menuIndex);
        }
        // The arrows beside the entry blink from one frame to the next.
        int arrowX = 49, arrowY = game.screenHeight - 35;
        int first = Host.pixel(arrowX, arrowY);
        Host.frames(1);
        assertNotEquals(first, Host.pixel(arrowX, arrowY));
    }

    @Test
    public void aKeyHeldOverSeveralFramesStepsOnce() {
        // Held for five frames, the key still moves the cursor only once, and releasing it clears
        // rightPressed.
        Host.hold(Canvas.KEY_NUM6, 5);
        assertEquals(1, GameCanvas.menuIndex);
        assertFalse(GameCanvas.rightPressed);
        Host.hold(-6, 3);
        assertEquals("one press chooses help once", 10, GameCanvas.gameState);
        assertFalse(GameCanvas.leftSoftPressed);
        Host.hold(-7, 3);
        assertFalse(GameCanvas.rightSoftPressed);
    }

    @Test
    public void helpHasThreePagesTurnedByTheLeftSoftKey() {
        select(1);
        Host.press(Canvas.KEY_NUM5);
        assertEquals(10, GameCanvas.gameState);
        assertEquals("翻页", GameCanvas.leftSoftLabel);
        assertEquals("后退", GameCanvas.rightSoftLabel);
        // Each -6 turns one page: 0, 1, 2, then 0 again.
        for (int page : new int[] {0, 1, 2}) {
            assertEquals(page, GameCanvas.helpPage);
            Host.press(-6);
        }
        assertEquals("the pages wrap", 0, GameCanvas.helpPage);
        Host.press(-7);
    }

    @Test
    public void aboutReturnsWithTheRightSoftKey() {
        select(2);
        Host.press(-6);
        assertEquals(5, GameCanvas.gameState);
        assertEquals("后退", GameCanvas.rightSoftLabel);
        // The left soft key does nothing on the about screen; only -7 leaves it.
        Host.press(-6);
        assertEquals(5, GameCanvas.gameState);
        Host.press(-7);
    }

    @Test
    public void musicEntryStopsAndRestartsTheMidiPlayer() {
        assertEquals(Player.STARTED, GameCanvas.midiPlayer.getState());
        select(3);
        // Held for three frames, the entry toggles only once; -6 on the same entry chooses it
        // again and restarts the player.
        Host.hold(Canvas.KEY_NUM5, 3);
        assertFalse(game.musicOn);
        assertEquals(Player.PREFETCHED, GameCanvas.midiPlayer.getState());
        Host.press(-6);
        assertTrue(game.musicOn);
        assertEquals(Player.STARTED, GameCanvas.midiPlayer.getState());
    }

    @Test
    public void rightSoftKeyPausesPlayAndResumes() {
        Host.newGame();
        Host.frames(30);
        Host.press(-7);
        assertTrue(game.paused);
        int y = GameCanvas.enemyY[0], score = GameCanvas.score;
        // While paused, twenty frames with KEY_NUM2 held change neither enemy 0's y nor the score.
        Host.hold(Canvas.KEY_NUM2, 20);
        assertEquals(y, GameCanvas.enemyY[0]);
        assertEquals(score, GameCanvas.score);
        assertEquals("the pause band", 0x000000, Host.pixel(2, game.screenHeight / 2));
        Host.press(-7);
        assertFalse(game.paused);
        Host.frames(2);
        assertNotEquals(y, GameCanvas.enemyY[0]);
        quitToTitle();
    }

    @Test
    public void leftSoftKeyInPlayOpensTheMenuWithResumeFirst() {
        Host.newGame();
        Host.frames(40);
        Host.press(-6);
        assertEquals(2, GameCanvas.gameState);
        assertTrue(game.inGame);
        int score = GameCanvas.score, waveIndex = GameCanvas.waveIndex, x = GameCanvas.enemyX[0];
        // With inGame set, the menu has six entries with resume first: left from 0 wraps to 5,
        // right goes back to 0, and start becomes entry 1.
        Host.press(Canvas.KEY_NUM4);
        assertEquals("six entries", 5, GameCanvas.menuIndex);
        Host.press(Canvas.KEY_NUM6);
        Host.press(-6);
        assertEquals("resume", 8, GameCanvas.gameState);
        // Shows that the menu neither advanced nor reset the game it was opened over.
        assertEquals(score, GameCanvas.score);
        assertEquals(waveIndex, GameCanvas.waveIndex);
        assertEquals(x, GameCanvas.enemyX[0]);
        Host.press(-6);
        Host.press(Canvas.KEY_NUM6);
        Host.press(-6);
        assertEquals("start", 7, GameCanvas.gameState);
        assertEquals(0, GameCanvas.waveIndex);
        assertEquals(3, GameCanvas.lives);
        Host.framesUntil(8, 40);
        quitToTitle();
    }

    static void quitToTitle() {
        // With inGame false, the title menu no longer offers resume.
        Host.endGame();
        assertFalse(game.inGame);
    }
}
