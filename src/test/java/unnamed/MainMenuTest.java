/*
 * Checks each entry of the main menu that L opens on the map (status 29): attributes, equipment,
 * bag, field skills, talents, god discs, the task log and the link to the function menu. One
 * village game is shared, and toMap forces the map status before each test, so the tests do not
 * depend on each other's order. Each test sets the game's static state directly by clearing lists,
 * adding items, flipping flags 287 and 6 or zeroing prices. It then drives keys and asserts
 * statuses, info texts and the changed data.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class MainMenuTest extends Game {
	@BeforeClass
	public static void setUp() throws Exception {
		village();
	}

	@Before
	public void toMap() {
		dismiss();
		MyGameCanvas.setST((byte) 7);
		frames(2);
	}

	/** L on the map, down to the entry, confirm. */
	static void menu(int entry) {
		press(-6);
		// The menu must appear within 10 frames; the entry is then reached with one press of down
		// per step.
		assertTrue(until(29, 10));
		for (int i = 0; i < entry; i++) press(-2);
		press(-5);
	}

	static Fighter hero() {
		return GameEngine.role[0];
	}

	@Test
	public void attributesSwitchMemberWithWrap() {
		menu(0);
		assertEquals(33, MyGameCanvas.gameStatus);
		// Key 109 steps roleIndex through the team of three: 0 goes to 1, and two more presses
		// wrap it back to 0.
		press(109);
		assertEquals(1, GameEngine.roleIndex);
		press(109);
		press(109);
		assertEquals(0, GameEngine.roleIndex);
		// R backs out one level per press: from attributes to the menu, then from the menu to the
		// map.
		press(-7);
		assertEquals(29, MyGameCanvas.gameStatus);
		press(-7);
		assertTrue(until(7, 10));
	}

	@Test
	public void taskLogTabsAndBackToMap() {
		// With both task lists null, the first tab is empty and curTask stays null; after talking
		// to NPC row 11, the two tabs show task 0 and task 1.
		GameEngine.taskMain = GameEngine.taskSub = null;
		menu(6);
		assertEquals(34, MyGameCanvas.gameStatus);
		press(-2); // empty tab
		assertNull(canvas.curTask);
		press(-7);
		assertEquals(7, MyGameCanvas.gameStatus);
		talkTo(11);
		answer();
		menu(6);
		assertArrayEquals(new byte[] {0}, canvas.curTask);
		press(-4);
		assertArrayEquals(new byte[] {1}, canvas.curTask);
		press(-7);
		assertEquals(7, MyGameCanvas.gameStatus);
	}

	@Test
	public void equipChangeAndRemoveFilteredBySlotType() {
		// The equipment list holds exactly equipment 0 and 8, so the sizes asserted below are
		// exact counts.
		GameEngine.equips.removeAllElements();
		GameEngine.getEquip(0, false); // sword
		GameEngine.getEquip(8, false); // dress
		menu(1);
		assertEquals(30, MyGameCanvas.gameStatus);
		press(-5);
		assertEquals(40, MyGameCanvas.gameStatus);
		// The weapon slot lists a remove entry plus the sword, which is the only item that fits;
		// the dress is filtered out.
		assertEquals(2, canvas.tempEquips.length); // remove + sword
		int attack = hero().attack;
		// Picking the sword moves it from the shared list onto the hero: slot 0 holds id 0, attack
		// rises by 10, and the list shrinks from 2 to 1.
		press(-2);
		press(-5);
		assertEquals(30, MyGameCanvas.gameStatus);
		assertEquals(0, hero().equips[0][0]);
		assertEquals(attack + 10, hero().attack);
		assertEquals(1, GameEngine.equips.size());
		press(-5);
		// Removing returns the sword to the list (size 2) and marks the slot -1.
		press(-5); // remove
		assertEquals(-1, hero().equips[0][0]);
		assertEquals(2, GameEngine.equips.size());
		press(-5);
		// A second remove on the now empty slot must add nothing, so the list stays at 2.
		press(-5); // remove on an empty slot
		assertEquals(2, GameEngine.equips.size());
		press(-2);
		press(-5); // armour slot: the dress is not for the hero
		// A length of 1 is the remove entry alone.
		assertEquals(1, canvas.tempEquips.length);
		press(-7);
		// Key 109 on this screen switches to member 1, whose armour slot lists remove plus the
		// dress.
		press(109);
		press(-2);
		press(-5); // member 1 armour slot lists the dress
		assertEquals(2, canvas.tempEquips.length);
	}

	@Test
	public void bagUseItemOnTarget() {
		// The bag holds item 0 five times, item 11 twice and item 9 once.
		GameEngine.items.removeAllElements();
		GameEngine.getItem(GameEngine.items, GameEngine.item, 0, 5, false);
		GameEngine.getItem(GameEngine.items, GameEngine.item, 11, 2, false);
		GameEngine.getItem(GameEngine.items, GameEngine.item, 9, 1, false);
		int points = hero().talentPoint;
		menu(2);
		assertEquals(31, MyGameCanvas.gameStatus);
		press(-4);
		press(-5); // tab 1 ignores confirm
		assertEquals(31, MyGameCanvas.gameStatus);
		// -3 returns to tab 0, and a confirm opens the target picker (49); item 0 on a hero at
		// full HP is refused and the stack keeps its 5.
		press(-3);
		press(-5);
		assertEquals(49, MyGameCanvas.gameStatus);
		press(-5); // full HP
		assertEquals("状态已满！", info());
		assertEquals(5, GameEngine.getRecord(GameEngine.items, 0)[1]);
		dismiss();
		press(-7);
		// One down selects item 11, which raises talentPoint by 1 and drops its stack from 2 to 1;
		// the picker stays open.
		press(-2);
		press(-5);
		press(-5);
		assertEquals("使用了甲子丹", info());
		assertEquals(points + 1, hero().talentPoint);
		assertEquals(1, GameEngine.getRecord(GameEngine.items, 11)[1]);
		assertEquals(49, MyGameCanvas.gameStatus);
		dismiss();
		press(-5); // the last one
		// When the stack runs out, its record is removed and the screen falls back to the bag list
		// (31).
		assertNull(GameEngine.getRecord(GameEngine.items, 11));
		assertEquals(31, MyGameCanvas.gameStatus);
		dismiss();
		press(-2);
		press(-5); // item 9 is battle-only
		assertEquals("无法使用", info());
		assertEquals(31, MyGameCanvas.gameStatus);
	}

	@Test
	public void talentsLockedThenRaiseWithRules() {
		Fighter f = hero();
		// The tree is rebuilt with 15 cells, where cell i holds talent id i at level 0, and the
		// skill list starts empty.
		f.talentTree = new byte[15][2];
		for (int i = 0; i < 15; i++) f.talentTree[i][0] = (byte) i;
		f.skills = null;
		// With 287 at 0, the talents entry shows the locked text and the menu stays open; after
		// setting the flag, one confirm opens the tree (47).
		Script.scriptVar[287] = 0;
		menu(4);
		assertEquals("功能尚未开启", info());
		assertEquals(29, MyGameCanvas.gameStatus);
		Script.scriptVar[287] = 1;
		dismiss();
		press(-5);
		assertEquals(47, MyGameCanvas.gameStatus);
		// A single point allows exactly one raise, so the later refusals can exercise the point
		// check.
		f.talentPoint = 1;
		press(-4);
		press(-4);
		// Cell 11 needs cell 10 first: the second confirm attempts the raise, and the refusal
		// leaves the tree at status 47.
		press(-2); // cell 11: the tier above is not maxed
		press(-5);
		press(-5);
		assertEquals("需要：回春诀1级", info());
		assertEquals(47, MyGameCanvas.gameStatus);
		dismiss();
		press(-1); // cell 10
		press(-5);
		assertEquals(48, MyGameCanvas.gameStatus);
		press(-5);
		assertEquals("获得技能回春诀", info());
		// Raising cell 10 to level 1 spends the point and puts skill 12 at position 0 of the empty
		// skill list.
		assertEquals(1, f.talentTree[10][1]);
		assertEquals(0, f.talentPoint);
		assertEquals(0, f.getSkillPos(12));
		dismiss();
		// Cell 10 is now at its top level of 1, so a further raise is refused.
		press(-5);
		press(-5);
		assertEquals("等级已达最大！", info());
		dismiss();
		// Cell 11's prerequisite is now met, but no points are left, so its level stays 0.
		press(-2);
		press(-5);
		press(-5);
		assertEquals("潜力点不足！", info());
		assertEquals(0, f.talentTree[11][1]);
	}

	@Test
	public void fieldSkillHealsAndChecksMpAndHp() {
		Fighter f = hero();
		// Skills are reset to 12 then 8, MP to 100 and HP to full, so the MP figures below are
		// exact; one heal costs 20.
		f.skills = null;
		f.addSkill((byte) 12); // 回春诀, 20 MP
		f.addSkill((byte) 8); // an attack skill
		f.mp = f.mp_max = 100;
		f.hp = f.hp_max;
		menu(3);
		assertEquals(32, MyGameCanvas.gameStatus);
		press(-5);
		assertEquals(50, MyGameCanvas.gameStatus);
		// At full HP the heal is refused before any MP is spent, so MP stays 100.
		press(-5);
		assertEquals("生命已满！", info());
		assertEquals(100, f.mp);
		dismiss();
		// At HP 1 the heal works: 100 - 20 = 80 MP, HP rises, and the target picker (50) stays
		// open.
		f.hp = 1;
		press(-5);
		assertEquals("使用了回春诀", info());
		assertTrue(f.hp > 1);
		assertEquals(80, f.mp);
		assertEquals(50, MyGameCanvas.gameStatus);
		dismiss();
		// 10 MP is below the cost of 20, so the cast is refused and HP stays 1.
		f.mp = 10;
		f.hp = 1;
		press(-5);
		assertEquals("法力不足！", info());
		assertEquals(1, f.hp);
		dismiss();
		// Back in the list, one down selects skill 8, which cannot be used in the field.
		press(-7);
		press(-2);
		press(-5);
		assertEquals("无法使用", info());
		assertEquals(32, MyGameCanvas.gameStatus);
	}

	@Test
	public void godDiscLockedThenEquipWithRules() {
		// Flag 6 gates the god disc entry.
		Script.scriptVar[6] = 0;
		menu(5);
		assertEquals("功能尚未开启", info());
		Script.scriptVar[6] = 1;
		dismiss();
		// Removing god 0 first makes the "not owned" case reachable for it in the picker.
		God.removeGod(0);
		press(-5);
		assertEquals(55, MyGameCanvas.gameStatus);
		Script.scriptVar[287] = 0;
		press(-3);
		press(-5); // slot 1 while 287 is 0: nothing
		assertEquals(55, MyGameCanvas.gameStatus);
		Script.scriptVar[287] = 1;
		// PPIndex is reset to 0, so the 1 read afterwards can only come from this confirm opening
		// pay point 1.
		MyMessage.PPIndex = 0;
		press(-5); // unpaid: the billing screen of pay point 1
		assertEquals(1, MyMessage.PPIndex);
		javax.microedition.lcdui.Display.getDisplay(GameMIDlet.instance).setCurrent(new javax.microedition.lcdui.Form(""));
		byte price = MyMessage.PPData[1];
		// A zero in PPData[1] counts as paid, so the same confirm now opens the picker (56); the
		// byte is restored at once.
		MyMessage.PPData[1] = 0;
		press(-5); // paid: the picker
		assertEquals(56, MyGameCanvas.gameStatus);
		MyMessage.PPData[1] = price;
		// Slot 0, above, opens the picker with no payment check.
		press(-7);
		press(-1);
		press(-5);
		assertEquals(56, MyGameCanvas.gameStatus);
		press(-2);
		press(-5); // god 0 not owned
		assertEquals("需完成剧情获得！", info());
		assertEquals(56, MyGameCanvas.gameStatus);
		dismiss();
		// Picker entry 0 is remove and entry n + 1 is god n. God 1 goes into disc slot 0, and its
		// id also ends God.orders.
		press(-2);
		press(-5); // god 1 神兽令
		assertEquals(55, MyGameCanvas.gameStatus);
		assertEquals(1, God.disc[0]);
		assertEquals(1, God.orders[God.orders.length - 1]);
		// Slot 1 then tries god 1 too, and is refused because slot 0 already holds it.
		press(-2);
		press(-5);
		press(-2);
		press(-2);
		press(-5);
		assertEquals("已装备！", info());
		dismiss();
		// Back on slot 0, the picker's first entry removes the god and sets the disc to -1.
		press(-7);
		press(-1);
		press(-5);
		press(-5); // remove
		assertEquals(-1, God.disc[0]);
	}

	@Test
	public void lastEntryOpensFunctionMenu() {
		// Entry 7, the last one, hands over to the function menu at status 3.
		menu(7);
		assertEquals(3, MyGameCanvas.gameStatus);
	}
}
