package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The tile map of the current level and the camera. Scene shorts:
 * {cols, rows, bgm, battleBg, tile[0] ... tile[cols*rows-1]}, row-major. Tile t is cell t of
 * image 350 (16x16 cells); t >= 4 blocks walking.
 */
public class GameMap
{
	public static final int tileWidth = 16, tileHight = 16;
	public static final int screenWidth = 320, screenHeight = 240;
	/** Camera: world coordinate of the screen's top-left corner. */
	public static int setOffX, setOffY;
	/** Task marker: map id (-1 = none) and the world point it is drawn on. */
	public static int flagMap = -1, flagX = -1, flagY = -1;
	public static short BGM;
	public static int battleBg;
	public static boolean blackBG;
	/** Set by a script: scroll the camera to its target, then release the waiting event. */
	public static boolean isMoveScreen;
	static int weather;
	static final int SCROLL_SPEED = 8;

	static Event event;
	static int path;

	short[] scene;
	byte[] tiles;
	int cols, rows;

	public static void setOff(int x, int y)
	{
		setOffX = x;
		setOffY = y;
	}

	public static void setWeather(int w)
	{
		weather = w;
	}

	public static void sender(Event ev, int pathIndex)
	{
		// Only one event waits on the camera at a time.
		finish();
		event = ev;
		path = pathIndex;
	}

	static void finish()
	{
		if (event == null) return;
		event.setEnd(path);
		event = null;
	}

	public void init(short[] scene)
	{
		this.scene = scene;
		BGM = scene[2];
		battleBg = scene[3];
		initMap();
		Sound.playmusic(BGM, -1);
	}

	/** Builds the tile grid from the kept scene (again after free()). */
	public void initMap()
	{
		cols = scene[0];
		rows = scene[1];
		tiles = new byte[cols * rows];
		for (int i = 0; i < tiles.length; i++)
		{
			tiles[i] = (byte) scene[4 + i];
		}
	}

	public void free()
	{
		tiles = null;
	}

	/** Centres the camera on the world point (cx, cy), kept inside the map. */
	public void adjustSrceen(int cx, int cy)
	{
		setOffX = limit(cx - screenWidth / 2, cols * tileWidth - screenWidth);
		setOffY = limit(cy - screenHeight / 2, rows * tileHight - screenHeight);
	}

	// A map smaller than the screen is centred.
	static int limit(int v, int max)
	{
		if (max < 0) return max / 2;
		if (v > max) v = max;
		if (v < 0) v = 0;
		return v;
	}

	public boolean canRun(int x, int y)
	{
		if (x < 0 || y < 0) return false;
		int c = x / tileWidth, r = y / tileHight;
		return c < cols && r < rows && tiles[r * cols + c] < 4;
	}

	public int hitDecorations(int x, int y)
	{
		return -1;
	}

	/**
	 * Per frame: the camera follows GameEngine's target (the point posX/posY when isToPoint,
	 * otherwise the centre of sprite[spriteIndex]). While isMoveScreen it scrolls there
	 * SCROLL_SPEED px a frame and then ends the waiting event.
	 */
	public void run()
	{
		int tx, ty;
		if (GameEngine.isToPoint)
		{
			tx = GameEngine.posX;
			ty = GameEngine.posY;
		}
		else
		{
			GameSprite s = GameEngine.sprite[GameEngine.spriteIndex];
			tx = s.x + 8;
			ty = s.y - 8;
		}
		int ox = limit(tx - screenWidth / 2, cols * tileWidth - screenWidth);
		int oy = limit(ty - screenHeight / 2, rows * tileHight - screenHeight);
		if (isMoveScreen)
		{
			setOffX += Math.max(-SCROLL_SPEED, Math.min(SCROLL_SPEED, ox - setOffX));
			setOffY += Math.max(-SCROLL_SPEED, Math.min(SCROLL_SPEED, oy - setOffY));
			if (setOffX == ox && setOffY == oy)
			{
				isMoveScreen = false;
				finish();
			}
		}
		else
		{
			setOffX = ox;
			setOffY = oy;
		}
	}

	/** Per frame, before the Tools queue is painted: the visible tiles (or black) and the task marker. */
	public void draw(Graphics g)
	{
		g.setColor(0);
		g.fillRect(0, 0, screenWidth, screenHeight);
		if (!blackBG)
		{
			Image img = Tools.getImage(350);
			int c0 = Math.max(0, setOffX / tileWidth), c1 = Math.min(cols - 1, (setOffX + screenWidth - 1) / tileWidth);
			int r0 = Math.max(0, setOffY / tileHight), r1 = Math.min(rows - 1, (setOffY + screenHeight - 1) / tileHight);
			for (int r = r0; r <= r1; r++)
			{
				for (int c = c0; c <= c1; c++)
				{
					g.drawRegion(img, tiles[r * cols + c] * tileWidth, 0, tileWidth, tileHight, 0,
							c * tileWidth - setOffX, r * tileHight - setOffY, Graphics.TOP | Graphics.LEFT);
				}
			}
		}
		if (flagMap == GameEngine.gameRank)
		{
			g.setColor(0xFFFF00);
			g.fillRect(flagX - 3 - setOffX, flagY - 3 - setOffY, 6, 6);
		}
	}
}
