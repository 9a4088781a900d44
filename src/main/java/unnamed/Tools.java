package unnamed;

import java.io.DataInputStream;
import java.util.Hashtable;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Draw queue, image cache and small helpers. Queued positions are world positions; drawMe
 * subtracts GameMap.setOffX/setOffY when painting.
 */
public class Tools {
	static final int MAX = 2000;

	// entry kinds besides the callers' type bytes 0 (round rect), 1 (rect), 2 (arc), 4 (text), 7 (clipped text)
	static final byte IMAGE = 3;
	static final byte REGION = 5;
	static final byte COLOR_STRING = 6;

	static int max_obj;
	static int[] drawObj = new int[MAX];
	static int[] drawLevel = new int[MAX];

	static byte[] kind = new byte[MAX];
	static int[] objX = new int[MAX];
	static int[] objY = new int[MAX];
	// region: src x, y, w, h; rect: -, -, w, h; round rect / arc: a1, a2, w, h; clipped text: clip x, y, w, h
	static int[] objP1 = new int[MAX];
	static int[] objP2 = new int[MAX];
	static int[] objW = new int[MAX];
	static int[] objH = new int[MAX];
	static int[] objId = new int[MAX];
	static int[] objAnchor = new int[MAX];
	static int[] objCol = new int[MAX];
	static int[] objCol2 = new int[MAX];
	static byte[] objTrans = new byte[MAX];
	static boolean[] objFill = new boolean[MAX];
	static String[] objStr = new String[MAX];

	// game trans code (bit0 mirror L/R, bit1 flip T/B) -> MIDP transform
	static final int[] TRANS = { Sprite.TRANS_NONE, Sprite.TRANS_MIRROR, Sprite.TRANS_MIRROR_ROT180, Sprite.TRANS_ROT180 };

	static Hashtable images = new Hashtable();
	static Random random = new Random();

	// built-in effect tables (frame rows {clipIndex, dx, dy, trans}; motion rows {frame, trans, ticks, offX, offXmirrored, offY})
	static short[][] effectClip_31 = { { 0, 0, 32, 32 } };
	static short[][] effectFrame_31 = { { 0, -16, -32, 0 } };
	static short[][] effectFrame_36 = { { 0, 0, 0, 0 } };
	static short[][] effectClip_37 = { { 0, 0, 32, 32 } };
	static short[][] effectMotion_31 = { { 0, 0, 3, 0, 0, 0 } };
	static short[][] effectMotion_32 = { { 0, 0, 3, 0, 0, 0 } };
	static short[][] effectMotion_33 = { { 0, 0, 3, 0, 0, 0 } };
	static short[][] effectMotion_36 = { { 0, 0, 3, 0, 0, 0 } };
	static short[][] effectMotion_37 = { { 0, 0, 3, 0, 0, 0 } };

	// takes the next slot; returns its index
	private static int add(byte type, int x, int y, int anchor, int level) {
		int slot = max_obj++;
		drawObj[slot] = slot;
		drawLevel[slot] = level;
		kind[slot] = type;
		objX[slot] = x;
		objY[slot] = y;
		objAnchor[slot] = anchor;
		return slot;
	}

	static void addImage(int id, int x, int y, int anchor, byte trans, int level) {
		int slot = add(IMAGE, x, y, anchor, level);
		objId[slot] = id;
		objTrans[slot] = trans;
	}

	static void addImage(int id, int x, int y, int srcX, int srcY, int w, int h, int anchor, byte trans, int level) {
		int slot = add(REGION, x, y, anchor, level);
		objId[slot] = id;
		objP1[slot] = srcX;
		objP2[slot] = srcY;
		objW[slot] = w;
		objH[slot] = h;
		objTrans[slot] = trans;
	}

	static void addImage(int id, int x, int y, byte[] clip, int anchor, byte trans, int level) {
		addImage(id, x, y, clip[0], clip[1], clip[2], clip[3], anchor, trans, level);
	}

	static void addImage(int id, int x, int y, short[] clip, int anchor, byte trans, int level) {
		addImage(id, x, y, clip[0], clip[1], clip[2], clip[3], anchor, trans, level);
	}

	static void addString(byte type, String s, int x, int y, int anchor, int rgb, int level) {
		int slot = add(type, x, y, anchor, level);
		objStr[slot] = s;
		objCol[slot] = rgb;
	}

