/*
 * Draws the game's menu screens for equipping a party member, picking a replacement piece of
 * equipment, browsing item and soul lists, and confirming a soul combination. Every screen hands
 * images, strings and numbers to Tools with a caller-given drawLevel, and lays out a panel whose
 * origin is offset by 72 and 18 from the passed x and y. The screens share cursor fields on this
 * canvas. roleEquIndex chooses the equipment slot, and equipIndex with firstIndex scrolls the list
 * that creatRightEquip builds. itemIndex, packIndex and firstIndex scroll the item and soul lists
 * that initDrawItem or rightSoul supply.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

public final class MyGameCanvas extends Canvas {
    /**
     * Vertically centres text in 22-pixel rows: y + 13 - strHeight / 2 puts the text 4 pixels
     * below the top of the row.
     */
    public static int strHeight = 18;
    /**
     * Width of one full-width glyph in the small font; drawSoulSelect places values strWidth * 5 +
     * 4 to the right of five-character labels such as "拥有金钱:".
     */
    public static int strWidth = FONT_SMALL.stringWidth("猪");

    /**
     * Shared screen state read by the draw methods: 19 makes drawItem show only the first tab, and
     * 31 hides the left key label in drawSoul.
     */
    static byte gameStatus = -4;

    GameEngine engine;

    /**
     * Indexed by role.type, so a role type must be 0, 1 or 2.
     */
    short[] icons = {24, 25, 26};
    /**
     * Selected equipment slot. It picks the highlighted row, the stat icon set and the row of
     * role.equips and GameData.roleEquipType.
     */
    byte roleEquIndex;
    /**
     * Absolute index into tempEquips; 0 is the unequip entry.
     */
    int equipIndex;
    /**
     * First visible row of a four-row list; the replacement, item and soul lists all share it.
     */
    int firstIndex;
    /**
     * Indices into GameEngine.equips, with element 0 held at -1 for the unequip entry.
     */
    short[] tempEquips;
    byte itemIndex;
    /**
     * Absolute selected row of the current item or soul list; the drawn row is packIndex -
     * firstIndex.
     */
    int packIndex;
    /**
     * Records of the form {id, count}; the id indexes items.
     */
    Vector tempItem;
    ItemInterface[] items;
    /**
     * Indices into GameEngine.souls listed by drawRefineSoul; null means there is nothing to list.
     */
    short[] rightSoul;
    int refinePrice;
    /**
     * drawCompArrow uses gameTime % 4 to raise its arrow by one pixel for two ticks out of every
     * four.
     */
    public static int gameTime = 0;
    int s = 10;

    /**
     * Shows the current member's equipped names for every slot, plus the six stats of the slot
     * chosen by roleEquIndex.
     */
    private void drawRoleEquip(int x, int y, Fighter role, int drawLevel) {
        drawMenuBG();
        int sx = x + 72;
        int sy = y + 18;
        drawBG(sx, sy, drawLevel);
        drawTitle(sy + 2, 2, drawLevel, 80);

        Tools.addImage(6, sx + 10 + 9, sy + 32, 20, (byte) 0, drawLevel);
        Tools.addImage(icons[role.type], sx + 10 + 3, sy + 32 + 2, 20, (byte) 0, drawLevel);
        Tools.addImage(10, sx + 10, sy + 93, 20, (byte) 0, drawLevel);
        // Crops a 20x20 portrait from image 18 at x = role.type * 20.
        Tools.addImage(18, sx + 10 + 2, sy + 93 + 2, 0, role.type * 20, 48, 20, 20, (byte) 0, drawLevel);

        int x1 = sx + 74;
        int y1 = sy + 26;

        // Maps slot to an icon row, so slots 2 and 3 share icon row 2; role.equips may have at
        // most four slots.
        byte[] equip = {0, 1, 2, 2};
        for (int i = 0; i < role.equips.length; i++) {
            // Crops a 19x19 slot icon at y = 19 * equip[i]; rows are 22 pixels apart.
            Tools.addImage(149, x1 + 3, y1 + 4 + 22 * i, 0, 19 * equip[i], 19, 19, 20, (byte) 0, drawLevel);

            if (i == roleEquIndex) {
                Tools.addImage(12, x1 + 22, y1 + 2 + 22 * i, 20, (byte) 0, drawLevel);
            }

            // A first element of -1 marks an empty slot, so no name is drawn for it.
            if (role.equips[i][0] != -1) {
                Tools.addString((byte) 4, GameEngine.equip[role.equips[i][0]].name, x1 + 56,
                        y1 + 13 - strHeight / 2 + 22 * i, 17, 14144980, drawLevel);
            }
        }
        x1 = sx + 10;
        y1 = sy + 121;
        drawFrame_3((short) 195, GameData.imgDatFr0, x1, y1, 156, 69, 1710361, drawLevel);
        byte[] motion = null;
        // Each slot type shows a fixed set of six stat icons; slots 2 and 3 use the same set.
        switch (roleEquIndex) {
            case 0:
                motion = new byte[]{1, 0, 3, 2, 10, 9};
                break;
            case 1:
                motion = new byte[]{11, 5, 7, 8, 6, 9};
                break;
            case 2:
            case 3:
                motion = new byte[]{1, 11, 0, 5, 4, 9};
                break;
            default:
                break;
        }
        // Lays six stats out in two columns 72 pixels apart and three rows 21 pixels apart; for
        // example, i = 3 goes to column 1, row 1.
        for (int i = 0; i < motion.length; i++) {
            Tools.addImage(265, x1 + 10 + i % 2 * 72, y1 + 8 + i / 2 * 21, 20, (byte) 0, drawLevel);
            Tools.addImage(52, x1 + 8 + i % 2 * 72 + 3, y1 + 4 + i / 2 * 21 + 4, 0, motion[i] * 11, 23, 11, 20, (byte) 0, drawLevel);

            if (role.equips[roleEquIndex][0] >= 0) {
                // Stat i comes from element i + 1, because element 0 holds the equipment id.
                Tools.drawNumber(role.equips[roleEquIndex][i + 1], 257, 0, x1 + 64 + i % 2 * 72, y1 + 19 + i / 2 * 21, 7, 10, 0, false, drawLevel);
            }
        }

        Tools.addImage(105, sx + 88 - 40, sy + 202, 36, (byte) 0, drawLevel);
        drawKeyStr(x, y, 0, 1, true);
    }

    /**
     * Lists the candidates from tempEquips for the selected slot and shows the highlighted
     * candidate's stats with change arrows against the equipped piece.
     */
    private void drawEquipReplace(int x, int y, Fighter role, int drawLevel) {
        drawMenuBG();
        int sx = x + 72;
        int sy = y + 18;
        drawBG(sx, sy, drawLevel);
        drawTitle(sy + 2, 2, drawLevel, 80);
        Tools.addImage(6, sx + 10 + 9, sy + 32, 20, (byte) 0, drawLevel);
        Tools.addImage(icons[role.type], sx + 10 + 3, sy + 32 + 2, 20, (byte) 0, drawLevel);
        Tools.addImage(10, sx + 10, sy + 93, 20, (byte) 0, drawLevel);
        Tools.addImage(18, sx + 10 + 2, sy + 93 + 2, 0, role.type * 20, 48, 20, 20, (byte) 0, drawLevel);

        int x1 = sx + 74;
        int y1 = sy + 26;
        drawFrame_3((short) 189, GameData.imgDatFr0, x1, y1, 92, 93, 3618101, drawLevel);
        // Highlights row equipIndex - firstIndex; for example, equipIndex 5 with firstIndex 3
        // gives row 2, 44 pixels down.
        Tools.addARC((byte) 0, x1 + 4, y1 + 3 + 22 * (equipIndex - firstIndex), 72, 21, 2, 2, true, 20, 12138793, drawLevel);
        drawScrollBar(x1 + 80, y1 + 5, 84, 4, tempEquips.length, equipIndex, drawLevel);
        for (int i = firstIndex; i < Math.min(firstIndex + 4, tempEquips.length); i++) {
            String s;
            // Row 0 always reads as the unequip choice.
            if (i == 0) {
                s = "卸下";
            } else {
                // tempEquips[i] indexes GameEngine.equips, whose element 0 indexes the
                // GameEngine.equip table.
                s = GameEngine.equip[((short[]) GameEngine.equips.elementAt(tempEquips[i]))[0]].name;
            }
            Tools.addString((byte) 4, s, x1 + 6, y1 + 13 - strHeight / 2 + 22 * (i - firstIndex), 20, 14144980, drawLevel);
        }

        x1 = sx + 10;
        y1 = sy + 121;
        drawFrame_3((short) 195, GameData.imgDatFr0, x1, y1, 156, 69, 1710361, drawLevel);
        byte[] motion = null;
        switch (roleEquIndex) {
            case 0:
                motion = new byte[]{1, 0, 3, 2, 10, 9};
                break;
            case 1:
                motion = new byte[]{11, 5, 7, 8, 6, 9};
                break;
            case 2:
            case 3:
                motion = new byte[]{1, 11, 0, 5, 4, 9};
                break;
            default:
                break;
        }

        short[] temp = null;
        // temp stays null for the unequip entry, so only the icons are drawn, without numbers or
        // arrows.
        if (equipIndex > 0) {
            temp = (short[]) GameEngine.equips.elementAt(tempEquips[equipIndex]);
        }
        for (int i = 0; i < motion.length; i++) {
            Tools.addImage(265, x1 + 10 + i % 2 * 72, y1 + 8 + i / 2 * 21, 20, (byte) 0, drawLevel);
            Tools.addImage(52, x1 + 8 + i % 2 * 72 + 3, y1 + 4 + i / 2 * 21 + 4, 0, motion[i] * 11, 23, 11, 20, (byte) 0, drawLevel);

            if (temp != null) {
                Tools.drawNumber(temp[i + 1], 257, 0, x1 + 64 + i % 2 * 72, y1 + 19 + i / 2 * 21, 7, 10, 0, false, drawLevel);
                // An empty slot counts as 0 for every stat, so each nonzero stat of the candidate
                // gets an arrow.
                drawCompArrow(role.equips[roleEquIndex][0] == -1 ? 0 : role.equips[roleEquIndex][i + 1], temp[i + 1], x1 + 65 + i % 2 * 72, y1 + 19 + i / 2 * 21, drawLevel);
            }
        }

        Tools.addImage(105, sx + 88 - 40, sy + 202, 36, (byte) 0, drawLevel);
        drawKeyStr(x, y, 0, 1, true);
    }

    /**
     * Makes two passes over GameEngine.equips, counting the pieces of this type and then filling
     * them in. For example, two matching pieces at indices 4 and 7 give {-1, 4, 7}.
     */
    private void creatRightEquip(int type) {
        int max = 1;
        for (int i = 0; i < GameEngine.equips.size(); i++) {
            short[] temp = (short[]) GameEngine.equips.elementAt(i);
            if (GameEngine.equip[temp[0]].type == type) {
                max++;
            }
        }
        tempEquips = new short[max];
        tempEquips[0] = -1;
        max = 1;
        for (int i = 0; i < GameEngine.equips.size(); i++) {
            short[] temp = (short[]) GameEngine.equips.elementAt(i);
            if (GameEngine.equip[temp[0]].type == type) {
                tempEquips[max] = (short) i;
                max++;
            }
        }
    }

    /**
     * Draws nothing when the values are equal. Otherwise it crops an 8x11 arrow, the frame at x 0
     * for a gain and at x 8 for a loss.
     */
    private void drawCompArrow(int oldValue, int newValue, int x, int y, int drawLevel) {
        if (oldValue == newValue) {
            return;
        }
        Tools.addImage(331, x, y - (gameTime % 4 < 2 ? 0 : 1),
                newValue - oldValue > 0 ? 0 : 8, 0, 8, 11, 36, (byte) 0, drawLevel);
    }

    /**
     * Finds the current team member's role type and returns the equipment type that type allows in
     * slot roleEquIndex.
     */
    private byte getReplaceEquipmentType() {
        byte type = GameEngine.role[GameEngine.roleTeam[GameEngine.roleIndex]].type;
        return GameData.roleEquipType[type][roleEquIndex];
    }

    /**
     * Linear membership test; an empty array returns false.
     */
    private boolean checkEquipType(byte[] equipType, byte type) {
        for (int i = 0; i < equipType.length; i++) {
            if (type == equipType[i]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Confirms combining the soul at packIndex. The record's element 2 is its level, and it is
     * shown with its next level: level 2 shows "+2" -> "+3" and Soul.getPower for levels 2 and 3.
     * Money and refinePrice follow.
     */
    void drawSoulSelect(int x, int y, int drawLevel) {
        int sx = x + 72;
        int sy = y + 18;
        drawBG(sx, sy, drawLevel);
        short[] soul = (short[]) GameEngine.souls.elementAt(packIndex);
        String name = GameEngine.soul[soul[0]].name;
        int startX = sx + 9;
        int startY = sy + 30;
        Tools.addString((byte) 4, "合成精魄", sx + 88, startY, 17, 16179357, drawLevel);
        Tools.addString((byte) 4, name + "+" + soul[2], startX, startY + 25, 20, 16777215, drawLevel);
        Tools.addString((byte) 4, "->", sx + 88, startY + 25, 17, 65280, drawLevel);
        Tools.addString((byte) 4, name + "+" + (soul[2] + 1), sx + 176 - 14, startY + 25, 24, 16777215, drawLevel);
        Tools.addString((byte) 4, "蕴灵:" + Soul.getPower(soul[3], soul[2]), startX, startY + 50, 20, 16777215, drawLevel);
        Tools.addString((byte) 4, "->", sx + 88, startY + 50, 17, 65280, drawLevel);
        Tools.addString((byte) 4, "蕴灵:" + Soul.getPower(soul[3], soul[2] + 1), sx + 176 - 14, startY + 50, 24, 16777215, drawLevel);
        Tools.addString((byte) 4, "拥有金钱:", startX, startY + 75, 20, 16777215, drawLevel);
        Tools.addString((byte) 4, "" + GameEngine.money, startX + strWidth * 5 + 4, startY + 75, 20, 14144980, drawLevel);
        Tools.addString((byte) 4, "合成费用:", startX, startY + 100, 20, 16777215, drawLevel);
        Tools.addString((byte) 4, "" + refinePrice, startX + strWidth * 5 + 4, startY + 100, 20, 16711680, drawLevel);
        Tools.addString((byte) 4, "是否合成？", startX, startY + 125, 20, 16777215, drawLevel);
        drawKeyStr(x, y, 0, 1, true);
    }

    /**
     * Resets the cursor to the top. drawItem reads tempItem and items, so this must run before
     * drawing.
     */
    void initDrawItem(Vector list, ItemInterface[] itemArray) {
        tempItem = list;
        items = itemArray;
        packIndex = 0;
        firstIndex = 0;
    }

    /**
     * Lists the item records four rows at a time, with the selected item's description under the
     * list.
     */
    void drawItem(int x, int y, int drawLevel) {
        drawMenuBG();
        int sx = x + 72;
        int sy = y + 18;
        drawBG(sx, sy, drawLevel);
        drawTitle(sy + 2, 4, drawLevel, 80);
        // Status 19 shows only tab 0 instead of all four tabs.
        if (gameStatus != 19) {
            for (int i = 0; i < 4; i++) {
                Tools.addImage(193, sx + 12 + 36 * i, sy + 31, 20, (byte) 0, drawLevel);
                Tools.addImage(53, sx + 17 + 36 * i, sy + 34, i == itemIndex ? 25 : 0, 13 * i, 25, 13, 20, (byte) 0, drawLevel);
            }
        } else {
            Tools.addImage(193, sx + 12 + 0, sy + 31, 20, (byte) 0, drawLevel);
            Tools.addImage(53, sx + 17 + 0, sy + 34, 0 == itemIndex ? 25 : 0, 0, 25, 13, 20, (byte) 0, drawLevel);
        }
        int x1 = sx + 12;
        int y1 = sy + 49;
        drawFrame_3((short) 195, GameData.imgDatFr0, x1, y1, 152, 106, 1710361, drawLevel);
        Tools.addImage(9, x1 + 8, y1 + 7 + 22 * (packIndex - firstIndex), 20, (byte) 0, drawLevel);
        for (int i = firstIndex; i < Math.min(firstIndex + 4, tempItem.size()); i++) {
            short[] temp = (short[]) tempItem.elementAt(i);
            int i1 = y1 + 10 + 22 * (i - firstIndex);
            // The icon column is 5 when the array is GameEngine.item itself and 9 otherwise;
            // equals on arrays compares references.
            Tools.addImage(233, x1 + 9, i1, ((items.equals(GameEngine.item)) ? 5 : 9) * 16, 0, 16, 16, 20, (byte) 0, drawLevel);
            Tools.addString((byte) 4, items[temp[0]].name, x1 + 30, y1 + 18 - strHeight / 2 + 22 * (i - firstIndex), 20, i == packIndex ? 0 : 10921638, drawLevel);
            Tools.addString((byte) 4, temp[1] + "", x1 + 128, y1 + 18 - strHeight / 2 + 22 * (i - firstIndex), 24, i == packIndex ? 0 : 10921638, drawLevel);
        }
        drawScrollBar(x1 + 138, y1 + 7, 92, 4, tempItem.size(), packIndex, drawLevel);
        x1 = sx + 12 + 14;
        y1 = sy + 157;
        // An empty list gets no description line.
        if (tempItem.size() > 0) {
            short[] temp = (short[]) tempItem.elementAt(packIndex);
            drawUpString(items[temp[0]].dis, x1 + 5, y1 + 3 + 5, 142, 24, 14144980, drawLevel);
        }
        // The left key label appears only on tab 0.
        drawKeyStr(x, y, itemIndex == 0 ? 0 : -1, 1, true);
    }

    /**
     * Same layout as drawItem, but it reads GameEngine.souls directly and builds each description
     * with Soul.getDis.
     */
    void drawSoul(int x, int y, int drawLevel) {
        int sx = x + 72;
        int sy = y + 18;
        drawBG(sx, sy, drawLevel);
        drawTitle(sy + 2, 4, drawLevel, 80);
        for (int i = 0; i < 4; i++) {
            Tools.addImage(193, sx + 12 + 36 * i, sy + 31, 20, (byte) 0, drawLevel);
            Tools.addImage(53, sx + 17 + 36 * i, sy + 34, i == itemIndex ? 25 : 0, 13 * i, 25, 13, 20, (byte) 0, drawLevel);
        }
        int x1 = sx + 12;
        int y1 = sy + 49;
        drawFrame_3((short) 195, GameData.imgDatFr0, x1, y1, 152, 106, 1710361, drawLevel);
        Tools.addImage(9, x1 + 8, y1 + 7 + 22 * (packIndex - firstIndex), 20, (byte) 0, drawLevel);
        for (int i = firstIndex; i < Math.min(firstIndex + 4, GameEngine.souls.size()); i++) {
            short[] temp = (short[]) GameEngine.souls.elementAt(i);
            // The icon column is 6 + element 3, 16 pixels per frame.
            Tools.addImage(233, x1 + 9, y1 + 10 + 22 * (i - firstIndex), (6 + temp[3]) * 16, 0, 16, 16, 20, (byte) 0, drawLevel);
            Tools.addString((byte) 4, GameEngine.soul[temp[0]].name + (temp[2] > 0 ? "+" + temp[2] : ""), x1 + 30, y1 + 18 - strHeight / 2 + 22 * (i - firstIndex), 20, i == packIndex ? 0 : 10921638, drawLevel);
            // On tab 1 every row shows a count of 1 instead of the stored count.
            int num = itemIndex == 1 ? 1 : temp[1];
            Tools.addString((byte) 4, num + "", x1 + 128, y1 + 18 - strHeight / 2 + 22 * (i - firstIndex), 24, i == packIndex ? 0 : 10921638, drawLevel);
        }
        drawScrollBar(x1 + 138, y1 + 7, 92, 4, GameEngine.souls.size(), packIndex, drawLevel);
        x1 = sx + 12 + 14;
        y1 = sy + 157;
        if (GameEngine.souls.size() > 0) {
            short[] temp = (short[]) GameEngine.souls.elementAt(packIndex);
            String dis = Soul.getDis(GameEngine.soul[temp[0]], temp[3], temp[2]);
            drawUpString(dis, x1 + 5, y1 + 3, 142, 24, 14144980, drawLevel);
        }
        drawKeyStr(x, y, gameStatus == 31 ? -1 : 0, 1, true);
    }

    /**
     * Lists the souls indexed by rightSoul, highlighting the packIndex row, with that soul's
     * description below.
     */
    void drawRefineSoul(int x, int y, int drawLevel) {
        int sx = x + 72;
        int sy = y + 18;
        drawBG(sx, sy, drawLevel);
        drawTitle(sy + 2, 4, drawLevel, 80);
        for (int i = 0; i < 4; i++) {
            // The tab background crops 31x19 at x 0 when selected and at x 31 otherwise.
            Tools.addImage(196, sx + 26 + 31 * i, sy + 26, i == itemIndex ? 0 : 31, 0, 31, 19, 20, (byte) 0, drawLevel);
            Tools.addImage(53, sx + 29 + 31 * i, sy + 29, i == itemIndex ? 25 : 0, 13 * i, 25, 13, 20, (byte) 0, drawLevel);
        }
        int x1 = sx + 12;
        int y1 = sy + 49;
        drawFrame_3((short) 194, GameData.imgDatFr0, x1, y1, 152, 106, 0, drawLevel);
        Tools.addARC((byte) 0, x1 + 8, y1 + 7 + 22 * (packIndex - firstIndex), 124, 22, 2, 2, true, 20, 12138793, drawLevel);
        // With rightSoul null, only the empty frame is drawn, without rows or a scrollbar.
        if (rightSoul != null) {
            for (int i = firstIndex; i < Math.min(firstIndex + 4, rightSoul.length); i++) {
                short[] temp = (short[]) GameEngine.souls.elementAt(rightSoul[i]);
                Tools.addImage(233, x1 + 9, y1 + 10 + 22 * (i - firstIndex), (6 + temp[3]) * 16, 0, 16, 16, 20, (byte) 0, drawLevel);
                Tools.addString((byte) 4, GameEngine.soul[temp[0]].name + (temp[2] > 0 ? "+" + temp[2] : ""), x1 + 30, y1 + 18 - strHeight / 2 + 22 * (i - firstIndex), 20, i == packIndex ? 0 : 10921638, drawLevel);
                int num = itemIndex == 1 ? 1 : temp[1];
                Tools.addString((byte) 4, num + "", x1 + 128, y1 + 18 - strHeight / 2 + 22 * (i - firstIndex), 24, i == packIndex ? 0 : 10921638, drawLevel);
            }
            drawScrollBar(x1 + 138, y1 + 7, 92, 4, rightSoul.length, packIndex, drawLevel);
        }
        x1 = sx + 12;
        y1 = sy + 157;
        drawFrame_3((short) 195, GameData.imgDatFr0, x1, y1, 152, 30, 1710361, drawLevel);
        if (rightSoul != null) {
            // packIndex must be a valid index into rightSoul here.
            short[] temp = (short[]) GameEngine.souls.elementAt(rightSoul[packIndex]);
            String dis = Soul.getDis(GameEngine.soul[temp[0]], temp[3], temp[2]);
            drawUpString(dis, x1 + 5, y1 + 3, 142, 24, 14144980, drawLevel);
        }
        drawKeyStr(x, y, 0, 1, true);
    }
}
