/*
 * Tests each title menu entry, in name order, from a title screen reached once with saves cleared
 * and the sound prompt answered by -7. entry() goes back to status 2 when needed and presses -4
 * until the wanted index is selected. As the tests show, 0 loads a save, 1 starts a new game, 2 is
 * options, 3 help, 4 about and 5 quit.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TitleTest extends Game {
	@BeforeClass
	public static void toTitle() throws Exception {
		start();
		clearSaves();
		until(-2, 200);
		press(-7);
		until(2, 200);
		// 40 frames let the title art come in before menu keys are tried.
		frames(40);
	}

	static void entry(int n) {
		if (MyGameCanvas.gameStatus != 2) {
			MyGameCanvas.setST((byte) 2);
			frames(40);
		}
		while (MyGameCanvas.index != n) press(-4);
	}

	@Test
	public void aboutPagesClamp() {
		entry(4);
		press(-5);
		assertEquals(6, MyGameCanvas.gameStatus);
		// About has two pages: -3 on page 0 stays at 0, and two -4 presses stop at 1.
		press(-3);
		assertEquals(0, MyGameCanvas.index);
		press(-4);
		press(-4);
		assertEquals(1, MyGameCanvas.index);
		press(-7);
		assertEquals(2, MyGameCanvas.gameStatus);
	}

	@Test
	public void browseWrapsOnceArtIsIn() {
		entry(0);
		// With menuIndex at 50, -4 leaves the index at 0; after 40 frames, -3 wraps from 0 to 5
		// and two -4 presses wrap on to 1.
		canvas.menuIndex = 50;
		press(-4);
		assertEquals(0, MyGameCanvas.index);
		frames(40);
		press(-3);
		assertEquals(5, MyGameCanvas.index);
		press(-4);
		press(-4);
		assertEquals(1, MyGameCanvas.index);
	}

	@Test
	public void continueLoadsSaveOrRefusesEmptySlot() throws Exception {
		entry(1);
		press(-5);
		assertTrue(until(7, 2000));
		frames(10);
		settle();
		// 777 is saved through the function menu (3) and save screen (12); the load must bring it
		// back over the 5 set afterwards.
		GameEngine.money = 777;
		press(-7);
		assertEquals(3, MyGameCanvas.gameStatus);
		press(-5);
		assertEquals(12, MyGameCanvas.gameStatus);
		press(-5);
		frames(12);
		assertFalse(canvas.isSave);
		GameEngine.money = 5;
		entry(0);
		press(-5);
		assertEquals(27, MyGameCanvas.gameStatus);
		press(-5);
		assertTrue(until(7, 500));
		assertEquals(777, GameEngine.money);
		entry(0);
		press(-5);
		// -2 moves to the second slot, which holds no save, so loading shows the invalid-record
		// message in status 27.
		press(-2);
		press(-5);
		assertEquals(27, MyGameCanvas.gameStatus);
		assertEquals("无效记录", info());
		clearSaves();
	}

	@Test
	public void helpPagesClamp() {
		entry(3);
		press(-5);
		assertEquals(5, MyGameCanvas.gameStatus);
		// Six -4 presses stop at page 4, so help has five pages.
		for (int i = 0; i < 6; i++) press(-4);
		assertEquals(4, MyGameCanvas.index);
		press(-3);
		assertEquals(3, MyGameCanvas.index);
		press(-7);
		assertEquals(2, MyGameCanvas.gameStatus);
	}

	@Test
	public void newGameIntroRunsToMap() {
		entry(1);
		press(-5);
		// begin stays true while the intro runs; -4 moves the intro index to 1, then the game goes
		// to status 1 and on to the map at rank 0.
		assertTrue(canvas.begin);
		frames(30);
		press(-4);
		assertEquals(1, MyGameCanvas.index);
		assertTrue(until(1, 2000));
		assertTrue(until(7, 500));
		assertEquals(0, GameEngine.gameRank);
		assertFalse(canvas.begin);
	}

	@Test
	public void optionsVolumeSteps() {
		entry(2);
		Sound.setVolume(60);
		press(-5);
		assertEquals(4, MyGameCanvas.gameStatus);
		// Each -3 or -4 changes the volume by 20: 60 to 40, then up to 80.
		press(-3);
		assertEquals(40, Sound.volume);
		press(-4);
		press(-4);
		assertEquals(80, Sound.volume);
		press(-7);
		assertEquals(2, MyGameCanvas.gameStatus);
	}

	@Test
	public void quitNeedsTwoConfirms() {
		entry(5);
		press(-5);
		assertTrue(canvas.isExitM);
		press(-7);
		assertFalse(canvas.isExitM);
		assertEquals(2, MyGameCanvas.gameStatus);
		// Two -5 presses reach status 17; the MIDlet instance lasts 8 frames and is cleared on the
		// ninth.
		press(-5);
		press(-5);
		assertEquals(17, MyGameCanvas.gameStatus);
		frames(8);
		assertTrue(GameMIDlet.instance != null);
		frames(1);
		assertEquals(null, GameMIDlet.instance);
	}
}