	// rgb1 = outline, rgb2 = face
	static void addColorString(byte type, String s, int x, int y, int anchor, int rgb1, int rgb2, int level) {
		int slot = add(COLOR_STRING, x, y, anchor, level);
		objStr[slot] = s;
		objCol[slot] = rgb1;
		objCol2[slot] = rgb2;
	}

	static void addRect(byte type, int x, int y, int w, int h, boolean fill, int anchor, int rgb, int level) {
		addARC(type, x, y, w, h, 0, 0, fill, anchor, rgb, level);
	}

	static void addARC(byte type, int x, int y, int w, int h, int a1, int a2, boolean fill, int anchor, int rgb, int level) {
		int slot = add(type, x, y, anchor, level);
		objW[slot] = w;
		objH[slot] = h;
		objP1[slot] = a1;
		objP2[slot] = a2;
		objFill[slot] = fill;
		objCol[slot] = rgb;
	}

	static void addObject(byte type, String s, int x, int y, int clipX, int clipY, int clipW, int clipH, int anchor, int rgb, int level) {
		int slot = add(type, x, y, anchor, level);
		objStr[slot] = s;
		objP1[slot] = clipX;
		objP2[slot] = clipY;
		objW[slot] = clipW;
		objH[slot] = clipH;
		objCol[slot] = rgb;
	}

