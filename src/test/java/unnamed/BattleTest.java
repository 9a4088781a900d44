/*
 * Drives one fight through key presses and frame steps and checks each battle command's effect and
 * its refusal messages. Each test starts from ready(), which re-enters the command menu with 9000
 * HP on the hero and on every Battle.fl entry. It then sets HP, MP, money, items or God.orders to
 * reach the case it checks. All tests share the one game started in init.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** Battle commands (attack, skills, items, shop, gods, escape, auto battle, win) in the trainer's fight (NPC row 6, enemies types 3 and 4). */
public class BattleTest extends Game {
	static Fighter hero;

	@BeforeClass
	public static void init() throws Exception {
		newGame();
		hero = GameEngine.role[0];
		hero.addSkill((byte) 10); // 流星剑雨: all enemies, MP 25, cooldown 2
		hero.addSkill((byte) 12); // 回春诀: one ally, heals
	}

	/** Command menu of a fight nobody can lose or win by accident. */
	static Battle ready() {
		Battle b = commands(6);
		hero.hp = hero.hp_max = 9000;
		hero.mp = hero.mp_max;
		hero.miss = 0;
		for (int i = 0; i < Battle.fl.length; i++) Battle.fl[i].hp = Battle.fl[i].hp_max = 9000;
		God.orders = null;
		return b;
	}

	static void closeInfo() {
		// Waits up to 50 steps for the message to close, pressing -5 only when infoTime is 3 and
		// stepping one frame otherwise.
		for (int i = 0; i < 50 && MyGameCanvas.isInfo; i++) if (MyGameCanvas.infoTime == 3) press(-5); else frames(1);
	}

	static int enemyHp() {
		return Battle.fl[0].hp + Battle.fl[1].hp;
	}

	@Test
	public void attackHurtsTheChosenEnemy() {
		Battle b = ready();
		press(-5);
		assertEquals(Battle.B_SELECTAIM, b.curSt);
		// -2 moves the cursor from entry 0 to 1, so only fl[1] may lose HP.
		press(-2);
		assertEquals(1, b.aimIndex);
		press(-5);
		for (int i = 0; i < 300 && b.curSt != Battle.B_FRACTION; i++) frames(1);
		assertEquals(9000, Battle.fl[0].hp);
		assertTrue(Battle.fl[1].hp < 9000);
	}

	@Test
	public void attackCursorSkipsDeadEnemy() {
		Battle b = ready();
		// With fl[0] at 0 HP the cursor opens on 1, and neither -2 nor -1 moves it; -7 backs out
		// and the HP is put back.
		Battle.fl[0].hp = 0;
		press(-5);
		assertEquals(1, b.aimIndex);
		press(-2);
		press(-1);
		assertEquals(1, b.aimIndex);
		press(-7);
		Battle.fl[0].hp = 9000;
	}

	@Test
	public void skillPaysMpAndSetsCooldown() {
		Battle b = ready();
		press(-3);
		press(-5);
		assertEquals(Battle.B_SKILL, b.curSt);
		// The first -5 picks skill 0, added first in init; MP is paid only on the second -5, which
		// takes 25 and sets cooldown 2 in skills[0][1].
		press(-5);
		assertEquals(hero.mp_max, hero.mp); // nothing paid before the target is confirmed
		press(-5);
		assertEquals(Battle.B_RUNACTION, b.curSt);
		assertEquals(hero.mp_max - 25, hero.mp);
		assertEquals(2, hero.skills[0][1]);
		for (int i = 0; i < 400 && b.curSt != Battle.B_FRACTION; i++) frames(1);
		assertTrue(Battle.fl[0].hp < 9000 && Battle.fl[1].hp < 9000);
	}

