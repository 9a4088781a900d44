/*
 * Draws the game's menu panels (equipment list, shop, purchase confirmation, god order list and
 * skill panel) by queueing images and strings through Tools at a given draw level, and also
 * carries out shop trades. A shop visit runs in order: an init method fills tempItem with short[]
 * records and points items at the matching engine table. Then initBuy or initSell reads the chosen
 * record into curItemID, hasNum and buyMax. drawMakeSureBuy steps buyNum from the up/down flags
 * each frame, and buyItem or sellItem applies it. packIndex and firstIndex are the shared list
 * cursor and top visible row, and skillIndex is the cursor of the skill list. Equipment records
 * keep the engine.equip index in slot 0, five stats in slots 1 to 5 and a value shown first in
 * slot 6.
 */
package unnamed;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

public final class MyGameCanvas extends Canvas {

    GameEngine engine;
    /**
     * Used as the text line height: strings are centred in a row by subtracting half of it from
     * the row's middle.
     */
    public static int strHeight = 18;
    /**
     * drawEquip compares this with 53, and the sell initialisers switch it to 57 through setST.
     */
    static byte gameStatus = -4;
    /**
     * Indexed by fighter.type in drawSkill, so only types 0 to 2 have a portrait.
     */
    short[] icons = {24, 25, 26};

    //equip
    int firstIndex;
    /**
     * Selects which of the four equipment type tabs is drawn highlighted.
     */
    byte itemIndex;
    /**
     * Absolute index of the selected row, not its screen row; the screen row is packIndex -
     * firstIndex.
     */
    int packIndex;
    //buy
    Vector tempItem;
    /**
     * Marks which engine table the shop is working on; branches compare it with equals, which for
     * arrays means the same array instance.
     */
    ItemInterface[] items;
    /**
     * Quantity being traded, kept between 0 and buyMax by drawMakeSureBuy.
     */
    byte buyNum;
    /**
     * Read every frame by drawMakeSureBuy; while set, buyNum moves one step per frame.
     */
    boolean upPress;
    boolean downPress;
    int curItemID;
    int hasNum;
    /**
     * Trade cap: 99 minus the count held for items and souls when buying, the held count for items
     * when selling, otherwise 1.
     */
    int buyMax;
    byte skillIndex;
    boolean noEnoughMoney;
    int type;

    void drawEquip(int x, int y, int drawLevel) {
        int sx = x + 72;
        int sy = y + 18;
        drawBG(sx, sy, drawLevel);
        drawTitle(sy + 2, 4, drawLevel, 80);

        //画装备类型
        for (int i = 0; i < 4; i++) 
        {
            // Four tabs spaced 36 px apart; the highlighted tab takes its label from the second
            // column (x 25) of image 53, row 13 * i.
            Tools.addImage(193, sx + 12 + 36 * i,
                    sy + 31, 20, (byte) 0, drawLevel);
            Tools.addImage(53, sx + 17 + 36 * i,
                    sy + 34, (i == itemIndex) ? 25 : 0, 13 * i, 25, 13,
                    20, (byte) 0, drawLevel);
        }//end for i

        //装备列表
        int x1 = sx + 12;
        int y1 = sy + 49;

        // List frame holding four rows of 22 px each.
        drawFrame_3((short) 195, GameData.imgDatFr0, x1, y1, 152, 106, 0x1a1919, drawLevel);
        // Cursor marker offset by the screen row, e.g. packIndex 5 with firstIndex 3 puts it at y1
        // + 7 + 44.
        Tools.addImage(9, x1 + 8,
                y1 + 7 + 22 * (packIndex - firstIndex), 20, (byte) 0, drawLevel);
        // Shows at most four records starting at firstIndex, cut short at the end of the list.
        for (int i = firstIndex; i < Math.min(firstIndex + 4, engine.equips.size()); i++) {
            short[] temp = (short[]) engine.equips.elementAt(i);

            //装备图标
            Tools.addImage(233, x1 + 9,
                    y1 + 10 + 22 * (i - firstIndex),
                    16 * engine.equip[temp[0]].type, 0, 16, 16, 20,
                    (byte) 0, drawLevel);
            //装备名字
            Tools.addString((byte) 4, engine.equip[temp[0]].name,
                    x1 + 30, y1 + 18 - strHeight / 2 + (22 * (i - firstIndex)),
                    20, ((i == packIndex) ? 0x000000 : 0xa6a6a6), drawLevel);
        }//end for i
        //滚动
        drawScrollBar(x1 + 138, y1 + 7, 92, 4, engine.equips.size(), packIndex, drawLevel);

        //装备说明
        x1 = sx + 12 + 14;
        y1 = sy + 157;

        // The description is skipped on an empty list because elementAt(packIndex) would throw
        // there.
        if (engine.equips.size() > 0) {
            short[] temp = (short[]) engine.equips.elementAt(packIndex);
            String dis = getEquipDis(temp);
            drawUpString(dis, x1 + 5, y1 + 3, 152 - 10, 24,
                    0xd7d5d4, drawLevel);
        }
        // The left soft-key label 0 appears only while gameStatus is 53; otherwise -1 is passed.
        drawKeyStr(x, y, (gameStatus == 53) ? 0 : -1, 1, true);
    }

