import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Image;

// GameCanvas - Main Game Panel
public class GameCanvas extends Canvas implements Runnable, CommandListener {
    public boolean bossActive2 = false;
    public int counter = 0;
    public Image[] blastFrames = new Image[6];
    public Image backgroundImage;
    public Image logoImage;
    public Image bombImage;
    public Image[] bulletImages = new Image[5];
    public boolean[] bulletTurning = new boolean[30];
    public Image arrowImage;
    public int[] bodyY = new int[2];
    public int[] enemyDirection = new int[30];
    public int[] enemyTimer = new int[30];
    public int screenWidth;
    public int screenHeight;
    /**
     * These must stay in ascending order, because addScore only ever checks the next unreached
     * entry.
     */
    public static final int[] scoreThresholds = { 50000, 100000, 200000, 300000, 500000, 1000000 };
    public static boolean canMove = true;
    public static int attackMode;
    public static int direction;
    public static boolean[] enemyAlive = new boolean[30];
    public static int[] itemType = new int[30];
    public static int[] itemX = new int[30];
    public static int[] hpTable = new int[30];
    public static int[] atkTable = new int[30];
    public static int[] defTable = new int[30];
    public static int[] enemyType = new int[30];
    public static boolean[] doneFlags = new boolean[30];
    public static int[] enemyHealth = new int[30];
    public static int[] enemyX = new int[30];
    public static int[] enemyY = new int[30];
    public static int[] enemyFireRate = new int[30];
    public static int[] enemyHeight = new int[30];
    public static int[] enemyMode = new int[30];
    public static int[] costTable2 = new int[30];
    public static int[] bonusTable = new int[30];
    public static int[] enemyPoints = new int[30];
    public static int[] bossActive = new int[5];
    public static boolean[] bossPartAlive = new boolean[5];
    public static int bossMaxHealth = 0;
    public static int[] bossPartHealth = new int[5];
    public static int[] bossPartX = new int[5];
    public static int[] bossPartY = new int[5];
    public static int[] bossPartWidth = new int[5];
    public static int[] bossPartHeight = new int[5];
    public static int[] bossPartPhase = new int[5];
    public static int[] bossPartTick = new int[5];
    public static int[] bossPartLaser = new int[5];
    public static int[] cannonHitTimer = new int[5];
    public static int[] bossPartDeaths = new int[5];
    public static int[] bossPartScore = new int[5];
    public static boolean[] bombUsed = new boolean[100];
    public static int[] bombType = new int[100];
    public static int[] bombX = new int[100];
    public static int[] bombY = new int[100];
    public static int[] bombSpeed = new int[100];
    public static int[] bombDamage = new int[100];
    public static int[] bombTimer = new int[100];
    public static int baseMultiplier = 1;
    public static int score = 0;
    public static int hiScore = 0;
    public static int nextScoreIndex = 0;
    public static int enemiesSpawned = 0;
    public static int enemiesKilled = 0;
    public static int lives = 3;
    public static int comboTimer = 0;
    public static int ammo = 0;
    public static int flashTimer = 0;

