import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * This is the game screen. It keeps its state mostly in static fields, and input arrives as flags
 * that updateState consumes once per call.
 */
public class GameCanvas extends Canvas implements Runnable, CommandListener {
	private static final int STATE_TITLE    = 2;
	private static final int STATE_HIGHSCORE = 5;
	private static final int STATE_HELP     = 10;
	private static final int STATE_GAME     = 7;
	private static final int STATE_GAMEOVER = 13;
	private static final int STATE_PLAYING  = 8;
	private static final int STATE_STAGE_INFO = 15;
	private static final int STATE_STAGE_CLEAR = 9;
	private static final int STATE_RANKING = 14;
	private static final int STATE_LOADING = 3;
	private static final int STATE_ENDING = 4;

	public Image bgImage;

	public Image bombImage;

	public Image[] blastFrames = new Image[6];

	// Player controls
	public static int playerX;
	public static int playerY;
	public static int keyCount;
	public static int ammoCount;

	public static int cooldown;
	public static int blinkPhase = 0;

	public static boolean canMove = true;

	// Player shooting states
	public static int attackMode;
	public static int direction;
	public static int fireCooldown;
	public boolean aimActive;
	public int fireDelay;
	public boolean aimShot;
	public boolean aimReady;

	// Enemy data
	public static boolean[] enemyAlive = new boolean[30];
	public static int enemyCount;
	public static int[] enemyType = new int[30];
	public static boolean[] doneFlags = new boolean[30];
	public static int[] bonusTable = new int[30];

	// Boss data
	public static int[] bossActive = new int[5];
	public static boolean[] bossPartAlive = new boolean[5];
	public static int[] bossPartLaser = new int[5];
	public static int[] bossPartDeaths = new int[5];

	public int[] bulletFrames = new int[30];
	public Image[] bulletImages = new Image[5];

	public static boolean aimVisible;

	// Key controls
	public static boolean[] keyHeld = new boolean[100];
	public static boolean commandPending = false;
	public static boolean leftSoftHeld = false;
	public static boolean downHeld = false;
	public static boolean isNetwork = false;
	public static boolean isDebug = false;
	public static boolean isDemo = false;
	public static boolean centerHeld = false;
	public boolean inMenu;
	public boolean paused = false;

	public static int menuIndex = 0;

	public static int keyMask = 0;
	public int lastKey = 0;

	// Value and animation controls
	public static int coins = 0;
	public int counter = 0;
	public int[] bodyY = new int[2];
	public boolean blinkOn = true;

	public static int coinCount = 0;
	public static int gameState = 6;
	public boolean exiting = false;
	public static int endCounter = 0;
	public static int recordCount = 0;

	// Level, score, and stat values
	public static int lastLevel = 1;
	public static int stageCounter = 0;
	public static boolean[] optionFlags = new boolean[3];
	public static int difficulty3 = 1;
	public static int baseMultiplier = 1;
	public static int score = 0;
	public static int nextScoreIndex = 0;
	public static int combo = 0;
	public static int loadPercent = 0;
	public static int enemiesSpawned = 0;
	public static int enemiesKilled = 0;
	public static int playerCount = 1;
	public static int lives = 3;
	public boolean firstRun = true;
	public static int ammo = 0;

	// Display values
	public int screenWidth;
	public int screenHeight;

	// Time and special mode values
	public static int comboTimer = 0;
	public static int bestCombo = 0;
	public static int flashTimer = 0;
	public static int animTick = 0;

	// Blast and help screen states
	public byte difficulty2 = 1;
	public int spawnCount = 1;
	public boolean[] bulletTurning = new boolean[30];
	public boolean[] bulletActive = new boolean[30];
	public int hitCountD;
	public int hitCountC;
	public static boolean helpShown = false;
	public static int helpPage = 0;
	public static boolean gameComplete = false;

	// Boss animation states
	public boolean bossActive2 = false;
	public int cursorX;
	public int cursorY;
	public boolean bossAttacking;
	public boolean bossDefeated;

	// Sound controls
	public static Player midiPlayer;

	public boolean bombsAvailable;
	public moonlight midlet;
	public boolean bossSpawned;

	public static int blastX;
	public static int blastY;

