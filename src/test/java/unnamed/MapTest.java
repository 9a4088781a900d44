/*
 * Covers map changes: the ferry between scene 0 and scene 1 and back, the wipe status 14 choosing
 * its next screen from the finish and battle flags, and the short status 28 after L. The method
 * names fix the order: only a_ starts a new game, and b_ and c_ run on the state it leaves.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MapTest extends Game {
	/** Talks to the ferryman n and returns the statuses passed until the new map is played. */
	static String ferry(int n) {
		settle();
		talkTo(n);
		StringBuffer b = new StringBuffer();
		// Each status change is appended as text, and the loop ends once the text ends in "15 7 "
		// or after 300 steps. A talk page (10) gets OK, and any other status just steps a frame.
		for (int i = 0, last = MyGameCanvas.gameStatus; i < 300 && !b.toString().endsWith("15 7 "); i++) {
			if (last == 10) press(-5); else frames(1);
			if (MyGameCanvas.gameStatus != last) b.append(last = MyGameCanvas.gameStatus).append(' ');
		}
		return b.toString();
	}

	@Test
	public void a_ferrymanLoadsOtherShoreAndBack() throws Exception {
		newGame();
		// The crossing passes 14, 1, 13 and 15 before the map, then puts the hero at (160, 176) in
		// scene 1 with the area name shown.
		assertTrue(ferry(12).endsWith("7 14 1 13 15 7 "));
		GameSprite p = GameEngine.sprite[GameEngine.spriteIndex];
		assertEquals(1, GameEngine.gameRank);
		assertEquals(160, p.x);
		assertEquals(176, p.y);
		assertTrue(GameEngine.instance.isAreaName);
		canvas.keyPressed(-7); // ignored while stopTime runs
		assertEquals(7, MyGameCanvas.gameStatus);
		assertTrue(ferry(2).endsWith("7 14 1 13 15 7 "));
		p = GameEngine.sprite[GameEngine.spriteIndex];
		assertEquals(0, GameEngine.gameRank);
		assertEquals(256, p.x);
		assertEquals(176, p.y);
	}

	@Test
	public void b_passWipeChoosesNextScreen() {
		// With gameFinish set, the wipe leads to status 16.
		GameEngine.gameFinish = true;
		MyGameCanvas.setST((byte) 14);
		assertTrue(until(16, 40));
		GameEngine.gameFinish = false;
		// A battle that may be lost, with the hero at 1 HP, leads to 23 and refills HP to hp_max.
		GameEngine.isBattle = true;
		Battle.canLose = true;
		GameEngine.role[0].hp = 1;
		MyGameCanvas.setST((byte) 14);
		assertTrue(until(23, 40));
		assertEquals(GameEngine.role[0].hp_max, GameEngine.role[0].hp);
		Battle.canLose = false;
		// Without canLose and with battleResult -1, the wipe leads to 8.
		Battle.battleResult = -1;
		MyGameCanvas.setST((byte) 14);
		assertTrue(until(8, 40));
		GameEngine.isBattle = false;
		MyGameCanvas.setST((byte) 7);
		frames(1);
	}

	@Test
	public void c_pleaseWaitHopIgnoresKeys() {
		settle();
		// L switches to 28 at once; R pressed there is dropped, and the second frame moves on to
		// the main menu with its cursor at 0.
		canvas.keyPressed(-6);
		assertEquals(28, MyGameCanvas.gameStatus);
		canvas.keyPressed(-7);
		frames(1);
		assertEquals(28, MyGameCanvas.gameStatus);
		frames(1);
		assertEquals(29, MyGameCanvas.gameStatus);
		assertEquals(0, canvas.mainMenuIndex);
		press(-7);
		assertTrue(until(7, 3));
	}
}
