/*
 * Plays four lost-fight scenarios on one game created once in init. NAME_ASCENDING on the a_ to d_
 * prefixes fixes their order, so each test starts from the state the one before it left. Each test
 * drives the fight with key presses and frame steps and waits in bounded loops for a battle state
 * or game status.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.downjoy.j2me.smspack.views.SMSPayCanvas;

/** Lost fights and the boss fight's escape refusal, in this order on one game. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BattleLoseTest extends Game {
	@BeforeClass
	public static void init() throws Exception {
		newGame();
	}

	/** At the command menu: the hero attacks with 1 HP left and the enemies' next blow kills him. */
	static Battle loseRound(int row) {
		// With 1 HP, miss 0 and attack 1 against 9000 HP and attack on every Battle.fl entry, the
		// hero's blow cannot end the fight and the first hit back kills him.
		Battle b = commands(row);
		Fighter hero = GameEngine.role[0];
		hero.hp = 1;
		hero.miss = 0;
		hero.attack = 1;
		for (int i = 0; i < Battle.fl.length; i++) {
			Battle.fl[i].hp = 9000;
			Battle.fl[i].attack = 9000;
		}
		press(-5);
		press(-5);
		return b;
	}

	@Test
	public void a_bossFightRefusesEscape() {
		Battle b = commands(7);
		// In the ordinary fight order 2 leads to B_ESCAPE; in fight 7 the test expects the refusal
		// message, with the state still B_GOD.
		God.orders = new byte[] {2};
		b.power = 9;
		press(-2);
		press(-5);
		press(-5);
		assertEquals("无法逃跑！", info());
		assertEquals(Battle.B_GOD, b.curSt);
		God.orders = null;
	}

	@Test
	public void b_lostBossFightHealsAndStoryGoesOn() {
		Battle b = loseRound(7);
		for (int i = 0; i < 600 && b.curSt != Battle.B_LOSE; i++) frames(1);
		assertEquals("战斗失败！", Battle.info[0]);
		press(-5);
		assertEquals(14, MyGameCanvas.gameStatus);
		assertTrue(until(23, 100));
		assertEquals(GameEngine.role[0].hp_max, GameEngine.role[0].hp);
		for (int i = 0; i < 300 && MyGameCanvas.gameStatus != 10; i++) frames(1);
		assertEquals(10, MyGameCanvas.gameStatus);
		assertTrue(new String(MyGameCanvas.talk[0]).indexOf("回去再练几年吧") >= 0);
		assertEquals(0, Script.scriptVar[30]);
		settle();
	}

	@Test
	public void c_lostFightOpensRevivePurchase() {
		lesson();
		farShore();
		commands(3);
		press(109);
		Display d = Display.getDisplay(GameMIDlet.instance);
		for (int i = 0; i < 3000 && !(d.getCurrent() instanceof SMSPayCanvas); i++) frames(1);
		assertTrue(d.getCurrent() instanceof SMSPayCanvas);
		assertEquals(5, MyMessage.PPIndex);
		new PayedCallbackDemo().callback(true);
		assertEquals(19, MyGameCanvas.gameStatus);
		assertEquals(GameEngine.role[0].hp_max, GameEngine.role[0].hp);
		// Cleared for the next test, along with the Battle.fl attack values.
		Script.scriptVar[287] = 0;
		for (int i = 0; i < Battle.fl.length; i++) Battle.fl[i].attack = 1;
	}

	@Test
	public void d_lostFightEndsTheGame() {
		loseRound(3);
		assertTrue(until(14, 600));
		assertTrue(until(8, 100));
	}
}