	public void updateState() {
		// commandPending and leftSoftHeld each return early, so only one of them is acted on per
		// call. Every one-shot flag is cleared after handling, so a single press acts only once.
		if (commandPending) {
			switch (gameState) {
			default:
				break;

			case STATE_TITLE: // '\002'
				if (!inMenu) {
					// Without the in-game menu the title list has five entries, 0-4. With inMenu
					// it gains a resume entry at 0, which shifts the rest to 0-5.
					switch (menuIndex) {
					case 0: // '\0'
						startLevel();
						setScreen(STATE_GAME);
						break;

					case 1: // '\001'
						recordCount = 3;
						setScreen(STATE_HELP);
						break;

					case 2: // '\002'
						setScreen(STATE_HIGHSCORE);
						break;

					case 3: // '\003'
						blinkOn = !blinkOn;
						if (!blinkOn) {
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

					case 4: // '\004'
						try {
							midlet.destroyApp(false);
							midlet.notifyDestroyed();
						} catch (Exception _ex) {
						}
						break;
					}
				} else {
					switch (menuIndex) {
					case 0: // '\0'
						setScreen(STATE_PLAYING);
						break;

					case 1: // '\001'
						setScreen(STATE_GAME);
						startLevel();
						break;

					case 2: // '\002'
						recordCount = 3;
						setScreen(STATE_HELP);
						break;

					case 3: // '\003'
						setScreen(STATE_HIGHSCORE);
						break;

					case 4: // '\004'
						blinkOn = !blinkOn;
						if (!blinkOn) {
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

					case 5: // '\005'
						try {
							midlet.destroyApp(false);
							midlet.notifyDestroyed();
						} catch (Exception _ex) {
						}
						break;
					}
				}
				break;

			case STATE_PLAYING: // '\b'
				// When gameComplete is set, the command key does nothing here. Otherwise it opens
				// the title screen as the in-game menu, with inMenu set.
				if (!gameComplete) {
					if (paused) {
						paused = false;
					}
					inMenu = true;
					setScreen(STATE_TITLE);
				}
				break;

			case STATE_STAGE_CLEAR: // '\t'
				if (paused) {
					paused = false;
				}
				inMenu = false;
				setScreen(STATE_TITLE);
				break;

			case STATE_HELP: // '\n'
				// The help pages cycle 0, 1, 2 and back to 0.
				if (helpPage <= 1) {
					helpPage++;
				} else
				if (helpPage == 2) {
					helpPage = 0;
				}
				break;

			case STATE_GAMEOVER: // '\r'
				// If difficulty3 is 1, a game over sends play into one more stage and raises
				// difficulty3. The next game over therefore saves the score. startLevel sets
				// difficulty3 to 1 only when optionFlags[0] is set.
				if (difficulty3 == 1) {
					nextStage();
					difficulty3++;
					setScreen(STATE_GAME);
				} else {
					saveHiScore();
					setScreen(STATE_TITLE);
				}
				break;

			case STATE_RANKING: // '\016'
				saveHiScore();
				setScreen(STATE_TITLE);
				break;

			case STATE_STAGE_INFO: // '\017'
				// Once baseMultiplier reaches 5, the stage info screen leads to STATE_GAMEOVER
				// instead of another stage.
				if (baseMultiplier >= 5) {
					setScreen(STATE_GAMEOVER);
				} else {
					nextStage();
					setScreen(STATE_GAME);
				}
				break;
			}
			commandPending = false;
			return;
		}
		if (leftSoftHeld) {
			switch (gameState) {
			default:
				break;

			case STATE_ENDING: // '\004'
			case STATE_HIGHSCORE: // '\005'
				setScreen(STATE_TITLE);
				break;

			case STATE_PLAYING: // '\b'
				if (!gameComplete) {
					paused = !paused;
				}
				break;

			case STATE_HELP: // '\n'
				setScreen(STATE_TITLE);
				break;
			}
			leftSoftHeld = false;
			return;
		}
		if (centerHeld) {
			switch (gameState) {
			default:
				break;

			case STATE_TITLE: // '\002'
				if (!inMenu) {
					switch (menuIndex) {
					case 0: // '\0'
						startLevel();
						setScreen(STATE_GAME);
						break;

					case 1: // '\001'
						recordCount = 3;
						setScreen(STATE_HELP);
						break;

					case 2: // '\002'
						setScreen(STATE_HIGHSCORE);
						break;

					case 3: // '\003'
						blinkOn = !blinkOn;
						if (!blinkOn) {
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

					case 4: // '\004'
						try {
							midlet.destroyApp(false);
							midlet.notifyDestroyed();
						} catch (Exception _ex) {
						}
						break;
					}
				} else {
					switch (menuIndex) {
					case 0: // '\0'
						setScreen(STATE_PLAYING);
						break;

					case 1: // '\001'
						startLevel();
						setScreen(STATE_GAME);
						break;

					case 2: // '\002'
						recordCount = 3;
						setScreen(STATE_HELP);
						break;

					case 3: // '\003'
						setScreen(STATE_HIGHSCORE);
						break;

					case 4: // '\004'
						blinkOn = !blinkOn;
						if (!blinkOn) {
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

					case 5: // '\005'
						try {
							midlet.destroyApp(false);
							midlet.notifyDestroyed();
						} catch (Exception _ex) {
						}
						break;
					}
				}
				break;

			case STATE_PLAYING: // '\b'
				// Each call while the center key is held adds one to the charge, capped at 15.
				// Only a charge that reached 15 sets aimShot.
				if (canMove) {
					aimActive = true;
					fireDelay++;
					if (fireDelay >= 15) {
						fireDelay = 15;
						aimShot = true;
					}
				}
				break;

			case STATE_STAGE_CLEAR: // '\t'
				if (paused) {
					paused = false;
				}
				inMenu = false;
				setScreen(STATE_TITLE);
				break;

			case STATE_STAGE_INFO: // '\017'
				if (baseMultiplier >= 5) {
					setScreen(STATE_GAMEOVER);
				} else {
					nextStage();
					setScreen(STATE_GAME);
				}
				break;
			}
		}
		// Releasing the center key fires a fully charged shot
		if (!centerHeld) {
			aimActive = false;
			if (aimShot) {
				aimActive = false;
				aimShot = false;
				fireDelay = 0;
				aimReady = true;
			}
		}
		if (isDemo) {
			switch (gameState) {
			case STATE_LOADING: // '\003'
				if (menuIndex > 0) {
					menuIndex--;
				}
				break;

			case STATE_ENDING: // '\004'
			case STATE_STAGE_CLEAR: // '\t'
				if (menuIndex > 0) {
					menuIndex--;
				}
				break;
			default:
				break;
			}
			isDemo = false;
		}
		if (downHeld) {
			switch (gameState) {
			default:
				break;

			case STATE_LOADING: // '\003'
				if (menuIndex < 3) {
					menuIndex++;
				}
				break;

			case STATE_ENDING: // '\004'
				// Down wraps from 2 to 0, so menuIndex stays within 0-2 on these screens.
				if (menuIndex == 2) {
					menuIndex = 0;
				} else
				if (menuIndex < 3) {
					menuIndex++;
				}
				break;

			case STATE_STAGE_CLEAR: // '\t'
				if (menuIndex == 2) {
					menuIndex = 0;
				} else
				if (menuIndex < 3) {
					menuIndex++;
				}
				break;
			}
			downHeld = false;
		}
		if (isNetwork) {
			switch (gameState) {
			default:
				break;

			case STATE_TITLE: // '\002'
			case STATE_PLAYING: // '\b'
				if (!inMenu) {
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

			case STATE_STAGE_INFO: // '\017'
				if (menuIndex == 0) {
					menuIndex = 3;
				} else
				if (menuIndex > -1) {
					menuIndex--;
				}
				break;
			}
			isNetwork = false;
		}
		if (isDebug) {
			switch (gameState) {
			default:
				break;

			case STATE_TITLE: // '\002'
				if (!inMenu) {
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

			case STATE_STAGE_INFO: // '\017'
				// The stage info menu wraps over entries 0-3.
				if (menuIndex == 3) {
					menuIndex = 0;
				} else
				if (menuIndex < 4) {
					menuIndex++;
				}
				break;
			}
			isDebug = false;
		}
		switch (gameState) {
		default:
			break;

		case STATE_PLAYING: // '\b'
			if (canMove) {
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
						isNetwork = true;
					}
					if (0 != (keyMask & 0x400000)) {
						moveX(3);
						isDebug = true;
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
			// attackMode follows direction only for the values 0 and 1. Any other direction leaves
			// attackMode unchanged.
			if (direction == 0) {
				attackMode = 0;
			}
			if (direction == 1) {
				attackMode = 1;
			}
			break;
		}
	}

	/**
	 * keyCount is the horizontal speed, not a count. A new press, or a reversal, starts at 3
	 * pixels per call, and holding adds 1 up to 6. Holding right from rest moves 3, 4, 5, 6, 6
	 * pixels. The speed is kept between calls until resetState zeroes it.
	 */
	public void moveX(int i) {
		if (i < 0) {
			if (keyCount >= 0) {
				keyCount = -3;
			} else
			if (keyCount > -6) {
				keyCount--;
			}
		}
		if (i > 0) {
			if (keyCount <= 0) {
				keyCount = 3;
			} else
			if (keyCount < 6) {
				keyCount++;
			}
		}
		playerX = playerX + keyCount;
	}

	/**
	 * Same acceleration as moveX, with ammoCount holding the vertical speed. A negative argument
	 * moves up, starting at -3 and growing to -6.
	 */
	public void moveY(int i) {
		if (i < 0) {
			if (ammoCount >= 0) {
				ammoCount = -3;
			} else
			if (ammoCount > -6) {
				ammoCount--;
			}
		}
		if (i > 0) {
			if (ammoCount <= 0) {
				ammoCount = 3;
			} else
			if (ammoCount < 6) {
				ammoCount++;
			}
		}
		playerY = playerY + ammoCount;
	}

	/**
	 * This resets the values that last a whole run, then calls resetState for the values that last
	 * a single stage.
	 */
	public void startLevel() {
		if (optionFlags[0]) {
			difficulty3 = 1;
		} else {
			difficulty3 = 2;
		}
		baseMultiplier = 1;
		score = 0;
		bossDefeated = false;
		nextScoreIndex = 0;
		lives = 3;
		lastLevel = 0;
		combo = 0;
		difficulty2 = 2;
		lastKey = 0;
		spawnCount = 1;
		bulletFrames[0] = 0;
		playerCount = 1;
		firstRun = true;
		exiting = false;
		bossActive2 = false;
		resetState();
	}


	/**
	 * screenWidth and screenHeight must already be set here, or the player starts at 0,0. The
	 * player starts centred, three quarters of the way down; a 240x320 screen gives 120,240.
	 */
	public void resetState() {
		counter = 0;
		bossActive2 = false;
		hitCountD = 0;
		hitCountC = 0;
		cursorX = 0;
		cursorY = 0;
		gameComplete = false;
		helpShown = false;
		canMove = true;
		bossDefeated = false;
		bombsAvailable = false;
		bossAttacking = false;
		coinCount = 0;
		playerX = screenWidth / 2;
		playerY = (screenHeight / 4) * 3;
		keyCount = 0;
		ammoCount = 0;
		attackMode = 0;
		direction = 0;
		bossSpawned = false;
		// These loop bounds must match the array lengths: 30 for bullets and enemies, 100 for keys
		// and 5 for boss parts.
		for (int i = 0; i < 30; i++) {
			bulletActive[i] = false;
		}
		bossAttacking = false;
		ammo = 0;
		stageCounter = 0;
		comboTimer = 0;
		coins = 0;
		endCounter = 0;
		cooldown = 0;
		fireCooldown = 0;
		bestCombo = 20;
		blinkPhase = 0;
		flashTimer = 0;
		animTick = 0;
		loadPercent = 0;
		enemiesSpawned = 0;
		enemiesKilled = 0;
		for (int j = 0; j < 30; j++) {
			enemyAlive[j] = false;
		}
		for (int k = 0; k < 100; k++) {
			keyHeld[k] = false;
		}
		enemyCount = 0;
		for (int l = 0; l < 30; l++) {
			enemyType[l] = 0;
			doneFlags[l] = false;
			bonusTable[l] = 0;
		}
		for (int l = 0; l < 5; l++) {
			bossActive[l] = 0;
			bossPartAlive[l] = false;
			bossPartDeaths[l] = 0;
			bossPartLaser[l] = 0;
		}
		aimVisible = false;
		blastX = 0;
		blastY = 0;
	}

}
