import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

// The game canvas: its fields and the constructor, which sets up the screen size, the midi music,
// the flag arrays and the game thread.

public class GameCanvas extends Canvas implements Runnable, CommandListener {
    public boolean firing;

    public boolean isGameOver=false;

    public boolean aimDropped=false;

    public boolean bombDropped;

    public boolean bombHit=false;

    public int counter=0;

    public boolean bossHit;

    public int coolTimer, cursorX, cursorY, hitCountC, hitCountD, hitCountE;

    public Image[] blastFrames = new Image[6];

    public boolean extraLife, bossSpawned;

    public Image backgroundImage, logoImage, background2, bombImage2, bombImage;

    public Image[] bombFrames = new Image[5];

    public Image[] bulletImages = new Image[5];

    public int bonusX, bonusY;

    /**
     * The bullet arrays below are all sized to the same 30 slots.
     */
    public int[] bulletX = new int[30];

    public int[] bulletY = new int[30];

    public int bonusFrame;

    public int[] bulletFrames = new int[30];

    public boolean bulletsEnabled;

    public boolean bulletsPaused;

    public boolean[] bulletActive = new boolean[30];

    public boolean anyBulletActive;

    public boolean[] bulletTurning = new boolean[30];

    public int bossPhase;

    public int[] bulletSpeedX = new int[30];

    public int[] bulletSpeedY = new int[30];

    public Image background;

    public Image bgImage;

    public Image orbA;

    public Image fontImage;

    public Image arrowImage;

    public Image heartImage;

    public Image coinImage;

    public Image gemImage;

    public int animFrame1;

    public int animTick;

    public int animStep;

    public int animPhase;

    public int animCounter;

    public int animDelayTimer;

    public int animFrame7;

    public int animFrame8;

    public int angle;

    public int[] itemCounts = new int[30];

    public int itemTotal=0;

    public int[] headX = new int[2];

    public int[] headY = new int[2];

    public int[] enemyShotXs = new int[2];

    public int[] bodyXs = new int[2];

    public int[] sparkSize = new int[2];

    public int[] bodyX = new int[2];

    public int[] bodyY = new int[2];

    public int[] leftSprite2X = new int[2];

    public int[] debrisX = new int[2];

    public int[] debrisY = new int[2];

    public int[] bodyYs = new int[2];

    public int[] hitY = new int[2];

    public int[] bottomX = new int[2];

    public int[] bottomY = new int[2];

    public int[] centerX2 = new int[2];

    public int[] centerY = new int[2];

    public int[] enemyTypes = new int[30];

    public int bossHealth;

    public int bossX;

    public int bossY;

    public Image playerImage;

    public Image[] playerFrames = new Image[3];

    public Image aimImage;

    public boolean aimActive;

    public Image aimShotImage;

    public boolean aimReady;

    public int fireDelay;

    public boolean shotFired;

    public int aimCooldown=0, bonusPoints=0, bonusTimer=0;

    public Image cloudImage;

    public Image[] cloudFrames = new Image[2];

    public Image pauseImage;

    public boolean paused=false, blinkToggle;

    private int logoBlinkTimer=0;

    private Image stableImg, dialogImage, arrowImg;

    private Font optionFont;

    public boolean inputLeft, inputRight=false;

    private InputStream midiStream;

    public static Player midiPlayer;

    public boolean blinkOn=true;

    public int musicTrack=0;

    public boolean isTitleScreen=true, isHelp=false;

    public int lastKey=0, optionCount=0;

    public int[] optionValues = new int[4];

    public boolean isConfirm=false, exiting=false, isTransition=false, firstRun=true;

    public int animationFrame=0, frameCounter=0, idleCounter=0;

    public int introCount;

    public int[] frameAnim1 = new int[30];

    public int[] frameAnim3 = new int[30];

    public int[] enemyPhase = new int[30];

    public int[] shotTimers = new int[30];

    public int[] shotSpeeds = new int[30];

    public int[] enemyAnimFrames = new int[30];

    public boolean[] keyStates = new boolean[9];

    public boolean[] isAimedBombs = new boolean[100];

    public boolean[] aimedBombs = new boolean[100];

    public boolean[] defeated = new boolean[100];

    public boolean[] shotBombs = new boolean[100];

    public boolean[] bombUsed = new boolean[100];

    public boolean[] achieved = new boolean[100];

    public boolean[] bought = new boolean[100];

    public Image enemyBombImage;

    public Image[] enemyBombFrames = new Image[3];

    public Image[] cellImages = new Image[2];

    public Image[] doorImages = new Image[2];

