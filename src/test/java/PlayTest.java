/*
 * Checks play on stage 1 by stepping frames and setting GameCanvas's static fields directly.
 * Enemies, shots and bullets live in fixed slot pools of 30, 30 and 100, whose flags the tests
 * count, and enemies are placed through spawnEnemy. clearEnemies empties the screen and holds back
 * the wave script, so each test sees only what it placed. Every test starts a fresh game from the
 * title, and any frame's exception fails it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Play on stage 1: each test begins a new game from the title and ends it the same way. */
public class PlayTest {
    static GameCanvas game;

    @BeforeClass
    public static void start() throws Exception {
        game = Host.atTitle();
    }

    @Before
    public void newGame() {
        // A test can end either in play or on the title, so a running game is ended first and
        // newGame always starts from the title.
        if (GameCanvas.gameState == 8) Host.endGame();
        Host.newGame();
    }

    @After
    public void noFrameDropped() {
        assertEquals("exceptions the game loop would have dropped", "[]", Host.dropped.toString());
    }

    static int count(boolean[] flags) {
        int n = 0;
        for (boolean f : flags) if (f) n++;
        return n;
    }

    /** Clears the screen of enemies and bullets and holds the next wave back for 100 frames. */
    static void clearEnemies() {
        // A spawnTimer of 100 keeps the script from spawning during the test. Type 0 is what frees
        // an enemy slot, since a wreck keeps its type after alive turns false.
        GameCanvas.spawnTimer = 100;
        for (int i = 0; i < 30; i++) {
            GameCanvas.enemyType[i] = 0;
            GameCanvas.enemyAlive[i] = false;
        }
        for (int i = 0; i < 100; i++) GameCanvas.bulletActive[i] = false;
    }

    /** Puts an enemy of the wave script's own kind in place, through spawnEnemy. */
    static int enemyAt(int type, int x, int y) {
        // spawnEnemy returns no slot, so the new enemy is found by its type and position, taking
        // the first match.
        game.spawnEnemy(type, x, y);
        for (int i = 0; i < 30; i++) {
            if (GameCanvas.enemyType[i] == type && GameCanvas.enemyX[i] == x && GameCanvas.enemyY[i] == y) return i;
        }
        throw new AssertionError("no free enemy slot");
    }

    @Test
    public void startShowsTheLoadingScreenThenStageOne() {
        Host.endGame();
        Host.press(-6);
        assertEquals(7, GameCanvas.gameState);
        int frames = Host.framesUntil(8, 40);
        assertTrue(frames > 20);
        assertEquals(1, GameCanvas.stage);
        assertEquals(0, GameCanvas.score);
        assertEquals(3, GameCanvas.lives);
        assertEquals(2, game.bombCount);
        // On the 176 by 220 screen the ship starts at x 88, y 165.
        assertEquals(game.screenWidth / 2, GameCanvas.playerX);
        assertEquals(game.screenHeight * 3 / 4, GameCanvas.playerY);
        int scroll = game.backgroundScroll[0];
        Host.frames(1);
        assertEquals("the background scrolls", scroll + 4, game.backgroundScroll[0]);
        assertEquals("stage 1's background", 0x000032, Host.pixel(100, 100));
    }

    @Test
    public void keysMoveTheShipFasterWhileHeldAndKeepItOnScreen() {
        clearEnemies();
        int x = GameCanvas.playerX;
        // Speed rises by one for each frame the key stays down, from 3 up to 6; after 20 more
        // frames the ship stops 10 pixels from the right edge.
        int[] steps = {3, 4, 5, 6, 6};
        game.keyPressed(Canvas.KEY_NUM6);
        for (int step : steps) {
            Host.frames(1);
            assertEquals(x + step, GameCanvas.playerX);
            x = GameCanvas.playerX;
            assertTrue("leans right", GameCanvas.rightPressed);
        }
        Host.frames(20);
        game.keyReleased(Canvas.KEY_NUM6);
        assertEquals(game.screenWidth - 10, GameCanvas.playerX);
        Host.frames(1);
        assertFalse(GameCanvas.rightPressed);
        int y = GameCanvas.playerY;
        // KEY_NUM7 moves left and down; two frames at speeds 3 and 4 give 7 on each axis, because
        // the speed starts again from 3 after a release.
        Host.hold(Canvas.KEY_NUM7, 2);
        assertEquals(GameCanvas.playerX, game.screenWidth - 10 - 7);
        assertEquals(y + 7, GameCanvas.playerY);
        Host.hold(Canvas.KEY_NUM2, 60);
        assertEquals(0, GameCanvas.playerY);
        Host.hold(-3, 60);
        assertEquals(10, GameCanvas.playerX);
    }