    /**
     * Builds the text from slot 6 first, then slots 1 to 5, each only when above 0. The labels and
     * the slots given a percent sign depend on the type: 0, 1 and 5 share one set, 2 and 3
     * another, 4 a third. E.g. a type 2 record with slot 1 = 10, slot 3 = 5 and slot 6 = 3 yields
     * label+3, label+10, label+5. Unknown types give an empty string.
     */
    public String getEquipDis(short[] eq) {
        Equipment temp = engine.equip[eq[0]];
        switch (temp.type) {
            case 0:
            case 1:
            case 5:
                return "\u8574\u7075" + eq[6] + ((eq[1] > 0) ? (",\u653b\u51fb+" + eq[1]) : "") + ((eq[2] > 0) ? (",\u66b4\u51fb+" + eq[2] + "%") : "") + ((eq[3] > 0) ? (",\u8fde\u51fb+" + eq[3] + "%") : "") + ((eq[4] > 0) ? (",\u53cd\u51fb+" + eq[4] + "%") : "") + ((eq[5] > 0) ? (",\u5438\u8840+" + eq[5] + "%") : "");
            case 2:
            case 3:
                return "\u8574\u7075" + eq[6] + ((eq[1] > 0) ? (",\u9632\u5fa1+" + eq[1]) : "") + ((eq[2] > 0) ? (",\u56de\u907f+" + eq[2] + "%") : "") + ((eq[3] > 0) ? (",\u751f\u547d+" + eq[3]) : "") + ((eq[4] > 0) ? (",\u7075\u529b+" + eq[4]) : "") + ((eq[5] > 0) ? (",\u53cd\u4f24+" + eq[5] + "%") : "");
            case 4:
                return "\u8574\u7075" + eq[6] + ((eq[1] > 0) ? (",\u653b\u51fb+" + eq[1]) : "") + ((eq[2] > 0) ? (",\u9632\u5fa1+" + eq[2]) : "") + ((eq[3] > 0) ? (",\u66b4\u51fb+" + eq[3] + "%") : "") + ((eq[4] > 0) ? (",\u56de\u907f+" + eq[4] + "%") : "") + ((eq[5] > 0) ? (",\u6297\u6027+" + eq[5] + "%") : "");
            default:
                return "";

        }
    }//end: getEquipDis

    void drawMoney(int x, int y, int drawLevel) {
        Tools.addImage(248, x, y, 20, (byte) 0, drawLevel);
        Tools.drawnum(engine.money, 0xff, 0x00, x + 35, y + 11,
                7, 10, 0, 3, drawLevel);
    }

