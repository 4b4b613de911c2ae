import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

/**
 * The game canvas. Draws each game screen and its sprites, and runs the loop that drives the
 * periodic updates. It keeps its state mostly in static fields, and input arrives as flags that
 * updateState consumes once per call. Entities live in parallel fixed-size arrays indexed by slot: 30
 * player shots, 30 enemies, 30 power items, 100 enemy bullets and 5 boss parts. A slot is free
 * when its active flag is false or its type is 0.
 */
public class GameCanvas extends Canvas implements Runnable, CommandListener {
    public boolean firing;

    public boolean isGameOver=false;

    public boolean aimDropped=false;

    public boolean bombDropped;

    public boolean bombHit=false;

    public boolean bossHit;

    public int coolTimer;

    public Image[] blastFrames = new Image[6];

    public boolean extraLife, bossSpawned;

    public Image backgroundImage, logoImage, background2, bombImage2;

    public Image[] bombFrames = new Image[5];

    public Image[] bulletImages = new Image[5];

    public int bonusX, bonusY;

    public int bonusFrame;

    public int[] powerItemFrames = new int[30];

    public boolean bulletsEnabled;

    public boolean bulletsPaused;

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

    public int secondWaveTick;

    public int animTick;

    public int animStep;

    public int animPhase;

    public int animCounter;

    public int animDelayTimer;

    public int bombDownLeftFrame1;

    public int bombUpRightFrame1;

    public int bombDownRightFrame1;

    public int[] itemCounts = new int[30];

    public int itemTotal=0;

    public int[] bombUpX = new int[2];

    public int[] headY = new int[2];

    public int[] bombLeftY = new int[2];

    public int[] bombRightY = new int[2];

    public int[] bombUpLeftY = new int[2];

    public int[] bombUpRightY = new int[2];

    public int[] bombDownLeftY = new int[2];

    public int[] bombDownRightY = new int[2];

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

    public int chargeTime;

    public boolean shotFired;

    public int aimCooldown=0, firstWaveTick=0, bonusTimer=0;

    public Image menuImage;

    public Image[] cloudFrames = new Image[2];

    public Image pauseImage;

    public boolean paused=false, blinkToggle;

    private int logoBlinkTimer=0;

    private Image stableImg, dialogImage, arrowImg;

    private Font optionFont;

    public boolean inputLeft, inputRight=false;

    private InputStream midiStream;

    public static Player midiPlayer;

    public boolean musicOn=true;

    public int musicTrack=0;

    public boolean isTitleScreen=true, isHelp=false;

    public int lastKey=0, optionCount=0;

    public int[] optionValues = new int[4];

    public boolean isConfirm=false, exiting=false, isTransition=false, firstRun=true;

    public int animationFrame=0, frameCounter=0, enemyExplosionFrame=0;

    public int bombBlastTick;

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

    public boolean[] largeShotToggleB = new boolean[100];

    public boolean[] bought = new boolean[100];

    public Image enemyBombImage;

    public Image[] enemyExplosionImages = new Image[3];

    public Image[] cellImages = new Image[2];

    public Image[] doorImages = new Image[2];

    public Image[] dotImages2 = new Image[2];

    public Image[] effectSheets = new Image[4];

    public byte screenMode=1;

    public boolean isPlayerDead=false, isPaused2;

    public int[] enemyDirection = new int[30];

    public int eCount=1;

    public int[] spawnCount = new int[30];

    public Image[] bgImages = new Image[4];

    public int[] backgroundScroll = new int[10];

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

    public static boolean isPauser = false, explosionShown = false, buySuccess = false, centerPressed = false, downPressed = false, passed = false, oneClick = false;

    public static int blinkTimer = 0, keyPressCount = 0, menuIndex = 0, shopIndex = 0, scrollOffset = 0;

    public static String[] textLines = null;
    public static String[] menuLabels = null;

    public InputStream resourceStream;

    public RecordStore recordStore;

    public static int recordId = 0;

    public static Image splashImage;

    public Image[] iconImages = new Image[9];
    public Image[] letterImages = new Image[26];
    public Image[] tileImages = new Image[23];
    public Image[] buttonImages = new Image[3];

    public static boolean firstLaunch = true;
    public static int energy;
    public static int level;
    public static int bonusScore;
    public static int shotCount = 0;
    public static int hitCount = 0;
    public static int spawnX;
    public static int spawnY;

    public static int[] enemySpeedX = new int[30];
    public static int[] enemySpeedY = new int[30];
    public static int enemyCount;
    public static int[] enemyKind = new int[30];
    public static boolean[] enemyHit = new boolean[30];
    public static int[] enemyFrame = new int[30];
    public static int[] enemyTimer = new int[30];
    public static int[] enemyTargetX = new int[30];
    public static int[] enemyTargetY = new int[30];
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
    public static int[] aimVector = new int[2];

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

        // musicOn is initialised to true, so this block always runs from the constructor. A loop
        // count of -1 repeats the track without end. Any failure here, including a player that was
        // never created, is swallowed, and the game goes on without music.
        if (musicOn) try {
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
            backgroundScroll[i] = 0;
        }
        // All 100 slots of these three arrays start true. The other 100-slot flag arrays keep the
        // default false.
        for(int slot=0; slot<100; slot++) {
            largeShotToggleA[slot]   = true;
            mediumShotToggle[slot]  = true;
            smallShotToggleA[slot] = true;
        }

        bombBlastActive = false;
        this.display = null;
        gameThread = null;
        random = new Random();
        // Must come after screenWidth is read, because the field is final and can be assigned only
        // once. For example, a 240-pixel-wide screen gives 120.
        centerX = (screenWidth / 2);
        resourceStream = null;
        rs = null;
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

  // Selects the alternate sprites of the first boss part in stage 4
  public boolean coreAttacking = false;
  // Selects the alternate sprites of the second boss part in stage 4
  public boolean escortAttacking = false;
  // Whether the second boss part is shown
  public boolean coreDestroyed = false;
  // Must exceed 27 before the second boss part is shown
  public int escortDelay = 0;
  // Selects the alternate sprites of the second boss part in stage 3
  public boolean bossMoving;
  // Explosion frame counters for the first boss part
  public int coreExplosion1;
  public int coreExplosion2;
  public int coreExplosion3;
  // Explosion frame counters for the second boss part
  public int escortExplosion1;
  public int escortExplosion2;
  public int escortExplosion3;
  // Explosion frames
  public Image[] explosionImages = new Image[6];
  // Life marker drawn at the bottom left
  public Image lifeIcon;
  // Marker drawn at the bottom right, one per remaining bomb
  public Image bombIcon;
  public Image bombImage;
  public Image[] powerFrames = new Image[5];
  /**
   * Top-left positions of up to 30 power items. powerItemActive marks used slots, and
   * powerItemFrames drives each one's animation.
   */
  public int[] powerItemX = new int[30];
  public int[] powerItemY = new int[30];
  public boolean bombRequested;
  public boolean bonusActive;
  public boolean[] powerItemActive = new boolean[30];
  /**
   * Sprites of the bomb blast, drawn at the positions listed below.
   */
  public Image bombUpImage;
  public Image bombDownImage;
  public Image bombSpinFrame0;
  public Image bombSpinFrame3;
  public Image bombLeftImage;
  public Image bombRightImage;
  public Image bombSpinFrame1;
  public Image bombSpinFrame2;
  public int bombDownLeftFrame2;
  public int bombUpLeftFrame1;
  public int bombUpLeftFrame2;
  public int bombUpRightFrame2;
  public int bombDownRightFrame2;
  public int[] bombDownX = new int[2];
  public int[] bombLeftX = new int[2];
  public int[] bombRightX = new int[2];
  public int[] bombUpLeftX = new int[2];
  public int[] bombUpRightX = new int[2];
  public int[] bombDownLeftX = new int[2];
  public int[] bombDownRightX = new int[2];
  public int[] bombUpY = new int[2];
  public int[] bombDownY = new int[2];
  // Position of the aimed shot
  public int chargedShotX;
  public int chargedShotY;
  /**
   * Drawn 10 pixels above the player while aimActive. chargedShotImage is the launched shot, drawn
   * while chargedShotActive is set.
   */
  public Image sightImage;
  public Image chargedShotImage;
  public boolean chargedShotActive;
  public boolean fireBlocked;
  // Arrows around the selected title menu entry
  public Image menuArrowsImage;
  // Ticks since start, used for splash timing
  private int introTimer = 0;
  private Image netImage;
  private Image spImage;
  private Image cpImage;
  private Font menuFont;
  /**
   * Switches the title menu to its six-entry layout.
   */
  public boolean inGame;
  /**
   * The player explosion plays only while gameOver is clear and respawned is set. respawned is
   * cleared when the explosion finishes.
   */
  public boolean gameOver = false;
  public boolean respawned = true;
  public int[] enemyFiring = new int[30];
  public int[] frameAnim6 = new int[30];
  public int[] frameAnim8 = new int[30];
  public int[] frameAnim9 = new int[30];
  // Frame toggles of the enemy shots
  public boolean[] smallShotToggleA = new boolean[100];
  public boolean[] smallShotToggleB = new boolean[100];
  public boolean[] mediumShotToggle = new boolean[100];
  public boolean[] largeShotToggleA = new boolean[100];
  public Image[] smallShotFrames = new Image[2];
  public Image[] mediumShotFrames = new Image[2];
  public Image[] largeShotFrames = new Image[2];
  public Image[] bombBlastImages = new Image[4];
  // Remaining bombs
  public byte bombCount = 1;
  // Whether the bomb blast is running
  public boolean bombBlastActive;
  // Scrolling background per stage
  public Image[] stageBackgrounds = new Image[4];
  // Current screen shown by paint
  public static int gameState = 6;
  // Millisecond delay between game loop ticks
  public static int frameDelayMs = 100;
  // Loading progress
  public static int loadStep = 0;
  /**
   * Player sprite selectors. rightPressed wins over leftPressed.
   */
  public static boolean leftPressed = false;
  public static boolean rightPressed = false;
  // Left soft key label drawn at the bottom of the screen
  public static String leftSoftLabel = "";
  // Right soft key label drawn at the bottom of the screen
  public static String rightSoftLabel = "";
  // Title screen image
  public static Image titleImage;
  // Enemy sprite sheets
  public Image[] enemyImages = new Image[9];
  // Boss part images
  public Image[] bossImages = new Image[26];
  // Player shot sprites
  public Image[] playerShotImages = new Image[23];
  // Whether the player is alive
  public static boolean playerAlive = true;
  /**
   * Center of the player sprite.
   */
  public static int playerX;
  public static int playerY;
  /**
   * Odd values hide the player for a paint.
   */
  public static int invincibleTimer = 0;
  // Player shot state
  public static boolean[] shotActive = new boolean[30];
  /**
   * shotType indexes playerShotImages, and shotX and shotY give the shot position.
   */
  public static int[] shotType = new int[30];
  public static int[] shotX = new int[30];
  public static int[] shotY = new int[30];
  // Enemy state
  public static int[] enemyType = new int[30];
  public static boolean[] enemyAlive = new boolean[30];
  /**
   * Center of each enemy sprite.
   */
  public static int[] enemyX = new int[30];
  public static int[] enemyY = new int[30];
  // Boss part state
  public static int[] bossPartType = new int[5];
  public static boolean[] bossPartHit = new boolean[5];
  public static int[] bossPartX = new int[5];
  public static int[] bossPartY = new int[5];
  public static int[] bossPartExplosion = new int[5];
  /**
   * Shows the crosshair at targetX, targetY during the boss fight.
   */
  public static boolean targetVisible;
  public static int targetX;
  public static int targetY;
  // Enemy shot state; positions are stored times ten
  public static boolean[] bulletActive = new boolean[100];
  public static int[] bulletType = new int[100];
  public static int[] bulletX = new int[100];
  public static int[] bulletY = new int[100];
  /**
   * The stage start text is red unless this is 1.
   */
  public static int difficulty = 1;
  // Current stage (1-4)
  public static int stage = 1;
  public static int score = 0;
  public static int lives = 3;
  public static boolean gameOverPending = false;
  // 1 while the boss is loading, 2 while the boss fight runs
  public static int stagePhase = 0;
  // Greater than 0 while the stage start text is shown
  public static int stageStartTimer = 0;
  // Help page index (0-2)
  public static int helpPage = 0;