    @Test
    public void aVolleyEveryThirdFrameWidenedByPowerItems() {
        clearEnemies();
        for (int i = 0; i < 30; i++) GameCanvas.shotActive[i] = false;
        // With an empty pool and no cooldown, the ship fires on the first frame and then on every
        // third.
        GameCanvas.fireCooldown = 0;
        int[] fired = new int[6];
        for (int f = 0; f < 6; f++) {
            int before = count(GameCanvas.shotActive);
            Host.frames(1);
            fired[f] = count(GameCanvas.shotActive) - before;
        }
        assertEquals("[1, 0, 0, 1, 0, 0]", java.util.Arrays.toString(fired));
        game.powerItemActive[0] = true;
        // A power item placed on the ship is taken within three frames, which makes powerLevel 2
        // and frees the item's slot.
        game.powerItemX[0] = GameCanvas.playerX;
        game.powerItemY[0] = GameCanvas.playerY;
        Host.frames(3);
        assertEquals(2, game.powerLevel);
        assertFalse(game.powerItemActive[0]);
        game.powerLevel = 3;
        for (int i = 0; i < 30; i++) GameCanvas.shotActive[i] = false;
        GameCanvas.fireCooldown = 0;
        Host.frames(1);
        assertEquals("two straight and two diagonal shots", 4, count(GameCanvas.shotActive));
        game.powerLevel = 5;
        // A counter of 3 makes this volley the fourth, the one that adds homing shots (type 2) at
        // level 5.
        game.optionShotCounter = 3;
        for (int i = 0; i < 30; i++) GameCanvas.shotActive[i] = false;
        GameCanvas.fireCooldown = 0;
        Host.frames(1);
        int homing = 0;
        for (int i = 0; i < 30; i++) if (GameCanvas.shotActive[i] && GameCanvas.shotType[i] == 2) homing++;
        assertEquals("every fourth volley at level 5 adds four homing shots", 4, homing);
    }

    @Test
    public void shotsHitAndDestroyEnemiesForTheirPoints() {
        clearEnemies();
        // A type 2 enemy 40 pixels from the top, straight above the ship, dies within 12 frames
        // for 100 points; its slot is freed 5 frames later.
        int k = enemyAt(2, GameCanvas.playerX, 40);
        int score = GameCanvas.score;
        Host.frames(12);
        assertFalse(GameCanvas.enemyAlive[k]);
        assertEquals(score + 100, GameCanvas.score);
        assertEquals("the wreck stays to explode", 2, GameCanvas.enemyType[k]);
        Host.frames(5);
        assertEquals(0, GameCanvas.enemyType[k]);
    }

    @Test
    public void holdingFiveChargesTheAimedShotAndReleasingLaunchesIt() {
        clearEnemies();
        game.keyPressed(Canvas.KEY_NUM5);
        // Held for 15 frames, KEY_NUM5 charges the shot and blocks normal fire; the charged shot
        // waits 8 pixels above the ship until the key is released.
        Host.frames(15);
        assertTrue(game.aimActive);
        assertTrue("charged", game.fireBlocked);
        for (int i = 0; i < 30; i++) GameCanvas.shotActive[i] = false;
        Host.frames(6);
        assertEquals("no normal fire once charged", 0, count(GameCanvas.shotActive));
        assertEquals(GameCanvas.playerY - 8, game.chargedShotY);
        // Placed 60 pixels above the ship so that the launched shot reaches it within four frames.
        int k = enemyAt(4, GameCanvas.playerX, GameCanvas.playerY - 60);
        game.keyReleased(Canvas.KEY_NUM5);
        Host.frames(1);
        assertTrue(game.chargedShotActive);
        assertFalse(game.fireBlocked);
        Host.frames(4);
        assertFalse("the shot's blast destroys what it passes", GameCanvas.enemyAlive[k]);
        Host.frames(20);
        assertFalse("gone past the top", game.chargedShotActive);
    }