    public Image[] dotImages2 = new Image[2];

    public Image[] effectSheets = new Image[4];

    public byte screenMode=1, enemyState=0;

    public boolean isPlayerDead=false, isPaused2;

    public int[] enemyDirection = new int[30];

    public int eCount=1;

    public int[] spawnCount = new int[30];

    public Image[] bgImages = new Image[4];

    public int[] ammoCounts = new int[10];

    public static int playerCount=1;

    public boolean waitForKeyRelease=false;

    public moonlight midlet;

    public Display display;

    public Thread gameThread;

    public Random random;

    public int screenWidth, screenHeight;

    /**
     * Read once, when the object is created, from the default font.
     */
    public final int fontHeight = Font.getDefaultFont().getHeight();

    public final int centerX;

    /**
     * A 40-entry step table. The values repeat every 32 entries (entry 32 equals entry 0), so an
     * index from 0 to 39 can be read without wrapping. Each step is at most 10 on this axis.
     */
    public static final int[] DesY = {10, 10, 9, 8, 7, 6, 3, 2, 0, -2, -3, -6, -7, -8, -9, -10, -10, -10, -9, -8, -7, -6, -3, -2, 0, 2, 3, 6, 7, 8, 9, 10, 10, 10, 9, 8, 7, 6, 3, 2};

    /**
     * Equal to DesY shifted by eight entries (DesX[i] == DesY[i + 8]), which is a quarter of the
     * 32-step cycle. The same index therefore gives the matching step on the other axis, and the
     * table ends at entry 39 so that i + 8 stays in range.
     */
    public static final int[] DesX = {0, -2, -3, -6, -7, -8, -9, -10, -10, -10, -9, -8, -7, -6, -3, -2, 0, 2, 3, 6, 7, 8, 9, 10, 10, 10, 9, 8, 7, 6, 3, 2, 0, -2, -3, -6, -7, -8, -9, -10};

    /**
     * UnshpRightTm holds the same two values as this array in swapped order.
     */
    public static final int[] UnshpLeftTm={50, 30};
    public static final int[] UnshpRightTm={30, 50};
    public static final int[] UpgraPrice  = {862,  733,  511,  430, 999,  543,  484,  447,  483,  443};
    public static final int[] costTable = {579,455,711,586,707,585,701,541,410,370,416,357};
    public static final int[] exPoints = {269,250,248,315,313,296,298,313,315,330,330,283,285,325,340};
    /**
     * Holds six thresholds, which matches scoreLevelCount below. Change both together.
     */
    public static final int[] scoreLevels = {50000, 100000, 200000, 300000, 500000, 1000000};

    /**
     * Must equal scoreLevels.length.
     */
    public static int scoreLevelCount = 6;
    public static int animDelay = 100, animTime = 0, oper = 0, musicTime = 0;

    public static boolean isPauser = false, explosionShown = false, buySuccess = false, centerPressed = false, downHeld = false, passed = false, oneClick = false;

    public static int blinkTimer = 0, keyPressCount = 0, menuIndex = 0, shopIndex = 0, scrollOffset = 0;

    public static String[] textLines = null;
    public static String[] menuLabels = null;

    public InputStream resourceStream;

    public static String playerName = "";
    public static String leftHint = "";

    public RecordStore recordStore;

    public static int recordId = 0;

    public static Image splashImage;

    public Image[] iconImages = new Image[9];
    public Image[] letterImages = new Image[26];
    public Image[] tileImages = new Image[23];
    public Image[] buttonImages = new Image[3];

    public static boolean firstLaunch = true;
    public static int score = 0;
    public static int difficulty;
    public static int hiScore;
    public static int energy;
    public static int level;
    public static int stage;
    public static int bonusScore;
    public static int shotCount = 0;
    public static int hitCount = 0;
    public static int spawnX;
    public static int spawnY;
    public static int spawnTimer;

    /**
     * These are static, so their values outlive a GameCanvas. Creating a new canvas resets only
     * optionFlags and midiPlayer among the statics; score, enemies and particles keep their last
     * values.
     */
    public static boolean[] enemyAlive = new boolean[30];
    public static int[] enemyX = new int[30];
    public static int[] enemyY = new int[30];
    public static int[] enemySpeedX = new int[30];
    public static int[] enemySpeedY = new int[30];
    public static int[] enemyHealth = new int[30];
    public static int enemyCount;
    public static int[] enemyKind = new int[30];
    public static boolean[] enemyHit = new boolean[30];
    public static int[] enemyFrame = new int[30];
    public static int[] enemyTimer = new int[30];
    public static int[] enemyTargetX = new int[30];
    public static int[] enemyTargetY = new int[30];
    public static int[] enemyScore = new int[30];
    public static int[] enemyDelay = new int[30];
    public static int[] enemyShotX = new int[30];
    public static int[] enemyShotY = new int[30];
    public static int[] enemyShotTimer = new int[30];

