/*
 * Draws the game's screens by queuing text, rectangles and images through Tools, each with a draw
 * level. It also advances the game by calling setST from per-frame draw methods. Dialogue flows
 * from initTalk, which fills talk, to drawTalk, which reveals text a character at a time and turns
 * pages on key presses, to endTalk. Screen wipes and loading screens count frames in the shared
 * static index, and the paged help and about screens reuse that same field as their page number.
 * keyPressed sends keys to the pause handler, the teaching overlay or ctrl, in that order.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class MyGameCanvas extends Canvas {
	GameEngine engine;/*引入游戏大引擎*/
	public static int strHeight = 18;
	/**
	 * Width of one wide glyph in FONT_SMALL, used as a per-character cell width when sizing the
	 * choice box.
	 */
	public static int strWidth = FONT_SMALL.stringWidth("猪");
	byte pauseSt;
	boolean showTeach;
	/**
	 * keyPressed treats status 9 as paused and restores pauseSt from it.
	 */
	static byte gameStatus = -4;

    /**
     * Serves as the frame counter for the transition and loading states and as the page number for
     * the help and about screens. A value left over from one state therefore shifts the timing or
     * page of the next.
     */
    static int index = 0;
    public static int gameTime = 0;

    /**
     * Splits str into chunks of maxNum characters and puts each chunk on its own row, 21 pixels
     * below the previous one. For example, 35 characters with maxNum 16 give rows 0–15, 16–31 and
     * 32–34 at y, y+21 and y+42. The do-while always queues at least one row, so an empty string
     * still adds one. maxNum must be at least 1, otherwise start never advances.
     */
    public static void drawString(String str, int x, int y, int col, int lev, int maxNum, int anchor) {
        int start = 0, more = 0;
        int len = str.length();
        do {
            int end = Math.min(start + maxNum, len);
            String content = str.substring(start, end);
            Tools.addString((byte) 4, content, x, y + more * 21, anchor, col, lev);
            start = end;
            more++;
        } while (start < len);
    }

    /**
     * Uses the same chunking as drawString, but passes the clip rectangle x1, y1, w, h with every
     * row through Tools.addObject type 7.
     */
    public static void drawClipString(String str, int x, int y, int x1, int y1, int w, int h, int col, int lev, int maxNum, int anchor) {
        int start = 0, more = 0;
        int len = str.length();
        do {
            int end = Math.min(start + maxNum, len);
            String content = str.substring(start, end);
            Tools.addObject((byte) 7, content, x, y + more * 21, x1, y1, w, h, anchor, col, lev);
            start = end;
            more++;
        } while (start < len);
    }

    static boolean talkIsOver = false;
    /**
     * Row of option that is highlighted by drawShowChoose.
     */
    static int choice;
    /**
     * The literal text "null" means there is no caption; a null reference would throw at the
     * equals call.
     */
    static String title;
    static String option[];
    static boolean canUseRS;
    public static final int chooseMax = 7;

    public void drawShowChoose(int x, int y, int lev) {
   		// The box holds chooseMax character cells plus 8 pixels of padding on each side, and is
   		// centred in the 320x240 screen. With 3 options and strHeight 18, h = 54 + 16 = 70 and sy
   		// = y + 85.
   		int w =    strWidth * chooseMax + 8 + 8;
    	int h = option.length * strHeight + 8 + 8;
    	int sx = x + (320 - w) / 2;
    	int sy = y + (240 - h) / 2;
    	
    	final int COL_FOCUS = 0xB93929;
    	final int COL_R = 20;
    	final int COL_POSTFIX = 0xFFFFFF;
    	final int COL_PREFIX = 0;
    	drawFrame_3((short) 194, GameData.imgDatFr0, sx, sy, w, h, 0, lev);
    	// The focus bar sits at the row given by choice, inside the padding, with the same inner
    	// width as the text area.
    	Tools.addRect((byte) 1, sx + 8, sy + 8 + choice * strHeight, w - 8 - 8, strHeight, true, COL_R, COL_FOCUS, lev);
    	for (int i = 0; i < option.length; i++) {
    		// The focused row's label is drawn black (COL_PREFIX) over the bar; all other labels
    		// are white.
    		Tools.addString((byte) 4, option[i], sx + w / 2, sy + 8 + strHeight / 2 + i
    				* strHeight, Graphics.HCENTER | Graphics.BOTTOM, i == choice ? COL_PREFIX
    				: COL_POSTFIX, lev);
    	}
        if (!title.equals("null")) {
            drawTalkBox(x, y + 240, lev);
            drawString(title, x + 10, y + 240 - 54 + strHeight / 2 + 22, 0xFFFFFF, lev, 16, Graphics.LEFT | Graphics.BOTTOM);
        }
    }

    /**
     * y is the bottom edge of the box. The fill covers the full 320-pixel width and the 57 pixels
     * above y, image 1 sits at y-66 and image 0 at x-6, y-75. Anchor 20 is Graphics.TOP |
     * Graphics.LEFT.
     */
    static void drawTalkBox(int x, int y, int lev) {
        Tools.addRect((byte) 1, x, y - 57, 320, 57, true, 20, 0x56000000, lev);
        Tools.addImage(1, x, y - 12 - 70 + 28 - 5 - 7, 20, (byte) 0, lev);
        Tools.addImage(0, x - 6, y - 12 - 70 + 28 - 16 - 5, 20, (byte) 0, lev);
    }
    /**
     * Uses the same layout as drawTalkBox with an opaque grey fill. It adds a third image, image 1
     * at x+149 with flag value 1.
     */
    static void drawTalkBox1(int x, int y, int lev) {
    	Tools.addRect((byte) 1, x, y - 57, 320, 57, true, 20, 0xB5B5B5, lev);
        Tools.addImage(1, x + 320 - 171, y - 12, 20, (byte) 1, lev);
        Tools.addImage(1, x, y - 12 - 70 + 28 - 5 - 7, 20, (byte) 0, lev);
        Tools.addImage(0, x - 6, y - 12 - 70 + 28 - 16 - 5, 20, (byte) 0, lev);
    }
    /**
     * Maps a colour-code character from talk[1] to an RGB value. Any code not listed falls through
     * to 0x6DFFFC.
     */
    public static int getColor(char ch) {
        switch (ch) {
            case 'Y':
                return 0xF6E09D;
            case 'G':
                return 0x00FF00;
            case 'A':
                return 0xFFFFFF;
            case 'L':
                return 0x52B4FF;
            case 'C':
                return 0xFF6F18;
            case 'B':
                return 0xFF0000;
            case 'W':
            	return 0xE6E8FA;
        }
        return 0x6DFFFC;
    }

    /**
     * talk[0] holds the text characters and talk[1] holds the matching colour codes. drawTalk
     * indexes both with the same position, so they must be the same length.
     */
    static char[][] talk = new char[2][];
    final static byte COL_MAX = 16;
    /**
     * One page is ROW_MAX rows of COL_MAX characters, which is 32 characters.
     */
    final static byte ROW_MAX = 2;
    /**
     * startIndex is the first character of the current page; endIndex is one past the last
     * character revealed so far.
     */
    static int startIndex, endIndex;
    static int iconID , iconPos;
    static String speaker;

    /**
     * Clears the reveal window before parsing, so the first drawTalk frame starts from an empty
     * box. It then enters status 21 during battle and 10 otherwise.
     */
    public static void initTalk(int icon, int pos, String s, String talkText, boolean battle) {
        iconID = icon;
        iconPos = pos;
        startIndex = 0;
        endIndex = 0;
        speaker = s;
        if (!speaker.equals("null")) {
            speaker = speaker;
        }
        getChangeString(talkText, talk);
        setST(battle ? (byte) 21 : (byte) 10);
    }

    /**
     * Set when a key is pressed and consumed by the next drawTalk call, so each press is acted on
     * exactly once.
     */
    static boolean talkkeyPressed;

    /**
     * Worked example with 40 characters: frames reveal endIndex from 0 up to 32. A key press
     * during the reveal jumps endIndex straight to 32. A press on a full page moves startIndex to
     * 32, and characters 33–40 then reveal. A press once endIndex reaches 40 ends the talk.
     */
    public static void drawTalk(int x, int y, int lev) {
        int max = talk[0].length;
        if (talkkeyPressed) {
            talkkeyPressed = false;
            // All text is already shown, so the talk ends and nothing is drawn this frame.
            if (endIndex >= max) {
                endTalk(); 
                return;
            }
            // A partly revealed page is completed first; only a press on a full page turns to the
            // next page.
            if (endIndex < startIndex + ROW_MAX * COL_MAX) {
                endIndex = Math.min(startIndex + ROW_MAX * COL_MAX, max);
            } else {
                startIndex = endIndex;
            }
        }
        // iconID 0 means no portrait. Otherwise the head image is looked up by name with iconID-1,
        // and -1 means it was not found.
        if (iconID != 0) {
            short imgHead = GameEngine.getImageIndex("head" + (iconID - 1));
            if (imgHead != -1) {
                // With iconPos 0 the portrait is placed at the left edge; any other value
                // right-aligns it using the image's width.
                Tools.addImage(imgHead, x + (iconPos == 0 ? 0 : 320 - Tools.getImage(imgHead).getWidth()), y + 240 - 57 , Graphics.LEFT | Graphics.BOTTOM, iconPos == 1 ? (byte) 1 : (byte) 0, lev);
            }
        }
        drawTalkBox(x, y + 240, lev);
        int tx = x + 6;
        int ty = y + 240 - 34 + strHeight / 2;
        if (!speaker.equals("null")) {
            // The speaker name is drawn one level above the text so it stacks over the box.
            Tools.addString((byte) 4, speaker, tx, ty - 20 - 4, Graphics.LEFT | Graphics.BOTTOM, 0xF3E49E, lev + 1);
        }
        // Each character gets a square cell strHeight wide, and rows are 20 pixels apart.
        int start = startIndex, more = 0;       
        do {
            int end = Math.min(start + COL_MAX, endIndex);
			for (int i=start; i<end; ++i) {
				if (talk[0][i] != 'A') {
					Tools.addString((byte) 4, "" + talk[0][i], tx + (i - start) * strHeight, ty + 20 * more, Graphics.LEFT | Graphics.BOTTOM, getColor(talk[1][i]), lev);
				} else {
					Tools.addString((byte) 4, "" + talk[0][i], tx + (i - start) * strHeight, ty + 20 * more, Graphics.LEFT | Graphics.BOTTOM, getColor('A'), lev);
				}
			}
            start = end;
            more++;
        } while (start < endIndex);
        // reveal one more character per frame until the page is full
        if (endIndex < Math.min(startIndex + ROW_MAX * COL_MAX, max)) {
			++endIndex;
        }
    }

    /**
     * Calls GameEngine.noStop and then moves to status 7.
     */
    public static void endTalk() {
        GameEngine.noStop();
        setST((byte) 7);
    }