    @Test
    public void zeroSetsOffTheBombWhileOneIsLeft() {
        clearEnemies();
        int k = enemyAt(4, 30, 40);
        game.addEnemyBullet(0, 100, 50, 0, 0);
        game.enemyHealth[k] = 60;
        // The bomb takes the enemy from 60 health to 10 and clears every bullet. Each bomb lowers
        // bombCount from 2, each blast is over within 40 frames, and with no bombs left KEY_NUM0
        // does nothing.
        Host.press(Canvas.KEY_NUM0);
        assertEquals(1, game.bombCount);
        assertTrue(game.bombBlastActive);
        assertEquals("heavy damage", 10, GameCanvas.enemyHealth[k]);
        assertEquals("bullets cleared", 0, count(GameCanvas.bulletActive));
        Host.frames(40);
        assertFalse("the blast is over", game.bombBlastActive);
        Host.press(Canvas.KEY_NUM0);
        Host.frames(40);
        assertEquals(0, game.bombCount);
        Host.press(Canvas.KEY_NUM0);
        assertEquals(0, game.bombCount);
        assertFalse("no bomb left", game.bombBlastActive);
    }

    @Test
    public void waveScriptSpawnsEvery14FramesAndEnemiesFireAtTheShip() {
        int step = GameCanvas.waveIndex;
        // A spawnTimer of 1 runs a script step on the next frame; the following step comes 14
        // frames later, after 13 frames with no change.
        GameCanvas.spawnTimer = 1;
        Host.frames(1);
        assertEquals(step + 1, GameCanvas.waveIndex);
        Host.frames(13);
        assertEquals(step + 1, GameCanvas.waveIndex);
        Host.frames(1);
        assertEquals(step + 2, GameCanvas.waveIndex);
        assertTrue(count(GameCanvas.enemyAlive) > 0);
        clearEnemies();
        // A type 3 enemy just off the left edge with a fire timer of 14 fires on the next frame,
        // and an invincibleTimer of 100 keeps its bullet from destroying the ship.
        int k = enemyAt(3, -10, 16);
        game.enemyFireTimer[k] = 14;
        GameCanvas.invincibleTimer = 100;
        Host.frames(1);
        assertEquals(1, count(GameCanvas.bulletActive));
        int b = 0;
        while (!GameCanvas.bulletActive[b]) b++;
        int y = GameCanvas.bulletY[b];
        Host.frames(1);
        assertTrue("the bullet moves toward the ship", GameCanvas.bulletY[b] > y);
    }

