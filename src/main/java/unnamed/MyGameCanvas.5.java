/*
 * Drives every frame from paint: each call ticks the shared counters gameTime, stopTime and
 * chargeDelay, then switches on the static gameStatus to draw one screen or to run the engine,
 * battle or menus. After that it draws the overlays unless the game is paused, and drawAll comes
 * last. Start-up moves through states -4, -3, -2 and -1, using index as a per-state frame counter.
 * The two logo states run the engine's init steps, and state -1 loads images over 20 frames before
 * the menu. Loading a game polls engine.initGame() once per frame, and saving polls writeDB once
 * per frame. State changes go through setST.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class MyGameCanvas extends Canvas {

	/**
	 * Cuts str into pieces of maxChar characters, the last one shorter. The count is rounded up,
	 * so "abcdefghijklm" with maxChar 5 gives 13/5 = 2, plus 1 for the remainder, which is 3
	 * pieces: "abcde", "fghij", "klm". An empty string gives an empty array. A maxChar of 0 throws
	 * ArithmeticException.
	 */
	public static String[] changeString(String str, int maxChar){
		byte len = (byte)(str.length()/maxChar + (str.length()%maxChar == 0?0:1));
		String[] data = new String[len];
		for (int i = 0; i < len; i++) {
			data[i] = str.substring(i*maxChar, Math.min(i*maxChar+maxChar, str.length()));
		}
		return data;
	}
	
	/**
	 * Line height used to centre text vertically. The no-record label subtracts half of it.
	 */
	public static int strHeight = 18;
	
	protected final static Font FONT_SMALL = Font.getFont(0, 0, 8);
	/**
	 * Current screen state that paint switches on. It starts at -4, the first logo screen.
	 */
	static byte gameStatus = -4;
	/**
	 * Frame counter for the current state. The logo, load-bar and ending screens count it up to
	 * their limit and then call setST.
	 */
	static int index = 0;
	/**
	 * Incremented once per paint. Its value mod 3 makes prompts blink.
	 */
	public static int gameTime = 0;
	static byte chargeDelay;
	GameEngine engine;
	static MyMessage msg;
	byte itemIndex;

	static byte saveRecord;
	boolean isSave;
	byte writeIndex;
	long lastTime;
	public static boolean isInfo;
	static boolean showGift;
	/**
	 * Per save slot: four time values, each drawn as two digits. A first value of 0 marks the slot
	 * as empty.
	 */
	static byte[][] save = new byte[RECORDMAX][4];
	/**
	 * Per slot team ids, read until the array ends or the first negative entry. saveLevel holds
	 * the matching levels at the same positions.
	 */
	static byte[][] saveTeam = new byte[RECORDMAX][];
	static byte[][] saveLevel = new byte[RECORDMAX][];
	
	void drawCursor(int x, int y, int drawLevel) {
		Tools.addImage(59, x, y, 20, (byte)0, drawLevel);
	}
	public void drawCleanScreen(Graphics g, int c) {
		g.setColor(c);
		g.fillRect(0, 0, 320, 240);
	}

	/**
	 * Draws the two record slots 53 px apart, with the cursor on slot saveRecord. While isSave is
	 * set, the saving dialog is drawn on top. States 12 and 27 both come here, and the title frame
	 * (10 or 9) tells them apart.
	 */
	public void drawSave(int x, int y, int drawLevel) {
		drawMenuBG();
		int sx = x + 72;
		int sy = y + 18;
		drawBG(sx, sy, drawLevel);
		drawTitle(sy + 2, gameStatus == 12 ? 10 : 9, drawLevel, 102);
		int x1 = sx + 20, y1 = sy + 48, w = 136;
		for (int i = 0; i < 2; i++) {
			Tools.addImage(8, x1, y1 + 53 * i, 20, (byte)0, drawLevel);
			Tools.addImage(8, x1 + 16, y1 + 53 * i, 20, (byte)0, drawLevel);
			Tools.addImage(8, x1, y1 + 10 + 53 * i, 20, (byte)0, drawLevel);
			Tools.addImage(8, x1 + 16, y1 + 10 + 53 * i, 20, (byte)0, drawLevel);
			if (save[i][0] != 0) {
				for (int j = 0; j < saveTeam[i].length && saveTeam[i][j] >= 0; j++) {
					// Each member takes a 39 px wide frame picked by its id. Ids of 3 or more fall
					// back to frame 0.
					Tools.addImage(37, x1 + 5 + j * 42, y1 + 5 + 53 * i, (saveTeam[i][j] < 3 ? saveTeam[i][j] : 0) * 39, 0, 39, 21, 20, (byte)0, drawLevel);
					Tools.drawNumber(saveLevel[i][j], 328, 0, x1 + 45 + j * 42, y1 + 26 + i * 53, 7, 9, 1, false, drawLevel);
				}
				// glyph indices of the saved time; 10 and 11 are separator glyphs, -1 leaves a blank slot
				int[] time = new int[11];
				time[0] = save[i][0] / 10;
				time[1] = save[i][0] % 10;
				time[2] = 11;
				time[3] = save[i][1] / 10;
				time[4] = save[i][1] % 10;
				time[5] = -1;
				time[6] = save[i][2] / 10;
				time[7] = save[i][2] % 10;
				time[8] = 10;
				time[9] = save[i][3] / 10;
				time[10] = save[i][3] % 10;
				for (int j = 0; j < time.length; j++) {
					if (time[j] < 0)
						continue;
					// Each glyph index times 7 is the x offset of a 7x9 cell in the strip. Save
					// values {12, 5, 9, 30} give glyphs 1,2,11,0,5,blank,0,9,10,3,0.
					Tools.addImage(328, x1 + 64 + 6 * j, y1 + 29 + i * 53, time[j] * 7, 0, 7, 9, 20, (byte)0, drawLevel);
				}
			} else {
				String str = "无记录";
				// Centres the label on a point 22 px below the slot's top. With the default
				// strHeight it starts 9 px above that point.
				Tools.addString((byte)4, str, x1 + w/2, y1 + 5 + 53 * i + 17 - strHeight/2, 17, 16777215, drawLevel);
			}
		}
		drawCursor(x1 + 111, y1 + 38 + 53 * saveRecord, drawLevel);
		if (isSave)
			drawIsSave(x, y, drawLevel);
		drawKeyStr(x, y, 0, 1, true);
	}
	
	/**
	 * Runs once per frame while isSave is true, calling writeDB(saveRecord) each time. When
	 * writeDB returns true, writeIndex is reset and isSave cleared, which removes the dialog on
	 * later frames.
	 */
	void drawIsSave(int x, int y, int drawLevel) {
		int sx = 110, sy = 100;
		drawFrame_3((short)333, GameData.imgDatFr0, x + sx, y + sy, 100, 40, 1644825, drawLevel);
		Tools.addString((byte)4, "保存中", x + sx + 50, y + sy + 14, 33, 16777215, drawLevel);
		// progress bar of the record write
		Tools.addRect((byte)1, x + sx + 10, y + sy + 40 - 6, 80 * writeIndex/8, 3, true, 20, 16711680, drawLevel);
		Tools.addRect((byte)1, x + sx + 10, y + sy + 40 - 6, 80, 3, false, 20, 0, drawLevel);
		if (writeDB(saveRecord)) {
			writeIndex = 0;
			isSave = false;
		} 
	}

	/**
	 * Shows the ending text for 30 frames, then moves to state 18.
	 */
	private void drawPassGame() {
		GameMap.setOff(0, 0);
		drawMenuBG();
		String str[] = {"全剧终", };
		for (int i = 0; i < str.length; i++) {
			Tools.addString((byte)4, str[i], 160, 90 + i * 20, 33, 16777215, 20);
		}
		if (++index >= 30)
			setST((byte)18);
	}

	private void drawOpen(Graphics g) {
		drawCleanScreen(g, 0);
	}

	/**
	 * Handles the start-up states. In the two logo branches, frame 0 records the time and frame 1
	 * runs a batch of engine init calls. If 2 seconds have passed since frame 0 by then, index
	 * jumps to 20, so the increment below ends the screen at once. Otherwise the screen counts 20
	 * frames.
	 */
	private void drawLogo(Graphics g, int type) {
		switch (type) {
		case -4:
			drawCleanScreen(g, 0xffffff);
			g.drawImage(Tools.getImage(314), 160, 120, 1 | 2);
			switch (index) {
				case 0:
					lastTime = System.currentTimeMillis();
					break;
				case 1:
					engine.initFighterData();
					engine.initEquipment();
					engine.initItem();
					engine.initSkill();
					engine.initRole();
					if (System.currentTimeMillis() - lastTime >= 2000L)
						index = 20;
					break;
			}
			if (++index >= 20) {
				setST((byte)-3);
				// Image 314 is drawn only in this state, so it is released once the state is left.
				Tools.removeImage(314);
			}
			break;
		case -3:
			drawCleanScreen(g, 0);
			g.drawImage(Tools.getImage(57), 160, 120, 1 | 2);
			switch (index) {
				case 0:
					lastTime = System.currentTimeMillis();
					break;
				case 1:
					engine.initSoul();
					engine.initOther();
					engine.initTalent();
					engine.initGod();
					GameEngine.loadTasks();
					if (System.currentTimeMillis() - lastTime >= 2000L)
						index = 20;
					break;
			}
			if (++index >= 20) {
				setST((byte)-2);
			}
			break;
		case -1:
			drawCleanScreen(g, 0x000000);
			g.setColor(0x373535);
			// Bar width grows 128/20 px per step: index 10 gives 64 px. The call below loads image
			// data for this step, so the load is spread over 20 frames before state 2.
			g.fillRect(96, 180, index * 128/20, 5);
			g.setColor(0x9f9b9b);
			g.drawRect(95, 179, 131, 8);
			engine.initImageData(index);
			if (++index >= 20) {
				setST((byte)2);
			}
			break;
		}
	}
	
	static int r1 = 0;
	/**
	 * Counters tick before any state runs, so anything that reads stopTime or gameTime this frame
	 * sees the updated values. Effects are drawn first only in the map, battle and talk states.
	 */
	protected void paint(Graphics g) {
		if (chargeDelay > 0) chargeDelay--;
		g.setFont(FONT_SMALL);
		if (stopTime > 0) stopTime --;
		gameTime++;
		if (gameStatus == 7 || gameStatus == 19 || gameStatus == 2 || gameStatus == 10)
			Effect.drawEffect();
		engine.drawScreenFlash();
		switch (gameStatus) {
		case -5:
			drawLogo(g, -5);
			break;
		case -4:
			drawLogo(g, -4);
			break;
		case -3:
			drawLogo(g, -3);
			break;
		case -2:
			drawIsSound(g);
			break;
		case -1:
			drawLogo(g, -1);
			break;
		case 0:
			drawCleanScreen(g, 0);
			drawOpen(g);
			break;
		case 1:
			drawCleanScreen(g, 0);
			drawLoad(g);
			break;
		case 2:
			drawCleanScreen(g, 0);
			drawMenu(g);
			engine.drawLight();
			break;
		case 3:
			Tools.addColorString((byte)4, "确认", GameMap.setOffX + 3, GameMap.setOffY + 220, 20, 0, 16777215, 9000);
			Tools.addColorString((byte)4, "返回", GameMap.setOffX + 290, GameMap.setOffY + 220, 20, 0, 16777215, 9000);
			drawMidMenu(GameMap.setOffX, GameMap.setOffY, 7002);
			break;
		case 4:
			drawOption(GameMap.setOffX, GameMap.setOffY, 1);
			break;
		case 5:
			Tools.addColorString((byte)4, "确认", GameMap.setOffX + 3, GameMap.setOffY + 220, 20, 0, 16777215, 9000);
			Tools.addColorString((byte)4, "返回", GameMap.setOffX + 290, GameMap.setOffY + 220, 20, 0, 16777215, 9000);
			drawHelp(GameMap.setOffX, GameMap.setOffY, 1);
			break;
		case 6:
			Tools.addColorString((byte)4, "确认", GameMap.setOffX + 3, GameMap.setOffY + 220, 20, 0, 16777215, 9000);
			Tools.addColorString((byte)4, "返回", GameMap.setOffX + 290, GameMap.setOffY + 220, 20, 0, 16777215, 9000);
			drawAbout(GameMap.setOffX, GameMap.setOffY, 1);
			break;
		case 7:
			engine.runGame();
			engine.drawGame(g);
			break;
		case 8:
			drawCleanScreen(g, 0);
			drawOver(GameMap.setOffX, GameMap.setOffY);
			break;
		case 9:
			g.setColor(0);
			g.fillRect(0, 0, 320, 240);
			// Pause text is red every third frame and white otherwise.
			g.setColor(gameTime % 3 == 0 ? 0xff0000 : 0xffffff);
			g.drawString("暂 停", 160, 120, Graphics.TOP | Graphics.HCENTER);
			g.drawString("按右软键返回", 160, 140, Graphics.TOP | Graphics.HCENTER);
			break;
		case 10:
			engine.run();
			engine.drawGame(g);
			drawTalk(GameMap.setOffX, GameMap.setOffY, 9999);
			break;
		case 11:
			engine.run();
			engine.drawGame(g);
			drawShowChoose(GameMap.setOffX, GameMap.setOffY, 5000);
			break;
		case 12:
		case 27:
			drawSave(GameMap.setOffX, GameMap.setOffY, 10);
			break;
		case 13:
			engine.run();
			engine.drawGame(g);
			drawStartEffect(g);
			break;
		case 14:
			drawPassEffect(g);
			break;
		case 15:
			drawReady(g);
			engine.run();
			engine.drawGame(g);
			break;
		case 16:
			drawCleanScreen(g, 0);
			drawPassGame();
			break;
		case 17:
			drawCleanScreen(g, 0);
			drawQiut(GameMap.setOffX, GameMap.setOffY);
			break;
		case 18:
			drawCleanScreen(g, 0);
			drawExit(GameMap.setOffX, GameMap.setOffY);
			break;
		case 19:
			GameEngine.battle.runBattle();
			GameEngine.battle.drawBattle();
			break;
		case 20:
			drawInitBattle();
			break;
		case 21:
			GameEngine.battle.drawBattle();
			drawTalk(GameMap.setOffX, GameMap.setOffY, 5000);
			break;
		case 22:
			GameEngine.battle.runBattle();
			GameEngine.battle.drawBattle();
			drawBattleStart();
			break;
		case 23:
			drawBattleOver();
			break;
		case 25:
			drawBlack(GameMap.setOffX, GameMap.setOffY);
			break;
		case 28:
			drawFree();
			break;
		case 29:
			Tools.addColorString((byte)4, "确认", GameMap.setOffX + 3, GameMap.setOffY + 220, 20, 0, 16777215, 9000);
			Tools.addColorString((byte)4, "返回", GameMap.setOffX + 290, GameMap.setOffY + 220, 20, 0, 16777215, 9000);
			drawMainMenu(GameMap.setOffX, GameMap.setOffY, 7000);
			break;
		case 30:
			// The role being edited is role[roleTeam[roleIndex]]: roleIndex selects a team
			// position, which maps to a role id.
			drawRoleEquip(GameMap.setOffX, GameMap.setOffY, GameEngine.role[GameEngine.roleTeam[GameEngine.roleIndex]], 7010);
			break;
		case 31:
			Tools.addColorString((byte)4, "确认", GameMap.setOffX + 3, GameMap.setOffY + 220, 20, 0, 16777215, 9000);
			Tools.addColorString((byte)4, "返回", GameMap.setOffX + 290, GameMap.setOffY + 220, 20, 0, 16777215, 9000);
			drawMenuBG();
			switch (itemIndex){
				case 0:
					drawItem(GameMap.setOffX, GameMap.setOffY, 7002);
					break;
				case 1:
					drawEquip(GameMap.setOffX, GameMap.setOffY, 7002);
					break;
				case 2:
					drawSoul(GameMap.setOffX, GameMap.setOffY, 7002);
					break;
				default:
					drawItem(GameMap.setOffX, GameMap.setOffY, 7002);
					break;
			}
			break;
		case 32:
			Tools.addColorString((byte)4, "确认", GameMap.setOffX + 3, GameMap.setOffY + 220, 20, 0, 16777215, 9000);
			Tools.addColorString((byte)4, "返回", GameMap.setOffX + 290, GameMap.setOffY + 220, 20, 0, 16777215, 9000);
			drawSkill(GameEngine.role[GameEngine.roleTeam[GameEngine.roleIndex]], GameMap.setOffX, GameMap.setOffY, 7010, false);
			break;
		case 33:
			Tools.addColorString((byte)4, "确认", GameMap.setOffX + 3, GameMap.setOffY + 220, 20, 0, 16777215, 9000);
			Tools.addColorString((byte)4, "返回", GameMap.setOffX + 290, GameMap.setOffY + 220, 20, 0, 16777215, 9000);
			drawProp(GameMap.setOffX, GameMap.setOffY, GameEngine.role[GameEngine.roleTeam[GameEngine.roleIndex]], 7010);
			break;
		case 34:
			Tools.addColorString((byte)4, "确认", GameMap.setOffX + 3, GameMap.setOffY + 220, 20, 0, 16777215, 9000);
			Tools.addColorString((byte)4, "返回", GameMap.setOffX + 290, GameMap.setOffY + 220, 20, 0, 16777215, 9000);
			drawTask(GameMap.setOffX, GameMap.setOffY, 7002);
			break;
		case 38:
			drawMenuBG();
			drawShop(GameMap.setOffX, GameMap.setOffY, 10, 100);
			break;
		case 39:
			drawMakeSureBuy(GameMap.setOffX, GameMap.setOffY, 10, 100);
			break;
		case 40:
			drawEquipReplace(GameMap.setOffX, GameMap.setOffY, GameEngine.role[GameEngine.roleTeam[GameEngine.roleIndex]], 7010);
			break;
		case 43:
			drawMenuBG();
			drawItem(GameMap.setOffX, GameMap.setOffY, 2);
			break;
		case 47:
			drawTalent(GameEngine.role[GameEngine.roleTeam[GameEngine.roleIndex]], GameMap.setOffX, GameMap.setOffY, 7001);
			break;
		case 48:
			drawTalentAdd(GameEngine.role[GameEngine.roleTeam[GameEngine.roleIndex]], GameMap.setOffX, GameMap.setOffY, 1);
			break;
		case 49:
			drawItem(GameMap.setOffX, GameMap.setOffY, 2);
			drawChoose_Item(GameMap.setOffX, GameMap.setOffY, 2);
			break;
		case 50:
			drawSkill(GameEngine.role[GameEngine.roleTeam[GameEngine.roleIndex]], GameMap.setOffX, GameMap.setOffY, 2, false);
			drawChoose_Item(GameMap.setOffX, GameMap.setOffY, 2);
			break;
		case 51:
			engine.drawStar(g);
			drawRefine(GameMap.setOffX, GameMap.setOffY, 5000);
			break;
		case 52:
			engine.drawStar(g);
			drawRefine2(GameMap.setOffX, GameMap.setOffY, 5000);
			break;
		case 53:
			// itemIndex is forced to 1 every frame so that state 31 and the other item screens
			// start on this tab.
			itemIndex = 1;
			engine.drawStar(g);
			drawEquip(GameMap.setOffX, GameMap.setOffY, 2);
			break;
		case 54:
			itemIndex = 2;
			engine.drawStar(g);
			drawRefineSoul(GameMap.setOffX, GameMap.setOffY, 2);
			break;
		case 55:
			drawDisc(GameMap.setOffX, GameMap.setOffY, 7002);
			break;
		case 56:
			drawGods(GameMap.setOffX, GameMap.setOffY, 7002);
			break;
		case 57:
			drawMenuBG();
			drawShop(GameMap.setOffX, GameMap.setOffY, 10, 50);
			break;
		case 59:
			drawMakeSureBuy(GameMap.setOffX, GameMap.setOffY, 10, 50);
			break;
		case 60:
			drawMenuBG();
			itemIndex = 2;
			drawSoul(GameMap.setOffX, GameMap.setOffY, 2);
			break;
		case 61:
			drawMenuBG();
			drawSoulSelect(GameMap.setOffX, GameMap.setOffY, 2);
			break;
		case 62:
			drawMenuBG();
			drawBuyGod(GameMap.setOffX, GameMap.setOffY, 2);
			break;
		case 99:
			msg.paint(GameMap.setOffX, GameMap.setOffY, 10);
			break;
		case 115:
			drawMoreGame(g, GameMap.setOffX, GameMap.setOffY);
			break;
		}
		// Overlays are skipped on the pause screen only. drawHint and drawAll run in every state.
		if (gameStatus != 9){
			drawTeach(GameMap.setOffX + 72, GameMap.setOffY + 18, 9999);
			if (showGift)
				drawGift(g);
			if (isInfo)
				drawInfo(g);
		}
		drawHint(g);
		drawAll(g);
	}
	/**
	 * Counted down once per paint. drawReady sets it to 3.
	 */
	static byte stopTime = 0;
	/**
	 * Lasts a single frame: it switches to state 7 and resets the area-name display. In state 15
	 * it runs before engine.run, so the new values apply to that frame.
	 */
	private void drawReady(Graphics g) {
		setST((byte)7);
		stopTime = 3;
		engine.areaIndex = 0;
		engine.isAreaName = true;
	}
	byte drawOverIndex = 0;
	int helpIndex;
	private void drawOver(int x, int y) {
		drawMenuBG();
		short sx = 120, sy = 108;
		drawFrame_3((short)333, GameData.imgDatFr0, x + sx, y + sy, 80, 24, 1644825, 1);  //结束对话框
		Tools.addString((byte)4, "游戏失败", x + 160, y + sy + 12, 33, 0x6dfffc, 2);
		// The prompt is white every third frame and grey otherwise, so it blinks.
		Tools.addString((byte)4, "任意键返回", x + 160, y + 240 - 30, 33, gameTime % 3 == 0 ? 0xffffff : 0xbbb4b5, 2);
	}
	/**
	 * Loading tips, one chosen per load in turn through helpIndex.
	 */
	String[] helpInfo ={"对装备进行附魂，会极大的提高装备性能", 
			"随身携带一些必要的药品，可以做到临危不乱", 
			"角色的技能来源于脉络，升级时记得查看脉络", 
			"战斗中按数字0号键可以自动战斗，再次按下取消", 
			"按下*号键可以查看当前任务", 
			"除升级外还可以使用甲子丹来获得潜力点",
			"战斗中也可以买恢复道具，但是价格稍高", 
			"Boss可以更好的抵御异常状态", 
	};
	String help;
	/**
	 * Calls engine.initGame() once per frame until it returns true. Then it switches to state 13
	 * and centres the map on the current sprite, offset by (8, -8). While loading, the frame where
	 * initIndex is 1 picks the next tip. Other frames show the tip split into 11-character lines,
	 * 20 px apart.
	 */
	private void drawLoad(Graphics g) {
		if (engine.initGame()) {
			setST((byte)13);
			engine.map.adjustSrceen(engine.sprite[engine.spriteIndex].x + 8, engine.sprite[engine.spriteIndex].y - 8);
		} else {
			GameMap.setOff(0, 0);
			if (engine.initIndex != 1) {
				String[] helpTemp = changeString(help, 11);
				for (int i = 0; i < helpTemp.length; i++) {
					Tools.addString((byte)4, helpTemp[i], 160, 30 + i * 20, 33, 0xfff8a9, 3);
				}
			} else {
				// pick the next loading tip
				help = helpInfo[helpIndex % helpInfo.length];
				helpIndex ++;
			}
			Tools.addImage(57, 72, 190, 36, (byte)0, 3);
			// loading bar frame and fill
			Tools.addImage(243, 72, 210, 0, 0, 187, 3, 20, (byte)0, 3);
			// Fill width is initIndex*175/40. initIndex 20 gives 87 px, and 40 fills the full 175
			// px.
			Tools.addImage(243, 72, 211, 0, 3, engine.initIndex * 175/40, 1, 20, (byte)0, 3);
		}
	}
	static byte curRow;
	static String speaker;
}
