/*
 * Tests screens laid over the map: the pause on hideNotify, the info box, the teacher's talent
 * lesson, a lost battle and the hermit's ending, all in one shared new game. If a test left
 * another scene or status, onMap loads scene 0 at (144, 128). It then settles open events and
 * clears flag 287.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.downjoy.j2me.smspack.views.SMSPayCanvas;

public class OverlayTest extends Game {
	@BeforeClass
	public static void map() throws Exception {
		newGame();
	}

	@Before
	public void onMap() throws Exception {
		// setRankEnd(0) together with playX/playY loads scene 0 at that spot, with up to 500
		// frames allowed to reach the map.
		if (GameEngine.gameRank != 0 || MyGameCanvas.gameStatus != 7) {
			GameEngine.setRankEnd(0);
			GameEngine.playX = 144;
			GameEngine.playY = 128;
			until(7, 500);
		}
		frames(10);
		settle();
		Script.scriptVar[287] = 0;
	}

	@Test
	public void pauseResumesOnlyOnR() {
		// hideNotify pauses the game (9); OK and L leave it paused, and only R resumes.
		canvas.hideNotify();
		assertEquals(9, MyGameCanvas.gameStatus);
		press(-5);
		press(-6);
		assertEquals(9, MyGameCanvas.gameStatus);
		press(-7);
		assertEquals(7, MyGameCanvas.gameStatus);
	}

	@Test
	public void infoBoxSwallowsKeyThenCloses() throws Exception {
		// With 287 at 0, function-menu entry 1 answers with the locked text.
		press(-7);
		press(-2);
		press(-5);
		assertEquals("此功能暂未开启", info());
		// Once the box has slid in, R is spent closing it, so the menu stays at 3; a second R then
		// returns to the map.
		frames(3);
		press(-7);
		assertEquals(3, MyGameCanvas.gameStatus);
		frames(5);
		assertFalse(MyGameCanvas.isInfo);
		press(-7);
		assertEquals(7, MyGameCanvas.gameStatus);
		// With 287 set, confirming the noEnoughMoney box leads to the billing canvas.
		Script.scriptVar[287] = 1;
		canvas.noEnoughMoney();
		frames(3);
		press(-5);
		frames(5);
		Thread.sleep(200);
		assertTrue(Display.getDisplay(GameMIDlet.instance).getCurrent() instanceof SMSPayCanvas);
		Display.getDisplay(GameMIDlet.instance).setCurrent(new Form(""));
		Thread.sleep(200);
	}

	@Test
	public void teacherOpensTalentLesson() {
		// Two downs and a confirm on the teacher's choice open the talent tree (47) with the
		// lesson overlay on; R hides the overlay but keeps the tree.
		talkTo(5);
		answer();
		assertEquals(11, MyGameCanvas.gameStatus);
		press(-2);
		press(-2);
		press(-5);
		frames(3);
		assertEquals(47, MyGameCanvas.gameStatus);
		assertTrue(canvas.showTeach);
		press(-7);
		assertFalse(canvas.showTeach);
		assertEquals(47, MyGameCanvas.gameStatus);
		// OK is pressed until rx marks a cell; R then ends the lesson, and a replay must start
		// with rx back at -1.
		press(117); // the lesson again, ended while it highlights a cell
		for (int i = 0; i < 300 && canvas.rx == -1; i++) press(-5);
		press(-7);
		press(117);
		assertEquals(-1, canvas.rx);
		press(-7);
	}

	@Test
	public void lostBattleEndsInGameOver() {
		farShore();
		// Once the hero's command menu is reached against NPC row 3, key 109 must lead to status 8
		// within 3000 frames; OK there leads through 18 to the title.
		commands(3);
		press(109);
		assertTrue(until(8, 3000));
		press(-5);
		assertEquals(18, MyGameCanvas.gameStatus);
		assertTrue(until(2, 20));
	}

	@Test
	public void hermitEndsTheGame() {
		farShore();
		assertEquals(1, GameEngine.gameRank);
		talkTo(1);
		answer();
		assertEquals(11, MyGameCanvas.gameStatus);
		// Confirming the hermit's choice leads to 16, which lasts 30 frames before 18 and then the
		// title.
		press(-5);
		assertTrue(until(16, 200));
		frames(29);
		assertEquals(16, MyGameCanvas.gameStatus);
		frames(1);
		assertEquals(18, MyGameCanvas.gameStatus);
		assertTrue(until(2, 20));
	}
}