    /**
     * Wraps each id in a one-slot array so every record, bought or owned, keeps its table index in
     * slot 0; the cursor restarts at the top, and the screen status is left unchanged.
     */
    public void initBuyItem(short[] item) {
        tempItem = new Vector();
        for (int i = 0; i < item.length; i++) {
            tempItem.addElement(new short[]{item[i]});
        }
        packIndex = 0;
        firstIndex = 0;
        items = engine.item;
    }

    public void initBuySoul(short[] item) {
        tempItem = new Vector();
        for (int i = 0; i < item.length; i++) {
            tempItem.addElement(new short[]{item[i]});
        }
        packIndex = 0;
        firstIndex = 0;
        items = engine.soul;
    }

    /**
     * Builds full seven-slot records from the equipment template so getEquipDis can describe
     * unowned gear: prop1 goes to slot 1 and power to slot 6. Type 4 also fills slot 2 with prop2
     * and slot 5 with prop3 narrowed to short.
     */
    public void initBuyEquip(short[] equip) {
        tempItem = new Vector();
        short[] temp = null;
        for (int i = 0; i < equip.length; i++) {
            Equipment eq = engine.equip[equip[i]];
            switch (eq.type) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 5:
                    temp = new short[]{equip[i], eq.prop1, 0, 0, 0, 0, eq.power};
                    break;
                case 4:
                    temp = new short[]{equip[i], eq.prop1, eq.prop2, 0, 0, (short) eq.prop3, eq.power};
                    break;
            }
            tempItem.addElement(temp);
        }
        packIndex = 0;
        firstIndex = 0;
        items = engine.equip;
    }

    /**
     * Shares the engine's inventory vector instead of copying it, and switches the screen status
     * to 57.
     */
    public void initSellItem() {
        tempItem = engine.items;
        packIndex = 0;
        firstIndex = 0;
        setST((byte) 57);
        items = engine.item;
    }

    public void initSellSoul() {
        tempItem = engine.souls;
        packIndex = 0;
        firstIndex = 0;
        setST((byte) 57);
        items = engine.soul;
    }

    public void initSellEquip() {
        tempItem = engine.equips;
        packIndex = 0;
        firstIndex = 0;
        setST((byte) 57);
        items = engine.equip;
    }

    /**
     * rate is a percentage applied to every base price shown here.
     */
    void drawShop(int x, int y, int drawLevel, int rate) {
        drawMenuBG();

        int sx = x + 72;
        int sy = y + 18;
        drawBG(sx, sy, drawLevel);

        int x1 = sx + 12;
        int y1 = sy + 17;
        drawFrame_3((short) 194, GameData.imgDatFr0, x1, y1, 152, 126, 0, drawLevel);
        // Red highlight bar on the selected screen row.
        Tools.addARC((byte) 0, x1 + 8,
                y1 + 7 + 22 * (packIndex - firstIndex), 124, 22, 2, 2, true, 20, 0xb93929, drawLevel);

        // Five rows are visible at a time, against four on the equipment screen.
        for (int i = firstIndex; i < Math.min(firstIndex + 5, tempItem.size());
                i++) {
            short[] temp = (short[]) tempItem.elementAt(i);

            //装备图标
            Tools.addImage(233, x1 + 9,
                    y1 + 10 + 22 * (i - firstIndex),
                    16 * ((items.equals(engine.equip)) ? engine.equip[temp[0]].type : 5), 0, 16, 16, 20,
                    (byte) 0, drawLevel);

            // Names come from the active table, so slot 0 must index the same table that items
            // points to.
            Tools.addString((byte) 4, items[temp[0]].name, x1 + 30,
                    y1 + 18 - strHeight / 2 + (22 * (i - firstIndex)),
                    20, ((i == packIndex) ? 0x000000 : 0xa6a6a6), drawLevel);

            // Multiplies before dividing to keep integer precision, e.g. price 150 at rate 80
            // gives 12000 / 100 = 120.
            int price = items[temp[0]].price * rate / 100;
            Tools.addString((byte) 4, price + "", x1 + 128,
                    y1 + 18 - strHeight / 2 + (22 * (i - firstIndex)),
                    24, ((i == packIndex) ? 0x000000 : 0xa6a6a6), drawLevel);
        }
        drawScrollBar(x1 + 138, y1 + 7, 112, 4, tempItem.size(), packIndex, drawLevel);

        //说明
        x1 = sx + 12;
        y1 = sy + 145;
        drawFrame_3((short) 195, GameData.imgDatFr0, x1, y1, 152, 42, 0x1a1919, drawLevel);

        // Guarded for the same reason as in drawEquip: an empty list has no selected record.
        if (tempItem.size() > 0) {
            short[] temp;
            if (items.equals(engine.soul)) {
                temp = (short[]) tempItem.elementAt(packIndex);
            } else {
                temp = (short[]) tempItem.elementAt(packIndex);
            }
            String dis = "";
            // Souls are described by Soul.getDis, equipment by its stat record, and other items by
            // their fixed text.
            if (items.equals(engine.soul)) {
                dis = Soul.getDis(engine.soul[temp[0]], 0, 0);
            } else if (items.equals(engine.equip)) {
                dis = getEquipDis(temp);
            } else {
                dis = items[temp[0]].dis;
            }
            drawUpString(dis, x1 + 5, y1 + 3, 152 - 10, 42 - 6,
                    0xffffff, drawLevel);
        }

        drawMoney(sx + 53, sy + 187, drawLevel);
        drawKeyStr(x, y, 0, 1, true);
    }

    /**
     * Selling pays half the base price whatever the shop rate, e.g. 3 units at price 25 give 75 /
     * 2 = 37.
     */
    void sellItem() {
        int price = buyNum * items[curItemID].price / 2;
        if (buyNum == 0) {
            return;
        }
        engine.money += price;
        // Items are removed by count; souls and equipment are removed as the selected record.
        if (items.equals(engine.item)) {
            engine.dropItem(engine.items, curItemID, buyNum);
            setInfo("\u5356\u51fa#G" + items[curItemID].name + "#AX" + buyNum);
        } else {
            engine.dropEqip((short[]) tempItem.elementAt(packIndex));
            setInfo("\u5356\u51fa#G" + items[curItemID].name);
        }
        setST((byte) 57);
        // Passes cursor, top row, list size and the five visible rows; the first two entries are
        // read back as the new cursor and top row after the sale changes the list.
        int[] indexes = {packIndex, firstIndex, tempItem.size(), 5};
        resetIndex(indexes);
        packIndex = indexes[0];
        firstIndex = indexes[1];
    }

    /**
     * Checks run in a fixed order (enough money, room left, nonzero quantity), and money is taken
     * only after all three pass. E.g. 2 units at price 50 and rate 120 cost 2 * 50 * 120 / 100 =
     * 120.
     */
    void buyItem(int rate) {
        int price = buyNum * items[curItemID].price * rate / 100;
        if (engine.money < price) {
            noEnoughMoney();
            return;
        }
        if (buyMax == 0) {
            setInfo("\u8be5\u7269\u54c1\u5df2\u6ee1\uff01");
            return;
        }
        if (buyNum == 0) {
            return;
        }
        engine.money -= price;
        // The purchase goes to the matching engine store; equipment takes one piece, ignoring
        // buyNum.
        if (items.equals(engine.item)) {
            engine.getItem(engine.items, engine.item, curItemID, buyNum, true);
        } else if (items.equals(engine.soul)) {
            engine.getSoul(curItemID, 0, 0, buyNum, true);
        } else {
            engine.getEquip(curItemID, true);
        }
    }

    /**
     * Defaults suit equipment: one unit, none held. For items and souls the cap is 99 minus the
     * held count, e.g. 95 held allows 4, and 99 held gives 0, which buyItem reports as full.
     */
    void initBuy(int id) {
        buyNum = 1;
        hasNum = 0;
        buyMax = 1;
        short[] temp = (short[]) tempItem.elementAt(id);
        curItemID = temp[0];
        //set hasNum
        if (items.equals(engine.item)) {
            hasNum = engine.getItemNum(engine.items, engine.item, curItemID);
            buyMax = 99 - hasNum;
        }
        if (items.equals(engine.soul)) {
            hasNum = engine.getSoulNum(engine.souls, engine.soul, curItemID);
            buyMax = 99 - hasNum;
        }
    }

    /**
     * Non-item records are sold one at a time; items may be sold up to the number held.
     */
    void initSell(int id) {
        buyNum = 1;
        hasNum = 1;
        buyMax = 1;
        short[] temp = (short[]) tempItem.elementAt(id);
        curItemID = temp[0];
        if (items.equals(engine.item)) {
            hasNum = engine.getItemNum(engine.items, engine.item, curItemID);
            buyMax = hasNum;
        }
    }

    public void drawMakeSureBuy(int x, int y, int drawLevel, int rate) {
        drawMenuBG();
        int sx = x + 72;
        int sy = y + 18;
        // Dialog with five rounded rows 28 px apart: name, unit price, quantity, total and current
        // money.
        drawFrame_3((short) 189, GameData.imgDatFr0, sx, sy, 176, 204, 0x373535, drawLevel);

        int x1 = sx + 20;
        int y1 = sy + 35;
        int off = 28;
        for (int i = 0; i < 5; i++) {
            Tools.addARC((byte) 0, x1, y1 + off * i,
                    136, 23, 6, 6, true, 20, 0, drawLevel);
        }

        String str = items[curItemID].name;
        // Only stackable kinds show the held count after the name.
        if (items.equals(engine.item) || items.equals(engine.soul)) {
            str += "(" + hasNum + ")";
        }
        Tools.addString((byte) 4, str, sx + 88, y1 + 12 - strHeight / 2, 17,
                0xfce4a2, drawLevel);
        Tools.addString((byte) 4, "\u5355\u4ef7:", x1 + 5,
                y1 + 12 - strHeight / 2 + off, 20, 0xd7d5d4, drawLevel);

        Tools.addString((byte) 4, items[curItemID].price * rate / 100 + "", x1 + 131,
                y1 + 12 - strHeight / 2 + off, 24, 0xd7d5d4, drawLevel);

        Tools.addString((byte) 4, "\u6570\u91cf:", x1 + 5,
                y1 + 12 - strHeight / 2 + off * 2, 20, 0xd7d5d4, drawLevel);

        Tools.addString((byte) 4, buyNum + "/" + buyMax,
                x1 + 136 - 20, y1 + 12 - strHeight / 2 + off * 2, 24, 0xd7d5d4, drawLevel);
        Tools.addImage(21, x1 + 118,
                y1 + 1 + off * 2, 0, upPress ? 9 : 0, 13, 9, 20, (byte) 0, drawLevel);
        Tools.addImage(21, x1 + 118,
                y1 + 13 + off * 2, 13, downPress ? 9 : 0, 13, 9, 20, (byte) 0, drawLevel);
        Tools.addString((byte) 4, "\u603b\u4ef7:", x1 + 5,
                y1 + 12 - strHeight / 2 + off * 3, 20, 0xd7d5d4, drawLevel);
        Tools.addString((byte) 4, buyNum * items[curItemID].price * rate / 100 + "", x1 + 131,
                y1 + 12 - strHeight / 2 + off * 3, 24, 0xd7d5d4, drawLevel);
        Tools.addString((byte) 4, "\u91d1\u94b1:", x1 + 5,
                y1 + 12 - strHeight / 2 + off * 4, 20, 0xd7d5d4, drawLevel);
        Tools.addString((byte) 4, engine.money + "", x1 + 131,
                y1 + 12 - strHeight / 2 + off * 4, 24, 0xd7d5d4, drawLevel);
        drawKeyStr(x, y, 0, 1, true);
        // Runs after drawing, so the number shown lags one frame; the upward step stops at buyMax,
        // the downward at 0, and the result is cast back to byte.
        if (upPress) {
            buyNum = (byte) Math.min(buyMax, buyNum + 1);
        } else if (downPress) {
            buyNum = (byte) Math.max(0, buyNum - 1);
        }
    }

    void drawGodOrder(int x, int y, int drawLevel) {
        int sx = x + 72;
        int sy = y + 18;
        drawBG(sx, sy, drawLevel);

        int x1 = sx + 12;
        int y1 = sy + 17;
        drawFrame_3((short) 194, GameData.imgDatFr0, x1, y1, 152, 106, 0, drawLevel);

        Tools.addARC((byte) 0, x1 + 8,
                y1 + 7 + 22 * (packIndex - firstIndex), 136, 22, 2, 2, true, 20, 0xb93929, drawLevel);
        // Each entry of God.orders is an index into God.name, God.power and God.dis; rows are
        // placed by i alone, with no scroll offset.
        if (God.orders != null) {
            for (int i = 0; i < God.orders.length; i++) {
                Tools.addString((byte) 4, God.name[God.orders[i]], x1 + 9,
                        y1 + 18 - strHeight / 2 + 22 * i, 20, (i == packIndex) ? 0 : 0xa6a6a6, drawLevel);
                Tools.addString((byte) 4, God.power[God.orders[i]] + "", x1 + 139,
                        y1 + 18 - strHeight / 2 + 22 * i, 24, (i == packIndex) ? 0 : 0xa6a6a6, drawLevel);
            }
        }
        //说明
        x1 = sx + 12;
        y1 = sy + 125;
        drawFrame_3((short) 195, GameData.imgDatFr0, x1, y1, 152, 62, 0x1a1919, drawLevel);

        // Shows the description of the order under packIndex.
        if (God.orders != null) {
            drawUpString(God.dis[God.orders[packIndex]], x1 + 5, y1 + 3, 152 - 10, 62 - 10,
                    0xffffff, drawLevel);
        }
        drawKeyStr(x, y, 0, 1, true);
    }

    void drawSkill(Fighter fighter, int x, int y, int drawLevel, boolean isBattle) {
        drawMenuBG();
        int sx = x + 72;
        int sy = y + 18;
        drawBG(sx, sy, drawLevel);
        drawTitle(sy + 2, 5, drawLevel, 80);
        Tools.addImage(6, sx+10+9,
                sy + 32, 20, (byte) 0, drawLevel);
        // Portrait chosen by fighter type through icons.
        Tools.addImage(icons[fighter.type], sx + 10+3,
                sy + 32+2, 20, (byte) 0, drawLevel);
        drawFrame_Sp((short) 193, GameData.imgDatFr3, sx + 74, sy + 26, 92, drawLevel);
        // Label strip taken from image 18, row fighter.type * 20.
        Tools.addImage(18, sx + 74 + 23, sy + 26, 0, fighter.type * 20, 48, 20, 20, (byte) 0, drawLevel);

        int x1 = sx + 74;
        int y1 = sy + 47;
        for (int i = 0; i < 2; i++) {
            Tools.addImage(51,
                    x1 + 3, y1 + 5 + 17 * i, 0, 13 * (i + 1), 13, 13, 20, (byte) 0, drawLevel);
            Tools.addImage(7, x1 + 19, y1 + 8 + 17 * i, 20, (byte) 0, drawLevel);
        }
        // Bar width scales to 65 px, e.g. hp 30 of 120 gives 65 * 30 / 120 = 16 px.
        Tools.addImage(242, x1 + 20, y1 + 11, 0, 12,
                65 * fighter.hp / fighter.hp_max, 4, 20, (byte) 0, drawLevel);
        Tools.addImage(242, x1 + 20, y1 + 11 + 17, 0, 16,
                65 * fighter.mp / fighter.mp_max, 4, 20, (byte) 0, drawLevel);
        //HP值
        Tools.drawPerNum(fighter.hp, fighter.hp_max, 0xfe, x1 + 53, y1 + 13, 0, drawLevel);
        //MP值
        Tools.drawPerNum(fighter.mp, fighter.mp_max, 0xfe, x1 + 53, y1 + 13 + 17, 0, drawLevel);

        x1 = sx + 10;
        y1 = sy + 88;
        drawFrame_3((short) 195, GameData.imgDatFr0, x1, y1, 156, 70, 0x1a1919, drawLevel);

        //选中
        Tools.addImage(9, x1 + 7,
                y1 + 6 + 20 * (skillIndex - firstIndex), 20, (byte) 0, drawLevel);
        // With no skills, the list and scroll bar are skipped and the description is empty.
        if (fighter.skills != null) {
            for (int i = firstIndex;
                    i < Math.min(firstIndex + 3, fighter.skills.length); i++) {
                // Each skills row holds the skill index in [0], remaining cooldown rounds in [1],
                // and a modifier kind and amount in [2] and [3].
                Skill sk = engine.skill[fighter.skills[i][0]];
                //技能图标
                Tools.addImage(313, x1 + 9,
                        y1 + 7 + 20 * (i - firstIndex), sk.skillIcon * 16, 0, 16, 16, 20, (byte) 0, drawLevel);
                //技能名字
                Tools.addString((byte) 4, sk.name, x1 + 30,
                        y1 + 15 - strHeight / 2 + (20 * (i - firstIndex)),
                        20, ((i == skillIndex) ? 0x000000 : 0xa6a6a6), drawLevel);
                //冷却回合或耗蓝值
                String str;
                // In battle, a skill still cooling down shows an icon and its remaining rounds in
                // place of its MP cost.
                if (isBattle && fighter.skills[i][1] > 0) {
                    Tools.addImage(239, x1 + 128 - 22,
                            y1 + 7 + 20 * (i - firstIndex), 20, (byte) 0, drawLevel);
                    str = "" + fighter.skills[i][1];
                } else {
                    int num = sk.lossMP;
                    // Modifier kind 14 lowers the cost by the percentage in [3], e.g. lossMP 40
                    // with 25 gives 40 * 75 / 100 = 30.
                    if (fighter.skills[i][2] == 14) {
                        num = num * (100 - fighter.skills[i][3]) / 100;
                    }
                    str = "" + num;
                }
                Tools.addString((byte) 4, str, x1 + 128,
                        y1 + 15 - strHeight / 2 + (20 * (i - firstIndex)),
                        24, ((i == skillIndex) ? 0x000000 : 0xa6a6a6), drawLevel);
            }//end for i
            //滚动
            drawScrollBar(x1 + 140, y1 + 7, 56, 3, fighter.skills.length, skillIndex, drawLevel);
        }

        x1 = sx + 10 + 16;
        y1 = sy + 159;

        String dis = (fighter.skills == null) ? "" : engine.skill[fighter.skills[skillIndex][0]].dis;
        drawUpString(dis, x1 + 7, y1 + 4, 156 - 14, 70 - 45,
                0xede090 + 0x0e00, drawLevel);
        // This extra image is drawn only outside battle.
        if (!isBattle) {
            Tools.addImage(105, sx+88-40,
                    sy + 202, 36, (byte) 0,drawLevel);
        }
        drawKeyStr(x, y, 0, 1, true);
    }
};
