/*
 * Tests SMS billing: function-menu entry 4 and the fairy NPC open the billing canvas, an unpaid
 * answer changes nothing, and the paid callback adds 2000 money and 10 talent points. The billing
 * canvas is driven through reflection on its keyPressed. Each check of the current Displayable
 * sleeps first, because the display switches on another thread.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import org.junit.BeforeClass;
import org.junit.Test;

import com.downjoy.j2me.smspack.views.SMSPayCanvas;

public class PayTest extends Game {
	@BeforeClass
	public static void map() throws Exception {
		newGame();
		frames(10);
		settle();
	}

	static Displayable shown() throws Exception {
		// The 200 ms give the other thread time to put up the new Displayable.
		Thread.sleep(200);
		return Display.getDisplay(GameMIDlet.instance).getCurrent();
	}

	/** Opens function-menu entry 4 (PP6, +10 talent points), which needs story flag 287. */
	static void openPoint() throws Exception {
		Script.scriptVar[287] = 1;
		MyGameCanvas.setST((byte) 7);
		press(-7);
		for (int i = 0; i < 4; i++) press(-2);
		press(-5);
	}

	/** Any key on the stand-in answers unpaid and shows the game again; leaving it for a blank screen pauses, R resumes. */
	static void answerUnpaid() throws Exception {
		// keyPressed is not public on SMSPayCanvas, so it is made accessible and called on
		// whatever is shown.
		Method key = SMSPayCanvas.class.getDeclaredMethod("keyPressed", int.class);
		key.setAccessible(true);
		key.invoke(shown(), -5);
		Thread.sleep(300);
		Display.getDisplay(GameMIDlet.instance).setCurrent(new Form(""));
		Thread.sleep(200);
		// Hiding the game canvas pauses it at status 9, and R resumes.
		if (MyGameCanvas.gameStatus == 9) press(-7);
	}

	@Test
	public void unpaidAnswerChangesNothing() throws Exception {
		int money = GameEngine.money, talent = GameEngine.role[0].talentPoint;
		openPoint();
		assertTrue(shown() instanceof SMSPayCanvas);
		answerUnpaid();
		assertEquals(3, MyGameCanvas.gameStatus);
		assertEquals(money, GameEngine.money);
		assertEquals(talent, GameEngine.role[0].talentPoint);
		// An unpaid answer leaves pay point 6 open to be requested again.
		assertTrue(MyMessage.canSendAgian(6));
	}

	@Test
	public void paidCallbackGivesTalentAndMoney() throws Exception {
		int money = GameEngine.money, talent = GameEngine.role[0].talentPoint;
		openPoint();
		// callback(true) reports a completed payment for the point that openPoint selected.
		new PayedCallbackDemo().callback(true);
		assertEquals(3, MyGameCanvas.gameStatus);
		assertEquals(money + 2000, GameEngine.money);
		assertEquals(talent + 10, GameEngine.role[0].talentPoint);
		// The reward is announced in an info box while the status stays at 3.
		assertTrue(MyGameCanvas.isInfo);
		assertTrue(MyMessage.canSendAgian(6));
	}

	@Test
	public void fairyPointOpensOnlyWhileUnpaid() throws Exception {
		Display.getDisplay(GameMIDlet.instance).setCurrent(new Form(""));
		Thread.sleep(200);
		MyGameCanvas.setST((byte) 7);
		// A zero in PPData[0] counts as paid, so the fairy opens no billing; the byte is then
		// restored from PPPrice.
		MyMessage.PPData[0] = 0;
		talkTo(9);
		settle();
		MyMessage.PPData[0] = MyMessage.PPPrice[0];
		assertFalse(shown() instanceof SMSPayCanvas);
		assertEquals(7, MyGameCanvas.gameStatus);
		// Unpaid, the fairy opens the billing canvas, and the unpaid answer returns to the map.
		talkTo(9);
		settle();
		assertTrue(shown() instanceof SMSPayCanvas);
		answerUnpaid();
		assertEquals(7, MyGameCanvas.gameStatus);
		assertTrue(MyMessage.canSendAgian(0));
	}
}