	@Test
	public void skillRefusals() {
		Battle b = ready();
		// Checked in order: buff[4][0] set, 2 rounds of cooldown left, MP 24 one short of 25, then
		// the heal on a full-HP hero, which is refused at target choice without paying MP or
		// starting the cooldown.
		hero.buff[4][0] = 1;
		press(-3);
		press(-5);
		assertEquals("无法使用！", info());
		assertEquals(Battle.B_FRACTION, b.curSt);
		closeInfo();
		hero.buff[4][0] = 0;
		press(-5);
		hero.skills[0][1] = 2;
		press(-5);
		assertEquals("剩余2回合！", info());
		closeInfo();
		hero.skills[0][1] = 0;
		hero.mp = 24;
		press(-5);
		assertEquals("灵力不足！", info());
		closeInfo();
		hero.mp = hero.mp_max;
		press(-2);
		press(-5);
		press(-5);
		assertEquals("生命已满！", info());
		assertEquals(Battle.B_SELECTAIM, b.curSt);
		assertEquals(hero.mp_max, hero.mp);
		assertEquals(0, hero.skills[1][1]);
		closeInfo();
	}

	@Test
	public void itemHealsAHero() {
		Battle b = ready();
		GameEngine.items.removeAllElements();
		// With two of item 0, HP 8000 becomes 8100 within 20 frames and one piece is left.
		GameEngine.getItem(GameEngine.items, GameEngine.item, 0, 2, false);
		hero.hp = 8000;
		press(-4);
		press(-5);
		press(-5);
		press(-5);
		assertEquals(Battle.B_USEITEM, b.curSt);
		assertEquals(1, ((short[]) GameEngine.items.elementAt(0))[1]);
		frames(20);
		assertEquals(8100, hero.hp);
	}

	@Test
	public void itemRefusals() {
		Battle b = ready();
		// With an empty bag the list opens, but confirming shows no message; item 11 is then
		// refused in battle, and item 0 on a full-HP hero is refused without being used up.
		GameEngine.items.removeAllElements();
		press(-4);
		press(-5);
		press(-5);
		assertEquals(Battle.B_ITEM, b.curSt);
		assertFalse(MyGameCanvas.isInfo);
		press(-7);
		GameEngine.getItem(GameEngine.items, GameEngine.item, 11, 1, false);
		press(-4);
		press(-5);
		press(-5);
		assertEquals("战斗中无法使用！", info());
		closeInfo();
		press(-7);
		GameEngine.items.removeAllElements();
		GameEngine.getItem(GameEngine.items, GameEngine.item, 0, 1, false);
		press(-4);
		press(-5);
		press(-5);
		press(-5);
		assertEquals("状态已满！", info());
		assertEquals(1, ((short[]) GameEngine.items.elementAt(0))[1]);
		closeInfo();
	}

	@Test
	public void shopSellsAtFiveQuartersOfThePrice() {
		Battle b = ready();
		GameEngine.items.removeAllElements();
		GameEngine.money = 1000;
		press(-1);
		press(-5);
		assertEquals(Battle.B_SHOP, b.curSt);
		press(-5);
		press(-1);
		press(-5);
		// Buying from 1000 leaves 900 and puts 2 pieces in the bag, and the shop stays open.
		assertEquals(900, GameEngine.money);
		assertEquals(2, ((short[]) GameEngine.items.elementAt(0))[1]);
		assertEquals(Battle.B_SHOP, b.curSt);
		closeInfo();
		press(-7);
		assertEquals(Battle.B_FRACTION, b.curSt); // buying spends no turn
	}

	@Test
	public void shopRefusals() {
		ready();
		GameEngine.items.removeAllElements();
		// 10 money is too little and 99 pieces held is full; after the bag is emptied, -2 then -5
		// shows no message and spends nothing.
		GameEngine.money = 10;
		press(-1);
		press(-5);
		press(-5);
		press(-5);
		assertEquals("金钱不足!", info());
		closeInfo();
		GameEngine.money = 1000;
		GameEngine.getItem(GameEngine.items, GameEngine.item, 0, 99, false);
		press(-5);
		press(-5);
		assertEquals("该物品已满！", info());
		closeInfo();
		GameEngine.items.removeAllElements();
		press(-5);
		press(-2);
		press(-5);
		assertFalse(MyGameCanvas.isInfo);
		assertEquals(1000, GameEngine.money);
		assertEquals(0, GameEngine.items.size());
	}