    @Test
    public void typeFourDropsAPowerItemAndTypeTwoTheBombBonus() {
        clearEnemies();
        int four = enemyAt(4, 40, 30);
        // Health 0 plus a charged shot at the enemy's place destroys it on the next frame; a type
        // 4 kill in slot k drops a power item in slot k + 4.
        GameCanvas.enemyHealth[four] = 0;
        int two = enemyAt(2, 120, 30);
        GameCanvas.enemyHealth[two] = 0;
        // bonusDropped false lets the type 2 kill drop the bomb bonus; bonusState 1, with the
        // bonus placed on the ship, collects it.
        game.bonusDropped = false;
        game.chargedShotActive = true;
        game.chargedShotX = 40;
        game.chargedShotY = 30;
        Host.frames(1);
        assertTrue(game.powerItemActive[four + 4]);
        game.chargedShotX = 120;
        Host.frames(1);
        game.chargedShotActive = false;
        assertTrue(game.bonusActive);
        game.bonusX = GameCanvas.playerX;
        game.bonusY = GameCanvas.playerY;
        game.bonusState = 1;
        int bombs = game.bombCount;
        Host.frames(1);
        assertEquals(bombs + 1, game.bombCount);
        assertFalse(game.bonusActive);
        clearEnemies();
        // Marking slots 0 to 26 as taken makes the spawn land in slot 27, whose item slot comes
        // round to 1.
        for (int i = 0; i < 27; i++) GameCanvas.enemyType[i] = 1;
        int last = enemyAt(4, 40, 30);
        GameCanvas.enemyHealth[last] = 0;
        game.chargedShotActive = true;
        game.chargedShotX = 40;
        game.chargedShotY = 30;
        Host.frames(1);
        game.chargedShotActive = false;
        assertTrue("a kill in slot 27 drops its item in slot 1", game.powerItemActive[1]);
    }

    @Test
    public void aTypeFourEnemyThatLeavesUpwardFreesItsSlot() {
        clearEnemies();
        int four = enemyAt(4, 40, 30);
        assertEquals(0, game.enemySide[four]);
        // A type 4 at x 40 has side 0; state 2 sends it up and off the screen, and its slot is
        // freed within 10 frames.
        GameCanvas.enemyState[four] = 2;
        Host.frames(10);
        assertEquals(0, GameCanvas.enemyType[four]);
    }

    @Test
    public void shotAndBulletPoolsFillAndFree() {
        clearEnemies();
        // A dead ship doesn't fire, so the shot pool holds only the shots added here.
        GameCanvas.playerAlive = false;
        for (int i = 0; i < 30; i++) GameCanvas.shotActive[i] = false;
        for (int i = 0; i < 31; i++) game.addPlayerShot(0, 0, -8, 20, 100 + i);
        assertEquals("30 shots at most", 30, count(GameCanvas.shotActive));
        for (int i = 0; i < 101; i++) game.addEnemyBullet(0, 5, 5, 0, -60);
        assertEquals("100 bullets at most", 100, count(GameCanvas.bulletActive));
        // Bullet positions are kept in tenths of a pixel, so x 5 is stored as 50.
        assertEquals("bullets are kept in tenths", 50, GameCanvas.bulletX[0]);
        Host.frames(10);
        assertEquals("shots past the top are freed", 0, count(GameCanvas.shotActive));
        assertEquals("bullets past the top are freed", 0, count(GameCanvas.bulletActive));
        // Trace: the type 4 beam starts at y 100, stored as 1000, and falls 120 a frame, so four
        // frames give 1480 and six more give 2200, which is 220 pixels. The type 8 strike has no
        // speed and lasts five frames.
        game.addEnemyBullet(4, 88, 100, 0, 120);
        game.addEnemyBullet(8, 88, 100, 0, 0);
        Host.frames(4);
        assertEquals("the boss's beam falls straight", 1480, GameCanvas.bulletY[0]);
        assertTrue("the strike stays where it landed", GameCanvas.bulletActive[1]);
        Host.frames(1);
        assertFalse("for five frames", GameCanvas.bulletActive[1]);
        Host.frames(6);
        assertEquals("the beam is freed below the screen", 0, count(GameCanvas.bulletActive));
    }

    @Test
    public void shotsHitWithinTheEnemyBoxAndFourPixelsMore() {
        clearEnemies();
        GameCanvas.playerAlive = false;
        int k = enemyAt(5, 100, 100);
        int health = GameCanvas.enemyHealth[k];
        // The hit box reaches half the enemy's width plus 4 pixels from its centre; a shot one
        // pixel further out misses, and a hit takes one point of health.
        int edge = 100 + (GameCanvas.enemyWidth[k] >> 1) + 4;
        game.addPlayerShot(0, 0, 0, edge + 1, 100);
        Host.frames(1);
        assertEquals(health, GameCanvas.enemyHealth[k]);
        game.addPlayerShot(0, 0, 0, edge, 100);
        Host.frames(1);
        assertEquals(health - 1, GameCanvas.enemyHealth[k]);
    }

