/*
 * Buys and sells at the shop NPC (row 3) and refines and synthesises at the smith (row 4),
 * checking money, stock counts and info texts. One village game is shared. Before each test, toMap
 * backs out with up to five R presses, finishes pending events and resets money to 20000. Lists
 * are cleared and filled directly, so every count and sum below is exact.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class ShopTest extends Game {
	@BeforeClass
	public static void setUp() throws Exception {
		village();
		Script.scriptVar[287] = 0; // "金钱不足!" opens no purchase
	}

	@Before
	public void toMap() {
		dismiss();
		for (int i = 0; i < 5 && MyGameCanvas.gameStatus != 7; i++) press(-7);
		answer();
		GameEngine.money = 20000;
	}

	/** Talks to NPC row n and picks option c of its choice. */
	static void open(int row, int c, int status) {
		talkTo(row);
		assertEquals(11, MyGameCanvas.gameStatus);
		for (int i = 0; i < c; i++) press(-2);
		press(-5);
		// The target status must appear within 20 frames.
		assertTrue(until(status, 20));
	}

	static int count(Vector list, int id) {
		short[] r = GameEngine.getRecord(list, id);
		// An id with no record counts as 0.
		return r == null ? 0 : r[1];
	}

	@Test
	public void buyItemsEquipmentSoulsWithChecks() {
		GameEngine.items.removeAllElements();
		GameEngine.getItem(GameEngine.items, GameEngine.item, 0, 5, false);
		// The buy list (38) opens the quantity picker (39) at 1, and two ups make 3: stock 5 + 3 =
		// 8, money 20000 - 3 x 40 = 19880.
		open(3, 0, 38);
		press(-5);
		assertEquals(39, MyGameCanvas.gameStatus);
		press(-1);
		press(-1);
		press(-5); // 3 x 40
		assertEquals(38, MyGameCanvas.gameStatus);
		assertEquals(8, count(GameEngine.items, 0));
		assertEquals(19880, GameEngine.money);
		dismiss();
		press(-5);
		// One down from 1 gives 0, and confirming 0 buys nothing.
		press(-2);
		press(-5); // quantity 0
		assertEquals(8, count(GameEngine.items, 0));
		assertEquals(19880, GameEngine.money);
		// 39 is below the 40 that a single one costs.
		GameEngine.money = 39;
		press(-5);
		press(-5);
		assertEquals("金钱不足!", info());
		assertEquals(8, count(GameEngine.items, 0));
		dismiss();
		GameEngine.money = 20000;
		// At a stack of 99, raising the quantity is refused as full, and money stays 20000.
		GameEngine.getRecord(GameEngine.items, 0)[1] = 99;
		press(-5);
		press(-1);
		press(-5);
		assertEquals("该物品已满！", info());
		assertEquals(20000, GameEngine.money);
		dismiss();
		press(-7);
		answer();
		int n = GameEngine.equips.size();
		open(3, 1, 38);
		press(-5);
		press(-1); // at most one piece
		press(-5);
		// 20000 - 100 = 19900 for the single sword.
		assertEquals(n + 1, GameEngine.equips.size());
		assertEquals(19900, GameEngine.money);
		dismiss();
		press(-7);
		answer();
		// Souls start empty; quantity 2 costs 200, so 19900 - 200 = 19700.
		GameEngine.souls.removeAllElements();
		open(3, 2, 38);
		press(-5);
		press(-1);
		press(-5);
		assertEquals(2, ((short[]) GameEngine.souls.elementAt(0))[1]);
		assertEquals(19700, GameEngine.money);
	}

	@Test
	public void sellItemsByCountEquipmentAndSoulAsOne() {
		GameEngine.items.removeAllElements();
		GameEngine.getItem(GameEngine.items, GameEngine.item, 0, 5, false);
		// The sell picker (59) starts at 1, and down to 0 sells nothing.
		open(3, 3, 57);
		press(-5);
		assertEquals(59, MyGameCanvas.gameStatus);
		press(-2);
		press(-5); // quantity 0
		assertEquals(59, MyGameCanvas.gameStatus);
		assertEquals(5, count(GameEngine.items, 0));
		press(-1);
		press(-1);
		press(-5);
		// Two sold at 20 each: 5 - 2 = 3 left and 20000 + 40 = 20040.
		assertEquals("卖出止血散X2", info());
		assertEquals(3, count(GameEngine.items, 0));
		assertEquals(20040, GameEngine.money);
		assertEquals(57, MyGameCanvas.gameStatus);
		dismiss();
		press(-7);
		answer();
		GameEngine.equips.removeAllElements();
		GameEngine.getEquip(1, false);
		// Equipment 1 sells as one piece for 400: 20040 + 400 = 20440.
		open(3, 4, 57);
		press(-5);
		press(-5);
		assertEquals("卖出紫电剑", info());
		assertEquals(0, GameEngine.equips.size());
		assertEquals(20440, GameEngine.money);
		dismiss();
		press(-7);
		answer();
		GameEngine.souls.removeAllElements();
		// The soul sells for 75: 20440 + 75 = 20515.
		GameEngine.getSoul(4, 0, 0, 1, false);
		open(3, 5, 57);
		press(-5);
		press(-5);
		assertEquals("卖出暴击之魂", info());
		assertEquals(0, GameEngine.souls.size());
		assertEquals(20515, GameEngine.money);
		dismiss();
		press(-5); // empty list
		assertEquals(57, MyGameCanvas.gameStatus);
	}

	/** Smith: equipment 0 (青锋剑: attack 10, reserve 20) and one attack soul (+10, uses 5). */
	static short[] furnace() {
		// The smith screen (51) ignores start until both are chosen. Equipment is picked at 53 and
		// the soul at 54, and the screen ends at 52 ready to refine. The equipment record is
		// returned so callers can read its fields after the refine.
		GameEngine.equips.removeAllElements();
		GameEngine.souls.removeAllElements();
		GameEngine.getEquip(0, false);
		GameEngine.getSoul(0, 0, 0, 1, false);
		short[] e = (short[]) GameEngine.equips.elementAt(0);
		open(4, 0, 51);
		press(-2);
		press(-5); // start without both: ignored
		assertEquals(51, MyGameCanvas.gameStatus);
		press(-1);
		press(-5);
		assertEquals(53, MyGameCanvas.gameStatus);
		press(-5);
		press(-4);
		press(-5);
		assertEquals(54, MyGameCanvas.gameStatus);
		press(-5);
		press(-2);
		press(-5);
		assertEquals(52, MyGameCanvas.gameStatus);
		return e;
	}

	@Test
	public void refineRaisesPropertyOrDestroys() {
		short[] e = furnace();
		// 19 is short of the 20 a refine costs, as 1000 - 20 = 980 shows below.
		GameEngine.money = 19;
		press(-5);
		assertEquals("金钱不足!", info());
		dismiss();
		GameEngine.money = 1000;
		press(-5);
		assertEquals(51, MyGameCanvas.gameStatus);
		// curTmp climbs one step per frame; confirming once it reaches 60 gives the best result.
		for (int i = 0; i < 200 && MyGameCanvas.curTmp < 60; i++) frames(1);
		press(-5); // stopped at 60
		assertEquals("完美！", info());
		// Attack 10 + 10 = 20 and reserve 20 - 5 = 15; the soul is used up.
		assertEquals(20, e[1]);
		assertEquals(15, e[6]);
		assertEquals(0, GameEngine.souls.size());
		assertEquals(980, GameEngine.money);
		dismiss();
		press(-7);
		answer();
		e = furnace();
		// With reserve 4 below the soul's 5 uses, the bar runs to 100, and both the equipment and
		// the soul are lost.
		e[6] = 4;
		press(-5);
		for (int i = 0; i < 200 && MyGameCanvas.isStart; i++) frames(1); // stops by itself at 100
		assertEquals("装备已损坏！", info());
		assertEquals(0, GameEngine.equips.size());
		assertEquals(0, GameEngine.souls.size());
	}

	@Test
	public void synthesisNeedsThreeBelowMaxAndMoney() {
		GameEngine.souls.removeAllElements();
		// The first soul is already at the top level, and the second has only 2 of the 3 needed;
		// only the third can be synthesised.
		GameEngine.getSoul(0, 2, 0, 3, false);
		GameEngine.getSoul(1, 0, 0, 2, false);
		GameEngine.getSoul(2, 0, 0, 3, false);
		open(4, 1, 60);
		press(-5);
		assertEquals("已达最高级！", info());
		dismiss();
		press(-2);
		press(-5);
		assertEquals("需要数量：3", info());
		dismiss();
		press(-2);
		press(-5);
		assertEquals(61, MyGameCanvas.gameStatus);
		// 149 is one short of 50 x 3 = 150, so nothing is consumed and three records remain.
		GameEngine.money = 149;
		press(-5);
		assertEquals("金钱不足!", info());
		assertEquals(3, GameEngine.souls.size());
		dismiss();
		GameEngine.money = 1000;
		press(-5); // mode 1: 50 x 3, always succeeds
		assertEquals("合成成功", info());
		// 1000 - 150 = 850, and the list still has three records, with the screen back at status
		// 60.
		assertEquals(850, GameEngine.money);
		assertEquals(3, GameEngine.souls.size());
		short[] s = (short[]) GameEngine.souls.elementAt(2);
		assertArrayEquals(new short[] {2, 1, 1, 0}, s);
		assertEquals(60, MyGameCanvas.gameStatus);
	}
}