	@Test
	public void moneyDartCostsPowerAndMoney() {
		Battle b = ready();
		// Order 3 costs 3 power and 5000 money, so 4 power and 6000 become 1 and 1000.
		God.orders = new byte[] {3};
		b.power = 4;
		GameEngine.money = 6000;
		press(-2);
		press(-5);
		assertEquals(Battle.B_GOD, b.curSt);
		press(-5);
		press(-5);
		assertEquals(1, b.power);
		assertEquals(1000, GameEngine.money);
		int hp = enemyHp();
		for (int i = 0; i < 400 && b.curSt != Battle.B_FRACTION; i++) frames(1);
		assertTrue(enemyHp() < hp);
	}

	@Test
	public void godRefusals() {
		Battle b = ready();
		press(-2);
		press(-5);
		press(-5);
		assertEquals(Battle.B_GOD, b.curSt);
		assertFalse(MyGameCanvas.isInfo);
		press(-7);
		// Power 2 is one short of 3 and money 4999 is one short of 5000; a refusal takes neither.
		God.orders = new byte[] {3};
		b.power = 2;
		GameEngine.money = 6000;
		press(-2);
		press(-5);
		press(-5);
		assertEquals("灵气不足！", info());
		closeInfo();
		b.power = 9;
		GameEngine.money = 4999;
		press(-5);
		assertEquals("金钱不足!", info());
		assertEquals(Battle.B_GOD, b.curSt);
		assertEquals(9, b.power);
		assertEquals(4999, GameEngine.money);
		closeInfo();
	}

	@Test
	public void escapeGodLeavesTheFight() {
		Battle b = ready();
		// Order 2 goes to B_ESCAPE without spending power.
		God.orders = new byte[] {2};
		b.power = 4;
		press(-2);
		press(-5);
		press(-5);
		assertEquals(Battle.B_ESCAPE, b.curSt);
		assertEquals(4, b.power);
		assertTrue(until(14, 20));
		assertTrue(until(7, 300));
		assertFalse(GameEngine.isBattle);
	}

	@Test
	public void autoBattleAttacksWithoutKeys() {
		Battle b = ready();
		// Key 109 turns autoRun on and starts the action at once; turning it off mid-round still
		// lets that action land, so the 18000 total drops.
		press(109);
		assertTrue(Battle.autoRun);
		assertEquals(Battle.B_RUNACTION, b.curSt);
		press(109);
		assertFalse(Battle.autoRun);
		for (int i = 0; i < 300 && b.curSt != Battle.B_FRACTION; i++) frames(1);
		assertTrue(enemyHp() < 18000);
	}

	@Test
	public void winPaysThePartyAndReturnsToTheMap() {
		Battle b = ready();
		Battle.fl[0].hp = Battle.fl[1].hp = 1;
		int money = GameEngine.money, level = hero.level;
		press(-5);
		press(-5);
		// After a first attack with every Battle.fl entry at 1 HP, the fight is opened again and a
		// second attack confirmed before the win.
		b = commands(6);
		press(-5);
		press(-5);
		for (int i = 0; i < 400 && b.curSt != Battle.B_WIN; i++) frames(1);
		assertEquals("金钱奖励：25", Battle.info[2]);
		assertEquals("经验奖励：13", Battle.info[1]);
		assertEquals(money + 25, GameEngine.money);
		String pages = "";
		// Pages through up to 20 result screens while the status is 19, collecting each info[0] so
		// the level-up line is found on any page.
		for (int i = 0; i < 20 && MyGameCanvas.gameStatus == 19; i++) {
			frames(3);
			pages += Battle.info[0];
			press(-5);
		}
		assertTrue(pages, pages.indexOf(hero.name + "升到" + (level + 1) + "级") >= 0);
		assertTrue(until(7, 300));
		assertFalse(GameEngine.isBattle);
		// Leaving the fight restores the map's music id in Sound.curId.
		assertEquals(GameMap.BGM, Sound.curId);
	}
}
