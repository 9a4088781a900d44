/*
 * Holds the game's shared static state (bag, party, tasks, world switches) and runs the world on
 * the map. The constructor builds the map and battle and reads every save slot. initGame is polled
 * each frame until the scene is loaded and its init event is done; after that, runGame advances
 * sprites, camera, script, random encounters and the gift timer, and drawGame draws the map and
 * sprites before handing overlay rectangles and text to Tools with layer values. Timed screen
 * effects (film bars, curtain, spotlight, portrait) call finish() when they end, which releases
 * the one event registered through sender.
 */
package unnamed;

import java.util.Random;
import java.util.Vector;

public class GameEngine
{
	/**
	 * Assigned by the constructor; initSprite hands it to every GameSprite it builds.
	 */
	static GameEngine instance;
	static Battle battle;
	/**
	 * Shared source for both nextInt methods.
	 */
	static Random rnd = new Random();

	// definition tables
	static Item[] item;
	static Equipment[] equip;
	static Soul[] soul;
	static Skill[] skill;
	static Talent[] talent;
	static Other[] other;

	// bag records: items/others {id, count}, equips {id, s1..s6}, souls {id, count, grade, lev}
	static Vector items = new Vector();
	static Vector equips = new Vector();
	static Vector souls = new Vector();
	static Vector others = new Vector();
	/**
	 * Bag money; getMoney keeps it at zero or above, while getGift adds to it directly.
	 */
	static int money;

	/**
	 * Three fighters built by initRole, index i made from fighter type i; roleTeam holds the
	 * indexes of the ones in the party and starts as {0}.
	 */
	static Fighter[] role;
	static byte[] roleTeam;
	static byte roleIndex;

	/**
	 * Ordered task keys; addTask moves a key to the end, and removeData turns an emptied list into
	 * null.
	 */
	static byte[] taskMain;
	static byte[] taskSub;

	/**
	 * Set by runGame after GIFT_TIME counted frames; while set, drawGame blinks the gift prompt
	 * and the counter stops.
	 */
	static boolean isToTime;
	static boolean isShowBox = true;
	static int eventTime;
	/**
	 * When set, runGame counts no steps toward a random encounter.
	 */
	static boolean stopBomb;

	// battle entry
	static byte[] enemy;
	/**
	 * Random encounters set it with a 20% chance; toBattle always clears it.
	 */
	static boolean isElite;
	static boolean isBattle;

	/**
	 * Scene index: Script.loadScript and AREA_NAME are both indexed by it.
	 */
	static byte gameRank;
	static boolean gameFinish;
	/**
	 * Set by setRankEnd; initGame only frees and reloads the script when it is set.
	 */
	static boolean isChangMap;

	// pending event of an engine action, finished by finish()
	static Event event;
	static int eventPath;

	/**
	 * The constructor makes the map, battle and message objects, sets up the databases, then reads
	 * each of the RECORDMAX save slots with the flag false.
	 */
	public GameEngine()
	{
		instance = this;
		map = new GameMap();
		battle = new Battle(this);
		MyGameCanvas.msg = new MyMessage();
		MyGameCanvas.initDB();
		MyGameCanvas.readSmsDB();
		MyGameCanvas.initSmsDat();
		for (int i = 0; i < MyGameCanvas.RECORDMAX; i++)
		{
			MyGameCanvas.me.readDB(i, false);
		}
	}

	//********************** world: map, sprites, loop **********************

	static GameMap map;
	/**
	 * One sprite per npc row, built by initSprite; spriteIndex and hitSprite both index into it.
	 */
	static GameSprite[] sprite;
	/** The sprite the player controls and the camera follows. */
	static byte spriteIndex;
	/** Where the player appears when the next level is built. */
	static short playX, playY, playDir;
	/**
	 * When false, initGame places the player and then hides it at once.
	 */
	static boolean isVisible = true;
	static boolean ismove;
	/** Fixed camera target, used while isToPoint. */
	static int posX, posY;
	static boolean isToPoint;
	/**
	 * When set, drawGame fills the screen black instead of drawing the map.
	 */
	static boolean isNoMap;
	/**
	 * Sprites are painted only while this is set.
	 */
	static boolean isShowGame = true;
	/** Script-held world switches (o_on, o_checkPillar, o_erupt, condition "open"). */
	static boolean on;
	static short[] Pillars;
	static boolean erupt;
	static boolean isOpen;
	boolean canTouch;
	/**
	 * Phase of initGame: 0 free, 1 load, 20..39 counts frames of the init event (and stops at 39),
	 * 40 done.
	 */
	int initIndex;
	/** Frames the area name has shown after a load, and the names by scene. */
	int areaIndex;
	/**
	 * drawGame shows AREA_NAME[gameRank] while set and clears it once areaIndex reaches 50.
	 */
	boolean isAreaName;
	static final String[] AREA_NAME = {"青石村", "河对岸"};

	/**
	 * Replaces every sprite; sprite i gets its own index and npc row i.
	 */
	static void initSprite(short[][] npcs)
	{
		sprite = new GameSprite[npcs.length];
		for (int i = 0; i < npcs.length; i++)
		{
			sprite[i] = new GameSprite(instance, i);
			sprite[i].init(npcs[i]);
		}
	}

	/**
	 * Clears isStop on every sprite.
	 */
	static void noStop()
	{
		for (int i = 0; i < sprite.length; i++)
		{
			sprite[i].isStop = false;
		}
	}

	/** Index of the visible, solid sprite whose tile (ax..ax+15, ay-15..ay) holds (x, y), or -1. */
	int hitSprite(int x, int y)
	{
		// Sprites are checked in array order, so where two overlap the lower index wins; hidden or
		// passable sprites never count. With 16-pixel tiles and ax=32, ay=48, points with x 32..47
		// and y 33..48 hit.
		for (int i = 0; i < sprite.length; i++)
		{
			GameSprite s = sprite[i];
			if (s.visible && !s.isPass && x >= s.ax && x < s.ax + GameMap.tileWidth
					&& y > s.ay - GameMap.tileHight && y <= s.ay)
			{
				return i;
			}
		}
		return -1;
	}

	/** Named images: s<m> sprite model, f<m> fighter model, e<g> effect group, head<n> portrait. */
	static short getImageIndex(String name)
	{
		// The prefix picks a base and the number after it is added: "f3" gives 453 and "head2"
		// gives 602. head is tested first because its number starts after four characters rather
		// than one; any other first letter gives -1.
		int base;
		String num;
		if (name.startsWith("head"))
		{
			base = 600;
			num = name.substring(4);
		}
		else
		{
			switch (name.charAt(0))
			{
			case 's':
				base = 400;
				break;
			case 'f':
				base = 450;
				break;
			case 'e':
				base = 500;
				break;
			default:
				return -1;
			}
			num = name.substring(1);
		}
		try
		{
			int n = Integer.parseInt(num);
			// parseInt accepts a sign, so "s-2" reaches here and is turned into -1; a bare "head"
			// leaves an empty number, which fails to parse and also gives -1.
			return n < 0 ? -1 : (short) (base + n);
		}
		catch (NumberFormatException e)
		{
			return -1;
		}
	}

	/**
	 * Only step 0 does work: it gives Effect fresh 62-slot tables, the same count as GameData's
	 * effect rows, so effects are rebuilt from scratch.
	 */
	void initImageData(int step)
	{
		if (step == 0)
		{
			// Effect's own tables, filled per id by Effect.drawEffect
			Effect.effectMotionData = new short[62][1][][];
			Effect.effectFrameData = new short[62][][];
			Effect.effectClipData = new short[62][][];
		}
	}