    // Plays one step of the current stage's wave script; 0 means nothing spawns this step
    public void runSequenceStep() {
        int[] waves = null;
        switch (baseMultiplier) {
            case 1: {
                waves = new int[]{0, 21, 5, 0, 0, 8, 0, 1, 10, 0, 3, 0, 22, 0, 2, 0, 22, 1, 5, 0, 0, 21, 0, 16, 0, 6, 0, 4,
                    7, 2, 6, 0, 7, 0, 0, 12, 0, 0, 0, 0, 0, 0, 0, 0};
                break;
            }
            case 2: {
                waves = new int[]{0, 0, 3, 14, 3, 10, 15, 0, 9, 5, 0, 5, 0, 5, 9, 0, 13, 0, 3, 0, 0, 0, 5, 18, 2, 5, 0, 10,
                    0, 0, 0, 0, 0, 0, 0, 0};
                break;
            }
            case 3: {
                waves = new int[]{0, 0, 20, 0, 10, 21, 18, 20, 0, 13, 9, 14, 6, 0, 16, 18, 0, 0, 10, 0, 0, 0, 0, 0, 0, 0,
                    0, 0, 0, 0, 0};
                break;
            }
            case 4: {
                waves = new int[]{0, 0, 14, 4, 0, 0, 10, 18, 8, 9, 13, 4, 5, 4, 5, 0, 16, 14, 19, 17, 2, 2, 1, 0, 18, 0, 1,
                    10, 3, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                break;
            }
            case 5: {
                waves = new int[]{0, 0, 13, 0, 14, 0, 15, 0, 16, 0, 0, 15, 0, 16, 0, 17, 18, 0, 0, 13, 17, 0, 19, 0, 19, 0,
                    0, 0, 0, 0, 0, 0, 0, 0, 0};
                break;
            }
        }
        // Requires baseMultiplier in 1..5, or waves stays null, and ammo below waves.length. This
        // method never resets ammo.
        spawnPattern(waves[ammo]);
        GameCanvas.ammo++;
        // The trailing zeros in each script are empty steps between the last spawn and this
        // end-of-script signal.
        if (GameCanvas.ammo >= waves.length) {
            GameCanvas.comboTimer = 1;
            for (int i = 0; i < 20; ++i) {
                GameCanvas.doneFlags[i] = false;
            }
        }
    }
    
    public void nextStage() {
        // Stages cycle 1..5 and wrap back to 1, which keeps the range runSequenceStep and
        // setupCannonLevel rely on.
        GameCanvas.baseMultiplier++;
        if (GameCanvas.baseMultiplier > 5) {
            GameCanvas.baseMultiplier = 1;
        }
        counter = 0;
        bossActive2 = false;
        // The stage is advanced before resetState runs, so the reset sees the new stage.
        resetState();
    }
    
    /**
     * Setting the type to 0 frees the slot for the next spawnEnemy call.
     */
    public void killEnemy(int enemy) {
        GameCanvas.enemyType[enemy] = 0;
        GameCanvas.enemiesKilled++;
    }
    
    public void addScore(int pts) {
        GameCanvas.score += pts;
        // Keeps the score to at most eight digits. hiScore is updated after clamping, so it is
        // capped the same way.
        if (GameCanvas.score > 99999999) {
            GameCanvas.score = 99999999;
        }
        if (GameCanvas.hiScore < GameCanvas.score) {
            GameCanvas.hiScore = GameCanvas.score;
        }
        try {
            // Only one threshold is passed per call. Going from 40000 to 110000 crosses 50000 and
            // 100000, but this grants one life and moves nextScoreIndex to 1. The second life
            // comes on the next addScore call. After the sixth threshold, no further lives are
            // granted.
            if (nextScoreIndex < scoreThresholds.length && GameCanvas.score >= scoreThresholds[nextScoreIndex]) {
                nextScoreIndex++;
                GameCanvas.lives++;
                GameCanvas.flashTimer = 10;
            }
        }
        catch (Exception e) {
        }
    }
    
    public void stopGame() {
        // The attack and direction inputs are cleared as well, so no held input carries over once
        // movement stops.
        canMove = false;
        GameCanvas.attackMode = 0;
        GameCanvas.direction = 0;
    }
    
    public void fireProjectile(int type, int atk, int def, int x, int hp) {
        // enemyAlive marks a used slot here. When all 30 slots are taken, nothing is fired and
        // nothing is reported.
        for (int i = 0; i < 30; ++i) {
            if (!GameCanvas.enemyAlive[i]) {
                GameCanvas.enemyAlive[i] = true;
                GameCanvas.itemType[i] = type;
                GameCanvas.itemX[i] = x;
                GameCanvas.hpTable[i] = hp;
                GameCanvas.atkTable[i] = atk;
                GameCanvas.defTable[i] = def;
                break;
            }
        }
    }
    
    public void fireSimpleProjectile(int type, int x, int hp) {
        for (int i = 0; i < 30; ++i) {
            if (!GameCanvas.enemyAlive[i]) {
                GameCanvas.enemyAlive[i] = true;
                GameCanvas.itemType[i] = type;
                GameCanvas.itemX[i] = x;
                GameCanvas.hpTable[i] = hp;
                break;
            }
        }
    }
    
    public void dropBomb(int type, int x, int y, int speed, int damage) {
        // When all 100 bomb slots are in use, the bomb is silently dropped.
        for (int i = 0; i < 100; ++i) {
            if (!bombUsed[i]) {
                bombUsed[i] = true;
                bombType[i] = type;
                // Positions are kept at ten times screen units, so x = 12 is stored as 120.
                // Readers must divide by 10.
                bombX[i] = x * 10;
                bombY[i] = y * 10;
                bombSpeed[i] = speed;
                bombDamage[i] = damage;
                bombTimer[i] = 0;
                break;
            }
        }
    }
    
    /**
     * Index 0 and any unknown index spawn nothing. Negative y and x beyond 0..screenWidth place
     * enemies off screen so they fly in.
     */
    public void spawnPattern(int index) {
        switch (index) {
            case 1: {
                // Enemies come in pairs from opposite sides, each pair 16 further out and 16
                // higher, so they enter one after another.
                spawnEnemy(1, screenWidth + 8, -8);
                spawnEnemy(1, -24, -24);
                spawnEnemy(1, screenWidth + 24, -24);
                spawnEnemy(1, -40, -40);
                spawnEnemy(1, screenWidth + 40, -40);
                break;
            }
            case 2: {
                // This uses the same layout as pattern 1, shifted 16 down. Pattern 3 is the same
                // layout shifted 16 up.
                spawnEnemy(1, screenWidth + 8, 8);
                spawnEnemy(1, -24, -8);
                spawnEnemy(1, screenWidth + 24, -8);
                spawnEnemy(1, -40, -24);
                spawnEnemy(1, screenWidth + 40, -24);
                break;
            }
            case 3: {
                spawnEnemy(1, screenWidth + 8, -24);
                spawnEnemy(1, -24, -40);
                spawnEnemy(1, screenWidth + 24, -40);
                spawnEnemy(1, -40, -56);
                spawnEnemy(1, screenWidth + 40, -56);
                break;
            }
            case 4: {
                spawnEnemy(2, screenWidth / 2, screenHeight / 2);
                break;
            }
            case 5: {
                spawnEnemy(2, screenWidth / 2, 26);
                break;
            }
            case 6: {
                spawnEnemy(3, -10, 16);
                spawnEnemy(3, -30, 16);
                spawnEnemy(3, -20, 36);
                break;
            }
            case 7: {
                spawnEnemy(3, screenWidth + 10, 32);
                spawnEnemy(3, screenWidth + 30, 32);
                spawnEnemy(3, screenWidth + 20, 52);
                break;
            }
            case 8: {
                spawnEnemy(3, -8, 48);
                spawnEnemy(3, screenWidth + 8, 48);
                spawnEnemy(3, -24, 48);
                spawnEnemy(3, screenWidth + 24, 48);
                spawnEnemy(3, -40, 48);
                spawnEnemy(3, screenWidth + 40, 48);
                break;
            }
            case 9: {
                spawnEnemy(3, -8, 64);
                spawnEnemy(3, screenWidth + 8, 64);
                spawnEnemy(3, -24, 64);
                spawnEnemy(3, screenWidth + 24, 64);
                spawnEnemy(3, -40, 64);
                spawnEnemy(3, screenWidth + 40, 64);
                break;
            }
            case 10: {
                spawnEnemy(4, screenWidth / 2 - 32, -8);
                spawnEnemy(4, screenWidth / 2 + 32, -8);
                break;
            }
            case 11: {
                spawnEnemy(4, screenWidth / 2 - 32, -8);
                spawnEnemy(4, screenWidth / 2 + 32, -8);
                break;
            }
            case 12: {
                spawnEnemy(4, screenWidth / 2 - 48, -8);
                spawnEnemy(4, screenWidth / 2 + 48, -8);
                break;
            }
            case 13: {
                spawnEnemy(5, 10, -10);
                break;
            }
            case 14: {
                spawnEnemy(5, screenWidth - 10, -10);
                break;
            }
            case 15: {
                spawnEnemy(5, screenWidth / 2, -8);
                spawnEnemy(5, screenWidth / 2 - 48, -8);
                spawnEnemy(5, screenWidth / 2 + 48, -8);
                break;
            }
            case 16: {
                spawnEnemy(6, screenWidth / 2, -32);
                break;
            }
            case 17: {
                spawnEnemy(6, screenWidth / 2 - 48, -32);
                spawnEnemy(6, screenWidth / 2 + 48, -32);
                break;
            }
            case 18: {
                spawnEnemy(7, screenWidth / 2, -32);
                break;
            }
            case 19: {
                spawnEnemy(7, screenWidth / 2 - 48, -32);
                spawnEnemy(7, screenWidth / 2 + 48, -32);
                break;
            }
            case 20: {
                spawnEnemy(8, screenWidth / 2, -12);
                break;
            }
            case 21: {
                spawnEnemy(8, screenWidth / 2 + 40, -12);
                spawnEnemy(8, screenWidth / 2 - 40, -12);
                spawnEnemy(8, screenWidth / 2 + 40, -24);
                spawnEnemy(8, screenWidth / 2 - 40, -24);
                break;
            }
            case 22: {
                spawnEnemy(9, screenWidth / 2, 60);
                break;
            }
        }
    }
    
    public void spawnEnemy(int type, int px, int py) {
        int[] enemyHP = new int[]{0, 19, 16, 20, 57, 23, 26, 49, 21, 25};
        int[] enemyAtk = new int[]{0, 22, 37, 21, 46, 24, 16, 91, 12, 20};
        int[] enemyPoints = new int[]{0, 100, 100, 100, 300, 1000, 1000, 2000, 500, 200};
        int[] enemyFireRates = new int[]{0, 1, 2, 2, 3, 25, 60, 25, 4, 4};
        // A slot is free when enemyType is 0, which killEnemy sets. If all 30 are taken, the spawn
        // is dropped and enemiesSpawned is not counted.
        for (int i = 0; i < 30; ++i) {
            if (GameCanvas.enemyType[i] == 0) {
                GameCanvas.enemiesSpawned++;
                GameCanvas.enemyType[i] = type;
                GameCanvas.doneFlags[i] = true;
                GameCanvas.bonusTable[i] = 0;
                // The stat tables are stored crosswise: enemyFireRate gets the enemyHP entry,
                // enemyHeight the enemyAtk entry, and enemyHealth (below) the enemyFireRates
                // entry. A type 4 enemy gets enemyFireRate 57, enemyHeight 46, enemyHealth 3 and
                // 300 points.
                GameCanvas.enemyFireRate[i] = enemyHP[type];
                GameCanvas.enemyHeight[i] = enemyAtk[type];
                GameCanvas.enemyMode[i] = 0;
                GameCanvas.costTable2[i] = 0;
                // Direction follows the parity of the slot that happens to be free, not the order
                // of spawning.
                if (i % 2 == 0) {
                    enemyDirection[i] = 0;
                }
                else {
                    enemyDirection[i] = 1;
                }
                enemyTimer[i] = 0;
                GameCanvas.enemyHealth[i] = 1;
                // The local enemyPoints table hides the static array of the same name, so the
                // static one must be written through GameCanvas.
                GameCanvas.enemyPoints[i] = enemyPoints[type];
                GameCanvas.enemyX[i] = px;
                GameCanvas.enemyY[i] = py;
                GameCanvas.enemyHealth[i] = enemyFireRates[type];
                switch (type) {
                    case 2: {
                        // An x exactly at screenWidth / 2 counts as the left half.
                        if (GameCanvas.enemyX[i] <= screenWidth / 2) {
                            GameCanvas.enemyMode[i] = 10;
                            break;
                        }
                        GameCanvas.enemyMode[i] = 0;
                        break;
                    }
                    case 3: {
                        if (GameCanvas.enemyX[i] <= screenWidth / 2) {
                            GameCanvas.enemyMode[i] = 1;
                            break;
                        }
                        GameCanvas.enemyMode[i] = 0;
                        break;
                    }
                }
                break;
            }
        }
    }
    
    /**
     * Level must be 1..5 to index the score tables. Level 0 clears everything, sets all part
     * scores to 0, and makes no parts alive.
     */
    public void setupCannonLevel(int level) {
        int[] scores1 = new int[]{0, 20000, 30000, 30000, 50000, 100000};
        int[] scores2 = new int[]{0, 5000, 5000, 5000, 5000, 5000};
        // Every part is cleared first, so parts left over from a bigger boss, such as part 2 from
        // level 4, do not carry into a level that uses fewer parts.
        for (int i = 0; i < 5; ++i) {
            GameCanvas.bossPartAlive[i] = false;
            GameCanvas.bossActive[i] = 0;
            GameCanvas.bossPartX[i] = 0;
            GameCanvas.bossPartY[i] = 0;
            GameCanvas.bossPartWidth[i] = 0;
            GameCanvas.bossPartHeight[i] = 0;
            GameCanvas.bossPartHealth[i] = 0;
            GameCanvas.bossPartPhase[i] = 0;
            GameCanvas.bossPartTick[i] = 0;
            GameCanvas.bossPartLaser[i] = 0;
            GameCanvas.cannonHitTimer[i] = 0;
            GameCanvas.bossPartScore[i] = 0;
        }
        // Part 0 is worth the level's main score. Every other part is worth 5000 on any level.
        GameCanvas.bossPartScore[0] = scores1[level];
        for (int i = 1; i < 5; ++i) {
            GameCanvas.bossPartScore[i] = scores2[level];
        }
        switch (level) {
            case 1: {
                GameCanvas.bossPartAlive[0] = true;
                GameCanvas.bossActive[0] = 1;
                GameCanvas.bossPartX[0] = screenWidth / 2;
                GameCanvas.bossPartY[0] = -72;
                GameCanvas.bossPartWidth[0] = 68;
                GameCanvas.bossPartHeight[0] = 60;
                GameCanvas.bossPartHealth[0] = 250;
                GameCanvas.bossPartPhase[0] = 0;
                GameCanvas.bossPartTick[0] = 0;
                GameCanvas.bossPartAlive[1] = true;
                GameCanvas.bossActive[1] = 1;
                GameCanvas.bossPartWidth[1] = 203;
                GameCanvas.bossPartHeight[1] = 111;
                GameCanvas.bossPartHealth[1] = 320;
                GameCanvas.bossPartPhase[1] = 0;
                GameCanvas.bossPartTick[1] = 0;
                GameCanvas.bossPartDeaths[1] = 0;
                GameCanvas.bossPartX[1] = screenWidth / 2;
                GameCanvas.bossPartY[1] = -72;
                GameCanvas.bossPartPhase[1] = 0;
                GameCanvas.bossPartTick[1] = 0;
                break;
            }
            case 2: {
                GameCanvas.bossPartAlive[0] = true;
                GameCanvas.bossActive[0] = 2;
                GameCanvas.bossPartX[0] = screenWidth / 2;
                GameCanvas.bossPartY[0] = -72;
                GameCanvas.bossPartWidth[0] = 117;
                GameCanvas.bossPartHeight[0] = 80;
                GameCanvas.bossPartHealth[0] = 300;
                GameCanvas.bossPartPhase[0] = 0;
                GameCanvas.bossPartTick[0] = 0;
                GameCanvas.bossPartAlive[1] = true;
                GameCanvas.bossActive[1] = 2;
                GameCanvas.bossPartWidth[1] = 134;
                GameCanvas.bossPartHeight[1] = 97;
                GameCanvas.bossPartHealth[1] = 400;
                GameCanvas.bossPartPhase[1] = 0;
                GameCanvas.bossPartTick[1] = 0;
                GameCanvas.bossPartDeaths[1] = 0;
                GameCanvas.bossPartX[1] = screenWidth / 2;
                GameCanvas.bossPartY[1] = -72;
                GameCanvas.bossPartPhase[1] = 0;
                GameCanvas.bossPartTick[1] = 0;
                break;
            }
            case 3: {
                GameCanvas.bossPartAlive[0] = true;
                GameCanvas.bossActive[0] = 3;
                GameCanvas.bossPartX[0] = screenWidth / 2;
                GameCanvas.bossPartY[0] = -72;
                GameCanvas.bossPartWidth[0] = 170;
                GameCanvas.bossPartHeight[0] = 86;
                GameCanvas.bossPartHealth[0] = 300;
                GameCanvas.bossPartPhase[0] = 0;
                GameCanvas.bossPartTick[0] = 0;
                GameCanvas.bossPartAlive[1] = true;
                GameCanvas.bossActive[1] = 3;
                GameCanvas.bossPartX[1] = screenWidth / 2;
                GameCanvas.bossPartY[1] = -72;
                GameCanvas.bossPartWidth[1] = 68;
                GameCanvas.bossPartHeight[1] = 49;
                GameCanvas.bossPartHealth[1] = 500;
                GameCanvas.bossPartPhase[1] = 0;
                GameCanvas.bossPartTick[1] = 0;
                GameCanvas.bossPartDeaths[1] = 0;
                break;
            }
            case 4: {
                GameCanvas.bossPartAlive[0] = true;
                GameCanvas.bossActive[0] = 4;
                GameCanvas.bossPartX[0] = screenWidth / 2;
                GameCanvas.bossPartY[0] = -72;
                GameCanvas.bossPartWidth[0] = 77;
                GameCanvas.bossPartHeight[0] = 91;
                GameCanvas.bossPartHealth[0] = 800;
                GameCanvas.bossPartPhase[0] = 0;
                GameCanvas.bossPartTick[0] = 0;
                GameCanvas.bossPartAlive[1] = true;
                GameCanvas.bossActive[1] = 4;
                GameCanvas.bossPartX[1] = screenWidth / 2;
                GameCanvas.bossPartY[1] = -72;
                GameCanvas.bossPartWidth[1] = 48;
                GameCanvas.bossPartHeight[1] = 75;
                GameCanvas.bossPartHealth[1] = 1000;
                GameCanvas.bossPartPhase[1] = 0;
                GameCanvas.bossPartTick[1] = 0;
                GameCanvas.bossPartDeaths[1] = 0;
                GameCanvas.bossPartAlive[2] = true;
                GameCanvas.bossActive[2] = 4;
                GameCanvas.bossPartX[2] = screenWidth / 2;
                GameCanvas.bossPartY[2] = -112;
                GameCanvas.bossPartWidth[2] = 109;
                GameCanvas.bossPartHeight[2] = 112;
                GameCanvas.bossPartHealth[2] = 1800;
                GameCanvas.bossPartPhase[2] = 0;
                GameCanvas.bossPartTick[2] = 0;
                GameCanvas.bossPartDeaths[2] = 0;
                break;
            }
            case 5: {
                GameCanvas.bossPartAlive[0] = true;
                GameCanvas.bossActive[0] = 5;
                GameCanvas.bossPartX[0] = screenWidth / 2;
                // The level 5 boss has a single part and starts much lower than the others, at -27
                // instead of -72.
                GameCanvas.bossPartY[0] = -27;
                GameCanvas.bossPartWidth[0] = 194;
                GameCanvas.bossPartHeight[0] = 80;
                GameCanvas.bossPartHealth[0] = 4000;
                GameCanvas.bossPartPhase[0] = 0;
                GameCanvas.bossPartTick[0] = 0;
                break;
            }
        }
        // Only part 0 sets the health ceiling. On level 4 this is 800, even though parts 1 and 2
        // start with 1000 and 1800.
        GameCanvas.bossMaxHealth = GameCanvas.bossPartHealth[0];
    }
    
}
