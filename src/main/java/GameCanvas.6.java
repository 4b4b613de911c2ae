import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class GameCanvas extends Canvas implements Runnable, CommandListener {
    public int counter = 0;
    public Image image;
    public Image[] images = new Image[5];
    public boolean isAotoFIRE;
    public Image auxImage;
    public Image extraImage;
    public int bossTimer;
    public int bossHits;
    public int bombTick;
    // Paired x/y start positions, set when a bomb is triggered
    public int[] laser2X = new int[2];
    public int[] sprite1X = new int[2];
    public int[] sprite2X = new int[2];
    public int[] sprite3X = new int[2];
    public int[] enemyShot3X = new int[2];
    public int[] enemyShot4X = new int[2];
    public int[] enemyShot1X = new int[2];
    public int[] enemyShot2X = new int[2];
    public int[] laser2Y = new int[2];
    public int[] sprite1Y = new int[2];
    public int[] sprite2Y = new int[2];
    public int[] sprite3Y = new int[2];
    public int[] enemyShot3Y = new int[2];
    public int[] enemyShot4Y = new int[2];
    public int[] enemyShot1Y = new int[2];
    public int[] enemyShot2Y = new int[2];
    public int counts;
    public int ploo = 0;
    private int introCount = 0;
    public int bossLevel;
    /**
     * KEY_NUM0 decrements this for each bomb and refuses at zero, so starting at 1 allows one
     * bomb.
     */
    public byte ploz = 1;
    public boolean isBom;
    public static int gameState = 6;
    public static int globalScale = 100;
    public static int screenTick = 0;
    /**
     * Bitmask of held keys: keyPressed sets a bit and keyReleased clears the same bit.
     */
    public static int gamePlay1 = 0;
    public static int yuve = 0;
    public static boolean leftSoftKey = false;
    public static boolean rightSoftKey = false;
    public static boolean isFocus = false;
    public static boolean isUP = false;
    public static boolean isWDOWN = false;
    public static boolean isFIRE = false;
    public static boolean isDOWN = false;
    public static int deathTimer = 0;
    public static int bgfollow = 0;
    public static int menuIndex = 0;
    public static String menu1Open = "";
    public static String menu2Open = "";
    public RecordStore rs;
    public static int RecordID = 0;
    public Image[] AIMAT = new Image[26];
    public static boolean isRUN = true;
    public static int xxpo2;
    public static int yypo2;
    public static boolean[] modeFlags = new boolean[3];
    public static int hiScore = 0;
    public static int perx = 0;
    public static int enemyCount = 0;
    public static int killCount = 0;
    public static int creditPage = 0;

/**
 * menuIndex, screenTick and globalScale are reset on every switch. The cases below then override
 * per state.
 */
public void setScreen(int id) {
        gameState = id;
        menuIndex = 0;
        screenTick = 0;
        globalScale = 100;
        switch (id) {
           case 1: 
              deathTimer = 0;
              break;  
           case 2: 
              bgfollow = 0;
              System.gc();
              break; 
           case 7: 
              // Drop the AIMAT references before gc so their images can be reclaimed.
              for (int i = 0; i < AIMAT.length; i++)
                  AIMAT[i] = null;
              System.gc();
              break;  
           case 8: 
              if (modeFlags[1]) 
                  globalScale = 100; 
              else 
                  globalScale = 150; 
              break;  
           case 10: 
              creditPage = 0;
              break; 
           case 12: 
              // perx is the percentage of enemies not killed. For example, 20 enemies with 5
              // killed gives 75. The guard keeps an empty wave from dividing by zero.
              if (enemyCount > 0) {
                 perx = ((enemyCount - killCount) * 100) / enemyCount; 
              } else {
                 perx = 0;
              }
              break; 
           default:
              break;
        }
        
        // Runs last so the soft-key labels match the state just set.
        upmap();
    }
    
    public void keyPressed(int keyCode) {
        // In state 6 the first key press jumps introCount to 20 and the next one to 40.
        if (gameState == 6) {
           if (introCount < 20)  introCount = 20;
           else if (introCount < 40) introCount = 40; 
        }
        switch (keyCode) {
        case -7:
           rightSoftKey = true;
           break;
        case -6:
           leftSoftKey = true;
           break;
        case KEY_STAR:  
           gamePlay1 |= 0x00000400;
           break;
        case KEY_POUND: 
           gamePlay1 |= 0x00000008;
           break;
        case KEY_NUM1:
           // Pressing a number key clears the bit of its opposite across the keypad (1/9, 2/8,
           // 3/7, 4/6). Both can't be held at once this way.
           gamePlay1 |= 0x00020000;
           gamePlay1 &= (~0x02000000);
           break;
        case KEY_NUM2:
           gamePlay1 |= 0x00040000;
           gamePlay1 &= (~0x01000000);
           isUP = true;
           break;
        case KEY_NUM3:
           gamePlay1 |= 0x00080000;
           gamePlay1 &= (~0x00800000);
           break;
        case KEY_NUM4:
           gamePlay1 |= 0x00100000;
           gamePlay1 &= (~0x00400000);
           isFIRE = true;
           break;
        case KEY_NUM5:
           gamePlay1 |= 0x00200000;
           isFocus = true; 
           break;
        case KEY_NUM6:
           gamePlay1 |= 0x00400000;
           gamePlay1 &= (~0x00100000);
           isDOWN = true;
           break;                                   
        case KEY_NUM7:
           gamePlay1 |= 0x00800000;
           gamePlay1 &= (~0x00080000);
           break;
        case KEY_NUM8:
           gamePlay1 |= 0x01000000;
           gamePlay1 &= (~0x00040000);
           isWDOWN = true;
           break;
        case KEY_NUM9:
           gamePlay1 |= 0x02000000;
           gamePlay1 &= (~0x00020000);
           break;
        case KEY_NUM0:
           gamePlay1 |= 0x00010000; 
           // These resets happen on every 0 press, even when no bomb is fired.
           ploo = 0;
           bossLevel = 0;
           bossTimer = 0;
           bossHits = 0;
           bombTick = 0;
           // Every bomb piece starts at an offset from (xxpo2, yypo2), with both slots set equal.
           // For example, laser2Y works out to yypo2 and enemyShot2X to xxpo2 - 32.
           if (isRUN && ploz >= 1) {
              isAotoFIRE = true;
              isBom = true;
              ploz--;
              laser2X[0] = laser2X[1] = xxpo2 - 18;
              laser2Y[0] = laser2Y[1] = yypo2 - 30 + 30;
              sprite1X[0] = sprite1X[1] = xxpo2 - 18;
              sprite1Y[0] = sprite1Y[1] = yypo2 + 10 - 30;
              sprite2X[0] = sprite2X[1] = xxpo2 - 47 + 10 + 25; 
              sprite2Y[0] = sprite2Y[1] = yypo2 - 16;  
              sprite3X[0] = sprite3X[1] = xxpo2 + 20 - 10 - 25; 
              sprite3Y[0] = sprite3Y[1] = yypo2 - 16;  
              enemyShot1X[0] = enemyShot1X[1] = xxpo2 - 23 + 25; 
              enemyShot1Y[0] = enemyShot1Y[1] = yypo2 - 7 - 30;
              enemyShot2X[0] = enemyShot2X[1] = xxpo2 - 7 - 25; 
              enemyShot2Y[0] = enemyShot2Y[1] = yypo2 - 7 - 30;  
              enemyShot3X[0] = enemyShot3X[1] = xxpo2 - 23 + 25; 
              enemyShot3Y[0] = enemyShot3Y[1] = yypo2 - 21 + 30;  
              enemyShot4X[0] = enemyShot4X[1] = xxpo2 - 7 - 25; 
              enemyShot4Y[0] = enemyShot4Y[1] = yypo2 - 28 + 30; 
           }        
           break;
        default:
           try {
              // getGameAction throws for codes it doesn't recognise. On that path yuve keeps its
              // previous value.
              yuve = getGameAction(keyCode);
           } catch (Exception ec) {
           }           
           switch (yuve) {        
              // Game actions set the same bits and flags as the matching number keys: UP as 2,
              // LEFT as 4, RIGHT as 6, DOWN as 8 and FIRE as 5.
              case UP:
                 gamePlay1 |= 0x00040000;
                 gamePlay1 &= (~0x01000000);
                 isUP = true;
                 break;
              case LEFT:
                 gamePlay1 |= 0x00100000;
                 gamePlay1 &= (~0x00400000);
                 isFIRE = true;
                 break;
              case RIGHT:
                 gamePlay1 |= 0x00400000;
                 gamePlay1 &= (~0x00100000);
                 isDOWN = true;
                 break;
              case DOWN:
                 gamePlay1 |= 0x01000000;
                 gamePlay1 &= (~0x00040000);
                 isWDOWN = true;
                 break; 
              case FIRE:
                 gamePlay1 |= 0x00200000; 
                 isFocus = true;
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
           gamePlay1 &= (~0x00000400);
           break;
        case KEY_POUND: 
           gamePlay1 &= (~0x00000008);
           break;
        case KEY_NUM1:
           gamePlay1 &= (~0x00020000);
           break;
        case KEY_NUM2:
           gamePlay1 &= (~0x00040000);
           break;
        case KEY_NUM3:
           gamePlay1 &= (~0x00080000);
           break;
        case KEY_NUM4:
           gamePlay1 &= (~0x00100000);
           isFIRE = false;
           break;
        case KEY_NUM5:
           gamePlay1 &= (~0x00200000);
           isFocus = false;
           // Releasing the centre key also zeroes counts. The FIRE action does the same below.
           counts = 0;  
           break;
        case KEY_NUM6:
           gamePlay1 &= (~0x00400000);
           isDOWN = false;
           break;                                   
        case KEY_NUM7:
           gamePlay1 &= (~0x00800000);
           break;
        case KEY_NUM8:
           gamePlay1 &= (~0x01000000);
           break;
        case KEY_NUM9:
           gamePlay1 &= (~0x02000000);
           break;
        case KEY_NUM0:
           gamePlay1 &= (~0x00010000); 
           break;
        default:
           try {
              yuve = getGameAction(keyCode);
           } catch (Exception ec) {
               // An unrecognised key code clears every held-key bit at once.
               gamePlay1 = 0x00000000;
           }   
           switch (yuve) {        
              case UP:
                 gamePlay1 &= (~0x00040000);
                 break;
              case LEFT:
                 gamePlay1 &= (~0x00100000);
                 isFIRE = false;
                 break;
              case RIGHT:
                 gamePlay1 &= (~0x00400000);
                 isDOWN = false;
                 break;
              case DOWN:
                 gamePlay1 &= (~0x01000000);
                 break; 
              case FIRE:
                 gamePlay1 &= (~0x00200000);
                 isFocus = false;
                 counts = 0;  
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
    public void upmap() {
        switch (gameState) {
           case 3:
           case 4:
           case 6:
           case 9:
              menu1Open = "返回";
              break;
           case 8: 
              menu1Open = "";
              break; 
           case 10: 
              menu1Open = "翻页";
              break;
           case 13: 
           case 14: 
              menu1Open = "";
              break; 
           case 15: 
              menu1Open = "开始";
              break;
           case 16: 
           case 17: 
           case 18: 
           case 19: 
           case 20: 
              menu1Open = "后退";
              break;          
           default:
              menu1Open = "";
              break;      
        }
        switch (gameState) {
           case 3:
           case 4:
           case 5:
           case 10:
              menu2Open = "后退";
              break;
           case 21:
           case 22:
           case 23:
           case 24:
           case 25:
           case 26:
              menu2Open = "确定";
              break;
           default:
              menu2Open = "";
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
    
    // Step from (psx, psy) toward (pex, pey): the longer axis moves 9, the other proportionally; scaled by speed.
    public int[] bossMp(int psx, int psy, int pex, int pey, int speed) {       
        int dx, dy;
        int bos = 9; 
        int dx1, dy1;
        // On a tie, both axes move the full 9, so the step is 9√2 long, not 9. If start equals
        // end, this branch still returns (9, 9) times speed rather than zero.
        if (Math.abs(psx - pex) > Math.abs(psy - pey)) {
           if (pex < psx) {
              dx1 = -bos; 
           } else { 
              dx1 = bos;
           }
           if (pey < psy) {
              // Integer division truncates toward zero. Example: from (0, 0) to (30, 10), dx1 = 9
              // and dy1 = 10 * 9 / 30 = 3. The divisor is nonzero because this axis difference is
              // strictly the larger one.
              dy1 = -(Math.abs(psy - pey) * bos) / Math.abs(psx - pex); 
           } else { 
              dy1 = (Math.abs(psy - pey) * bos) / Math.abs(psx - pex);
           }
        } else if (Math.abs(psx - pex) < Math.abs(psy - pey)) { 
           if (pey < psy) {
              dy1 = -bos; 
           } else {
              dy1 = bos;
           }         
           if (pex < psx) {
              dx1 = -(Math.abs(psx - pex) * bos) / Math.abs(psy - pey); 
           } else {
              dx1 = (Math.abs(psx - pex) * bos) / Math.abs(psy - pey);
           }
        } else { 
           if (pey < psy) {
              dy1 = -bos; 
           } else {
              dy1 = bos;
           }         
           if (pex < psx) {
              dx1 = -bos;
           } else {
              dx1 = bos;
           }
        } 
        // speed multiplies the whole step, so speed 2 turns (9, 3) into (18, 6).
        dx = dx1 * speed;
        dy = dy1 * speed; 
        return new int[] {dx, dy};
    }

}
