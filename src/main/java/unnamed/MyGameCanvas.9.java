/*
 * Saves and loads the whole game state to a RecordStore, and draws shared screen elements:
 * bottom-corner soft-key labels, an auto-cycling "more games" screen, a scroll bar and vertically
 * auto-scrolling text. writeDB is a step machine that the caller invokes once per frame until it
 * returns true; one step opens the store and a later one serialises every global into one record.
 * readDB decodes the same record in the same field order, either just the slot header used for
 * slot listings or the full game state. The save buffers, the scrolling-text counters and the
 * promo index are static, so every caller shares one copy.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

public final class MyGameCanvas extends Canvas {

    /**
     * Pixel width of one glyph in FONT_SMALL; drawUpString divides the box width by it to get
     * characters per line.
     */
    public static int strWidth = FONT_SMALL.stringWidth("猪");
    static int index = 0;
    public static int gameTime = 0;
    GameEngine engine;
    static MyMessage msg;
    boolean isSave;
    static RecordStore db;
    /**
     * Per-slot header bytes, one row of 4 per record slot; readDB treats a zero in byte 1 as an
     * empty slot when loading a full game.
     */
    static byte[][] save = new byte[RECORDMAX][4];
    /**
     * Per-slot byte arrays, sized when a record is read; saveLevel always gets the same length as
     * saveTeam because one length byte in the record covers both.
     */
    static byte[][] saveTeam = new byte[RECORDMAX][];
    static byte[][] saveLevel = new byte[RECORDMAX][];
    Calendar cal;
    /**
     * Step counter for writeDB; it advances once per call and is reset to 0 only when the write
     * fails.
     */
    byte writeIndex;
    static byte payMoney;

    public boolean writeDB(int id) {
        //保存当前角色数据至存档
        cal = Calendar.getInstance();
        // Steps 0, 1 and 5–7 do nothing except advance writeIndex, so a save takes nine calls and
        // ends on step 8; spreading the work this way lets each frame do one slice.
        switch (writeIndex) {
            case 2:

                // Copies the current sprite's position, direction and visibility into GameEngine
                // so that step 4 serialises where the player stands now.
                GameEngine.setPlayXY(engine.sprite[GameEngine.spriteIndex].getX(),
                        engine.sprite[GameEngine.spriteIndex].getY(),
                        engine.sprite[GameEngine.spriteIndex].dir,
                        engine.sprite[GameEngine.spriteIndex].visible);
                setRecordInfo(id);
                break;
            case 3:
                // The store has to be open before step 4 calls setRecord; step 4 closes it again.
                MyGameCanvas.openDB();
                break;
            case 4:
                try {
                    // Record layout starts here, and readDB reads fields in exactly this order and
                    // width, so any added, removed or reordered field must change both methods
                    // together.
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    DataOutputStream dos = new DataOutputStream(baos);
                    for (int i = 0; i < save[id].length; i++) {
                        dos.writeByte(save[id][i]);
                    }
                    // A single length byte serves both saveTeam and saveLevel, so saveLevel[id]
                    // must be the same length as saveTeam[id] or the reader loses sync.
                    dos.writeByte(saveTeam[id].length);
                    for (int i = 0; i < saveTeam[id].length; i++) {
                        dos.writeByte(saveTeam[id][i]);
                    }
                    for (int i = 0; i < saveLevel[id].length; i++) {
                        dos.writeByte(saveLevel[id][i]);
                    }

                    // Exactly 400 script variables are written, matching the 400-byte array readDB
                    // allocates.
                    for (int i = 0; i < 400; i++) {
                        dos.writeByte(Script.scriptVar[i]);
                    }
                    dos.writeShort(GameEngine.playX);
                    dos.writeShort(GameEngine.playY);
                    dos.writeShort(GameEngine.playDir);
                    dos.writeBoolean(GameEngine.isVisible);
                    dos.writeByte(GameEngine.spriteIndex);
                    dos.writeByte(payMoney);

                    dos.writeInt(GameMap.flagMap);
                    dos.writeInt(GameMap.flagX);
                    dos.writeInt(GameMap.flagY);
                    dos.writeByte(GameEngine.gameRank);

                    // A null task array is written as length 0, and readDB turns length 0 back
                    // into null, so an empty non-null array also comes back as null.
                    if (GameEngine.taskMain == null) {
                        dos.writeShort(0);
                    } else {
                        dos.writeShort(GameEngine.taskMain.length);
                        dos.write(GameEngine.taskMain);
                    }
                    if (GameEngine.taskSub == null) {
                        dos.writeShort(0);
                    } else {
                        dos.writeShort(GameEngine.taskSub.length);
                        dos.write(GameEngine.taskSub);
                    }
                    dos.writeInt(GameEngine.money);

                    // Each row is written with no per-row length; readDB assumes fixed widths of 2
                    // for items, 7 for equips, 4 for souls and 2 for others, so getVector rows
                    // must have those widths.
                    short temp[][] = getVector(GameEngine.items);
                    if (temp != null) {
                        dos.writeShort(temp.length);
                        for (int j = 0; j < temp.length; j++) {
                            for (int k = 0; k < temp[j].length; k++) {
                                dos.writeShort(temp[j][k]);
                            }
                        }
                    } else {
                        dos.writeShort(0);
                    }

                    temp = getVector(GameEngine.equips);
                    if (temp != null) {
                        dos.writeShort(temp.length);
                        for (int j = 0; j < temp.length; j++) {
                            for (int k = 0; k < temp[j].length; k++) {
                                dos.writeShort(temp[j][k]);
                            }
                        }
                    } else {
                        dos.writeShort(0);
                    }

                    temp = getVector(GameEngine.souls);
                    if (temp != null) {
                        dos.writeShort(temp.length);
                        for (int j = 0; j < temp.length; j++) {
                            for (int k = 0; k < temp[j].length; k++) {
                                dos.writeShort(temp[j][k]);
                            }
                        }
                    } else {
                        dos.writeShort(0);
                    }

                    temp = getVector(GameEngine.others);
                    if (temp != null) {
                        dos.writeShort(temp.length);
                        for (int j = 0; j < temp.length; j++) {
                            for (int k = 0; k < temp[j].length; k++) {
                                dos.writeShort(temp[j][k]);
                            }
                        }
                    } else {
                        dos.writeShort(0);
                    }

                    // The team count is a single byte, which readDB reads as signed; a count above
                    // 127 would come back negative and fail the load.
                    dos.writeByte(GameEngine.roleTeam.length);
                    for (int i = 0; i < GameEngine.roleTeam.length; i++) {
                        dos.writeByte(GameEngine.roleTeam[i]);
                    }

                    // Data for the first three roles; equips and talentTree carry no length, so
                    // the reader relies on the role's existing arrays having the same shape.
                    for (int i = 0; i < 3; i++) {
                        dos.writeByte(GameEngine.role[i].level);
                        dos.writeShort(GameEngine.role[i].hp);
                        dos.writeShort(GameEngine.role[i].mp);
                        dos.writeShort(GameEngine.role[i].exp);

                        for (int j = 0; j < GameEngine.role[i].equips.length; j++) {
                            for (int k = 0; k < GameEngine.role[i].equips[j].length; k++) {
                                dos.writeShort(GameEngine.role[i].equips[j][k]);
                            }
                        }
                        // The skill count byte is followed by the skill rows; readDB rebuilds each
                        // row as 4 bytes, and a count of 0 stands for null skills.
                        if (GameEngine.role[i].skills != null) {
                            dos.writeByte(GameEngine.role[i].skills.length);
                            for (int j = 0; j < GameEngine.role[i].skills.length; j++) {
                                for (int k = 0; k < GameEngine.role[i].skills[j].length; k++) {
                                    dos.writeByte(GameEngine.role[i].skills[j][k]);
                                }
                            }
                        } else {
                            dos.writeByte(0);
                        }

                        dos.writeShort(GameEngine.role[i].talentPoint);
                        for (int j = 0; j < GameEngine.role[i].talentTree.length; j++) {
                            for (int k = 0; k < GameEngine.role[i].talentTree[j].length; k++) {
                                dos.writeByte(GameEngine.role[i].talentTree[j][k]);
                            }
                        }

                        // The God and Event fields and eventTime sit inside the role loop, so they
                        // are written three times; readDB reads them in the same place, which
                        // keeps the stream aligned.
                        dos.write(God.gods);
                        dos.write(God.disc);

                        if (God.orders == null) {
                            dos.writeByte(0);
                        } else {
                            dos.writeByte(God.orders.length);
                            dos.write(God.orders);
                        }
                        dos.writeBoolean(God.showHP);
                        dos.writeBoolean(God.extraGet);
                        dos.writeBoolean(God.attackAll);
                        dos.writeBoolean(God.suckSoul);
                        dos.writeByte(God.hpRestore);
                        dos.writeByte(God.mpRestore);
                        dos.writeBoolean(God.canMissBomb);
                        dos.writeBoolean(God.canReborn);
                        dos.writeInt(Event.lastMap);
                        dos.writeInt(Event.lastX);
                        dos.writeInt(Event.lastY);
                        dos.writeInt(Event.lastDir);
                        dos.writeInt(engine.eventTime);
                    }
                    byte data[] = baos.toByteArray();
                    baos.close();
                    dos.close();

                    //写入内存记录
                    try {
                        // RMS record IDs start at 1, so slot id is stored as record id + 1. When
                        // setRecord throws for a record that does not exist yet, addRecord appends
                        // the data under the store's next ID.
                        db.setRecord(id + 1, data, 0, data.length);
                    } catch (Exception e) {
                        db.addRecord(data, 0, data.length);
                    }
                    db.closeRecordStore();
                } catch (Exception e) {
                    // On any failure the step counter and isSave are reset and false is returned,
                    // so the caller stops the save and a later save starts again from step 0.
                    writeIndex = 0;
                    isSave = false;
                    MyGameCanvas.setInfo("保存出错！");
                    return false;
                }
                break;
            case 8:
                // Returned without incrementing, so further calls keep returning true until the
                // caller resets writeIndex.
                return true;
        }
        writeIndex++;
        return false;
    }

    /**
     * Reads record id + 1. The slot header (save, saveTeam, saveLevel) is always decoded; the game
     * state is restored only when s is true. Returns false on any exception or when a full load
     * meets an empty slot, true otherwise.
     */
    public boolean readDB(int id, boolean s) {
        MyGameCanvas.openDB();
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(db.getRecord(id + 1));
            DataInputStream dis = new DataInputStream(bais);
            for (int i = 0; i < save[id].length; i++) {
                save[id][i] = dis.readByte();
            }
            // readByte is signed, so this count is only valid from 0 to 127; a negative value
            // makes the array allocation throw, which the catch turns into false.
            int len = dis.readByte();
            saveTeam[id] = new byte[len];
            saveLevel[id] = new byte[len];

            for (int i = 0; i < saveTeam[id].length; i++) {
                saveTeam[id][i] = dis.readByte();
            }

            for (int i = 0; i < saveLevel[id].length; i++) {
                saveLevel[id][i] = dis.readByte();
            }

//标记 读取存档
            if (!s) {
            } else {
                // Byte 1 of the header is zero for a slot with no game; the engine is
                // reinitialised through allInit instead of loading, and the store is closed before
                // returning false.
                if (save[id][1] == 0) {
                    engine.allInit();
                    bais.close();
                    dis.close();
                    db.closeRecordStore();
                    return false;
                }
                // A fresh 400-byte array replaces the old one, so any existing reference to the
                // previous scriptVar array no longer sees the loaded values.
                Script.scriptVar = new byte[400];
                for (int i = 0; i < Script.scriptVar.length; i++) {
                    Script.scriptVar[i] = dis.readByte();
                }
                GameEngine.playX = dis.readShort();
                GameEngine.playY = dis.readShort();
                GameEngine.playDir = dis.readShort();
                GameEngine.isVisible = dis.readBoolean();
                GameEngine.spriteIndex = dis.readByte();
                payMoney = dis.readByte();
                GameMap.flagMap = dis.readInt();
                GameMap.flagX = dis.readInt();
                GameMap.flagY = dis.readInt();
                GameEngine.gameRank = dis.readByte();

                // Length 0 restores a null task array, the reverse of writeDB's null handling.
                len = dis.readShort();
                if (len == 0) {
                    GameEngine.taskMain = null;
                } else {
                    GameEngine.taskMain = new byte[len];
                    dis.read(GameEngine.taskMain);
                }
                len = dis.readShort();
                if (len == 0) {
                    GameEngine.taskSub = null;
                } else {
                    GameEngine.taskSub = new byte[len];
                    dis.read(GameEngine.taskSub);
                }
                GameEngine.money = dis.readInt();


                // Each list is cleared before it is refilled, so a load replaces the inventory
                // instead of adding to it. The fixed row widths 2, 7, 4 and 2 must match what
                // writeDB produced.
                GameEngine.items.removeAllElements();
                short temp[][];
                int leng = dis.readShort();
                if (leng > 0) {
                    temp = new short[leng]
                            [2];
                    for (int j = 0; j < temp.length; j++) {
                        for (int k = 0; k < temp[j].length; k++) {
                            temp[j][k] = dis.readShort();
                        }
                        GameEngine.items.addElement(temp[j]);
                    }
                }
                GameEngine.equips.removeAllElements();
                leng = dis.readShort();
                if (leng > 0) {
                    temp = new short[leng]
                            [7];
                    for (int j = 0; j < temp.length; j++) {
                        for (int k = 0; k < temp[j].length; k++) {
                            temp[j][k] = dis.readShort();
                        }
                        GameEngine.equips.addElement(temp[j]);
                    }
                }

                GameEngine.souls.removeAllElements();
                leng = dis.readShort();
                if (leng > 0) {
                    temp = new short[leng]
                            [4];
                    for (int j = 0; j < temp.length; j++) {
                        for (int k = 0; k < temp[j].length; k++) {
                            temp[j][k] = dis.readShort();
                        }
                        GameEngine.souls.addElement(temp[j]);
                    }
                }

                GameEngine.others.removeAllElements();
                leng = dis.readShort();
                if (leng > 0) {
                    temp = new short[leng][2];
                    for (int j = 0; j < temp.length; j++) {
                        for (int k = 0; k < temp[j].length; k++) {
                            temp[j][k] = dis.readShort();
                        }
                        GameEngine.others.addElement(temp[j]);
                    }
                }
                // The team array is resized to the saved count, while the per-role blocks below
                // always cover exactly three roles.
                byte TeamLen = dis.readByte();
                GameEngine.roleTeam = new byte[TeamLen];
                for (int i = 0; i < GameEngine.roleTeam.length; i++) {
                    GameEngine.roleTeam[i] = dis.readByte();
                }
                //角色属性
                for (int i = 0; i < 3; i++) {
                    GameEngine.role[i].level = dis.readByte();
                    // exp_max is not stored in the record; it is recomputed from the role's type
                    // and the just-read level.
                    GameEngine.role[i].exp_max =
                            Fighter.getStandardExpMax(GameEngine.role[i].type, GameEngine.role[i].level);
                    GameEngine.role[i].hp = dis.readShort();
                    GameEngine.role[i].mp = dis.readShort();
                    GameEngine.role[i].exp = dis.readShort();
                    for (int j = 0; j < GameEngine.role[i].equips.length; j++) {
                        for (int k = 0; k < GameEngine.role[i].equips[j].length; k++) {
                            GameEngine.role[i].equips[j][k] = dis.readShort();
                        }
                    }
                    // Skills are cleared first so that a saved count of 0 leaves them null, as
                    // writeDB expects when it saves again.
                    GameEngine.role[i].skills = null;
                    byte skillLen = dis.readByte();
                    if (skillLen != 0) {
                        GameEngine.role[i].skills = new byte[skillLen][4];
                        for (int j = 0; j < GameEngine.role[i].skills.length; j++) {
                            for (int k = 0; k < GameEngine.role[i].skills[j].length; k++) {
                                GameEngine.role[i].skills[j][k] = dis.readByte();
                            }
                        }
                    }

                    GameEngine.role[i].talentPoint = dis.readShort();
                    for (int j = 0; j < GameEngine.role[i].talentTree.length; j++) {
                        for (int k = 0; k < GameEngine.role[i].talentTree[j].length; k++) {
                            GameEngine.role[i].talentTree[j][k] = dis.readByte();
                        }
                    }
                    // Called only after level, hp, mp, exp, equips, skills and talentTree are
                    // restored, so anything it derives from them uses the loaded values.
                    GameEngine.role[i].upDateProp();



                    // orders stays null unless a positive length was saved; gods and disc are read
                    // into their existing arrays, so those arrays must already have the saved
                    // sizes.
                    God.orders = null;
                    dis.read(God.gods);
                    dis.read(God.disc);
                    len = dis.readByte();
                    if (len > 0) {
                        God.orders = new byte[len];
                        dis.read(God.orders);
                    }
                    God.showHP = dis.readBoolean();
                    God.extraGet = dis.readBoolean();
                    God.attackAll = dis.readBoolean();
                    God.suckSoul = dis.readBoolean();
                    God.hpRestore = dis.readByte();
                    God.mpRestore = dis.readByte();
                    God.canMissBomb = dis.readBoolean();
                    God.canReborn = dis.readBoolean();
                    Event.lastMap = dis.readInt();
                    Event.lastX = dis.readInt();
                    Event.lastY = dis.readInt();
                    Event.lastDir = dis.readInt();

                    engine.eventTime = dis.readInt();
                }
            }
            bais.close();
            dis.close();
            db.closeRecordStore();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
    byte buyMotion[] = new byte[]{4, 3, 2};

    static protected final byte ST_MOREGAME = 115;

    /**
     * Forwards to the shared MyMessage instance, so msg must be set before this is called.
     */
    static void toPayState(int debugcase) {
        msg.toSendState(debugcase);
    }

    /**
     * Left and right soft-key labels are anchored to the bottom corners of a 320×240 area shifted
     * by the map offsets, with 2 px margins; a null label leaves that side empty.
     */
    public void drawYesNo(String str1, String str2) {
        if (str1 != null) {
            Tools.addString((byte) 4, str1, GameMap.setOffX + 2, GameMap.setOffY + 240 - 2, Graphics.LEFT | Graphics.BOTTOM,
                    0xfff8a9, 500);
        }
        if (str2 != null) {
            Tools.addString((byte) 4, str2, GameMap.setOffX + 320 - 2, GameMap.setOffY + 240 - 2, Graphics.RIGHT | Graphics.BOTTOM,
                    0xfff8a9, 500);
        }
    }
    /**
     * gamename, gameInfo and gameImageIndex are parallel arrays indexed by the static index, so
     * they must keep the same length.
     */
    String gamename[] = {"神女天魔剑", "魔仙剑缘-桃花劫", "风流武状元苏乞儿"};
    String gameInfo[] = {"梦中情人?从天而降的小娘子将如何选择", "在华丽的游戏中领略那感人至深的故事", "爆笑喜剧，梦幻人生尽在风流苏乞儿"};
    byte moreTimeIndex;
    short gameImageIndex[] = {249, 250, 251};

    /**
     * Each call draws one frame and advances the timer; the shown entry changes on its own every
     * 51 calls and wraps around, for example from index 2 back to 0.
     */
    public void drawMoreGame(Graphics g, int x, int y) {
        drawCleanScreen(g, 0);
        Tools.addImage(gameImageIndex[index], x + 72, y + 30, Graphics.TOP | Graphics.LEFT, (byte) 0, 1);
        Tools.addString((byte) 4, gamename[index], x + 160, y + 90, Graphics.TOP | Graphics.HCENTER, 0xffffff, 1);
        // The description is split by changeString with 10 as its argument, and the resulting
        // lines are drawn 20 px apart under the title.
        String info[] = changeString(gameInfo[index], 10);
        for (int i = 0; i < info.length; i++) {
            Tools.addString((byte) 4, info[i], x + 160, y + 110 + i * 20, Graphics.TOP | Graphics.HCENTER, 0xffffff, 1);
        }

        Tools.addString((byte) 4, "免费下载(不含通信费)", x + 160, y + 150, Graphics.TOP | Graphics.HCENTER, 0xffffff, 1);
        byte dis = 10;
        int sx = (320 - (29 * gamename.length + dis * gamename.length - 1)) / 2;
        // A 102×5 white frame holds a red bar 3 px high whose width is moreTimeIndex × 2, growing
        // up to 100 px before the next entry appears.
        Tools.addRect((byte) 1, x + 110 - 1, y + 258 - 1, 102, 5, true, Graphics.TOP | Graphics.LEFT, 0xffffff, 1);
        Tools.addRect((byte) 1, x + 110, y + 258, moreTimeIndex * 2, 3, true, Graphics.TOP | Graphics.LEFT, 0xff0000, 1);
        // Both side arrows shift 1 px outward for two of every four gameTime ticks and rest for
        // the other two, which gives a nudge animation; the right one is drawn with transform 1.
        Tools.addImage(252, x + 3 + (gameTime % 4 < 2 ? 0 : -1), y + 220, Graphics.TOP | Graphics.LEFT, (byte) 0, 1);
        Tools.addImage(252, x + 320 - 18 + (gameTime % 4 < 2 ? 0 : 1), y + 220, Graphics.TOP | Graphics.LEFT, (byte) 1, 1);
        // When the pre-incremented counter passes 50, the timer resets and index moves to the next
        // entry, wrapping from the last to 0.
        if (++moreTimeIndex > 50) {
            moreTimeIndex = 0;
            index = (index == gamename.length - 1) ? 0 : index + 1;
        }
        drawYesNo("免费下载", "返回菜单");
    }

    /**
     * Draws nothing when all lines fit. The thumb's y offset is curLine × (h − 11) / (allLines −
     * 1), which runs from 0 to h − 11; for example, h = 100, allLines = 21 and curLine = 10 give
     * 10 × 89 / 20 = 44.
     */
    static void drawScrollBar(int x, int y, int h, int lines, int allLines, int curLine, int drawLevel) {
        if (lines >= allLines) {
            return;
        }
        Tools.addRect((byte) 1, x, y, 7, h, true, Graphics.TOP | Graphics.LEFT, 0, drawLevel);
        Tools.addRect((byte) 1, x + 1, y + 1, 7 - 3, h - 3, false, Graphics.TOP | Graphics.LEFT, 0xa6a3a3, drawLevel);
        Tools.addRect((byte) 1, x + 0, y + 0, 7 - 1, h - 1, false, Graphics.TOP | Graphics.LEFT, 0x1d1d1d, drawLevel);
        //滚动块
        Tools.addImage(311, x + 0, y + ((curLine) * (h - 11) / (allLines - 1)), Graphics.TOP | Graphics.LEFT, (byte) 0, drawLevel);
    }
    /**
     * waitTime, offY and moveIndex are shared by every drawUpString call, so only one scrolling
     * text can run at a time, and initUpString must be called when the text changes.
     */
    static byte waitTime = 15;
    static int offY;
    static int moveIndex;

    /**
     * Starts a new text at the top with a 10-tick pause, shorter than the 15-tick pauses used
     * later.
     */
    static void initUpString() {
        moveIndex = 0;
        waitTime = 10;
        offY = 0;
    }
    static final byte colOff = 21;
    static final byte moveSpeed = 1;

    /**
     * Text that fits in the box is drawn once; longer text pauses, scrolls up 1 px per call until
     * the last line shows, pauses again, then jumps back to the top.
     */
    public static void drawUpString(String str, int x, int y, int w, int h, int color, int drawLevel) {
        int column = w / strWidth;
        int row = h / colOff;
        // Row count is a ceiling division; for example, 50 characters with 16 per line gives (50 +
        // 15) / 16 = 4 rows, and with h = 63 only 3 fit (63 / 21), leaving 21 px to scroll.
        int allRows = (str.length() + column - 1) / column;
        if (allRows <= row) {
            drawString(str, x, y, color, drawLevel, column, Graphics.TOP | Graphics.LEFT);
        } else {
            // The text is drawn offY pixels higher and clipped to the box, so the lines that
            // scroll out at the top are hidden.
            drawClipString(str, x, y - offY, x, y, w, h, color, drawLevel, column, Graphics.TOP | Graphics.LEFT);
            // The countdown pause serves both ends. When it expires at the bottom, the offset
            // resets to the top with a new 15-tick pause; when it expires at the top, scrolling
            // begins on the next call.
            if (waitTime > 0) {
                waitTime--;
                if (waitTime == 0 && offY >= colOff * (allRows - row)) {
                    waitTime = 15;
                    moveIndex = 0;
                    offY = 0;
                }
            } else {
                // The offset is recomputed from the step count rather than added to, so it grows
                // by moveSpeed per call until it reaches the full overflow height.
                moveIndex++;
                offY = moveSpeed * moveIndex;
                if (offY >= colOff * (allRows - row)) {
                    waitTime = 15;
                }
            }
        }
    }
    int talentIndex;
    static Event event;
    static int path;
    static int itemID;
    static int itemRange;
    static int tValue;
    static int chooseID;
    static final int standTmp = 60;

}
