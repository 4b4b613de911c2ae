/*
 * Plays the end of each stage on one game started from the title for the whole class, stepping
 * frames by hand through Host. endOfWaves jumps to the wave script's last step, warning runs the
 * warning, and shootDown drops a boss part by cutting its health to 1 and keeping the ship under
 * it. The game's static fields are shared by every test, so each test leaves the game in play for
 * the next one.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** The end of each stage: the boss, the stage clear, the next stage and the closing screen. */
public class BossTest {
    static GameCanvas game;
    /**
     * Steps in each stage's wave script, indexed by stage with slot 0 unused; it lists stages 1 to
     * 4, the ones clearStage is used on.
     */
    static final int[] SCRIPT_LENGTH = {0, 44, 36, 31, 39};

    @BeforeClass
    public static void start() throws Exception {
        game = Host.atTitle();
        Host.newGame();
    }

    @After
    public void noFrameDropped() {
        // Host.dropped is never emptied, so one caught exception fails this check after this test
        // and after every later test of the class.
        assertEquals("exceptions the game loop would have dropped", "[]", Host.dropped.toString());
    }

    /** Plays the last step of the stage's wave script, with the ship out of harm's way. */
    static void endOfWaves() {
        // On stage 1 this sets waveIndex to 43, and a spawnTimer of 1 runs that step on the very
        // next frame, which starts the warning (phase 1).
        GameCanvas.waveIndex = SCRIPT_LENGTH[GameCanvas.stage] - 1;
        GameCanvas.spawnTimer = 1;
        frames(1);
        assertEquals(1, GameCanvas.stagePhase);
    }

    static void frames(int n) {
        for (int i = 0; i < n; i++) {
            // Reset before each frame so the timer never runs out during the fight.
            GameCanvas.invincibleTimer = 2;
            Host.frames(1);
        }
    }

    /** Brings a part down to its last point of health and shoots it from below. */
    static void shootDown(int part) {
        // With health 1 the first shot that lands kills the part; the 200-frame cap turns a part
        // that is never hit into a failed assertion, not an endless loop.
        GameCanvas.bossPartHealth[part] = 1;
        for (int i = 0; i < 200 && GameCanvas.bossPartAlive[part]; i++) {
            GameCanvas.playerX = GameCanvas.bossPartX[part];
            frames(1);
        }
        assertFalse(GameCanvas.bossPartAlive[part]);
    }

    /** The warning runs 45 frames on every stage before the boss comes. */
    static void warning() {
        frames(44);
        assertEquals(1, GameCanvas.stagePhase);
        frames(1);
        assertEquals(2, GameCanvas.stagePhase);
    }

    /** The stage ends on the 15th frame from the end of the escort's explosion; returns the next screen. */
    static int afterTheEscort() {
        // Waits up to 30 frames for stageCleared; then 13 frames stay in play (8), and the next
        // frame leaves it.
        for (int i = 0; i < 30 && !GameCanvas.stageCleared; i++) frames(1);
        frames(13);
        assertEquals(8, GameCanvas.gameState);
        frames(1);
        return GameCanvas.gameState;
    }

    /** Fights the boss of the current stage through to the screen that follows it. */
    static int clearStage() {
        endOfWaves();
        // Taken before the warning so that assertSame can tell a reloaded image from the old one.
        Object eleven = game.bossImages[11];
        warning();
        assertSame("the warning loads no image twice", eleven, game.bossImages[11]);
        frames(60);
        shootDown(0);
        // Gives the core's wreck time to explode and the escort time to move in.
        frames(40);
        shootDown(1);
        return afterTheEscort();
    }

