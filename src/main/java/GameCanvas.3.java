import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Image;

/**
 * Game screen and per-frame logic. Entities live in parallel fixed-size arrays indexed by slot: 30
 * player shots, 30 enemies, 30 power items, 100 enemy bullets and 5 boss parts. A slot is free
 * when its active flag is false or its type is 0.
 */
public class GameCanvas extends Canvas implements Runnable, CommandListener {
    public boolean allBossesDefeated;
    public boolean coreAttacking = false;
    public boolean escortAttacking = false;
    public boolean escortDestroyed;
    public boolean coreDestroyed = false;
    public int escortDelay = 0;
    public boolean bossMoving;
    public Image[] mbImages = new Image[6];
    public boolean powerMaxed;
    public boolean bonusDropped;
    public Image lifeIcon;
    public Image bombIcon;
    public Image backgroundSheet;
    public Image bombSheet;
    public Image powerSheet;
    public Image[] bombFrames = new Image[5];
    public Image[] powerFrames = new Image[5];
    public int bonusX;
    public int bonusY;
    public int[] powerItemX = new int[30];
    public int[] powerItemY = new int[30];
    public boolean bombRequested;
    public boolean bonusActive;
    public boolean[] powerItemActive = new boolean[30];
    public boolean bonusReturning;
    public boolean[] powerItemReturning = new boolean[30];
    public int bonusState;
    public int[] powerItemState = new int[30];
    public Image bossSheet1Left;
    public Image bossSheet1Right;
    public Image bossSheet2Frame0;
    public Image bossSheet2Frame3;
    public Image bossSheet3Left;
    public Image bossSheet3Right;
    public Image bossSheet2Frame1;
    public Image bossSheet2Frame2;
    public int optionShotCounter = 0;
    public int shotFrame;
    public int blastX;
    public int blastY;
    public Image playerSheet;
    public Image[] playerFrames = new Image[3];
    public Image overlayImageA;
    public Image overlayImageB;
    public boolean blastActive;
    public boolean fireBlocked;
    public boolean paused = false;
    public boolean inGame;
    public boolean gameOver = false;
    public boolean respawned = true;
    /**
     * Set to 1 only while a type 4 enemy is in its firing state. It is cleared at the start of
     * each of that enemy's updates.
     */
    public int[] enemyFiring = new int[30];
    public Image enemyBombSheet;
    public Image[] enemyBombFrames = new Image[3];
    public Image[] smallShotFrames = new Image[2];
    public Image[] mediumShotFrames = new Image[2];
    public Image[] largeShotFrames = new Image[2];
    public Image[] bossSheets = new Image[4];
    /**
     * Set to 2 on every respawn and raised by one for each bomb bonus picked up.
     */
    public byte bombCount = 1;
    public boolean bombReady;
    /**
     * For type 1, 0 sends the enemy right and anything else sends it left. For type 4, 0 makes it
     * leave upward and anything else lets it keep descending.
     */
    public int[] enemySide = new int[30];
    /**
     * Shot pattern level, 1 to 5. Pickups stop raising it at 5 and score 1000 instead. A respawn
     * resets it to 1.
     */
    public int powerLevel = 1;
    public int[] enemyMoveTimer = new int[30];
    public Image[] stageBackgrounds = new Image[4];
    /**
     * Laser strength, 1 to 3, setting both step length and damage. Static, and reset to 1 on
     * respawn.
     */
    public static int laserLevel = 1;
    public Random random;
    public int screenWidth;
    public int screenHeight;
    /**
     * One full turn spans 32 entries. COS is 10 at index 0, 0 at 8, -10 at 16 and 0 at 24. Entries
     * 32 to 39 repeat 0 to 7, so indices up to 39 are usable. Values are scaled by 10.
     */
    public static final int[] COS_TABLE = {10, 10, 9, 8, 7, 6, 3, 2, 0, -2, -3, -6, -7, -8, -9, -10, -10, -10, -9, -8, -7, -6,
            -3, -2, 0, 2, 3, 6, 7, 8, 9, 10, 10, 10, 9, 8, 7, 6, 3, 2};
    /**
     * Callers pass SIN_TABLE as the x component and COS_TABLE as y, with y growing downward. Index
     * 0 points down, 8 left, 16 up and 24 right.
     */
    public static final int[] SIN_TABLE = {0, -2, -3, -6, -7, -8, -9, -10, -10, -10, -9, -8, -7, -6, -3, -2, 0, 2, 3, 6, 7, 8,
            9, 10, 10, 10, 9, 8, 7, 6, 3, 2, 0, -2, -3, -6, -7, -8, -9, -10};
    /**
     * Starts at 6, which update() does not handle. Only 0, 1, 7 and 8 have frame logic here, and
     * update() itself moves on to 2, 8, 9 and 15.
     */
    public static int gameState = 6;
    /**
     * Shared by both loading states. A value of 22 or more on entering state 0, or 23 or more on
     * entering state 7, skips that state's loads.
     */
    public static int loadStep = 0;
    public static int splashTimer = 0;
    public static int stageClearTimer = 0;
    public Image[] zImages = new Image[9];
    public Image[] bossImages = new Image[26];
    public Image[] playerShotImages = new Image[23];
    public Image[] enemyShotSheets = new Image[3];
    public static boolean playerAlive = true;
    /**
     * Frames since the player died. It also delays the end of the type 4 core's and type 5 boss's
     * explosions while it is above 0.
     */
    public static int deathTimer = 0;
    public static int playerX;
    public static int playerY;
    public static int playerDx;
    public static int playerDy;
    public static int weaponType;
    /**
     * Frames left during which contact with enemies, boss parts and enemy bullets is ignored. Set
     * to 30 on respawn and held at 10 while a boss part explodes.
     */
    public static int invincibleTimer = 0;
    public static int effectTimer = 0;
    public static int fireCooldown;
    public static int laserFrame;
    public static int laserLength;
    public static boolean[] shotActive = new boolean[30];
    public static int[] shotType = new int[30];
    public static int[] shotX = new int[30];
    public static int[] shotY = new int[30];
    public static int[] shotVelX = new int[30];
    public static int[] shotVelY = new int[30];
    public static int spawnTimer;
    public static int[] enemyType = new int[30];
    public static boolean[] enemyAlive = new boolean[30];
    public static int[] enemyHealth = new int[30];
    public static int[] enemyX = new int[30];
    public static int[] enemyY = new int[30];
    public static int[] enemyWidth = new int[30];
    public static int[] enemyHeight = new int[30];
    public static int[] enemyState = new int[30];
    public static int[] enemyFireTimer = new int[30];
    public static int[] enemyDeathTimer = new int[30];
    public static int[] enemyScore = new int[30];
    public static int warningTimer = 0;
    /**
     * Boss slots. For boss types 1 to 4, part 0 is the core and part 1 the escort, which acts only
     * after the core dies. Type 5 runs the same code in whichever slot holds it. Type 0 marks an
     * empty slot.
     */
    public static int[] bossPartType = new int[5];
    public static boolean[] bossPartAlive = new boolean[5];
    public static boolean[] bossPartHit = new boolean[5];
    /**
     * Reference for the half-health and quarter-health phase changes. Type 5 also holds its health
     * at this value during its entrance.
     */
    public static int bossMaxHealth = 0;
    public static int[] bossPartHealth = new int[5];
    public static int[] bossPartX = new int[5];
    public static int[] bossPartY = new int[5];
    public static int[] bossPartWidth = new int[5];
    public static int[] bossPartHeight = new int[5];
    /**
     * Movement state per part. For types 1 to 4, state 0 is the entrance from above. For type 5, 0
     * moves left and 1 moves right.
     */
    public static int[] bossPartMove = new int[5];
    /**
     * Schedule counter per part. Setting it to fixed values such as 70, 1000, 2000 or 3000 selects
     * which attack loop runs.
     */
    public static int[] bossPartTick = new int[5];
    /**
     * For type 5: 1 or 2 while a target spot is marked, 0 otherwise.
     */
    public static int[] bossPartAim = new int[5];
    public static int[] bossPartExplosion = new int[5];
    public static int[] bossPartScore = new int[5];
    public static boolean targetVisible;
    public static int targetX;
    public static int targetY;
    /**
     * Enemy bullet pool of 100 slots. Positions and velocities are in tenths of a pixel.
     */
    public static boolean[] bulletActive = new boolean[100];
    public static int[] bulletType = new int[100];
    public static int[] bulletX = new int[100];
    public static int[] bulletY = new int[100];
    public static int[] bulletVelX = new int[100];
    public static int[] bulletVelY = new int[100];
    /**
     * 1 selects the easier patterns. Any other value takes the harder branches.
     */
    public static int difficulty = 1;
    public static int stage = 1;
    /**
     * Respawns remaining. A death with lives at 0 ends the game, so a value of 3 gives four lives
     * in all.
     */
    public static int lives = 3;
    public static boolean stageCleared = false;
    public static boolean gameOverPending = false;