    public static int powerUpCount = 0;
    public static int[] powerUpKind = new int[5];
    public static boolean[] powerUpActive = new boolean[5];
    public static boolean[] powerUpTaken = new boolean[5];
    public static int explosionCount = 0;
    public static int[] explosionX = new int[5];
    public static int[] explosionY = new int[5];
    public static int[] explosionFrame = new int[5];
    public static int[] explosionTimer = new int[5];
    public static int[] powerUpX = new int[5];
    public static int[] powerUpY = new int[5];
    public static int[] powerUpSpeed = new int[5];
    public static int[] powerUpFrame = new int[5];
    public static int[] powerUpTimer = new int[5];
    public static int[] missileX = new int[5];
    public static int[] missileY = new int[5];

    public static boolean bossAlive;
    public static int bossFrame;
    public static int bossTimer;

    public static boolean[] particleActive = new boolean[100];
    public static int[] particleX = new int[100];
    public static int[] particleY = new int[100];
    public static int[] particleSpeedX = new int[100];
    public static int[] particleSpeedY = new int[100];
    public static int[] particleLife = new int[100];
    public static int[] particleColor = new int[100];

    public static int[] highScores = new int[5];
    public static int highScoreIndex = 0;
    public static boolean[] optionFlags = new boolean[3];

    public static int musicVolume = 1, gameSpeed = 1;
    public static int bonusCount = 0, comboCount = 0, comboTimer = 0, shakeTimer = 0, flashTimer = 0, waveCount = 0, waveTimer = 0;
    public static int currentWave = 1, livesLeft = 3;
    public static boolean bossWarning = false, levelCleared = false;
    public static int totalShots = 0, totalHits = 0, totalKills = 0, bombsDropped = 0, coinsCollected = 0, gemsCollected = 0, playTime = 0;
    public static int[] scrollY = new int[2];


    public GameCanvas(Display display,moonlight midlet) {
        super();
        // Full-screen mode is switched on before the size is read, so screenWidth and screenHeight
        // describe the full-screen area rather than the smaller one.
        setFullScreenMode(true);
        screenWidth = getWidth();
        screenHeight = getHeight();
        try {
            midiStream = this.getClass().getResourceAsStream("/1.mid");
            // If this throws, midiPlayer keeps whatever it held before, which is null on first
            // use, because the field is static.
            midiPlayer = Manager.createPlayer(midiStream, "audio/midi");

        } catch (MediaException m) {
            System.out.println(m.toString());
        } catch (IOException ioe) {
            System.out.println("2" );
        }

        // blinkOn is initialised to true, so this block always runs from the constructor. A loop
        // count of -1 repeats the track without end. Any failure here, including a player that was
        // never created, is swallowed, and the game goes on without music.
        if (blinkOn) try {
            midiPlayer.setLoopCount(-1);
            midiPlayer.start();
        } catch (Exception e) {
        }

        // Exactly one entry, index 0, starts set.
        keyStates[0] = true;
        for (int i = 1; i < 9; i++) {
            keyStates[i] = false;
        }

        for (int i = 0;      i < 10;      i++) {
            ammoCounts[i] = 0;
        }
        // All 100 slots of these three arrays start true. The other 100-slot flag arrays keep the
        // default false.
        for(int slot=0; slot<100; slot++) {
            bombUsed[slot]   = true;
            shotBombs[slot]  = true;
            isAimedBombs[slot] = true;
        }

        isPaused2 = false;
        this.display = null;
        gameThread = null;
        random = new Random();
        // Must come after screenWidth is read, because the field is final and can be assigned only
        // once. For example, a 240-pixel-wide screen gives 120.
        centerX = (screenWidth / 2);
        resourceStream = null;
        recordStore = null;
        this.midlet = midlet;
        this.display = display;

        // Runs before the game thread starts.
        this.loadHiScore();


        // Resets the shared static flags to true on every construction.
        for (int i = 0; i < optionFlags.length; i++) {
            optionFlags[i] = true;
        }

        // The thread is started here at the end of the constructor, once the fields above have
        // been set. updateLabels runs after the thread has already started.
        gameThread = new Thread( this);
        gameThread.start();
        updateLabels();
    }

}