    @Test
    public void stageOneEndsInItsBossCoreFirstThenEscort() {
        assertEquals(1, GameCanvas.stage);
        endOfWaves();
        warning();
        assertNotNull("the boss images load during the warning", game.bossImages[3]);
        assertEquals(1, GameCanvas.bossPartType[0]);
        assertEquals(-72, GameCanvas.bossPartY[0]);
        frames(20);
        assertTrue("the core moves in", GameCanvas.bossPartY[0] > -72);
        assertEquals("the escort waits", -72, GameCanvas.bossPartY[1]);
        int health = GameCanvas.bossPartHealth[0];
        boolean flashed = false;
        // Health isn't lowered here, so shots land without killing the core, and a frame with
        // bossPartHit set shows the hit sprite.
        for (int i = 0; i < 40; i++) {
            GameCanvas.playerX = GameCanvas.bossPartX[0];
            frames(1);
            if (GameCanvas.bossPartHit[0]) {
                flashed = true;
                assertEquals("the hit sprite", 0xFFFFFF, Host.pixel(GameCanvas.bossPartX[0], GameCanvas.bossPartY[0]));
            }
        }
        assertTrue(flashed);
        assertTrue(GameCanvas.bossPartHealth[0] < health);
        int score = GameCanvas.score;
        shootDown(0);
        assertEquals(score + 20000, GameCanvas.score);
        assertTrue(game.coreDestroyed);
        frames(20);
        assertEquals("the wreck is gone after its explosion", 0, GameCanvas.bossPartType[0]);
        frames(20);
        assertTrue("the escort comes in once the core is down", GameCanvas.bossPartY[1] > -72);
        score = GameCanvas.score;
        shootDown(1);
        assertEquals(score + 5000, GameCanvas.score);
        assertEquals("stage clear", 15, afterTheEscort());
        assertEquals("开始", GameCanvas.leftSoftLabel);
        // -6 on the stage-clear screen goes to loading (7), which reaches play (8) on stage 2.
        Host.press(-6);
        assertEquals(7, GameCanvas.gameState);
        Host.framesUntil(8, 40);
        assertEquals(2, GameCanvas.stage);
        assertEquals(0, GameCanvas.stagePhase);
        assertNull(game.stageBackgrounds[0]);
        assertNotNull("stage 2's own background", game.stageBackgrounds[1]);
        assertEquals("stage 2's own boss", 15, clearStage());
        Host.press(-6);
        Host.framesUntil(8, 40);
    }

    @Test
    public void afterTheLastBossTheClosingScreenLeadsToTheTitle() {
        // Starts from whatever stage earlier tests left; after stage 3, stage 4's boss leads to
        // the closing screen (9) rather than the stage-clear screen.
        while (GameCanvas.stage < 4) {
            assertEquals(15, clearStage());
            Host.press(-6);
            Host.framesUntil(8, 40);
        }
        assertEquals(9, clearStage());
        assertEquals("返回", GameCanvas.leftSoftLabel);
        Host.press(-6);
        assertEquals(2, GameCanvas.gameState);
        assertFalse("the title menu without resume", game.inGame);
        Host.newGame();
        assertEquals(1, GameCanvas.stage);
    }

    @Test
    public void eachStageSetsUpItsOwnBoss() {
        // A row's length is that stage's part count and its entries are the parts' health, the
        // first also being bossMaxHealth; stage 4 has three parts and stage 5 has one.
        int[][] health = {{}, {250, 320}, {300, 400}, {300, 500}, {800, 1000, 1800}, {4000}};
        for (int stage = 1; stage <= 5; stage++) {
            game.setupBoss(stage);
            for (int part = 0; part < 5; part++) {
                boolean used = part < health[stage].length;
                assertEquals(used, GameCanvas.bossPartAlive[part]);
                assertEquals(used ? stage : 0, GameCanvas.bossPartType[part]);
                assertEquals(used ? health[stage][part] : 0, GameCanvas.bossPartHealth[part]);
            }
            assertEquals(health[stage][0], GameCanvas.bossMaxHealth);
        }
        game.setupBoss(0);
        assertEquals(0, GameCanvas.bossPartType[0]);
    }

    @Test
    public void stagesRunOneToFiveAndWrap() {
        // Saved and restored so that other tests go on from the same stage.
        int stage = GameCanvas.stage;
        GameCanvas.stage = 5;
        game.nextStage();
        assertEquals(1, GameCanvas.stage);
        assertEquals(0, GameCanvas.stagePhase);
        assertEquals(0, GameCanvas.warningTimer);
        assertEquals(0, GameCanvas.stageClearTimer);
        GameCanvas.stage = stage;
    }
}
