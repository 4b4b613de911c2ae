import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Main game canvas. Draws each game screen and its sprites, and runs the loop that drives the
 * periodic updates.
 */
public class GameCanvas extends Canvas implements Runnable, CommandListener {
  // Selects the alternate sprites of the first boss part in stage 4
  public boolean firing = false;
  // Selects the alternate sprites of the second boss part in stage 4
  public boolean isGameOver = false;
  // Whether the second boss part is shown
  public boolean bossActive2 = false;
  // Must exceed 27 before the second boss part is shown
  public int counter = 0;
  // Selects the alternate sprites of the second boss part in stage 3
  public boolean enemyAlt;
  // Explosion frame counters for the first boss part
  public int cursorX;
  public int cursorY;
  public int hitCountC;
  // Explosion frame counters for the second boss part
  public int hitCountD;
  public int hitCountE;
  public int count;
  // Explosion frames
  public Image[] blastFrames = new Image[6];
  // Life marker drawn at the bottom left
  public Image backgroundImage;
  // Marker drawn at the bottom right, one per remaining bomb
  public Image logoImage;
  public Image bombImage;
  public Image[] bombFrames = new Image[5];
  public Image[] bulletImages = new Image[5];
  /**
   * Top-left of the animation drawn from bombFrames while bossAttacking.
   */
  public int bonusX;
  public int bonusY;
  /**
   * Top-left positions of up to 30 bullets. bulletActive marks used slots, and bulletFrames drives
   * each one's animation.
   */
  public int[] bulletX = new int[30];
  public int[] bulletY = new int[30];
  public int bonusFrame;
  public int[] bulletFrames = new int[30];
  public boolean bombArmed;
  public boolean bossAttacking;
  public boolean[] bulletActive = new boolean[30];
  /**
   * Sprites of the bomb blast, drawn at the positions listed below.
   */
  public Image background;
  public Image bgImage;
  public Image orbA;
  public Image fontImage;
  public Image arrowImage;
  public Image heartImage;
  public Image coinImage;
  public Image gemImage;
  // Frame counters of the bomb blast animation
  public int animFrame1;
  public int animFrame2;
  public int animFrame3;
  public int animFrame4;
  public int animFrame5;
  public int animFrame6;
  public int animFrame7;
  public int animFrame8;
  public int angle;
  // Positions of the bomb blast sprites, one entry per wave
  public int[] headX = new int[2];
  public int[] enemyShotXs = new int[2];
  public int[] bodyXs = new int[2];
  public int[] sparkSize = new int[2];
  public int[] bodyX = new int[2];
  public int[] bodyY = new int[2];
  public int[] leftSprite2X = new int[2];
  public int[] debrisX = new int[2];
  public int[] debrisY = new int[2];
  public int[] debrisSpeed = new int[2];
  public int[] bodyYs = new int[2];
  public int[] hitY = new int[2];
  public int[] bottomX = new int[2];
  public int[] bottomY = new int[2];
  public int[] centerX2 = new int[2];
  public int[] centerY = new int[2];
  // Position of the aimed shot
  public int bossX;
  public int bossY;
  /**
   * Player sprites: index 2 when isDebug is set, 0 when isNetwork is set, otherwise 1.
   */
  public Image[] playerFrames = new Image[3];
  /**
   * Drawn 10 pixels above the player while aimActive. aimShotImage is the launched shot, drawn
   * while aimShot is set.
   */
  public Image aimImage;
  public boolean aimActive;
  public Image aimShotImage;
  public boolean aimShot;
  public boolean aimReady;
  public int bonusPoints = 0;
  // Sheet of the title menu entries
  public Image cloudImage;
  // Arrows around the selected title menu entry
  public Image jtImage;
  // Paused state flag
  public boolean paused = false;
  // Blink toggle of the title menu arrows
  public boolean blinkToggle;
  // Ticks since start, used for splash timing
  private int introTimer = 0;
  private Image netImage;
  private Image hudImage;
  private Image cpImage;
  private Font menuFont;
  /**
   * Switches the title menu to its six-entry layout.
   */
  public boolean inMenu;
  /**
   * Chooses between the two cells of the blinking menu entry.
   */
  public boolean blinkOn = true;
  /**
   * The player explosion plays only while exiting is clear and firstRun is set. firstRun is
   * cleared when the explosion finishes.
   */
  public boolean exiting = false;
  public boolean firstRun = true;
  // Frame counter of the player explosion
  public int animationFrame = 0;
  // Frame counter of the enemy explosion
  public int idleCounter = 0;
  // Ticks since the bomb blast started
  public int introCount;
  // Animation frame state per enemy sprite type
  public int[] frameAnim1 = new int[30];
  public int[] frameAnim3 = new int[30];
  public int[] enemyPhase = new int[30];
  public int[] frameAnim6 = new int[30];
  public int[] frameAnim8 = new int[30];
  public int[] frameAnim9 = new int[30];
  // Frame toggles of the enemy shots
  public boolean[] cellFlagA = new boolean[100];
  public boolean[] cellFlagB = new boolean[100];
  public boolean[] cellFlagC = new boolean[100];
  public boolean[] cellFlagD = new boolean[100];
  public boolean[] achieved = new boolean[100];
  /**
   * Enemy explosion frames, followed by the two-frame images of enemy shot types 0, 1 and 2.
   * effectSheets[0] is the flash at the start of the bomb blast.
   */
  public Image[] enemyBombFrames = new Image[3];
  public Image[] cellImages = new Image[2];
  public Image[] doorImages = new Image[2];
  public Image[] dotImages2 = new Image[2];
  public Image[] effectSheets = new Image[4];
  // Remaining bombs
  public byte difficulty2 = 1;
  // Whether the bomb blast is running
  public boolean bombsAvailable;
  // Scrolling background per stage
  public Image[] bgImages = new Image[4];
  // Scroll offsets of the stage backgrounds, two per stage
  public int[] ammoCounts = new int[10];
  // Screen width in pixels
  public int screenWidth;
  // Screen height in pixels
  public int screenHeight;
  // Pixel height of the default font (used for text layout)
  public final int fontHeight = Font.getDefaultFont().getHeight();
  // Current screen shown by paint
  public static int gameState = 6;
  // Millisecond delay between game loop ticks
  public static int frameDelayMs = 100;
  // Loading progress
  public static int bestScore = 0;
  /**
   * Player sprite selectors. isDebug wins over isNetwork.
   */
  public static boolean isNetwork = false;
  public static boolean isDebug = false;
  // Current cursor index in the title menu
  public static int menuIndex = 0;
  // Left soft key label drawn at the bottom of the screen
  public static String leftHint = "";
  // Right soft key label drawn at the bottom of the screen
  public static String playerName = "";
  // Title screen image
  public static Image sharedImage;
  // Enemy sprite sheets
  public Image[] iconImages = new Image[9];
  // Boss part images
  public Image[] bossImages = new Image[26];
  // Item sprites
  public Image[] itemImages = new Image[23];
  // Whether the player is alive
  public static boolean canMove = true;
  /**
   * Center of the player sprite.
   */
  public static int playerX;
  public static int playerY;
  /**
   * Odd values hide the player for a paint.
   */
  public static int blinkCounter = 0;
  // Item state
  public static boolean[] enemyAlive = new boolean[30];
  /**
   * itemType indexes itemImages, and itemX and hpTable give the item position.
   */
  public static int[] itemType = new int[30];
  public static int[] itemX = new int[30];
  public static int[] hpTable = new int[30];
  // Enemy state
  public static int[] enemyType = new int[30];
  public static boolean[] doneFlags = new boolean[30];
  /**
   * Center of each enemy sprite.
   */
  public static int[] enemyX = new int[30];
  public static int[] enemyY = new int[30];
  // Boss part state
  public static int[] bossActive = new int[5];
  public static boolean[] bossPartHit = new boolean[5];
  public static int[] bossPartX = new int[5];
  public static int[] bossPartY = new int[5];
  public static int[] bossPartDeaths = new int[5];
  /**
   * Shows the crosshair at blastX, blastY during the boss fight.
   */
  public static boolean aimVisible;
  public static int blastX;
  public static int blastY;
  // Enemy shot state; positions are stored times ten
  public static boolean[] bombUsed = new boolean[100];
  public static int[] bombType = new int[100];
  public static int[] bombX = new int[100];
  public static int[] bombY = new int[100];
  /**
   * The stage start text is red unless this is 1.
   */
  public static int difficulty3 = 1;
  // Current stage (1-4)
  public static int baseMultiplier = 1;
  public static int score = 0;
  public static int lives = 3;
  public static boolean gameComplete = false;
  // 1 while the boss is loading, 2 while the boss fight runs
  public static int comboTimer = 0;
  // Greater than 0 while the stage start text is shown
  public static int bestCombo = 0;
  // Blink counter of the "1 UP" text
  public static int flashTimer = 0;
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
        g.setColor(0xFFFFFF);
        g.setColor(55555);
        // Fill width is (bestScore - 6) * 99 / 16 + 1, so 6 gives 1, 14 gives 50 and 22 gives 100.
        // Integer division truncates, so 7 gives 7. Values of 5 or less give a width of 0 or
        // below, which draws nothing.
        g.fillRect((getWidth() - cpImage.getWidth()) / 2 + 1, (getHeight() - cpImage.getHeight()) / 2 + cpImage.getHeight() + 11, (bestScore - 6) * 99 / 16 + 1, 6);
        g.setColor(0xFFFFFF);
        break;
      case 2:
        try {
          // Each title image is loaded on the first paint of the menu and kept. If loading throws,
          // the field stays null and the next paint tries again.
          if (sharedImage == null) sharedImage = Image.createImage("/title.png");
          if (jtImage == null) jtImage = Image.createImage("/imgjt.png");
          if (cloudImage == null) cloudImage = Image.createImage("/imgfont.png");
          if (jtImage == null) jtImage = Image.createImage("/imgjt.png");
        } catch (IOException e) {
          e.printStackTrace();
        }
        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
        g.setClip(0, 0, getWidth(), getHeight());
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.drawImage(sharedImage, 0, 0, Graphics.LEFT | Graphics.TOP);
        if (!inMenu) {
          // This is the five-entry layout for menuIndex 0 to 4. The inMenu layout below has six
          // entries, with the extra cell at y 78 put first and the others shifted down one index.
          // An index outside the range draws no entry.
          switch (menuIndex) {
            case 0:
              // Menu entries are 53x13 cells stacked in one column of the sheet, so cell n starts
              // at y = 13n. The entry is centered and 40 pixels above the bottom: with a 176-pixel
              // width it starts at x 61.
              g.drawRegion(cloudImage, 0, 0, 53, 13, 0, (screenWidth - 53) / 2, screenHeight - 30 - 10, Graphics.LEFT | Graphics.TOP);
              break;
            case 1:
              g.drawRegion(cloudImage, 0, 13, 53, 13, 0, (screenWidth - 53) / 2, screenHeight - 30 - 10, Graphics.LEFT | Graphics.TOP);
              break;
            case 2:
              g.drawRegion(cloudImage, 0, 26, 53, 13, 0, (screenWidth - 53) / 2, screenHeight - 30 - 10, Graphics.LEFT | Graphics.TOP);
              break;
            case 3:
              // This entry alternates between the cells at y 52 and y 39 as blinkOn flips.
              if (blinkOn) {
                g.drawRegion(cloudImage, 0, 52, 53, 13, 0, (screenWidth - 53) / 2, screenHeight - 30 - 10, Graphics.LEFT | Graphics.TOP);
              } else {
                g.drawRegion(cloudImage, 0, 39, 53, 13, 0, (screenWidth - 53) / 2, screenHeight - 30 - 10, Graphics.LEFT | Graphics.TOP);
              }
              break;
            case 4:
              g.drawRegion(cloudImage, 0, 65, 53, 13, 0, (screenWidth - 53) / 2, screenHeight - 30 - 10, Graphics.LEFT | Graphics.TOP);
              break;
            default:
              break;
          }
        } else {
          switch (menuIndex) {
            case 0:
              g.drawRegion(cloudImage, 0, 78, 53, 13, 0, (screenWidth - 53) / 2, screenHeight - 30 - 10, Graphics.LEFT | Graphics.TOP);
              break;
            case 1:
              g.drawRegion(cloudImage, 0, 0, 53, 13, 0, (screenWidth - 53) / 2, screenHeight - 30 - 10, Graphics.LEFT | Graphics.TOP);
              break;
            case 2:
              g.drawRegion(cloudImage, 0, 13, 53, 13, 0, (screenWidth - 53) / 2, screenHeight - 30 - 10, Graphics.LEFT | Graphics.TOP);
              break;
            case 3:
              g.drawRegion(cloudImage, 0, 26, 53, 13, 0, (screenWidth - 53) / 2, screenHeight - 30 - 10, Graphics.LEFT | Graphics.TOP);
              break;
            case 4:
              if (blinkOn) {
                g.drawRegion(cloudImage, 0, 52, 53, 13, 0, (screenWidth - 53) / 2, screenHeight - 30 - 10, Graphics.LEFT | Graphics.TOP);
              } else {
                g.drawRegion(cloudImage, 0, 39, 53, 13, 0, (screenWidth - 53) / 2, screenHeight - 30 - 10, Graphics.LEFT | Graphics.TOP);
              }
              break;
            case 5:
              g.drawRegion(cloudImage, 0, 65, 53, 13, 0, (screenWidth - 53) / 2, screenHeight - 30 - 10, Graphics.LEFT | Graphics.TOP);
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
          g.drawRegion(jtImage, 0, 0, 8, 13, 0, 49, screenHeight - 30 - 10, Graphics.LEFT | Graphics.TOP);
          g.drawRegion(jtImage, 8, 0, 8, 13, 0, (screenWidth - 53) / 2 + 53 + 1 + 3, screenHeight - 30 - 10, Graphics.LEFT | Graphics.TOP);
        }
        break;
      case 5:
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
          if (hudImage == null) hudImage = Image.createImage("/sp.png");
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
              hudImage,
              (getWidth() - hudImage.getWidth()) / 2,
              (getHeight() - hudImage.getHeight()) / 2,
              0);
        } else if (introTimer < 42) {
          // State 0 draws cpImage, so it must be entered only after this state has loaded it.
          setScreen(0);
        } else {
          // Runs only if this state is painted again at 42 or later. It drops the splash images,
          // including the cpImage that state 0 needs, before moving to the title menu.
          netImage = null;
          hudImage = null;
          cpImage = null;
          System.gc();
          setScreen(2);
        }
        break;
      case 7:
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
        // Bar width is bestScore * 99 / 23. At 23 it fills 99 pixels inside the outline, 10 gives
        // 43, and 0 draws nothing.
        g.fillRect(
            screenWidth / 2 - 50 + 1,
            screenHeight / 2 - 5 + 1,
            bestScore * 99 / 23,
            6);
        g.setColor(0xffffff);
        break;
      case 8:
        if (!paused) {
          g.setColor(255, 255, 255);
          g.fillRect(0, 0, screenWidth, screenHeight);
          // Scroll the stage background with two copies stacked vertically
          if (baseMultiplier == 1) {
            // Stage n uses offset entries 2n-2 and 2n-1. Both copies move down 4 pixels per paint.
            // The first wraps to -screenHeight on reaching the bottom. The second is drawn at its
            // offset minus screenHeight and resets to 0 when that position reaches the bottom.
            // With both offsets starting at 0 and screenHeight 208, the copies sit at 0 and -208
            // and stay exactly 208 apart through every wrap. That holds only while screenHeight is
            // a multiple of the 4-pixel step.
            g.drawImage(bgImages[0], 0, ammoCounts[0], Graphics.LEFT | Graphics.TOP);
            g.drawImage(bgImages[0], 0, ammoCounts[1] - screenHeight, Graphics.LEFT | Graphics.TOP);
            ammoCounts[0] += 4;
            ammoCounts[1] += 4;
            if (ammoCounts[0] >= screenHeight) {
              ammoCounts[0] = -screenHeight;
            }
            if (ammoCounts[1] - screenHeight >= screenHeight) {
              ammoCounts[1] = 0;
            }
          } else if (baseMultiplier == 2) {
            g.drawImage(bgImages[1], 0, ammoCounts[2], Graphics.LEFT | Graphics.TOP);
            g.drawImage(bgImages[1], 0, ammoCounts[3] - screenHeight, Graphics.LEFT | Graphics.TOP);
            ammoCounts[2] += 4;
            ammoCounts[3] += 4;
            if (ammoCounts[2] >= screenHeight) {
              ammoCounts[2] = -screenHeight;
            }
            if (ammoCounts[3] - screenHeight >= screenHeight) {
              ammoCounts[3] = 0;
            }
          } else if (baseMultiplier == 3) {
            g.drawImage(bgImages[2], 0, ammoCounts[4], Graphics.LEFT | Graphics.TOP);
            g.drawImage(bgImages[2], 0, ammoCounts[5] - screenHeight, Graphics.LEFT | Graphics.TOP);
            ammoCounts[4] += 4;
            ammoCounts[5] += 4;
            if (ammoCounts[4] >= screenHeight) {
              ammoCounts[4] = -screenHeight;
            }
            if (ammoCounts[5] - screenHeight >= screenHeight) {
              ammoCounts[5] = 0;
            }
          } else if (baseMultiplier == 4) {
            g.drawImage(bgImages[3], 0, ammoCounts[6], Graphics.LEFT | Graphics.TOP);
            g.drawImage(bgImages[3], 0, ammoCounts[7] - screenHeight, Graphics.LEFT | Graphics.TOP);
            ammoCounts[6] += 4;
            ammoCounts[7] += 4;
            if (ammoCounts[6] >= screenHeight) {
              ammoCounts[6] = -screenHeight;
            }
            if (ammoCounts[7] - screenHeight >= screenHeight) {
              ammoCounts[7] = 0;
            }
          }
          // Bomb blast: two waves of sprites flying outwards
          if (bombsAvailable && !gameComplete) {
            bombArmed = false;
            // introCount counts blast ticks. The first wave draws on ticks 1 to 29 and the second
            // on ticks 5 to 35, and the blast ends once the count passes 37. introCount,
            // bonusPoints and animFrame1 only count up in this method, so they must be zeroed
            // before another blast starts.
            introCount++;
            if (introCount < 30) {
              bonusPoints++;
              // On the blast's first tick, if difficulty2 is above 0, a flash image is drawn 43
              // pixels left of and 31 above the player instead of the first wave.
              if (bonusPoints < 2 && difficulty2 > 0) {
                g.drawImage(effectSheets[0], playerX - 33 - 10, playerY - 26 - 5, Graphics.LEFT | Graphics.TOP);
              } else if (bonusPoints < 30) {
                // Each spinning sprite steps through four images, one per tick. Counter values 1,
                // 2 and 3 draw three images, and 4 draws the first one again and resets to 0. So
                // the first image shows on two ticks in a row.
                animFrame3++;
                if (animFrame3 < 2) {
                  g.drawImage(orbA, bodyX[0], bottomX[0], Graphics.LEFT | Graphics.TOP);
                } else if (animFrame3 < 3) {
                  g.drawImage(coinImage, bodyX[0], bottomX[0], Graphics.LEFT | Graphics.TOP);
                } else if (animFrame3 < 4) {
                  g.drawImage(gemImage, bodyX[0], bottomX[0], Graphics.LEFT | Graphics.TOP);
                } else if (animFrame3 < 5) {
                  g.drawImage(orbA, bodyX[0], bottomX[0], Graphics.LEFT | Graphics.TOP);
                  animFrame3 = 0;
                }
                animFrame7++;
                if (animFrame7 < 2) {
                  g.drawImage(coinImage, leftSprite2X[0], centerX2[0], Graphics.LEFT | Graphics.TOP);
                } else if (animFrame7 < 3) {
                  g.drawImage(orbA, leftSprite2X[0], centerX2[0], Graphics.LEFT | Graphics.TOP);
                } else if (animFrame7 < 4) {
                  g.drawImage(fontImage, leftSprite2X[0], centerX2[0], Graphics.LEFT | Graphics.TOP);
                } else if (animFrame7 < 5) {
                  g.drawImage(coinImage, leftSprite2X[0], centerX2[0], Graphics.LEFT | Graphics.TOP);
                  animFrame7 = 0;
                }
                animFrame8++;
                if (animFrame8 < 2) {
                  g.drawImage(fontImage, bodyY[0], bottomY[0], Graphics.LEFT | Graphics.TOP);
                } else if (animFrame8 < 3) {
                  g.drawImage(gemImage, bodyY[0], bottomY[0], Graphics.LEFT | Graphics.TOP);
                } else if (animFrame8 < 4) {
                  g.drawImage(coinImage, bodyY[0], bottomY[0], Graphics.LEFT | Graphics.TOP);
                } else if (animFrame8 < 5) {
                  g.drawImage(fontImage, bodyY[0], bottomY[0], Graphics.LEFT | Graphics.TOP);
                  animFrame8 = 0;
                }
                angle++;
                if (angle < 2) {
                  g.drawImage(gemImage, debrisX[0], centerY[0], Graphics.LEFT | Graphics.TOP);
                } else if (angle < 3) {
                  g.drawImage(fontImage, debrisX[0], centerY[0], Graphics.LEFT | Graphics.TOP);
                } else if (angle < 4) {
                  g.drawImage(coinImage, debrisX[0], centerY[0], Graphics.LEFT | Graphics.TOP);
                } else if (angle < 5) {
                  g.drawImage(gemImage, debrisX[0], centerY[0], Graphics.LEFT | Graphics.TOP);
                  angle = 0;
                }
                // These four sprites fly straight: up, down, left and right. Each spinning sprite
                // above shares one coordinate with two of them, which puts it on a diagonal.
                g.drawImage(background, headX[0], debrisY[0], Graphics.LEFT | Graphics.TOP);
                g.drawImage(bgImage, enemyShotXs[0], debrisSpeed[0], Graphics.LEFT | Graphics.TOP);
                g.drawImage(arrowImage, bodyXs[0], bodyYs[0], Graphics.LEFT | Graphics.TOP);
                g.drawImage(heartImage, sparkSize[0], hitY[0], Graphics.LEFT | Graphics.TOP);
              }
              // The chained assignments keep each group of coordinates equal, giving eight
              // directions. (bodyX, bottomX) goes up-left, (leftSprite2X, centerX2) down-left,
              // (bodyY, bottomY) up-right and (debrisX, centerY) down-right. The first wave moves
              // 10 pixels per tick, including ticks where none of it is drawn.
              bottomX[0] = bottomY[0] = debrisY[0] = debrisY[0] - 10;
              centerX2[0] = centerY[0] = debrisSpeed[0] = debrisSpeed[0] + 10;
              leftSprite2X[0] = bodyX[0] = bodyXs[0] = bodyXs[0] - 10;
              bodyY[0] = debrisX[0] = sparkSize[0] = sparkSize[0] + 10;
            }
            if (introCount >= 5 && introCount < 36) {
              animFrame1++;
              // With animFrame1 starting at 0 it reaches 31 by the end of the window, so this test
              // holds for the whole second wave.
              if (animFrame1 < 36) {
                animFrame4++;
                if (animFrame4 < 2) {
                  g.drawImage(orbA, bodyX[1], bottomX[1], Graphics.LEFT | Graphics.TOP);
                } else if (animFrame4 < 3) {
                  g.drawImage(coinImage, bodyX[1], bottomX[1], Graphics.LEFT | Graphics.TOP);
                } else if (animFrame4 < 4) {
                  g.drawImage(gemImage, bodyX[1], bottomX[1], Graphics.LEFT | Graphics.TOP);
                } else if (animFrame4 < 5) {
                  g.drawImage(orbA, bodyX[1], bottomX[1], Graphics.LEFT | Graphics.TOP);
                  animFrame4 = 0;
                }
                animFrame2++;
                if (animFrame2 < 2) {
                  g.drawImage(coinImage, leftSprite2X[1], centerX2[1], Graphics.LEFT | Graphics.TOP);
                } else if (animFrame2 < 3) {
                  g.drawImage(orbA, leftSprite2X[1], centerX2[1], Graphics.LEFT | Graphics.TOP);
                } else if (animFrame2 < 4) {
                  g.drawImage(fontImage, leftSprite2X[1], centerX2[1], Graphics.LEFT | Graphics.TOP);
                } else if (animFrame2 < 5) {
                  g.drawImage(coinImage, leftSprite2X[1], centerX2[1], Graphics.LEFT | Graphics.TOP);
                  animFrame2 = 0;
                }
                animFrame5++;
                if (animFrame5 < 2) {
                  g.drawImage(fontImage, bodyY[1], bottomY[1], Graphics.LEFT | Graphics.TOP);
                } else if (animFrame5 < 3) {
                  g.drawImage(gemImage, bodyY[1], bottomY[1], Graphics.LEFT | Graphics.TOP);
                } else if (animFrame5 < 4) {
                  g.drawImage(coinImage, bodyY[1], bottomY[1], Graphics.LEFT | Graphics.TOP);
                } else if (animFrame5 < 5) {
                  g.drawImage(fontImage, bodyY[1], bottomY[1], Graphics.LEFT | Graphics.TOP);
                  animFrame5 = 0;
                }
                animFrame6++;
                if (animFrame6 < 2) {
                  g.drawImage(gemImage, debrisX[1], centerY[1], Graphics.LEFT | Graphics.TOP);
                } else if (animFrame6 < 3) {
                  g.drawImage(fontImage, debrisX[1], centerY[1], Graphics.LEFT | Graphics.TOP);
                } else if (animFrame6 < 4) {
                  g.drawImage(coinImage, debrisX[1], centerY[1], Graphics.LEFT | Graphics.TOP);
                } else if (animFrame6 < 5) {
                  g.drawImage(gemImage, debrisX[1], centerY[1], Graphics.LEFT | Graphics.TOP);
                  animFrame6 = 0;
                }
                g.drawImage(background, headX[1], debrisY[1], Graphics.LEFT | Graphics.TOP);
                g.drawImage(bgImage, enemyShotXs[1], debrisSpeed[1], Graphics.LEFT | Graphics.TOP);
                g.drawImage(arrowImage, bodyXs[1], bodyYs[1], Graphics.LEFT | Graphics.TOP);
                g.drawImage(heartImage, sparkSize[1], hitY[1], Graphics.LEFT | Graphics.TOP);
              }
              // The second wave moves 8 pixels per tick, so it trails the first.
              bottomX[1] = bottomY[1] = debrisY[1] = debrisY[1] - 8;
              centerX2[1] = centerY[1] = debrisSpeed[1] = debrisSpeed[1] + 8;
              leftSprite2X[1] = bodyX[1] = bodyXs[1] = bodyXs[1] - 8;
              bodyY[1] = debrisX[1] = sparkSize[1] = sparkSize[1] + 8;
            }
            if (introCount > 37) {
              bombsAvailable = false;
            }
          }
          // During the boss fight only boss parts are drawn, and the enemy list below is skipped.
          // bossActive[i], from 1 to 4, picks the stage's sprite set. Only parts 0 and 1 have
          // drawing code.
          if (comboTimer == 2) {
            for (int i = 0; i < 5; i++) {
              switch (bossActive[i]) {
                case 1:
                  if (i == 0) {
                    // A living part shows its second image while bossPartHit is set. Once
                    // bossPartDeaths is nonzero, an explosion plays while it is 1 to 15 (15 / 4 =
                    // 3). From 16 on, nothing is drawn for the part.
                    if (bossPartDeaths[i] == 0) {
                      if (!bossPartHit[i]) {
                        g.drawImage(bossImages[0], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                      } else {
                        g.drawImage(bossImages[1], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                      }
                    } else if (bossPartDeaths[i] / 4 <= 3) {
                      // Three staggered blasts play here. The second starts once the first counter
                      // passes 5, and the third once the second passes 5. Each test also checks
                      // its own counter, so a blast keeps running after the one before it stops.
                      // Each counter changes frame every 3 ticks (1-3, 4-6, 7-9, 10-12, 13-15) and
                      // draws nothing from 16 on. These counters are shared by all stages and are
                      // not reset here.
                      cursorX++;
                      if (cursorX < 4) {
                        g.drawImage(blastFrames[0], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                      } else if (cursorX < 7) {
                        g.drawImage(blastFrames[1], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                      } else if (cursorX < 10) {
                        g.drawImage(blastFrames[2], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                      } else if (cursorX < 13) {
                        g.drawImage(blastFrames[3], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                      } else if (cursorX < 16) {
                        g.drawImage(blastFrames[4], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                      }
                      if (cursorX > 5 || cursorY > 5) {
                        cursorY++;
                        if (cursorY < 4) {
                          g.drawImage(blastFrames[0], bossPartX[i] - 20, bossPartY[i] + 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (cursorY < 7) {
                          g.drawImage(blastFrames[1], bossPartX[i] - 20, bossPartY[i] + 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (cursorY < 10) {
                          g.drawImage(blastFrames[2], bossPartX[i] - 20, bossPartY[i] + 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (cursorY < 13) {
                          g.drawImage(blastFrames[3], bossPartX[i] - 20, bossPartY[i] + 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (cursorY < 16) {
                          g.drawImage(blastFrames[4], bossPartX[i] - 20, bossPartY[i] + 10, Graphics.HCENTER | Graphics.VCENTER);
                        }
                      }
                      if (cursorY > 5 || hitCountC > 5) {
                        hitCountC++;
                        if (hitCountC < 4) {
                          g.drawImage(blastFrames[0], bossPartX[i] + 25, bossPartY[i] - 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (hitCountC < 7) {
                          g.drawImage(blastFrames[1], bossPartX[i] + 25, bossPartY[i] - 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (hitCountC < 10) {
                          g.drawImage(blastFrames[2], bossPartX[i] + 25, bossPartY[i] - 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (hitCountC < 13) {
                          g.drawImage(blastFrames[3], bossPartX[i] + 25, bossPartY[i] - 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (hitCountC < 16) {
                          g.drawImage(blastFrames[4], bossPartX[i] + 25, bossPartY[i] - 10, Graphics.HCENTER | Graphics.VCENTER);
                        }
                      }
                    }
                  } else if (i == 1 && bossActive2 && counter > 27) {
                    if (bossPartDeaths[i] == 0) {
                      if (!bossPartHit[i]) {
                        g.drawImage(bossImages[2], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                      } else {
                        g.drawImage(bossImages[3], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                      }
                    } else if (bossPartDeaths[i] / 4 <= 3) {
                      // The second part uses the same staggered pattern with its own counters.
                      hitCountD++;
                      if (hitCountD < 4) {
                        g.drawImage(blastFrames[0], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                      } else if (hitCountD < 7) {
                        g.drawImage(blastFrames[1], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                      } else if (hitCountD < 10) {
                        g.drawImage(blastFrames[2], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                      } else if (hitCountD < 13) {
                        g.drawImage(blastFrames[3], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                      } else if (hitCountD < 16) {
                        g.drawImage(blastFrames[4], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                      }
                      if (hitCountD > 5 || hitCountE > 5) {
                        hitCountE++;
                        if (hitCountE < 4) {
                          g.drawImage(blastFrames[0], bossPartX[i] - 20, bossPartY[i] + 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (hitCountE < 7) {
                          g.drawImage(blastFrames[1], bossPartX[i] - 20, bossPartY[i] + 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (hitCountE < 10) {
                          g.drawImage(blastFrames[2], bossPartX[i] - 20, bossPartY[i] + 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (hitCountE < 13) {
                          g.drawImage(blastFrames[3], bossPartX[i] - 20, bossPartY[i] + 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (hitCountE < 16) {
                          g.drawImage(blastFrames[4], bossPartX[i] - 20, bossPartY[i] + 10, Graphics.HCENTER | Graphics.VCENTER);
                        }
                      }
                      if (hitCountE > 5 || count > 5) {
                        // This third blast changes frame every 2 ticks (1-2, 3-4, up to 9-10) and
                        // stops drawing at 11.
                        count++;
                        if (count < 3) {
                          g.drawImage(blastFrames[0], bossPartX[i] + 25, bossPartY[i] - 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (count < 5) {
                          g.drawImage(blastFrames[1], bossPartX[i] + 25, bossPartY[i] - 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (count < 7) {
                          g.drawImage(blastFrames[2], bossPartX[i] + 25, bossPartY[i] - 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (count < 9) {
                          g.drawImage(blastFrames[3], bossPartX[i] + 25, bossPartY[i] - 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (count < 11) {
                          g.drawImage(blastFrames[4], bossPartX[i] + 25, bossPartY[i] - 10, Graphics.HCENTER | Graphics.VCENTER);
                        }
                      }
                    }
                  }
                  break;
                case 2:
                  if (i == 0) {
                    if (bossPartDeaths[i] == 0) {
                      if (!bossPartHit[i]) {
                        g.drawImage(bossImages[4], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                      } else {
                        g.drawImage(bossImages[5], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                      }
                    } else if (bossPartDeaths[i] / 4 <= 3) {
                      cursorX++;
                      if (cursorX < 4) {
                        g.drawImage(blastFrames[0], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                      } else if (cursorX < 7) {
                        g.drawImage(blastFrames[1], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                      } else if (cursorX < 10) {
                        g.drawImage(blastFrames[2], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                      } else if (cursorX < 13) {
                        g.drawImage(blastFrames[3], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                      } else if (cursorX < 16) {
                        g.drawImage(blastFrames[4], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                      }
                      if (cursorX > 5 || cursorY > 5) {
                        cursorY++;
                        if (cursorY < 4) {
                          g.drawImage(blastFrames[0], bossPartX[i] - 20, bossPartY[i] + 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (cursorY < 7) {
                          g.drawImage(blastFrames[1], bossPartX[i] - 20, bossPartY[i] + 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (cursorY < 10) {
                          g.drawImage(blastFrames[2], bossPartX[i] - 20, bossPartY[i] + 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (cursorY < 13) {
                          g.drawImage(blastFrames[3], bossPartX[i] - 20, bossPartY[i] + 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (cursorY < 16) {
                          g.drawImage(blastFrames[4], bossPartX[i] - 20, bossPartY[i] + 10, Graphics.HCENTER | Graphics.VCENTER);
                        }
                      }
                      if (cursorY > 5 || hitCountC > 5) {
                        hitCountC++;
                        if (hitCountC < 4) {
                          g.drawImage(blastFrames[0], bossPartX[i] + 25, bossPartY[i] - 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (hitCountC < 7) {
                          g.drawImage(blastFrames[1], bossPartX[i] + 25, bossPartY[i] - 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (hitCountC < 10) {
                          g.drawImage(blastFrames[2], bossPartX[i] + 25, bossPartY[i] - 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (hitCountC < 13) {
                          g.drawImage(blastFrames[3], bossPartX[i] + 25, bossPartY[i] - 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (hitCountC < 16) {
                          g.drawImage(blastFrames[4], bossPartX[i] + 25, bossPartY[i] - 10, Graphics.HCENTER | Graphics.VCENTER);
                        }
                      }
                    }
                  } else if (i == 1 && bossActive2 && counter > 27) {
                    if (bossPartDeaths[i] == 0) {
                      if (!bossPartHit[i]) {
                        g.drawImage(bossImages[6], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                      } else {
                        g.drawImage(bossImages[7], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                      }
                    } else if (bossPartDeaths[i] / 4 <= 3) {
                      hitCountD++;
                      if (hitCountD < 4) {
                        g.drawImage(blastFrames[0], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                      } else if (hitCountD < 7) {
                        g.drawImage(blastFrames[1], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                      } else if (hitCountD < 10) {
                        g.drawImage(blastFrames[2], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                      } else if (hitCountD < 13) {
                        g.drawImage(blastFrames[3], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                      } else if (hitCountD < 16) {
                        g.drawImage(blastFrames[4], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                      }
                      if (hitCountD > 5 || hitCountE > 5) {
                        hitCountE++;
                        if (hitCountE < 4) {
                          g.drawImage(blastFrames[0], bossPartX[i] - 20, bossPartY[i] + 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (hitCountE < 7) {
                          g.drawImage(blastFrames[1], bossPartX[i] - 20, bossPartY[i] + 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (hitCountE < 10) {
                          g.drawImage(blastFrames[2], bossPartX[i] - 20, bossPartY[i] + 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (hitCountE < 13) {
                          g.drawImage(blastFrames[3], bossPartX[i] - 20, bossPartY[i] + 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (hitCountE < 16) {
                          g.drawImage(blastFrames[4], bossPartX[i] - 20, bossPartY[i] + 10, Graphics.HCENTER | Graphics.VCENTER);
                        }
                      }
                      if (hitCountE > 5 || count > 5) {
                        count++;
                        if (count < 3) {
                          g.drawImage(blastFrames[0], bossPartX[i] + 25, bossPartY[i] - 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (count < 5) {
                          g.drawImage(blastFrames[1], bossPartX[i] + 25, bossPartY[i] - 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (count < 7) {
                          g.drawImage(blastFrames[2], bossPartX[i] + 25, bossPartY[i] - 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (count < 9) {
                          g.drawImage(blastFrames[3], bossPartX[i] + 25, bossPartY[i] - 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (count < 11) {
                          g.drawImage(blastFrames[4], bossPartX[i] + 25, bossPartY[i] - 10, Graphics.HCENTER | Graphics.VCENTER);
                        }
                      }
                    }
                  }
                  break;
                case 3:
                  if (i == 0) {
                    if (bossPartDeaths[i] == 0) {
                      if (!bossPartHit[i]) {
                        g.drawImage(bossImages[8], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                      } else {
                        g.drawImage(bossImages[9], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                      }
                    } else if (bossPartDeaths[i] / 4 <= 3) {
                      cursorX++;
                      if (cursorX < 4) {
                        g.drawImage(blastFrames[0], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                      } else if (cursorX < 7) {
                        g.drawImage(blastFrames[1], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                      } else if (cursorX < 10) {
                        g.drawImage(blastFrames[2], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                      } else if (cursorX < 13) {
                        g.drawImage(blastFrames[3], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                      } else if (cursorX < 16) {
                        g.drawImage(blastFrames[4], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                      }
                      if (cursorX > 5 || cursorY > 5) {
                        cursorY++;
                        if (cursorY < 4) {
                          g.drawImage(blastFrames[0], bossPartX[i] - 20, bossPartY[i] + 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (cursorY < 7) {
                          g.drawImage(blastFrames[1], bossPartX[i] - 20, bossPartY[i] + 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (cursorY < 10) {
                          g.drawImage(blastFrames[2], bossPartX[i] - 20, bossPartY[i] + 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (cursorY < 13) {
                          g.drawImage(blastFrames[3], bossPartX[i] - 20, bossPartY[i] + 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (cursorY < 16) {
                          g.drawImage(blastFrames[4], bossPartX[i] - 20, bossPartY[i] + 10, Graphics.HCENTER | Graphics.VCENTER);
                        }
                      }
                      if (cursorY > 5 || hitCountC > 5) {
                        hitCountC++;
                        if (hitCountC < 4) {
                          g.drawImage(blastFrames[0], bossPartX[i] + 25, bossPartY[i] - 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (hitCountC < 7) {
                          g.drawImage(blastFrames[1], bossPartX[i] + 25, bossPartY[i] - 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (hitCountC < 10) {
                          g.drawImage(blastFrames[2], bossPartX[i] + 25, bossPartY[i] - 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (hitCountC < 13) {
                          g.drawImage(blastFrames[3], bossPartX[i] + 25, bossPartY[i] - 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (hitCountC < 16) {
                          g.drawImage(blastFrames[4], bossPartX[i] + 25, bossPartY[i] - 10, Graphics.HCENTER | Graphics.VCENTER);
                        }
                      }
                    }
                  } else if (i == 1 && bossActive2 && counter > 27) {
                    if (bossPartDeaths[i] == 0) {
                      // In stage 3 the second part picks between two sprite pairs by enemyAlt.
                      if (enemyAlt) {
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
                    } else if (bossPartDeaths[i] / 4 <= 3) {
                      hitCountD++;
                      if (hitCountD < 4) {
                        g.drawImage(blastFrames[0], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                      } else if (hitCountD < 7) {
                        g.drawImage(blastFrames[1], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                      } else if (hitCountD < 10) {
                        g.drawImage(blastFrames[2], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                      } else if (hitCountD < 13) {
                        g.drawImage(blastFrames[3], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                      } else if (hitCountD < 16) {
                        g.drawImage(blastFrames[4], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                      }
                      if (hitCountD > 5 || hitCountE > 5) {
                        hitCountE++;
                        if (hitCountE < 4) {
                          g.drawImage(blastFrames[0], bossPartX[i] - 20, bossPartY[i] + 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (hitCountE < 7) {
                          g.drawImage(blastFrames[1], bossPartX[i] - 20, bossPartY[i] + 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (hitCountE < 10) {
                          g.drawImage(blastFrames[2], bossPartX[i] - 20, bossPartY[i] + 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (hitCountE < 13) {
                          g.drawImage(blastFrames[3], bossPartX[i] - 20, bossPartY[i] + 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (hitCountE < 16) {
                          g.drawImage(blastFrames[4], bossPartX[i] - 20, bossPartY[i] + 10, Graphics.HCENTER | Graphics.VCENTER);
                        }
                      }
                      if (hitCountE > 5 || count > 5) {
                        count++;
                        if (count < 3) {
                          g.drawImage(blastFrames[0], bossPartX[i] + 25, bossPartY[i] - 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (count < 5) {
                          g.drawImage(blastFrames[1], bossPartX[i] + 25, bossPartY[i] - 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (count < 7) {
                          g.drawImage(blastFrames[2], bossPartX[i] + 25, bossPartY[i] - 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (count < 9) {
                          g.drawImage(blastFrames[3], bossPartX[i] + 25, bossPartY[i] - 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (count < 11) {
                          g.drawImage(blastFrames[4], bossPartX[i] + 25, bossPartY[i] - 10, Graphics.HCENTER | Graphics.VCENTER);
                        }
                      }
                    }
                  }
                  break;
                case 4:
                  if (i == 0) {
                    if (bossPartDeaths[i] == 0) {
                      if (!firing) {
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
                    } else if (bossPartDeaths[i] / 4 <= 3) {
                      cursorX++;
                      if (cursorX < 4) {
                        g.drawImage(blastFrames[0], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                      } else if (cursorX < 7) {
                        g.drawImage(blastFrames[1], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                      } else if (cursorX < 10) {
                        g.drawImage(blastFrames[2], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                      } else if (cursorX < 13) {
                        g.drawImage(blastFrames[3], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                      } else if (cursorX < 16) {
                        g.drawImage(blastFrames[4], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                      }
                      if (cursorX > 5 || cursorY > 5) {
                        cursorY++;
                        if (cursorY < 4) {
                          g.drawImage(blastFrames[0], bossPartX[i] - 20, bossPartY[i] + 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (cursorY < 7) {
                          g.drawImage(blastFrames[1], bossPartX[i] - 20, bossPartY[i] + 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (cursorY < 10) {
                          g.drawImage(blastFrames[2], bossPartX[i] - 20, bossPartY[i] + 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (cursorY < 13) {
                          g.drawImage(blastFrames[3], bossPartX[i] - 20, bossPartY[i] + 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (cursorY < 16) {
                          g.drawImage(blastFrames[4], bossPartX[i] - 20, bossPartY[i] + 10, Graphics.HCENTER | Graphics.VCENTER);
                        }
                      }
                      if (cursorY > 5 || hitCountC > 5) {
                        hitCountC++;
                        if (hitCountC < 4) {
                          g.drawImage(blastFrames[0], bossPartX[i] + 25, bossPartY[i] - 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (hitCountC < 7) {
                          g.drawImage(blastFrames[1], bossPartX[i] + 25, bossPartY[i] - 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (hitCountC < 10) {
                          g.drawImage(blastFrames[2], bossPartX[i] + 25, bossPartY[i] - 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (hitCountC < 13) {
                          g.drawImage(blastFrames[3], bossPartX[i] + 25, bossPartY[i] - 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (hitCountC < 16) {
                          g.drawImage(blastFrames[4], bossPartX[i] + 25, bossPartY[i] - 10, Graphics.HCENTER | Graphics.VCENTER);
                        }
                      }
                    }
                  } else if (i == 1 && bossActive2 && counter > 27) {
                    if (bossPartDeaths[i] == 0) {
                      if (!isGameOver) {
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
                    } else if (bossPartDeaths[i] / 4 <= 3) {
                      hitCountD++;
                      if (hitCountD < 4) {
                        g.drawImage(blastFrames[0], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                      } else if (hitCountD < 7) {
                        g.drawImage(blastFrames[1], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                      } else if (hitCountD < 10) {
                        g.drawImage(blastFrames[2], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                      } else if (hitCountD < 13) {
                        g.drawImage(blastFrames[3], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                      } else if (hitCountD < 16) {
                        g.drawImage(blastFrames[4], bossPartX[i], bossPartY[i], Graphics.HCENTER | Graphics.VCENTER);
                      }
                      if (hitCountD > 5 || hitCountE > 5) {
                        hitCountE++;
                        if (hitCountE < 4) {
                          g.drawImage(blastFrames[0], bossPartX[i] - 20, bossPartY[i] + 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (hitCountE < 7) {
                          g.drawImage(blastFrames[1], bossPartX[i] - 20, bossPartY[i] + 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (hitCountE < 10) {
                          g.drawImage(blastFrames[2], bossPartX[i] - 20, bossPartY[i] + 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (hitCountE < 13) {
                          g.drawImage(blastFrames[3], bossPartX[i] - 20, bossPartY[i] + 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (hitCountE < 16) {
                          g.drawImage(blastFrames[4], bossPartX[i] - 20, bossPartY[i] + 10, Graphics.HCENTER | Graphics.VCENTER);
                        }
                      }
                      if (hitCountE > 5 || count > 5) {
                        count++;
                        if (count < 3) {
                          g.drawImage(blastFrames[0], bossPartX[i] + 25, bossPartY[i] - 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (count < 5) {
                          g.drawImage(blastFrames[1], bossPartX[i] + 25, bossPartY[i] - 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (count < 7) {
                          g.drawImage(blastFrames[2], bossPartX[i] + 25, bossPartY[i] - 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (count < 9) {
                          g.drawImage(blastFrames[3], bossPartX[i] + 25, bossPartY[i] - 10, Graphics.HCENTER | Graphics.VCENTER);
                        } else if (count < 11) {
                          g.drawImage(blastFrames[4], bossPartX[i] + 25, bossPartY[i] - 10, Graphics.HCENTER | Graphics.VCENTER);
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
            // A slot with enemyType 0 is empty. A set doneFlags entry draws the live sprite, and a
            // clear one draws the explosion.
            for (int i = 0; i < 30; i++) {
              if (enemyType[i] != 0) {
                if (doneFlags[i]) {
                  switch (enemyType[i]) {
                    case 1:
                      // Type 1 repeats every 5 ticks. Counter values 1-2 draw the frame at x 19,
                      // 3-4 the frame at x 0, and 5 draws x 19 and resets.
                      frameAnim1[i]++;
                      if (frameAnim1[i] < 3) {
                        g.drawRegion(iconImages[0], 19, 0, 19, 22, 0, enemyX[i], enemyY[i], Graphics.HCENTER | Graphics.VCENTER);
                      } else if (frameAnim1[i] < 5) {
                        g.drawRegion(iconImages[0], 0, 0, 19, 22, 0, enemyX[i], enemyY[i], Graphics.HCENTER | Graphics.VCENTER);
                      } else {
                        g.drawRegion(iconImages[0], 19, 0, 19, 22, 0, enemyX[i], enemyY[i], Graphics.HCENTER | Graphics.VCENTER);
                        frameAnim1[i] = 0;
                      }
                      break;
                    case 2:
                      g.drawImage(iconImages[1], enemyX[i], enemyY[i], Graphics.HCENTER | Graphics.VCENTER);
                      break;
                    case 3:
                      // Type 3 resets to 1 rather than 0, so after the first pass its cycle is 5
                      // ticks. Counter values 6 and 2 both draw the x 0 frame, then 3, 4 and 5
                      // draw x 20, 40 and 60.
                      frameAnim3[i]++;
                      if (frameAnim3[i] < 3) {
                        g.drawRegion(iconImages[2], 0, 0, 20, 21, 0, enemyX[i], enemyY[i], Graphics.HCENTER | Graphics.VCENTER);
                      } else if (frameAnim3[i] < 4) {
                        g.drawRegion(iconImages[2], 20, 0, 20, 21, 0, enemyX[i], enemyY[i], Graphics.HCENTER | Graphics.VCENTER);
                      } else if (frameAnim3[i] < 5) {
                        g.drawRegion(iconImages[2], 40, 0, 20, 21, 0, enemyX[i], enemyY[i], Graphics.HCENTER | Graphics.VCENTER);
                      } else if (frameAnim3[i] < 6) {
                        g.drawRegion(iconImages[2], 60, 0, 20, 21, 0, enemyX[i], enemyY[i], Graphics.HCENTER | Graphics.VCENTER);
                      } else {
                        g.drawRegion(iconImages[2], 0, 0, 20, 21, 0, enemyX[i], enemyY[i], Graphics.HCENTER | Graphics.VCENTER);
                        frameAnim3[i] = 1;
                      }
                      break;
                    case 4:
                      // An enemyPhase of 1 selects the left 57x46 half of the sheet, and any other
                      // value the right half.
                      if (enemyPhase[i] == 1) {
                        g.drawRegion(iconImages[3], 0, 0, 57, 46, 0, enemyX[i], enemyY[i], Graphics.HCENTER | Graphics.VCENTER);
                      } else {
                        g.drawRegion(iconImages[3], 57, 0, 57, 46, 0, enemyX[i], enemyY[i], Graphics.HCENTER | Graphics.VCENTER);
                      }
                      break;
                    case 5:
                      g.drawImage(iconImages[4], enemyX[i], enemyY[i], Graphics.HCENTER | Graphics.VCENTER);
                      break;
                    case 6:
                      // Counter value 3 draws the second frame and resets, so 4 is never reached.
                      // The first frame shows for two ticks and the second for one.
                      frameAnim6[i]++;
                      if (frameAnim6[i] < 3) {
                        g.drawRegion(iconImages[5], 0, 0, 26, 16, 0, enemyX[i], enemyY[i], Graphics.HCENTER | Graphics.VCENTER);
                      } else if (frameAnim6[i] < 5) {
                        g.drawRegion(iconImages[5], 26, 0, 26, 16, 0, enemyX[i], enemyY[i], Graphics.HCENTER | Graphics.VCENTER);
                        frameAnim6[i] = 0;
                      }
                      break;
                    case 7:
                      g.drawImage(iconImages[6], enemyX[i], enemyY[i], Graphics.HCENTER | Graphics.VCENTER);
                      break;
                    case 8:
                      // Same three-tick cycle as type 6.
                      frameAnim8[i]++;
                      if (frameAnim8[i] < 3) {
                        g.drawRegion(iconImages[7], 0, 0, 21, 12, 0, enemyX[i], enemyY[i], Graphics.HCENTER | Graphics.VCENTER);
                      } else if (frameAnim8[i] < 5) {
                        g.drawRegion(iconImages[7], 21, 0, 21, 12, 0, enemyX[i], enemyY[i], Graphics.HCENTER | Graphics.VCENTER);
                        frameAnim8[i] = 0;
                      }
                      break;
                    case 9:
                      // One tick per frame across three frames, resetting on the third.
                      frameAnim9[i]++;
                      if (frameAnim9[i] < 2) {
                        g.drawRegion(iconImages[8], 0, 0, 25, 20, 0, enemyX[i], enemyY[i], Graphics.HCENTER | Graphics.VCENTER);
                      } else if (frameAnim9[i] < 3) {
                        g.drawRegion(iconImages[8], 25, 0, 25, 20, 0, enemyX[i], enemyY[i], Graphics.HCENTER | Graphics.VCENTER);
                      } else if (frameAnim9[i] < 4) {
                        g.drawRegion(iconImages[8], 50, 0, 25, 20, 0, enemyX[i], enemyY[i], Graphics.HCENTER | Graphics.VCENTER);
                        frameAnim9[i] = 0;
                      }
                      break;
                    default:
                      break;
                  }
                } else {
                  // idleCounter is shared by all exploding enemies, so each extra enemy exploding
                  // in the same paint advances it once more. Values 1-4 draw the first frame and
                  // 5-8 the second, and 9 draws the third and resets. The sprite's top-left sits
                  // 20 pixels left of and 15 above the enemy center.
                  idleCounter++;
                  if (idleCounter < 5) {
                    g.drawImage(enemyBombFrames[0], enemyX[i] - 20, enemyY[i] - 15, Graphics.LEFT | Graphics.TOP);
                  } else if (idleCounter < 9) {
                    g.drawImage(enemyBombFrames[1], enemyX[i] - 20, enemyY[i] - 15, Graphics.LEFT | Graphics.TOP);
                  } else if (idleCounter < 13) {
                    g.drawImage(enemyBombFrames[2], enemyX[i] - 20, enemyY[i] - 15, Graphics.LEFT | Graphics.TOP);
                    idleCounter = 0;
                  }
                }
              }
            }
          }
          // The shot rises 10 pixels per paint and is dropped once its y goes above -43. This move
          // runs before the launch point is copied below. So on a paint where aimActive and
          // aimShot are both set, the shot is drawn at the launch point 8 pixels above the player,
          // and aimActive is then cleared.
          if (aimShot) {
            bossY -= 10;
            if (bossY < -43) {
              aimShot = false;
            }
            aimReady = false;
          }
          for (int i = 0; i < 30; i++) {
            if (enemyAlive[i]) {
              // Items are drawn 10 pixels above their stored y. itemType must index itemImages, 0
              // to 22.
              g.drawImage(itemImages[itemType[i]], itemX[i], hpTable[i] - 10, Graphics.HCENTER | Graphics.VCENTER);
            }
          }
          if (aimActive) {
            g.drawImage(aimImage, playerX, playerY - 10, Graphics.HCENTER | Graphics.VCENTER);
            bossX = playerX;
            bossY = playerY - 8;
          }
          if (aimShot) {
            aimActive = false;
            g.drawImage(aimShotImage, bossX, bossY, Graphics.HCENTER | Graphics.VCENTER);
          }
          if (canMove) {
            // An odd blinkCounter hides the player for that paint, which makes it blink. isDebug
            // takes precedence over isNetwork in the sprite choice.
            if ((blinkCounter & 1) == 0) {
              if (isDebug) {
                g.drawImage(playerFrames[2], playerX, playerY, Graphics.HCENTER | Graphics.VCENTER);
              } else if (isNetwork) {
                g.drawImage(playerFrames[0], playerX, playerY, Graphics.HCENTER | Graphics.VCENTER);
              } else {
                g.drawImage(playerFrames[1], playerX, playerY, Graphics.HCENTER | Graphics.VCENTER);
              }
            }
          } else if (!exiting && firstRun) {
            // Player explosion
            animationFrame++;
            // Each explosion frame lasts 2 paints. At 11 the last frame shows for one paint, then
            // firstRun is cleared and the counter reset. The explosion therefore plays once, until
            // firstRun is set again.
            if (animationFrame < 3) {
              g.drawImage(blastFrames[0], playerX, playerY, Graphics.HCENTER | Graphics.VCENTER);
            } else if (animationFrame < 5) {
              g.drawImage(blastFrames[1], playerX, playerY, Graphics.HCENTER | Graphics.VCENTER);
            } else if (animationFrame < 7) {
              g.drawImage(blastFrames[2], playerX, playerY, Graphics.HCENTER | Graphics.VCENTER);
            } else if (animationFrame < 9) {
              g.drawImage(blastFrames[3], playerX, playerY, Graphics.HCENTER | Graphics.VCENTER);
            } else if (animationFrame < 11) {
              g.drawImage(blastFrames[4], playerX, playerY, Graphics.HCENTER | Graphics.VCENTER);
            } else if (animationFrame < 13) {
              g.drawImage(blastFrames[5], playerX, playerY, Graphics.HCENTER | Graphics.VCENTER);
              firstRun = false;
              animationFrame = 0;
            }
          }
          for (int i = 0; i < 100; i++) {
            // Coordinates are stored times ten, so a bombX of 875 draws at x 87. Types 0 and 2
            // alternate two images through a pair of flags. A shot whose pair is both false is
            // never drawn, so one flag of the pair must be set when the shot is spawned. Type 1
            // uses a single flag and draws on every paint.
            if (bombUsed[i]) {
              if (bombType[i] == 0) {
                if (cellFlagA[i]) {
                  g.drawImage(cellImages[0], bombX[i] / 10, bombY[i] / 10, Graphics.HCENTER | Graphics.VCENTER);
                  cellFlagB[i] = true;
                  cellFlagA[i] = false;
                } else if (cellFlagB[i]) {
                  g.drawImage(cellImages[1], bombX[i] / 10, bombY[i] / 10, Graphics.HCENTER | Graphics.VCENTER);
                  cellFlagA[i] = true;
                  cellFlagB[i] = false;
                }
              } else if (bombType[i] == 1) {
                if (cellFlagC[i]) {
                  g.drawImage(doorImages[0], bombX[i] / 10, bombY[i] / 10, Graphics.HCENTER | Graphics.VCENTER);
                  cellFlagC[i] = false;
                } else {
                  g.drawImage(doorImages[1], bombX[i] / 10, bombY[i] / 10, Graphics.HCENTER | Graphics.VCENTER);
                  cellFlagC[i] = true;
                }
              } else if (bombType[i] == 2) {
                if (cellFlagD[i]) {
                  g.drawImage(dotImages2[0], bombX[i] / 10, bombY[i] / 10, Graphics.HCENTER | Graphics.VCENTER);
                  cellFlagD[i] = false;
                  achieved[i] = true;
                } else if (achieved[i]) {
                  g.drawImage(dotImages2[1], bombX[i] / 10, bombY[i] / 10, Graphics.HCENTER | Graphics.VCENTER);
                  achieved[i] = false;
                  cellFlagD[i] = true;
                }
              }
            }
          }
          if (bossAttacking) {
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
            if (bulletActive[i]) {
              // Each bullet has its own counter, with the same 9-paint cycle as the animation
              // above.
              bulletFrames[i]++;
              if (bulletFrames[i] < 3) {
                g.drawImage(bulletImages[0], bulletX[i], bulletY[i], Graphics.LEFT | Graphics.TOP);
              } else if (bulletFrames[i] < 5) {
                g.drawImage(bulletImages[1], bulletX[i], bulletY[i], Graphics.LEFT | Graphics.TOP);
              } else if (bulletFrames[i] < 7) {
                g.drawImage(bulletImages[2], bulletX[i], bulletY[i], Graphics.LEFT | Graphics.TOP);
              } else if (bulletFrames[i] < 9) {
                g.drawImage(bulletImages[3], bulletX[i], bulletY[i], Graphics.LEFT | Graphics.TOP);
              } else if (bulletFrames[i] < 11) {
                g.drawImage(bulletImages[4], bulletX[i], bulletY[i], Graphics.LEFT | Graphics.TOP);
                bulletFrames[i] = 0;
              }
            }
          }
          // The crosshair is a 10x10 box with an X 20 pixels across, centered on blastX, blastY.
          if (comboTimer == 2 && aimVisible) {
            g.setColor(0xFF0000);
            g.drawRect(blastX - 5, blastY - 5, 10, 10);
            g.drawLine(blastX - 10, blastY - 10, blastX + 10, blastY + 10);
            g.drawLine(blastX + 10, blastY - 10, blastX - 10, blastY + 10);
          }
          // Only one of these overlays shows per paint, in this order. The score and the boss
          // image loading run only when none of the earlier ones applies, so a stage start text or
          // a 1 UP blink delays the boss load.
          if (gameComplete) {
            g.setColor(0x808080);
            g.drawString("游戏结束", screenWidth / 2 - 35, screenHeight / 2 + 1, Graphics.LEFT | Graphics.TOP);
            g.setColor(0xFFFFFF);
            g.drawString("游戏结束", screenWidth / 2 - 35, screenHeight / 2, Graphics.LEFT | Graphics.TOP);
          } else if (bestCombo > 0) {
            g.setColor(0x808080);
            g.drawString("第" + baseMultiplier + "关", screenWidth / 2 - 15, screenHeight / 2 + 1, Graphics.LEFT | Graphics.TOP);
            g.drawString("开始", screenWidth / 2 - 12, screenHeight / 2 + 17, Graphics.LEFT | Graphics.TOP);
            // The stage text is white when difficulty3 is 1 and red otherwise.
            if (difficulty3 == 1) {
              g.setColor(0xFFFFFF);
            } else {
              g.setColor(0xFF0000);
            }
            g.drawString("第" + baseMultiplier + "关", screenWidth / 2 - 15, screenHeight / 2 + 1, Graphics.LEFT | Graphics.TOP);
            g.drawString("开始", screenWidth / 2 - 12, screenHeight / 2 + 17, Graphics.LEFT | Graphics.TOP);
          } else if (flashTimer > 0 && flashTimer % 2 != 0) {
            g.setColor(0xFFFFFF);
            g.drawString("1 UP", screenWidth / 2 + 1 - 5, screenHeight / 2 + 1, Graphics.LEFT | Graphics.TOP);
            g.setColor(16777200);
            g.drawString("1 UP", screenWidth / 2 - 5, screenHeight / 2, Graphics.LEFT | Graphics.TOP);
          } else if (comboTimer == 1) {
            // Load the boss images of the current stage
            if (baseMultiplier == 1) {
              // Missing images are loaded on every paint while comboTimer stays 1. An exception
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
            } else if (baseMultiplier == 2) {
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
            } else if (baseMultiplier == 3) {
              try {
                if (bossImages[8] == null) {
                  bossImages[8] = Image.createImage("/boss8.png");
                }
                if (bossImages[9] == null) {
                  bossImages[9] = Image.createImage("/boss9.png");
                }
                bossImages[11] = Image.createImage("/boss11.png");
              } catch (Exception ignored) {
              }
            } else if (baseMultiplier == 4) {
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
          // difficulty2 at 2, they sit at screenWidth - 12 and screenWidth - 24.
          for (int i = 0; i < difficulty2; i++) {
            g.drawImage(
                logoImage,
                screenWidth - logoImage.getWidth() * (i + 1),
                screenHeight - logoImage.getHeight(),
                0);
          }
          // Life markers run rightward from the left edge, at x = marker width times i.
          for (int i = 0; i < lives; i++) {
            g.drawImage(
                backgroundImage,
                backgroundImage.getWidth() * i,
                screenHeight - backgroundImage.getHeight(),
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
      case 9:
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
      case 10:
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
      case 15:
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
    g.drawString(leftHint, 0, screenHeight - fontHeight, Graphics.LEFT | Graphics.TOP);
    g.drawString(playerName, screenWidth - 30, screenHeight - fontHeight, Graphics.LEFT | Graphics.TOP);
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
}
