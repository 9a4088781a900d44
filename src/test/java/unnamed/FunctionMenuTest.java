/*
 * Drives the function menu that R opens on the map (status 3) through saving, its pay-gated
 * entries and the return to the title, all on one village game shared by the class. The a, b, c
 * method names fix the run order, so the return to the title runs last. Before each test, toMap
 * closes any leftover info box and forces the map status.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Calendar;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.downjoy.j2me.smspack.views.SMSPayCanvas;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FunctionMenuTest extends Game {
	@BeforeClass
	public static void setUp() throws Exception {
		village();
	}

	@Before
	public void toMap() {
		dismiss();
		// Forcing status 7 directly keeps a menu or prompt left open by the previous test from
		// carrying over; two frames are stepped before any key is sent.
		MyGameCanvas.setST((byte) 7);
		frames(2);
	}

	/** R on the map, down to the entry, confirm. */
	static void entry(int n) {
		press(-7);
		// Status 3 is the function menu, and n presses of down move the cursor n entries, so
		// entry(0) confirms the first entry.
		assertEquals(3, MyGameCanvas.gameStatus);
		for (int i = 0; i < n; i++) press(-2);
		press(-5);
	}

	@Test
	public void aSaveWritesSlotAndHeader() {
		// Member 1 gets level 7 here, so the 7 read back at the end can only come from this save.
		GameEngine.role[1].level = 7;
		entry(0);
		// Entry 0 opens the slot screen (status 12); one down and a confirm write the slot that
		// readDB(1, ...) later reads back.
		assertEquals(12, MyGameCanvas.gameStatus);
		press(-2);
		press(-5);
		// isSave stays true while the write runs over several frames; at most 30 frames are
		// stepped, and the next assertion fails if the write has not finished.
		for (int i = 0; i < 30 && canvas.isSave; i++) frames(1);
		assertFalse(canvas.isSave);
		press(-7);
		assertEquals(3, MyGameCanvas.gameStatus);
		// Blanking the cached header, team and level for slot 1 means the assertions below can
		// only pass if readDB refilled them from the store.
		MyGameCanvas.save[1] = new byte[4];
		MyGameCanvas.saveTeam[1] = MyGameCanvas.saveLevel[1] = null;
		assertTrue(canvas.readDB(1, false)); // the header as the slot screen reads it back
		// The header's first byte is the month counted from 1, while Calendar.MONTH is 0 for
		// January, hence the +1.
		assertEquals(Calendar.getInstance().get(Calendar.MONTH) + 1, MyGameCanvas.save[1][0]);
		assertArrayEquals(new byte[] {0, 1, 2}, MyGameCanvas.saveTeam[1]);
		assertEquals(7, MyGameCanvas.saveLevel[1][1]);
	}

	@Test
	public void bPaidEntriesLockedPaidAndLevelCap() throws Exception {
		// With flag 287 at 0, entries 1 to 4 all answer with the same locked text; after each one,
		// forcing status 7 leaves the menu.
		Script.scriptVar[287] = 0;
		for (int n = 1; n <= 4; n++) {
			entry(n);
			assertEquals("此功能暂未开启", info());
			dismiss();
			MyGameCanvas.setST((byte) 7);
		}
		Script.scriptVar[287] = 1;
		// Level 60 on the hero makes entry 2 refuse with the level-cap text before any billing
		// starts.
		GameEngine.role[0].level = 60;
		entry(2);
		assertEquals("叶浩然等级已达到上限", info());
		dismiss();
		// Entry 3 reads PPData[2], and a zero there makes it report the function as already open;
		// the saved byte is restored afterwards.
		byte price = MyMessage.PPData[2];
		MyMessage.PPData[2] = 0;
		press(-2);
		press(-5);
		assertEquals("此功能已经开启", info());
		dismiss();
		MyMessage.PPData[2] = price;
		// Two ups move the cursor from entry 3 back to entry 1.
		press(-1);
		press(-1);
		press(-5); // entry 1 opens the billing screen of pay point 4
		assertEquals(4, MyMessage.PPIndex);
		// The billing canvas is shown on another thread, hence the sleep; switching back to a
		// blank Form keeps the host from painting the game canvas, as start() arranges.
		Thread.sleep(300);
		assertTrue(Display.getDisplay(GameMIDlet.instance).getCurrent() instanceof SMSPayCanvas);
		Display.getDisplay(GameMIDlet.instance).setCurrent(new Form(""));
	}

	@Test
	public void cReturnToTitleNeedsTwoConfirms() {
		// Entry 6 only raises a confirm prompt, so the status stays 3. R cancels it, then two
		// confirms reopen and accept it, giving status 18, which must reach the title (2) within
		// 20 frames.
		entry(6);
		assertEquals(3, MyGameCanvas.gameStatus);
		press(-7); // cancels the prompt
		assertEquals(3, MyGameCanvas.gameStatus);
		press(-5);
		press(-5);
		assertEquals(18, MyGameCanvas.gameStatus);
		assertTrue(until(2, 20));
	}
}