	/**
	 * Polled once a frame in state 1. Step 0 drops the old level, step 1 loads scene gameRank and
	 * places the player, then the level's init event runs one step a frame. True when done.
	 */
	boolean initGame()
	{
		if (initIndex == 0)
		{
			// The old script is freed only when the scene changes; a load with the same scene
			// keeps it.
			if (isChangMap)
			{
				Script.free();
				System.gc();
			}
			initIndex = 1;
			return false;
		}
		if (initIndex == 1)
		{
			if (isChangMap)
			{
				// A failed load is printed and ignored, so the player is still placed below.
				try
				{
					Script.loadScript(gameRank);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				sprite[spriteIndex].setVisible(playX, playY, playDir);
				if (!isVisible)
				{
					sprite[spriteIndex].setUnVisible();
				}
			}
			// Jumping to 20 starts the count that the init-event phase below advances.
			initIndex = 20;
			return false;
		}
		// runInitEvent returns false while the level's init event is still running; initIndex
		// rises by one each such frame but stops at 39, so it does not say how long the event
		// took.
		if (!Script.runInitEvent())
		{
			if (initIndex < 39)
			{
				initIndex++;
			}
			return false;
		}
		// The init event is done: scene-change and camera flags are cleared, and 40 marks the
		// phase as finished.
		isChangMap = false;
		isToPoint = false;
		// a loaded game skips allInit
		isBattle = false;
		gameFinish = false;
		initIndex = 40;
		return true;
	}

	/** Clears the world flags for a new game (called by allInit). */
	static void clearWorld()
	{
		ismove = false;
		isToPoint = false;
		isNoMap = false;
		isShowGame = true;
		on = false;
		Pillars = null;
		erupt = false;
		showBomb = false;
		isScreenFlash = false;
		flashTime = 0;
		shakeTime = 0;
		filmSwitch = 0;
		filmH = 0;
		isRefresh = 0;
		showLight = false;
		showIcon = false;
		GameMap.blackBG = false;
		GameMap.isMoveScreen = false;
		MyGameCanvas.isJump = false;
		MyGameCanvas.showBlackHole = false;
	}

	/** One world tick without scripts: sprites, camera, shake. */
	void run()
	{
		for (int i = 0; i < sprite.length; i++)
		{
			sprite[i].run();
		}
		map.run();
		shakeOff = 0; // map.run() has just placed the view
		screenShake();
	}

	/** The state-7 tick: the world, the script, random encounters and the gift timer. */
	void runGame()
	{
		run();
		// a level without immediate events has no eventIndex
		if (Script.eventIndex != null)
		{
			Script.runScript();
		}
		// Steps count only during ST_PLAY, with encounters on (showBomb), not blocked by stopBomb,
		// while the player has control and no event is running.
		if (MyGameCanvas.gameStatus == MyGameCanvas.ST_PLAY && showBomb && !stopBomb && Script.isUserCtrl && Script.curEvent == -1)
		{
			// counted when the walking player arrives on a new tile
			GameSprite p = sprite[spriteIndex];
			// bombX and bombY keep each tile from counting twice, even when the arrival test holds
			// for more than one frame on the same tile.
			if (p.curStates == GameSprite.ST_MOVE && p.x == p.ax && p.y == p.ay + 1 && (p.ax != bombX || p.ay != bombY))
			{
				bombX = p.ax;
				bombY = p.ay;
				// bombStep starts at 20, so the first fight comes on the 20th new tile; after that
				// it is reset to 15..30, and each fight brings one to three enemies of type 3 or
				// 4.
				if (--bombStep <= 0)
				{
					bombStep = nextInt(15, 30);
					int n = nextInt(1, 3);
					for (int i = 0; i < n; i++)
					{
						addEnemy(nextInt(3, 4));
					}
					isElite = Tools.percent(20);
					Battle.canEscape = true;
					Battle.canLose = false;
					Battle.curBattleEvent = -1;
					// The current sprite is stopped before the state switch so it does not keep
					// walking into the fight.
					Event.stopCurSprite();
					MyGameCanvas.setST(MyGameCanvas.ST_INITBATTLE);
				}
			}
		}
		// Frames count only while the gift box is shown and no gift is waiting; at 4500 the gift
		// is offered and the count starts over.
		if (isShowBox && !isToTime && ++eventTime >= GIFT_TIME)
		{
			isToTime = true;
			eventTime = 0;
		}
	}

	/** Steps left to the next random encounter; the last tile counted. */
	static int bombStep = 20, bombX, bombY;
	/** Frames of free play until a gift can be taken (3 minutes at 25 fps). */
	static final int GIFT_TIME = 4500;

	/**
	 * The map is drawn straight into g and the sprites paint themselves; everything after that
	 * goes to Tools with a layer value (light 4000, film 4500, curtain 4600, portrait 4800, area
	 * name 4900, flash 5000, prompt 8000). The light, film, curtain and portrait animations also
	 * advance here, so they only run while drawGame is called.
	 */
	void drawGame(javax.microedition.lcdui.Graphics g)
	{
		if (isNoMap)
		{
			g.setColor(0);
			g.fillRect(0, 0, GameMap.screenWidth, GameMap.screenHeight);
		}
		else
		{
			map.draw(g);
		}
		if (isShowGame)
		{
			for (int i = 0; i < sprite.length; i++)
			{
				sprite[i].paint();
			}
		}
		drawLight();
		drawFilm();
		drawRefresh();
		if (flashTime != 0)
		{
			// as in battle: negative runs until cleared; mode 0 black/white, mode 1 red/nothing
			if (flashTime > 0)
			{
				flashTime--;
			}
			int col = 0;
			switch (flashMode)
			{
			case 0:
				// drawScreenFlash adds one to gameIndex each frame, so its parity switches every
				// frame; -1 marks a frame on which nothing is drawn.
				col = GameMIDlet.gameIndex % 2 == 0 ? 0x000000 : 0xffffff;
				break;
			case 1:
				col = GameMIDlet.gameIndex % 2 == 0 ? -1 : 0xff0000;
				break;
			}
			if (col != -1)
			{
				Tools.addRect((byte) 1, GameMap.setOffX, GameMap.setOffY, 320, 240, true, 20, col, 5000);
			}
		}
		drawIcon(GameMap.setOffX, GameMap.setOffY + 20, 4800);
		if (MyGameCanvas.isJump)
		{
			MyGameCanvas.me.drawJump();
		}
		if (MyGameCanvas.showBlackHole)
		{
			MyGameCanvas.me.drawBlackHole();
		}
		if (isAreaName)
		{
			Tools.addString((byte) 4, AREA_NAME[gameRank], GameMap.setOffX + 160, GameMap.setOffY + 40, 17, 0xffffff, 4900);
			// areaIndex is not reset here, so the name stays up for 50 draws counted from wherever
			// the loader left it.
			isAreaName = ++areaIndex < 50;
		}
		// gameIndex % 4 < 2 shows the prompt for two frames and hides it for the next two.
		if (isToTime && GameMIDlet.gameIndex % 4 < 2)
		{
			Tools.addString((byte) 4, "3号键 领取礼物", GameMap.setOffX + 316, GameMap.setOffY + 4, 24, 0xffff00, 8000);
		}
	}

	/**
	 * Key presses go only to the player's sprite.
	 */
	void ctrlPlay(int keyCode)
	{
		sprite[spriteIndex].ctrl(keyCode);
	}

	/**
	 * Release is passed on without the key code.
	 */
	void ctrlReleased(int keyCode)
	{
		sprite[spriteIndex].ctrlRelease();
	}

	//********************** screens the script opens **********************

	static void toChooseStatus(String title, String[] options, boolean isBack)
	{
		MyGameCanvas.title = title;
		MyGameCanvas.option = options;
		MyGameCanvas.canUseRS = isBack;
		MyGameCanvas.choice = 0;
		MyGameCanvas.setST(MyGameCanvas.ST_CHOOSE);
	}

	/** CG screen: image id cgName (-1 = none) over the rising text. */
	static void toBlackStatus(int cgName, String text)
	{
		// The text is wrapped by changeString with width 12, and canPass starts false on this
		// screen.
		MyGameCanvas.cgImgID = (short) cgName;
		MyGameCanvas.blackWord = MyGameCanvas.changeString(text, 12);
		MyGameCanvas.canPass = false;
		MyGameCanvas.setST(MyGameCanvas.ST_BLACKWORD);
	}

	//********************** screen effects **********************

	static boolean isScreenFlash;
	static int screenFlashTime, screenFlashColor = 0xffffff;
	static int flashTime, flashMode;
	static int shakeTime, shakeOff;
	/** Cut-scene bars: 1 slide in, -1 slide out; filmH is their height. */
	static int filmSwitch, filmH;
	/** 1 darkens the view, -1 clears it again; refreshIndex counts the frames. */
	static int isRefresh, refreshIndex;
	/**
	 * Turns random encounters on for runGame.
	 */
	static boolean showBomb;

	/** A flash of color for time frames; with time 0 (o_screenFlash) it flickers until cleared. */
	static void setScreenFlash(int time, int color)
	{
		screenFlashTime = time;
		screenFlashColor = color;
		isScreenFlash = true;
	}

	/** Runs in every state, so it also advances the frame counter. */
	void drawScreenFlash()
	{
		GameMIDlet.gameIndex++;
		if (!isScreenFlash)
		{
			return;
		}
		// A timed flash draws every frame; an untimed one (time 0) draws only on even frames,
		// which makes it flicker.
		if (screenFlashTime > 0 || GameMIDlet.gameIndex % 2 == 0)
		{
			Tools.addRect((byte) 1, GameMap.setOffX, GameMap.setOffY, 320, 240, true, 20, screenFlashColor, 9998);
		}
		// With time 0 the decrement is never reached, so the flash stays until isScreenFlash is
		// cleared elsewhere. With time 3 it draws three frames and then stops.
		if (screenFlashTime > 0 && --screenFlashTime == 0)
		{
			isScreenFlash = false;
		}
	}

	/** Moves the view back and forth while shakeTime lasts and puts it back afterwards. */
	void screenShake()
	{
		// shakeOff is the offset added last frame: it is taken off again before the new one is
		// added, so offsets never pile up. With shakeTime 3 the view moves +4, -4, +4 on both
		// axes, then by 0, which removes the last +4.
		int d = 0;
		if (shakeTime > 0)
		{
			shakeTime--;
			d = shakeTime % 2 == 0 ? 4 : -4;
		}
		GameMap.setOff(GameMap.setOffX + d - shakeOff, GameMap.setOffY + d - shakeOff);
		shakeOff = d;
	}

	/**
	 * Covers the whole 320x240 view in one colour at the given layer.
	 */
	static void drawColorScreenBG(int color, int lev)
	{
		Tools.addRect((byte) 1, GameMap.setOffX, GameMap.setOffY, 320, 240, true, 20, color, lev);
	}

	private void drawFilm()
	{
		// The bars move 3 px a frame, so they take 10 frames to reach 30 px or to leave; each
		// direction calls finish() once, so a waiting event goes on.
		if (filmSwitch == 1)
		{
			filmH += 3;
			if (filmH >= 30)
			{
				filmH = 30;
				filmSwitch = 0;
				finish();
			}
		}
		else if (filmSwitch == -1)
		{
			filmH -= 3;
			if (filmH <= 0)
			{
				filmH = 0;
				filmSwitch = 0;
				finish();
			}
		}
		if (filmH > 0)
		{
			// A top and a bottom bar, each filmH high.
			Tools.addRect((byte) 1, GameMap.setOffX, GameMap.setOffY, 320, filmH, true, 20, 0, 4500);
			Tools.addRect((byte) 1, GameMap.setOffX, GameMap.setOffY + 240 - filmH, 320, filmH, true, 20, 0, 4500);
		}
	}

	/** A black curtain falls over the view (isRefresh 1) or rises from it (-1) in 12 frames. */
	private void drawRefresh()
	{
		if (isRefresh == 0)
		{
			return;
		}
		if (refreshIndex < 12)
		{
			refreshIndex++;
			if (refreshIndex == 12)
			{
				finish();
			}
		}
		// Falling covers 20, 40 ... 240 px and the 12th frame covers the full 240; rising goes 220
		// down to 0. A fallen curtain stays at 240 until isRefresh changes.
		int h = isRefresh == 1 ? refreshIndex * 20 : 240 - refreshIndex * 20;
		Tools.addRect((byte) 1, GameMap.setOffX, GameMap.setOffY, 320, h, true, 20, 0, 4600);
		if (isRefresh == -1 && refreshIndex == 12)
		{
			isRefresh = 0;
		}
	}

	/** Spotlight: dark outside a circle (or a rectangle, showHole) that grows or shrinks, then stays. */
	static boolean showLight;
	static boolean lightRect;
	static int lightX, lightY, lightR, lightStep;

	/**
	 * Shrinking starts at 400 and loses 16 a frame; the change stops, and finish() is called, once
	 * lightR is at most 32 or at least 400. From 400 that takes 23 frames and ends at 32.
	 */
	static void showLight(int x, int y, boolean beSmall)
	{
		lightX = x;
		lightY = y;
		lightR = beSmall ? 400 : 0;
		lightStep = beSmall ? -16 : 16;
		lightRect = false;
		showLight = true;
	}

	/**
	 * Same as showLight but with a rectangular hole.
	 */
	static void showHole(int x, int y, boolean beSmall)
	{
		showLight(x, y, beSmall);
		lightRect = true;
	}

	void drawLight()
	{
		if (!showLight)
		{
			return;
		}
		if (lightStep != 0)
		{
			lightR += lightStep;
			if (lightR <= 32 || lightR >= 400)
			{
				lightStep = 0;
				finish();
			}
		}
		int left = GameMap.setOffX, top = GameMap.setOffY;
		if (lightRect)
		{
			// The hole is 2*lightR wide and 1.5*lightR high, centred on (lightX, lightY); with
			// lightR 80 that is 160x120. Four dark rectangles fill the view above, below, left and
			// right of it.
			int w = lightR, h = lightR * 3 / 4;
			Tools.addRect((byte) 1, left, top, 320, lightY - h - top, true, 20, 0, 4000);
			Tools.addRect((byte) 1, left, lightY + h, 320, top + 240 - lightY - h, true, 20, 0, 4000);
			Tools.addRect((byte) 1, left, lightY - h, lightX - w - left, 2 * h, true, 20, 0, 4000);
			Tools.addRect((byte) 1, lightX + w, lightY - h, left + 320 - lightX - w, 2 * h, true, 20, 0, 4000);
			return;
		}
		// the circle in bands of 4 px: dark left and right of each chord
		for (int y = top; y < top + 240; y += 4)
		{
			// dy is measured from the middle of the 4-px band.
			int dy = y + 2 - lightY;
			// half is half the chord width, sqrt(r^2 - dy^2): with r 40 and dy 24 it is 32. Bands
			// outside the circle get 0 and are darkened across the full width.
			int half = dy * dy >= lightR * lightR ? 0 : (int) Math.sqrt(lightR * lightR - dy * dy);
			if (half == 0)
			{
				Tools.addRect((byte) 1, left, y, 320, 4, true, 20, 0, 4000);
			}
			else
			{
				Tools.addRect((byte) 1, left, y, lightX - half - left, 4, true, 20, 0, 4000);
				Tools.addRect((byte) 1, lightX + half, y, left + 320 - lightX - half, 4, true, 20, 0, 4000);
			}
		}
	}

	/** Portrait cut-in: slides in, holds, slides out (30 frames). */
	static boolean showIcon;
	static int iconId, iconTime;

	static void showIcon(int icon)
	{
		iconId = icon;
		iconTime = 0;
		showIcon = true;
	}

	void drawIcon(int x, int y, int lev)
	{
		if (!showIcon)
		{
			return;
		}
		// Frames 0..7 slide in 15 px a frame from x-100 (x+5 at frame 7); frames 8..21 hold at
		// x+20; frames 22..29 move out 40 px a frame.
		int px = iconTime < 8 ? x - 100 + iconTime * 15 : (iconTime < 22 ? x + 20 : x + 20 + (iconTime - 22) * 40);
		Tools.addRect((byte) 1, x, y + 60, 320, 80, true, 20, 0, lev);
		Tools.addImage(getImageIndex("head" + iconId), px, y + 140, 36, (byte) 0, lev + 1);
		// After 30 frames the portrait is gone and a waiting event is released.
		if (++iconTime >= 30)
		{
			showIcon = false;
			finish();
		}
	}

	/**
	 * A filled ellipse of w by h centred on (x, y).
	 */
	void drawShandow(int x, int y, int w, int h, int color, int lev)
	{
		Tools.addARC((byte) 2, x - w / 2, y - h / 2, w, h, 0, 360, true, 20, color, lev);
	}

	/** A light pillar 60 px wide and h px high. */
	void drawRect(int x, int y, int h, int lev)
	{
		Tools.addRect((byte) 1, x, y, 60, h, true, 20, 0xfff0a0, lev);
	}

	//********************** refine screens: star field **********************

	static short[][] stars;

	static void init()
	{
		// 30 stars at random spots on the screen, each with a sideways drift of 0, 1 or 2 (nextInt
		// is inclusive).
		stars = new short[30][3];
		for (int i = 0; i < stars.length; i++)
		{
			stars[i][0] = (short) nextInt(GameMap.screenWidth - 1);
			stars[i][1] = (short) nextInt(GameMap.screenHeight - 1);
			stars[i][2] = (short) nextInt(2);
		}
	}

	/**
	 * Clears the screen black, then each star rises 2 px and drifts right by its own drift; a star
	 * that leaves at the right or top comes back on the bottom row at a new x and keeps its drift.
	 */
	void drawStar(javax.microedition.lcdui.Graphics g)
	{
		g.setColor(0);
		g.fillRect(0, 0, GameMap.screenWidth, GameMap.screenHeight);
		for (int i = 0; i < stars.length; i++)
		{
			stars[i][0] += stars[i][2];
			stars[i][1] -= 2;
			if (stars[i][0] >= GameMap.screenWidth || stars[i][1] < 0)
			{
				stars[i][0] = (short) nextInt(GameMap.screenWidth - 1);
				stars[i][1] = (short) (GameMap.screenHeight - 1);
			}
			drawStar(GameMap.setOffX + stars[i][0], GameMap.setOffY + stars[i][1], 1);
		}
	}

	/**
	 * One 2x2 white dot.
	 */
	void drawStar(int x, int y, int lev)
	{
		Tools.addRect((byte) 1, x, y, 2, 2, true, 20, 0xffffff, lev);
	}

	//********************** battle skill effects **********************

	/** Frames of the current skill effect; Battle resets it when a skill starts. */
	int skillTime;
	/** Set when a fighter's SKILL3 animation ends (Fighter); nothing reads it. */
	boolean isOver;
	/** Effect flag of the effects a skill starts. */
	static final int SKILL_EFT = 99;

	/**
	 * On the first frame (skillTime 0) one effect per target is placed at that target's position
	 * with the flag SKILL_EFT, using aim[i].y + 31 as its last-but-two value; every frame then
	 * waits in skillEftOver.
	 */
	void drawSkillEft(int effectType, Fighter[] aim, Fighter role, int side)
	{
		if (skillTime == 0)
		{
			for (int i = 0; i < aim.length; i++)
			{
				Effect.AddEffectList(GameMap.setOffX + aim[i].x, GameMap.setOffY + aim[i].y, effectType, side, aim[i].y + 31, 1, SKILL_EFT);
			}
		}
		skillEftOver();
	}

	/**
	 * Same as above but one effect at view point (160, 150) for a skill that hits a whole side.
	 */
	void drawSkillEft(int effectType, int side)
	{
		if (skillTime == 0)
		{
			Effect.AddEffectList(GameMap.setOffX + 160, GameMap.setOffY + 150, effectType, side, 1000, 1, SKILL_EFT);
		}
		skillEftOver();
	}

	// Once the skill's effects have played, the action goes on.
	private void skillEftOver()
	{
		// While any effect with the skill flag is still in the list, skillTime only counts up.
		for (int i = 0; i < Effect.EffectV.size(); i++)
		{
			if (((int[]) Effect.EffectV.elementAt(i))[Effect.EFT_FLAG] == SKILL_EFT)
			{
				skillTime++;
				return;
			}
		}
		// With none left, actionOver is called, but not on the very first frame (skillTime 0), so
		// an action is not ended on the frame its effects are added.
		if (skillTime++ > 0)
		{
			actionOver();
		}
	}

	//********************** tables **********************

	void initFighterData()
	{
		// the fighter tables are literals in GameData
	}

	static void loadTasks()
	{
		// GameData.tasks is a literal table
	}

	// {price, type, range, limit, hp1, hp2, mp1, mp2, removeBuff}
	static final short[][] ITEM_DAT = {
		{40, 0, 1, 0, 100, 0, 0, 0, 0},
		{120, 0, 1, 0, 300, 0, 0, 0, 0},
		{400, 0, 1, 0, 0, 100, 0, 0, 0},
		{50, 1, 1, 0, 0, 0, 60, 0, 0},
		{150, 1, 1, 0, 0, 0, 180, 0, 0},
		{200, 2, 1, 0, 150, 0, 80, 0, 0},
		{300, 0, 2, 0, 200, 0, 0, 0, 0},
		{40, 3, 1, 0, 0, 0, 0, 0, 2},
		{100, 3, 1, 0, 0, 0, 0, 0, 9},
		{300, 4, 5, 2, 0, 30, 0, 0, 1},
		{600, 2, 1, 0, 0, 50, 0, 50, 0},
		{1000, 5, 1, 1, 0, 0, 0, 0, 0},
	};
	/**
	 * Row i names item i and must stay in the same order and count as ITEM_DAT, since initItem
	 * reads both by the same index.
	 */
	static final String[][] ITEM_TXT = {
		{"止血散", "恢复生命100点"},
		{"金创药", "恢复生命300点"},
		{"大还丹", "生命完全恢复"},
		{"清心露", "恢复灵力60点"},
		{"凝神丹", "恢复灵力180点"},
		{"玉露丸", "恢复生命150点和灵力80点"},
		{"百草散", "全队恢复生命200点"},
		{"解毒草", "解除中毒"},
		{"醒神香", "解除各种异常状态"},
		{"还魂丹", "战斗中复活一名同伴"},
		{"灵芝", "恢复一半生命和灵力"},
		{"甲子丹", "增加一点潜力点"},
	};

	/**
	 * Builds one Item per ITEM_DAT row; the columns cast to byte hold only values in -128..127 in
	 * this table.
	 */
	void initItem()
	{
		item = new Item[ITEM_DAT.length];
		for (int i = 0; i < item.length; i++)
		{
			short[] d = ITEM_DAT[i];
			Item it = new Item();
			it.name = ITEM_TXT[i][0];
			it.dis = ITEM_TXT[i][1];
			it.price = d[0];
			it.type = (byte) d[1];
			it.range = (byte) d[2];
			it.limit = (byte) d[3];
			it.hp1 = d[4];
			it.hp2 = (byte) d[5];
			it.mp1 = d[6];
			it.mp2 = (byte) d[7];
			it.removeBuff = (byte) d[8];
			item[i] = it;
		}
	}

	// {price, type, power, prop1, prop2, prop3, lev}
	static final short[][] EQUIP_DAT = {
		{100, 0, 20, 10, 0, 0, 0},
		{800, 0, 40, 30, 0, 0, 1},
		{100, 1, 20, 10, 0, 0, 0},
		{800, 1, 40, 30, 0, 0, 1},
		{100, 5, 20, 10, 0, 0, 0},
		{800, 5, 40, 30, 0, 0, 1},
		{100, 2, 20, 8, 0, 0, 0},
		{800, 2, 40, 24, 0, 0, 1},
		{100, 3, 20, 8, 0, 0, 0},
		{800, 3, 40, 24, 0, 0, 1},
		{150, 4, 20, 5, 5, 5, 0},
		{900, 4, 40, 12, 12, 10, 1},
	};
	/**
	 * Parallel to EQUIP_DAT by index, with the same row count.
	 */
	static final String[][] EQUIP_TXT = {
		{"青锋剑", "普通的铁剑"},
		{"紫电剑", "锋利的宝剑"},
		{"铁月轮", "普通的月轮"},
		{"银月轮", "精制的月轮"},
		{"黄符", "普通的符文"},
		{"紫符", "灵力充沛的符文"},
		{"布衣", "普通的男装"},
		{"锁子甲", "结实的男装"},
		{"罗裙", "普通的女装"},
		{"云霞衣", "轻盈的女装"},
		{"玉佩", "普通的饰品"},
		{"灵珠", "珍贵的饰品"},
	};

	/**
	 * Builds one Equipment per EQUIP_DAT row; prop3 and lev are stored as bytes.
	 */
	void initEquipment()
	{
		equip = new Equipment[EQUIP_DAT.length];
		for (int i = 0; i < equip.length; i++)
		{
			short[] d = EQUIP_DAT[i];
			Equipment e = new Equipment();
			e.name = EQUIP_TXT[i][0];
			e.dis = EQUIP_TXT[i][1];
			e.price = d[0];
			e.type = (byte) d[1];
			e.power = d[2];
			e.prop1 = d[3];
			e.prop2 = d[4];
			e.prop3 = (byte) d[5];
			e.lev = (byte) d[6];
			equip[i] = e;
		}
	}

	// soul[i].type == i; {price, value}
	static final short[][] SOUL_DAT = {
		{100, 10}, {100, 10}, {100, 50}, {100, 30}, {150, 2}, {150, 2},
		{150, 2}, {150, 2}, {150, 2}, {150, 2}, {150, 2},
	};

	/**
	 * Names come from Soul.prop[i] plus a fixed suffix, the text from Soul.getRight(i); every soul
	 * starts at power 1.
	 */
	void initSoul()
	{
		soul = new Soul[SOUL_DAT.length];
		for (int i = 0; i < soul.length; i++)
		{
			Soul s = new Soul();
			s.name = Soul.prop[i] + "之魂";
			s.dis = "可镶嵌于" + Soul.getRight(i);
			s.price = SOUL_DAT[i][0];
			s.type = (byte) i;
			s.value = SOUL_DAT[i][1];
			s.power = 1;
			soul[i] = s;
		}
	}

	/**
	 * Extra items have only a name and a text, built by initOther.
	 */
	static final String[][] OTHER_TXT = {
		{"旧玉佩", "一块刻着字的玉佩"},
		{"书信", "一封未拆的书信"},
		{"钥匙", "一把铜钥匙"},
		{"令牌", "出入的令牌"},
	};

	void initOther()
	{
		other = new Other[OTHER_TXT.length];
		for (int i = 0; i < other.length; i++)
		{
			other[i] = new Other();
			other[i].name = OTHER_TXT[i][0];
			other[i].dis = OTHER_TXT[i][1];
		}
	}

	// {formula, limit, range, attMode, effectType, removeBuff, lossMP, incureTime, cd,
	//  then pairs {hitIndex, perHurt} per hit}
	static final short[][] SKILL_DAT = {
		{1, 2, 3, 0, 0, 0, 0, 0, 0, 2, 100},
		{1, 2, 3, 1, 1, 0, 0, 0, 0, 2, 100},
		{1, 2, 4, 7, 0, 0, 0, 0, 0, 2, 80},
		{2, 2, 3, 1, 1, 0, 8, 0, 0, 2, 130},
		{2, 2, 3, 1, 1, 0, 8, 0, 0, 2, 130},
		{2, 2, 3, 1, 1, 0, 8, 0, 0, 2, 130},
		{2, 2, 3, 1, 1, 0, 8, 0, 0, 2, 130},
		{2, 2, 3, 1, 1, 0, 8, 0, 0, 2, 130},
		{2, 2, 3, 1, 1, 0, 10, 0, 0, 2, 150},
		{2, 2, 4, 1, 1, 0, 12, 0, 0, 2, 90},
		{2, 2, 4, 1, 1, 0, 25, 0, 2, 2, 60, 4, 60},
		{2, 2, 3, 1, 1, 0, 12, 0, 0, 2, 150},
		{6, 0, 1, 1, 1, 0, 20, 0, 0, 2, 30},
		{2, 2, 3, 1, 1, 0, 10, 0, 0, 2, 150},
		{2, 2, 4, 1, 1, 0, 25, 0, 2, 2, 80},
		{0, 2, 2, 1, 1, 9, 15, 0, 1, 2, 0},
		{2, 2, 3, 1, 1, 0, 10, 0, 0, 2, 140},
		{2, 2, 4, 1, 1, 0, 25, 0, 2, 2, 50, 4, 50},
		{0, 2, 2, 1, 1, 0, 20, 0, 3, 2, 0},
		{2, 2, 3, 1, 1, 0, 8, 0, 0, 2, 120},
		{2, 2, 4, 1, 1, 0, 15, 0, 1, 2, 70},
		{6, 0, 2, 1, 1, 0, 30, 0, 2, 2, 20},
		{0, 2, 4, 1, 1, 0, 0, 0, 0, 2, 0},
		{2, 2, 3, 1, 1, 0, 8, 0, 0, 2, 120},
		{2, 2, 4, 1, 1, 0, 15, 0, 1, 2, 70},
		{3, 2, 3, 1, 1, 0, 10, 0, 0, 2, 100},
		{3, 2, 4, 1, 1, 0, 20, 0, 1, 2, 60},
		{2, 2, 3, 1, 1, 0, 8, 0, 0, 2, 60, 4, 60},
		{2, 2, 3, 1, 1, 0, 10, 0, 1, 2, 120},
		{4, 2, 0, 1, 1, 0, 10, 0, 1, 2, 50},
		{2, 2, 4, 1, 1, 0, 20, 0, 2, 2, 80},
		{2, 2, 3, 1, 1, 0, 10, 0, 0, 2, 130},
		{2, 2, 4, 1, 1, 0, 20, 0, 1, 2, 70},
		{2, 2, 3, 1, 1, 0, 10, 0, 0, 2, 130},
		{2, 2, 3, 1, 1, 0, 10, 0, 0, 2, 130},
		{2, 2, 4, 1, 1, 0, 20, 0, 1, 2, 70},
		{2, 2, 3, 1, 1, 0, 10, 0, 0, 2, 130},
		{2, 2, 4, 1, 1, 0, 20, 0, 1, 2, 70},
		{1, 2, 3, 0, 0, 0, 0, 0, 0, 2, 80},
		{1, 2, 3, 1, 1, 0, 0, 0, 0, 2, 100},
		{1, 2, 3, 1, 1, 0, 0, 0, 0, 2, 100},
		{2, 2, 3, 1, 1, 0, 10, 0, 0, 2, 120},
		{2, 2, 3, 1, 1, 0, 10, 0, 0, 2, 120},
		{2, 2, 4, 1, 1, 0, 20, 0, 1, 2, 70},
		{3, 2, 3, 1, 1, 0, 0, 0, 0, 2, 500},
		{3, 2, 4, 1, 1, 0, 0, 0, 0, 2, 300},
		{3, 2, 4, 1, 1, 0, 0, 0, 0, 2, 200, 4, 200},
	};
	/**
	 * Row i names skill i, parallel to SKILL_DAT.
	 */
	static final String[][] SKILL_TXT = {
		{"攻击", "近身攻击一名敌人"},
		{"攻击", "远程攻击一名敌人"},
		{"横扫", "攻击全部敌人"},
		{"破甲", "攻击一名敌人"},
		{"裂石", "攻击一名敌人"},
		{"穿云", "攻击一名敌人"},
		{"落雷", "攻击一名敌人"},
		{"断岳", "攻击一名敌人"},
		{"剑气斩", "剑气伤害一名敌人"},
		{"风刃", "攻击全部敌人"},
		{"流星剑雨", "两次攻击全部敌人"},
		{"雷霆", "攻击一名敌人"},
		{"回春诀", "恢复一名同伴三成生命"},
		{"月轮斩", "月轮伤害一名敌人"},
		{"寒月", "攻击全部敌人，可能使其睡眠"},
		{"清心咒", "解除全队异常状态"},
		{"符火", "火焰伤害一名敌人，可能使其中毒"},
		{"雷符", "两次攻击全部敌人"},
		{"金刚符", "提升全队防御"},
		{"毒牙", "攻击一名敌人，可能使其中毒"},
		{"妖风", "攻击全部敌人"},
		{"甘霖", "恢复全队两成生命"},
		{"震慑", "降低全部敌人攻击"},
		{"重击", "攻击一名敌人，可能使其昏迷"},
		{"迷魂", "攻击全部敌人，可能使其睡眠"},
		{"飞石", "固定伤害一名敌人"},
		{"落石", "固定伤害全部敌人"},
		{"双斩", "两次攻击一名敌人"},
		{"封咒", "攻击一名敌人，可能封印技能"},
		{"调息", "恢复自身生命"},
		{"烈焰", "攻击全部敌人"},
		{"妖火", "攻击一名敌人"},
		{"冰雨", "攻击全部敌人"},
		{"鬼爪", "攻击一名敌人"},
		{"血刃", "攻击一名敌人"},
		{"尘暴", "攻击全部敌人"},
		{"蛇咬", "攻击一名敌人"},
		{"瘴气", "攻击全部敌人"},
		{"追击", "追加攻击"},
		{"头锤", "攻击一名敌人"},
		{"冲锋", "攻击一名敌人"},
		{"魔斩", "攻击一名敌人"},
		{"魔刃", "攻击一名敌人"},
		{"魔焰", "攻击全部敌人"},
		{"金钱镖", "固定伤害一名敌人"},
		{"神兽", "固定伤害全部敌人"},
		{"阴阳", "两次固定伤害全部敌人"},
	};
	// 4 shorts per buff: {type (Skill.B_), chance %, strength, turns}
	static final short[][] SKILL_BUFF = new short[SKILL_DAT.length][];
	/**
	 * Only skills 14, 16, 18, 19, 22, 23, 24 and 28 get a buff row; every other entry stays null,
	 * and initSkill copies that null into Skill.buff.
	 */
	static
	{
		SKILL_BUFF[14] = new short[] {Skill.B_睡眠, 30, 0, 2};
		SKILL_BUFF[16] = new short[] {Skill.B_毒, 50, 5, 3};
		SKILL_BUFF[18] = new short[] {Skill.B_防御变动, 100, 30, 3};
		SKILL_BUFF[19] = new short[] {Skill.B_毒, 40, 5, 3};
		SKILL_BUFF[22] = new short[] {Skill.B_攻击变动, 100, -20, 3};
		SKILL_BUFF[23] = new short[] {Skill.B_昏, 30, 0, 1};
		SKILL_BUFF[24] = new short[] {Skill.B_睡眠, 30, 0, 2};
		SKILL_BUFF[28] = new short[] {Skill.B_封计, 40, 0, 2};
	}

	void initSkill()
	{
		skill = new Skill[SKILL_DAT.length];
		for (int i = 0; i < skill.length; i++)
		{
			short[] d = SKILL_DAT[i];
			Skill s = new Skill();
			s.name = SKILL_TXT[i][0];
			s.dis = SKILL_TXT[i][1];
			s.formula = (byte) d[0];
			s.limit = (byte) d[1];
			s.range = (byte) d[2];
			s.attMode = (byte) d[3];
			s.effectType = (byte) d[4];
			s.removeBuff = (byte) d[5];
			s.lossMP = d[6];
			s.incureTime = (byte) d[7];
			s.cd = (byte) d[8];
			s.buff = SKILL_BUFF[i];
			// The nine fixed columns come first, then pairs: row 10 has 13 shorts, giving 2 hits
			// with hitIndex {2, 4} and perHurt {60, 60}; row 0 has 11, giving one hit {2} with
			// {100}.
			int hits = (d.length - 9) / 2;
			s.hitIndex = new byte[hits];
			s.perHurt = new short[hits];
			for (int j = 0; j < hits; j++)
			{
				s.hitIndex[j] = (byte) d[9 + j * 2];
				s.perHurt[j] = d[10 + j * 2];
			}
			skill[i] = s;
		}
	}

	// talent id = hero*15 + column*5 + row; row 0 grants the column's skill
	// {type, skill, value, max}
	static final byte[][] TALENT_DAT = {
		{15, 8, 0, 1}, {0, 8, 10, 3}, {14, 8, 10, 3}, {7, 0, 3, 5}, {11, 0, 2, 5},
		{15, 10, 0, 1}, {0, 10, 10, 3}, {14, 10, 10, 3}, {9, 0, 3, 5}, {16, 0, 2, 5},
		{15, 12, 0, 1}, {0, 12, 5, 3}, {14, 12, 10, 3}, {8, 0, 3, 5}, {12, 0, 2, 5},
		{15, 13, 0, 1}, {0, 13, 10, 3}, {14, 13, 10, 3}, {7, 0, 3, 5}, {17, 0, 2, 5},
		{15, 14, 0, 1}, {2, 14, 10, 3}, {14, 14, 10, 3}, {10, 0, 3, 5}, {13, 0, 2, 5},
		{15, 15, 0, 1}, {14, 15, 10, 3}, {9, 0, 3, 5}, {8, 0, 3, 5}, {12, 0, 2, 5},
		{15, 16, 0, 1}, {1, 16, 10, 3}, {14, 16, 10, 3}, {7, 0, 3, 5}, {13, 0, 2, 5},
		{15, 17, 0, 1}, {0, 17, 10, 3}, {14, 17, 10, 3}, {10, 0, 3, 5}, {11, 0, 2, 5},
		{15, 18, 0, 1}, {14, 18, 10, 3}, {8, 0, 3, 5}, {9, 0, 3, 5}, {12, 0, 2, 5},
	};
	/**
	 * Indexed by talent type; 18 names.
	 */
	static final String[] TALENT_TYPE = {"技能威力", "中毒几率", "睡眠几率", "昏迷几率", "封技几率",
		"降攻", "降防", "攻击", "防御", "生命", "灵力", "暴击", "回避", "技能暴击", "灵力消耗",
		"领悟", "连击", "反击"};

	/**
	 * Needs initSkill to have run, since the skill-bound texts read skill names. A new-skill
	 * talent is named after the skill; types up to TY_降防 and TY_技能消耗 are named after their skill
	 * plus the type, the latter as a decrease; other types get a general text, with % added only
	 * up to TY_蓝.
	 */
	void initTalent()
	{
		talent = new Talent[TALENT_DAT.length];
		for (int i = 0; i < talent.length; i++)
		{
			byte[] d = TALENT_DAT[i];
			Talent t = new Talent();
			t.type = d[0];
			t.skill = d[1];
			t.value = d[2];
			t.max = d[3];
			if (t.type == Talent.TY_新技能)
			{
				t.name = skill[t.skill].name;
				t.dis = "领悟技能" + skill[t.skill].name;
			}
			else if (t.type <= Talent.TY_降防 || t.type == Talent.TY_技能消耗)
			{
				t.name = skill[t.skill].name + TALENT_TYPE[t.type];
				t.dis = skill[t.skill].name + "的" + TALENT_TYPE[t.type] + (t.type == Talent.TY_技能消耗 ? "每级减少" : "每级增加") + t.value + "%";
			}
			else
			{
				t.name = TALENT_TYPE[t.type] + "强化";
				t.dis = TALENT_TYPE[t.type] + "每级增加" + t.value + (t.type <= Talent.TY_蓝 ? "%" : "");
			}
			talent[i] = t;
		}
	}

	/**
	 * The four God arrays are parallel, 12 entries each; gods gets one zero byte per name.
	 */
	void initGod()
	{
		God.name = new String[] {"观血珠", "神兽令", "遁地符", "金钱镖", "龙帆", "绿渊",
			"阴阳镜", "聚宝盆", "鼠锤", "灵虚塔", "白芒", "替身人偶"};
		God.dis = new String[] {"战斗中显示敌人生命", "召唤神兽攻击全部敌人", "从战斗中逃跑",
			"花费5000金钱重创一名敌人", "攻击全部敌人", "0键开关遇敌", "攻击全部敌人",
			"战斗后额外获得物品", "重击一名敌人", "普通攻击变为攻击全部敌人", "每回合恢复生命和灵力",
			"死亡时消耗灵力复活"};
		God.power = new byte[] {0, 4, 2, 3, 5, 0, 6, 0, 4, 0, 0, 0};
		God.gods = new byte[God.name.length];
	}

	/**
	 * Makes three fighters, fighter i of type i, whether or not it is in the party.
	 */
	void initRole()
	{
		role = new Fighter[3];
		for (int i = 0; i < role.length; i++)
		{
			role[i] = new Fighter(this);
			role[i].initFighter((byte) i, false);
		}
	}

	//********************** new game **********************

	void allInit()
	{
		Script.initScriptVar();
		gameRank = 0;
		playX = 144;
		playY = 128;
		playDir = GameSprite.DIR_UP;
		isVisible = true;
		spriteIndex = 0;
		eventTime = 0;
		GameMap.flagMap = -1;
		GameMap.flagX = -1;
		GameMap.flagY = -1;
		MyGameCanvas.payMoney = 0;
		taskMain = null;
		taskSub = null;
		money = 0;
		items.removeAllElements();
		equips.removeAllElements();
		souls.removeAllElements();
		others.removeAllElements();
		roleTeam = new byte[] {0};
		roleIndex = 0;
		initRole();
		God.gods = new byte[God.name.length];
		God.disc = new byte[] {-1, -1, -1, -1};
		God.orders = null;
		God.showHP = false;
		God.extraGet = false;
		God.attackAll = false;
		God.suckSoul = false;
		God.canMissBomb = false;
		God.canReborn = false;
		God.hpRestore = 0;
		God.mpRestore = 0;
		Event.lastMap = 0;
		Event.lastX = 0;
		Event.lastY = 0;
		Event.lastDir = GameSprite.DIR_UP;
		enemy = null;
		isBattle = false;
		gameFinish = false;
		stopBomb = false;
		isToTime = false;
		isShowBox = true;
		Battle.canEscape = true;
		Battle.canLose = false;
		clearWorld();
	}

	/**
	 * Read the next time initGame loads a scene with isChangMap set.
	 */
	static void setPlayXY(int x, int y, int dir, boolean visible)
	{
		playX = (short) x;
		playY = (short) y;
		playDir = (short) dir;
		isVisible = visible;
	}

	/**
	 * Queues scene mapId; because isChangMap is set, initGame frees and reloads the script.
	 */
	static void setRankEnd(int mapId)
	{
		gameRank = (byte) mapId;
		isChangMap = true;
		Event.isChangeMap = false;
		// flags a loaded game may carry over from the last one
		isBattle = false;
		gameFinish = false;
		MyGameCanvas.setST(MyGameCanvas.ST_PASS_EFFECT);
	}

	/**
	 * Goes to the pass-effect state with gameFinish set.
	 */
	static void setGameFinish()
	{
		gameFinish = true;
		MyGameCanvas.setST(MyGameCanvas.ST_PASS_EFFECT);
	}

	//********************** battle **********************

	static void addEnemy(int type)
	{
		// Appends to the queue; the same type may be queued more than once.
		enemy = addData(enemy, (byte) type);
	}

	/**
	 * Boss fights cannot be fled; isLost decides whether losing is allowed, and isElite is always
	 * cleared.
	 */
	static void toBattle(boolean isBoss, boolean isLost)
	{
		Battle.canEscape = !isBoss;
		Battle.canLose = isLost;
		isElite = false;
		gameFinish = false;
		MyGameCanvas.setST(MyGameCanvas.ST_INITBATTLE);
	}

	void initBattle()
	{
		// The queue is emptied after use so the next fight starts from nothing.
		battle.initBattle(roleTeam, enemy, isElite);
		enemy = null;
	}

	void actionOver()
	{
		// Each call adds one to Battle.wait.
		Battle.wait++;
	}

	static void fullHp()
	{
		// Restores HP and MP of all three fighters, in the party or not.
		for (int i = 0; i < role.length; i++)
		{
			role[i].hp = role[i].hp_max;
			role[i].mp = role[i].mp_max;
		}
	}

	void removeBuff(int code, Fighter f)
	{
		// A single-buff code maps to Fighter buff index code - Skill.B_毒, so Skill.B_毒 + k clears
		// only buff[k]; the two group codes widen the range below.
		int from = code - Skill.B_毒, to = code - Skill.B_毒;
		switch (code)
		{
		case Skill.B_无:
			return;
		case Skill.B_战斗不能:
			// This code revives a dead fighter through reBorn(false) and touches no buff.
			if (f.curStatus == Fighter.STATUS_DEAD)
			{
				f.reBorn(false);
			}
			return;
		case Skill.B_全部异常:
			from = Fighter.B_毒;
			to = Fighter.B_封计;
			break;
		case Skill.B_全部:
			from = Fighter.B_睡眠;
			to = Fighter.B_防御变动;
			break;
		}
		for (int i = from; i <= to; i++)
		{
			// Both entries of each buff in the range are zeroed.
			f.buff[i][0] = 0;
			f.buff[i][1] = 0;
		}
	}

	void skillReduce(Fighter f, Skill s, int talentType, int talentValue)
	{
		// With lossMP 20 and the cost talent at 10, the cost is 20 * 90 / 100 = 18; MP never drops
		// below 0.
		int loss = s.lossMP;
		if (talentType == Talent.TY_技能消耗)
		{
			loss = loss * (100 - talentValue) / 100;
		}
		f.mp = Math.max(0, f.mp - loss);
	}

	//********************** bag **********************

	static void getItem(Vector list, ItemInterface[] table, int id, int num, boolean showInfo)
	{
		// Items with the same id share one {id, count} record.
		short[] r = getRecord(list, id);
		if (r == null)
		{
			list.addElement(new short[] {(short) id, (short) num});
		}
		else
		{
			r[1] += num;
		}
		if (showInfo)
		{
			MyGameCanvas.setInfo("获得#B" + table[id].name + "#Ax" + num);
		}
	}

	/**
	 * Returns the first record with that id, the stored array itself, so changing it changes the
	 * bag.
	 */
	static short[] getRecord(Vector list, int id)
	{
		for (int i = 0; i < list.size(); i++)
		{
			short[] r = (short[]) list.elementAt(i);
			if (r[0] == id)
			{
				return r;
			}
		}
		return null;
	}

	// true when the record ran out and was removed
	static boolean dropItem(Vector list, int id, int num)
	{
		short[] r = getRecord(list, id);
		if (r == null)
		{
			return false;
		}
		// Dropping more than the count still just removes the record.
		r[1] -= num;
		if (r[1] <= 0)
		{
			list.removeElement(r);
			return true;
		}
		return false;
	}

	int getItemNum(Vector list, ItemInterface[] table, int id)
	{
		short[] r = getRecord(list, id);
		// 0 when no record holds the id.
		return r == null ? 0 : r[1];
	}

	/**
	 * Adds the record as it is; equipment is never merged.
	 */
	static void getEquip(short[] record)
	{
		equips.addElement(record);
	}

	/**
	 * Every call adds a new record: an accessory stores prop1, prop2 in slots 1 and 2 and prop3 in
	 * slot 5, other types only prop1; slot 6 is the power.
	 */
	static void getEquip(int id, boolean showInfo)
	{
		Equipment e = equip[id];
		if (e.type == Equipment.ET_饰品)
		{
			equips.addElement(new short[] {(short) id, e.prop1, e.prop2, 0, 0, e.prop3, e.power});
		}
		else
		{
			equips.addElement(new short[] {(short) id, e.prop1, 0, 0, 0, 0, e.power});
		}
		if (showInfo)
		{
			MyGameCanvas.setInfo("获得#B" + e.name);
		}
	}

	static void dropEqip(short[] record)
	{
		// Arrays compare by identity in Vector.removeElement, so the very record from the bag must
		// be passed.
		equips.removeElement(record);
	}

	static void getSoul(int id, int grade, int lev, int num, boolean showInfo)
	{
		// Souls merge only when id, grade and lev all match.
		short[] r = null;
		for (int i = 0; i < souls.size(); i++)
		{
			short[] s = (short[]) souls.elementAt(i);
			if (s[0] == id && s[2] == grade && s[3] == lev)
			{
				r = s;
				break;
			}
		}
		if (r == null)
		{
			souls.addElement(new short[] {(short) id, (short) num, (short) grade, (short) lev});
		}
		else
		{
			r[1] += num;
		}
		if (showInfo)
		{
			MyGameCanvas.setInfo("获得#B" + soul[id].name + "#Ax" + num);
		}
	}

	// position is an index into souls
	static void dropSoul(int position, int num)
	{
		// A negative position does nothing.
		if (position < 0)
		{
			return;
		}
		short[] s = (short[]) souls.elementAt(position);
		s[1] -= num;
		if (s[1] <= 0)
		{
			souls.removeElementAt(position);
		}
	}

	// count of the plain (grade 0, lev 0) record that shop purchases add to
	int getSoulNum(Vector list, Soul[] table, int id)
	{
		for (int i = 0; i < list.size(); i++)
		{
			short[] s = (short[]) list.elementAt(i);
			if (s[0] == id && s[2] == 0 && s[3] == 0)
			{
				return s[1];
			}
		}
		return 0;
	}

	static void getMoney(int delta)
	{
		// With money 100 and delta -300 the result is 0, not -200.
		money = Math.max(0, money + delta);
	}

	void getGift()
	{
		// giftIndex 0 gives 500 money, 1 gives three of item 1, any other value gives one of item
		// 11.
		switch (MyGameCanvas.me.giftIndex)
		{
		case 0:
			money += 500;
			MyGameCanvas.setGiftAbout("获得金钱500");
			break;
		case 1:
			getItem(items, item, 1, 3, false);
			MyGameCanvas.setGiftAbout("获得" + item[1].name + "x3");
			break;
		default:
			getItem(items, item, 11, 1, false);
			MyGameCanvas.setGiftAbout("获得" + item[11].name + "x1");
			break;
		}
	}

	//********************** tasks **********************

	static void addTask(int key, boolean isMain)
	{
		if (isMain)
		{
			// Removing first keeps each key in the list once, at the end.
			taskMain = addData(removeData(taskMain, (byte) key), (byte) key);
		}
		else
		{
			taskSub = addData(removeData(taskSub, (byte) key), (byte) key);
		}
	}

	static void delTask(int key, boolean isMain)
	{
		if (isMain)
		{
			taskMain = removeData(taskMain, (byte) key);
		}
		else
		{
			taskSub = removeData(taskSub, (byte) key);
		}
	}

	//********************** utilities **********************

	static byte[] addData(byte[] arr, byte v)
	{
		// Always returns a new array; null counts as empty.
		if (arr == null)
		{
			return new byte[] {v};
		}
		byte[] n = new byte[arr.length + 1];
		System.arraycopy(arr, 0, n, 0, arr.length);
		n[arr.length] = v;
		return n;
	}

	// null when nothing is left
	static byte[] removeData(byte[] arr, byte v)
	{
		// Every copy of v is removed, so {3, 5, 3} without 3 is {5}; the same array comes back
		// when v is absent.
		if (arr == null)
		{
			return null;
		}
		int len = 0;
		for (int i = 0; i < arr.length; i++)
		{
			if (arr[i] != v)
			{
				len++;
			}
		}
		if (len == arr.length)
		{
			return arr;
		}
		if (len == 0)
		{
			return null;
		}
		byte[] n = new byte[len];
		len = 0;
		for (int i = 0; i < arr.length; i++)
		{
			if (arr[i] != v)
			{
				n[len++] = arr[i];
			}
		}
		return n;
	}

	// 0..n inclusive
	static int nextInt(int n)
	{
		// >>> 1 clears the sign bit, so the remainder is 0..n; nextInt(0) is always 0.
		return (rnd.nextInt() >>> 1) % (n + 1);
	}

	// a..b inclusive
	static int nextInt(int a, int b)
	{
		// nextInt(15, 30) is 15 plus 0..15.
		return a + nextInt(b - a);
	}

	// the event waits until the engine action it started ends and calls finish()
	static void sender(Event ev, int path)
	{
		// Any event still waiting is ended first, so at most one is pending.
		finish();
		event = ev;
		eventPath = path;
	}

	/**
	 * Ends the pending event with its stored path; called when the film bars, curtain, spotlight
	 * and portrait end, and it does nothing when no event is waiting.
	 */
	static void finish()
	{
		if (event == null)
		{
			return;
		}
		event.setEnd(eventPath);
		event = null;
	}
}