  /**
   * Draws the current screen: 0 loading with logo, 2 title menu, 5 about, 6 splash, 7 loading, 8
   * game, 9 all stages cleared, 10 help, 15 stage cleared.
   */
  public void paint(Graphics g) {
    // Several states load images lazily and advance counters while drawing, so every call has side
    // effects. A paint the system triggers on its own also steps the animations.
    switch (gameState) {
      case 0:
        // cpImage is loaded only by the splash screen in state 6. Entering this state first leaves
        // it null.
        g.drawImage(cpImage, (screenWidth - cpImage.getWidth()) / 2, (screenHeight - cpImage.getHeight()) / 2, 0);
        g.setColor(0x808080);
        g.drawRect((getWidth() - cpImage.getWidth()) / 2, (getHeight() - cpImage.getHeight()) / 2 + cpImage.getHeight() + 10, cpImage.getWidth(), 8);
        g.setColor(55555);
        // Fill width is (loadStep - 6) * 99 / 16 + 1, so 6 gives 1, 14 gives 50 and 22 gives 100.
        // Integer division truncates, so 7 gives 7. Values of 5 or less give a width of 0 or
        // below, which draws nothing.
        g.fillRect((getWidth() - cpImage.getWidth()) / 2 + 1, (getHeight() - cpImage.getHeight()) / 2 + cpImage.getHeight() + 11, (loadStep - 6) * 99 / 16 + 1, 6);
        g.setColor(0xFFFFFF);
        break;
      case STATE_TITLE:
        try {
          // Each title image is loaded on the first paint of the menu and kept. If loading throws,
          // the field stays null and the next paint tries again.
          if (titleImage == null) titleImage = Image.createImage("/title.png");
          if (menuArrowsImage == null) menuArrowsImage = Image.createImage("/imgjt.png");
          if (menuImage == null) menuImage = Image.createImage("/imgfont.png");
        } catch (IOException e) {
          e.printStackTrace();
        }
        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
        g.setClip(0, 0, getWidth(), getHeight());
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.drawImage(titleImage, 0, 0, Graphics.LEFT | Graphics.TOP);
        if (!inGame) {
          // This is the five-entry layout for menuIndex 0 to 4. The inGame layout below has six
          // entries, with the extra cell at y 78 put first and the others shifted down one index.
          // An index outside the range draws no entry.
          switch (menuIndex) {
            case 0:
              // Menu entries are 53x13 cells stacked in one column of the sheet, so cell n starts
              // at y = 13n. The entry is centered and 40 pixels above the bottom: with a 176-pixel
              // width it starts at x 61.
              g.drawRegion(menuImage, 0, 0, 53, 13, 0, (screenWidth - 53) / 2, screenHeight - 30 - 10, Graphics.LEFT | Graphics.TOP);
              break;
            case 1:
              g.drawRegion(menuImage, 0, 13, 53, 13, 0, (screenWidth - 53) / 2, screenHeight - 30 - 10, Graphics.LEFT | Graphics.TOP);
              break;
            case 2:
              g.drawRegion(menuImage, 0, 26, 53, 13, 0, (screenWidth - 53) / 2, screenHeight - 30 - 10, Graphics.LEFT | Graphics.TOP);
              break;
            case 3:
              // This entry alternates between the cells at y 52 and y 39 as musicOn flips.
              if (musicOn) {
                g.drawRegion(menuImage, 0, 52, 53, 13, 0, (screenWidth - 53) / 2, screenHeight - 30 - 10, Graphics.LEFT | Graphics.TOP);
              } else {
                g.drawRegion(menuImage, 0, 39, 53, 13, 0, (screenWidth - 53) / 2, screenHeight - 30 - 10, Graphics.LEFT | Graphics.TOP);
              }
              break;
            case 4:
              g.drawRegion(menuImage, 0, 65, 53, 13, 0, (screenWidth - 53) / 2, screenHeight - 30 - 10, Graphics.LEFT | Graphics.TOP);
              break;
            default:
              break;
          }
        } else {
          switch (menuIndex) {
            case 0:
              g.drawRegion(menuImage, 0, 78, 53, 13, 0, (screenWidth - 53) / 2, screenHeight - 30 - 10, Graphics.LEFT | Graphics.TOP);
              break;
            case 1:
              g.drawRegion(menuImage, 0, 0, 53, 13, 0, (screenWidth - 53) / 2, screenHeight - 30 - 10, Graphics.LEFT | Graphics.TOP);
              break;
            case 2:
              g.drawRegion(menuImage, 0, 13, 53, 13, 0, (screenWidth - 53) / 2, screenHeight - 30 - 10, Graphics.LEFT | Graphics.TOP);
              break;
            case 3:
              g.drawRegion(menuImage, 0, 26, 53, 13, 0, (screenWidth - 53) / 2, screenHeight - 30 - 10, Graphics.LEFT | Graphics.TOP);
              break;
            case 4:
              if (musicOn) {
                g.drawRegion(menuImage, 0, 52, 53, 13, 0, (screenWidth - 53) / 2, screenHeight - 30 - 10, Graphics.LEFT | Graphics.TOP);
              } else {
                g.drawRegion(menuImage, 0, 39, 53, 13, 0, (screenWidth - 53) / 2, screenHeight - 30 - 10, Graphics.LEFT | Graphics.TOP);
              }
              break;
            case 5:
              g.drawRegion(menuImage, 0, 65, 53, 13, 0, (screenWidth - 53) / 2, screenHeight - 30 - 10, Graphics.LEFT | Graphics.TOP);
              break;
            default:
              break;
          }
        }
        // Flipped on every paint, so the arrows show on every other paint and their blink rate
        // follows the paint rate.
        blinkToggle = !blinkToggle;
        if (blinkToggle) {
          // The left arrow uses a fixed x of 49. At a 176-pixel width that leaves 4 pixels before
          // the entry, the same gap the right arrow keeps after it (61 + 53 + 4 = 118).
          g.drawRegion(menuArrowsImage, 0, 0, 8, 13, 0, 49, screenHeight - 30 - 10, Graphics.LEFT | Graphics.TOP);
          g.drawRegion(menuArrowsImage, 8, 0, 8, 13, 0, (screenWidth - 53) / 2 + 53 + 1 + 3, screenHeight - 30 - 10, Graphics.LEFT | Graphics.TOP);
        }
        break;
      case STATE_ABOUT:
        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.setColor(255, 255, 255);
        g.drawString("关于", screenWidth / 2, 4, Graphics.TOP | Graphics.HCENTER);
        g.drawString("发行：示例公司", 4, 20, 0);
        g.drawString("客服电话：", 4, 36, 0);
        g.drawString("000－00000000", 4, 52, 0);
        g.drawString("客服信箱：", 4, 68, 0);
        g.drawString("support@publisher.example", 4, 84, 0);
        break;
      case 6:
        try {
          if (netImage == null) netImage = Image.createImage("/net.png");
          if (cpImage == null) cpImage = Image.createImage("/cp.png");
          if (spImage == null) spImage = Image.createImage("/sp.png");
        } catch (IOException e) {
          e.printStackTrace();
        }
        menuFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
        g.setFont(menuFont);
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, screenWidth, screenHeight);
        // Splash timeline in values of introTimer: 0 to 19 show the first image, 20 to 39 the
        // second, and 40 to 41 switch to the logo screen. The images above are loaded on each
        // paint of this state until present, and state 0 draws the cpImage loaded here.
        if (introTimer < 20) {
          g.setColor(255, 0, 0);
          g.drawImage(netImage, (getWidth() - netImage.getWidth()) / 2, (getHeight() - netImage.getHeight()) / 2, 0);
        } else if (introTimer < 40) {
          g.setColor(255, 0, 0);
          g.drawImage(
              spImage,
              (getWidth() - spImage.getWidth()) / 2,
              (getHeight() - spImage.getHeight()) / 2,
              0);
        } else if (introTimer < 42) {
          // State 0 draws cpImage, so it must be entered only after this state has loaded it.
          setScreen(0);
        } else {
          // Runs only if this state is painted again at 42 or later. It drops the splash images,
          // including the cpImage that state 0 needs, before moving to the title menu.
          netImage = null;
          spImage = null;
          cpImage = null;
          System.gc();
          setScreen(STATE_TITLE);
        }
        break;
      case STATE_STAGE_LOADING:
        g.setColor(0);
        g.fillRect(0, 0, screenWidth + 1, screenHeight + 1);
        g.setColor(0x808080);
        // The text is drawn in gray one pixel lower, then in white, which gives it a drop shadow.
        // It sits fontHeight above the bar.
        g.drawString(
            "请稍等",
            screenWidth / 2,
            screenHeight / 2 - 5 + 1 - 2 - fontHeight + 1,
            Graphics.HCENTER | Graphics.TOP);
        g.setColor(0xffffff);
        g.drawString(
            "请稍等",
            screenWidth / 2,
            screenHeight / 2 - 5 + 1 - 2 - fontHeight,
            Graphics.HCENTER | Graphics.TOP);
        g.setColor(0x808080);
        // The gray outline is offset one pixel down and right under the white one, as a shadow.
        g.drawRect(screenWidth / 2 - 50 + 1, screenHeight / 2 - 5 + 1, 101, 7);
        g.setColor(0xffffff);
        g.drawRect(screenWidth / 2 - 50, screenHeight / 2 - 5, 101, 7);
        g.setColor(55555);
        // Bar width is loadStep * 99 / 23. At 23 it fills 99 pixels inside the outline, 10 gives
        // 43, and 0 draws nothing.
        g.fillRect(
            screenWidth / 2 - 50 + 1,
            screenHeight / 2 - 5 + 1,
            loadStep * 99 / 23,
            6);
        g.setColor(0xffffff);
        break;
      case STATE_PLAYING:
        if (!paused) {
          g.setColor(255, 255, 255);
          g.fillRect(0, 0, screenWidth, screenHeight);
          // Scroll the stage background with two copies stacked vertically
          if (stage == 1) {
            // Stage n uses offset entries 2n-2 and 2n-1. Both copies move down 4 pixels per paint.
            // The first wraps to -screenHeight on reaching the bottom. The second is drawn at its
            // offset minus screenHeight and resets to 0 when that position reaches the bottom.
            // With both offsets starting at 0 and screenHeight 208, the copies sit at 0 and -208
            // and stay exactly 208 apart through every wrap. That holds only while screenHeight is
            // a multiple of the 4-pixel step.
            g.drawImage(stageBackgrounds[0], 0, backgroundScroll[0], Graphics.LEFT | Graphics.TOP);
            g.drawImage(stageBackgrounds[0], 0, backgroundScroll[1] - screenHeight, Graphics.LEFT | Graphics.TOP);
            backgroundScroll[0] += 4;
            backgroundScroll[1] += 4;
            if (backgroundScroll[0] >= screenHeight) {
              backgroundScroll[0] = -screenHeight;
            }
            if (backgroundScroll[1] - screenHeight >= screenHeight) {
              backgroundScroll[1] = 0;
            }
          } else if (stage == 2) {
            g.drawImage(stageBackgrounds[1], 0, backgroundScroll[2], Graphics.LEFT | Graphics.TOP);
            g.drawImage(stageBackgrounds[1], 0, backgroundScroll[3] - screenHeight, Graphics.LEFT | Graphics.TOP);
            backgroundScroll[2] += 4;
            backgroundScroll[3] += 4;
            if (backgroundScroll[2] >= screenHeight) {
              backgroundScroll[2] = -screenHeight;
            }
            if (backgroundScroll[3] - screenHeight >= screenHeight) {
              backgroundScroll[3] = 0;
            }
          } else if (stage == 3) {
            g.drawImage(stageBackgrounds[2], 0, backgroundScroll[4], Graphics.LEFT | Graphics.TOP);
            g.drawImage(stageBackgrounds[2], 0, backgroundScroll[5] - screenHeight, Graphics.LEFT | Graphics.TOP);
            backgroundScroll[4] += 4;
            backgroundScroll[5] += 4;
            if (backgroundScroll[4] >= screenHeight) {
              backgroundScroll[4] = -screenHeight;
            }
            if (backgroundScroll[5] - screenHeight >= screenHeight) {
              backgroundScroll[5] = 0;
            }
          } else if (stage == 4) {
            g.drawImage(stageBackgrounds[3], 0, backgroundScroll[6], Graphics.LEFT | Graphics.TOP);
            g.drawImage(stageBackgrounds[3], 0, backgroundScroll[7] - screenHeight, Graphics.LEFT | Graphics.TOP);
            backgroundScroll[6] += 4;
            backgroundScroll[7] += 4;
            if (backgroundScroll[6] >= screenHeight) {
              backgroundScroll[6] = -screenHeight;
            }
            if (backgroundScroll[7] - screenHeight >= screenHeight) {
              backgroundScroll[7] = 0;
            }
          }
          // Bomb blast: two waves of sprites flying outwards
          if (bombBlastActive && !gameOverPending) {
            bombRequested = false;
            // bombBlastTick counts blast ticks. The first wave draws on ticks 1 to 29 and the second
            // on ticks 5 to 35, and the blast ends once the count passes 37. bombBlastTick,
            // firstWaveTick and secondWaveTick only count up in this method, so they must be zeroed
            // before another blast starts.
            bombBlastTick++;
            if (bombBlastTick < 30) {
              firstWaveTick++;
              // On the blast's first tick, if bombCount is above 0, a flash image is drawn 43
              // pixels left of and 31 above the player instead of the first wave.
              if (firstWaveTick < 2 && bombCount > 0) {
                g.drawImage(bombBlastImages[0], playerX - 33 - 10, playerY - 26 - 5, Graphics.LEFT | Graphics.TOP);
              } else if (firstWaveTick < 30) {
                // Each spinning sprite steps through four images, one per tick. Counter values 1,
                // 2 and 3 draw three images, and 4 draws the first one again and resets to 0. So
                // the first image shows on two ticks in a row.
                bombUpLeftFrame1++;
                if (bombUpLeftFrame1 < 2) {
                  g.drawImage(bombSpinFrame0, bombUpLeftX[0], bombUpLeftY[0], Graphics.LEFT | Graphics.TOP);
                } else if (bombUpLeftFrame1 < 3) {
                  g.drawImage(bombSpinFrame1, bombUpLeftX[0], bombUpLeftY[0], Graphics.LEFT | Graphics.TOP);
                } else if (bombUpLeftFrame1 < 4) {
                  g.drawImage(bombSpinFrame2, bombUpLeftX[0], bombUpLeftY[0], Graphics.LEFT | Graphics.TOP);
                } else if (bombUpLeftFrame1 < 5) {
                  g.drawImage(bombSpinFrame0, bombUpLeftX[0], bombUpLeftY[0], Graphics.LEFT | Graphics.TOP);
                  bombUpLeftFrame1 = 0;
                }
                bombDownLeftFrame1++;
                if (bombDownLeftFrame1 < 2) {
                  g.drawImage(bombSpinFrame1, bombDownLeftX[0], bombDownLeftY[0], Graphics.LEFT | Graphics.TOP);
                } else if (bombDownLeftFrame1 < 3) {
                  g.drawImage(bombSpinFrame0, bombDownLeftX[0], bombDownLeftY[0], Graphics.LEFT | Graphics.TOP);
                } else if (bombDownLeftFrame1 < 4) {
                  g.drawImage(bombSpinFrame3, bombDownLeftX[0], bombDownLeftY[0], Graphics.LEFT | Graphics.TOP);
                } else if (bombDownLeftFrame1 < 5) {
                  g.drawImage(bombSpinFrame1, bombDownLeftX[0], bombDownLeftY[0], Graphics.LEFT | Graphics.TOP);
                  bombDownLeftFrame1 = 0;
                }
                bombUpRightFrame1++;
                if (bombUpRightFrame1 < 2) {
                  g.drawImage(bombSpinFrame3, bombUpRightX[0], bombUpRightY[0], Graphics.LEFT | Graphics.TOP);
                } else if (bombUpRightFrame1 < 3) {
                  g.drawImage(bombSpinFrame2, bombUpRightX[0], bombUpRightY[0], Graphics.LEFT | Graphics.TOP);
                } else if (bombUpRightFrame1 < 4) {
                  g.drawImage(bombSpinFrame1, bombUpRightX[0], bombUpRightY[0], Graphics.LEFT | Graphics.TOP);
                } else if (bombUpRightFrame1 < 5) {
                  g.drawImage(bombSpinFrame3, bombUpRightX[0], bombUpRightY[0], Graphics.LEFT | Graphics.TOP);
                  bombUpRightFrame1 = 0;
                }
                bombDownRightFrame1++;
                if (bombDownRightFrame1 < 2) {
                  g.drawImage(bombSpinFrame2, bombDownRightX[0], bombDownRightY[0], Graphics.LEFT | Graphics.TOP);
                } else if (bombDownRightFrame1 < 3) {
                  g.drawImage(bombSpinFrame3, bombDownRightX[0], bombDownRightY[0], Graphics.LEFT | Graphics.TOP);
                } else if (bombDownRightFrame1 < 4) {
                  g.drawImage(bombSpinFrame1, bombDownRightX[0], bombDownRightY[0], Graphics.LEFT | Graphics.TOP);
                } else if (bombDownRightFrame1 < 5) {
                  g.drawImage(bombSpinFrame2, bombDownRightX[0], bombDownRightY[0], Graphics.LEFT | Graphics.TOP);
                  bombDownRightFrame1 = 0;
                }
                // These four sprites fly straight: up, down, left and right. Each spinning sprite
                // above shares one coordinate with two of them, which puts it on a diagonal.
                g.drawImage(bombUpImage, bombUpX[0], bombUpY[0], Graphics.LEFT | Graphics.TOP);
                g.drawImage(bombDownImage, bombDownX[0], bombDownY[0], Graphics.LEFT | Graphics.TOP);
                g.drawImage(bombLeftImage, bombLeftX[0], bombLeftY[0], Graphics.LEFT | Graphics.TOP);
                g.drawImage(bombRightImage, bombRightX[0], bombRightY[0], Graphics.LEFT | Graphics.TOP);
              }
              // The chained assignments keep each group of coordinates equal, giving eight
              // directions. The first wave moves 10 pixels per tick, including ticks where none of
              // it is drawn.
              bombUpLeftY[0] = bombUpRightY[0] = bombUpY[0] = bombUpY[0] - 10;
              bombDownLeftY[0] = bombDownRightY[0] = bombDownY[0] = bombDownY[0] + 10;
              bombDownLeftX[0] = bombUpLeftX[0] = bombLeftX[0] = bombLeftX[0] - 10;
              bombUpRightX[0] = bombDownRightX[0] = bombRightX[0] = bombRightX[0] + 10;
            }
            if (bombBlastTick >= 5 && bombBlastTick < 36) {
              secondWaveTick++;
              // With secondWaveTick starting at 0 it reaches 31 by the end of the window, so this test
              // holds for the whole second wave.
              if (secondWaveTick < 36) {
                bombUpLeftFrame2++;
                if (bombUpLeftFrame2 < 2) {
                  g.drawImage(bombSpinFrame0, bombUpLeftX[1], bombUpLeftY[1], Graphics.LEFT | Graphics.TOP);
                } else if (bombUpLeftFrame2 < 3) {
                  g.drawImage(bombSpinFrame1, bombUpLeftX[1], bombUpLeftY[1], Graphics.LEFT | Graphics.TOP);
                } else if (bombUpLeftFrame2 < 4) {
                  g.drawImage(bombSpinFrame2, bombUpLeftX[1], bombUpLeftY[1], Graphics.LEFT | Graphics.TOP);
                } else if (bombUpLeftFrame2 < 5) {
                  g.drawImage(bombSpinFrame0, bombUpLeftX[1], bombUpLeftY[1], Graphics.LEFT | Graphics.TOP);
                  bombUpLeftFrame2 = 0;
                }
                bombDownLeftFrame2++;
                if (bombDownLeftFrame2 < 2) {
                  g.drawImage(bombSpinFrame1, bombDownLeftX[1], bombDownLeftY[1], Graphics.LEFT | Graphics.TOP);
                } else if (bombDownLeftFrame2 < 3) {
                  g.drawImage(bombSpinFrame0, bombDownLeftX[1], bombDownLeftY[1], Graphics.LEFT | Graphics.TOP);
                } else if (bombDownLeftFrame2 < 4) {
                  g.drawImage(bombSpinFrame3, bombDownLeftX[1], bombDownLeftY[1], Graphics.LEFT | Graphics.TOP);
                } else if (bombDownLeftFrame2 < 5) {
                  g.drawImage(bombSpinFrame1, bombDownLeftX[1], bombDownLeftY[1], Graphics.LEFT | Graphics.TOP);
                  bombDownLeftFrame2 = 0;
                }
                bombUpRightFrame2++;
                if (bombUpRightFrame2 < 2) {
                  g.drawImage(bombSpinFrame3, bombUpRightX[1], bombUpRightY[1], Graphics.LEFT | Graphics.TOP);
                } else if (bombUpRightFrame2 < 3) {
                  g.drawImage(bombSpinFrame2, bombUpRightX[1], bombUpRightY[1], Graphics.LEFT | Graphics.TOP);
                } else if (bombUpRightFrame2 < 4) {
                  g.drawImage(bombSpinFrame1, bombUpRightX[1], bombUpRightY[1], Graphics.LEFT | Graphics.TOP);
                } else if (bombUpRightFrame2 < 5) {
                  g.drawImage(bombSpinFrame3, bombUpRightX[1], bombUpRightY[1], Graphics.LEFT | Graphics.TOP);
                  bombUpRightFrame2 = 0;
                }
                bombDownRightFrame2++;
                if (bombDownRightFrame2 < 2) {
                  g.drawImage(bombSpinFrame2, bombDownRightX[1], bombDownRightY[1], Graphics.LEFT | Graphics.TOP);
                } else if (bombDownRightFrame2 < 3) {
                  g.drawImage(bombSpinFrame3, bombDownRightX[1], bombDownRightY[1], Graphics.LEFT | Graphics.TOP);
                } else if (bombDownRightFrame2 < 4) {
                  g.drawImage(bombSpinFrame1, bombDownRightX[1], bombDownRightY[1], Graphics.LEFT | Graphics.TOP);
                } else if (bombDownRightFrame2 < 5) {
                  g.drawImage(bombSpinFrame2, bombDownRightX[1], bombDownRightY[1], Graphics.LEFT | Graphics.TOP);
                  bombDownRightFrame2 = 0;
                }
                g.drawImage(bombUpImage, bombUpX[1], bombUpY[1], Graphics.LEFT | Graphics.TOP);
                g.drawImage(bombDownImage, bombDownX[1], bombDownY[1], Graphics.LEFT | Graphics.TOP);
                g.drawImage(bombLeftImage, bombLeftX[1], bombLeftY[1], Graphics.LEFT | Graphics.TOP);
                g.drawImage(bombRightImage, bombRightX[1], bombRightY[1], Graphics.LEFT | Graphics.TOP);
              }
              // The second wave moves 8 pixels per tick, so it trails the first.
              bombUpLeftY[1] = bombUpRightY[1] = bombUpY[1] = bombUpY[1] - 8;
              bombDownLeftY[1] = bombDownRightY[1] = bombDownY[1] = bombDownY[1] + 8;
              bombDownLeftX[1] = bombUpLeftX[1] = bombLeftX[1] = bombLeftX[1] - 8;
              bombUpRightX[1] = bombDownRightX[1] = bombRightX[1] = bombRightX[1] + 8;
            }
            if (bombBlastTick > 37) {
              bombBlastActive = false;
            }
          }
          // During the boss fight only boss parts are drawn, and the enemy list below is skipped.
          // bossPartType[i], from 1 to 4, picks the stage's sprite set. Only parts 0 and 1 have
          // drawing code.
          if (stagePhase == 2) {
            for (int i = 0; i < 5; i++) {
              switch (bossPartType[i]) {
                case 1:
                  if (i == 0) {
                    // A living part shows its second image while bossPartHit is set. Once
                    // bossPartExplosion is nonzero, an explosion plays while it is 1 to 15 (15 / 4 =
                    // 3). From 16 on, nothing is drawn for the part.
                    if (bossPartExplosion[i] == 0) {
                      if (!bossPartHit[i]) {
                        g.drawImage(bossImages[0], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                      } else {
                        g.drawImage(bossImages[1], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                      }
                    } else if (bossPartExplosion[i] / 4 <= 3) {
                      // Three staggered blasts play here. The second starts once the first counter
                      // passes 5, and the third once the second passes 5. Each test also checks
                      // its own counter, so a blast keeps running after the one before it stops.
                      // Each counter changes frame every 3 ticks (1-3, 4-6, 7-9, 10-12, 13-15) and
                      // draws nothing from 16 on. These counters are shared by all stages and are
                      // not reset here.
                      coreExplosion1++;
                      if (coreExplosion1 < 4) {
                        g.drawImage(explosionImages[0], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                      } else if (coreExplosion1 < 7) {
                        g.drawImage(explosionImages[1], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                      } else if (coreExplosion1 < 10) {
                        g.drawImage(explosionImages[2], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                      } else if (coreExplosion1 < 13) {
                        g.drawImage(explosionImages[3], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                      } else if (coreExplosion1 < 16) {
                        g.drawImage(explosionImages[4], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                      }
                      if (coreExplosion1 > 5 || coreExplosion2 > 5) {
                        coreExplosion2++;
                        if (coreExplosion2 < 4) {
                          g.drawImage(explosionImages[0], bossPartX[i] - 20, bossPartY[i] + 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (coreExplosion2 < 7) {
                          g.drawImage(explosionImages[1], bossPartX[i] - 20, bossPartY[i] + 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (coreExplosion2 < 10) {
                          g.drawImage(explosionImages[2], bossPartX[i] - 20, bossPartY[i] + 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (coreExplosion2 < 13) {
                          g.drawImage(explosionImages[3], bossPartX[i] - 20, bossPartY[i] + 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (coreExplosion2 < 16) {
                          g.drawImage(explosionImages[4], bossPartX[i] - 20, bossPartY[i] + 10, Graphics.HCENTER | Graphics.VCENTER);
                        }
                      }
                      if (coreExplosion2 > 5 || coreExplosion3 > 5) {
                        coreExplosion3++;
                        if (coreExplosion3 < 4) {
                          g.drawImage(explosionImages[0], bossPartX[i] + 25, bossPartY[i] - 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (coreExplosion3 < 7) {
                          g.drawImage(explosionImages[1], bossPartX[i] + 25, bossPartY[i] - 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (coreExplosion3 < 10) {
                          g.drawImage(explosionImages[2], bossPartX[i] + 25, bossPartY[i] - 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (coreExplosion3 < 13) {
                          g.drawImage(explosionImages[3], bossPartX[i] + 25, bossPartY[i] - 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (coreExplosion3 < 16) {
                          g.drawImage(explosionImages[4], bossPartX[i] + 25, bossPartY[i] - 10, Graphics.HCENTER | Graphics.VCENTER);
                        }
                      }
                    }
                  } else if (i == 1 && coreDestroyed && escortDelay > 27) {
                    if (bossPartExplosion[i] == 0) {
                      if (!bossPartHit[i]) {
                        g.drawImage(bossImages[2], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                      } else {
                        g.drawImage(bossImages[3], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                      }
                    } else if (bossPartExplosion[i] / 4 <= 3) {
                      // The second part uses the same staggered pattern with its own counters.
                      escortExplosion1++;
                      if (escortExplosion1 < 4) {
                        g.drawImage(explosionImages[0], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                      } else if (escortExplosion1 < 7) {
                        g.drawImage(explosionImages[1], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                      } else if (escortExplosion1 < 10) {
                        g.drawImage(explosionImages[2], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                      } else if (escortExplosion1 < 13) {
                        g.drawImage(explosionImages[3], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                      } else if (escortExplosion1 < 16) {
                        g.drawImage(explosionImages[4], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                      }
                      if (escortExplosion1 > 5 || escortExplosion2 > 5) {
                        escortExplosion2++;
                        if (escortExplosion2 < 4) {
                          g.drawImage(explosionImages[0], bossPartX[i] - 20, bossPartY[i] + 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (escortExplosion2 < 7) {
                          g.drawImage(explosionImages[1], bossPartX[i] - 20, bossPartY[i] + 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (escortExplosion2 < 10) {
                          g.drawImage(explosionImages[2], bossPartX[i] - 20, bossPartY[i] + 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (escortExplosion2 < 13) {
                          g.drawImage(explosionImages[3], bossPartX[i] - 20, bossPartY[i] + 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (escortExplosion2 < 16) {
                          g.drawImage(explosionImages[4], bossPartX[i] - 20, bossPartY[i] + 10, Graphics.HCENTER | Graphics.VCENTER);
                        }
                      }
                      if (escortExplosion2 > 5 || escortExplosion3 > 5) {
                        // This third blast changes frame every 2 ticks (1-2, 3-4, up to 9-10) and
                        // stops drawing at 11.
                        escortExplosion3++;
                        if (escortExplosion3 < 3) {
                          g.drawImage(explosionImages[0], bossPartX[i] + 25, bossPartY[i] - 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (escortExplosion3 < 5) {
                          g.drawImage(explosionImages[1], bossPartX[i] + 25, bossPartY[i] - 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (escortExplosion3 < 7) {
                          g.drawImage(explosionImages[2], bossPartX[i] + 25, bossPartY[i] - 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (escortExplosion3 < 9) {
                          g.drawImage(explosionImages[3], bossPartX[i] + 25, bossPartY[i] - 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (escortExplosion3 < 11) {
                          g.drawImage(explosionImages[4], bossPartX[i] + 25, bossPartY[i] - 10, Graphics.HCENTER | Graphics.VCENTER);
                        }
                      }
                    }
                  }
                  break;
                case 2:
                  if (i == 0) {
                    if (bossPartExplosion[i] == 0) {
                      if (!bossPartHit[i]) {
                        g.drawImage(bossImages[4], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                      } else {
                        g.drawImage(bossImages[5], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                      }
                    } else if (bossPartExplosion[i] / 4 <= 3) {
                      coreExplosion1++;
                      if (coreExplosion1 < 4) {
                        g.drawImage(explosionImages[0], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                      } else if (coreExplosion1 < 7) {
                        g.drawImage(explosionImages[1], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                      } else if (coreExplosion1 < 10) {
                        g.drawImage(explosionImages[2], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                      } else if (coreExplosion1 < 13) {
                        g.drawImage(explosionImages[3], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                      } else if (coreExplosion1 < 16) {
                        g.drawImage(explosionImages[4], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                      }
                      if (coreExplosion1 > 5 || coreExplosion2 > 5) {
                        coreExplosion2++;
                        if (coreExplosion2 < 4) {
                          g.drawImage(explosionImages[0], bossPartX[i] - 20, bossPartY[i] + 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (coreExplosion2 < 7) {
                          g.drawImage(explosionImages[1], bossPartX[i] - 20, bossPartY[i] + 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (coreExplosion2 < 10) {
                          g.drawImage(explosionImages[2], bossPartX[i] - 20, bossPartY[i] + 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (coreExplosion2 < 13) {
                          g.drawImage(explosionImages[3], bossPartX[i] - 20, bossPartY[i] + 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (coreExplosion2 < 16) {
                          g.drawImage(explosionImages[4], bossPartX[i] - 20, bossPartY[i] + 10, Graphics.HCENTER | Graphics.VCENTER);
                        }
                      }
                      if (coreExplosion2 > 5 || coreExplosion3 > 5) {
                        coreExplosion3++;
                        if (coreExplosion3 < 4) {
                          g.drawImage(explosionImages[0], bossPartX[i] + 25, bossPartY[i] - 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (coreExplosion3 < 7) {
                          g.drawImage(explosionImages[1], bossPartX[i] + 25, bossPartY[i] - 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (coreExplosion3 < 10) {
                          g.drawImage(explosionImages[2], bossPartX[i] + 25, bossPartY[i] - 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (coreExplosion3 < 13) {
                          g.drawImage(explosionImages[3], bossPartX[i] + 25, bossPartY[i] - 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (coreExplosion3 < 16) {
                          g.drawImage(explosionImages[4], bossPartX[i] + 25, bossPartY[i] - 10, Graphics.HCENTER | Graphics.VCENTER);
                        }
                      }
                    }
                  } else if (i == 1 && coreDestroyed && escortDelay > 27) {
                    if (bossPartExplosion[i] == 0) {
                      if (!bossPartHit[i]) {
                        g.drawImage(bossImages[6], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                      } else {
                        g.drawImage(bossImages[7], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                      }
                    } else if (bossPartExplosion[i] / 4 <= 3) {
                      escortExplosion1++;
                      if (escortExplosion1 < 4) {
                        g.drawImage(explosionImages[0], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                      } else if (escortExplosion1 < 7) {
                        g.drawImage(explosionImages[1], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                      } else if (escortExplosion1 < 10) {
                        g.drawImage(explosionImages[2], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                      } else if (escortExplosion1 < 13) {
                        g.drawImage(explosionImages[3], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                      } else if (escortExplosion1 < 16) {
                        g.drawImage(explosionImages[4], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                      }
                      if (escortExplosion1 > 5 || escortExplosion2 > 5) {
                        escortExplosion2++;
                        if (escortExplosion2 < 4) {
                          g.drawImage(explosionImages[0], bossPartX[i] - 20, bossPartY[i] + 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (escortExplosion2 < 7) {
                          g.drawImage(explosionImages[1], bossPartX[i] - 20, bossPartY[i] + 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (escortExplosion2 < 10) {
                          g.drawImage(explosionImages[2], bossPartX[i] - 20, bossPartY[i] + 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (escortExplosion2 < 13) {
                          g.drawImage(explosionImages[3], bossPartX[i] - 20, bossPartY[i] + 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (escortExplosion2 < 16) {
                          g.drawImage(explosionImages[4], bossPartX[i] - 20, bossPartY[i] + 10, Graphics.HCENTER | Graphics.VCENTER);
                        }
                      }
                      if (escortExplosion2 > 5 || escortExplosion3 > 5) {
                        escortExplosion3++;
                        if (escortExplosion3 < 3) {
                          g.drawImage(explosionImages[0], bossPartX[i] + 25, bossPartY[i] - 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (escortExplosion3 < 5) {
                          g.drawImage(explosionImages[1], bossPartX[i] + 25, bossPartY[i] - 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (escortExplosion3 < 7) {
                          g.drawImage(explosionImages[2], bossPartX[i] + 25, bossPartY[i] - 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (escortExplosion3 < 9) {
                          g.drawImage(explosionImages[3], bossPartX[i] + 25, bossPartY[i] - 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (escortExplosion3 < 11) {
                          g.drawImage(explosionImages[4], bossPartX[i] + 25, bossPartY[i] - 10, Graphics.HCENTER | Graphics.VCENTER);
                        }
                      }
                    }
                  }
                  break;
                case 3:
                  if (i == 0) {
                    if (bossPartExplosion[i] == 0) {
                      if (!bossPartHit[i]) {
                        g.drawImage(bossImages[8], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                      } else {
                        g.drawImage(bossImages[9], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                      }
                    } else if (bossPartExplosion[i] / 4 <= 3) {
                      coreExplosion1++;
                      if (coreExplosion1 < 4) {
                        g.drawImage(explosionImages[0], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                      } else if (coreExplosion1 < 7) {
                        g.drawImage(explosionImages[1], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                      } else if (coreExplosion1 < 10) {
                        g.drawImage(explosionImages[2], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                      } else if (coreExplosion1 < 13) {
                        g.drawImage(explosionImages[3], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                      } else if (coreExplosion1 < 16) {
                        g.drawImage(explosionImages[4], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                      }
                      if (coreExplosion1 > 5 || coreExplosion2 > 5) {
                        coreExplosion2++;
                        if (coreExplosion2 < 4) {
                          g.drawImage(explosionImages[0], bossPartX[i] - 20, bossPartY[i] + 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (coreExplosion2 < 7) {
                          g.drawImage(explosionImages[1], bossPartX[i] - 20, bossPartY[i] + 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (coreExplosion2 < 10) {
                          g.drawImage(explosionImages[2], bossPartX[i] - 20, bossPartY[i] + 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (coreExplosion2 < 13) {
                          g.drawImage(explosionImages[3], bossPartX[i] - 20, bossPartY[i] + 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (coreExplosion2 < 16) {
                          g.drawImage(explosionImages[4], bossPartX[i] - 20, bossPartY[i] + 10, Graphics.HCENTER | Graphics.VCENTER);
                        }
                      }
                      if (coreExplosion2 > 5 || coreExplosion3 > 5) {
                        coreExplosion3++;
                        if (coreExplosion3 < 4) {
                          g.drawImage(explosionImages[0], bossPartX[i] + 25, bossPartY[i] - 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (coreExplosion3 < 7) {
                          g.drawImage(explosionImages[1], bossPartX[i] + 25, bossPartY[i] - 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (coreExplosion3 < 10) {
                          g.drawImage(explosionImages[2], bossPartX[i] + 25, bossPartY[i] - 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (coreExplosion3 < 13) {
                          g.drawImage(explosionImages[3], bossPartX[i] + 25, bossPartY[i] - 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (coreExplosion3 < 16) {
                          g.drawImage(explosionImages[4], bossPartX[i] + 25, bossPartY[i] - 10, Graphics.HCENTER | Graphics.VCENTER);
                        }
                      }
                    }
                  } else if (i == 1 && coreDestroyed && escortDelay > 27) {
                    if (bossPartExplosion[i] == 0) {
                      // In stage 3 the second part picks between two sprite pairs by bossMoving.
                      if (bossMoving) {
                        if (!bossPartHit[i]) {
                          g.drawImage(bossImages[10], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                        } else {
                          g.drawImage(bossImages[11], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                        }
                      } else if (!bossPartHit[i]) {
                        g.drawImage(bossImages[12], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                      } else {
                        g.drawImage(bossImages[13], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                      }
                    } else if (bossPartExplosion[i] / 4 <= 3) {
                      escortExplosion1++;
                      if (escortExplosion1 < 4) {
                        g.drawImage(explosionImages[0], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                      } else if (escortExplosion1 < 7) {
                        g.drawImage(explosionImages[1], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                      } else if (escortExplosion1 < 10) {
                        g.drawImage(explosionImages[2], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                      } else if (escortExplosion1 < 13) {
                        g.drawImage(explosionImages[3], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                      } else if (escortExplosion1 < 16) {
                        g.drawImage(explosionImages[4], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                      }
                      if (escortExplosion1 > 5 || escortExplosion2 > 5) {
                        escortExplosion2++;
                        if (escortExplosion2 < 4) {
                          g.drawImage(explosionImages[0], bossPartX[i] - 20, bossPartY[i] + 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (escortExplosion2 < 7) {
                          g.drawImage(explosionImages[1], bossPartX[i] - 20, bossPartY[i] + 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (escortExplosion2 < 10) {
                          g.drawImage(explosionImages[2], bossPartX[i] - 20, bossPartY[i] + 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (escortExplosion2 < 13) {
                          g.drawImage(explosionImages[3], bossPartX[i] - 20, bossPartY[i] + 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (escortExplosion2 < 16) {
                          g.drawImage(explosionImages[4], bossPartX[i] - 20, bossPartY[i] + 10, Graphics.HCENTER | Graphics.VCENTER);
                        }
                      }
                      if (escortExplosion2 > 5 || escortExplosion3 > 5) {
                        escortExplosion3++;
                        if (escortExplosion3 < 3) {
                          g.drawImage(explosionImages[0], bossPartX[i] + 25, bossPartY[i] - 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (escortExplosion3 < 5) {
                          g.drawImage(explosionImages[1], bossPartX[i] + 25, bossPartY[i] - 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (escortExplosion3 < 7) {
                          g.drawImage(explosionImages[2], bossPartX[i] + 25, bossPartY[i] - 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (escortExplosion3 < 9) {
                          g.drawImage(explosionImages[3], bossPartX[i] + 25, bossPartY[i] - 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (escortExplosion3 < 11) {
                          g.drawImage(explosionImages[4], bossPartX[i] + 25, bossPartY[i] - 10, Graphics.HCENTER | Graphics.VCENTER);
                        }
                      }
                    }
                  }
                  break;
                case 4:
                  if (i == 0) {
                    if (bossPartExplosion[i] == 0) {
                      if (!coreAttacking) {
                        if (!bossPartHit[i]) {
                          g.drawImage(bossImages[14], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                        } else {
                          g.drawImage(bossImages[15], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                        }
                      } else if (!bossPartHit[i]) {
                        g.drawImage(bossImages[16], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                      } else {
                        g.drawImage(bossImages[17], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                      }
                    } else if (bossPartExplosion[i] / 4 <= 3) {
                      coreExplosion1++;
                      if (coreExplosion1 < 4) {
                        g.drawImage(explosionImages[0], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                      } else if (coreExplosion1 < 7) {
                        g.drawImage(explosionImages[1], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                      } else if (coreExplosion1 < 10) {
                        g.drawImage(explosionImages[2], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                      } else if (coreExplosion1 < 13) {
                        g.drawImage(explosionImages[3], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                      } else if (coreExplosion1 < 16) {
                        g.drawImage(explosionImages[4], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                      }
                      if (coreExplosion1 > 5 || coreExplosion2 > 5) {
                        coreExplosion2++;
                        if (coreExplosion2 < 4) {
                          g.drawImage(explosionImages[0], bossPartX[i] - 20, bossPartY[i] + 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (coreExplosion2 < 7) {
                          g.drawImage(explosionImages[1], bossPartX[i] - 20, bossPartY[i] + 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (coreExplosion2 < 10) {
                          g.drawImage(explosionImages[2], bossPartX[i] - 20, bossPartY[i] + 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (coreExplosion2 < 13) {
                          g.drawImage(explosionImages[3], bossPartX[i] - 20, bossPartY[i] + 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (coreExplosion2 < 16) {
                          g.drawImage(explosionImages[4], bossPartX[i] - 20, bossPartY[i] + 10, Graphics.HCENTER | Graphics.VCENTER);
                        }
                      }
                      if (coreExplosion2 > 5 || coreExplosion3 > 5) {
                        coreExplosion3++;
                        if (coreExplosion3 < 4) {
                          g.drawImage(explosionImages[0], bossPartX[i] + 25, bossPartY[i] - 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (coreExplosion3 < 7) {
                          g.drawImage(explosionImages[1], bossPartX[i] + 25, bossPartY[i] - 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (coreExplosion3 < 10) {
                          g.drawImage(explosionImages[2], bossPartX[i] + 25, bossPartY[i] - 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (coreExplosion3 < 13) {
                          g.drawImage(explosionImages[3], bossPartX[i] + 25, bossPartY[i] - 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (coreExplosion3 < 16) {
                          g.drawImage(explosionImages[4], bossPartX[i] + 25, bossPartY[i] - 10, Graphics.HCENTER | Graphics.VCENTER);
                        }
                      }
                    }
                  } else if (i == 1 && coreDestroyed && escortDelay > 27) {
                    if (bossPartExplosion[i] == 0) {
                      if (!escortAttacking) {
                        if (!bossPartHit[i]) {
                          g.drawImage(bossImages[18], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                        } else {
                          g.drawImage(bossImages[19], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                        }
                      } else if (!bossPartHit[i]) {
                        g.drawImage(bossImages[20], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                      } else {
                        g.drawImage(bossImages[21], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                      }
                    } else if (bossPartExplosion[i] / 4 <= 3) {
                      escortExplosion1++;
                      if (escortExplosion1 < 4) {
                        g.drawImage(explosionImages[0], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                      } else if (escortExplosion1 < 7) {
                        g.drawImage(explosionImages[1], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                      } else if (escortExplosion1 < 10) {
                        g.drawImage(explosionImages[2], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                      } else if (escortExplosion1 < 13) {
                        g.drawImage(explosionImages[3], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                      } else if (escortExplosion1 < 16) {
                        g.drawImage(explosionImages[4], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                      }
                      if (escortExplosion1 > 5 || escortExplosion2 > 5) {
                        escortExplosion2++;
                        if (escortExplosion2 < 4) {
                          g.drawImage(explosionImages[0], bossPartX[i] - 20, bossPartY[i] + 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (escortExplosion2 < 7) {
                          g.drawImage(explosionImages[1], bossPartX[i] - 20, bossPartY[i] + 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (escortExplosion2 < 10) {
                          g.drawImage(explosionImages[2], bossPartX[i] - 20, bossPartY[i] + 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (escortExplosion2 < 13) {
                          g.drawImage(explosionImages[3], bossPartX[i] - 20, bossPartY[i] + 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (escortExplosion2 < 16) {
                          g.drawImage(explosionImages[4], bossPartX[i] - 20, bossPartY[i] + 10, Graphics.HCENTER | Graphics.VCENTER);
                        }
                      }
                      if (escortExplosion2 > 5 || escortExplosion3 > 5) {
                        escortExplosion3++;
                        if (escortExplosion3 < 3) {
                          g.drawImage(explosionImages[0], bossPartX[i] + 25, bossPartY[i] - 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (escortExplosion3 < 5) {
                          g.drawImage(explosionImages[1], bossPartX[i] + 25, bossPartY[i] - 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (escortExplosion3 < 7) {
                          g.drawImage(explosionImages[2], bossPartX[i] + 25, bossPartY[i] - 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (escortExplosion3 < 9) {
                          g.drawImage(explosionImages[3], bossPartX[i] + 25, bossPartY[i] - 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (escortExplosion3 < 11) {
                          g.drawImage(explosionImages[4], bossPartX[i] + 25, bossPartY[i] - 10, Graphics.HCENTER | Graphics.VCENTER);
                        }
                      }
                    }
                  }
                  break;
                default:
                  break;
              }
            }
          } else {
            // A slot with enemyType 0 is empty. A set enemyAlive entry draws the live sprite, and a
            // clear one draws the explosion.
            for (int i = 0; i < 30; i++) {
              if (enemyType[i] != 0) {
                if (enemyAlive[i]) {
                  switch (enemyType[i]) {
                    case 1:
                      // Type 1 repeats every 5 ticks. Counter values 1-2 draw the frame at x 19,
                      // 3-4 the frame at x 0, and 5 draws x 19 and resets.
                      frameAnim1[i]++;
                      if (frameAnim1[i] < 3) {
                        g.drawRegion(enemyImages[0], 19, 0, 19, 22, 0, enemyX[i], enemyY[i], Graphics.HCENTER | Graphics.VCENTER);
                      } else if (frameAnim1[i] < 5) {
                        g.drawRegion(enemyImages[0], 0, 0, 19, 22, 0, enemyX[i], enemyY[i], Graphics.HCENTER | Graphics.VCENTER);
                      } else {
                        g.drawRegion(enemyImages[0], 19, 0, 19, 22, 0, enemyX[i], enemyY[i], Graphics.HCENTER | Graphics.VCENTER);
                        frameAnim1[i] = 0;
                      }
                      break;
                    case 2:
                      g.drawImage(enemyImages[1], enemyX[i], enemyY[i], Graphics.HCENTER | Graphics.VCENTER);
                      break;
                    case 3:
                      // Type 3 resets to 1 rather than 0, so after the first pass its cycle is 5
                      // ticks. Counter values 6 and 2 both draw the x 0 frame, then 3, 4 and 5
                      // draw x 20, 40 and 60.
                      frameAnim3[i]++;
                      if (frameAnim3[i] < 3) {
                        g.drawRegion(enemyImages[2], 0, 0, 20, 21, 0, enemyX[i], enemyY[i], Graphics.HCENTER | Graphics.VCENTER);
                      } else if (frameAnim3[i] < 4) {
                        g.drawRegion(enemyImages[2], 20, 0, 20, 21, 0, enemyX[i], enemyY[i], Graphics.HCENTER | Graphics.VCENTER);
                      } else if (frameAnim3[i] < 5) {
                        g.drawRegion(enemyImages[2], 40, 0, 20, 21, 0, enemyX[i], enemyY[i], Graphics.HCENTER | Graphics.VCENTER);
                      } else if (frameAnim3[i] < 6) {
                        g.drawRegion(enemyImages[2], 60, 0, 20, 21, 0, enemyX[i], enemyY[i], Graphics.HCENTER | Graphics.VCENTER);
                      } else {
                        g.drawRegion(enemyImages[2], 0, 0, 20, 21, 0, enemyX[i], enemyY[i], Graphics.HCENTER | Graphics.VCENTER);
                        frameAnim3[i] = 1;
                      }
                      break;
                    case 4:
                      // An enemyFiring of 1 selects the left 57x46 half of the sheet, and any other
                      // value the right half.
                      if (enemyFiring[i] == 1) {
                        g.drawRegion(enemyImages[3], 0, 0, 57, 46, 0, enemyX[i], enemyY[i], Graphics.HCENTER | Graphics.VCENTER);
                      } else {
                        g.drawRegion(enemyImages[3], 57, 0, 57, 46, 0, enemyX[i], enemyY[i], Graphics.HCENTER | Graphics.VCENTER);
                      }
                      break;
                    case 5:
                      g.drawImage(enemyImages[4], enemyX[i], enemyY[i], Graphics.HCENTER | Graphics.VCENTER);
                      break;
                    case 6:
                      // Counter value 3 draws the second frame and resets, so 4 is never reached.
                      // The first frame shows for two ticks and the second for one.
                      frameAnim6[i]++;
                      if (frameAnim6[i] < 3) {
                        g.drawRegion(enemyImages[5], 0, 0, 26, 16, 0, enemyX[i], enemyY[i], Graphics.HCENTER | Graphics.VCENTER);
                      } else if (frameAnim6[i] < 5) {
                        g.drawRegion(enemyImages[5], 26, 0, 26, 16, 0, enemyX[i], enemyY[i], Graphics.HCENTER | Graphics.VCENTER);
                        frameAnim6[i] = 0;
                      }
                      break;
                    case 7:
                      g.drawImage(enemyImages[6], enemyX[i], enemyY[i], Graphics.HCENTER | Graphics.VCENTER);
                      break;
                    case 8:
                      // Same three-tick cycle as type 6.
                      frameAnim8[i]++;
                      if (frameAnim8[i] < 3) {
                        g.drawRegion(enemyImages[7], 0, 0, 21, 12, 0, enemyX[i], enemyY[i], Graphics.HCENTER | Graphics.VCENTER);
                      } else if (frameAnim8[i] < 5) {
                        g.drawRegion(enemyImages[7], 21, 0, 21, 12, 0, enemyX[i], enemyY[i], Graphics.HCENTER | Graphics.VCENTER);
                        frameAnim8[i] = 0;
                      }
                      break;
                    case 9:
                      // One tick per frame across three frames, resetting on the third.
                      frameAnim9[i]++;
                      if (frameAnim9[i] < 2) {
                        g.drawRegion(enemyImages[8], 0, 0, 25, 20, 0, enemyX[i], enemyY[i], Graphics.HCENTER | Graphics.VCENTER);
                      } else if (frameAnim9[i] < 3) {
                        g.drawRegion(enemyImages[8], 25, 0, 25, 20, 0, enemyX[i], enemyY[i], Graphics.HCENTER | Graphics.VCENTER);
                      } else if (frameAnim9[i] < 4) {
                        g.drawRegion(enemyImages[8], 50, 0, 25, 20, 0, enemyX[i], enemyY[i], Graphics.HCENTER | Graphics.VCENTER);
                        frameAnim9[i] = 0;
                      }
                      break;
                    default:
                      break;
                  }
                } else {
                  // enemyExplosionFrame is shared by all exploding enemies, so each extra enemy exploding
                  // in the same paint advances it once more. Values 1-4 draw the first frame and
                  // 5-8 the second, and 9 draws the third and resets. The sprite's top-left sits
                  // 20 pixels left of and 15 above the enemy center.
                  enemyExplosionFrame++;
                  if (enemyExplosionFrame < 5) {
                    g.drawImage(enemyExplosionImages[0], enemyX[i] - 20, enemyY[i] - 15, Graphics.LEFT | Graphics.TOP);
                  } else if (enemyExplosionFrame < 9) {
                    g.drawImage(enemyExplosionImages[1], enemyX[i] - 20, enemyY[i] - 15, Graphics.LEFT | Graphics.TOP);
                  } else if (enemyExplosionFrame < 13) {
                    g.drawImage(enemyExplosionImages[2], enemyX[i] - 20, enemyY[i] - 15, Graphics.LEFT | Graphics.TOP);
                    enemyExplosionFrame = 0;
                  }
                }
              }
            }
          }
          // The shot rises 10 pixels per paint and is dropped once its y goes above -43. This move
          // runs before the launch point is copied below. So on a paint where aimActive and
          // chargedShotActive are both set, the shot is drawn at the launch point 8 pixels above the player,
          // and aimActive is then cleared.
          if (chargedShotActive) {
            chargedShotY -= 10;
            if (chargedShotY < -43) {
              chargedShotActive = false;
            }
            fireBlocked = false;
          }
          for (int i = 0; i < 30; i++) {
            if (shotActive[i]) {
              // Shots are drawn 10 pixels above their stored y. shotType must index playerShotImages, 0
              // to 22.
              g.drawImage(playerShotImages[shotType[i]], shotX[i], shotY[i] - 10, Graphics.HCENTER | Graphics.VCENTER);
            }
          }
          if (aimActive) {
            g.drawImage(sightImage, playerX, playerY - 10, Graphics.HCENTER | Graphics.VCENTER);
            chargedShotX = playerX;
            chargedShotY = playerY - 8;
          }
          if (chargedShotActive) {
            aimActive = false;
            g.drawImage(chargedShotImage, chargedShotX, chargedShotY, Graphics.HCENTER | Graphics.VCENTER);
          }
          if (playerAlive) {
            // An odd invincibleTimer hides the player for that paint, which makes it blink. rightPressed
            // takes precedence over leftPressed in the sprite choice.
            if ((invincibleTimer & 1) == 0) {
              if (rightPressed) {
                g.drawImage(playerFrames[2], playerX, playerY, Graphics.HCENTER | Graphics.VCENTER);
              } else if (leftPressed) {
                g.drawImage(playerFrames[0], playerX, playerY, Graphics.HCENTER | Graphics.VCENTER);
              } else {
                g.drawImage(playerFrames[1], playerX, playerY, Graphics.HCENTER | Graphics.VCENTER);
              }
            }
          } else if (!gameOver && respawned) {
            // Player explosion
            animationFrame++;
            // Each explosion frame lasts 2 paints. At 11 the last frame shows for one paint, then
            // respawned is cleared and the counter reset. The explosion therefore plays once, until
            // respawned is set again.
            if (animationFrame < 3) {
              g.drawImage(explosionImages[0], playerX, playerY, Graphics.HCENTER | Graphics.VCENTER);
            } else if (animationFrame < 5) {
              g.drawImage(explosionImages[1], playerX, playerY, Graphics.HCENTER | Graphics.VCENTER);
            } else if (animationFrame < 7) {
              g.drawImage(explosionImages[2], playerX, playerY, Graphics.HCENTER | Graphics.VCENTER);
            } else if (animationFrame < 9) {
              g.drawImage(explosionImages[3], playerX, playerY, Graphics.HCENTER | Graphics.VCENTER);
            } else if (animationFrame < 11) {
              g.drawImage(explosionImages[4], playerX, playerY, Graphics.HCENTER | Graphics.VCENTER);
            } else if (animationFrame < 13) {
              g.drawImage(explosionImages[5], playerX, playerY, Graphics.HCENTER | Graphics.VCENTER);
              respawned = false;
              animationFrame = 0;
            }
          }
          for (int i = 0; i < 100; i++) {
            // Coordinates are stored times ten, so a bulletX of 875 draws at x 87. Types 0 and 2
            // alternate two images through a pair of flags. A shot whose pair is both false is
            // never drawn, so one flag of the pair must be set when the shot is spawned. Type 1
            // uses a single flag and draws on every paint.
            if (bulletActive[i]) {
              if (bulletType[i] == 0) {
                if (smallShotToggleA[i]) {
                  g.drawImage(smallShotFrames[0], bulletX[i] / 10, bulletY[i] / 10, Graphics.HCENTER | Graphics.VCENTER);
                  smallShotToggleB[i] = true;
                  smallShotToggleA[i] = false;
                } else if (smallShotToggleB[i]) {
                  g.drawImage(smallShotFrames[1], bulletX[i] / 10, bulletY[i] / 10, Graphics.HCENTER | Graphics.VCENTER);
                  smallShotToggleA[i] = true;
                  smallShotToggleB[i] = false;
                }
              } else if (bulletType[i] == 1) {
                if (mediumShotToggle[i]) {
                  g.drawImage(mediumShotFrames[0], bulletX[i] / 10, bulletY[i] / 10, Graphics.HCENTER | Graphics.VCENTER);
                  mediumShotToggle[i] = false;
                } else {
                  g.drawImage(mediumShotFrames[1], bulletX[i] / 10, bulletY[i] / 10, Graphics.HCENTER | Graphics.VCENTER);
                  mediumShotToggle[i] = true;
                }
              } else if (bulletType[i] == 2) {
                if (largeShotToggleA[i]) {
                  g.drawImage(largeShotFrames[0], bulletX[i] / 10, bulletY[i] / 10, Graphics.HCENTER | Graphics.VCENTER);
                  largeShotToggleA[i] = false;
                  largeShotToggleB[i] = true;
                } else if (largeShotToggleB[i]) {
                  g.drawImage(largeShotFrames[1], bulletX[i] / 10, bulletY[i] / 10, Graphics.HCENTER | Graphics.VCENTER);
                  largeShotToggleB[i] = false;
                  largeShotToggleA[i] = true;
                }
              }
            }
          }
          if (bonusActive) {
            // The cycle is 9 paints: frames 0 to 3 show for two paints each (1-8), and frame 4 for
            // one paint at 9 before the reset.
            bonusFrame++;
            if (bonusFrame < 3) {
              g.drawImage(bombFrames[0], bonusX, bonusY, Graphics.LEFT | Graphics.TOP);
            } else if (bonusFrame < 5) {
              g.drawImage(bombFrames[1], bonusX, bonusY, Graphics.LEFT | Graphics.TOP);
            } else if (bonusFrame < 7) {
              g.drawImage(bombFrames[2], bonusX, bonusY, Graphics.LEFT | Graphics.TOP);
            } else if (bonusFrame < 9) {
              g.drawImage(bombFrames[3], bonusX, bonusY, Graphics.LEFT | Graphics.TOP);
            } else if (bonusFrame < 11) {
              g.drawImage(bombFrames[4], bonusX, bonusY, Graphics.LEFT | Graphics.TOP);
              bonusFrame = 0;
            }
          }
          for (int i = 0; i < 30; i++) {
            if (powerItemActive[i]) {
              // Each power item has its own counter, with the same 9-paint cycle as the animation
              // above.
              powerItemFrames[i]++;
              if (powerItemFrames[i] < 3) {
                g.drawImage(powerFrames[0], powerItemX[i], powerItemY[i], Graphics.LEFT | Graphics.TOP);
              } else if (powerItemFrames[i] < 5) {
                g.drawImage(powerFrames[1], powerItemX[i], powerItemY[i], Graphics.LEFT | Graphics.TOP);
              } else if (powerItemFrames[i] < 7) {
                g.drawImage(powerFrames[2], powerItemX[i], powerItemY[i], Graphics.LEFT | Graphics.TOP);
              } else if (powerItemFrames[i] < 9) {
                g.drawImage(powerFrames[3], powerItemX[i], powerItemY[i], Graphics.LEFT | Graphics.TOP);
              } else if (powerItemFrames[i] < 11) {
                g.drawImage(powerFrames[4], powerItemX[i], powerItemY[i], Graphics.LEFT | Graphics.TOP);
                powerItemFrames[i] = 0;
              }
            }
          }
          // The crosshair is a 10x10 box with an X 20 pixels across, centered on targetX, targetY.
          if (stagePhase == 2 && targetVisible) {
            g.setColor(0xFF0000);
            g.drawRect(targetX - 5, targetY - 5, 10, 10);
            g.drawLine(targetX - 10, targetY - 10, targetX + 10, targetY + 10);
            g.drawLine(targetX + 10, targetY - 10, targetX - 10, targetY + 10);
          }
          // Only one of these overlays shows per paint, in this order. The score and the boss
          // image loading run only when none of the earlier ones applies, so a stage start text or
          // a 1 UP blink delays the boss load.
          if (gameOverPending) {
            g.setColor(0x808080);
            g.drawString("游戏结束", screenWidth / 2 - 35, screenHeight / 2 + 1, Graphics.LEFT | Graphics.TOP);
            g.setColor(0xFFFFFF);
            g.drawString("游戏结束", screenWidth / 2 - 35, screenHeight / 2, Graphics.LEFT | Graphics.TOP);
          } else if (stageStartTimer > 0) {
            g.setColor(0x808080);
            g.drawString("第" + stage + "关", screenWidth / 2 - 15, screenHeight / 2 + 1, Graphics.LEFT | Graphics.TOP);
            g.drawString("开始", screenWidth / 2 - 12, screenHeight / 2 + 17, Graphics.LEFT | Graphics.TOP);
            // The stage text is white when difficulty is 1 and red otherwise.
            if (difficulty == 1) {
              g.setColor(0xFFFFFF);
            } else {
              g.setColor(0xFF0000);
            }
            g.drawString("第" + stage + "关", screenWidth / 2 - 15, screenHeight / 2 + 1, Graphics.LEFT | Graphics.TOP);
            g.drawString("开始", screenWidth / 2 - 12, screenHeight / 2 + 17, Graphics.LEFT | Graphics.TOP);
          } else if (flashTimer > 0 && flashTimer % 2 != 0) {
            g.setColor(0xFFFFFF);
            g.drawString("1 UP", screenWidth / 2 + 1 - 5, screenHeight / 2 + 1, Graphics.LEFT | Graphics.TOP);
            g.setColor(16777200);
            g.drawString("1 UP", screenWidth / 2 - 5, screenHeight / 2, Graphics.LEFT | Graphics.TOP);
          } else if (stagePhase == 1) {
            // Load the boss images of the current stage
            if (stage == 1) {
              // Missing images are loaded on every paint while stagePhase stays 1. An exception
              // ends the batch for that paint, so an image that keeps failing blocks the ones
              // listed after it.
              try {
                if (bossImages[0] == null) {
                  bossImages[0] = Image.createImage("/boss0.png");
                }
                if (bossImages[1] == null) {
                  bossImages[1] = Image.createImage("/boss1.png");
                }
                if (bossImages[2] == null) {
                  bossImages[2] = Image.createImage("/boss2.png");
                }
                if (bossImages[3] == null) {
                  bossImages[3] = Image.createImage("/boss3.png");
                }
              } catch (Exception ignored) {
              }
            } else if (stage == 2) {
              try {
                if (bossImages[4] == null) {
                  bossImages[4] = Image.createImage("/boss4.png");
                }
                if (bossImages[5] == null) {
                  bossImages[5] = Image.createImage("/boss5.png");
                }
                if (bossImages[6] == null) {
                  bossImages[6] = Image.createImage("/boss6.png");
                }
                if (bossImages[7] == null) {
                  bossImages[7] = Image.createImage("/boss7.png");
                }
              } catch (Exception ignored) {
              }
            } else if (stage == 3) {
              try {
                if (bossImages[8] == null) {
                  bossImages[8] = Image.createImage("/boss8.png");
                }
                if (bossImages[9] == null) {
                  bossImages[9] = Image.createImage("/boss9.png");
                }
                if (bossImages[11] == null) {
                  bossImages[11] = Image.createImage("/boss11.png");
                }
                if (bossImages[12] == null) {
                  bossImages[12] = Image.createImage("/boss12.png");
                }
                if (bossImages[13] == null) {
                  bossImages[13] = Image.createImage("/boss13.png");
                }
              } catch (Exception ignored) {
              }
            } else if (stage == 4) {
              try {
                if (bossImages[14] == null) {
                  bossImages[14] = Image.createImage("/boss14.png");
                }
                if (bossImages[15] == null) {
                  bossImages[15] = Image.createImage("/boss15.png");
                }
                if (bossImages[16] == null) {
                  bossImages[16] = Image.createImage("/boss16.png");
                }
                if (bossImages[17] == null) {
                  bossImages[17] = Image.createImage("/boss17.png");
                }
                if (bossImages[18] == null) {
                  bossImages[18] = Image.createImage("/boss18.png");
                }
                if (bossImages[19] == null) {
                  bossImages[19] = Image.createImage("/boss19.png");
                }
                if (bossImages[20] == null) {
                  bossImages[20] = Image.createImage("/boss20.png");
                }
                if (bossImages[21] == null) {
                  bossImages[21] = Image.createImage("/boss21.png");
                }
              } catch (Exception ignored) {
              }
            }
          } else {
            g.setColor(0x808080);
            // The score is drawn in gray one pixel right and down, then in white, as a drop
            // shadow.
            g.drawString("" + score, 4, 3, 0);
            g.setColor(0xffffff);
            g.drawString("" + score, 3, 2, 0);
          }
          // Markers are placed leftward from the right edge. With a 12-pixel marker and
          // bombCount at 2, they sit at screenWidth - 12 and screenWidth - 24.
          for (int i = 0; i < bombCount; i++) {
            g.drawImage(
                bombIcon,
                screenWidth - bombIcon.getWidth() * (i + 1),
                screenHeight - bombIcon.getHeight(),
                0);
          }
          // Life markers run rightward from the left edge, at x = marker width times i.
          for (int i = 0; i < lives; i++) {
            g.drawImage(
                lifeIcon,
                lifeIcon.getWidth() * i,
                screenHeight - lifeIcon.getHeight(),
                0);
          }
          break;
        }
        // Reached only while paused, because the unpaused branch breaks above. No game scene is
        // drawn on this paint, only a 20-pixel band across the middle with the pause text.
        g.setColor(0, 0, 0);
        g.fillRect(0, screenHeight / 2 - 10, screenWidth, 20);
        g.setColor(255);
        g.drawString("暂停游戏，右软键返回", screenWidth / 2, screenHeight / 2 - 8, Graphics.TOP | Graphics.HCENTER);
        break;
      case STATE_ALL_CLEAR:
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.setColor(0x808080);
        // Drawn in gray one pixel lower, then in white, as a shadow.
        g.drawString(
            "恭喜您！ 所有任务完成！",
            screenWidth / 2,
            screenHeight / 2 + 1,
            Graphics.TOP | Graphics.HCENTER);
        g.setColor(0xffffff);
        g.drawString(
            "恭喜您！ 所有任务完成！",
            screenWidth / 2,
            screenHeight / 2,
            Graphics.TOP | Graphics.HCENTER);
        break;
      case STATE_HELP:
        g.setColor(0);
        g.fillRect(0, 0, screenWidth + 1, screenHeight + 1);
        // Each page must hold exactly 6 strings because the loop below reads 6. A helpPage outside
        // 0 to 2 throws ArrayIndexOutOfBoundsException.
        String[][] helpText = {
          {
            "      游戏玩法和键位控制",
            "2或上：向上移动",
            "4或左：向左移动",
            "6或右：向右移动",
            "8或下：向下移动",
            "0：炸弹爆破"
          },
          {
            "      游戏玩法和键位控制",
            "",
            "长按5或确认:蓄力攻击",
            "游戏中左软键:返回",
            "游戏中右软键:暂停",
            ""
          },
          {
            "游戏特点",
            "每关共有两个",
            "大兵，需要您小心",
            "操作，祝您好运",
            "",
            ""
          }
        };
        // Lines are spaced fontHeight + 2 apart, starting at y 2.
        for (int i = 0; i < 6; i++) {
          g.setColor(0xffffff);
          g.drawString(
              helpText[helpPage][i],
              2,
              (fontHeight + 2) * i + 2,
              Graphics.LEFT | Graphics.TOP);
        }
        break;
      case STATE_STAGE_CLEAR:
        g.setColor(0);
        g.fillRect(0, 0, screenWidth + 1, screenHeight + 1);
        g.setColor(255);
        g.drawString(
            "任务完成",
            screenWidth / 2,
            screenHeight / 2 - 8,
            Graphics.TOP | Graphics.HCENTER);
        g.drawString(
            "进入下一关",
            screenWidth / 2,
            screenHeight / 2 + 8,
            Graphics.TOP | Graphics.HCENTER);
        break;
      default:
        break;
    }
    // The soft key labels are drawn after every state, in white. The right one starts 30 pixels
    // from the right edge, so a wider label runs past it.
    g.setColor(0xFFFFFF);
    g.drawString(leftSoftLabel, 0, screenHeight - fontHeight, Graphics.LEFT | Graphics.TOP);
    g.drawString(rightSoftLabel, screenWidth - 30, screenHeight - fontHeight, Graphics.LEFT | Graphics.TOP);
  }

  /** Game loop: updates the state and repaints every frameDelayMs milliseconds. */
  public void run() {
    long tick = 0L;
    try {
      while (true) {
        Thread.yield();
        // The fixed 100 ms sleep sets a floor on the tick period. A frameDelayMs below 100 has no
        // effect, and larger values round up to the next wake-up, so 150 gives ticks about 200 ms
        // apart. An InterruptedException from the sleep reaches the outer catch and ends the loop.
        Thread.sleep(100L);
        // An exception thrown during one tick is dropped here so the loop keeps running. The rest
        // of that tick, including the repaint request, is skipped.
        try {
          // tick starts at 0, so the first pass after the sleep runs a tick at once.
          if (System.currentTimeMillis() - tick >= frameDelayMs) {
            tick = System.currentTimeMillis();
            update();
            updateState();
            // Capped so the counter stays bounded. The splash only looks at values up to 42, which
            // at 100 ms ticks is a little over four seconds.
            if (introTimer < 100) {
              introTimer++;
            }
            // repaint only requests a paint. Most animation counters advance inside paint itself,
            // so animation speed follows how often paint actually runs, not how often this loop
            // ticks.
            repaint();
            System.gc();
          }
        } catch (Exception ignored) {
        }
      }
    } catch (Exception e) {
      return;
    }
  }

  public void commandAction(Command c, Displayable s) {}

    public boolean allBossesDefeated;
    public boolean escortDestroyed;
    public boolean powerMaxed;
    public boolean bonusDropped;
    public Image backgroundSheet;
    public Image bombSheet;
    public Image powerSheet;
    public boolean bonusReturning;
    public boolean[] powerItemReturning = new boolean[30];
    public int bonusState;
    public int[] powerItemState = new int[30];
    public int optionShotCounter = 0;
    public int shotFrame;
    public Image playerSheet;
    public Image enemyExplosionSheet;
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
    /**
     * Laser strength, 1 to 3, setting both step length and damage. Static, and reset to 1 on
     * respawn.
     */
    public static int laserLevel = 1;
    /**
     * One full turn spans 32 entries. COS is 10 at index 0, 0 at 8, -10 at 16 and 0 at 24. Entries
     * 32 to 55 repeat 0 to 23, so indices up to 55 are usable: the boss rings step k * 2 + 16 up to
     * 54. Values are scaled by 10.
     */
    public static final int[] COS_TABLE = {10, 10, 9, 8, 7, 6, 3, 2, 0, -2, -3, -6, -7, -8, -9, -10, -10, -10, -9, -8, -7, -6,
            -3, -2, 0, 2, 3, 6, 7, 8, 9, 10, 10, 10, 9, 8, 7, 6, 3, 2,
            0, -2, -3, -6, -7, -8, -9, -10, -10, -10, -9, -8, -7, -6, -3, -2};
    /**
     * Callers pass SIN_TABLE as the x component and COS_TABLE as y, with y growing downward. Index
     * 0 points down, 8 left, 16 up and 24 right.
     */
    public static final int[] SIN_TABLE = {0, -2, -3, -6, -7, -8, -9, -10, -10, -10, -9, -8, -7, -6, -3, -2, 0, 2, 3, 6, 7, 8,
            9, 10, 10, 10, 9, 8, 7, 6, 3, 2, 0, -2, -3, -6, -7, -8, -9, -10,
            -10, -10, -9, -8, -7, -6, -3, -2, 0, 2, 3, 6, 7, 8, 9, 10};
    public static int splashTimer = 0;
    public static int stageClearTimer = 0;
    public Image[] enemyShotSheets = new Image[3];
    /**
     * Frames since the player died. It also delays the end of the type 4 core's and type 5 boss's
     * explosions while it is above 0.
     */
    public static int deathTimer = 0;
    public static int playerDx;
    public static int playerDy;
    public static int weaponType;
    public static int effectTimer = 0;
    public static int fireCooldown;
    public static int laserFrame;
    public static int laserLength;
    public static int[] shotVelX = new int[30];
    public static int[] shotVelY = new int[30];
    public static int spawnTimer;
    public static int[] enemyHealth = new int[30];
    public static int[] enemyWidth = new int[30];
    public static int[] enemyHeight = new int[30];
    public static int[] enemyState = new int[30];
    public static int[] enemyFireTimer = new int[30];
    public static int[] enemyDeathTimer = new int[30];
    public static int[] enemyScore = new int[30];
    public static int warningTimer = 0;
    public static boolean[] bossPartAlive = new boolean[5];
    /**
     * Reference for the half-health and quarter-health phase changes. Type 5 also holds its health
     * at this value during its entrance.
     */
    public static int bossMaxHealth = 0;
    public static int[] bossPartHealth = new int[5];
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
    public static int[] bossPartScore = new int[5];
    public static int[] bulletVelX = new int[100];
    public static int[] bulletVelY = new int[100];
    public static boolean stageCleared = false;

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
                            sightImage = Image.createImage("/kyfc.png");
                            chargedShotImage = Image.createImage("/fcxg.png");
                            // Splits the first 20 rows into a left and a right 5-px half for the
                            // diagonal shots of types 21 and 22.
                            playerShotImages[21] = Image.createImage(playerShotImages[1], 0, 0, 5, 20, 0);
                            playerShotImages[22] = Image.createImage(playerShotImages[1], 5, 0, 5, 20, 0);
                            for (int i = 0; i < 6; i++) {
                                explosionImages[i] = Image.createImage("/mb" + i + ".png");
                            }
                            enemyExplosionSheet = Image.createImage("/imgenemybomb.png");
                            bombIcon = Image.createImage("/bombicon.png");
                            for (int i = 0; i < 4; i++) {
                                bombBlastImages[i] = Image.createImage("/b" + i + ".png");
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
                                enemyExplosionImages[i] = Image.createImage(enemyExplosionSheet, 39 * i, 0, 39, 26, 0);
                            }
                            for (int i = 0; i < 9; i++) {
                                enemyImages[i] = Image.createImage("/z" + i + ".png");
                            }
                            // the sheets are cut into frames now, release them
                            if (playerSheet != null) {
                                playerSheet = null;
                            }
                            if (enemyExplosionSheet != null) {
                                enemyExplosionSheet = null;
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
                            setScreen(STATE_TITLE);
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
                    setScreen(STATE_TITLE);
                }
                break;
            case STATE_STAGE_LOADING:
                try {
                    if (loadStep != 0) {
                        // Steps 1 to 22 run the null-guarded slicing, and step 23 hands over to
                        // play. It needs bombBlastImages from state 0, and backgroundSheet, which state
                        // 0 never releases.
                        if (loadStep >= 1 && loadStep < 23) {
                            if (bombUpImage == null) {
                                // Sheet 1 holds two 36x26 frames side by side, sheet 3 two 26x36
                                // frames, and sheet 2 four 32x32 frames at x 0, 32, 64 and 96.
                                bombUpImage = Image.createImage(bombBlastImages[1], 0, 0, 36, 26, 0);
                            }
                            if (bombDownImage == null) {
                                bombDownImage = Image.createImage(bombBlastImages[1], 36, 0, 36, 26, 0);
                            }
                            if (bombLeftImage == null) {
                                bombLeftImage = Image.createImage(bombBlastImages[3], 0, 0, 26, 36, 0);
                            }
                            if (bombRightImage == null) {
                                bombRightImage = Image.createImage(bombBlastImages[3], 26, 0, 26, 36, 0);
                            }
                            if (bombSpinFrame0 == null) {
                                bombSpinFrame0 = Image.createImage(bombBlastImages[2], 0, 0, 32, 32, 0);
                            }
                            if (bombSpinFrame1 == null) {
                                bombSpinFrame1 = Image.createImage(bombBlastImages[2], 32, 0, 32, 32, 0);
                            }
                            if (bombSpinFrame2 == null) {
                                bombSpinFrame2 = Image.createImage(bombBlastImages[2], 64, 0, 32, 32, 0);
                            }
                            if (bombSpinFrame3 == null) {
                                bombSpinFrame3 = Image.createImage(bombBlastImages[2], 96, 0, 32, 32, 0);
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
                            setScreen(STATE_PLAYING);
                        }
                    }
                    loadStep++;
                    break;
                } catch (Exception e) {
                    break;
                }
            case STATE_PLAYING:
                // While paused, nothing in the frame advances, including timers.
                if (!paused) {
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
                    if (stageStartTimer > 0) {
                        stageStartTimer--;
                    }
                    if (flashTimer > 0) {
                        flashTimer--;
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
                                                    powerItemActive[(k + 4) % 30] = true;
                                                    powerItemX[(k + 4) % 30] = enemyX[k];
                                                    powerItemY[(k + 4) % 30] = enemyY[k];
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
                    if (chargedShotActive) {
                        if (stagePhase == 2) {
                            for (int i = 0; i < 5; i++) {
                                if (bossPartType[i] != 0 && bossPartAlive[i] && Math.abs(bossPartX[i] - chargedShotX) <= bossPartWidth[i] >> 1
                                        && Math.abs(bossPartY[i] - chargedShotY) <= bossPartHeight[i] >> 1) {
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
                                if (enemyType[i] != 0 && enemyAlive[i] && Math.abs(enemyX[i] - chargedShotX) <= (enemyWidth[i] >> 1) + 4
                                        && Math.abs(enemyY[i] - chargedShotY) <= (enemyHeight[i] >> 1) + 4) {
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
                                            powerItemActive[(i + 4) % 30] = true;
                                            powerItemX[(i + 4) % 30] = enemyX[i];
                                            powerItemY[(i + 4) % 30] = enemyY[i];
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // bomb: clears all enemy bullets and damages everything on screen
                    if (gameState == STATE_PLAYING && bombCount >= 0 && playerAlive && bombBlastActive && bombRequested) {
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
                                            powerItemActive[(i + 4) % 30] = true;
                                            powerItemX[(i + 4) % 30] = enemyX[i];
                                            powerItemY[(i + 4) % 30] = enemyY[i];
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
                                default:
                                    // Types 0 to 2 fall under gravity: vertical velocity grows by
                                    // one tenth of a pixel every frame. A bullet fired straight up
                                    // at 40 tenths rises 4 px a frame and stops after 40 frames.
                                    // The bosses' other types fly straight. Type 8, the strike on a
                                    // marked spot, has no speed and is freed after 5 frames, the
                                    // shortest time between two strikes.
                                    bulletX[i] += bulletVelX[i];
                                    bulletY[i] += bulletVelY[i];
                                    if (bulletType[i] <= 2) {
                                        bulletVelY[i]++;
                                    } else if (bulletType[i] == 8 && ++bulletTimer[i] >= 5) {
                                        bulletActive[i] = false;
                                    }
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
                                                if (bossPartY[part] >= bossPartHeight[part] / 2) {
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
                                                if (bossPartY[part] >= bossPartHeight[part] / 2) {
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
                                                        }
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
                                                if (bossPartY[part] >= bossPartHeight[part] / 2) {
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
                                            }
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
                                                if (bossPartY[part] >= bossPartHeight[part] / 2) {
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
                                                if (bossPartY[part] >= bossPartHeight[part] / 2) {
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
                                        int[] types = {2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2};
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
                                                if (bossPartY[part] >= (bossPartHeight[part] >> 1)) {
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
                                                    // A whole turn of 32 keeps angle % 32 from going below 0.
                                                    if (difficulty == 1) {
                                                        angle = 32 + Math.abs(random.nextInt() % 5) - 2;
                                                        int spread = Math.abs(random.nextInt() % 5) - 2;
                                                    } else {
                                                        angle = 32 + Math.abs(random.nextInt() % 9) - 4;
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
                                                if (bossPartY[part] >= (bossPartHeight[part] >> 1)) {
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
                                    if (bossPartHealth[part] < bossMaxHealth / 4 && bossPartTick[part] < 3000) {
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
                                                if (enemyY[i] <= -enemyHeight[i] / 2) {
                                                    removeEnemy(i);
                                                }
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
                                            if (enemyX[i] <= enemyWidth[i] / 2) {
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
                                            if (enemyX[i] <= enemyWidth[i] / 2) {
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
                            // runSequenceStep runs every 14 frames.
                            if (spawnTimer <= 0) {
                                runSequenceStep();
                                spawnTimer = 14;
                            }
                            break;
                        case 1:
                            warningTimer++;
                            if (warningTimer >= 45) {
                                stagePhase = 2;
                                setupBoss(stage);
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
                            }
                            System.gc();
                            // Only after the final boss's escort dies does update go to state 9.
                            // Any other clear goes to state 15.
                            if (allBossesDefeated) {
                                inGame = false;
                                setScreen(STATE_ALL_CLEAR);
                                break;
                            }
                            setScreen(STATE_STAGE_CLEAR);
                        }
                        break;
                    }
                    gameOverTimer++;
                    // 50 frames after game over, play returns to state 2, with inGame cleared
                    // before saveHiScore runs.
                    if (gameOverTimer >= 50) {
                        inGame = false;
                        setScreen(STATE_TITLE);
                        saveHiScore();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * These must stay in ascending order, because addScore only ever checks the next unreached
     * entry.
     */
    public static final int[] scoreThresholds = { 50000, 100000, 200000, 300000, 500000, 1000000 };
    public static int direction;
    public static int[] cannonHitTimer = new int[5];
    public static int[] bulletTimer = new int[100];
    public static int hiScore = 0;
    public static int nextScoreIndex = 0;
    public static int enemiesSpawned = 0;
    public static int enemiesKilled = 0;
    public static int waveIndex = 0;

    // Plays one step of the current stage's wave script; 0 means nothing spawns this step
    public void runSequenceStep() {
        int[] waves = null;
        switch (stage) {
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
        // Requires stage in 1..5, or waves stays null, and waveIndex below waves.length. This
        // method never resets waveIndex.
        spawnPattern(waves[waveIndex]);
        GameCanvas.waveIndex++;
        // The trailing zeros in each script are empty steps between the last spawn and this
        // end-of-script signal.
        if (GameCanvas.waveIndex >= waves.length) {
            GameCanvas.stagePhase = 1;
            for (int i = 0; i < 30; ++i) {
                GameCanvas.enemyAlive[i] = false;
            }
        }
    }
    
    public void nextStage() {
        // Stages cycle 1..5 and wrap back to 1, which keeps the range runSequenceStep and
        // setupBoss rely on.
        GameCanvas.stage++;
        if (GameCanvas.stage > 5) {
            GameCanvas.stage = 1;
        }
        escortDelay = 0;
        coreDestroyed = false;
        // The stage is advanced before resetState runs, so the reset sees the new stage.
        resetState();
    }
    
    /**
     * Setting the type to 0 frees the slot for the next spawnEnemy call.
     */
    public void removeEnemy(int enemy) {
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
    
    public void killPlayer() {
        // The attack and direction inputs are cleared as well, so no held input carries over once
        // movement stops.
        playerAlive = false;
        GameCanvas.weaponType = 0;
        GameCanvas.direction = 0;
    }
    
    public void addPlayerShot(int type, int velX, int velY, int x, int y) {
        // shotActive marks a used slot here. When all 30 slots are taken, nothing is fired and
        // nothing is reported.
        for (int i = 0; i < 30; ++i) {
            if (!GameCanvas.shotActive[i]) {
                GameCanvas.shotActive[i] = true;
                GameCanvas.shotType[i] = type;
                GameCanvas.shotX[i] = x;
                GameCanvas.shotY[i] = y;
                GameCanvas.shotVelX[i] = velX;
                GameCanvas.shotVelY[i] = velY;
                break;
            }
        }
    }
    
    public void addOptionShot(int type, int x, int y) {
        for (int i = 0; i < 30; ++i) {
            if (!GameCanvas.shotActive[i]) {
                GameCanvas.shotActive[i] = true;
                GameCanvas.shotType[i] = type;
                GameCanvas.shotX[i] = x;
                GameCanvas.shotY[i] = y;
                break;
            }
        }
    }
    
    public void addEnemyBullet(int type, int x, int y, int velX, int velY) {
        // When all 100 bullet slots are in use, the bullet is silently dropped.
        for (int i = 0; i < 100; ++i) {
            if (!bulletActive[i]) {
                bulletActive[i] = true;
                bulletType[i] = type;
                // Positions are kept at ten times screen units, so x = 12 is stored as 120.
                // Readers must divide by 10.
                bulletX[i] = x * 10;
                bulletY[i] = y * 10;
                bulletVelX[i] = velX;
                bulletVelY[i] = velY;
                bulletTimer[i] = 0;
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
        int[] enemyWidths = new int[]{0, 19, 16, 20, 57, 23, 26, 49, 21, 25};
        int[] enemyHeights = new int[]{0, 22, 37, 21, 46, 24, 16, 91, 12, 20};
        int[] enemyScores = new int[]{0, 100, 100, 100, 300, 1000, 1000, 2000, 500, 200};
        int[] enemyHealths = new int[]{0, 1, 2, 2, 3, 25, 60, 25, 4, 4};
        // A slot is free when enemyType is 0, which removeEnemy sets. If all 30 are taken, the spawn
        // is dropped and enemiesSpawned is not counted.
        for (int i = 0; i < 30; ++i) {
            if (GameCanvas.enemyType[i] == 0) {
                GameCanvas.enemiesSpawned++;
                GameCanvas.enemyType[i] = type;
                GameCanvas.enemyAlive[i] = true;
                GameCanvas.enemyDeathTimer[i] = 0;
                // A type 4 enemy gets enemyWidth 57, enemyHeight 46, enemyHealth 3 and 300 points.
                GameCanvas.enemyWidth[i] = enemyWidths[type];
                GameCanvas.enemyHeight[i] = enemyHeights[type];
                GameCanvas.enemyState[i] = 0;
                GameCanvas.enemyFireTimer[i] = 0;
                // Direction follows the parity of the slot that happens to be free, not the order
                // of spawning.
                if (i % 2 == 0) {
                    enemySide[i] = 0;
                }
                else {
                    enemySide[i] = 1;
                }
                enemyMoveTimer[i] = 0;
                GameCanvas.enemyHealth[i] = 1;
                GameCanvas.enemyScore[i] = enemyScores[type];
                GameCanvas.enemyX[i] = px;
                GameCanvas.enemyY[i] = py;
                GameCanvas.enemyHealth[i] = enemyHealths[type];
                switch (type) {
                    case 2: {
                        // An x exactly at screenWidth / 2 counts as the left half.
                        if (GameCanvas.enemyX[i] <= screenWidth / 2) {
                            GameCanvas.enemyState[i] = 10;
                            break;
                        }
                        GameCanvas.enemyState[i] = 0;
                        break;
                    }
                    case 3: {
                        if (GameCanvas.enemyX[i] <= screenWidth / 2) {
                            GameCanvas.enemyState[i] = 1;
                            break;
                        }
                        GameCanvas.enemyState[i] = 0;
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
    public void setupBoss(int level) {
        int[] coreScores = new int[]{0, 20000, 30000, 30000, 50000, 100000};
        int[] partScores = new int[]{0, 5000, 5000, 5000, 5000, 5000};
        // Every part is cleared first, so parts left over from a bigger boss, such as part 2 from
        // level 4, do not carry into a level that uses fewer parts.
        for (int i = 0; i < 5; ++i) {
            GameCanvas.bossPartAlive[i] = false;
            GameCanvas.bossPartType[i] = 0;
            GameCanvas.bossPartX[i] = 0;
            GameCanvas.bossPartY[i] = 0;
            GameCanvas.bossPartWidth[i] = 0;
            GameCanvas.bossPartHeight[i] = 0;
            GameCanvas.bossPartHealth[i] = 0;
            GameCanvas.bossPartMove[i] = 0;
            GameCanvas.bossPartTick[i] = 0;
            GameCanvas.bossPartAim[i] = 0;
            GameCanvas.cannonHitTimer[i] = 0;
            GameCanvas.bossPartScore[i] = 0;
        }
        // Part 0 is worth the level's main score. Every other part is worth 5000 on any level.
        GameCanvas.bossPartScore[0] = coreScores[level];
        for (int i = 1; i < 5; ++i) {
            GameCanvas.bossPartScore[i] = partScores[level];
        }
        switch (level) {
            case 1: {
                GameCanvas.bossPartAlive[0] = true;
                GameCanvas.bossPartType[0] = 1;
                GameCanvas.bossPartX[0] = screenWidth / 2;
                GameCanvas.bossPartY[0] = -72;
                GameCanvas.bossPartWidth[0] = 68;
                GameCanvas.bossPartHeight[0] = 60;
                GameCanvas.bossPartHealth[0] = 250;
                GameCanvas.bossPartMove[0] = 0;
                GameCanvas.bossPartTick[0] = 0;
                GameCanvas.bossPartAlive[1] = true;
                GameCanvas.bossPartType[1] = 1;
                GameCanvas.bossPartWidth[1] = 203;
                GameCanvas.bossPartHeight[1] = 111;
                GameCanvas.bossPartHealth[1] = 320;
                GameCanvas.bossPartMove[1] = 0;
                GameCanvas.bossPartTick[1] = 0;
                GameCanvas.bossPartExplosion[1] = 0;
                GameCanvas.bossPartX[1] = screenWidth / 2;
                GameCanvas.bossPartY[1] = -72;
                GameCanvas.bossPartMove[1] = 0;
                GameCanvas.bossPartTick[1] = 0;
                break;
            }
            case 2: {
                GameCanvas.bossPartAlive[0] = true;
                GameCanvas.bossPartType[0] = 2;
                GameCanvas.bossPartX[0] = screenWidth / 2;
                GameCanvas.bossPartY[0] = -72;
                GameCanvas.bossPartWidth[0] = 117;
                GameCanvas.bossPartHeight[0] = 80;
                GameCanvas.bossPartHealth[0] = 300;
                GameCanvas.bossPartMove[0] = 0;
                GameCanvas.bossPartTick[0] = 0;
                GameCanvas.bossPartAlive[1] = true;
                GameCanvas.bossPartType[1] = 2;
                GameCanvas.bossPartWidth[1] = 134;
                GameCanvas.bossPartHeight[1] = 97;
                GameCanvas.bossPartHealth[1] = 400;
                GameCanvas.bossPartMove[1] = 0;
                GameCanvas.bossPartTick[1] = 0;
                GameCanvas.bossPartExplosion[1] = 0;
                GameCanvas.bossPartX[1] = screenWidth / 2;
                GameCanvas.bossPartY[1] = -72;
                GameCanvas.bossPartMove[1] = 0;
                GameCanvas.bossPartTick[1] = 0;
                break;
            }
            case 3: {
                GameCanvas.bossPartAlive[0] = true;
                GameCanvas.bossPartType[0] = 3;
                GameCanvas.bossPartX[0] = screenWidth / 2;
                GameCanvas.bossPartY[0] = -72;
                GameCanvas.bossPartWidth[0] = 170;
                GameCanvas.bossPartHeight[0] = 86;
                GameCanvas.bossPartHealth[0] = 300;
                GameCanvas.bossPartMove[0] = 0;
                GameCanvas.bossPartTick[0] = 0;
                GameCanvas.bossPartAlive[1] = true;
                GameCanvas.bossPartType[1] = 3;
                GameCanvas.bossPartX[1] = screenWidth / 2;
                GameCanvas.bossPartY[1] = -72;
                GameCanvas.bossPartWidth[1] = 68;
                GameCanvas.bossPartHeight[1] = 49;
                GameCanvas.bossPartHealth[1] = 500;
                GameCanvas.bossPartMove[1] = 0;
                GameCanvas.bossPartTick[1] = 0;
                GameCanvas.bossPartExplosion[1] = 0;
                break;
            }
            case 4: {
                GameCanvas.bossPartAlive[0] = true;
                GameCanvas.bossPartType[0] = 4;
                GameCanvas.bossPartX[0] = screenWidth / 2;
                GameCanvas.bossPartY[0] = -72;
                GameCanvas.bossPartWidth[0] = 77;
                GameCanvas.bossPartHeight[0] = 91;
                GameCanvas.bossPartHealth[0] = 800;
                GameCanvas.bossPartMove[0] = 0;
                GameCanvas.bossPartTick[0] = 0;
                GameCanvas.bossPartAlive[1] = true;
                GameCanvas.bossPartType[1] = 4;
                GameCanvas.bossPartX[1] = screenWidth / 2;
                GameCanvas.bossPartY[1] = -72;
                GameCanvas.bossPartWidth[1] = 48;
                GameCanvas.bossPartHeight[1] = 75;
                GameCanvas.bossPartHealth[1] = 1000;
                GameCanvas.bossPartMove[1] = 0;
                GameCanvas.bossPartTick[1] = 0;
                GameCanvas.bossPartExplosion[1] = 0;
                GameCanvas.bossPartAlive[2] = true;
                GameCanvas.bossPartType[2] = 4;
                GameCanvas.bossPartX[2] = screenWidth / 2;
                GameCanvas.bossPartY[2] = -112;
                GameCanvas.bossPartWidth[2] = 109;
                GameCanvas.bossPartHeight[2] = 112;
                GameCanvas.bossPartHealth[2] = 1800;
                GameCanvas.bossPartMove[2] = 0;
                GameCanvas.bossPartTick[2] = 0;
                GameCanvas.bossPartExplosion[2] = 0;
                break;
            }
            case 5: {
                GameCanvas.bossPartAlive[0] = true;
                GameCanvas.bossPartType[0] = 5;
                GameCanvas.bossPartX[0] = screenWidth / 2;
                // The level 5 boss has a single part and starts much lower than the others, at -27
                // instead of -72.
                GameCanvas.bossPartY[0] = -27;
                GameCanvas.bossPartWidth[0] = 194;
                GameCanvas.bossPartHeight[0] = 80;
                GameCanvas.bossPartHealth[0] = 4000;
                GameCanvas.bossPartMove[0] = 0;
                GameCanvas.bossPartTick[0] = 0;
                break;
            }
        }
        // Only part 0 sets the health ceiling. On level 4 this is 800, even though parts 1 and 2
        // start with 1000 and 1800.
        GameCanvas.bossMaxHealth = GameCanvas.bossPartHealth[0];
    }

	private static final int STATE_TITLE    = 2;
	private static final int STATE_ABOUT = 5;
	private static final int STATE_HELP     = 10;
	private static final int STATE_STAGE_LOADING = 7;
	private static final int STATE_GAMEOVER = 13;
	private static final int STATE_PLAYING  = 8;
	private static final int STATE_STAGE_CLEAR = 15;
	private static final int STATE_ALL_CLEAR = 9;
	private static final int STATE_RANKING = 14;
	private static final int STATE_LOADING = 3;
	private static final int STATE_ENDING = 4;

	public static int cooldown;
	public static int blinkPhase = 0;

	public static boolean leftSoftPressed = false;
	public static boolean rightSoftPressed = false;
	public static boolean upPressed = false;
	public static boolean centerHeld = false;

	public static int keyMask = 0;

	// Value and animation controls
	public static int coins = 0;

	public static int coinCount = 0;
	public static int endCounter = 0;
	public static int recordCount = 0;

	// Level, score, and stat values
	public static int lastLevel = 1;
	public static int combo = 0;
	public static int loadPercent = 0;

	public void updateState() {
		// leftSoftPressed and rightSoftPressed each return early, so only one of them is acted on per
		// call. Every one-shot flag is cleared after handling, so a single press acts only once.
		if (leftSoftPressed) {
			switch (gameState) {
			default:
				break;

			case STATE_TITLE:
				if (!inGame) {
					// Without the in-game menu the title list has five entries, 0-4. With inGame
					// it gains a resume entry at 0, which shifts the rest to 0-5.
					switch (menuIndex) {
					case 0:
						startLevel();
						setScreen(STATE_STAGE_LOADING);
						break;

					case 1:
						recordCount = 3;
						setScreen(STATE_HELP);
						break;

					case 2:
						setScreen(STATE_ABOUT);
						break;

					case 3:
						musicOn = !musicOn;
						if (!musicOn) {
							try {
								midiPlayer.stop();
							} catch (MediaException _ex) {
							}
						} else {
							try {
								// A loop count of -1 makes the player repeat indefinitely. Any
								// failure to restart is swallowed, which leaves the music silent.
								midiPlayer.setLoopCount(-1);
								midiPlayer.start();
							} catch (Exception _ex) {
							}
						}
						break;

					case 4:
						try {
							midlet.destroyApp(false);
							midlet.notifyDestroyed();
						} catch (Exception _ex) {
						}
						break;
					}
				} else {
					switch (menuIndex) {
					case 0:
						setScreen(STATE_PLAYING);
						break;

					case 1:
						setScreen(STATE_STAGE_LOADING);
						startLevel();
						break;

					case 2:
						recordCount = 3;
						setScreen(STATE_HELP);
						break;

					case 3:
						setScreen(STATE_ABOUT);
						break;

					case 4:
						musicOn = !musicOn;
						if (!musicOn) {
							try {
								midiPlayer.stop();
							} catch (MediaException _ex) {
							}
						} else {
							try {
								midiPlayer.setLoopCount(-1);
								midiPlayer.start();
							} catch (Exception _ex) {
							}
						}
						break;

					case 5:
						try {
							midlet.destroyApp(false);
							midlet.notifyDestroyed();
						} catch (Exception _ex) {
						}
						break;
					}
				}
				break;

			case STATE_PLAYING:
				// When gameOverPending is set, the command key does nothing here. Otherwise it opens
				// the title screen as the in-game menu, with inGame set.
				if (!gameOverPending) {
					if (paused) {
						paused = false;
					}
					inGame = true;
					setScreen(STATE_TITLE);
				}
				break;

			case STATE_ALL_CLEAR:
				if (paused) {
					paused = false;
				}
				inGame = false;
				setScreen(STATE_TITLE);
				break;

			case STATE_HELP:
				// The help pages cycle 0, 1, 2 and back to 0.
				if (helpPage <= 1) {
					helpPage++;
				} else
				if (helpPage == 2) {
					helpPage = 0;
				}
				break;

			case STATE_GAMEOVER:
				// If difficulty is 1, a game over sends play into one more stage and raises
				// difficulty. The next game over therefore saves the score. startLevel sets
				// difficulty to 1 only when optionFlags[0] is set.
				if (difficulty == 1) {
					nextStage();
					difficulty++;
					setScreen(STATE_STAGE_LOADING);
				} else {
					saveHiScore();
					setScreen(STATE_TITLE);
				}
				break;

			case STATE_RANKING:
				saveHiScore();
				setScreen(STATE_TITLE);
				break;

			case STATE_STAGE_CLEAR:
				// Once stage reaches 5, the stage clear screen leads to STATE_GAMEOVER
				// instead of another stage.
				if (stage >= 5) {
					setScreen(STATE_GAMEOVER);
				} else {
					nextStage();
					setScreen(STATE_STAGE_LOADING);
				}
				break;
			}
			leftSoftPressed = false;
			return;
		}
		if (rightSoftPressed) {
			switch (gameState) {
			default:
				break;

			case STATE_ENDING:
			case STATE_ABOUT:
				setScreen(STATE_TITLE);
				break;

			case STATE_PLAYING:
				if (!gameOverPending) {
					paused = !paused;
				}
				break;

			case STATE_HELP:
				setScreen(STATE_TITLE);
				break;
			}
			rightSoftPressed = false;
			return;
		}
		if (centerHeld) {
			switch (gameState) {
			default:
				break;

			case STATE_TITLE:
				if (!inGame) {
					switch (menuIndex) {
					case 0:
						startLevel();
						setScreen(STATE_STAGE_LOADING);
						break;

					case 1:
						recordCount = 3;
						setScreen(STATE_HELP);
						break;

					case 2:
						setScreen(STATE_ABOUT);
						break;

					case 3:
						musicOn = !musicOn;
						if (!musicOn) {
							try {
								midiPlayer.stop();
								// centerHeld is cleared here so that holding the key does not flip
								// the music on and off on every call.
								centerHeld = false;
							} catch (MediaException _ex) {
							}
						} else {
							try {
								midiPlayer.setLoopCount(-1);
								midiPlayer.start();
								centerHeld = false;
							} catch (Exception _ex) {
							}
						}
						break;

					case 4:
						try {
							midlet.destroyApp(false);
							midlet.notifyDestroyed();
						} catch (Exception _ex) {
						}
						break;
					}
				} else {
					switch (menuIndex) {
					case 0:
						setScreen(STATE_PLAYING);
						break;

					case 1:
						startLevel();
						setScreen(STATE_STAGE_LOADING);
						break;

					case 2:
						recordCount = 3;
						setScreen(STATE_HELP);
						break;

					case 3:
						setScreen(STATE_ABOUT);
						break;

					case 4:
						musicOn = !musicOn;
						if (!musicOn) {
							try {
								midiPlayer.stop();
								centerHeld = false;
							} catch (MediaException _ex) {
							}
						} else {
							try {
								midiPlayer.setLoopCount(-1);
								midiPlayer.start();
								centerHeld = false;
							} catch (Exception _ex) {
							}
						}
						break;

					case 5:
						try {
							midlet.destroyApp(false);
							midlet.notifyDestroyed();
						} catch (Exception _ex) {
						}
						break;
					}
				}
				break;

			case STATE_PLAYING:
				// Each call while the center key is held adds one to the charge, capped at 15.
				// Only a charge that reached 15 sets fireBlocked.
				if (playerAlive) {
					aimActive = true;
					chargeTime++;
					if (chargeTime >= 15) {
						chargeTime = 15;
						fireBlocked = true;
					}
				}
				break;

			case STATE_ALL_CLEAR:
				if (paused) {
					paused = false;
				}
				inGame = false;
				setScreen(STATE_TITLE);
				break;

			case STATE_STAGE_CLEAR:
				if (stage >= 5) {
					setScreen(STATE_GAMEOVER);
				} else {
					nextStage();
					setScreen(STATE_STAGE_LOADING);
				}
				break;
			}
		}
		// Releasing the center key fires a fully charged shot
		if (!centerHeld) {
			aimActive = false;
			if (fireBlocked) {
				fireBlocked = false;
				chargeTime = 0;
				chargedShotActive = true;
			}
		}
		if (upPressed) {
			switch (gameState) {
			case STATE_LOADING:
				if (menuIndex > 0) {
					menuIndex--;
				}
				break;

			case STATE_ENDING:
			case STATE_ALL_CLEAR:
				if (menuIndex > 0) {
					menuIndex--;
				}
				break;
			default:
				break;
			}
			upPressed = false;
		}
		if (downPressed) {
			switch (gameState) {
			default:
				break;

			case STATE_LOADING:
				if (menuIndex < 3) {
					menuIndex++;
				}
				break;

			case STATE_ENDING:
				// Down wraps from 2 to 0, so menuIndex stays within 0-2 on these screens.
				if (menuIndex == 2) {
					menuIndex = 0;
				} else
				if (menuIndex < 3) {
					menuIndex++;
				}
				break;

			case STATE_ALL_CLEAR:
				if (menuIndex == 2) {
					menuIndex = 0;
				} else
				if (menuIndex < 3) {
					menuIndex++;
				}
				break;
			}
			downPressed = false;
		}
		if (leftPressed) {
			switch (gameState) {
			default:
				break;

			case STATE_TITLE:
			case STATE_PLAYING:
				if (!inGame) {
					// Up wraps from the top entry to the last one: 4 for the title list, 5 for the
					// in-game menu.
					if (menuIndex == 0) {
						menuIndex = 4;
					} else
					if (menuIndex > -1) {
						menuIndex--;
					}
				} else
				if (menuIndex == 0) {
					menuIndex = 5;
				} else
				if (menuIndex > -1) {
					menuIndex--;
				}
				break;

			case STATE_STAGE_CLEAR:
				if (menuIndex == 0) {
					menuIndex = 3;
				} else
				if (menuIndex > -1) {
					menuIndex--;
				}
				break;
			}
			leftPressed = false;
		}
		if (rightPressed) {
			switch (gameState) {
			default:
				break;

			case STATE_TITLE:
				if (!inGame) {
					if (menuIndex == 4) {
						menuIndex = 0;
					} else
					if (menuIndex < 5) {
						menuIndex++;
					}
				} else
				if (menuIndex == 5) {
					menuIndex = 0;
				} else
				if (menuIndex < 5) {
					menuIndex++;
				}
				break;

			case STATE_STAGE_CLEAR:
				// The stage clear menu wraps over entries 0-3.
				if (menuIndex == 3) {
					menuIndex = 0;
				} else
				if (menuIndex < 4) {
					menuIndex++;
				}
				break;
			}
			rightPressed = false;
		}
		switch (gameState) {
		default:
			break;

		case STATE_PLAYING:
			if (playerAlive) {
				// Diagonal keys first, then the four single directions
				if (0 != (keyMask & 0x20000)) {
					moveX(-3);
					moveY(-3);
				} else
				if (0 != (keyMask & 0x80000)) {
					moveX(3);
					moveY(-3);
				} else
				if (0 != (keyMask & 0x800000)) {
					moveX(-3);
					moveY(3);
				} else
				if (0 != (keyMask & 0x2000000)) {
					moveX(3);
					moveY(3);
				} else {
					if (0 != (keyMask & 0x40000)) {
						moveY(-3);
					}
					if (0 != (keyMask & 0x100000)) {
						// Moving left or right also raises the menu-navigation flags. Those flags
						// are handled at the top of the next call, which changes menuIndex in
						// STATE_PLAYING too.
						moveX(-3);
						leftPressed = true;
					}
					if (0 != (keyMask & 0x400000)) {
						moveX(3);
						rightPressed = true;
					}
					if (0 != (keyMask & 0x1000000)) {
						moveY(3);
					}
				}
			}
			// Clamping comes after movement because a step of up to 6 pixels can overshoot. X
			// stays in 10..screenWidth-10 and Y in 0..screenHeight-13.
			if (playerX < 10) {
				playerX = 10;
			}
			if (playerX > screenWidth - 10) {
				playerX = screenWidth - 10;
			}
			if (playerY < 0) {
				playerY = 0;
			}
			if (playerY > screenHeight - 13) {
				playerY = screenHeight - 13;
			}
			// weaponType follows direction only for the values 0 and 1. Any other direction leaves
			// weaponType unchanged.
			if (direction == 0) {
				weaponType = 0;
			}
			if (direction == 1) {
				weaponType = 1;
			}
			break;
		}
	}

	/**
	 * playerDx is the horizontal speed, not a count. A new press, or a reversal, starts at 3
	 * pixels per call, and holding adds 1 up to 6. Holding right from rest moves 3, 4, 5, 6, 6
	 * pixels. The speed is kept between calls until resetState zeroes it.
	 */
	public void moveX(int i) {
		if (i < 0) {
			if (playerDx >= 0) {
				playerDx = -3;
			} else
			if (playerDx > -6) {
				playerDx--;
			}
		}
		if (i > 0) {
			if (playerDx <= 0) {
				playerDx = 3;
			} else
			if (playerDx < 6) {
				playerDx++;
			}
		}
		playerX = playerX + playerDx;
	}

	/**
	 * Same acceleration as moveX, with playerDy holding the vertical speed. A negative argument
	 * moves up, starting at -3 and growing to -6.
	 */
	public void moveY(int i) {
		if (i < 0) {
			if (playerDy >= 0) {
				playerDy = -3;
			} else
			if (playerDy > -6) {
				playerDy--;
			}
		}
		if (i > 0) {
			if (playerDy <= 0) {
				playerDy = 3;
			} else
			if (playerDy < 6) {
				playerDy++;
			}
		}
		playerY = playerY + playerDy;
	}

	/**
	 * This resets the values that last a whole run, then calls resetState for the values that last
	 * a single stage.
	 */
	public void startLevel() {
		if (optionFlags[0]) {
			difficulty = 1;
		} else {
			difficulty = 2;
		}
		stage = 1;
		score = 0;
		allBossesDefeated = false;
		nextScoreIndex = 0;
		lives = 3;
		lastLevel = 0;
		combo = 0;
		bombCount = 2;
		lastKey = 0;
		powerLevel = 1;
		powerItemFrames[0] = 0;
		laserLevel = 1;
		respawned = true;
		gameOver = false;
		coreDestroyed = false;
		resetState();
	}

	/**
	 * screenWidth and screenHeight must already be set here, or the player starts at 0,0. The
	 * player starts centred, three quarters of the way down; a 240x320 screen gives 120,240.
	 */
	public void resetState() {
		escortDelay = 0;
		coreDestroyed = false;
		escortExplosion1 = 0;
		coreExplosion3 = 0;
		coreExplosion1 = 0;
		coreExplosion2 = 0;
		gameOverPending = false;
		stageCleared = false;
		playerAlive = true;
		allBossesDefeated = false;
		bombBlastActive = false;
		bonusActive = false;
		coinCount = 0;
		playerX = screenWidth / 2;
		playerY = (screenHeight / 4) * 3;
		playerDx = 0;
		playerDy = 0;
		weaponType = 0;
		direction = 0;
		bonusDropped = false;
		// These loop bounds must match the array lengths: 30 for power items, shots and enemies, 100 for enemy
		// bullets and 5 for boss parts.
		for (int i = 0; i < 30; i++) {
			powerItemActive[i] = false;
		}
		bonusActive = false;
		waveIndex = 0;
		stageClearTimer = 0;
		stagePhase = 0;
		coins = 0;
		endCounter = 0;
		cooldown = 0;
		fireCooldown = 0;
		stageStartTimer = 20;
		blinkPhase = 0;
		flashTimer = 0;
		warningTimer = 0;
		loadPercent = 0;
		enemiesSpawned = 0;
		enemiesKilled = 0;
		for (int j = 0; j < 30; j++) {
			shotActive[j] = false;
		}
		for (int k = 0; k < 100; k++) {
			bulletActive[k] = false;
		}
		spawnTimer = 0;
		for (int l = 0; l < 30; l++) {
			enemyType[l] = 0;
			enemyAlive[l] = false;
			enemyDeathTimer[l] = 0;
		}
		for (int l = 0; l < 5; l++) {
			bossPartType[l] = 0;
			bossPartAlive[l] = false;
			bossPartExplosion[l] = 0;
			bossPartAim[l] = 0;
		}
		targetVisible = false;
		targetX = 0;
		targetY = 0;
	}

    public int counter = 0;
    public Image image;
    public Image[] images = new Image[5];
    public Image auxImage;
    public Image extraImage;
    public int bossHits;
    public int bombTick;
    public static int gameAction = 0;
    public static int gameOverTimer = 0;
    public RecordStore rs;
    public static int RecordID = 0;
    public static int missedPercent = 0;

/**
 * menuIndex, loadStep and frameDelayMs are reset on every switch. The cases below then override
 * per state.
 */
public void setScreen(int id) {
        gameState = id;
        menuIndex = 0;
        loadStep = 0;
        frameDelayMs = 100;
        switch (id) {
           case 1: 
              splashTimer = 0;
              break;  
           case STATE_TITLE: 
              gameOverTimer = 0;
              System.gc();
              break; 
           case STATE_STAGE_LOADING: 
              // Drop the bossImages references before gc so their images can be reclaimed.
              for (int i = 0; i < bossImages.length; i++)
                  bossImages[i] = null;
              System.gc();
              break;  
           case STATE_PLAYING: 
              if (optionFlags[1]) 
                  frameDelayMs = 100; 
              else 
                  frameDelayMs = 150; 
              break;  
           case STATE_HELP: 
              helpPage = 0;
              break; 
           case 12: 
              // missedPercent is the percentage of enemies not killed. For example, 20 enemies with 5
              // killed gives 75. The guard keeps an empty wave from dividing by zero.
              if (enemiesSpawned > 0) {
                 missedPercent = ((enemiesSpawned - enemiesKilled) * 100) / enemiesSpawned; 
              } else {
                 missedPercent = 0;
              }
              break; 
           default:
              break;
        }
        
        // Runs last so the soft-key labels match the state just set.
        updateLabels();
    }
    
    public void keyPressed(int keyCode) {
        // In state 6 the first key press jumps introTimer to 20 and the next one to 40.
        if (gameState == 6) {
           if (introTimer < 20)  introTimer = 20;
           else if (introTimer < 40) introTimer = 40; 
        }
        switch (keyCode) {
        case -7:
           rightSoftPressed = true;
           break;
        case -6:
           leftSoftPressed = true;
           break;
        case KEY_STAR:  
           keyMask |= 0x00000400;
           break;
        case KEY_POUND: 
           keyMask |= 0x00000008;
           break;
        case KEY_NUM1:
           // Pressing a number key clears the bit of its opposite across the keypad (1/9, 2/8,
           // 3/7, 4/6). Both can't be held at once this way.
           keyMask |= 0x00020000;
           keyMask &= (~0x02000000);
           break;
        case KEY_NUM2:
           keyMask |= 0x00040000;
           keyMask &= (~0x01000000);
           upPressed = true;
           break;
        case KEY_NUM3:
           keyMask |= 0x00080000;
           keyMask &= (~0x00800000);
           break;
        case KEY_NUM4:
           keyMask |= 0x00100000;
           keyMask &= (~0x00400000);
           leftPressed = true;
           break;
        case KEY_NUM5:
           keyMask |= 0x00200000;
           centerHeld = true; 
           break;
        case KEY_NUM6:
           keyMask |= 0x00400000;
           keyMask &= (~0x00100000);
           rightPressed = true;
           break;                                   
        case KEY_NUM7:
           keyMask |= 0x00800000;
           keyMask &= (~0x00080000);
           break;
        case KEY_NUM8:
           keyMask |= 0x01000000;
           keyMask &= (~0x00040000);
           downPressed = true;
           break;
        case KEY_NUM9:
           keyMask |= 0x02000000;
           keyMask &= (~0x00020000);
           break;
        case KEY_NUM0:
           keyMask |= 0x00010000; 
           // These resets happen on every 0 press, even when no bomb is fired.
           firstWaveTick = 0;
           bombBlastTick = 0;
           secondWaveTick = 0;
           bossHits = 0;
           bombTick = 0;
           // Every bomb piece starts at an offset from (playerX, playerY), with both slots set equal.
           // For example, bombUpY works out to playerY and bombDownRightX to playerX - 32.
           if (playerAlive && bombCount >= 1) {
              bombRequested = true;
              bombBlastActive = true;
              bombCount--;
              bombUpX[0] = bombUpX[1] = playerX - 18;
              bombUpY[0] = bombUpY[1] = playerY - 30 + 30;
              bombDownX[0] = bombDownX[1] = playerX - 18;
              bombDownY[0] = bombDownY[1] = playerY + 10 - 30;
              bombLeftX[0] = bombLeftX[1] = playerX - 47 + 10 + 25; 
              bombLeftY[0] = bombLeftY[1] = playerY - 16;  
              bombRightX[0] = bombRightX[1] = playerX + 20 - 10 - 25; 
              bombRightY[0] = bombRightY[1] = playerY - 16;  
              bombDownLeftX[0] = bombDownLeftX[1] = playerX - 23 + 25; 
              bombDownLeftY[0] = bombDownLeftY[1] = playerY - 7 - 30;
              bombDownRightX[0] = bombDownRightX[1] = playerX - 7 - 25; 
              bombDownRightY[0] = bombDownRightY[1] = playerY - 7 - 30;  
              bombUpLeftX[0] = bombUpLeftX[1] = playerX - 23 + 25; 
              bombUpLeftY[0] = bombUpLeftY[1] = playerY - 21 + 30;  
              bombUpRightX[0] = bombUpRightX[1] = playerX - 7 - 25; 
              bombUpRightY[0] = bombUpRightY[1] = playerY - 28 + 30; 
           }        
           break;
        default:
           try {
              // getGameAction throws for codes it doesn't recognise. On that path gameAction keeps its
              // previous value.
              gameAction = getGameAction(keyCode);
           } catch (Exception ec) {
           }           
           switch (gameAction) {        
              // Game actions set the same bits and flags as the matching number keys: UP as 2,
              // LEFT as 4, RIGHT as 6, DOWN as 8 and FIRE as 5.
              case UP:
                 keyMask |= 0x00040000;
                 keyMask &= (~0x01000000);
                 upPressed = true;
                 break;
              case LEFT:
                 keyMask |= 0x00100000;
                 keyMask &= (~0x00400000);
                 leftPressed = true;
                 break;
              case RIGHT:
                 keyMask |= 0x00400000;
                 keyMask &= (~0x00100000);
                 rightPressed = true;
                 break;
              case DOWN:
                 keyMask |= 0x01000000;
                 keyMask &= (~0x00040000);
                 downPressed = true;
                 break; 
              case FIRE:
                 keyMask |= 0x00200000; 
                 centerHeld = true;
                 break;
              default:
                 break;
           }
           break;  
        }
    }
    
    public void keyReleased(int keyCode) {
        switch (keyCode) {
        case KEY_STAR:
           keyMask &= (~0x00000400);
           break;
        case KEY_POUND: 
           keyMask &= (~0x00000008);
           break;
        case KEY_NUM1:
           keyMask &= (~0x00020000);
           break;
        case KEY_NUM2:
           keyMask &= (~0x00040000);
           break;
        case KEY_NUM3:
           keyMask &= (~0x00080000);
           break;
        case KEY_NUM4:
           keyMask &= (~0x00100000);
           leftPressed = false;
           break;
        case KEY_NUM5:
           keyMask &= (~0x00200000);
           centerHeld = false;
           // Releasing the centre key also zeroes chargeTime. The FIRE action does the same below.
           chargeTime = 0;  
           break;
        case KEY_NUM6:
           keyMask &= (~0x00400000);
           rightPressed = false;
           break;                                   
        case KEY_NUM7:
           keyMask &= (~0x00800000);
           break;
        case KEY_NUM8:
           keyMask &= (~0x01000000);
           break;
        case KEY_NUM9:
           keyMask &= (~0x02000000);
           break;
        case KEY_NUM0:
           keyMask &= (~0x00010000); 
           break;
        default:
           try {
              gameAction = getGameAction(keyCode);
           } catch (Exception ec) {
               // An unrecognised key code clears every held-key bit at once.
               keyMask = 0x00000000;
           }   
           switch (gameAction) {        
              case UP:
                 keyMask &= (~0x00040000);
                 break;
              case LEFT:
                 keyMask &= (~0x00100000);
                 leftPressed = false;
                 break;
              case RIGHT:
                 keyMask &= (~0x00400000);
                 rightPressed = false;
                 break;
              case DOWN:
                 keyMask &= (~0x01000000);
                 break; 
              case FIRE:
                 keyMask &= (~0x00200000);
                 centerHeld = false;
                 chargeTime = 0;  
                 break;
              default:
                 break;
           }
           break;
        }
    }

    /**
     * Labels depend only on gameState. States not listed get an empty string.
     */
    public void updateLabels() {
        switch (gameState) {
           case STATE_LOADING:
           case STATE_ENDING:
           case 6:
           case STATE_ALL_CLEAR:
              leftSoftLabel = "返回";
              break;
           case STATE_PLAYING: 
              leftSoftLabel = "";
              break; 
           case STATE_HELP: 
              leftSoftLabel = "翻页";
              break;
           case STATE_GAMEOVER: 
           case STATE_RANKING: 
              leftSoftLabel = "";
              break; 
           case STATE_STAGE_CLEAR: 
              leftSoftLabel = "开始";
              break;
           case 16: 
           case 17: 
           case 18: 
           case 19: 
           case 20: 
              leftSoftLabel = "后退";
              break;          
           default:
              leftSoftLabel = "";
              break;      
        }
        switch (gameState) {
           case STATE_LOADING:
           case STATE_ENDING:
           case STATE_ABOUT:
           case STATE_HELP:
              rightSoftLabel = "后退";
              break;
           case 21:
           case 22:
           case 23:
           case 24:
           case 25:
           case 26:
              rightSoftLabel = "确定";
              break;
           default:
              rightSoftLabel = "";
              break;
        }
    }

    public void saveHiScore() {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            // The record is one int, written big-endian by DataOutputStream and read back the same
            // way by loadHiScore.
            dos.writeInt(hiScore);
            
            rs = RecordStore.openRecordStore("HiScore", true);
            
            byte[] data = bos.toByteArray();
            // The first save adds the record and remembers its id. Later saves overwrite RecordID,
            // which assumes loadHiScore has already pointed it at the existing record.
            if (rs.getNumRecords() == 0) {
                RecordID = rs.addRecord(data, 0, data.length);
            } else {
                rs.setRecord(RecordID, data, 0, data.length);
            }
            
            rs.closeRecordStore();
            dos.close();
            bos.close();
        } catch (Exception e) {
            // On any failure the score is not saved. Closing is still attempted, and errors from
            // that are swallowed too.
            try {
                rs.closeRecordStore();
            } catch (Exception ignored) {}
        }
    }

    public void loadHiScore() {
        // Four zero bytes: the placeholder written to an empty store reads back as a hiScore of 0.
        byte[] temp = new byte[4];
        for (int i = 0; i < 4; i++) {
            temp[i] = 0;
        }
        try {
            rs = RecordStore.openRecordStore("HiScore", true);
            // Next id minus one is the id of the most recently added record. This holds while the
            // store only ever receives the single record added here or in saveHiScore.
            RecordID = rs.getNextRecordID();
            if (RecordID > 0) RecordID--;

            if (rs.getNumRecords() == 0) {
                // An empty store gets the placeholder record so that saveHiScore can overwrite it
                // instead of adding another. hiScore keeps its current value.
                RecordID = rs.addRecord(temp, 0, temp.length);
            } else {
                temp = rs.getRecord(RecordID);
                ByteArrayInputStream bais = new ByteArrayInputStream(temp);
                DataInputStream dis = new DataInputStream(bais);
                hiScore = dis.readInt();
                dis.close();
                bais.close();
            }
            
            rs.closeRecordStore();
        } catch (Exception e) {
            // On failure hiScore keeps whatever value it already had.
            try {
                rs.closeRecordStore();
            } catch (Exception ignored) {}
        }
    }
    
    // Step from (fromX, fromY) toward (toX, toY): the longer axis moves 9, the other proportionally; scaled by speed.
    public int[] aimAt(int fromX, int fromY, int toX, int toY, int speed) {       
        int step = 9; 
        int dx, dy;
        // On a tie, both axes move the full 9, so the step is 9√2 long, not 9. If start equals
        // end, this branch still returns (9, 9) times speed rather than zero.
        if (Math.abs(fromX - toX) > Math.abs(fromY - toY)) {
           if (toX < fromX) {
              dx = -step; 
           } else { 
              dx = step;
           }
           if (toY < fromY) {
              // Integer division truncates toward zero. Example: from (0, 0) to (30, 10), dx = 9
              // and dy = 10 * 9 / 30 = 3. The divisor is nonzero because this axis difference is
              // strictly the larger one.
              dy = -(Math.abs(fromY - toY) * step) / Math.abs(fromX - toX); 
           } else { 
              dy = (Math.abs(fromY - toY) * step) / Math.abs(fromX - toX);
           }
        } else if (Math.abs(fromX - toX) < Math.abs(fromY - toY)) { 
           if (toY < fromY) {
              dy = -step; 
           } else {
              dy = step;
           }         
           if (toX < fromX) {
              dx = -(Math.abs(fromX - toX) * step) / Math.abs(fromY - toY); 
           } else {
              dx = (Math.abs(fromX - toX) * step) / Math.abs(fromY - toY);
           }
        } else { 
           if (toY < fromY) {
              dy = -step; 
           } else {
              dy = step;
           }         
           if (toX < fromX) {
              dx = -step;
           } else {
              dx = step;
           }
        } 
        // speed multiplies the whole step, so speed 2 turns (9, 3) into (18, 6).
        return new int[] {dx * speed, dy * speed};
    }
}