/***************************************************************************************************
                                游戏状态具体功能方法
***************************************************************************************************/

    private void drawPassEffect(Graphics g) {
        // The screen is split into 22 columns of width side (320 / 15 + 1). Column i starts
        // growing once index passes i, at 3 pixels per frame, and is capped at side. The result is
        // a staggered black wipe from left to right.
        byte hyp = (byte) (320 / side + 1);
        byte speed = 3;
        for (int i = 0; i < hyp; i++) {
        	// Drawn at level 9999, the highest level used here, so the wipe covers everything
        	// else.
        	Tools.addRect((byte) 1, i * side + GameMap.setOffX, GameMap.setOffY, Math.max(0, Math.min(side, (index - i) * speed)), 240, true, 20, 0x000000, 9999);
        }
        index++;
        // The wipe completes after index passes 22 + 15 / 3 = 27. After that the game goes to
        // status 16 if it is finished. In a battle that canLose allows, the party's HP is refilled
        // and the game goes to 23; otherwise a lost battle (battleResult -1) goes to 8 and any
        // other result to 23. Outside battle the game goes to 1.
        if (index > hyp + side / speed) {
                if (GameEngine.gameFinish) {
                    setST((byte) 16);
                } else if (GameEngine.isBattle) {
                	if (Battle.canLose) {
                		engine.fullHp();
                		 setST((byte) 23);
                	} else {
                		 setST(Battle.battleResult == -1 ? (byte) 8 : (byte) 23);
                	}
                } else {
                   setST((byte) 1);
                } 
        }
    }

    /**
     * Runs a frame schedule: at index 1 it flashes, frees cached images and the map, and runs gc.
     * From index 6 it shows the loading text, and at index 7 it builds the battle, moves to status
     * 22 and starts battle music. index must start at 1 or below, or the cleanup is skipped.
     */
    private void drawInitBattle() {
        if (index == 1) {
            GameEngine.setScreenFlash(2, 0xFFFFFF);
			Tools.removeAllSinleImage(new int[0]);
			Tools.removeAllGroupImage(new int[0]);
            engine.map.free();
			System.gc();
        }
        if (index >= 6) {
        	// Resetting the map offset keeps the centred loading text inside the visible screen.
        	GameMap.setOff(0, 0);
        	engine.drawColorScreenBG(0, 9000);
        	Tools.addString((byte) 4, "请稍候", GameMap.setOffX + 160, GameMap.setOffY + 240 - 50, Graphics.BOTTOM | Graphics.HCENTER, 0xFFFFFF, 9000);
        	Tools.addString((byte) 4, "0号键自动战斗", GameMap.setOffX + 160, GameMap.setOffY + 240 - 30, Graphics.BOTTOM | Graphics.HCENTER, 0xFFFFFF, 9000);
            int t = 7;
            if (index == t) {
                engine.initBattle();
                setST((byte) 22);
                Sound.playmusic(Sound.Music_战斗, -1);
            }
        }
        index++;
    }


    /**
     * Frame schedule: index 1 frees images, index 2 rebuilds the map, and index 3 leaves battle
     * mode, centres the view on the lead sprite and resumes map music. At index 7 the game moves
     * to status 13.
     */
    private void drawBattleOver() { //战役结束前对地图
        if (index == 1) {
			Tools.removeAllSinleImage(new int[0]);
			System.gc();
        }
        if (index == 2) {
           engine.map.initMap();
        }
        if (index == 3) {
        	GameEngine.isBattle = false;
			engine.map.adjustSrceen(engine.sprite[engine.spriteIndex].x + 8, engine.sprite[engine.spriteIndex].y - 8);
            Sound.playmusic(GameMap.BGM, -1);
            
            // Any role left at zero or negative HP is brought back to 1 HP after the battle.
            for (int i = 0; i < engine.role.length; i++) {
            	if(engine.role[i].hp<=0){
            		engine.role[i].hp = 1;
            	}
			}
        }
        if (index > 1) {
        	engine.drawColorScreenBG(0, 9000);
        	Tools.addString((byte) 4, "请稍候", GameMap.setOffX + 160, GameMap.setOffY + 240 - 50, Graphics.BOTTOM | Graphics.HCENTER, 0xFFFFFF, 9000);
             int t = 7;
            if (index == t) {
                setST((byte) 13);
            }
        }
        index++;
    }

    /**
     * Waits for drawOpenEft to report completion, then sets status 19 and battle sub-state 0.
     */
    private void drawBattleStart() {
        if (drawOpenEft()) {
            setST((byte) 19);
            engine.battle.setBattleST((byte) 0);

        }
    }

    static byte side = 15;
    /**
     * Frame counter owned by drawOpenEft and kept separate from index. It is reset to 0 when the
     * effect finishes, so the next use starts fresh.
     */
    static byte openIndex;

    /**
     * Columns that have not started yet (i > openIndex) are drawn full-width white. Started
     * columns slide right by 3 pixels per frame and shrink from 12 pixels, disappearing after 4
     * frames. Calls with openIndex 0 to 27 draw; the 29th call resets the counter, clears
     * isScreenFlash and returns true.
     */
    static boolean drawOpenEft() {
        byte hyp = (byte) (320 / side + 1);
        byte speed = 3;
        if (openIndex <= hyp + side / speed) {
            for (int i = 0; i < hyp; i++) {
                if (openIndex >= i) {
                	Tools.addRect((byte) 1, GameMap.setOffX + speed * (openIndex - i) + i * side, GameMap.setOffY, Math.max(0, 12 - (openIndex - i) * speed), 240, true, 20, 0xFFFFFF, 9999);
                }else{
                	Tools.addRect((byte) 1, GameMap.setOffX + i * side, GameMap.setOffY, side, 240, true, 20, 0xFFFFFF, 9999);
                }

            }
            openIndex++;
        } else {
            openIndex = 0;
            GameEngine.isScreenFlash = false;
            return true;
        }
        return false;
    }

    /**
     * When the opening wipe finishes, moves to status 15 and restarts engine.initIndex.
     */
    private void drawStartEffect(Graphics g) {
        if (drawOpenEft()) {
            setST((byte) 15);
            engine.initIndex = 0;
        }
    }


    /***************************************************************************************************
                                游戏状态具体功能方法结束
    ***************************************************************************************************/

    public void drawWord(int x, int y, String[] word, int maxLine, int color, int lev) {
        // pages is a ceiling division; for example, 8 lines at 6 per page give 2 pages. Stepping
        // one page past either end wraps around: index -1 becomes 1 and index 2 becomes 0.
        pages = (word.length - 1) / maxLine + 1;
        if (index >= pages || index < 0) {
            index = (index + pages) % pages;
        }
        final int off = index * maxLine;
        for (int i = 0; i < maxLine && off + i < word.length; i++) {
            Tools.addString((byte) 4, word[off + i], x, y + i * 22, Graphics.LEFT | Graphics.BOTTOM, color, lev);
        }
    }
    /**
     * Eight lines at six per page, so the about screen has two pages.
     */
    private final static String strAbout[] = {
        "开发：",
        "示例游戏",
        "开发工作室",
        "客服电话：",
        "010-00000000",
        "E-mail：",
        "contact@",
        "mail.example",
    };

    private void drawAbout(int x, int y, int drawLevel) {
        drawMenuBG();
        x += 72;
        y += 18;
        drawBG(x, y, drawLevel);
        drawTitle(y + 2, 13, drawLevel, 80);
        drawWord(x + 8, y + 60, strAbout, 6, 0xD7D5D4, drawLevel);
        // Anchor 40 is Graphics.RIGHT | Graphics.BOTTOM, so "<<" ends just left of where ">>"
        // begins. Both blink, turning white one frame in three, and each shows only when a page
        // exists in its direction.
        if (index != 0) {
            Tools.addString((byte) 4, "<<",  x + 88 - 4, y + 200, 40, gameTime % 3 == 0 ? 0xFFFFFF : 0xff0000, 9100);
        }
        if (index != pages - 1) {
            Tools.addString((byte) 4, ">>",  x + 88 + 4, y + 200, Graphics.LEFT | Graphics.BOTTOM, gameTime % 3 == 0 ? 0xFFFFFF : 0xff0000, 9100);
        }
        drawKeyStr(x - 72, y - 18, -1, 1, false);
    }

    /**
     * Labels are placed from GameMap.setOff, so they stay fixed on screen. a set to -1 hides the
     * confirm label and b set to -1 hides the back label.
     */
    public static void drawKeyStr(int x, int y, int a, int b, boolean in) {
        byte imgInfoData[][] = {
            		{0, 0, 38, 39},
                    {0, 39, 38, 39},
                };
        int addXY[][] = {
                {  2, 239 , 280, 239},
                { 52, 243 , 228, 243},
        };

        if (a != -1) {
            Tools.addColorString((byte) 4, "确认", GameMap.setOffX + 3, GameMap.setOffY + 220, 20 , 0, 0xFFFFFF, 9000);
        }
        if (b != -1) {
            Tools.addColorString((byte) 4, "返回", GameMap.setOffX + 290, GameMap.setOffY + 220, 20, 0, 0xFFFFFF, 9000);
        }
    }

    private final static String strHelp[] = {
    	"[故事背景]",
    	"血玲珑，仙界至宝",
    	"，俱五行灵气，合",
    	"万物之精。每时隔",
    	"百年，赐予凡人界",
    	"，有缘者，自可得",
    	"之……", 
        "[操作介绍]",
        "方向上键/数字2键", "-角色上移",
        "方向下键/数字8键", "-角色下移",
        "方向左键/数字4键", "-角色左移",
        "方向右键/数字6键", "-角色右移",
        "确定键/数字5键：", "-确定选择",
        "左软键：", "-角色菜单/确认/跳过",
        "右软键：", "-机能/返回",
        "*号键：", "-查看任务",
        "战斗中0号键：", "-自动战斗快捷键",
        "3号键：", "-领取礼物",
    };
    /**
     * Palette used by helpColor; value 1 marks the two section headings.
     */
    int cols[] = {0xD7D5D4, 0xFCE4A2, 0x00ff00};
    /**
     * Holds one palette index per strHelp line. drawHelp indexes it by line number, so it must be
     * at least as long as strHelp.
     */
    int helpColor[] = {
     1,0,0,0,0,0,0,
     1,0,0,0,0,0,
     0,0,0,0,0,0,
     0,0,0,0,0,0,
     0,0,0,0,0,0,
     0,
    };
    /**
     * Recomputed on every frame by drawWord and drawHelp; the arrow checks read it after that.
     */
    private int pages;
    int rowNumber = 6;
    static boolean keyPressed;

    private void drawHelp(int x, int y, int drawLevel) {
        drawMenuBG();
        x += 72;
        y += 18;
        drawBG(x, y, drawLevel);
        drawTitle(y + 2, 12, drawLevel, 80);

        // The 28 help lines at 6 per page make 5 pages; the wrap works the same way as in
        // drawWord.
        pages = (strHelp.length - 1) / rowNumber + 1;
        if (index >= pages || index < 0) {
            index = (index + pages) % pages;
        }

        final int off = index * rowNumber;
        for (int i = 0; i < rowNumber && off + i < strHelp.length; i++) {
            Tools.addString((byte) 4, strHelp[off + i], x + 8, y + 60 + i * 22, Graphics.LEFT | Graphics.BOTTOM, cols[helpColor[i + off]], drawLevel + 1);
        }
        if (index != 0) {
            Tools.addString((byte) 4, "<<",  x + 88 - 4, y + 200, 40, gameTime % 3 == 0 ? 0xFFFFFF : 0xff0000, 9100);
        }
        if (index != pages - 1) {
            Tools.addString((byte) 4, ">>", x + 88 + 4, y + 200, Graphics.LEFT | Graphics.BOTTOM, gameTime % 3 == 0 ? 0xFFFFFF : 0xff0000, 9100);
        }
        drawKeyStr(x - 72, y - 18, -1, 1, false);
    }

    /**
     * Draws a volume slider whose fill width scales with Sound.volume as a percentage of 140
     * pixels; volume 50 fills 70 pixels. The outline arc is always drawn at full width.
     */
    private void drawOption(int x, int y, int drawLevel) {
        drawMenuBG();
        int sx = x + 72;
        int sy = y + 18;
        drawBG(sx, sy, drawLevel);
        drawTitle(sy + 2, 11, drawLevel, 80);
        int wSliderBar = 140;
        int hSliderBar = 10;
        int startX = x + 160 - 70;
        int posY = sy + 100;

        posY -= 5;
        Tools.addString((byte) 4, "音量", x + 160, posY - 10, Graphics.HCENTER | Graphics.BOTTOM, 0x000000, drawLevel);
		Tools.addARC((byte) 0, startX, posY, wSliderBar * Sound.volume / 100, hSliderBar, 2, 2, true, 20, 0xE0E0E0, drawLevel);
		Tools.addARC((byte) 0, startX, posY, wSliderBar - 1, hSliderBar - 1, 2, 2, false, 20, 0x888585, drawLevel);
        Tools.addString((byte) 4, "小", startX, posY + 10, Graphics.HCENTER | Graphics.TOP, 0xE0E0E0, drawLevel);
        Tools.addString((byte) 4, "大", startX  + wSliderBar, posY + 10, Graphics.HCENTER | Graphics.TOP, 0xE0E0E0, drawLevel);

        drawKeyStr(x, y, -1, 1, false);
    }

    /**
     * @param array
     */
    public void resetIndex(int []array) {
        // Keeps array[0] below the count in array[2]. It also pulls array[1] back so the window of
        // array[3] entries ends at array[2]. For example, {7, 3, 5, 4} becomes {4, 1, 5, 4}, and a
        // count of 0 sets both to 0.
        if (array[0] >= array[2]) {
            array[0] = Math.max(0, array[2] - 1);
        }
        if (array[1] + array[3] > array[2]) {
            array[1] = Math.max(0, array[2] - array[3]);
        }
    }

    public static boolean confirmKey = false;

    static int soulRifineMode;

    static boolean isFinish;

    /**
     * Handles keys the same way as keyPressed but without the pause check.
     */
    public void keyPressed1(int key) {
        if (showTeach) {
            ctrlTeach(key);
            return;
        }

        ctrl(key);
    }

    public void keyPressed(int key) {
        // While paused, only key -7 resumes: it restores pauseSt and the current music. All other
        // keys are ignored.
        if (gameStatus == 9) {
            if (key == -7) {
                gameStatus = pauseSt;
            	Sound.playCurMusic();
            }
            return;
        }

        // The teaching overlay takes keys before normal control, so ctrl sees none while it is
        // shown.
        if (showTeach) {
            ctrlTeach(key);
            return;
        }

        ctrl(key);
    }
}