	static void drawMe(Graphics g, int slot) {
		int x = objX[slot] - GameMap.setOffX;
		int y = objY[slot] - GameMap.setOffY;
		int w = objW[slot];
		int h = objH[slot];
		int anchor = objAnchor[slot];
		g.setColor(objCol[slot] & 0xFFFFFF);
		switch (kind[slot]) {
		case 0:
			if (objFill[slot])
				g.fillRoundRect(x, y, w, h, objP1[slot], objP2[slot]);
			else
				g.drawRoundRect(x, y, w, h, objP1[slot], objP2[slot]);
			break;
		case 1:
			if (objFill[slot])
				g.fillRect(x, y, w, h);
			else
				g.drawRect(x, y, w, h);
			break;
		case 2:
			if (objFill[slot])
				g.fillArc(x, y, w, h, objP1[slot], objP2[slot]);
			else
				g.drawArc(x, y, w, h, objP1[slot], objP2[slot]);
			break;
		case IMAGE: {
			Image img = getImage(objId[slot]);
			g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), TRANS[objTrans[slot] & 3], x, y, anchor);
			break;
		}
		case REGION: {
			Image img = getImage(objId[slot]);
			int sx = objP1[slot];
			int sy = objP2[slot];
			// MicroEmulator throws for regions outside the image
			if (w > 0 && h > 0 && sx >= 0 && sy >= 0 && sx + w <= img.getWidth() && sy + h <= img.getHeight())
				g.drawRegion(img, sx, sy, w, h, TRANS[objTrans[slot] & 3], x, y, anchor);
			break;
		}
		case 4:
			g.drawString(objStr[slot], x, y, anchor);
			break;
		case COLOR_STRING:
			g.drawString(objStr[slot], x - 1, y, anchor);
			g.drawString(objStr[slot], x + 1, y, anchor);
			g.drawString(objStr[slot], x, y - 1, anchor);
			g.drawString(objStr[slot], x, y + 1, anchor);
			g.setColor(objCol2[slot] & 0xFFFFFF);
			g.drawString(objStr[slot], x, y, anchor);
			break;
		case 7:
			g.setClip(objP1[slot] - GameMap.setOffX, objP2[slot] - GameMap.setOffY, w, h);
			g.drawString(objStr[slot], x, y, anchor);
			g.setClip(0, 0, 320, 240);
			break;
		}
	}

	/**
	 * Queues every part {clipIndex, dx, dy, trans} of frames[frame]; flip mirrors the frame about x.
	 */
	static void drawFrame(short img, short[][] frames, short[][] clips, int x, int y, int frame, boolean flip, int level) {
		short[] f = frames[frame];
		for (int i = 0; i + 3 < f.length; i += 4) {
			short[] c = clips[f[i]];
			if (flip)
				addImage(img, x - f[i + 1] - c[2], y + f[i + 2], c, 20, (byte) (f[i + 3] ^ 1), level);
			else
				addImage(img, x + f[i + 1], y + f[i + 2], c, 20, (byte) f[i + 3], level);
		}
	}

	// digit d of a strip is the cell (sx + d*w, sy, w, h); digits are laid from left x with the given stride
	private static void drawDigits(String s, int img, int sy, int x, int y, int w, int h, int stride, int level) {
		for (int i = 0; i < s.length(); i++)
			addImage(img, x + i * stride, y, (s.charAt(i) - '0') * w, sy, w, h, 20, (byte) 0, level);
	}

	/** Right-aligned at x, bottom at y. */
	static void drawNumber(int n, int img, int srcY, int x, int y, int w, int h, int p8, boolean p9, int level) {
		String s = String.valueOf(n);
		drawDigits(s, img, srcY, x - s.length() * w, y - h, w, h, w, level);
	}

	/** Left-aligned at x, 1 px between digits; anchor 3 = vertically centred on y, else bottom at y. */
	static void drawnum(int n, int img, int srcY, int x, int y, int w, int h, int p8, int anchor, int level) {
		drawDigits(String.valueOf(n), img, srcY, x, anchor == 3 ? y - h / 2 : y - h, w, h, w + 1, level);
	}

	/** "cur/max" centred on (x, y); the strip holds 11 equal cells 0-9 and '/'. */
	static void drawPerNum(int cur, int max, int img, int x, int y, int p6, int level) {
		String s = cur + "/" + max;
		Image image = getImage(img);
		int w = image.getWidth() / 11;
		int h = image.getHeight();
		x -= s.length() * w / 2;
		y -= h / 2;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			addImage(img, x + i * w, y, (c == '/' ? 10 : c - '0') * w, 0, w, h, 20, (byte) 0, level);
		}
	}

	static Image getImage(int id) {
		Integer key = new Integer(id);
		Image img = (Image) images.get(key);
		if (img == null) {
			try {
				img = Image.createImage("/img/" + id + ".png");
			} catch (Exception e) {
				img = Image.createImage(1, 1);
			}
			images.put(key, img);
		}
		return img;
	}

	static void removeImage(int id) {
		images.remove(new Integer(id));
	}

	/** Frees every cached image except the ids in keep. */
	static void removeAllSinleImage(int[] keep) {
		Hashtable kept = new Hashtable();
		for (int i = 0; i < keep.length; i++) {
			Integer key = new Integer(keep[i]);
			if (images.get(key) != null)
				kept.put(key, images.get(key));
		}
		images = kept;
	}

	/** Same cache as removeAllSinleImage. */
	static void removeAllGroupImage(int[] keep) {
		removeAllSinleImage(keep);
	}

	/** True with a chance of p percent. */
	static boolean percent(int p) {
		return random.nextInt(100) < p;
	}

	/**
	 * Overlap of the rectangles (x1, y1, w1, h1) and (x2, y2, w2, h2), each anchored at its bottom-left
	 * corner (y is the foot line, as sprites stand); a point (w1 = h1 = 0) must lie strictly inside.
	 */
	static boolean hit(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
		return x1 < x2 + w2 && x2 < x1 + w1 && y1 < y2 && y2 - h2 < y1 + h1;
	}

	/** Number of decimal digits of n (n >= 0). */
	static int getSeat(int n) {
		int seat = 1;
		while (n >= 10) {
			n /= 10;
			seat++;
		}
		return seat;
	}

	static int bToi(byte b) {
		return b & 0xFF;
	}

	/** sin(angle in degrees) * 256. */
	static int sineTimes256(int angle) {
		return (int) (Math.sin(Math.toRadians(angle)) * 256);
	}

	/**
	 * Returns the bytes of one entry of a package: short count, then per entry a UTF name, an int
	 * length and that many bytes. Null if the entry is not there.
	 */
	static byte[] getDatScript(String file, String entry) throws Exception {
		DataInputStream dis = new DataInputStream(Tools.class.getResourceAsStream(file));
		int count = dis.readShort();
		for (int i = 0; i < count; i++) {
			String name = dis.readUTF();
			byte[] data = new byte[dis.readInt()];
			dis.readFully(data);
			if (name.equals(entry)) {
				dis.close();
				return data;
			}
		}
		dis.close();
		return null;
	}
}
