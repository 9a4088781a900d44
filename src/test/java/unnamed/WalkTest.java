/*
 * Tests walking, blocking and the map's shortcut keys on one new game shared by the class, with
 * every test first settled and the player placed at tile (9,7). place() turns a column and row
 * into pixels at 16 per tile, putting y on the tile's bottom edge and ay one pixel above it.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class WalkTest extends Game {
	static GameSprite p() {
		return GameEngine.sprite[GameEngine.spriteIndex];
	}

	/** Holds the key for n frames, then lets go and waits until the player stands on a tile. */
	static void hold(int key, int n) {
		canvas.keyPressed(key);
		frames(n);
		canvas.keyReleased(key);
		for (int i = 0; i < 20 && !(p().isFullTile && p().curStates == GameSprite.ST_STOP); i++) frames(1);
	}

	static void place(int c, int r) {
		// Column 9, row 7 gives x 144, y 128 and ay 127.
		p().x = p().ax = c * 16;
		p().y = (r + 1) * 16;
		p().ay = p().y - 1;
		frames(1);
	}

	@BeforeClass
	public static void game() throws Exception {
		newGame();
	}

	@Before
	public void onMap() {
		settle();
		place(9, 7);
	}

	@Test
	public void walksOneTilePerPressWithArrowsAndLetters() {
		// Each one-frame hold moves exactly one 16-pixel tile: up to 112, right with 104 to 160,
		// down with 98 to 128, left with -3 to 144.
		hold(-1, 1);
		assertEquals(112, p().y);
		hold(104, 1);
		assertEquals(160, p().x);
		hold(98, 1);
		assertEquals(128, p().y);
		hold(-3, 1);
		assertEquals(144, p().x);
	}

	@Test
	public void wallsAndNpcsBlock() {
		// From column 9 the NPC on (9,3) stops the player at y 80; from column 8 the walk goes on
		// to y 32.
		hold(-1, 60);
		assertEquals(80, p().y); // the smith stands on (9,3)
		place(8, 7);
		hold(-1, 60);
		assertEquals(32, p().y);
		hold(-3, 60); // steps round the tree on (1,1) to the wall
		assertEquals(16, p().x);
		assertEquals(48, p().y);
	}

	@Test
	public void functionMenuAndTaskLog() {
		press(-7);
		assertEquals(3, MyGameCanvas.gameStatus);
		press(-7);
		assertEquals(7, MyGameCanvas.gameStatus);
		// With task 0 added, 117 opens the task log (status 34) on the main task list.
		GameEngine.addTask(0, true);
		press(117);
		assertTrue(until(34, 3));
		assertSame(GameEngine.taskMain, canvas.curTask);
		press(-7);
		assertEquals(7, MyGameCanvas.gameStatus);
	}

	@Test
	public void menusRefusedMidStepOrUnderScript() {
		// Two frames into a step the player is between tiles, so -6, -7 and 117 are all ignored;
		// hold(-2, 0) then finishes the step.
		canvas.keyPressed(-2);
		frames(2);
		assertFalse(p().isFullTile);
		canvas.keyPressed(-6);
		canvas.keyPressed(-7);
		canvas.keyPressed(117);
		assertEquals(7, MyGameCanvas.gameStatus);
		hold(-2, 0);
		// With isUserCtrl false, -7 does nothing; it is set back because later tests share the
		// game.
		Script.isUserCtrl = false;
		press(-7);
		assertEquals(7, MyGameCanvas.gameStatus);
		Script.isUserCtrl = true;
	}

	@Test
	public void k0TogglesEncountersOnlyWithGod() {
		boolean bomb = GameEngine.stopBomb;
		// 109 does nothing without the god; once G_避敌 is equipped and settled, stopBomb is on and
		// each 109 toggles it with an info message.
		press(109);
		assertFalse(MyGameCanvas.isInfo);
		assertEquals(bomb, GameEngine.stopBomb);
		God.getGod(God.G_避敌);
		God.equipGod(God.G_避敌, 0);
		settle();
		assertTrue(GameEngine.stopBomb);
		press(109);
		assertEquals("不遇敌关闭", info());
		assertFalse(GameEngine.stopBomb);
		settle();
		press(109);
		assertEquals("不遇敌开启", info());
		assertTrue(GameEngine.stopBomb);
		settle();
		// Removes the god equipped in slot 0 so later tests start without it.
		God.removeGod(0);
	}

	@Test
	public void k3ClaimsGiftOnlyWhenDue() {
		// 121 opens the gift only while isToTime is set, and clears that flag.
		press(121);
		assertFalse(MyGameCanvas.showGift);
		GameEngine.isToTime = true;
		int n = GameEngine.instance.getItemNum(GameEngine.items, GameEngine.item, 11);
		press(121);
		assertTrue(MyGameCanvas.showGift);
		assertFalse(GameEngine.isToTime);
		// giftIndex stays between 0 and 2 under -3 and 104.
		press(-3);
		assertEquals(0, canvas.giftIndex);
		for (int i = 0; i < 3; i++) press(104);
		assertEquals(2, canvas.giftIndex);
		press(-7);
		assertEquals(7, MyGameCanvas.gameStatus);
		// The first -5 adds one of item 11 with no box shown; the second, after 8 frames, closes
		// the gift and sets isShowBox.
		press(-5);
		assertEquals(n + 1, GameEngine.instance.getItemNum(GameEngine.items, GameEngine.item, 11));
		assertFalse(GameEngine.isShowBox);
		press(-5);
		frames(8);
		assertFalse(MyGameCanvas.showGift);
		assertTrue(GameEngine.isShowBox);
	}
}
