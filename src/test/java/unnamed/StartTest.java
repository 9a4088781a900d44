package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest extends Game {
	@Test
	public void launchBuildsCanvasOnFirstLogo() throws Exception {
		start();
		assertSame(canvas, MyGameCanvas.me);
		assertNotNull(canvas.engine);
		// start() must build the canvas, its engine and the static message table before the first
		// logo is shown.
		assertEquals(7, MyMessage.PPData.length);
		assertEquals(-4, MyGameCanvas.gameStatus);
	}

	@Test
	public void leavesFirstLogoForSecond() throws Exception {
		start();
		assertEquals(-4, MyGameCanvas.gameStatus);
		// Role and item data must be loaded by the time the first logo gives way to the second.
		assertTrue(until(-3, 200));
		assertNotNull(GameEngine.role);
		assertNotNull(GameEngine.item);
	}

	@Test
	public void loadingBarFillsThenTitle() throws Exception {
		start();
		MyGameCanvas.setST((byte) -1);
		// From a forced -1 the bar takes exactly 20 frames: 19 keep status -1 and the twentieth
		// switches to the title.
		frames(19);
		assertEquals(-1, MyGameCanvas.gameStatus);
		frames(1);
		assertEquals(2, MyGameCanvas.gameStatus);
		assertNotNull(Effect.effectMotionData);
	}

	@Test
	public void secondLogoLoadsThenSoundPrompt() throws Exception {
		start();
		MyGameCanvas.setST((byte) -3);
		assertTrue(until(-2, 200));
		assertNotNull(GameEngine.soul);
		assertNotNull(GameEngine.other);
		assertNotNull(God.name);
	}

	@Test
	public void soundPromptYesOrNo() throws Exception {
		start();
		MyGameCanvas.setST((byte) -2);
		Sound.volume = 60;
		// -1 leaves the prompt open; only -5 (keeps volume 60 and plays the start-up music) or -7
		// (mutes to 0) answers it.
		press(-1);
		assertEquals(-2, MyGameCanvas.gameStatus);
		press(-5);
		assertEquals(-1, MyGameCanvas.gameStatus);
		assertEquals(60, Sound.volume);
		assertEquals(Sound.MUSIC_开机, Sound.curId);
		MyGameCanvas.setST((byte) -2);
		press(-7);
		assertEquals(-1, MyGameCanvas.gameStatus);
		assertEquals(0, Sound.volume);
	}

	@Test
	public void stallPausesOnlyPastStartUp() throws Exception {
		start();
		GameMIDlet m = GameMIDlet.instance;
		MyGameCanvas.setST((byte) -2);
		// A previous time of 0 with breakTime 3000 sets up a stall, but on the sound prompt (-2)
		// pause() must leave the status alone.
		m.s_previousTime = 0;
		m.breakTime = 3000;
		m.pause();
		assertEquals(-2, MyGameCanvas.gameStatus);
		MyGameCanvas.setST((byte) 2);
		m.s_previousTime = 0;
		m.pause();
		// breakTime is raised after the pause so the frames run by later presses cannot count as a
		// new stall.
		m.breakTime = Long.MAX_VALUE;
		assertEquals(9, MyGameCanvas.gameStatus);
		assertEquals(2, canvas.pauseSt);
		// -7 on the pause screen returns to status 2, the value held in pauseSt.
		press(-7);
		assertEquals(2, MyGameCanvas.gameStatus);
		MyGameCanvas.setST((byte) 4);
		// pauseApp() from status 4 goes to pause screen 9 with no stall set up first.
		m.pauseApp();
		assertEquals(9, MyGameCanvas.gameStatus);
	}
}
