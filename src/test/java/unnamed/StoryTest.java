/*
 * Checks dialogue, choices, a cut-scene, sprite actions and scripted NPC events on one game made
 * once by newGame(), with settle() run before every test. Items, money, script variables and the
 * team are shared, so what one test changes carries into the tests after it. talk() pages through
 * a conversation with -5, and num() reads an item's count.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class StoryTest extends Game {
	@BeforeClass
	public static void game() throws Exception {
		newGame();
	}

	@Before
	public void free() {
		settle();
	}

	/** Talks to NPC n and reads its talk pages until another screen comes up. */
	static void talk(int n) {
		talkTo(n);
		// The cap of 30 presses ends the loop if the talk screen (status 10) never closes.
		for (int i = 0; i < 30 && MyGameCanvas.gameStatus == 10; i++) press(-5);
	}

	static int num(int id) {
		// Passes the engine's items and item fields to getItemNum for this id.
		return GameEngine.instance.getItemNum(GameEngine.items, GameEngine.item, id);
	}

	@Test
	public void talkTurnsPagesWithOkOnly() {
		talkTo(1);
		assertEquals(10, MyGameCanvas.gameStatus);
		assertEquals("村长", MyGameCanvas.speaker);
		assertTrue(GameEngine.sprite[1].isStop);
		assertTrue(MyGameCanvas.talk[0].length > 32);
		press(-5);
		// The first page ends at character 32; -6 leaves startIndex at 0 and only -5 moves it on
		// to 32.
		assertEquals(32, MyGameCanvas.endIndex);
		press(-6);
		assertEquals(0, MyGameCanvas.startIndex);
		press(-5);
		assertEquals(32, MyGameCanvas.startIndex);
		// After 20 frames the next -5 reaches the following speaker, shown with iconPos 1.
		frames(20);
		press(-5);
		assertEquals("少年", MyGameCanvas.speaker);
		assertEquals(1, MyGameCanvas.iconPos);
		talk(1);
		assertEquals(11, MyGameCanvas.gameStatus);
		// -2 then -5 picks the second option, and the elder's reply reopens the talk screen.
		press(-2);
		press(-5);
		assertEquals(10, MyGameCanvas.gameStatus); // the elder's answer to "later"
		talk(1);
		assertEquals(7, MyGameCanvas.gameStatus);
		assertFalse(GameEngine.sprite[1].isStop);
	}

	@Test
	public void choiceMovesClampedAndConfirms() {
		talk(1);
		assertEquals(11, MyGameCanvas.gameStatus);
		// -7 cannot close NPC 1's choice, yet for NPC 3 below it closes the choice and sets choice
		// to -1.
		press(-7);
		assertEquals(11, MyGameCanvas.gameStatus);
		press(-2);
		// Moves clamp: 98 on the second option stays at 1, and 116 after -1 stays at 0.
		press(98);
		assertEquals(1, MyGameCanvas.choice);
		press(-1);
		press(116);
		assertEquals(0, MyGameCanvas.choice);
		press(-5);
		assertEquals(7, MyGameCanvas.gameStatus);
		settle();
		// Accepting sets script variable 287 to 1 and brings the team to three members.
		assertEquals(1, Script.scriptVar[287]);
		assertEquals(3, GameEngine.roleTeam.length);
		talk(3);
		assertEquals(11, MyGameCanvas.gameStatus);
		press(-7);
		assertEquals(7, MyGameCanvas.gameStatus);
		assertEquals(-1, MyGameCanvas.choice);
		settle();
		assertEquals(7, MyGameCanvas.gameStatus);
	}

	@Test
	public void tellerCgSkipsOnlyWhenAllowed() {
		// The cut-scene (status 25) ignores -6 until canPass turns true; 400 frames bound the
		// wait.
		talk(10);
		assertEquals(25, MyGameCanvas.gameStatus);
		press(-6);
		assertEquals(25, MyGameCanvas.gameStatus);
		for (int i = 0; i < 400 && !MyGameCanvas.canPass; i++) frames(1);
		press(-6);
		assertEquals(7, MyGameCanvas.gameStatus);
	}

	@Test
	public void actionEndsWithoutMotionTable() {
		GameSprite npc = GameEngine.sprite[1];
		byte[][][][] all = GameData.spriteMotionData;
		// Cloning the outer array here and this model's row below lets entries be nulled without
		// touching the shared tables, which finally puts back.
		GameData.spriteMotionData = (byte[][][][]) all.clone();
		try {
			GameData.spriteMotionData[npc.modle] = (byte[][][]) all[npc.modle].clone();
			GameData.spriteMotionData[npc.modle][6] = null; // this state plays table 0
			npc.showAction(6);
			frames(30);
			assertFalse(npc.isAction);
			// With the model's whole table null, showAction must still end within 5 frames.
			GameData.spriteMotionData[npc.modle] = null;
			npc.showAction(6);
			frames(5);
			assertFalse(npc.isAction);
		} finally {
			GameData.spriteMotionData = all;
		}
	}

	@Test
	public void giverAndConstableEvents() {
		// Money and equipment count are taken first so NPC 2's gifts are measured as changes.
		int money = GameEngine.money, e = GameEngine.equips.size();
		talk(2);
		assertTrue(MyGameCanvas.isInfo);
		settle();
		assertEquals(5, num(0));
		assertEquals(3, num(11));
		assertEquals(e + 2, GameEngine.equips.size());
		assertEquals(3, GameEngine.instance.getSoulNum(GameEngine.souls, GameEngine.soul, 0));
		assertEquals(money + 20000, GameEngine.money);
		assertEquals(2, God.gods[5]);
		// A second talk with NPC 2 gives nothing more, so money stays at the first total.
		talk(2);
		settle();
		assertEquals(money + 20000, GameEngine.money);
		// NPC 11 sets main task 0, sub-task 1 and map flag 1.
		talk(11);
		settle();
		assertEquals(0, GameEngine.taskMain[0]);
		assertEquals(1, GameEngine.taskSub[0]);
		assertEquals(1, GameMap.flagMap);
	}
}