    /**
     * Advances one frame of the current gameState. 0 loads shared images, 1 counts the splash, 7
     * loads the stage's images and 8 runs play; any other state does nothing here. All timers
     * below count calls to this method.
     */
    public void update() {
        switch (gameState) {
            case 0:
                try {
                    // Step 0 only advances the counter, so the first frame in this state loads
                    // nothing.
                    if (loadStep != 0) {
                        // Steps 1 to 21 all run this block, but the null checks mean each file is
                        // read on the first pass only. The remaining passes just count frames.
                        if (loadStep >= 1 && loadStep < 22) {
                            if (backgroundSheet == null) {
                                backgroundSheet = Image.createImage("/background.png");
                            }
                            if (playerShotImages[0] == null) {
                                playerShotImages[0] = Image.createImage("/tshot0.png");
                            }
                            if (playerShotImages[1] == null) {
                                playerShotImages[1] = Image.createImage("/tshot1.png");
                            }
                            if (playerShotImages[2] == null) {
                                playerShotImages[2] = Image.createImage("/tshot2.png");
                            }
                            if (playerShotImages[3] == null) {
                                playerShotImages[3] = Image.createImage("/tshot2.png");
                            }
                            if (enemyShotSheets[0] == null) {
                                enemyShotSheets[0] = Image.createImage("/enemyshot0.png");
                            }
                            if (enemyShotSheets[1] == null) {
                                enemyShotSheets[1] = Image.createImage("/enemyshot1.png");
                            }
                            if (enemyShotSheets[2] == null) {
                                enemyShotSheets[2] = Image.createImage("/enemyshot2.png");
                            }
                            if (lifeIcon == null) {
                                lifeIcon = Image.createImage("/lifeicon.png");
                            }
                            if (bombSheet == null) {
                                bombSheet = Image.createImage("/bomb.png");
                            }
                            if (powerSheet == null) {
                                powerSheet = Image.createImage("/power.png");
                            }
                        } else {
                            // Step 22 slices the sheets loaded above into frames. It needs
                            // bombSheet, powerSheet, playerShotImages[1] and the three enemy shot
                            // sheets to be non-null. Apart from playerSheet it has no null guards,
                            // so reaching it a second time reloads and re-slices everything.
                            if (playerSheet == null) {
                                playerSheet = Image.createImage("/player.png");
                            }
                            for (int i = 0; i < 5; i++) {
                                // Frames are 18x9 and laid side by side, with frame i starting at
                                // x = 18 * i. Frame 4 spans x 72 to 89.
                                bombFrames[i] = Image.createImage(bombSheet, 18 * i, 0, 18, 9, 0);
                            }
                            for (int i = 0; i < 5; i++) {
                                powerFrames[i] = Image.createImage(powerSheet, 18 * i, 0, 18, 9, 0);
                            }
                            overlayImageA = Image.createImage("/kyfc.png");
                            overlayImageB = Image.createImage("/fcxg.png");
                            // Splits the first 20 rows into a left and a right 5-px half for the
                            // diagonal shots of types 21 and 22.
                            playerShotImages[21] = Image.createImage(playerShotImages[1], 0, 0, 5, 20, 0);
                            playerShotImages[22] = Image.createImage(playerShotImages[1], 5, 0, 5, 20, 0);
                            for (int i = 0; i < 6; i++) {
                                mbImages[i] = Image.createImage("/mb" + i + ".png");
                            }
                            enemyBombSheet = Image.createImage("/imgenemybomb.png");
                            bombIcon = Image.createImage("/bombicon.png");
                            for (int i = 0; i < 4; i++) {
                                bossSheets[i] = Image.createImage("/b" + i + ".png");
                            }
                            for (int i = 0; i < 3; i++) {
                                // Player frames are 18x23. The bonus and power pickup boxes below
                                // assume this size.
                                playerFrames[i] = Image.createImage(playerSheet, i * 18, 0, 18, 23, 0);
                            }
                            for (int i = 0; i < 2; i++) {
                                // Enemy bullet frames: small 5x5, medium 7x6, large 10x8, two
                                // frames per sheet.
                                smallShotFrames[i] = Image.createImage(enemyShotSheets[0], 5 * i, 0, 5, 5, 0);
                                mediumShotFrames[i] = Image.createImage(enemyShotSheets[1], 7 * i, 0, 7, 6, 0);
                                largeShotFrames[i] = Image.createImage(enemyShotSheets[2], 10 * i, 0, 10, 8, 0);
                            }
                            for (int i = 0; i < 3; i++) {
                                enemyBombFrames[i] = Image.createImage(enemyBombSheet, 39 * i, 0, 39, 26, 0);
                            }
                            for (int i = 0; i < 9; i++) {
                                zImages[i] = Image.createImage("/z" + i + ".png");
                            }
                            // the sheets are cut into frames now, release them
                            if (playerSheet != null) {
                                playerSheet = null;
                            }
                            if (enemyBombSheet != null) {
                                enemyBombSheet = null;
                            }
                            if (enemyShotSheets[0] != null) {
                                enemyShotSheets[0] = null;
                            }
                            if (enemyShotSheets[1] != null) {
                                enemyShotSheets[1] = null;
                            }
                            if (enemyShotSheets[2] != null) {
                                enemyShotSheets[2] = null;
                            }
                            // From here on only the two halves in slots 21 and 22 remain. Slot 1
                            // is left null, so nothing may draw playerShotImages[1] after loading.
                            if (playerShotImages[1] != null) {
                                playerShotImages[1] = null;
                            }
                            if (bombSheet != null) {
                                bombSheet = null;
                            }
                            if (powerSheet != null) {
                                powerSheet = null;
                            }
                            System.gc();
                            // Leaves for state 2 here. loadStep is still incremented below and
                            // ends at 23.
                            setState(2);
                        }
                    }
                    // Reached only when every load in this step succeeded.
                    loadStep++;
                    break;
                } catch (Exception e) {
                    break;
                }
            case 1:
                // 20 frames of splash, then state 2.
                splashTimer++;
                if (splashTimer >= 20) {
                    setState(2);
                }
                break;
            case 7:
                try {
                    if (loadStep != 0) {
                        // Steps 1 to 22 run the null-guarded slicing, and step 23 hands over to
                        // play. It needs bossSheets from state 0, and backgroundSheet, which state
                        // 0 never releases.
                        if (loadStep >= 1 && loadStep < 23) {
                            if (bossSheet1Left == null) {
                                // Sheet 1 holds two 36x26 frames side by side, sheet 3 two 26x36
                                // frames, and sheet 2 four 32x32 frames at x 0, 32, 64 and 96.
                                bossSheet1Left = Image.createImage(bossSheets[1], 0, 0, 36, 26, 0);
                            }
                            if (bossSheet1Right == null) {
                                bossSheet1Right = Image.createImage(bossSheets[1], 36, 0, 36, 26, 0);
                            }
                            if (bossSheet3Left == null) {
                                bossSheet3Left = Image.createImage(bossSheets[3], 0, 0, 26, 36, 0);
                            }
                            if (bossSheet3Right == null) {
                                bossSheet3Right = Image.createImage(bossSheets[3], 26, 0, 26, 36, 0);
                            }
                            if (bossSheet2Frame0 == null) {
                                bossSheet2Frame0 = Image.createImage(bossSheets[2], 0, 0, 32, 32, 0);
                            }
                            if (bossSheet2Frame1 == null) {
                                bossSheet2Frame1 = Image.createImage(bossSheets[2], 32, 0, 32, 32, 0);
                            }
                            if (bossSheet2Frame2 == null) {
                                bossSheet2Frame2 = Image.createImage(bossSheets[2], 64, 0, 32, 32, 0);
                            }
                            if (bossSheet2Frame3 == null) {
                                bossSheet2Frame3 = Image.createImage(bossSheets[2], 96, 0, 32, 32, 0);
                            }
                            // each stage keeps only its own background slice
                            if (stage == 1) {
                                if (stageBackgrounds[0] == null) {
                                    // Backgrounds are stacked vertically in one sheet, 176x220
                                    // each. Stage n starts at y = 220 * (n - 1), so stage 3 starts
                                    // at y 440.
                                    stageBackgrounds[0] = Image.createImage(backgroundSheet, 0, 0, 176, 220, 0);
                                }
                            } else if (stage == 2) {
                                // The earlier slice is dropped before the new one is cut, so at
                                // most one stage slice plus the sheet are held.
                                stageBackgrounds[0] = null;
                                System.gc();
                                if (stageBackgrounds[1] == null) {
                                    stageBackgrounds[1] = Image.createImage(backgroundSheet, 0, 220, 176, 220, 0);
                                }
                            } else if (stage == 3) {
                                // Clears every earlier slice, which also covers starting directly
                                // at stage 3.
                                for (int i = 0; i < 2; i++) {
                                    stageBackgrounds[i] = null;
                                    System.gc();
                                }
                                if (stageBackgrounds[2] == null) {
                                    stageBackgrounds[2] = Image.createImage(backgroundSheet, 0, 440, 176, 220, 0);
                                }
                                // Only stage 3 loads these two images here. Clearing stage 3
                                // releases bossImages 8 to 13.
                                if (bossImages[10] == null) {
                                    bossImages[10] = Image.createImage("/boss10.png");
                                }
                                if (bossImages[11] == null) {
                                    bossImages[11] = Image.createImage("/boss11.png");
                                }
                            } else if (stage == 4) {
                                for (int i = 0; i < 3; i++) {
                                    stageBackgrounds[i] = null;
                                    System.gc();
                                }
                                if (stageBackgrounds[3] == null) {
                                    stageBackgrounds[3] = Image.createImage(backgroundSheet, 0, 660, 176, 220, 0);
                                }
                            }
                        } else {
                            // Reached at step 23. A stage outside 1 to 4 gets no background slice.
                            setState(8);
                        }
                    }
                    loadStep++;
                    break;
                } catch (Exception e) {
                    break;
                }
            case 8:
                // While paused, nothing in the frame advances, including timers.
                if (!paused) {
                    if (stagePhase != 0) {}
                    // Death sequence. Once deathTimer passes 14, 15 frames after death, the player
                    // either respawns or, with no lives left, the game-over countdown starts.
                    if (!playerAlive) {
                        deathTimer++;
                        if (deathTimer > 14) {
                            deathTimer = 0;
                            if (lives > 0) {
                                // drop the collected power-ups where the player died
                                if (powerLevel == 5) {
                                    for (int i = 0; i < 3; i++) {
                                        powerItemActive[i] = true;
                                        powerItemX[i] = playerX + i * 7 + 10;
                                        powerItemY[i] = playerY - 40 - i * 10;
                                    }
                                } else if (powerLevel == 4) {
                                    for (int i = 0; i < 2; i++) {
                                        powerItemActive[i] = true;
                                        powerItemX[i] = playerX + i * 4 + 10;
                                        powerItemY[i] = playerY - 40 - i * 10;
                                    }
                                } else if (powerLevel == 3) {
                                    for (int i = 0; i < 1; i++) {
                                        powerItemActive[i] = true;
                                        powerItemX[i] = playerX + i + 10;
                                        powerItemY[i] = playerY - 40 - i * 3;
                                    }
                                }
                                // Respawn at the bottom centre, 20 px above the lower edge, with
                                // 30 frames of invulnerability. Power level, laser level and bombs
                                // are reset.
                                playerAlive = true;
                                deathTimer = 0;
                                playerDx = 0;
                                playerDy = 0;
                                invincibleTimer = 30;
                                playerX = screenWidth / 2;
                                playerY = screenHeight - 20;
                                lives--;
                                respawned = true;
                                laserLevel = 1;
                                powerLevel = 1;
                                bombCount = 2;
                            } else {
                                // gameOverPending drives the 50-frame countdown at the end of the
                                // frame.
                                gameOverPending = true;
                                gameOver = true;
                            }
                        }
                    }
                    // Hit flags mark parts damaged during this frame only. They must be cleared
                    // before the shots, blast, bomb and laser below set them.
                    for (int i = 0; i < 5; i++) {
                        bossPartHit[i] = false;
                    }
                    // Each timer counts down to 0 and stays there.
                    if (effectTimer > 0) {
                        effectTimer--;
                    }
                    if (invincibleTimer > 0) {
                        invincibleTimer--;
                    }
                    if (bombEffectTimer > 0) {
                        bombEffectTimer--;
                    }
                    if (hitEffectTimer > 0) {
                        hitEffectTimer--;
                    }
                    // player shots move and collide twice per frame
                    for (int pass = 0; pass < 2; pass++) {
                        // Collision runs inside each pass, so a shot is also tested at the
                        // midpoint of its per-frame move. That halves the distance it can jump
                        // past a target between tests.
                        for (int s = 0; s < 30; s++) {
                            if (shotActive[s]) {
                                if (shotType[s] != 2) {
                                    // Straight shots keep the velocity given when they were fired.
                                    // A shot at (0, -8) climbs 16 px a frame over the two passes.
                                    shotX[s] += shotVelX[s];
                                    shotY[s] += shotVelY[s];
                                } else {
                                    // homing shot
                                    if (stagePhase == 0) {
                                        for (int k = 0; k < 30; k++) {
                                            if (enemyAlive[k] && enemyType[k] != 0) {
                                                aimVector = aimAt(playerX, playerY, enemyX[k], enemyY[k], 1);
                                            }
                                        }
                                    } else if (bossPartAlive[1]) {
                                        aimVector = aimAt(playerX, playerY, bossPartX[1], bossPartY[1], 1);
                                    }
                                    // Homing shots move at half the shared aim vector, once per
                                    // pass.
                                    shotX[s] += aimVector[0] / 2;
                                    shotY[s] += aimVector[1] / 2;
                                }
                                // Shots are freed 10 px past either side or the bottom, but as
                                // soon as they cross the top edge.
                                if (shotX[s] < -10) {
                                    shotActive[s] = false;
                                }
                                if (shotX[s] > screenWidth + 10) {
                                    shotActive[s] = false;
                                }
                                if (shotY[s] < 0) {
                                    shotActive[s] = false;
                                }
                                if (shotY[s] > screenHeight + 10) {
                                    shotActive[s] = false;
                                }
                                // During the boss phase, shots are tested only against boss parts.
                                // Ordinary enemies are not hit.
                                if (stagePhase == 2) {
                                    for (int k = 0; k < 5; k++) {
                                        // Boss part boxes are centred on the part with no margin.
                                        // A 32-wide part is hit within 16 px of its x.
                                        if (bossPartType[k] != 0 && bossPartAlive[k] && Math.abs(bossPartX[k] - shotX[s]) <= bossPartWidth[k] >> 1
                                                && Math.abs(bossPartY[k] - shotY[s]) <= bossPartHeight[k] >> 1) {
                                            shotActive[s] = false;
                                            bossPartHit[k] = true;
                                            bossPartHealth[k]--;
                                            if (bossPartHealth[k] <= 0) {
                                                bossPartAlive[k] = false;
                                                addScore(bossPartScore[k]);
                                            }
                                        }
                                    }
                                } else {
                                    for (int k = 0; k < 30; k++) {
                                        // Enemy boxes get 4 extra px on every side. A 16-wide
                                        // enemy is hit within 8 + 4 = 12 px of its x.
                                        if (enemyType[k] != 0 && enemyAlive[k] && Math.abs(enemyX[k] - shotX[s]) <= (enemyWidth[k] >> 1) + 4
                                                && Math.abs(enemyY[k] - shotY[s]) <= (enemyHeight[k] >> 1) + 4) {
                                            shotActive[s] = false;
                                            enemyHealth[k]--;
                                            if (enemyHealth[k] <= 0) {
                                                enemyAlive[k] = false;
                                                addScore(enemyScore[k]);
                                                // This method never clears bonusDropped, so after
                                                // one bonus has dropped, no later type 2 kill drops
                                                // another here.
                                                if (enemyType[k] == 2 && !bonusActive && !bonusDropped) {
                                                    bonusActive = true;
                                                    bonusDropped = true;
                                                    bonusX = enemyX[k];
                                                    bonusY = enemyY[k];
                                                }
                                                if (enemyType[k] == 4) {
                                                    powerItemActive[k + 4] = true;
                                                    powerItemX[k + 4] = enemyX[k];
                                                    powerItemY[k + 4] = enemyY[k];
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // bonus pickup gives an extra bomb
                    if (bonusActive && bonusX < playerX + 18 && bonusX + 18 > playerX && bonusY < playerY + 23 && bonusY + 9 > playerY) {
                        bombCount++;
                        bonusActive = false;
                    }
                    for (int i = 0; i < 30; i++) {
                        if (powerItemActive[i] && powerItemX[i] < playerX + 18 && powerItemX[i] + 18 > playerX && powerItemY[i] < playerY + 23 && powerItemY[i] + 9 > playerY) {
                            // Past level 5, a pickup is worth 1000 points instead.
                            if (powerLevel < 5) {
                                powerLevel++;
                            } else {
                                addScore(1000);
                                powerMaxed = true;
                            }
                            powerItemActive[i] = false;
                        }
                    }
                    // Bonus path: fall 5 px a frame to y 32, slide left, cross down-right to the
                    // right edge, slide back left while rising 1 px a frame, climb up-right, drift
                    // down-right to y 128, then rise until it is gone at y -8. Each state checks
                    // only its own exit.
                    if (bonusActive) {
                        switch (bonusState) {
                            case 0:
                                bonusY += 5;
                                // A bonus that spawns at or below y 32 leaves this state after one
                                // step.
                                if (bonusY >= 32) {
                                    bonusState = 1;
                                }
                                break;
                            case 1:
                                bonusX -= 2;
                                if (bonusReturning) {
                                    bonusY--;
                                }
                                if (bonusX <= 2) {
                                    if (bonusReturning) {
                                        bonusState = 3;
                                        bonusReturning = false;
                                        break;
                                    }
                                    bonusState = 2;
                                }
                                break;
                            case 2:
                                bonusX += 2;
                                bonusY += 2;
                                if (bonusX >= screenWidth - 2) {
                                    bonusState = 1;
                                    bonusReturning = true;
                                }
                                break;
                            case 3:
                                bonusX += 2;
                                bonusY -= 2;
                                if (bonusY < 32) {
                                    bonusState = 4;
                                }
                                break;
                            case 4:
                                bonusX -= 2;
                                if (bonusX <= screenWidth - 2) {
                                    bonusState = 5;
                                }
                                break;
                            case 5:
                                bonusY += 2;
                                bonusX++;
                                if (bonusY >= 128) {
                                    bonusState = 6;
                                }
                                break;
                            case 6:
                                bonusY -= 2;
                                if (bonusY <= -8) {
                                    bonusActive = false;
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    // Power items follow a similar path but loop. After falling past y 208 they
                    // return to the diagonal state, so an item stays on screen until it is picked
                    // up.
                    for (int i = 0; i < 30; i++) {
                        if (powerItemActive[i]) {
                            switch (powerItemState[i]) {
                                case 0:
                                    powerItemY[i] += 2;
                                    // Items spawned on screen leave this first state after a
                                    // single step.
                                    if (powerItemY[i] >= 2) {
                                        powerItemState[i] = 1;
                                    }
                                    break;
                                case 1:
                                    powerItemX[i] -= 3;
                                    if (powerItemReturning[i]) {
                                        powerItemY[i]--;
                                    }
                                    if (powerItemX[i] <= 2) {
                                        if (powerItemReturning[i]) {
                                            powerItemState[i] = 3;
                                            powerItemReturning[i] = false;
                                            break;
                                        }
                                        powerItemState[i] = 2;
                                    }
                                    break;
                                case 2:
                                    powerItemX[i] += 2;
                                    powerItemY[i] += 2;
                                    if (powerItemX[i] >= screenWidth - 2) {
                                        powerItemState[i] = 1;
                                        powerItemReturning[i] = true;
                                    }
                                    break;
                                case 3:
                                    powerItemX[i] += 2;
                                    powerItemY[i] -= 2;
                                    if (powerItemY[i] < 32) {
                                        powerItemState[i] = 4;
                                    }
                                    break;
                                case 4:
                                    powerItemX[i] -= 2;
                                    if (powerItemX[i] <= screenWidth - 2) {
                                        powerItemState[i] = 5;
                                    }
                                    break;
                                case 5:
                                    powerItemY[i] -= 2;
                                    powerItemX[i]++;
                                    if (powerItemY[i] < 12) {
                                        powerItemState[i] = 6;
                                    }
                                    break;
                                case 6:
                                    powerItemY[i] += 2;
                                    if (powerItemY[i] > 208) {
                                        powerItemState[i] = 2;
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    // The blast deals 10 damage every frame it stays active, using the same boxes
                    // as shots.
                    if (blastActive) {
                        if (stagePhase == 2) {
                            for (int i = 0; i < 5; i++) {
                                if (bossPartType[i] != 0 && bossPartAlive[i] && Math.abs(bossPartX[i] - blastX) <= bossPartWidth[i] >> 1
                                        && Math.abs(bossPartY[i] - blastY) <= bossPartHeight[i] >> 1) {
                                    bossPartHit[i] = true;
                                    bossPartHealth[i] -= 10;
                                    if (bossPartHealth[i] <= 0) {
                                        bossPartAlive[i] = false;
                                        addScore(bossPartScore[i]);
                                    }
                                }
                            }
                        } else {
                            for (int i = 0; i < 30; i++) {
                                if (enemyType[i] != 0 && enemyAlive[i] && Math.abs(enemyX[i] - blastX) <= (enemyWidth[i] >> 1) + 4
                                        && Math.abs(enemyY[i] - blastY) <= (enemyHeight[i] >> 1) + 4) {
                                    enemyHealth[i] -= 10;
                                    if (enemyHealth[i] <= 0) {
                                        enemyAlive[i] = false;
                                        addScore(enemyScore[i]);
                                        if (enemyType[i] == 2 && !bonusActive && !bonusDropped) {
                                            bonusActive = true;
                                            bonusDropped = true;
                                            bonusX = enemyX[i];
                                            bonusY = enemyY[i];
                                        }
                                        if (enemyType[i] == 4) {
                                            powerItemActive[i + 4] = true;
                                            powerItemX[i + 4] = enemyX[i];
                                            powerItemY[i + 4] = enemyY[i];
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // bomb: clears all enemy bullets and damages everything on screen
                    if (gameState == 8 && bombCount >= 0 && playerAlive && bombReady && bombRequested) {
                        for (int i = 0; i < 100; i++) {
                            if (bulletActive[i]) {
                                bulletActive[i] = false;
                            }
                        }
                        if (stagePhase == 2) {
                            for (int i = 0; i < 5; i++) {
                                if (bossPartAlive[i]) {
                                    bossPartHit[i] = true;
                                    bossPartHealth[i] -= 100;
                                    if (bossPartHealth[i] <= 0) {
                                        bossPartAlive[i] = false;
                                        addScore(bossPartScore[i]);
                                    }
                                }
                            }
                        } else {
                            for (int i = 0; i < 30; i++) {
                                if (enemyAlive[i]) {
                                    enemyHealth[i] -= 50;
                                    if (enemyHealth[i] <= 0) {
                                        enemyAlive[i] = false;
                                        addScore(enemyScore[i]);
                                        if (enemyType[i] == 2 && !bonusActive && !bonusDropped) {
                                            bonusActive = true;
                                            bonusDropped = true;
                                            bonusX = enemyX[i];
                                            bonusY = enemyY[i];
                                        }
                                        if (enemyType[i] == 4) {
                                            powerItemActive[i + 4] = true;
                                            powerItemX[i + 4] = enemyX[i];
                                            powerItemY[i + 4] = enemyY[i];
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Firing happens only while the player is alive. weaponType 0 fires shot
                    // volleys; 1 fires the laser.
                    if (playerAlive) {
                        if (weaponType == 0) {
                            shotFrame++;
                            // Cooldown is decremented before the test and reset to 3, so a volley
                            // goes out every third frame: fire, 2, 1, 0, fire. While fireBlocked
                            // holds, the count keeps falling below 0, so the first frame after
                            // release fires at once.
                            fireCooldown--;
                            if (fireCooldown <= 0 && !fireBlocked) {
                                if (powerLevel == 1) {
                                    addPlayerShot(0, 0, -8, playerX, playerY);
                                } else if (powerLevel == 2) {
                                    // shotFrame advances every frame but volleys come every third
                                    // frame. Its parity therefore alternates from volley to
                                    // volley, and the pair swaps between offsets of 2 and 4 px.
                                    if (shotFrame % 2 == 0) {
                                        addPlayerShot(0, 0, -8, playerX - 2, playerY);
                                        addPlayerShot(0, 0, -8, playerX + 2, playerY);
                                    } else {
                                        addPlayerShot(0, 0, -8, playerX - 4, playerY);
                                        addPlayerShot(0, 0, -8, playerX + 4, playerY);
                                    }
                                } else if (powerLevel == 3) {
                                    if (shotFrame % 2 == 0) {
                                        addPlayerShot(0, 0, -8, playerX - 2, playerY);
                                        addPlayerShot(0, 0, -8, playerX + 2, playerY);
                                    } else {
                                        addPlayerShot(0, 0, -8, playerX - 4, playerY);
                                        addPlayerShot(0, 0, -8, playerX + 4, playerY);
                                    }
                                    // Level 3 adds one diagonal shot on each side, using shot
                                    // types 21 and 22.
                                    addPlayerShot(21, -3, -8, playerX, playerY);
                                    addPlayerShot(22, 3, -8, playerX, playerY);
                                } else if (powerLevel == 4) {
                                    if (shotFrame % 2 == 0) {
                                        addPlayerShot(0, 0, -8, playerX - 2, playerY);
                                        addPlayerShot(0, 0, -8, playerX + 2, playerY);
                                    } else {
                                        addPlayerShot(0, 0, -8, playerX - 4, playerY);
                                        addPlayerShot(0, 0, -8, playerX + 4, playerY);
                                    }
                                    addPlayerShot(21, -2, -7, playerX, playerY);
                                    addPlayerShot(21, -2, -7, playerX - 6, playerY);
                                    addPlayerShot(22, 2, -7, playerX, playerY);
                                    addPlayerShot(22, 2, -7, playerX + 6, playerY);
                                } else if (powerLevel == 5) {
                                    if (shotFrame % 2 == 0) {
                                        addPlayerShot(0, 0, -8, playerX - 2, playerY);
                                        addPlayerShot(0, 0, -8, playerX + 2, playerY);
                                    } else {
                                        addPlayerShot(0, 0, -8, playerX - 4, playerY);
                                        addPlayerShot(0, 0, -8, playerX + 4, playerY);
                                    }
                                    addPlayerShot(21, -2, -7, playerX, playerY);
                                    addPlayerShot(21, -2, -7, playerX - 6, playerY);
                                    addPlayerShot(22, 2, -7, playerX, playerY);
                                    addPlayerShot(22, 2, -7, playerX + 6, playerY);
                                    // optionShotCounter counts volleys, not frames, so the four
                                    // option shots go out every fourth volley, which is every 12
                                    // frames.
                                    optionShotCounter++;
                                    if (optionShotCounter >= 4) {
                                        addOptionShot(2, playerX - 9, playerY + 9);
                                        addOptionShot(2, playerX + 7, playerY - 9);
                                        addOptionShot(2, playerX, playerY);
                                        addOptionShot(2, playerX + 21, playerY - 20);
                                        optionShotCounter = 0;
                                    }
                                }
                                fireCooldown = 3;
                            }
                        } else if (weaponType == 1) {
                            // laser grows step by step until it hits something that survives
                            laserFrame = 1 - laserFrame;
                            laserLength = 0;
                            int blocked = 0;
                            int stepLength;
                            // Step length per laser level is 30, 17 or 20 px. Over 15 steps the
                            // beam can reach 450, 255 or 300 px. laserLength keeps the length at
                            // which the beam stopped.
                            if (laserLevel == 1) {
                                stepLength = 30;
                            } else if (laserLevel == 2) {
                                stepLength = 17;
                            } else {
                                stepLength = 20;
                            }
                            for (int step = 0; step < 15; step++) {
                                laserLength += stepLength;
                                if (stagePhase == 2) {
                                    for (int k = 0; k < 5; k++) {
                                        // A part is hit when its centre lies between the player
                                        // and the beam tip, and within half its width plus 4 px of
                                        // the beam's x.
                                        if (bossPartType[k] != 0 && bossPartAlive[k] && bossPartY[k] <= playerY && bossPartY[k] >= playerY - laserLength
                                                && Math.abs(bossPartX[k] - playerX) <= (bossPartWidth[k] >> 1) + 4) {
                                            bossPartHit[k] = true;
                                            if (laserLevel == 1) {
                                                bossPartHealth[k] -= 2;
                                            } else if (laserLevel == 2) {
                                                bossPartHealth[k] -= 3;
                                            } else if (laserLevel == 3) {
                                                bossPartHealth[k] -= 4;
                                            }
                                            if (bossPartHealth[k] <= 0) {
                                                bossPartAlive[k] = false;
                                                addScore(bossPartScore[k]);
                                            } else {
                                                // A surviving target stops the beam at this step. A
                                                // target that dies lets the beam grow on and hit the
                                                // next one in the same frame.
                                                blocked = 1;
                                            }
                                        }
                                    }
                                } else {
                                    for (int k = 0; k < 30; k++) {
                                        // Against enemies the beam has no 4 px margin, only half
                                        // the enemy's width. Boss parts get the extra 4 px.
                                        if (enemyType[k] != 0 && enemyAlive[k] && enemyY[k] <= playerY && enemyY[k] >= playerY - laserLength
                                                && Math.abs(enemyX[k] - playerX) <= enemyWidth[k] >> 1) {
                                            if (laserLevel == 1) {
                                                enemyHealth[k]--;
                                            } else if (laserLevel == 2) {
                                                enemyHealth[k] -= 2;
                                            } else if (laserLevel == 3) {
                                                enemyHealth[k] -= 3;
                                            }
                                            if (enemyHealth[k] <= 0) {
                                                enemyAlive[k] = false;
                                                addScore(enemyScore[k]);
                                            } else {
                                                blocked = 1;
                                            }
                                        }
                                    }
                                }
                                if (blocked != 0) {
                                    break;
                                }
                            }
                        }
                    }
                    // enemy bullet positions are kept in tenths of a pixel
                    for (int i = 0; i < 100; i++) {
                        if (bulletActive[i]) {
                            switch (bulletType[i]) {
                                case 0:
                                case 1:
                                case 2:
                                    // Types 0 to 2 fall under gravity: vertical velocity grows by
                                    // one tenth of a pixel every frame. A bullet fired straight up
                                    // at 40 tenths rises 4 px a frame and stops after 40 frames.
                                    // No other type is moved or freed by this loop, so those keep
                                    // their place until something else clears them.
                                    bulletX[i] += bulletVelX[i];
                                    bulletY[i] += bulletVelY[i];
                                    bulletVelY[i]++;
                                    // Freed 10 px outside the screen on any side, since -100
                                    // tenths is -10 px.
                                    if (bulletX[i] <= -100) {
                                        bulletActive[i] = false;
                                    }
                                    if (bulletX[i] >= (screenWidth + 10) * 10) {
                                        bulletActive[i] = false;
                                    }
                                    if (bulletY[i] <= -100) {
                                        bulletActive[i] = false;
                                    }
                                    if (bulletY[i] >= (screenHeight + 10) * 10) {
                                        bulletActive[i] = false;
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    // Boss phase. moveAllowed starts at 1 every frame, and attack windows that
                    // hold a part still set it to 0. Parts run in slot order, so a 0 set by the
                    // core also reaches every later part in the same frame, for those parts whose
                    // movement checks it.
                    if (stagePhase == 2) {
                        int moveAllowed = 1;
                        for (int part = 0; part < 5; part++) {
                            switch (bossPartType[part]) {
                                case 1:
                                    if (part == 0) {
                                        if (!bossPartAlive[part]) {
                                            coreDestroyed = true;
                                            // Set again on every explosion frame, so the player
                                            // stays untouchable for the whole explosion and for 10
                                            // frames after it.
                                            invincibleTimer = 10;
                                            bossPartExplosion[part]++;
                                            // A dead part keeps its slot for 20 frames of
                                            // explosion, until bossPartExplosion / 4 reaches 5.
                                            // Type 0 then drops it from every collision and update
                                            // loop.
                                            if (bossPartExplosion[part] / 4 >= 5) {
                                                bossPartType[part] = 0;
                                            }
                                            break;
                                        }
                                        bossPartTick[part]++;
                                        int[] types = {2, 2, 2, 2, 2, 2, 2, 2, 2};
                                        int[] ringTypes = {1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2};
                                        // Core, first loop: nine-bullet fans at 51, 54 and 57,
                                        // with a restart at 65. The second loop covers ticks 70 to
                                        // 240 and is entered at half health.
                                        if (bossPartTick[part] == 14) {
                                            for (int k = 0; k < 16; k++) {
                                                addEnemyBullet(ringTypes[k], bossPartX[part], bossPartY[part] + 20, SIN_TABLE[k * 2 + 16] * 4,
                                                        COS_TABLE[k * 2 + 16] * 4);
                                            }
                                        }
                                        if (bossPartTick[part] == 20) {
                                            for (int k = 0; k < 16; k++) {
                                                addEnemyBullet(ringTypes[k], bossPartX[part], bossPartY[part] + 20, SIN_TABLE[k * 2 + 16] * 4,
                                                        COS_TABLE[k * 2 + 16] * 4);
                                            }
                                        } else if (bossPartTick[part] < 30 || bossPartTick[part] >= 39) {
                                            if (bossPartTick[part] >= 50 && bossPartTick[part] < 60 && bossPartTick[part] % 3 == 0) {
                                                addEnemyBullet(2, bossPartX[part] - 4, bossPartY[part] + 17, 0, 30);
                                                addEnemyBullet(2, bossPartX[part] - 4, bossPartY[part] + 17, -15, 30);
                                                addEnemyBullet(2, bossPartX[part] - 4, bossPartY[part] + 17, 15, 30);
                                                addEnemyBullet(2, bossPartX[part] - 4, bossPartY[part] + 17, 0, 30);
                                                addEnemyBullet(2, bossPartX[part] - 4, bossPartY[part] + 17, -35, 45);
                                                addEnemyBullet(2, bossPartX[part] - 4, bossPartY[part] + 17, 35, 45);
                                                addEnemyBullet(2, bossPartX[part] - 4, bossPartY[part] + 17, 0, 45);
                                                addEnemyBullet(2, bossPartX[part] - 4, bossPartY[part] + 17, -50, 60);
                                                addEnemyBullet(2, bossPartX[part] - 4, bossPartY[part] + 17, 50, 60);
                                            } else if (bossPartTick[part] == 65) {
                                                bossPartTick[part] = 0;
                                            } else if (bossPartTick[part] >= 80 && bossPartTick[part] < 89 || bossPartTick[part] >= 100 && bossPartTick[part] < 109) {
                                                if (bossPartTick[part] % 2 == 0) {
                                                    addEnemyBullet(2, bossPartX[part] - 35, bossPartY[part] + 6 + 25, 0, 60);
                                                    addEnemyBullet(2, bossPartX[part] - 27, bossPartY[part] + 6 + 25, 0, 62);
                                                    addEnemyBullet(2, bossPartX[part] - 19, bossPartY[part] + 6 + 25, 0, 64);
                                                    addEnemyBullet(2, bossPartX[part] + 19, bossPartY[part] + 6 + 25, 0, 60);
                                                    addEnemyBullet(2, bossPartX[part] + 27, bossPartY[part] + 6 + 25, 0, 62);
                                                    addEnemyBullet(2, bossPartX[part] + 35, bossPartY[part] + 6 + 25, 0, 64);
                                                }
                                            } else if (bossPartTick[part] >= 120 && bossPartTick[part] < 160) {
                                                if (bossPartTick[part] >= 120 && bossPartTick[part] < 133) {
                                                    // nextInt() % 2 is -1, 0 or 1 and is 0 for even
                                                    // numbers, so each side fires on about half of these
                                                    // ticks.
                                                    if (random.nextInt() % 2 == 0) {
                                                        // Math.abs of a remainder by 16 gives 0 to 15. The
                                                        // index therefore runs 16 to 31, from straight up
                                                        // (16) through right (24) to just short of straight
                                                        // down.
                                                        int angle = Math.abs(random.nextInt() % 16) + 16;
                                                        addEnemyBullet(0, bossPartX[part] - 36, bossPartY[part] + 12, SIN_TABLE[angle] * 3, COS_TABLE[angle] * 3);
                                                        int angle2 = Math.abs(random.nextInt() % 16) + 16;
                                                        addEnemyBullet(0, bossPartX[part] - 32, bossPartY[part] + 6, SIN_TABLE[angle2] * 3, COS_TABLE[angle2] * 3);
                                                        int angle3 = Math.abs(random.nextInt() % 16) + 16;
                                                        addEnemyBullet(0, bossPartX[part] - 28, bossPartY[part] + 0, SIN_TABLE[angle3] * 3, COS_TABLE[angle3] * 3);
                                                    }
                                                    if (random.nextInt() % 2 == 0) {
                                                        int angle = Math.abs(random.nextInt() % 16) + 16;
                                                        addEnemyBullet(0, bossPartX[part] + 36, bossPartY[part] + 12, SIN_TABLE[angle] * 3, COS_TABLE[angle] * 3);
                                                        int angle2 = Math.abs(random.nextInt() % 16) + 16;
                                                        addEnemyBullet(0, bossPartX[part] + 32, bossPartY[part] + 6, SIN_TABLE[angle2] * 3, COS_TABLE[angle2] * 3);
                                                        int angle3 = Math.abs(random.nextInt() % 16) + 16;
                                                        addEnemyBullet(0, bossPartX[part] + 28, bossPartY[part] + 0, SIN_TABLE[angle3] * 3, COS_TABLE[angle3] * 3);
                                                    }
                                                } else if (bossPartTick[part] >= 150 && bossPartTick[part] < 165 && (bossPartTick[part] == 159 || bossPartTick[part] == 160)) {
                                                    for (int k = 0; k < 9; k++) {
                                                        addEnemyBullet(types[k], bossPartX[part] - 20, bossPartY[part], SIN_TABLE[k * 2 + 16] * 4,
                                                                COS_TABLE[k * 2 + 16] * 4);
                                                    }
                                                }
                                                if (bossPartTick[part] >= 175 && bossPartTick[part] < 190 || bossPartTick[part] < 200 || bossPartTick[part] < 215) {}
                                                // Two bullets aimed at the player, one from each
                                                // side of the core, at 120, 130, 140 and 150.
                                                if (bossPartTick[part] % 10 == 0) {
                                                    aimVector = aimAt(bossPartX[part] - 24 + 10, bossPartY[part] + 16 + 20, playerX, playerY, 4);
                                                    addEnemyBullet(2, bossPartX[part] - 24 + 10, bossPartY[part] + 16 + 20, aimVector[0], aimVector[1]);
                                                    aimVector = aimAt(bossPartX[part] + 24 - 10, bossPartY[part] + 16 + 20, playerX, playerY, 4);
                                                    addEnemyBullet(2, bossPartX[part] + 24 - 10, bossPartY[part] + 16 + 20, aimVector[0], aimVector[1]);
                                                }
                                                moveAllowed = 0;
                                            } else if (bossPartTick[part] == 240) {
                                                // The second loop restarts at 70, not 0. Only the
                                                // first loop checks for 65, so once the core is past
                                                // 70 it never returns to the first pattern.
                                                bossPartTick[part] = 70;
                                            }
                                        }
                                        // At half health or below, a core still in its first loop
                                        // (tick under 70) jumps to the second loop. With
                                        // bossMaxHealth 300, that happens at 150 health.
                                        if (bossPartTick[part] < 70 && bossPartHealth[0] <= bossMaxHealth / 2) {
                                            bossPartTick[part] = 70;
                                        }
                                        switch (bossPartMove[part]) {
                                            case 0:
                                                bossPartY[part] += 4;
                                                // Enters from above at 4 px a frame until its top
                                                // edge reaches y 0, then starts patrolling.
                                                if (bossPartY[part] >= bossPartHeight[part] / 2 + 0) {
                                                    bossPartMove[part] = 1;
                                                }
                                                // Every branch of this switch continues the part
                                                // loop, and that is what keeps the core out of the
                                                // escort code below. A break here would drop part 0
                                                // into that code, and escortDelay would then also
                                                // count up for the core.
                                                continue;
                                            case 1:
                                                // Patrol pauses on frames where an attack cleared
                                                // moveAllowed. The core turns when its edge touches
                                                // the side of the screen.
                                                if (moveAllowed == 0) {
                                                    continue;
                                                }
                                                bossPartX[part] -= 2;
                                                if (bossPartX[part] <= bossPartWidth[part] / 2) {
                                                    bossPartMove[part] = 2;
                                                }
                                                continue;
                                            case 2:
                                                if (moveAllowed == 0) {
                                                    continue;
                                                }
                                                bossPartX[part] += 2;
                                                if (bossPartX[part] >= screenWidth - bossPartWidth[part] / 2) {
                                                    bossPartMove[part] = 1;
                                                }
                                                continue;
                                            default:
                                                continue;
                                        }
                                    }
                                    // Runs for each non-core part of this boss type, once per
                                    // frame, after the core has died. Escort part 1 wakes only
                                    // after eight such counts. When part 1 is the only other part
                                    // of this type, that is eight frames after the core's death.
                                    if (coreDestroyed) {
                                        escortDelay++;
                                    }
                                    // Until the core dies, the escort neither ticks nor moves. It
                                    // can still be shot and can still kill the player on contact,
                                    // because those checks look only at bossPartAlive and the
                                    // type. The escort's own finished explosion is what sets
                                    // stageCleared.
                                    if (part == 1 && coreDestroyed && escortDelay > 7) {
                                        if (!bossPartAlive[part]) {
                                            invincibleTimer = 10;
                                            bossPartExplosion[part]++;
                                            if (bossPartExplosion[part] / 4 >= 5) {
                                                bossPartType[part] = 0;
                                                stageCleared = true;
                                            }
                                            break;
                                        }
                                        bossPartTick[part]++;
                                        int[] types = {2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2};
                                        int[] ringTypes = {1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2};
                                        // Below tick 100, the escort sprays on even ticks from a
                                        // random point within 8 px of its centre. Tick 200
                                        // restarts it at 0.
                                        if (bossPartTick[part] < 100) {
                                            int angle = Math.abs(random.nextInt() % 16) + 16;
                                            // Offset from -8 to 8 px, because Math.abs of a
                                            // remainder by 17 is 0 to 16.
                                            int offset = Math.abs(random.nextInt() % 17) - 8;
                                            if (bossPartTick[part] % 2 == 0) {
                                                addEnemyBullet(2, offset + bossPartX[part], bossPartY[part] - 10, SIN_TABLE[angle] * 2, COS_TABLE[angle] * 6);
                                            }
                                            int angle2 = Math.abs(random.nextInt() % 16) + 16;
                                            int offset2 = Math.abs(random.nextInt() % 17) - 8;
                                            if (bossPartTick[part] % 2 == 0) {
                                                addEnemyBullet(2, offset2 + bossPartX[part], bossPartY[part] - 10, SIN_TABLE[angle2] * 2, COS_TABLE[angle2] * 6);
                                            }
                                            moveAllowed = 0;
                                        } else if (bossPartTick[part] == 113) {
                                            for (int k = 0; k < 16; k++) {
                                                addEnemyBullet(ringTypes[k], bossPartX[part], bossPartY[part] + 20, SIN_TABLE[k * 2 + 16] * 4,
                                                        COS_TABLE[k * 2 + 16] * 4);
                                            }
                                        } else if (bossPartTick[part] == 116) {
                                            for (int k = 0; k < 16; k++) {
                                                addEnemyBullet(ringTypes[k], bossPartX[part], bossPartY[part] + 20, SIN_TABLE[k * 2 + 16] * 4,
                                                        COS_TABLE[k * 2 + 16] * 4);
                                            }
                                        } else if (bossPartTick[part] == 119) {
                                            for (int k = 0; k < 16; k++) {
                                                addEnemyBullet(ringTypes[k], bossPartX[part], bossPartY[part] + 20, SIN_TABLE[k * 2 + 16] * 4,
                                                        COS_TABLE[k * 2 + 16] * 4);
                                            }
                                        } else if (bossPartTick[part] == 140) {
                                            for (int k = 0; k < 16; k++) {
                                                addEnemyBullet(types[k], bossPartX[part], bossPartY[part] + 20, SIN_TABLE[k * 2 + 16] * 6,
                                                        COS_TABLE[k * 2 + 16] * 6);
                                            }
                                        } else if (bossPartTick[part] == 143) {
                                            for (int k = 0; k < 16; k++) {
                                                addEnemyBullet(types[k], bossPartX[part], bossPartY[part] + 20, SIN_TABLE[k * 2 + 16] * 6,
                                                        COS_TABLE[k * 2 + 16] * 6);
                                            }
                                        } else if (bossPartTick[part] == 146) {
                                            for (int k = 0; k < 16; k++) {
                                                addEnemyBullet(types[k], bossPartX[part], bossPartY[part] + 20, SIN_TABLE[k * 2 + 16] * 6,
                                                        COS_TABLE[k * 2 + 16] * 6);
                                            }
                                        } else if (bossPartTick[part] == 149) {
                                            for (int k = 0; k < 16; k++) {
                                                addEnemyBullet(types[k], bossPartX[part], bossPartY[part] + 20, SIN_TABLE[k * 2 + 16] * 6,
                                                        COS_TABLE[k * 2 + 16] * 6);
                                            }
                                        } else if (bossPartTick[part] == 200) {
                                            bossPartTick[part] = 0;
                                        }
                                        // The escort patrols with a quarter-width margin, so up to
                                        // a quarter of it crosses the screen edge. A 64-wide
                                        // escort turns at x 16 and at screenWidth - 16. Its
                                        // movement does not look at moveAllowed.
                                        switch (bossPartMove[part]) {
                                            case 0:
                                                // The escort's entrance moves 1 px a frame.
                                                bossPartY[part]++;
                                                if (bossPartY[part] >= bossPartHeight[part] / 2 + 0) {
                                                    bossPartMove[part] = 1;
                                                }
                                                break;
                                            case 1:
                                                bossPartX[part] -= 2;
                                                if (bossPartX[part] <= bossPartWidth[part] / 4) {
                                                    bossPartMove[part] = 2;
                                                }
                                                break;
                                            case 2:
                                                bossPartX[part] += 2;
                                                if (bossPartX[part] >= screenWidth - bossPartWidth[part] / 4) {
                                                    bossPartMove[part] = 1;
                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                    break;
                                case 2:
                                    if (part == 0) {
                                        if (!bossPartAlive[part]) {
                                            coreDestroyed = true;
                                            invincibleTimer = 10;
                                            bossPartExplosion[part]++;
                                            if (bossPartExplosion[part] / 4 >= 5) {
                                                bossPartType[part] = 0;
                                            }
                                            break;
                                        }
                                        bossPartTick[part]++;
                                        int[] types = {2, 2, 2, 2, 2, 2, 2, 2, 2};
                                        if (bossPartTick[part] == 14) {}
                                        // Ticks 30 and 35 each fire two seven-bullet fans, one
                                        // from 24 px left of the core and one from 24 px right.
                                        if (bossPartTick[part] != 20) {
                                            if (bossPartTick[part] == 30) {
                                                addEnemyBullet(1, bossPartX[part] - 24, bossPartY[part] - 8, -36, 48);
                                                addEnemyBullet(1, bossPartX[part] - 24, bossPartY[part] - 8, -18, 54);
                                                addEnemyBullet(1, bossPartX[part] - 24, bossPartY[part] - 8, 0, 60);
                                                addEnemyBullet(1, bossPartX[part] - 24, bossPartY[part] - 8, 18, 54);
                                                addEnemyBullet(1, bossPartX[part] - 24, bossPartY[part] - 8, 36, 48);
                                                addEnemyBullet(1, bossPartX[part] - 24, bossPartY[part] - 8, -42, 42);
                                                addEnemyBullet(1, bossPartX[part] - 24, bossPartY[part] - 8, 42, 42);
                                                addEnemyBullet(1, bossPartX[part] + 24, bossPartY[part] - 8, -36, 48);
                                                addEnemyBullet(1, bossPartX[part] + 24, bossPartY[part] - 8, -18, 54);
                                                addEnemyBullet(1, bossPartX[part] + 24, bossPartY[part] - 8, 0, 60);
                                                addEnemyBullet(1, bossPartX[part] + 24, bossPartY[part] - 8, 18, 54);
                                                addEnemyBullet(1, bossPartX[part] + 24, bossPartY[part] - 8, 36, 48);
                                                addEnemyBullet(1, bossPartX[part] + 24, bossPartY[part] - 8, -42, 42);
                                                addEnemyBullet(1, bossPartX[part] + 24, bossPartY[part] - 8, 42, 42);
                                            } else if (bossPartTick[part] == 35) {
                                                addEnemyBullet(1, bossPartX[part] - 24, bossPartY[part] - 8, -36, 48);
                                                addEnemyBullet(1, bossPartX[part] - 24, bossPartY[part] - 8, -18, 54);
                                                addEnemyBullet(1, bossPartX[part] - 24, bossPartY[part] - 8, 0, 60);
                                                addEnemyBullet(1, bossPartX[part] - 24, bossPartY[part] - 8, 18, 54);
                                                addEnemyBullet(1, bossPartX[part] - 24, bossPartY[part] - 8, 36, 48);
                                                addEnemyBullet(1, bossPartX[part] - 24, bossPartY[part] - 8, -42, 42);
                                                addEnemyBullet(1, bossPartX[part] - 24, bossPartY[part] - 8, 42, 42);
                                                addEnemyBullet(1, bossPartX[part] + 24, bossPartY[part] - 8, -36, 48);
                                                addEnemyBullet(1, bossPartX[part] + 24, bossPartY[part] - 8, -18, 54);
                                                addEnemyBullet(1, bossPartX[part] + 24, bossPartY[part] - 8, 0, 60);
                                                addEnemyBullet(1, bossPartX[part] + 24, bossPartY[part] - 8, 18, 54);
                                                addEnemyBullet(1, bossPartX[part] + 24, bossPartY[part] - 8, 36, 48);
                                                addEnemyBullet(1, bossPartX[part] + 24, bossPartY[part] - 8, -42, 42);
                                                addEnemyBullet(1, bossPartX[part] + 24, bossPartY[part] - 8, 42, 42);
                                            } else if (bossPartTick[part] < 39 || bossPartTick[part] >= 49) {
                                                // Ticks 51, 54 and 57 fire five random bullets. The
                                                // last two draw from indices 24 to 31 and 16 to 23.
                                                if (bossPartTick[part] >= 50 && bossPartTick[part] < 60 && bossPartTick[part] % 3 == 0) {
                                                    int angle = Math.abs(random.nextInt() % 16) + 16;
                                                    addEnemyBullet(2, bossPartX[part], bossPartY[part] + 10, SIN_TABLE[angle] * 4, COS_TABLE[angle] * 4);
                                                    int angle2 = Math.abs(random.nextInt() % 16) + 16;
                                                    addEnemyBullet(2, bossPartX[part], bossPartY[part] + 10, SIN_TABLE[angle2] * 4, COS_TABLE[angle2] * 4);
                                                    int angle3 = Math.abs(random.nextInt() % 16) + 16;
                                                    addEnemyBullet(2, bossPartX[part], bossPartY[part] + 10, SIN_TABLE[angle3] * 4, COS_TABLE[angle3] * 4);
                                                    int angle4 = Math.abs(random.nextInt() % 8) + 24;
                                                    addEnemyBullet(2, bossPartX[part], bossPartY[part] + 10, SIN_TABLE[angle4] * 4, COS_TABLE[angle4] * 4);
                                                    int angle5 = Math.abs(random.nextInt() % 8) + 16;
                                                    addEnemyBullet(2, bossPartX[part], bossPartY[part] + 10, SIN_TABLE[angle5] * 4, COS_TABLE[angle5] * 4);
                                                } else if (bossPartTick[part] == 65) {
                                                    bossPartTick[part] = 0;
                                                } else if (bossPartTick[part] >= 80 && bossPartTick[part] < 89 || bossPartTick[part] >= 100 && bossPartTick[part] < 109) {
                                                    if (bossPartTick[part] % 2 == 0) {}
                                                } else if (bossPartTick[part] >= 120 && bossPartTick[part] < 230) {
                                                    if (bossPartTick[part] < 120 || bossPartTick[part] >= 133) {
                                                        if (bossPartTick[part] >= 150 && bossPartTick[part] < 170) {
                                                            if (bossPartTick[part] >= 150 && bossPartTick[part] < 156) {
                                                                aimVector = aimAt(bossPartX[part], bossPartY[part], playerX, playerY, 4);
                                                                // Adding 20 and 40 tenths to the aim vector bends
                                                                // these shots right of and below the player.
                                                                addEnemyBullet(0, bossPartX[part], bossPartY[part], aimVector[0] + 20, aimVector[1] + 40);
                                                                aimVector = aimAt(bossPartX[part], bossPartY[part], playerX, playerY, 4);
                                                                addEnemyBullet(0, bossPartX[part], bossPartY[part], aimVector[0] + 20, aimVector[1] + 40);
                                                            }
                                                            if (bossPartTick[part] >= 165 && bossPartTick[part] < 170) {
                                                                aimVector = aimAt(bossPartX[part], bossPartY[part], playerX, playerY, 4);
                                                                addEnemyBullet(0, bossPartX[part] + 10, bossPartY[part], aimVector[0], aimVector[1] + 40);
                                                                aimVector = aimAt(bossPartX[part], bossPartY[part], playerX, playerY, 4);
                                                                addEnemyBullet(0, bossPartX[part] + 10, bossPartY[part], aimVector[0], aimVector[1] + 40);
                                                            }
                                                        } else if (bossPartTick[part] >= 175 && bossPartTick[part] < 180) {
                                                            aimVector = aimAt(bossPartX[part], bossPartY[part], playerX, playerY, 4);
                                                            addEnemyBullet(0, bossPartX[part], bossPartY[part], aimVector[0], aimVector[1] + 40);
                                                            aimVector = aimAt(bossPartX[part], bossPartY[part], playerX, playerY, 4);
                                                            addEnemyBullet(0, bossPartX[part], bossPartY[part], aimVector[0], aimVector[1] + 40);
                                                        } else if (bossPartTick[part] >= 180 && bossPartTick[part] < 185) {
                                                            aimVector = aimAt(bossPartX[part], bossPartY[part], playerX, playerY, 4);
                                                            addEnemyBullet(0, bossPartX[part], bossPartY[part], aimVector[0], aimVector[1] + 40);
                                                            aimVector = aimAt(bossPartX[part], bossPartY[part], playerX, playerY, 4);
                                                            addEnemyBullet(0, bossPartX[part], bossPartY[part], aimVector[0], aimVector[1] + 40);
                                                        } else if (bossPartTick[part] >= 200 && bossPartTick[part] < 215) {}
                                                    }
                                                    if (bossPartTick[part] % 10 == 0) {
                                                        for (int k = 0; k < 9; k++) {
                                                            addEnemyBullet(types[k], bossPartX[part] - 20, bossPartY[part], SIN_TABLE[k * 2 + 16] * 4,
                                                                    COS_TABLE[k * 2 + 16] * 4);
                                                        }
                                                    }
                                                    moveAllowed = 0;
                                                } else if (bossPartTick[part] == 240) {
                                                    bossPartTick[part] = 70;
                                                }
                                            }
                                        }
                                        if (bossPartTick[part] < 70 && bossPartHealth[0] <= bossMaxHealth / 2) {
                                            bossPartTick[part] = 70;
                                        }
                                        switch (bossPartMove[part]) {
                                            case 0:
                                                bossPartY[part] += 4;
                                                // This core stops 40 px lower than the others, with
                                                // its centre at half its height plus 40.
                                                if (bossPartY[part] >= bossPartHeight[part] / 2 + 40) {
                                                    bossPartMove[part] = 1;
                                                }
                                                continue;
                                            case 1:
                                                if (moveAllowed == 0) {
                                                    continue;
                                                }
                                                bossPartX[part] -= 2;
                                                if (bossPartX[part] <= bossPartWidth[part] / 2) {
                                                    bossPartMove[part] = 2;
                                                }
                                                continue;
                                            case 2:
                                                if (moveAllowed == 0) {
                                                    continue;
                                                }
                                                bossPartX[part] += 2;
                                                if (bossPartX[part] >= screenWidth - bossPartWidth[part] / 2) {
                                                    bossPartMove[part] = 1;
                                                }
                                                continue;
                                            default:
                                                continue;
                                        }
                                    }
                                    if (coreDestroyed) {
                                        escortDelay++;
                                    }
                                    if (part == 1 && coreDestroyed && escortDelay > 7) {
                                        if (!bossPartAlive[part]) {
                                            invincibleTimer = 10;
                                            bossPartExplosion[part]++;
                                            if (bossPartExplosion[part] / 4 >= 5) {
                                                bossPartType[part] = 0;
                                                stageCleared = true;
                                            }
                                            break;
                                        }
                                        bossPartTick[part]++;
                                        // Below tick 100, a 14-bullet double fan every seventh
                                        // tick. The two outer bullets of each fan start 8 px above
                                        // centre instead of 28 px below.
                                        if (bossPartTick[part] < 100) {
                                            if (bossPartTick[part] % 7 == 0) {
                                                addEnemyBullet(0, bossPartX[part] - 14, bossPartY[part] + 28, -36, 48);
                                                addEnemyBullet(0, bossPartX[part] - 14, bossPartY[part] + 28, -18, 54);
                                                addEnemyBullet(0, bossPartX[part] - 14, bossPartY[part] + 28, 0, 60);
                                                addEnemyBullet(0, bossPartX[part] - 14, bossPartY[part] + 28, 18, 54);
                                                addEnemyBullet(0, bossPartX[part] - 14, bossPartY[part] + 28, 36, 48);
                                                addEnemyBullet(0, bossPartX[part] - 14, bossPartY[part] - 8, -42, 42);
                                                addEnemyBullet(0, bossPartX[part] - 14, bossPartY[part] - 8, 42, 42);
                                                addEnemyBullet(0, bossPartX[part] + 14, bossPartY[part] + 28, -36, 48);
                                                addEnemyBullet(0, bossPartX[part] + 14, bossPartY[part] + 28, -18, 54);
                                                addEnemyBullet(0, bossPartX[part] + 14, bossPartY[part] + 28, 0, 60);
                                                addEnemyBullet(0, bossPartX[part] + 14, bossPartY[part] + 28, 18, 54);
                                                addEnemyBullet(0, bossPartX[part] + 14, bossPartY[part] + 28, 36, 48);
                                                addEnemyBullet(0, bossPartX[part] + 14, bossPartY[part] - 8, -42, 42);
                                                addEnemyBullet(0, bossPartX[part] + 14, bossPartY[part] - 8, 42, 42);
                                            }
                                        } else if (bossPartTick[part] >= 123 && bossPartTick[part] < 132) {
                                            for (int k = 1; k <= 2; k++) {
                                                // step = tick - 123 picks index 16 + 2 * step, from
                                                // 16 at tick 123 to 32 at tick 131.
                                                int step = bossPartTick[part] - 123;
                                                int[] types = {2, 2, 2, 2, 2, 2, 2, 2, 2};
                                                addEnemyBullet(types[step], bossPartX[part], bossPartY[part], -SIN_TABLE[step * 2 + 16] * 4, COS_TABLE[step * 2 + 16] * 4);
                                                addEnemyBullet(types[step], bossPartX[part], bossPartY[part], -SIN_TABLE[step * 2 + 16] * 4, COS_TABLE[step * 2 + 16] * 4);
                                                addEnemyBullet(types[step], bossPartX[part], bossPartY[part], SIN_TABLE[step * 2 + 16] * 4 + 14,
                                                        COS_TABLE[step * 2 + 16] * 4 + 10);
                                                addEnemyBullet(types[step], bossPartX[part], bossPartY[part], -SIN_TABLE[step * 2 + 16] * 4 + 14,
                                                        COS_TABLE[step * 2 + 16] * 4 + 10);
                                            }
                                        } else if (bossPartTick[part] != 116 && bossPartTick[part] != 119 && bossPartTick[part] != 140 && bossPartTick[part] != 143
                                                && bossPartTick[part] != 146 && bossPartTick[part] != 149 && bossPartTick[part] == 200) {
                                            bossPartTick[part] = 0;
                                        }
                                        switch (bossPartMove[part]) {
                                            case 0:
                                                bossPartY[part]++;
                                                if (bossPartY[part] >= bossPartHeight[part] / 2 + 0) {
                                                    bossPartMove[part] = 1;
                                                }
                                                break;
                                            case 1:
                                                bossPartX[part] -= 2;
                                                if (bossPartX[part] <= bossPartWidth[part] / 4) {
                                                    bossPartMove[part] = 2;
                                                }
                                                break;
                                            case 2:
                                                bossPartX[part] += 2;
                                                if (bossPartX[part] >= screenWidth - bossPartWidth[part] / 4) {
                                                    bossPartMove[part] = 1;
                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                    break;
                                case 3:
                                    if (part == 0) {
                                        if (!bossPartAlive[part]) {
                                            coreDestroyed = true;
                                            invincibleTimer = 10;
                                            bossPartExplosion[part]++;
                                            if (bossPartExplosion[part] / 4 >= 5) {
                                                bossPartType[part] = 0;
                                            }
                                            break;
                                        }
                                        bossPartTick[part]++;
                                        int[] types = {2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2};
                                        int[] ringTypes = {1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
                                        if (bossPartTick[part] == 14) {
                                            for (int k = 0; k < 16; k++) {
                                                addEnemyBullet(ringTypes[k], bossPartX[part], bossPartY[part] + 20, SIN_TABLE[k * 2 + 16] * 4,
                                                        COS_TABLE[k * 2 + 16] * 4);
                                            }
                                        }
                                        if (bossPartTick[part] == 24) {
                                            for (int k = 0; k < 16; k++) {
                                                addEnemyBullet(types[k], bossPartX[part], bossPartY[part] + 20, SIN_TABLE[k * 2 + 16] * 4,
                                                        COS_TABLE[k * 2 + 16] * 4);
                                            }
                                        }
                                        if (bossPartTick[part] == 34) {
                                            for (int k = 0; k < 16; k++) {
                                                addEnemyBullet(ringTypes[k], bossPartX[part], bossPartY[part] + 20, SIN_TABLE[k * 2 + 16] * 4,
                                                        COS_TABLE[k * 2 + 16] * 4);
                                            }
                                        }
                                        if (bossPartTick[part] == 44) {
                                            for (int k = 0; k < 16; k++) {
                                                addEnemyBullet(types[k], bossPartX[part], bossPartY[part] + 20, SIN_TABLE[k * 2 + 16] * 4,
                                                        COS_TABLE[k * 2 + 16] * 4);
                                            }
                                        } else if (bossPartTick[part] == 64) {
                                            bossPartTick[part] = 0;
                                        } else if (bossPartTick[part] >= 120 && bossPartTick[part] < 230) {
                                            if (bossPartTick[part] >= 120 && bossPartTick[part] < 131) {
                                                addEnemyBullet(2, bossPartX[part], bossPartY[part], 0, 120);
                                            } else if (bossPartTick[part] >= 150 && bossPartTick[part] < 170) {
                                                // Index 16 to 34 here; the repeated table entries
                                                // past 31 cover it. The offset runs from -8 to 10
                                                // px.
                                                int angle = Math.abs(random.nextInt() % 19) + 16;
                                                int offset = Math.abs(random.nextInt() % 19) - 8;
                                                addEnemyBullet(1, bossPartX[part] + offset, bossPartY[part], SIN_TABLE[angle] * 3, COS_TABLE[angle] * 8);
                                                int angle2 = Math.abs(random.nextInt() % 19) + 16;
                                                int offset2 = Math.abs(random.nextInt() % 19) - 8;
                                                addEnemyBullet(1, bossPartX[part] + offset2, bossPartY[part], SIN_TABLE[angle2] * 3, COS_TABLE[angle2] * 8);
                                            } else if (bossPartTick[part] >= 175 && bossPartTick[part] < 180) {
                                                aimVector = aimAt(bossPartX[part], bossPartY[part], playerX, playerY, 4);
                                                addEnemyBullet(0, bossPartX[part], bossPartY[part], aimVector[0], aimVector[1] + 40);
                                                aimVector = aimAt(bossPartX[part], bossPartY[part], playerX, playerY, 4);
                                                addEnemyBullet(0, bossPartX[part], bossPartY[part], aimVector[0], aimVector[1] + 40);
                                            } else if (bossPartTick[part] >= 180 && bossPartTick[part] < 185) {
                                                aimVector = aimAt(bossPartX[part], bossPartY[part], playerX, playerY, 4);
                                                addEnemyBullet(0, bossPartX[part], bossPartY[part], aimVector[0], aimVector[1] + 40);
                                                aimVector = aimAt(bossPartX[part], bossPartY[part], playerX, playerY, 4);
                                                addEnemyBullet(0, bossPartX[part], bossPartY[part], aimVector[0], aimVector[1] + 40);
                                            } else if (bossPartTick[part] >= 200 && bossPartTick[part] < 215) {}
                                            // Ticks 139, 159, 179, 199 and 219 add one bullet with
                                            // no speed, which then only falls. They also add a
                                            // ring of 32: 16 directions, each fired as type 0 and
                                            // as type 1.
                                            if (bossPartTick[part] % 20 == 19) {
                                                addEnemyBullet(2, bossPartX[part], bossPartY[part], 0, 0);
                                                for (int k = 0; k < 32; k += 2) {
                                                    addEnemyBullet(0, bossPartX[part], bossPartY[part], SIN_TABLE[k] * 4, COS_TABLE[k] * 4);
                                                    addEnemyBullet(1, bossPartX[part], bossPartY[part], SIN_TABLE[k] * 4, COS_TABLE[k] * 4);
                                                }
                                            }
                                            moveAllowed = 0;
                                        } else if (bossPartTick[part] == 240) {
                                            bossPartTick[part] = 70;
                                        }
                                        if (bossPartTick[part] < 70 && bossPartHealth[0] <= bossMaxHealth / 2) {
                                            bossPartTick[part] = 70;
                                        }
                                        switch (bossPartMove[part]) {
                                            case 0:
                                                bossPartY[part] += 4;
                                                // bossMoving is only set in this method, on every
                                                // frame this core moves.
                                                bossMoving = true;
                                                if (bossPartY[part] >= bossPartHeight[part] / 2 + 0) {
                                                    bossPartMove[part] = 1;
                                                }
                                                continue;
                                            case 1:
                                                if (moveAllowed == 0) {
                                                    continue;
                                                }
                                                bossPartX[part] -= 2;
                                                bossMoving = true;
                                                if (bossPartX[part] <= bossPartWidth[part] / 2) {
                                                    bossPartMove[part] = 2;
                                                }
                                                continue;
                                            case 2:
                                                if (moveAllowed == 0) {
                                                    continue;
                                                }
                                                bossPartX[part] += 2;
                                                bossMoving = true;
                                                if (bossPartX[part] >= screenWidth - bossPartWidth[part] / 2) {
                                                    bossPartMove[part] = 1;
                                                }
                                                continue;
                                            default:
                                                continue;
                                        }
                                    }
                                    if (coreDestroyed) {
                                        escortDelay++;
                                    }
                                    if (part == 1 && coreDestroyed && escortDelay > 7) {
                                        if (!bossPartAlive[part]) {
                                            invincibleTimer = 10;
                                            bossPartExplosion[part]++;
                                            if (bossPartExplosion[part] / 4 >= 5) {
                                                bossPartType[part] = 0;
                                                stageCleared = true;
                                            }
                                            break;
                                        }
                                        bossPartTick[part]++;
                                        int[] types = {1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2};
                                        // Below tick 110: a left fan every seventh tick and a
                                        // right fan every ninth, so both fire together at 63.
                                        if (bossPartTick[part] < 110) {
                                            if (bossPartTick[part] % 7 == 0) {
                                                addEnemyBullet(2, bossPartX[part] - 14, bossPartY[part] + 28, -36, 48);
                                                addEnemyBullet(2, bossPartX[part] - 14, bossPartY[part] + 28, -18, 54);
                                                addEnemyBullet(2, bossPartX[part] - 14, bossPartY[part] + 28, 0, 60);
                                                addEnemyBullet(2, bossPartX[part] - 14, bossPartY[part] + 28, 18, 54);
                                                addEnemyBullet(2, bossPartX[part] - 14, bossPartY[part] + 28, 36, 48);
                                                addEnemyBullet(2, bossPartX[part] - 14, bossPartY[part] - 8, -42, 42);
                                                addEnemyBullet(2, bossPartX[part] - 14, bossPartY[part] - 8, 42, 42);
                                            }
                                            if (bossPartTick[part] % 9 == 0) {
                                                addEnemyBullet(0, bossPartX[part] + 14, bossPartY[part] + 28, -36, 48);
                                                addEnemyBullet(0, bossPartX[part] + 14, bossPartY[part] + 28, -18, 54);
                                                addEnemyBullet(0, bossPartX[part] + 14, bossPartY[part] + 28, 0, 60);
                                                addEnemyBullet(0, bossPartX[part] + 14, bossPartY[part] + 28, 18, 54);
                                                addEnemyBullet(0, bossPartX[part] + 14, bossPartY[part] + 28, 36, 48);
                                                addEnemyBullet(0, bossPartX[part] + 14, bossPartY[part] - 8, -42, 42);
                                                addEnemyBullet(0, bossPartX[part] + 14, bossPartY[part] - 8, 42, 42);
                                            }
                                        } else if (bossPartTick[part] == 123) {
                                            addEnemyBullet(2, bossPartX[part], bossPartY[part], SIN_TABLE[16] * 6, COS_TABLE[16] * 6);
                                        } else if (bossPartTick[part] == 125) {
                                            addEnemyBullet(2, bossPartX[part], bossPartY[part], -SIN_TABLE[16] * 6, COS_TABLE[16] * 6);
                                        } else if (bossPartTick[part] == 125) {
                                            addEnemyBullet(2, bossPartX[part], bossPartY[part], SIN_TABLE[16] * 6, -COS_TABLE[16] * 6);
                                        } else if (bossPartTick[part] == 127) {
                                            addEnemyBullet(2, bossPartX[part], bossPartY[part], -SIN_TABLE[16] * 6, -COS_TABLE[16] * 6);
                                        } else if (bossPartTick[part] == 129) {
                                            addEnemyBullet(2, bossPartX[part], bossPartY[part], SIN_TABLE[16] * 6, COS_TABLE[16] * 6);
                                        } else if (bossPartTick[part] == 131) {
                                            addEnemyBullet(2, bossPartX[part], bossPartY[part], -SIN_TABLE[16] * 6, COS_TABLE[16] * 6);
                                        }
                                        // Since SIN_TABLE[16] and COS_TABLE[24] are 0, these six
                                        // bullets go two up, two down, one right and one left.
                                        if (bossPartTick[part] == 133) {
                                            for (int k = 0; k < 1; k++) {
                                                addEnemyBullet(2, bossPartX[part], bossPartY[part], SIN_TABLE[16] * 6, COS_TABLE[16] * 6);
                                                addEnemyBullet(2, bossPartX[part], bossPartY[part], -SIN_TABLE[16] * 6, COS_TABLE[16] * 6);
                                                addEnemyBullet(2, bossPartX[part], bossPartY[part], SIN_TABLE[16] * 6, -COS_TABLE[16] * 6);
                                                addEnemyBullet(2, bossPartX[part], bossPartY[part], -SIN_TABLE[16] * 6, -COS_TABLE[16] * 6);
                                                addEnemyBullet(2, bossPartX[part], bossPartY[part], SIN_TABLE[24] * 6, COS_TABLE[24] * 6);
                                                addEnemyBullet(2, bossPartX[part], bossPartY[part], -SIN_TABLE[24] * 6, COS_TABLE[24] * 6);
                                            }
                                            for (int k = 0; k < 16; k++) {
                                                addEnemyBullet(types[k], bossPartX[part], bossPartY[part] + 20, SIN_TABLE[k * 2 + 16] * 4,
                                                        COS_TABLE[k * 2 + 16] * 4);
                                            }
                                        } else if (bossPartTick[part] == 140) {
                                            for (int k = 0; k < 16; k++) {
                                                addEnemyBullet(types[k], bossPartX[part], bossPartY[part] + 20, SIN_TABLE[k * 2 + 16] * 6,
                                                        COS_TABLE[k * 2 + 16] * 6);
                                            }
                                        } else if (bossPartTick[part] == 143) {
                                            for (int k = 0; k < 16; k++) {
                                                addEnemyBullet(types[k], bossPartX[part], bossPartY[part] + 20, SIN_TABLE[k * 2 + 16] * 6,
                                                        COS_TABLE[k * 2 + 16] * 6);
                                            }
                                        } else if (bossPartTick[part] == 146) {
                                            for (int k = 0; k < 16; k++) {
                                                addEnemyBullet(types[k], bossPartX[part], bossPartY[part] + 20, SIN_TABLE[k * 2 + 16] * 6,
                                                        COS_TABLE[k * 2 + 16] * 6);
                                            }
                                        } else if (bossPartTick[part] == 149) {
                                            for (int k = 0; k < 16; k++) {
                                                addEnemyBullet(types[k], bossPartX[part], bossPartY[part] + 20, SIN_TABLE[k * 2 + 16] * 6,
                                                        COS_TABLE[k * 2 + 16] * 6);
                                            }
                                        } else if (bossPartTick[part] == 175) {
                                            // This escort restarts at 175.
                                            bossPartTick[part] = 0;
                                        }
                                        switch (bossPartMove[part]) {
                                            case 0:
                                                bossPartY[part]++;
                                                if (bossPartY[part] >= bossPartHeight[part] / 2 + 0) {
                                                    bossPartMove[part] = 1;
                                                }
                                                break;
                                            case 1:
                                                bossPartX[part] -= 2;
                                                if (bossPartX[part] <= bossPartWidth[part] / 4) {
                                                    bossPartMove[part] = 2;
                                                }
                                                break;
                                            case 2:
                                                bossPartX[part] += 2;
                                                if (bossPartX[part] >= screenWidth - bossPartWidth[part] / 4) {
                                                    bossPartMove[part] = 1;
                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                    break;
                                case 4:
                                    if (part == 0) {
                                        if (!bossPartAlive[part]) {
                                            invincibleTimer = 10;
                                            coreDestroyed = true;
                                            bossPartExplosion[part]++;
                                            // The core is removed only while deathTimer is 0. A
                                            // player death in progress keeps it in its explosion
                                            // until the respawn or game over.
                                            if (bossPartExplosion[part] / 4 >= 5 && deathTimer <= 0) {
                                                bossPartType[part] = 0;
                                            }
                                            break;
                                        }
                                        int[] types = {2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2};
                                        int[] ringTypes = {1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
                                        int[] mixedTypes = {1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2};
                                        // The tick counts only after the entrance (move state 0)
                                        // is over, so the core's schedule never starts while it is
                                        // still sliding in from above.
                                        if (bossPartMove[part] >= 1) {
                                            bossPartTick[part]++;
                                        }
                                        // coreAttacking is true during firing windows and false in
                                        // the gaps between them.
                                        if (bossPartTick[part] < 20) {
                                            coreAttacking = false;
                                        }
                                        if (bossPartTick[part] == 20) {
                                            coreAttacking = true;
                                            for (int k = 0; k < 20; k++) {
                                                addEnemyBullet(types[k], bossPartX[part], bossPartY[part] + 20, SIN_TABLE[k * 2 + 16] * 6,
                                                        COS_TABLE[k * 2 + 16] * 6);
                                            }
                                        } else if (bossPartTick[part] == 24) {
                                            coreAttacking = true;
                                            for (int k = 0; k < 20; k++) {
                                                addEnemyBullet(ringTypes[k], bossPartX[part], bossPartY[part] + 20, SIN_TABLE[k * 2 + 16] * 6,
                                                        COS_TABLE[k * 2 + 16] * 6);
                                            }
                                        } else if (bossPartTick[part] == 28) {
                                            coreAttacking = true;
                                            for (int k = 0; k < 20; k++) {
                                                addEnemyBullet(mixedTypes[k], bossPartX[part], bossPartY[part] + 20, SIN_TABLE[k * 2 + 16] * 6,
                                                        COS_TABLE[k * 2 + 16] * 6);
                                            }
                                        } else if (bossPartTick[part] > 28 && bossPartTick[part] < 50) {
                                            coreAttacking = false;
                                        } else if (bossPartTick[part] >= 50 && bossPartTick[part] < 70) {
                                            coreAttacking = true;
                                            if (bossPartTick[part] % 2 == 0) {
                                                // base 0 to 7 plus steps of 8 gives four directions
                                                // a quarter turn apart. base + 24 stays within 31.
                                                int base = Math.abs(random.nextInt() % 8);
                                                addEnemyBullet(2, bossPartX[part], bossPartY[part] + 10, SIN_TABLE[base] * 6, COS_TABLE[base] * 6);
                                                addEnemyBullet(2, bossPartX[part], bossPartY[part] + 10, SIN_TABLE[base + 8] * 6, COS_TABLE[base + 8] * 6);
                                                addEnemyBullet(2, bossPartX[part], bossPartY[part] + 10, SIN_TABLE[base + 16] * 6, COS_TABLE[base + 16] * 6);
                                                addEnemyBullet(2, bossPartX[part], bossPartY[part] + 10, SIN_TABLE[base + 24] * 6, COS_TABLE[base + 24] * 6);
                                            }
                                        } else if (bossPartTick[part] >= 70 && bossPartTick[part] < 75) {
                                            coreAttacking = false;
                                        } else if (bossPartTick[part] == 75) {
                                            coreAttacking = true;
                                        } else if (bossPartTick[part] > 75 && bossPartTick[part] < 90) {
                                            coreAttacking = false;
                                        } else if (bossPartTick[part] >= 90 && bossPartTick[part] < 190) {
                                            coreAttacking = true;
                                            // Ticks 90 to 189: one aimed bullet every 20 ticks and
                                            // a 16-direction ring every 10.
                                            if (bossPartTick[part] % 20 == 0) {
                                                aimVector = aimAt(bossPartX[part], bossPartY[part], playerX, playerY, 4);
                                                addEnemyBullet(2, bossPartX[part], bossPartY[part], aimVector[0], aimVector[1]);
                                            }
                                            if (bossPartTick[part] % 10 == 0) {
                                                for (int k = 0; k < 32; k += 2) {
                                                    addEnemyBullet(1, bossPartX[part], bossPartY[part] + 10, SIN_TABLE[k] * 4, COS_TABLE[k] * 4);
                                                }
                                            }
                                        } else if (bossPartTick[part] >= 200 && bossPartTick[part] < 210) {
                                            coreAttacking = true;
                                            if (bossPartTick[part] % 4 == 0) {
                                                aimVector = aimAt(bossPartX[part], bossPartY[part] + 10, playerX, playerY, 6);
                                                addEnemyBullet(1, bossPartX[part], bossPartY[part] + 10, aimVector[0], aimVector[1]);
                                                // With SIN_TABLE[16] and COS_TABLE[24] at 0, the
                                                // eight fixed bullets go two each up, down, right
                                                // and left.
                                                addEnemyBullet(1, bossPartX[part], bossPartY[part], SIN_TABLE[16] * 6, COS_TABLE[16] * 6);
                                                addEnemyBullet(1, bossPartX[part], bossPartY[part], -SIN_TABLE[16] * 6, COS_TABLE[16] * 6);
                                                addEnemyBullet(1, bossPartX[part], bossPartY[part], SIN_TABLE[16] * 6, -COS_TABLE[16] * 6);
                                                addEnemyBullet(1, bossPartX[part], bossPartY[part], -SIN_TABLE[16] * 6, -COS_TABLE[16] * 6);
                                                addEnemyBullet(1, bossPartX[part], bossPartY[part], SIN_TABLE[24] * 6, COS_TABLE[24] * 6);
                                                addEnemyBullet(1, bossPartX[part], bossPartY[part], -SIN_TABLE[24] * 6, COS_TABLE[24] * 6);
                                                addEnemyBullet(1, bossPartX[part], bossPartY[part], SIN_TABLE[24] * 6, -COS_TABLE[24] * 6);
                                                addEnemyBullet(1, bossPartX[part], bossPartY[part], -SIN_TABLE[24] * 6, -COS_TABLE[24] * 6);
                                            }
                                        } else if (bossPartTick[part] >= 240 && bossPartTick[part] < 250) {
                                            coreAttacking = false;
                                            bossPartTick[part] = 0;
                                        } else if ((bossPartTick[part] < 250 || bossPartTick[part] >= 255) && (bossPartTick[part] < 270 || bossPartTick[part] >= 279)
                                                && (bossPartTick[part] < 280 || bossPartTick[part] >= 285) && bossPartTick[part] != 290 && bossPartTick[part] != 292
                                                && bossPartTick[part] != 295 && bossPartTick[part] != 300 && bossPartTick[part] != 310 && bossPartTick[part] != 320
                                                && (bossPartTick[part] < 325 || bossPartTick[part] >= 375) && bossPartTick[part] != 380
                                                && (bossPartTick[part] < 390 || bossPartTick[part] >= 420)) {
                                            // 420 restarts the tick at 0, and 1120 sends it back
                                            // to 1020.
                                            if (bossPartTick[part] == 420) {
                                                bossPartTick[part] = 0;
                                            } else if ((bossPartTick[part] < 1020 || bossPartTick[part] >= 1120) && bossPartTick[part] == 1120) {
                                                bossPartTick[part] = 1020;
                                            }
                                        }
                                        // Once parts 1 to 4 are all dead, the core's tick moves to
                                        // 1000. That is past every attack window above, so the
                                        // core fires none of these patterns from then on.
                                        if (!bossPartAlive[1] && !bossPartAlive[2] && !bossPartAlive[3] && !bossPartAlive[4] && bossPartTick[part] < 1000) {
                                            bossPartTick[part] = 1000;
                                        }
                                        // The patrol is a loop: left to the edge, down 6 px a
                                        // frame to 40 px above the bottom, up 4 px a frame to y
                                        // 40, right to the other edge, down, up, then left again.
                                        switch (bossPartMove[part]) {
                                            case 0:
                                                bossPartY[part] += 4;
                                                if (bossPartY[part] >= (bossPartHeight[part] >> 1) + 0) {
                                                    bossPartMove[part] = 1;
                                                }
                                                continue;
                                            case 1:
                                                if (moveAllowed == 0) {
                                                    continue;
                                                }
                                                bossPartX[part] -= 2;
                                                if (bossPartX[part] <= bossPartWidth[part] >> 1) {
                                                    bossPartMove[part] = 3;
                                                }
                                                continue;
                                            case 2:
                                                if (moveAllowed == 0) {
                                                    continue;
                                                }
                                                bossPartX[part] += 2;
                                                if (bossPartX[part] >= screenWidth - (bossPartWidth[part] >> 1)) {
                                                    bossPartMove[part] = 5;
                                                }
                                                continue;
                                            case 3:
                                                if (moveAllowed == 0) {
                                                    continue;
                                                }
                                                bossPartY[part] += 6;
                                                if (bossPartY[part] > screenHeight - 40) {
                                                    bossPartMove[part] = 4;
                                                }
                                                continue;
                                            case 4:
                                                if (moveAllowed == 0) {
                                                    continue;
                                                }
                                                bossPartY[part] -= 4;
                                                if (bossPartY[part] < 40) {
                                                    bossPartMove[part] = 2;
                                                }
                                                continue;
                                            case 5:
                                                if (moveAllowed == 0) {
                                                    continue;
                                                }
                                                bossPartY[part] += 6;
                                                if (bossPartY[part] > screenHeight - 40) {
                                                    bossPartMove[part] = 6;
                                                }
                                                continue;
                                            case 6:
                                                if (moveAllowed == 0) {
                                                    continue;
                                                }
                                                bossPartY[part] -= 4;
                                                if (bossPartY[part] < 40) {
                                                    bossPartMove[part] = 1;
                                                }
                                                continue;
                                            default:
                                                continue;
                                        }
                                    }
                                    if (coreDestroyed) {
                                        escortDelay++;
                                    }
                                    if (part == 1 && coreDestroyed && escortDelay > 7) {
                                        if (!bossPartAlive[part]) {
                                            // Set on every frame of the escort's explosion. Its
                                            // end sets both stageCleared and allBossesDefeated,
                                            // which sends the later stage-clear step to state 9
                                            // instead of 15.
                                            escortDestroyed = true;
                                            invincibleTimer = 10;
                                            bossPartExplosion[part]++;
                                            if (bossPartExplosion[part] / 4 >= 5) {
                                                bossPartType[part] = 0;
                                                stageCleared = true;
                                                allBossesDefeated = true;
                                            }
                                            break;
                                        }
                                        bossPartTick[part]++;
                                        // Escort windows: 10 to 49 rain from above the screen
                                        // centre, 70 to 79 twin fans on even ticks, 140 to 149
                                        // double fans, 160 to 319 a rotating spiral. 325 restarts
                                        // at 0.
                                        if (bossPartTick[part] < 10) {
                                            escortAttacking = false;
                                        } else if (bossPartTick[part] >= 10 && bossPartTick[part] < 50) {
                                            escortAttacking = true;
                                            int angle = Math.abs(random.nextInt() % 16) + 16;
                                            int offset = Math.abs(random.nextInt() % 17) - 8;
                                            // Fired from 10 px above the top edge, within 8 px of
                                            // the horizontal centre, not from the escort itself.
                                            addEnemyBullet(6, screenWidth / 2 + offset, -10, SIN_TABLE[angle] * 8, COS_TABLE[angle] * 8);
                                        } else if (bossPartTick[part] >= 50 && bossPartTick[part] < 70) {
                                            escortAttacking = false;
                                        } else if (bossPartTick[part] >= 70 && bossPartTick[part] < 80) {
                                            escortAttacking = true;
                                            if (bossPartTick[part] % 2 == 0) {
                                                addEnemyBullet(0, bossPartX[part] - 24, bossPartY[part] - 8, -36, 48);
                                                addEnemyBullet(0, bossPartX[part] - 24, bossPartY[part] - 8, -18, 54);
                                                addEnemyBullet(0, bossPartX[part] - 24, bossPartY[part] - 8, 0, 60);
                                                addEnemyBullet(0, bossPartX[part] - 24, bossPartY[part] - 8, 18, 54);
                                                addEnemyBullet(0, bossPartX[part] - 24, bossPartY[part] - 8, 36, 48);
                                                addEnemyBullet(0, bossPartX[part] + 24, bossPartY[part] - 8, -36, 48);
                                                addEnemyBullet(0, bossPartX[part] + 24, bossPartY[part] - 8, -18, 54);
                                                addEnemyBullet(0, bossPartX[part] + 24, bossPartY[part] - 8, 0, 60);
                                                addEnemyBullet(0, bossPartX[part] + 24, bossPartY[part] - 8, 18, 54);
                                                addEnemyBullet(0, bossPartX[part] + 24, bossPartY[part] - 8, 36, 48);
                                            }
                                        } else if (bossPartTick[part] >= 80 && bossPartTick[part] < 100) {
                                            escortAttacking = false;
                                        } else if (bossPartTick[part] >= 100 && bossPartTick[part] < 120) {
                                            escortAttacking = true;
                                            if (bossPartTick[part] % 5 == 0) {
                                                for (int k = 0; k < 10; k++) {
                                                    int angle;
                                                    if (difficulty == 1) {
                                                        angle = Math.abs(random.nextInt() % 5) - 2;
                                                        int spread = Math.abs(random.nextInt() % 5) - 2;
                                                    } else {
                                                        angle = Math.abs(random.nextInt() % 9) - 4;
                                                        int spread = Math.abs(random.nextInt() % 9) - 4;
                                                    }
                                                    aimVector = aimAt(bossPartX[part], bossPartY[part] + 10, playerX, playerY, 4);
                                                    addEnemyBullet(2, bossPartX[part], bossPartY[part], SIN_TABLE[angle % 32] * 6, COS_TABLE[angle % 32] * 6);
                                                    addEnemyBullet(2, bossPartX[part], bossPartY[part], -SIN_TABLE[angle % 32] * 6, COS_TABLE[angle % 32] * 6);
                                                    addEnemyBullet(2, bossPartX[part], bossPartY[part], SIN_TABLE[angle % 32] * 6, -COS_TABLE[angle % 32] * 6);
                                                    addEnemyBullet(2, bossPartX[part], bossPartY[part], -SIN_TABLE[angle % 32] * 6, -COS_TABLE[angle % 32] * 6);
                                                    addEnemyBullet(2, bossPartX[part], bossPartY[part], SIN_TABLE[(angle + 8) % 32] * 6,
                                                            COS_TABLE[(angle + 8) % 32] * 6);
                                                    addEnemyBullet(2, bossPartX[part], bossPartY[part], -SIN_TABLE[(angle + 8) % 32] * 6,
                                                            COS_TABLE[(angle + 8) % 32] * 6);
                                                    addEnemyBullet(2, bossPartX[part], bossPartY[part], SIN_TABLE[(angle + 8) % 32] * 6,
                                                            -COS_TABLE[(angle + 8) % 32] * 6);
                                                    addEnemyBullet(2, bossPartX[part], bossPartY[part], -SIN_TABLE[(angle + 8) % 32] * 6,
                                                            -COS_TABLE[(angle + 8) % 32] * 6);
                                                }
                                            }
                                        } else if (bossPartTick[part] >= 120 && bossPartTick[part] < 140) {
                                            escortAttacking = false;
                                        } else if (bossPartTick[part] >= 140 && bossPartTick[part] < 150) {
                                            escortAttacking = true;
                                            if (bossPartTick[part] % 2 == 0) {
                                                addEnemyBullet(0, bossPartX[part] - 14, bossPartY[part] + 28, -36, 48);
                                                addEnemyBullet(0, bossPartX[part] - 14, bossPartY[part] + 28, -18, 54);
                                                addEnemyBullet(0, bossPartX[part] - 14, bossPartY[part] + 28, 0, 60);
                                                addEnemyBullet(0, bossPartX[part] - 14, bossPartY[part] + 28, 18, 54);
                                                addEnemyBullet(0, bossPartX[part] - 14, bossPartY[part] + 28, 36, 48);
                                                addEnemyBullet(0, bossPartX[part] - 14, bossPartY[part] - 8, -42, 42);
                                                addEnemyBullet(0, bossPartX[part] - 14, bossPartY[part] - 8, 42, 42);
                                                addEnemyBullet(0, bossPartX[part] + 14, bossPartY[part] + 28, -36, 48);
                                                addEnemyBullet(0, bossPartX[part] + 14, bossPartY[part] + 28, -18, 54);
                                                addEnemyBullet(0, bossPartX[part] + 14, bossPartY[part] + 28, 0, 60);
                                                addEnemyBullet(0, bossPartX[part] + 14, bossPartY[part] + 28, 18, 54);
                                                addEnemyBullet(0, bossPartX[part] + 14, bossPartY[part] + 28, 36, 48);
                                                addEnemyBullet(0, bossPartX[part] + 14, bossPartY[part] - 8, -42, 42);
                                                addEnemyBullet(0, bossPartX[part] + 14, bossPartY[part] - 8, 42, 42);
                                            }
                                        } else if (bossPartTick[part] >= 150 && bossPartTick[part] < 160) {
                                            escortAttacking = false;
                                        } else if (bossPartTick[part] >= 160 && bossPartTick[part] < 320) {
                                            escortAttacking = true;
                                            // Tick 240 adds a burst of eight bullets, two each up,
                                            // down, right and left.
                                            if (bossPartTick[part] == 240) {
                                                aimVector = aimAt(bossPartX[part], bossPartY[part], playerX, playerY, 4);
                                                addEnemyBullet(0, bossPartX[part], bossPartY[part], SIN_TABLE[16] * 6, COS_TABLE[16] * 6);
                                                addEnemyBullet(0, bossPartX[part], bossPartY[part], -SIN_TABLE[16] * 6, COS_TABLE[16] * 6);
                                                addEnemyBullet(0, bossPartX[part], bossPartY[part], SIN_TABLE[16] * 6, -COS_TABLE[16] * 6);
                                                addEnemyBullet(0, bossPartX[part], bossPartY[part], -SIN_TABLE[16] * 6, -COS_TABLE[16] * 6);
                                                addEnemyBullet(0, bossPartX[part], bossPartY[part], SIN_TABLE[24] * 6, COS_TABLE[24] * 6);
                                                addEnemyBullet(0, bossPartX[part], bossPartY[part], -SIN_TABLE[24] * 6, COS_TABLE[24] * 6);
                                                addEnemyBullet(0, bossPartX[part], bossPartY[part], SIN_TABLE[24] * 6, -COS_TABLE[24] * 6);
                                                addEnemyBullet(0, bossPartX[part], bossPartY[part], -SIN_TABLE[24] * 6, -COS_TABLE[24] * 6);
                                            }
                                            // rotating four-way spiral
                                            int angle = (bossPartTick[part] - 160) % 32;
                                            addEnemyBullet(0, bossPartX[part], bossPartY[part], SIN_TABLE[angle] * 4, COS_TABLE[angle] * 4);
                                            addEnemyBullet(0, bossPartX[part], bossPartY[part], -SIN_TABLE[angle] * 4, COS_TABLE[angle] * 4);
                                            addEnemyBullet(0, bossPartX[part], bossPartY[part], SIN_TABLE[angle] * 4, -COS_TABLE[angle] * 4);
                                            addEnemyBullet(0, bossPartX[part], bossPartY[part], -SIN_TABLE[angle] * 4, -COS_TABLE[angle] * 4);
                                            if (bossPartTick[part] == 160) {
                                                aimVector = aimAt(bossPartX[part], bossPartY[part], playerX, playerY, 4);
                                                addEnemyBullet(2, bossPartX[part], bossPartY[part], aimVector[0], aimVector[1]);
                                            }
                                        } else if (bossPartTick[part] == 325) {
                                            bossPartTick[part] = 0;
                                            escortAttacking = false;
                                        }
                                        // Same loop as the core's. This switch breaks instead of
                                        // continuing because it is the escort's last statement.
                                        switch (bossPartMove[part]) {
                                            case 0:
                                                bossPartY[part] += 4;
                                                if (bossPartY[part] >= (bossPartHeight[part] >> 1) + 0) {
                                                    bossPartMove[part] = 1;
                                                }
                                                break;
                                            case 1:
                                                if (moveAllowed == 0) {
                                                    break;
                                                }
                                                bossPartX[part] -= 2;
                                                if (bossPartX[part] <= bossPartWidth[part] >> 1) {
                                                    bossPartMove[part] = 3;
                                                }
                                                break;
                                            case 2:
                                                if (moveAllowed == 0) {
                                                    break;
                                                }
                                                bossPartX[part] += 2;
                                                if (bossPartX[part] >= screenWidth - (bossPartWidth[part] >> 1)) {
                                                    bossPartMove[part] = 5;
                                                }
                                                break;
                                            case 3:
                                                if (moveAllowed == 0) {
                                                    break;
                                                }
                                                bossPartY[part] += 6;
                                                if (bossPartY[part] > screenHeight - 40) {
                                                    bossPartMove[part] = 4;
                                                }
                                                break;
                                            case 4:
                                                if (moveAllowed == 0) {
                                                    break;
                                                }
                                                bossPartY[part] -= 4;
                                                if (bossPartY[part] < 40) {
                                                    bossPartMove[part] = 2;
                                                }
                                                break;
                                            case 5:
                                                if (moveAllowed == 0) {
                                                    break;
                                                }
                                                bossPartY[part] += 6;
                                                if (bossPartY[part] > screenHeight - 40) {
                                                    bossPartMove[part] = 6;
                                                }
                                                break;
                                            case 6:
                                                if (moveAllowed == 0) {
                                                    break;
                                                }
                                                bossPartY[part] -= 4;
                                                if (bossPartY[part] < 40) {
                                                    bossPartMove[part] = 1;
                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                    break;
                                case 5:
                                    // When this boss dies it also marks parts 1 to 4 dead, so they
                                    // stop attacking and colliding. Like the type 4 core, it
                                    // finishes exploding, and clears the stage, only while
                                    // deathTimer is 0.
                                    if (!bossPartAlive[part]) {
                                        invincibleTimer = 10;
                                        bossPartAlive[1] = false;
                                        bossPartAlive[2] = false;
                                        bossPartAlive[3] = false;
                                        bossPartAlive[4] = false;
                                        bossPartExplosion[part]++;
                                        if (bossPartExplosion[part] / 4 >= 5 && deathTimer <= 0) {
                                            bossPartType[part] = 0;
                                            stageCleared = true;
                                        }
                                        break;
                                    }
                                    bossPartTick[part]++;
                                    // Entrance, ticks below 100. Type 6 bullets fall from 10 px
                                    // above the top edge, within 8 px of the centre, doubled when
                                    // difficulty is not 1. Damage has no effect during these
                                    // ticks.
                                    if (bossPartTick[part] < 100) {
                                        int angle = Math.abs(random.nextInt() % 16) + 16;
                                        int offset = Math.abs(random.nextInt() % 17) - 8;
                                        addEnemyBullet(6, screenWidth / 2 + offset, -10, SIN_TABLE[angle] * 8, COS_TABLE[angle] * 8);
                                        if (difficulty != 1) {
                                            int angle2 = Math.abs(random.nextInt() % 16) + 16;
                                            int offset2 = Math.abs(random.nextInt() % 17) - 8;
                                            addEnemyBullet(6, screenWidth / 2 + offset2, -10, SIN_TABLE[angle2] * 8, COS_TABLE[angle2] * 8);
                                        }
                                        // invulnerable during the entrance
                                        bossPartHealth[part] = bossMaxHealth;
                                        moveAllowed = 0;
                                    } else if (bossPartTick[part] >= 100 && bossPartTick[part] < 130) {
                                        // Ticks 100 to 129 descend 2 px a tick, 60 px in all,
                                        // while spraying type 5 bullets from the boss.
                                        bossPartY[part] += 2;
                                        int angle = Math.abs(random.nextInt() % 16) + 16;
                                        int offset = Math.abs(random.nextInt() % 17) - 8;
                                        addEnemyBullet(5, bossPartX[part] + offset, bossPartY[part], SIN_TABLE[angle] * 8, COS_TABLE[angle] * 8);
                                        if (difficulty != 1) {
                                            int angle2 = Math.abs(random.nextInt() % 16) + 16;
                                            int offset2 = Math.abs(random.nextInt() % 17) - 8;
                                            addEnemyBullet(5, bossPartX[part] + offset2, bossPartY[part], SIN_TABLE[angle2] * 8, COS_TABLE[angle2] * 8);
                                        }
                                        moveAllowed = 0;
                                    } else if (bossPartTick[part] >= 150 && bossPartTick[part] < 200) {
                                        int angle = Math.abs(random.nextInt() % 16) + 16;
                                        addEnemyBullet(0, bossPartX[part], bossPartY[part], SIN_TABLE[angle] * 4, COS_TABLE[angle] * 4);
                                        int angle2 = Math.abs(random.nextInt() % 16) + 16;
                                        addEnemyBullet(0, bossPartX[part], bossPartY[part], SIN_TABLE[angle2] * 4, COS_TABLE[angle2] * 4);
                                        int angle3 = Math.abs(random.nextInt() % 16) + 16;
                                        if (difficulty == 1) {
                                            addEnemyBullet(0, bossPartX[part], bossPartY[part], SIN_TABLE[angle3] * 4, COS_TABLE[angle3] * 4);
                                        } else {
                                            addEnemyBullet(1, bossPartX[part], bossPartY[part], SIN_TABLE[angle3] * 4, COS_TABLE[angle3] * 4);
                                        }
                                    } else if (bossPartTick[part] >= 205 && bossPartTick[part] < 215) {
                                        // Straight-down columns at 12 px a frame, fired while the
                                        // boss holds still.
                                        addEnemyBullet(4, bossPartX[part], bossPartY[part], 0, 120);
                                        moveAllowed = 0;
                                    } else if (bossPartTick[part] >= 220 && bossPartTick[part] < 270) {
                                        // A shot to the right every 6 ticks and one to the left 3
                                        // ticks later, each at 48 tenths sideways and 16 down.
                                        if (bossPartTick[part] % 6 == 0) {
                                            addEnemyBullet(7, bossPartX[part], bossPartY[part], 48, 16);
                                        } else if (bossPartTick[part] % 6 == 3) {
                                            addEnemyBullet(7, bossPartX[part], bossPartY[part], -48, 16);
                                        }
                                    } else if (bossPartTick[part] >= 300 && bossPartTick[part] < 310) {
                                        addEnemyBullet(4, bossPartX[part], bossPartY[part], 0, 120);
                                        moveAllowed = 0;
                                    } else if (bossPartTick[part] >= 320 && bossPartTick[part] < 370) {
                                        // Rings every 5 ticks alternate between even and odd table
                                        // indices, so each ring fills the gaps of the one before.
                                        if (bossPartTick[part] % 10 == 0) {
                                            for (int k = 0; k < 32; k += 2) {
                                                addEnemyBullet(1, bossPartX[part], bossPartY[part] + 10, SIN_TABLE[k] * 6, COS_TABLE[k] * 6);
                                            }
                                        } else if (bossPartTick[part] % 10 == 5) {
                                            for (int k = 1; k < 32; k += 2) {
                                                addEnemyBullet(1, bossPartX[part], bossPartY[part] + 10, SIN_TABLE[k] * 6, COS_TABLE[k] * 6);
                                            }
                                        }
                                    } else if (bossPartTick[part] >= 375 && bossPartTick[part] < 385) {
                                        addEnemyBullet(4, bossPartX[part], bossPartY[part], 0, 120);
                                        moveAllowed = 0;
                                    } else if (bossPartTick[part] >= 390 && bossPartTick[part] < 438) {
                                        // Sweeps one index per tick through 16 to 31. The x sign
                                        // flips with tick % 32, mirroring the sweep.
                                        int angle = (bossPartTick[part] - 390) % 16;
                                        int[] types = {9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9, 9};
                                        if (bossPartTick[part] % 32 <= 16) {
                                            addEnemyBullet(types[angle], bossPartX[part], bossPartY[part], -SIN_TABLE[angle + 16] * 6, COS_TABLE[angle + 16] * 6);
                                        } else {
                                            addEnemyBullet(types[angle], bossPartX[part], bossPartY[part], SIN_TABLE[angle + 16] * 6, COS_TABLE[angle + 16] * 6);
                                        }
                                        moveAllowed = 0;
                                    } else if (bossPartTick[part] >= 440 && bossPartTick[part] < 450) {
                                        addEnemyBullet(4, bossPartX[part], bossPartY[part], 0, 120);
                                        moveAllowed = 0;
                                    } else if (bossPartTick[part] == 450) {
                                        // Loops back to 150 until health falls below three
                                        // quarters.
                                        bossPartTick[part] = 150;
                                    } else if (bossPartTick[part] >= 1020 && bossPartTick[part] < 1120) {
                                        // mark the player's position, then strike it
                                        if (difficulty == 1) {
                                            // On difficulty 1 the spot is marked on ticks ending
                                            // in 0 and struck 5 ticks later. Otherwise it is
                                            // marked every 5 ticks and struck 4 ticks later. Type
                                            // 8 has no speed and is not moved by the bullet loop.
                                            if (bossPartTick[part] % 10 == 0) {
                                                targetVisible = true;
                                                targetX = playerX;
                                                targetY = playerY;
                                                bossPartAim[part] = 1;
                                            }
                                            if (bossPartTick[part] % 10 == 5) {
                                                addEnemyBullet(8, targetX, targetY, 0, 0);
                                                targetVisible = false;
                                                bossPartAim[part] = 0;
                                            }
                                        } else {
                                            if (bossPartTick[part] % 5 == 0) {
                                                targetVisible = true;
                                                targetX = playerX;
                                                targetY = playerY;
                                                bossPartAim[part] = 1;
                                            }
                                            if (bossPartTick[part] % 5 == 4) {
                                                addEnemyBullet(8, targetX, targetY, 0, 0);
                                                targetVisible = false;
                                                bossPartAim[part] = 0;
                                            }
                                        }
                                        moveAllowed = 0;
                                    } else if (bossPartTick[part] >= 1130 && bossPartTick[part] < 1230) {
                                        // An aimed type 11 shot at 1130, repeated every 20 ticks
                                        // on harder difficulty, plus a 16-direction ring every 10
                                        // ticks.
                                        if (bossPartTick[part] == 1130 || difficulty != 1 && bossPartTick[part] % 20 == 0) {
                                            aimVector = aimAt(bossPartX[part], bossPartY[part], playerX, playerY, 4);
                                            addEnemyBullet(11, bossPartX[part], bossPartY[part], aimVector[0], aimVector[1]);
                                        }
                                        if (bossPartTick[part] % 10 == 0) {
                                            for (int k = 0; k < 32; k += 2) {
                                                addEnemyBullet(9, bossPartX[part], bossPartY[part] + 10, SIN_TABLE[k] * 4, COS_TABLE[k] * 4);
                                            }
                                        }
                                    } else if (bossPartTick[part] >= 1240 && bossPartTick[part] < 1340) {
                                        // The first six ticks of every 20 fire side shots and hold
                                        // the boss still. On difficulty 1 the only shot goes
                                        // toward the far side of the screen from the boss;
                                        // otherwise one goes each way.
                                        if (bossPartTick[part] % 20 <= 5) {
                                            if (difficulty == 1) {
                                                if (bossPartX[part] < screenWidth / 2) {
                                                    addEnemyBullet(7, bossPartX[part], bossPartY[part], 96, 32);
                                                } else {
                                                    addEnemyBullet(7, bossPartX[part], bossPartY[part], -96, 32);
                                                }
                                            } else {
                                                addEnemyBullet(7, bossPartX[part], bossPartY[part], 96, 32);
                                                addEnemyBullet(7, bossPartX[part], bossPartY[part], -96, 32);
                                            }
                                            moveAllowed = 0;
                                        }
                                        if (bossPartTick[part] % 5 == 0) {
                                            addEnemyBullet(4, bossPartX[part] - 4, bossPartY[part], 0, 100);
                                            addEnemyBullet(4, bossPartX[part] + 4, bossPartY[part], 0, 100);
                                        }
                                    } else if (bossPartTick[part] == 1340) {
                                        bossPartTick[part] = 1000;
                                    } else if (bossPartTick[part] >= 2020 && bossPartTick[part] < 2120) {
                                        // Marks the player every 20 ticks and strikes the marked
                                        // spot 19 ticks later, together with a 16-direction ring
                                        // centred there.
                                        if (bossPartTick[part] % 20 == 0) {
                                            targetVisible = true;
                                            targetX = playerX;
                                            targetY = playerY;
                                            bossPartAim[part] = 2;
                                            if (difficulty != 1) {
                                                for (int k = 0; k < 32; k += 2) {
                                                    addEnemyBullet(9, bossPartX[part], bossPartY[part], SIN_TABLE[k] * 4, COS_TABLE[k] * 4);
                                                }
                                            }
                                        }
                                        if (bossPartTick[part] % 20 == 19) {
                                            addEnemyBullet(8, targetX, targetY, 0, 0);
                                            for (int k = 0; k < 32; k += 2) {
                                                if (difficulty == 1) {
                                                    addEnemyBullet(9, targetX, targetY, SIN_TABLE[k] * 4, COS_TABLE[k] * 4);
                                                } else {
                                                    addEnemyBullet(9, targetX, targetY, SIN_TABLE[k] * 4, COS_TABLE[k] * 4);
                                                }
                                            }
                                            targetVisible = false;
                                            bossPartAim[part] = 0;
                                        }
                                        moveAllowed = 0;
                                    } else if (bossPartTick[part] >= 2140 && bossPartTick[part] < 2240) {
                                        if (bossPartTick[part] % 20 == 0) {
                                            aimVector = aimAt(bossPartX[part], bossPartY[part], playerX, playerY, 6);
                                            addEnemyBullet(10, bossPartX[part], bossPartY[part], aimVector[0], aimVector[1]);
                                        }
                                        if (bossPartTick[part] % 20 == 10) {
                                            for (int k = 16; k < 32; k += 2) {
                                                addEnemyBullet(0, bossPartX[part], bossPartY[part] + 10, SIN_TABLE[k] * 4, COS_TABLE[k] * 4);
                                            }
                                            if (difficulty != 1) {
                                                for (int k = 17; k < 32; k += 2) {
                                                    addEnemyBullet(1, bossPartX[part], bossPartY[part] + 10, SIN_TABLE[k] * 3, COS_TABLE[k] * 3);
                                                }
                                            }
                                        }
                                    } else if (bossPartTick[part] == 2240) {
                                        // Phase three loops from 2000 to 2240.
                                        bossPartTick[part] = 2000;
                                    } else if (bossPartTick[part] >= 3020) {
                                        // Phase four starts at 3000, and ticks 3000 to 3019 are
                                        // quiet.
                                        if (difficulty == 1) {
                                            if (bossPartTick[part] >= 3020 && bossPartTick[part] < 3220) {
                                                if (bossPartTick[part] % 2 == 0) {
                                                    int base = Math.abs(random.nextInt() % 8);
                                                    addEnemyBullet(9, bossPartX[part], bossPartY[part] + 10, SIN_TABLE[base] * 6, COS_TABLE[base] * 6);
                                                    addEnemyBullet(9, bossPartX[part], bossPartY[part] + 10, SIN_TABLE[base + 8] * 6, COS_TABLE[base + 8] * 6);
                                                    addEnemyBullet(9, bossPartX[part], bossPartY[part] + 10, SIN_TABLE[base + 16] * 6, COS_TABLE[base + 16] * 6);
                                                    addEnemyBullet(9, bossPartX[part], bossPartY[part] + 10, SIN_TABLE[base + 24] * 6, COS_TABLE[base + 24] * 6);
                                                }
                                            } else if (bossPartTick[part] >= 3220 && bossPartTick[part] < 3420) {
                                                // Rain: one bullet a tick from a random x on the top
                                                // edge. Math.abs keeps x within 0 to screenWidth -
                                                // 1.
                                                addEnemyBullet(4, Math.abs(random.nextInt() % screenWidth), 0, 0, 60);
                                            } else if (bossPartTick[part] == 3430) {
                                                addEnemyBullet(10, bossPartX[part], bossPartY[part], 0, 60);
                                                addEnemyBullet(10, bossPartX[part] - 12, bossPartY[part], 0, 60);
                                                addEnemyBullet(10, bossPartX[part] + 12, bossPartY[part], 0, 60);
                                                addEnemyBullet(10, bossPartX[part] - 12, bossPartY[part], -42, 42);
                                                addEnemyBullet(10, bossPartX[part] + 12, bossPartY[part], 42, 42);
                                                moveAllowed = 0;
                                            } else if (bossPartTick[part] >= 3440 && bossPartTick[part] < 3540) {
                                                if (bossPartTick[part] % 2 == 0) {
                                                    // (tick - 3440) / 2 % 8 turns the cross one step
                                                    // every other tick: 0 at 3440, 1 at 3442, back to 0
                                                    // at 3456.
                                                    int base = (bossPartTick[part] - 3440) / 2 % 8;
                                                    addEnemyBullet(9, bossPartX[part], bossPartY[part] + 10, SIN_TABLE[base] * 6, COS_TABLE[base] * 6);
                                                    addEnemyBullet(9, bossPartX[part], bossPartY[part] + 10, SIN_TABLE[base + 8] * 6, COS_TABLE[base + 8] * 6);
                                                    addEnemyBullet(9, bossPartX[part], bossPartY[part] + 10, SIN_TABLE[base + 16] * 6, COS_TABLE[base + 16] * 6);
                                                    addEnemyBullet(9, bossPartX[part], bossPartY[part] + 10, SIN_TABLE[base + 24] * 6, COS_TABLE[base + 24] * 6);
                                                }
                                            } else if (bossPartTick[part] >= 3540 && bossPartTick[part] < 3640) {
                                                if (bossPartTick[part] % 2 == 0) {
                                                    int base = (bossPartTick[part] - 3540) / 2 % 8;
                                                    // The same cross with both components negated, which
                                                    // turns it half a circle.
                                                    addEnemyBullet(9, bossPartX[part], bossPartY[part] + 10, -SIN_TABLE[base] * 6, -COS_TABLE[base] * 6);
                                                    addEnemyBullet(9, bossPartX[part], bossPartY[part] + 10, -SIN_TABLE[base + 8] * 6, -COS_TABLE[base + 8] * 6);
                                                    addEnemyBullet(9, bossPartX[part], bossPartY[part] + 10, -SIN_TABLE[base + 16] * 6, -COS_TABLE[base + 16] * 6);
                                                    addEnemyBullet(9, bossPartX[part], bossPartY[part] + 10, -SIN_TABLE[base + 24] * 6, -COS_TABLE[base + 24] * 6);
                                                }
                                            } else if (bossPartTick[part] == 3640) {
                                                // On difficulty 1, phase four loops from 3020 to
                                                // 3640.
                                                bossPartTick[part] = 3020;
                                            }
                                        } else if (bossPartTick[part] >= 3020 && bossPartTick[part] < 3220) {
                                            if (bossPartTick[part] % 20 == 0) {
                                                for (int k = 0; k < 32; k += 2) {
                                                    addEnemyBullet(9, bossPartX[part], bossPartY[part], SIN_TABLE[k] * 4, COS_TABLE[k] * 4);
                                                }
                                            }
                                            if (bossPartTick[part] % 20 == 10) {
                                                // This ring uses indices 1 to 31, 31 bullets against
                                                // the 16 of the ring at remainder 0.
                                                for (int k = 1; k < 32; k++) {
                                                    addEnemyBullet(9, bossPartX[part], bossPartY[part], SIN_TABLE[k] * 4, COS_TABLE[k] * 4);
                                                }
                                            }
                                            if (bossPartTick[part] % 20 == 0) {
                                                aimVector = aimAt(bossPartX[part], bossPartY[part], playerX, playerY, 6);
                                                addEnemyBullet(10, bossPartX[part], bossPartY[part], aimVector[0], aimVector[1]);
                                            }
                                        } else if (bossPartTick[part] >= 3240 && bossPartTick[part] < 3304) {
                                            // (tick - 3240) runs 0 to 63. % 32 keeps the index in
                                            // range, and the second set runs a quarter turn ahead.
                                            int angle = bossPartTick[part] - 3240;
                                            addEnemyBullet(9, bossPartX[part], bossPartY[part], SIN_TABLE[angle % 32] * 6, COS_TABLE[angle % 32] * 6);
                                            addEnemyBullet(9, bossPartX[part], bossPartY[part], -SIN_TABLE[angle % 32] * 6, COS_TABLE[angle % 32] * 6);
                                            addEnemyBullet(9, bossPartX[part], bossPartY[part], SIN_TABLE[angle % 32] * 6, -COS_TABLE[angle % 32] * 6);
                                            addEnemyBullet(9, bossPartX[part], bossPartY[part], -SIN_TABLE[angle % 32] * 6, -COS_TABLE[angle % 32] * 6);
                                            addEnemyBullet(9, bossPartX[part], bossPartY[part], SIN_TABLE[(angle + 8) % 32] * 6, COS_TABLE[(angle + 8) % 32] * 6);
                                            addEnemyBullet(9, bossPartX[part], bossPartY[part], -SIN_TABLE[(angle + 8) % 32] * 6, COS_TABLE[(angle + 8) % 32] * 6);
                                            addEnemyBullet(9, bossPartX[part], bossPartY[part], SIN_TABLE[(angle + 8) % 32] * 6, -COS_TABLE[(angle + 8) % 32] * 6);
                                            addEnemyBullet(9, bossPartX[part], bossPartY[part], -SIN_TABLE[(angle + 8) % 32] * 6, -COS_TABLE[(angle + 8) % 32] * 6);
                                            // At 3303 the tick is set back to 3239, and next
                                            // frame's increment makes it 3240. Nothing later in
                                            // this method moves the tick out of this range, so the
                                            // spiral keeps repeating.
                                            if (bossPartTick[part] == 3303) {
                                                bossPartTick[part] = 3239;
                                            }
                                        } else if (bossPartTick[part] == 3310) {
                                            bossPartTick[part] = 3020;
                                        }
                                    }
                                    // switch attack phase by remaining health quarter
                                    if (bossPartHealth[part] < bossMaxHealth / 4 * 3 && bossPartTick[part] < 1000) {
                                        bossPartTick[part] = 1000;
                                        bossPartAim[part] = 0;
                                        targetVisible = false;
                                    }
                                    if (bossPartHealth[part] < bossMaxHealth / 4 * 2 && bossPartTick[part] < 2000) {
                                        bossPartTick[part] = 2000;
                                        bossPartAim[part] = 0;
                                        targetVisible = false;
                                    }
                                    if (bossPartHealth[part] < bossMaxHealth / 4 * 1 && bossPartTick[part] < 3000) {
                                        bossPartTick[part] = 3000;
                                        bossPartAim[part] = 0;
                                        targetVisible = false;
                                    }
                                    // Patrols horizontally at 4 px a frame, slowing to 1 px in
                                    // phase four. Every branch continues the part loop, so control
                                    // never reaches the default below.
                                    switch (bossPartMove[part]) {
                                        case 0:
                                            // Unlike the other bosses, even the first state waits
                                            // for moveAllowed.
                                            if (moveAllowed == 0) {
                                                continue;
                                            }
                                            if (bossPartTick[part] >= 3000) {
                                                bossPartX[part]--;
                                            } else {
                                                bossPartX[part] -= 4;
                                            }
                                            if (bossPartX[part] <= bossPartWidth[part] / 2) {
                                                bossPartMove[part] = 1;
                                            }
                                            continue;
                                        case 1:
                                            if (moveAllowed == 0) {
                                                continue;
                                            }
                                            if (bossPartTick[part] >= 3000) {
                                                bossPartX[part]++;
                                            } else {
                                                bossPartX[part] += 4;
                                            }
                                            if (bossPartX[part] >= screenWidth - bossPartWidth[part] / 2) {
                                                bossPartMove[part] = 0;
                                            }
                                            continue;
                                        default:
                                            continue;
                                    }
                                default:
                                    break;
                            }
                        }
                    } else {
                        // A dead enemy keeps its type for 5 frames, counted by enemyDeathTimer, so
                        // its explosion can show. Type 0 then frees the slot.
                        for (int i = 0; i < 30; i++) {
                            if (enemyType[i] != 0 && !enemyAlive[i]) {
                                enemyDeathTimer[i]++;
                                if (enemyDeathTimer[i] >= 5) {
                                    enemyType[i] = 0;
                                }
                            } else {
                                switch (enemyType[i]) {
                                    case 0:
                                        break;
                                    case 1:
                                        // Type 1 moves sideways 5 px a frame for 20 frames (100
                                        // px), then straight down 9 px a frame. enemySide 0 goes
                                        // right.
                                        if (enemySide[i] == 0) {
                                            enemyMoveTimer[i]++;
                                            if (enemyMoveTimer[i] < 20) {
                                                enemyX[i] += 5;
                                                break;
                                            }
                                            enemyY[i] += 9;
                                            if (enemyY[i] > screenHeight) {
                                                enemyType[i] = 0;
                                            }
                                            break;
                                        }
                                        enemyMoveTimer[i]++;
                                        if (enemyMoveTimer[i] < 20) {
                                            enemyX[i] -= 5;
                                            break;
                                        }
                                        enemyY[i] += 9;
                                        if (enemyY[i] >= screenHeight) {
                                            enemyType[i] = 0;
                                        }
                                        break;
                                    case 2:
                                        // Type 2 bobs: 9 frames up 1 px, 10 frames down 4 px, and
                                        // one frame resetting. Each 20-frame cycle nets 31 px
                                        // downward.
                                        enemyState[i]++;
                                        if (enemyState[i] < 10) {
                                            enemyY[i]--;
                                        } else if (enemyState[i] < 20) {
                                            enemyY[i] += 4;
                                        } else {
                                            enemyState[i] = 0;
                                        }
                                        if (enemyY[i] >= screenHeight) {
                                            removeEnemy(i);
                                        }
                                        break;
                                    case 3:
                                        // Moves like type 1, but the direction comes from
                                        // enemyState (1 goes right). It fires an aimed bullet
                                        // every 15 frames.
                                        if (enemyState[i] == 1) {
                                            enemyMoveTimer[i]++;
                                            if (enemyMoveTimer[i] < 20) {
                                                enemyX[i] += 5;
                                            } else {
                                                enemyY[i] += 9;
                                                if (enemyY[i] > screenHeight) {
                                                    enemyType[i] = 0;
                                                }
                                            }
                                        } else {
                                            enemyMoveTimer[i]++;
                                            if (enemyMoveTimer[i] < 20) {
                                                enemyX[i] -= 5;
                                            } else {
                                                enemyY[i] += 9;
                                                if (enemyY[i] >= screenHeight) {
                                                    enemyType[i] = 0;
                                                }
                                            }
                                        }
                                        enemyFireTimer[i]++;
                                        if (difficulty == 1) {
                                            if (enemyFireTimer[i] >= 15) {
                                                aimVector = aimAt(enemyX[i], enemyY[i], playerX, playerY, 4);
                                                addEnemyBullet(0, enemyX[i], enemyY[i], aimVector[0], aimVector[1]);
                                                enemyFireTimer[i] = 0;
                                            }
                                            break;
                                        }
                                        if (enemyFireTimer[i] >= 15) {
                                            aimVector = aimAt(enemyX[i], enemyY[i], playerX, playerY, 4);
                                            addEnemyBullet(0, enemyX[i], enemyY[i], aimVector[0], aimVector[1]);
                                            enemyFireTimer[i] = 0;
                                        }
                                        break;
                                    case 4:
                                        // Type 4 drops 9 px a frame to mid-screen, creeps 1 px a
                                        // frame while firing, then leaves: upward when enemySide
                                        // is 0, otherwise on down at 6 px a frame.
                                        if (enemySide[i] == 0) {
                                            enemyFiring[i] = 0;
                                            if (enemyState[i] == 0) {
                                                enemyY[i] += 9;
                                                if (enemyY[i] >= screenHeight / 2) {
                                                    enemyState[i] = 1;
                                                }
                                            } else if (enemyState[i] == 1) {
                                                enemyY[i]++;
                                            } else if (enemyState[i] == 2) {
                                                enemyY[i] -= 9;
                                            }
                                        } else {
                                            enemyFiring[i] = 0;
                                            if (enemyState[i] == 0) {
                                                enemyY[i] += 9;
                                                if (enemyY[i] >= screenHeight / 2) {
                                                    enemyState[i] = 1;
                                                }
                                            } else if (enemyState[i] == 1) {
                                                enemyY[i]++;
                                            } else if (enemyState[i] == 2) {
                                                enemyY[i] += 6;
                                            }
                                        }
                                        // If the timer starts at 0, aimed shots go out at 10, 20
                                        // and 30 frames. The check at 30 also ends the firing
                                        // state.
                                        if (enemyState[i] == 1) {
                                            enemyFiring[i] = 1;
                                            enemyFireTimer[i]++;
                                            if (enemyFireTimer[i] % 10 == 0) {
                                                aimVector = aimAt(enemyX[i], enemyY[i], playerX, playerY, 4);
                                                addEnemyBullet(0, enemyX[i], enemyY[i], aimVector[0], aimVector[1]);
                                            }
                                            if (enemyFireTimer[i] >= 30) {
                                                enemyState[i] = 2;
                                            }
                                        }
                                        if (enemyY[i] >= screenHeight) {
                                            removeEnemy(i);
                                        }
                                        break;
                                    case 5:
                                        // Type 5 drifts down 1 px a frame. It fires a five-bullet
                                        // fan at state 20 and occasional aimed shots on even
                                        // states 30 to 38. State 40 restarts the cycle.
                                        enemyY[i]++;
                                        if (enemyY[i] >= screenHeight + 16) {
                                            removeEnemy(i);
                                        }
                                        enemyState[i]++;
                                        if (enemyState[i] == 20) {
                                            addEnemyBullet(0, enemyX[i], enemyY[i], -15, 30);
                                            addEnemyBullet(0, enemyX[i], enemyY[i], 15, 30);
                                            addEnemyBullet(0, enemyX[i], enemyY[i], 0, 40);
                                            addEnemyBullet(0, enemyX[i], enemyY[i], -30, 30);
                                            addEnemyBullet(0, enemyX[i], enemyY[i], 30, 30);
                                            break;
                                        }
                                        if (enemyState[i] >= 30 && enemyState[i] < 40) {
                                            // Odd states, and about two thirds of even ones, skip
                                            // the shot. nextInt() % 3 ranges from -2 to 2 and is 0
                                            // about one time in three.
                                            if ((enemyState[i] & 1) != 0 || random.nextInt() % 3 != 0) {
                                                break;
                                            }
                                            aimVector = aimAt(enemyX[i], enemyY[i], playerX, playerY, 3);
                                            addEnemyBullet(1, enemyX[i], enemyY[i], aimVector[0], aimVector[1]);
                                            break;
                                        }
                                        if (enemyState[i] == 40) {
                                            enemyState[i] = 0;
                                        }
                                        if (enemyY[i] >= screenHeight - 23) {
                                            removeEnemy(i);
                                        }
                                        break;
                                    case 6:
                                        // Types 6 and 9 enter until their top edge is on screen,
                                        // then sweep right on odd states and left on even ones,
                                        // advancing a state at each wall. After four sweeps, state
                                        // 5 leaves upward, and the slot is freed once the enemy is
                                        // fully above the top.
                                        if (enemyState[i] == 0) {
                                            enemyY[i] += 6;
                                            if (enemyY[i] >= enemyHeight[i] / 2) {
                                                enemyState[i] = 1;
                                            }
                                        } else if (enemyState[i] == 5) {
                                            enemyY[i] -= 2;
                                            if (enemyY[i] <= -enemyHeight[i] / 2) {
                                                removeEnemy(i);
                                            }
                                        } else if ((enemyState[i] & 1) == 1) {
                                            enemyX[i] += 2;
                                            if (enemyX[i] >= screenWidth - enemyWidth[i] / 2) {
                                                enemyState[i]++;
                                            }
                                        } else if ((enemyState[i] & 1) == 0) {
                                            enemyX[i] -= 2;
                                            if (enemyX[i] <= 0 + enemyWidth[i] / 2) {
                                                enemyState[i]++;
                                            }
                                        }
                                        enemyFireTimer[i]++;
                                        // On difficulty 1, a five-bullet fan every 22 frames.
                                        // Otherwise fans at timer 12, 15 and 18 of each 20-frame
                                        // cycle, at twice the speed.
                                        if (difficulty == 1) {
                                            if (enemyFireTimer[i] >= 22) {
                                                enemyFireTimer[i] = 0;
                                                addEnemyBullet(2, enemyX[i], enemyY[i], -24, 32);
                                                addEnemyBullet(2, enemyX[i], enemyY[i], -12, 36);
                                                addEnemyBullet(2, enemyX[i], enemyY[i], 0, 40);
                                                addEnemyBullet(2, enemyX[i], enemyY[i], 12, 36);
                                                addEnemyBullet(2, enemyX[i], enemyY[i], 24, 32);
                                            }
                                            break;
                                        }
                                        if (enemyFireTimer[i] >= 10 && enemyFireTimer[i] < 20) {
                                            if (enemyFireTimer[i] % 3 == 0) {
                                                addEnemyBullet(2, enemyX[i], enemyY[i], -48, 64);
                                                addEnemyBullet(2, enemyX[i], enemyY[i], -24, 72);
                                                addEnemyBullet(2, enemyX[i], enemyY[i], 0, 80);
                                                addEnemyBullet(2, enemyX[i], enemyY[i], 24, 72);
                                                addEnemyBullet(2, enemyX[i], enemyY[i], 48, 64);
                                            }
                                            break;
                                        }
                                        if (enemyFireTimer[i] == 20) {
                                            enemyFireTimer[i] = 0;
                                        }
                                        break;
                                    case 7:
                                        // Type 7 enters at 2 px a frame and stays in state 1 until
                                        // its timer reaches 60, then leaves downward. Difficulty 1
                                        // starts the timer at 0; harder starts it at -50, adding
                                        // 50 frames of extra patterns (110 frames in all).
                                        if (enemyState[i] == 0) {
                                            enemyY[i] += 2;
                                            if (enemyY[i] >= enemyHeight[i] / 2) {
                                                enemyState[i] = 1;
                                                if (difficulty == 1) {
                                                    enemyFireTimer[i] = 0;
                                                } else {
                                                    enemyFireTimer[i] = -50;
                                                }
                                            }
                                        } else if (enemyState[i] == 1) {
                                            enemyFireTimer[i]++;
                                            if (enemyFireTimer[i] >= -46 && enemyFireTimer[i] < -30) {
                                                // step = timer + 46 runs 0 to 15 and sweeps indices
                                                // 16 to 31: five type 0, five type 1, then six type
                                                // 2 bullets. On the right half of the screen, x is
                                                // flipped to mirror the sweep.
                                                int step = enemyFireTimer[i] + 46;
                                                int[] types = {0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2};
                                                if (enemyX[i] < screenWidth / 2) {
                                                    addEnemyBullet(types[step], enemyX[i], enemyY[i], SIN_TABLE[step + 16] * 4, COS_TABLE[step + 16] * 4);
                                                } else {
                                                    addEnemyBullet(types[step], enemyX[i], enemyY[i], -SIN_TABLE[step + 16] * 4, COS_TABLE[step + 16] * 4);
                                                }
                                            } else if (enemyFireTimer[i] >= -10 && enemyFireTimer[i] < 0) {
                                                // Java's remainder keeps the sign of the dividend.
                                                // -9, -6 and -3 pass this test, while -10 gives -1,
                                                // so three pairs of columns go out.
                                                if (enemyFireTimer[i] % 3 == 0) {
                                                    addEnemyBullet(2, enemyX[i] - 15, enemyY[i] + 24, 0, 60);
                                                    addEnemyBullet(2, enemyX[i] + 15, enemyY[i] + 24, 0, 60);
                                                }
                                            } else if (enemyFireTimer[i] >= 10 && enemyFireTimer[i] < 26) {
                                                int step = enemyFireTimer[i] - 10;
                                                int[] types = {0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2};
                                                if (enemyX[i] < screenWidth / 2) {
                                                    addEnemyBullet(types[step], enemyX[i], enemyY[i], SIN_TABLE[step + 16] * 4, COS_TABLE[step + 16] * 4);
                                                } else {
                                                    addEnemyBullet(types[step], enemyX[i], enemyY[i], -SIN_TABLE[step + 16] * 4, COS_TABLE[step + 16] * 4);
                                                }
                                            } else if (enemyFireTimer[i] >= 40 && enemyFireTimer[i] < 50) {
                                                if (difficulty == 1) {
                                                    // On difficulty 1, pairs at timer 42, 45 and 48.
                                                    // Otherwise three shots each at 40 and 45.
                                                    if (enemyFireTimer[i] % 3 == 0) {
                                                        addEnemyBullet(0, enemyX[i] - 15, enemyY[i] + 24, 0, 60);
                                                        addEnemyBullet(0, enemyX[i] + 15, enemyY[i] + 24, 0, 60);
                                                    }
                                                } else if (enemyFireTimer[i] % 5 == 0) {
                                                    addEnemyBullet(0, enemyX[i], enemyY[i] + 12, 0, 60);
                                                    addEnemyBullet(0, enemyX[i] - 15, enemyY[i] + 24, -42, 42);
                                                    addEnemyBullet(0, enemyX[i] + 15, enemyY[i] + 24, 42, 42);
                                                }
                                            } else if (enemyFireTimer[i] >= 60) {
                                                enemyState[i] = 2;
                                            }
                                        } else if (enemyState[i] == 2) {
                                            enemyY[i] += 2;
                                        }
                                        if (enemyY[i] >= screenHeight + 16) {
                                            removeEnemy(i);
                                        }
                                        break;
                                    case 8:
                                        enemyY[i] += 5;
                                        break;
                                    case 9:
                                        if (enemyState[i] == 0) {
                                            enemyY[i] += 6;
                                            if (enemyY[i] >= enemyHeight[i] / 2) {
                                                enemyState[i] = 1;
                                            }
                                        } else if (enemyState[i] == 5) {
                                            enemyY[i] -= 2;
                                            if (enemyY[i] <= -enemyHeight[i] / 2) {
                                                removeEnemy(i);
                                            }
                                        } else if ((enemyState[i] & 1) == 1) {
                                            enemyX[i] += 2;
                                            if (enemyX[i] >= screenWidth - enemyWidth[i] / 2) {
                                                enemyState[i]++;
                                            }
                                        } else if ((enemyState[i] & 1) == 0) {
                                            enemyX[i] -= 2;
                                            if (enemyX[i] <= 0 + enemyWidth[i] / 2) {
                                                enemyState[i]++;
                                            }
                                        }
                                        enemyFireTimer[i]++;
                                        // Fires an aimed bullet when the timer reaches 10, then
                                        // sets it to -10, so one shot every 20 frames after the
                                        // first.
                                        if (enemyFireTimer[i] >= 10) {
                                            aimVector = aimAt(enemyX[i], enemyY[i], playerX, playerY, 4);
                                            addEnemyBullet(0, enemyX[i], enemyY[i], aimVector[0], aimVector[1]);
                                            enemyFireTimer[i] = -10;
                                        }
                                        break;
                                    default:
                                        // Unlisted types fall 6 px a frame and are freed 16 px
                                        // below the screen.
                                        enemyY[i] += 6;
                                        if (enemyY[i] >= screenHeight + 16) {
                                            removeEnemy(i);
                                        }
                                        break;
                                }
                            }
                        }
                    }
                    // Body contact counts when the player's centre is within half the target's
                    // width and height of its centre, with no margin.
                    if (playerAlive) {
                        if (stagePhase == 2) {
                            for (int i = 0; i < 5; i++) {
                                if (invincibleTimer < 1 && bossPartType[i] != 0 && bossPartAlive[i] && Math.abs(playerX - bossPartX[i]) <= bossPartWidth[i] / 2
                                        && Math.abs(playerY - bossPartY[i]) <= bossPartHeight[i] / 2) {
                                    killPlayer();
                                }
                            }
                        } else {
                            for (int i = 0; i < 30; i++) {
                                if (invincibleTimer < 1 && enemyType[i] != 0 && enemyAlive[i] && Math.abs(playerX - enemyX[i]) <= enemyWidth[i] / 2
                                        && Math.abs(playerY - enemyY[i]) <= enemyHeight[i] / 2) {
                                    killPlayer();
                                }
                            }
                        }
                        // hit box half sizes per enemy bullet type
                        int[] hitHalfWidth = {2, 4, 4, 4, 2, 4, 6, 4, 8, 4, 4, 6};
                        int[] hitHalfHeight = {2, 4, 4, 4, 6, 4, 6, 4, 8, 4, 4, 6};
                        for (int i = 0; i < 100; i++) {
                            // Bullet coordinates are kept in tenths, so they are divided by 10
                            // before comparing with the player's pixel position. For example,
                            // bulletX 875 is x 87.
                            if (invincibleTimer < 1 && bulletActive[i] && Math.abs(playerX - bulletX[i] / 10) <= hitHalfWidth[bulletType[i]]
                                    && Math.abs(playerY - bulletY[i] / 10) <= hitHalfHeight[bulletType[i]]) {
                                // Type 8, the strike dropped on a marked spot, stays active after
                                // hitting the player. Every other bullet is used up by the hit.
                                if (bulletType[i] != 8) {
                                    bulletActive[i] = false;
                                }
                                killPlayer();
                            }
                        }
                    }
                    // stagePhase 0 spawns waves, 1 counts the warning, and 2 is the boss fight,
                    // entered here after 45 warning frames.
                    switch (stagePhase) {
                        case 0:
                            spawnTimer--;
                            // The timer is decremented before the test and then set to 14, so
                            // spawnEnemies runs every 14 frames.
                            if (spawnTimer <= 0) {
                                spawnEnemies();
                                spawnTimer = 14;
                            }
                            break;
                        case 1:
                            warningTimer++;
                            if (warningTimer >= 45) {
                                stagePhase = 2;
                                initBoss(stage);
                            }
                            break;
                        default:
                            break;
                    }
                    // Game over takes priority over a stage clear on the same frame.
                    if (!gameOverPending) {
                        if (!stageCleared) {
                            break;
                        }
                        // 15 frames after the clear, the cleared stage's boss images are released
                        // before moving on. Stage 4 releases none.
                        stageClearTimer++;
                        if (stageClearTimer >= 15) {
                            if (stage == 1) {
                                if (bossImages[0] != null) {
                                    bossImages[0] = null;
                                }
                                if (bossImages[1] != null) {
                                    bossImages[1] = null;
                                }
                                if (bossImages[2] != null) {
                                    bossImages[2] = null;
                                }
                                if (bossImages[3] != null) {
                                    bossImages[3] = null;
                                }
                            } else if (stage == 2) {
                                if (bossImages[4] != null) {
                                    bossImages[4] = null;
                                }
                                if (bossImages[5] != null) {
                                    bossImages[5] = null;
                                }
                                if (bossImages[6] != null) {
                                    bossImages[6] = null;
                                }
                                if (bossImages[7] != null) {
                                    bossImages[7] = null;
                                }
                            } else if (stage == 3) {
                                if (bossImages[8] != null) {
                                    bossImages[8] = null;
                                }
                                if (bossImages[9] != null) {
                                    bossImages[9] = null;
                                }
                                if (bossImages[10] != null) {
                                    bossImages[10] = null;
                                }
                                if (bossImages[11] != null) {
                                    bossImages[11] = null;
                                }
                                if (bossImages[12] != null) {
                                    bossImages[12] = null;
                                }
                                if (bossImages[13] != null) {
                                    bossImages[13] = null;
                                }
                            } else if (stage == 4) {}
                            System.gc();
                            // Only after the final boss's escort dies does update go to state 9.
                            // Any other clear goes to state 15.
                            if (allBossesDefeated) {
                                inGame = false;
                                setState(9);
                                break;
                            }
                            setState(15);
                        }
                        break;
                    }
                    gameOverTimer++;
                    // 50 frames after game over, play returns to state 2, with inGame cleared
                    // before finishGame runs.
                    if (gameOverTimer >= 50) {
                        inGame = false;
                        setState(2);
                        finishGame();
                    }
                }
                break;
            default:
                break;
        }
    }
}