    @Test
    public void passingFiftyThousandGivesALifeAndFlashesOneUp() {
        // Trace: 49990 gives no life, while 50000 gives one and sets flashTimer to 10; 110000
        // gives one more (5), and a later call adding 0 gives none. Each call grants at most one
        // life, so after 2,000,000 the lives climb to 6, 7, 8 and 9 over successive calls and stop
        // at 9, three plus six thresholds.
        game.addScore(49990);
        assertEquals(3, GameCanvas.lives);
        game.addScore(10);
        assertEquals(4, GameCanvas.lives);
        assertEquals(10, GameCanvas.flashTimer);
        game.addScore(60000);
        assertEquals("one life a call", 5, GameCanvas.lives);
        game.addScore(0);
        assertEquals(5, GameCanvas.lives);
        game.addScore(2000000);
        for (int i = 0; i < 5; i++) game.addScore(0);
        assertEquals("none past the sixth threshold", 9, GameCanvas.lives);
        Host.frames(10);
        assertEquals(0, GameCanvas.flashTimer);
    }

    @Test
    public void aHitDestroysTheShipWhichRespawnsInvulnerable() {
        clearEnemies();
        game.powerLevel = 4;
        // With no invulnerability left, the bullet placed on the ship destroys it on the next
        // frame.
        GameCanvas.invincibleTimer = 0;
        game.addEnemyBullet(0, GameCanvas.playerX, GameCanvas.playerY, 0, 0);
        Host.frames(1);
        assertFalse(GameCanvas.playerAlive);
        // Fifteen frames later the ship returns at x 88, 20 pixels above the bottom, with one life
        // fewer and power level 1, and two power items are on the screen.
        Host.frames(15);
        assertTrue(GameCanvas.playerAlive);
        assertEquals(2, GameCanvas.lives);
        assertEquals(game.screenWidth / 2, GameCanvas.playerX);
        assertEquals(game.screenHeight - 20, GameCanvas.playerY);
        assertEquals(1, game.powerLevel);
        assertEquals(2, count(game.powerItemActive));
        // An enemy placed on the ship can't destroy it while the respawn's invulnerability lasts.
        int k = enemyAt(1, GameCanvas.playerX, GameCanvas.playerY);
        game.enemyMoveTimer[k] = -1000;
        Host.frames(1);
        assertTrue("invulnerable after respawn", GameCanvas.playerAlive);
    }

    @Test
    public void gameOverReturnsToTheTitleAndKeepsTheBestScore() throws Exception {
        game.addScore(12345);
        GameCanvas.lives = 0;
        GameCanvas.invincibleTimer = 0;
        game.killPlayer();
        while (!GameCanvas.gameOverPending) Host.frames(1);
        // Counting from the frame where gameOverPending turned on, the title comes 49 frames
        // later.
        assertEquals("the title on the 50th frame of the game-over count", 49, Host.framesUntil(2, 100));
        // The best score is stored in the HiScore record store as one int in record RecordID, and
        // loadHiScore reads it back.
        RecordStore store = RecordStore.openRecordStore("HiScore", false);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(GameCanvas.RecordID)));
        assertEquals(GameCanvas.hiScore, in.readInt());
        store.closeRecordStore();
        assertTrue(GameCanvas.hiScore >= 12345);
        int best = GameCanvas.hiScore;
        GameCanvas.hiScore = 0;
        game.loadHiScore();
        assertEquals(best, GameCanvas.hiScore);
        Host.newGame();
        assertEquals(0, GameCanvas.score);
        assertEquals(3, GameCanvas.lives);
        assertEquals(2, game.bombCount);
        assertEquals(0, count(GameCanvas.enemyAlive));
        assertEquals(0, count(GameCanvas.bulletActive));
        assertEquals(0, count(GameCanvas.shotActive));
    }
}
