package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Starts GameMIDlet in MicroEmulator's headless host, once per test JVM (surefire forks one per
 * test class), and steps the canvas by hand: one paint is one frame, keys go to keyPressed.
 */
abstract class Game {
	static MyGameCanvas canvas;
	static Graphics g;

	static void start() throws Exception {
		if (canvas != null) return;
		GameMIDlet.sleepTime = Short.MAX_VALUE; // the MIDlet's own frame thread stays asleep
		Headless.main(new String[] {"--propertiesjad", "unnamed.jad", "--appclassloader", "system", "unnamed.GameMIDlet"});
		canvas = GameMIDlet.displayable;
		GameMIDlet.instance.breakTime = Long.MAX_VALUE; // no stall pause between stepped frames
		while (!canvas.isShown()) Thread.sleep(10);
		// The host's own repaints would run paint beside the test's frames: show another screen.
		Display.getDisplay(GameMIDlet.instance).setCurrent(new Form(""));
		Thread.sleep(200);
		g = Image.createImage(320, 240).getGraphics();
	}

	static void frames(int n) {
		for (int i = 0; i < n; i++) canvas.paint(g);
	}

	static void press(int key) {
		canvas.keyPressed(key);
		frames(1);
		canvas.keyReleased(key);
		frames(1);
	}

	/** From the start to the map of a new game: save slots emptied, sound prompt answered no, title entry 1. */
	static void newGame() throws Exception {
		start();
		clearSaves();
		until(-2, 200);
		press(-7); // no sound
		until(2, 200);
		frames(40); // the title art slides in before keys count
		press(-5);
		until(7, 2000);
	}

	/** Stands the player on the tile below NPC row n of the scene, facing it, and presses OK. */
	static void talkTo(int n) {
		GameSprite p = GameEngine.sprite[GameEngine.spriteIndex], npc = GameEngine.sprite[n];
		p.x = p.ax = npc.x;
		p.y = npc.y + 16;
		p.ay = p.y - 1;
		p.dir = 0;
		frames(1);
		press(-5);
	}

	/** Steps frames until the status is reached; false if it is not within max frames. */
	static boolean until(int status, int max) {
		for (int i = 0; i < max && MyGameCanvas.gameStatus != status; i++) frames(1);
		return MyGameCanvas.gameStatus == status;
	}

	/** Reads talk pages (OK) and dismisses info boxes until the map is free again (status 7, no event). */
	static void settle() {
		frames(5);
		for (int i = 0; i < 100 && (MyGameCanvas.gameStatus == 10 || MyGameCanvas.isInfo || Script.curEvent != -1); i++)
			press(MyGameCanvas.gameStatus == 10 ? -5 : 114);
	}

	/** Presses OK while the running event still waits (talk, info box); stops on a choice or another screen. */
	static void answer() {
		for (int i = 0; i < 400; i++) {
			if (MyGameCanvas.gameStatus == 10 || MyGameCanvas.isInfo) press(-5);
			else if (MyGameCanvas.gameStatus == 7 && Script.curEvent != -1) frames(1);
			else break;
		}
	}

	/** Closes the info box (a key counts only once it has slid in). */
	static void dismiss() {
		for (int i = 0; i < 20 && MyGameCanvas.isInfo; i++) press(-5);
	}

	/** The text of the last info box, colour codes stripped. */
	static String info() {
		return new String(MyGameCanvas.infoStr[0]);
	}

	/** New game, the elder's choice 学, then the giver's gifts. */
	static void village() throws Exception {
		newGame();
		frames(10);
		answer();
		lesson();
		talkTo(2);
		answer();
	}

	/** The elder's choice 学 (flags 287 and 6, team {0,1,2}). */
	static void lesson() {
		talkTo(1);
		answer();
		press(-5);
		answer();
	}

	/** From the village, the ferryman's boat to the far shore (scene 1), back on the map. */
	static void farShore() {
		talkTo(12);
		for (int i = 0; i < 2000 && (GameEngine.gameRank != 1 || MyGameCanvas.gameStatus != 7); i++) press(-5);
		frames(10);
	}

	/** To the hero's battle command menu: talks to NPC row n when on the map, backs out of open battle menus. */
	static Battle commands(int n) {
		Battle b = GameEngine.battle;
		for (int i = 0; i < 3000; i++) {
			byte s = MyGameCanvas.gameStatus, st = b.curSt;
			if (MyGameCanvas.isInfo || s == 10) press(-5);
			else if (s == 7) talkTo(n);
			else if (s == 19 && st == Battle.B_FRACTION) return b;
			else if (s == 19 && (st == Battle.B_SELECTAIM || st == Battle.B_SKILL || st == Battle.B_ITEM || st == Battle.B_SHOP
					|| st == Battle.B_BUYSURE || st == Battle.B_GOD)) press(-7);
			else frames(1);
		}
		return b;
	}

	/** Empties both save slots (4 zero bytes each, as a fresh store has them); the RMS file outlives the JVM. */
	static void clearSaves() throws Exception {
		javax.microedition.rms.RecordStore rs = javax.microedition.rms.RecordStore.openRecordStore("sg_fj", true);
		for (int i = 1; i <= 2; i++) rs.setRecord(i, new byte[4], 0, 4);
		rs.closeRecordStore();
		MyGameCanvas.save = new byte[2][4];
	}
}
