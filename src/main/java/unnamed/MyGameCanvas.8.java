/*
 * Queues sprites and strings into the Tools draw list and paints them in draw-level order. It also
 * shows timed info and gift panels, draws the task list, and keeps data in an RMS record store.
 * The game state lives in the static gameStatus; showNotify and hideNotify save it in pauseSt and
 * switch to 9. The draw methods only enqueue entries, and drawAll sorts, paints and empties that
 * queue, so enqueuing must happen before drawAll in each frame. The record store holds two 4-byte
 * records plus PPData as record 3, and the read and write methods open and close it on every call.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class MyGameCanvas extends Canvas
{

	public static int strHeight = 18;// 字体的行高
	public static int strWidth = FONT_SMALL.stringWidth("猪");// 字体宽,根据字体大小获取
	/**
	 * Starts at -4; showNotify and hideNotify pause only states above 0 other than 9 and 99.
	 */
	static byte gameStatus = -4;// 逻辑状态
	/**
	 * Frame counter used by drawExit.
	 */
	static int index = 0;

	GameEngine engine;

	int firstIndex;

	boolean upPress;
	boolean downPress;
	static boolean keyPressed;

	public static boolean confirmKey = false;
	boolean noEnoughMoney;

	static int eftIndex = 1;

	// -----------------------key event
	public void keyReleased(int keyCode)
	{
		// Any release clears every press flag, not just the released key's; only state 7 passes
		// the key on to the engine.
		keyPressed = false;
		upPress = downPress = confirmKey = false;
		switch (gameStatus)
		{
		case 7:
			engine.ctrlReleased(keyCode);
			break;
		default:
			break;
		}
	}

	private void drawExit(int x, int y)
	{
		drawMenuBG();
		short sx = 90;
		short sy = 108;
		drawFrame_3((short) 333, GameData.imgDatFr0, x + sx, y + sy, 140, 24,
				0x191919, 1);
		Tools.addString((byte) 4, "正在返回主界面", x + sx + 70, y + sy + 12, 33,
				0xffffff, 2);
		// The call made while index is 1 frees all group images once; the call made while index is
		// 5 raises it to 6 and switches to state 2.
		if (index == 1)
			Tools.removeAllGroupImage(new int[0]);
		if (++index > 5)
			setST((byte) 2);
	}

	/**
	 * infoStr[0] holds the characters and infoStr[1] the colour code of each, as filled by
	 * getChangeString.
	 */
	static char[][] infoStr = new char[2][];
	public static boolean isInfo;
	public static byte infoTime;
	/**
	 * Characters per line in the info box.
	 */
	public static final int INFO_MAX = 11;

	// splits "#X" colour markers out of str: outPut[0] holds the chars, outPut[1] their colour codes
	public static void getChangeString(String str, char[][] outPut)
	{
		// Each '#' consumes itself and the next character, so the output length is the length
		// minus two per '#'; for example "a#Bcd" gives chars "acd" and colours "ABB".
		int strLen = str.length();
		int tempLen = strLen;
		for (int i = 0; i < strLen; i++)
			if (str.charAt(i) == '#')
				tempLen -= 2;
		outPut[0] = new char[tempLen];
		outPut[1] = new char[tempLen];
		tempLen = 0;
		// Characters before any marker get colour 'A'.
		char col = 'A';
		for (int i = 0; i < strLen; i++)
		{
			char c = str.charAt(i);
			if (c == '#')
			{
				i += 1;
				col = str.charAt(i);
				continue;
			}
			outPut[0][tempLen] = c;
			outPut[1][tempLen] = col;
			tempLen++;
		}
	}

	public static void setInfo(String str)
	{
		// Resetting infoTime restarts the slide-in for the new message.
		infoTime = 0;
		getChangeString(str, infoStr);
		isInfo = true;
	}

	public void drawInfo(Graphics g)
	{
		if (infoStr == null)
			return;
		int len = infoStr[0].length;
		// Ceiling of len / INFO_MAX; for example 15 characters give 2 rows and a box height of 44.
		int row = len / INFO_MAX + (len % INFO_MAX == 0 ? 0 : 1);
		int h = 4 + 20 * row;
		int startX = GameMap.setOffX;
		int startY = GameMap.setOffY + 120;
		// Centres the text on x 160, using a full line width when there is more than one row and
		// the real length otherwise.
		int strX = startX + (160 - strWidth * (row > 1 ? INFO_MAX : len) / 2);
		int strY = startY - h / 2 + 12 - strHeight / 2;
		// Indexed by infoTime: the first two frames draw the box at -320, off to the left, and
		// later frames draw it at 0.
		int[] addX = new int[] { -320, -320, 0, 0, 0, 0, 0, 0 };
		drawFrame_3((short) 333, GameData.imgDatFr0, GameMap.setOffX
				+ addX[infoTime], startY - h / 2, 320, h, 0x191919, 9999);
		for (int i = 0; i < row; i++)
			for (int j = 0; i * INFO_MAX + j < len && j < INFO_MAX; j++)
				Tools.addString((byte) 4, infoStr[0][i * INFO_MAX + j] + "",
						strX + j * strWidth + addX[infoTime], strY + 20 * i, 20,
						getColor(infoStr[1][i * INFO_MAX + j]), 9999);
		// infoTime steps forward each frame until it holds at 3, where the offset is 0; it must
		// stay below addX.length while it indexes addX.
		if (infoTime != 3)
			infoTime++;
		// Reaching addX.length closes the box; if it was raised for lack of money and script
		// variable 287 is 1, the game moves to pay state 4.
		if (infoTime == addX.length)
		{
			finish();
			isInfo = false;
			if (noEnoughMoney)
			{
				noEnoughMoney = false;
				if (Script.scriptVar[287] == 1)
					toPayState(4);
			}
		}
	}

	static boolean showGift; // 立即提取gift

	public static void showGift()
	{
		showGift = true;
	}

	byte[][] denglongClip = { { 0, 0, 19, 39 }, { 19, 0, 7, 32 },
			{ 26, 6, 12, 24 } };
	byte[][] denglongFrame = {
			{ 0, 0, -108, 18, 0, 0, 18, -108, 0, 1, 0, 0, -70, 18, 0, 0, 18,
					-70, 0, 1, 0, 0, -32, 18, 0, 0, 18, -32, 0, 1, 1, 15, 0, 15,
					0 },
			{ 0, 0, -108, 18, 0, 0, 18, -108, 0, 1, 0, 0, -70, 18, 0, 0, 18,
					-70, 0, 1, 0, 0, -32, 18, 0, 0, 18, -32, 0, 1, 1, 15, 0, 15,
					0, 2, 7, -114, 18, 0, 2, 18, -114, 7, 1, 2, 7, -76, 18, 0,
					2, 18, -76, 7, 1, 2, 7, -38, 18, 0, 2, 18, -38, 7, 1 } };
	int giftIndex = 0;
	static String giftAbout;
	static boolean isGiftAbout;
	static int drawMax;
	byte pauseSt;
	byte pageIndex;
	int taskIndex;

	public void drawGift(Graphics g)
	{
		// Places the 210 by 166 panel centred on the 320 by 240 area at the map offset.
		int startX = GameMap.setOffX + 160 - 105;
		int startY = GameMap.setOffY + 120 - 83;
		int[] addX = new int[] { 160, 80, 40, 0, -40, -80, -160, -320 };
		// corners
		Tools.addImage(201, startX, startY, 20, (byte) 0, 9999);
		Tools.addImage(201, startX + 210 - 16, startY, 20, (byte) 1, 9999);
		Tools.addImage(201, startX, startY + 166 - 15, 20, (byte) 0, 9999);
		Tools.addImage(201, startX + 210 - 16, startY + 166 - 15, 20, (byte) 1,
				9999);
		// top and bottom edges
		for (int i = 0; i < 4; i++)
		{
			Tools.addImage(202, startX + 14 + i * 45, startY + 1, 20, (byte) 0,
					9999);
			Tools.addImage(202, startX + 14 + i * 45, startY + 1 + 166 - 15, 20,
					(byte) 0, 9999);
		}
		// left and right edges
		for (int i = 0; i < 2; i++)
		{
			Tools.addImage(197, startX + 5, startY + 14 + i * 66, 20, (byte) 0,
					9999);
			Tools.addImage(197, startX + 210 - 13, startY + 14 + i * 66, 20,
					(byte) 1, 9999);
		}
		// background tiles
		for (int i = 0; i < 5; i++)
			for (int j = 0; j < 6; j++)
				Tools.addImage(198, startX + 13 + j * 31, startY + 14 + i * 28,
						20, (byte) 0, 9998);
		// Three gift slots 50 px apart; the selected one adds a 36 by 45 clip whose column,
		// gameIndex % 3, cycles as gameIndex changes.
		for (int i = 0; i < 3; i++)
		{
			Tools.addImage(199, startX + 33 + i * 50, startY + 30, 20, (byte) 0,
					9999);
			Tools.addImage(199, startX + 33 + 23 + i * 50, startY + 30, 20,
					(byte) 1, 9999);
			Tools.addImage(205, startX + 40 + i * 50, startY + 40, 20, (byte) 0,
					9999);
			if (i == giftIndex)
				Tools.addImage(320, startX + 38 + 50 * giftIndex, startY + 37,
						36 * (GameMIDlet.gameIndex % 3), 0, 36, 45, 20,
						(byte) 0, 9999);
		}
		Tools.addImage(200, startX + 13 + 4, startY + 30 + 70, 20, (byte) 0,
				9999);
		Tools.addImage(200, startX + 13 + 4 + 87, startY + 30 + 70, 20,
				(byte) 1, 9999);
		drawGiftAbout(startX + 13 + 4 + 10, startY + 30 + 70 + 10);
		Tools.addImage(204, startX + 50, startY - 7, 20, (byte) 0, 9999);
		// Shares infoTime with the info box; reaching addX.length clears the gift state, sets
		// GameEngine.isShowBox and resets infoTime to 0.
		if (infoTime != 3)
			infoTime++;
		if (infoTime == addX.length)
		{
			showGift = false;
			giftAbout = null;
			isGiftAbout = false;
			GameEngine.isShowBox = true;
			infoTime = 0;
		}
	}

	static void setGiftAbout(String str)
	{
		giftAbout = str;
		isGiftAbout = true;
	}

	void drawGiftAbout(int x, int y)
	{
		if (isGiftAbout)
			Tools.addString((byte) 4, giftAbout, x, y, 20, 0xffffff, 9999);
	}

	private void drawAll(Graphics g)
	{
		sort();
		// Records how many entries this frame drew; resetting max_obj afterwards empties the queue
		// for the next frame.
		drawMax = Tools.max_obj;
		for (int i = 0; i < Tools.max_obj; i++)
			Tools.drawMe(g, Tools.drawObj[i]);
		Tools.max_obj = 0;
	}

	// insertion sort of the draw objects by draw level
	private void sort()
	{
		// Stable: equal levels keep their enqueue order, because an entry that is not lower than
		// its predecessor is skipped and shifting stops at the first entry that is not higher.
		// Levels 9999 then 9998 end up as 9998 then 9999, so lower levels are painted first.
		int temp, cout = 0;
		for (int i = 1; i < Tools.max_obj; i++)
		{
			if (Tools.drawLevel[Tools.drawObj[i]] >= Tools.drawLevel[Tools.drawObj[i - 1]])
				continue;
			temp = Tools.drawObj[i];
			int j = i - 1;
			do
				Tools.drawObj[j + 1] = Tools.drawObj[j];
			while (--j >= 0
					&& Tools.drawLevel[temp] < Tools.drawLevel[Tools.drawObj[j]]);
			Tools.drawObj[j + 1] = temp;
		}
	}

	public void showNotify()
	{
		// pauseSt keeps the interrupted state so it can be restored; states that are already
		// paused, are 99, or are not positive are left unchanged.
		if (gameStatus != 9 && gameStatus != 99 && gameStatus > 0)
		{
			Sound.pauseCurMusic();
			pauseSt = gameStatus;
			gameStatus = 9;
		}
		repaint();
	}

	public void hideNotify()
	{
		if (gameStatus != 9 && gameStatus != 99 && gameStatus > 0)
		{
			Sound.pauseCurMusic();
			pauseSt = gameStatus;
			gameStatus = 9;
		}
		repaint();
	}

	// ------------------------------------------------task
	static char[][] task = new char[2][];
	byte[] curTask;

	void drawTask(int x, int y, int drawLevel)
	{
		drawMenuBG();
		int sx = x + 72;
		int sy = y + 18;
		drawBG(sx, sy, drawLevel);
		drawTitle(sy + 2, 7, drawLevel, 80);
		int x1;
		int y1;
		x1 = sx + 9;
		y1 = sy + 41;
		drawFrame_3((short) 192, GameData.imgDatFr0, x1, y1, 158, 73, 0,
				drawLevel);
		// The cursor row is taskIndex - firstIndex at 21 px per row, and only three entries from
		// firstIndex are listed, so taskIndex must stay within firstIndex to firstIndex + 2.
		Tools.addImage(9, x1 + 4, y1 + 4 + 21 * (taskIndex - firstIndex),
				20, (byte) 0, drawLevel);
		if (curTask != null)
		{
			for (int i = firstIndex; i < Math.min(firstIndex + 3, curTask.length); i++)
				Tools.addString((byte) 4, GameData.tasks[curTask[i]][0], x1 + 6,
						y1 + 15 + 21 * (i - firstIndex) - strHeight / 2,
						20, (i == taskIndex ? 0x0 : 0xa6a6a6),
						drawLevel);
			drawScrollBar(x1 + 146, y1 + 6, 60, 3, curTask.length, taskIndex,
					drawLevel);
		}
		x1 = sx + 9;
		y1 = sy + 115;
		if (curTask != null)
		{
			// Wraps the detail text at 150 / strWidth characters per line, placing character i at
			// column i % max and row i / max.
			int max = 150 / strWidth;
			for (int i = 0; i < task[0].length; i++)
				Tools.addString((byte) 4, task[0][i] + "", x1 + 4
						+ i % max * strWidth, y1 + 4 + i / max * strHeight,
						20, getColor(task[1][i]), drawLevel);
		}
		x1 = sx + 60;
		y1 = sy + 22;
		// Two page tabs; the tab matching pageIndex takes the clip at x 25.
		for (int i = 0; i < 2; i++)
		{
			Tools.addImage(193, x1 + i * 36, y1, 20, (byte) 0,
					drawLevel);
			Tools.addImage(53, x1 + 36 * i + 4, y1 + 3, 25 * (i == pageIndex ? 1
					: 0), 13 * (4 + i), 25, 13, 20, (byte) 0,
					drawLevel);
		}
		drawKeyStr(x, y, -1, 1, true);
	}

	// ----------------------record
	static RecordStore db;
	static boolean twiceExp;
	static boolean twiceMoney;

	public void delDB()
	{
		try
		{
			RecordStore.deleteRecordStore("sg_fj");
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static void openDB()
	{
		try
		{
			db = RecordStore.openRecordStore("sg_fj", true);
		} catch (Exception e)
		{
		}
	}

	public static void closeDB()
	{
		try
		{
			db.closeRecordStore();
		} catch (Exception e)
		{
		}
	}

	static void initDB()
	{
		openDB();
		try
		{
			// Runs only on an empty store, creating records 1 and 2 as four zero bytes each and
			// record 3 from PPData.
			if (db.getNumRecords() < 1)
			{
				byte[] data;
				data = new byte[4];
				db.addRecord(data, 0, data.length);
				db.addRecord(data, 0, data.length);
				data = MyMessage.PPData;
				db.addRecord(data, 0, data.length);
				db.closeRecordStore();
			}
		} catch (Exception ex)
		{
		}
	}

	static void initSmsDat()
	{
		// Each flag is set when MyMessage reports that message type cannot be sent again: 1 sets
		// levelMax to 60, 3 sets twiceMoney and 2 sets twiceExp.
		if (!MyMessage.canSendAgian(1))
			Fighter.levelMax = 60;
		twiceMoney = !MyMessage.canSendAgian(3);
		twiceExp = !MyMessage.canSendAgian(2);
	}

	static void readSmsDB()
	{
		openDB();
		try
		{
			// Copies record 3 into PPData in place; if record 3 does not exist, the current PPData
			// is stored as a new record instead.
			DataInputStream dis = new DataInputStream(new ByteArrayInputStream(
					db.getRecord(3)));
			dis.read(MyMessage.PPData);
			dis.close();
		} catch (InvalidRecordIDException ex)
		{
			try
			{
				db.addRecord(MyMessage.PPData, 0, MyMessage.PPData.length);
			} catch (RecordStoreException ex1)
			{
				System.out.println("readSmsDB addRecord error!");
			}
		} catch (Exception e)
		{
		} finally
		{
			closeDB();
		}
	}

	public static void writeSmsDB()
	{
		openDB();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try
		{
			dos.write(MyMessage.PPData);
			byte[] data = baos.toByteArray();
			// Overwrites record 3, falling back to adding a record when that ID does not exist.
			db.setRecord(3, data, 0, data.length);
			baos.close();
			dos.close();
		} catch (InvalidRecordIDException ex)
		{
			try
			{
				db.addRecord(MyMessage.PPData, 0, MyMessage.PPData.length);
			} catch (RecordStoreException ex1)
			{
				System.out.println("writeSmsDB addRecord error!");
			}
		} catch (Exception e)
		{
		} finally
		{
			closeDB();
		}
	}

	public short[][] getVector(Vector v)
	{
		// Returns null rather than an empty array for an empty vector; every element must be a
		// short[] or the cast throws.
		int len = v.size();
		if (len == 0)
			return null;
		short[][] temp = new short[len][];
		for (int i = 0; i < len; i++)
			temp[i] = (short[]) v.elementAt(i);
		return temp;
	}

	static byte RECORDMAX = 2;
	/**
	 * One entry per save slot, sized RECORDMAX.
	 */
	static byte[][] save = new byte[RECORDMAX][4]; // month, day, hour, minute
	static byte[][] saveTeam = new byte[RECORDMAX][];
	static byte[][] saveLevel = new byte[RECORDMAX][];
	Calendar cal;
	byte writeIndex;
	static byte payMoney;

	void setRecordInfo(int recordId)
	{
		// Calendar.MONTH counts from 0, so 1 is added; cal must be set before this call.
		save[recordId][0] = (byte) (cal.get(Calendar.MONTH) + 1); // month
		save[recordId][1] = (byte) cal.get(Calendar.DAY_OF_MONTH); // day
		save[recordId][2] = (byte) cal.get(Calendar.HOUR_OF_DAY); // hour
		save[recordId][3] = (byte) cal.get(Calendar.MINUTE);
		// The team array is shared by reference, while the levels are copied into a new array at
		// save time.
		saveTeam[recordId] = GameEngine.roleTeam;
		saveLevel[recordId] = new byte[GameEngine.roleTeam.length];
		for (int i = 0; i < GameEngine.roleTeam.length; i++)
			saveLevel[recordId][i] = GameEngine.role[GameEngine.roleTeam[i]].level;
	}
}
