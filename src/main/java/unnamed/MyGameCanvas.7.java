/*
 * Turns each key press into an action for whichever game screen is current. ctrl first drops keys
 * while stopTime or chargeDelay is positive, then lets an open info message or gift panel swallow
 * them, and only then switches on gameStatus. Each screen keeps its cursor and scroll state in
 * fields here (index, packIndex, firstIndex and the like), which persist between presses. Screens
 * change through setST, sometimes via status 28 with toStates naming the screen to reach next.
 * Game data is read and changed directly in static members of GameEngine, Script and God, so the
 * order of checks in each handler decides what gets charged, consumed or refused.
 */
package unnamed;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

public final class MyGameCanvas extends Canvas {
    /**
     * Current screen code that ctrl switches on. It starts at -4, which ctrl has no case for, so
     * keys only set confirmKey and keyPressed until it changes.
     */
    static byte gameStatus = -4;
    /**
     * Passed to setST when statuses 4, 5, 6, 12 and 27 are left with the back key, so it is the
     * screen those return to.
     */
    static byte lastStatus = -4;
    /**
     * Cursor shared by several screens, each with its own range: 0..5 in the main menu,
     * 0..midMotion.length-1 in status 3, 0..pages-1 on help pages, and 0..gamename.length-1 in the
     * game list.
     */
    static int index = 0;
    /**
     * While positive, ctrl drops every key, even before the info and gift checks.
     */
    static byte chargeDelay;
    GameEngine engine;
    /**
     * Receives every key while gameStatus is 99.
     */
    static MyMessage msg;
    /**
     * Set together with a switch to status 28 and names the status to reach next: 29 for the main
     * menu, 34 for tasks, and 7 when the main menu is left.
     */
    byte toStates;
    /**
     * Gate for status 25: -6 leaves to status 7 only while this is true.
     */
    static boolean canPass;

    /**
     * Starts at 50, and the status-2 menu ignores every key until it reaches 85.
     */
    int menuIndex = 50;
    boolean begin = false;
    /**
     * First confirm on main-menu entry 5 sets this; a second confirm while it is set goes to
     * status 17, and -7 clears it when isExit is false.
     */
    boolean isExitM = false;

    /**
     * Only its length, 7, is used here, as the wrap bound of index in status 3.
     */
    byte[] midMotion = new byte[]{4, 0, 1, 2, 3, 7, 8};
    /**
     * Two-step exit for status 3: the first confirm on entry 6 sets it and the second goes to 18;
     * -7 while it is set cancels instead of leaving.
     */
    boolean isExit = false;
    byte mainMenuIndex;
    /**
     * Its length, 8, bounds mainMenuIndex in status 29, whose confirm handler covers entries 0 to
     * 7.
     */
    byte[] mainMotion = new byte[]{0, 1, 3, 4, 5, 6, 7, 8};
    /**
     * Equipment slot 0..3 on status 30, wrapping both ways; it is also the slot that status 40
     * removes from or equips into.
     */
    byte roleEquIndex;
    /**
     * Row in tempEquips on status 40. Row 0 means take off the slot's item; any other row holds an
     * index into GameEngine.equips.
     */
    int equipIndex;
    /**
     * Top visible row of whichever list is scrolling. It moves only when the cursor leaves the
     * window, which is 3, 4 or 5 rows high depending on the screen.
     */
    int firstIndex;
    short[] tempEquips;
    /**
     * Bag tab 0..3 on status 31: tabs 0 and 3 list tempItem, built from GameEngine.items or
     * GameEngine.others, tab 1 lists GameEngine.equips and tab 2 GameEngine.souls. Status 51 also
     * sets it to 1 before opening a picker.
     */
    byte itemIndex;
    /**
     * Absolute cursor row in the current bag, shop, sell, equipment or soul list; each screen
     * bounds it by its own list size.
     */
    int packIndex;
    Vector tempItem;
    ItemInterface[] items;
    /**
     * Indices into GameEngine.souls offered on status 54. When it is null, that list cannot move
     * and confirm only returns to 51.
     */
    short[] rightSoul;
    /**
     * Raised by up and down on the quantity screens 39 and 59; ctrl never changes a quantity
     * directly.
     */
    boolean upPress, downPress;
    byte skillIndex;
    /**
     * Save slot; in this code it is only ever 0 or 1, and any vertical key flips it.
     */
    static byte saveRecord;
    /**
     * Set by confirm on status 12. While it is true, back and slot changes are ignored there and
     * on status 27.
     */
    boolean isSave;

    /**
     * While positive, ctrl returns at once, before any other check.
     */
    static byte stopTime = 0;
    /**
     * Selected option in status 11, clamped to 0..option.length-1. It becomes -1 when the dialog
     * is dismissed with -7 and keeps its value on confirm.
     */
    static int choice;
    static String[] option;
    /**
     * Lets -7 dismiss status 11; without it only confirm can leave.
     */
    static boolean canUseRS;
    //需要按下回车对白使用
    static boolean talkkeyPressed;
    private int pages;
    /**
     * Set for every key that gets past the stop, delay, info and gift checks; ctrl never clears
     * it.
     */
    static boolean keyPressed;

    /**
     * Set for -5, 103 and -6 before the status dispatch, so it reports confirm-like keys even on
     * screens that ignore them.
     */
    public static boolean confirmKey = false;
    /**
     * Mode 0 prices soul fusion at the table price and any other mode at three times that; mode 1
     * also skips the 50 percent failure roll.
     */
    static int soulRifineMode;
    /**
     * While a message is up, every key is swallowed; a key only moves infoTime from 3 to 4, and
     * not even that when the gift panel is also open.
     */
    public static boolean isInfo;
    //信息时间
    public static byte infoTime;

    /**
     * Gift panel; while it is open it takes every key that got past isInfo.
     */
    static boolean showGift;
    /**
     * Gift choice 0..2, clamped at both ends rather than wrapped.
     */
    int giftIndex = 0;
    /**
     * While this is set and infoTime is 3, a key only moves infoTime to 4 and the gift choice keys
     * are not read.
     */
    static boolean isGiftAbout;

    /**
     * Task tab: 0 shows GameEngine.taskMain and 1 shows GameEngine.taskSub.
     */
    byte pageIndex;
    int taskIndex;

    /**
     * Two rows filled by getChangeString from column 1 of the selected task's GameData.tasks
     * entry; reloaded whenever taskIndex or the tab changes.
     */
    static char[][] task = new char[2][];
    /**
     * Task ids for the current tab, used as indices into GameData.tasks; null means the tab is
     * empty.
     */
    byte[] curTask;

    /**
     * Names shown on status 115; only their count is used in ctrl, as the bound of index.
     */
    String[] gamename = //
            {
                "神女天魔剑", //
                "魔仙剑缘-桃花劫", //
                "风流武状元苏乞儿",
            };

    /**
     * Reset to 0 every time the status-115 cursor moves.
     */
    byte moreTimeIndex;

    /**
     * Talent cell 0..14, read as three columns of five rows: the column is talentIndex / 5 and the
     * row is talentIndex % 5. Right and left jump by 5 and wrap across columns; up and down wrap
     * within a column.
     */
    int talentIndex;
    /**
     * Item id on status 49 and skill id on status 50.
     */
    static int itemID;
    /**
     * Target mode for that item or skill: 1 means the one member at chooseID, and 2 means every
     * team member that can take it.
     */
    static int itemRange;
    /**
     * Percentage taken off a skill's MP cost on status 50.
     */
    static int tValue;
    /**
     * Position in GameEngine.roleTeam of the chosen target, not a role id; the role is found
     * through roleTeam[chooseID].
     */
    static int chooseID;

    /**
     * Refining gauge. When a refine finishes, its distance from 60 sets the bonus, and it is then
     * reset to 0.
     */
    static int curTmp = 0;
    /**
     * True while a refine runs. It locks back and cursor moves on status 51 until confirm on the
     * control finishes the refine.
     */
    static boolean isStart;

    /**
     * Focus on status 51: 0 is the equipment slot, 1 the soul slot and 2 the start/finish control.
     */
    static int refineIndex;
    /**
     * Index into GameEngine.equips of the equipment chosen for refining, or -1 for none.
     */
    static int curEquip = -1;
    /**
     * Index into GameEngine.souls of the chosen soul, or -1 for none. It is cleared when newly
     * picked equipment does not accept the soul's type.
     */
    static int curSoul = -1;
    /**
     * Set on status 52 from the equipment level: levels 0..4 map to 1, 1, 2, 2 and 4.
     */
    static int refineSpeed;

    /**
     * Cost worked out before a confirm screen opens: refining on status 51, soul fusion on status
     * 60. It is then checked on 52, or checked and charged on 61.
     */
    int refinePrice;
    boolean noEnoughMoney;
    /**
     * Slot 0..3 on status 55, picked directly by up, left, right and down; slots 1 and 2 can
     * require the pay step.
     */
    int discIndex;
    int rIndex;
    /**
     * Row on status 56. Row 0 is the remove entry and row n stands for God.gods[n-1], so the list
     * has God.gods.length + 1 rows.
     */
    int godIndex;
    int f = 60;


    /**
     * Set alongside each initTeach call: 1 for steps 0 and 1, and 10 for step 5.
     */
    int teachTime;
    int type;

    // Key handling for every game state; keys are ignored while stopped or while a charge is pending
    public void ctrl(int keyCode) {
        if (stopTime > 0) {
            return;
        }

        if (chargeDelay > 0) {
            return;
        }

        // Checked before showGift, so while a message covers the gift panel, the panel gets no
        // input.
        if (isInfo) {
            if (infoTime == 3 && !showGift) {
                infoTime = 4;
            }
            return;
        }
        // The gift panel is modal: it returns before the status switch even for keys it does not
        // handle.
        if (showGift) {
            if (isGiftAbout && infoTime == 3) {
                infoTime = 4;
            } else {
                switch (keyCode) {
                case -5://确认
                case 103://确认
                    // Claiming works only while infoTime is 3, the value that a key press in the
                    // checks above moves on to 4.
                    if (infoTime == 3) {
                        engine.getGift();
                    }
                    break;
                case -4://右
                case 104://右
                    if (giftIndex < 2) {
                        giftIndex++;
                    }
                    break;
                case -3://左
                case 102://左
                    if (giftIndex > 0) {
                        giftIndex--;
                    }
                    break;
                }
            }
            return;
        }
        // Set before dispatch, so it is true even when the current status ignores the key.
        if (keyCode == -5 || keyCode == 103 || keyCode == -6) {
            confirmKey = true;
        }
        keyPressed = true;
        int len;
        switch (gameStatus) {
        // Any key leaves status -5 for status -4.
        case -5:
            setST((byte) -4);
            break;
        case -2:
            switch (keyCode) {
            // -7 sets the volume to 0 before the music starts, while the confirm keys start it at
            // the current volume; both then go to status -1.
            case -7:
                Sound.setVolume(0);
                Sound.playmusic(Sound.MUSIC_开机,-1);
                setST((byte) -1);
                break;
            case -6:
            case -5://确认
            case 103://确认
                Sound.playmusic(Sound.MUSIC_开机,-1);
                setST((byte) -1);
                break;
            }
            break;
        case 0:
            switch (keyCode) {
            case -6:
                setST((byte) 2);
                break;
            }
            break;
        case 2:
            // Keys are ignored until menuIndex reaches 85; ctrl itself never advances it.
            if (menuIndex < 85) {
                break;
            }
            switch (keyCode) {
            case -7:
                if (isExit) {
                    setST((byte) 2);
                } else {
                    isExitM = false;
                }
                break;
            case -6:
            case -5://确认
            case 103://确认
                // Entry 0 opens the load screen on slot 0, entry 1 only raises begin, entries 2 to
                // 4 open other screens, and entry 5 needs two confirms.
                switch (index) {
                case 0:
                    saveRecord = 0;
                    setST((byte) 27);
                    break;
                case 1:
                    begin = true;
                    break;
                case 2:
                    setST((byte) 4);
                    break;
                case 3:
                    setST((byte) 5);
                    break;
                case 4:
                    setST((byte) 6);
                    break;
                case 5:
                    if (isExitM) {
                        setST((byte) 17);
                    }
                    isExitM = !isExitM;
                    break;
                }
                break;
            case -4://右
            case 104:
                // Wraps over 0..5: right from 5 goes to 0, and left from 0 goes to 5.
                index = index == 5 ? 0 : index + 1;
                break;
            case -3://左
            case 102:
                index = index == 0 ? 5 : index - 1;
                break;
            }
            break;
        case 3:
            switch (keyCode) {
            case -11:
            case -7:
                if (!isExit) {
                    setST((byte) 7);
                } else {
                    isExit = false;
                }
                break;
            case -6:
            case -5://确认
            case 103://确认
                switch (index) {
                case 0:
                    setST((byte) 12);
                    break;
                case 1:
                    // For the paid entries 1 to 4: when canSendAgian(code) is false, the
                    // already-enabled message shows (entry 4 shows nothing). When it is true and
                    // scriptVar[287] is 1, toPayState(code) runs; otherwise the not-yet-available
                    // message shows.
                    if (MyMessage.canSendAgian(4)) {
                        if (Script.scriptVar[287] == 1) {
                            toPayState(4);
                        } else {
                            setInfo("此功能暂未开启");
                        }
                    } else {
                        setInfo("此功能已经开启");
                    }
                    break;
                case 2:
                    if (MyMessage.canSendAgian(3)) {
                        if (Script.scriptVar[287] == 1) {
                            // Entry 2 is also refused while role[0] is at level 60, before any pay
                            // state opens.
                            if (GameEngine.role[0].level == 60) {
                                setInfo("叶浩然等级已达到上限");
                                break;
                            }
                            toPayState(3);
                        } else {
                            setInfo("此功能暂未开启");
                        }
                    } else {
                        setInfo("此功能已经开启");
                    }
                    break;
                case 3:
                    if (MyMessage.canSendAgian(2)) {
                        if (Script.scriptVar[287] == 1) {
                            toPayState(2);
                        } else {
                            setInfo("此功能暂未开启");
                        }
                    } else {
                        setInfo("此功能已经开启");
                    }
                    break;
                case 4:
                    if (MyMessage.canSendAgian(6)) {
                        if (Script.scriptVar[287] == 1) {
                            toPayState(6);
                        } else {
                            setInfo("此功能暂未开启");
                        }
                    }
                    break;
                case 5:
                    setST((byte) 4);
                    break;
                case 6:
                    if (isExit) {
                        setST((byte) 18);
                    }
                    isExit = !isExit;
                    break;
                }
                break;
            case -2://下
            case 98:
                // Wraps over the seven entries bounded by midMotion.length.
                index = index == midMotion.length - 1 ? 0 : index + 1;
                break;
            case -1://上
            case 116:
                index = index == 0 ? midMotion.length - 1 : index - 1;
                break;
            }
            break;
        case 4:
            switch (keyCode) {
            case -11:
            case -7:
                setST(lastStatus);
                break;
            case -4://右
            case 104://右
                // Changes the volume in steps of 20 either way; keeping it in range is left to
                // Sound.setVolume.
                Sound.setVolume(Sound.volume + 20);
                break;
            case -3://左
            case 102://左
                Sound.setVolume(Sound.volume - 20);
                break;
            }
            break;
        case 5:
        case 6:
            switch (keyCode) {
            case -7:
                setST(lastStatus);
                break;
            case -4://右
            case 104://右
                // Statuses 5 and 6 share this code and index. Pages clamp to 0..pages-1 rather
                // than wrap.
                if (index < pages - 1) {
                    index++;
                }
                break;
            case -3://左
            case 102://左
                if (index > 0) {
                    index--;
                }
                break;
            }
            break;
        case 7:
            // Hotkey 121 opens the gift panel only when GameEngine.isToTime is set and no script
            // event is running (curEvent -1). It sets infoTime to 3 so the panel's confirm works,
            // and clears both flags so it fires once.
            if (GameEngine.isToTime && keyCode == 121 && Script.curEvent == -1) {
                infoTime = 3;
                showGift();
                GameEngine.isToTime = false;
                GameEngine.isShowBox = false;
            }
            // Every key reaches engine.ctrlPlay first. The hotkeys below run only while
            // Script.isUserCtrl is true, so during script control ctrlPlay alone sees keys.
            engine.ctrlPlay(keyCode);
            if (Script.isUserCtrl) {
                switch (keyCode) {
                case -7:
                    // Menus open only when the current sprite's isFullTile is true.
                    if (GameEngine.sprite[GameEngine.spriteIndex].isFullTile) {
                        setST((byte) 3);
                    }
                    break;
                case -6:
                    if (GameEngine.sprite[GameEngine.spriteIndex].isFullTile) {
                        // Status 28 runs first, with toStates naming the screen after it; the main
                        // menu opens on its first entry.
                        setST((byte) 28);
                        toStates = 29;
                        mainMenuIndex = 0;
                    }
                    break;
                case -5://确认
                case 103://确认
                    if (engine.canTouch) {
                        engine.canTouch = false;
                    }
                    break;
                case 109:
                    // Key 109 toggles GameEngine.stopBomb, and only when God.canMissBomb is true;
                    // a message reports the new state.
                    if (God.canMissBomb) {
                        if (GameEngine.stopBomb) {
                            GameEngine.stopBomb = false;
                            setInfo("不遇敌关闭");
                        } else {
                            GameEngine.stopBomb = true;
                            setInfo("不遇敌开启");
                        }
                    }
                    break;
                case 117:
                    if (GameEngine.sprite[GameEngine.spriteIndex].isFullTile) {
                        setST((byte) 28);
                        toStates = 34;
                        // Same setup as main-menu entry 6: main tab, first task, window at the
                        // top, and that task's text loaded into task when the tab is not empty.
                        curTask = GameEngine.taskMain;
                        pageIndex = 0;
                        taskIndex = 0;
                        firstIndex = 0;
                        if (curTask != null) {
                            getChangeString(GameData.tasks[curTask[taskIndex]][1], task);
                        }
                    }
                    break;
                }
                // After any key handled under user control, canTouch is cleared.
                if (engine.canTouch) {
                    engine.canTouch = false;
                }
            }
            break;
        case 8:
            setST((byte) 18);
            break;
        case 10:
        case 21:
            switch (keyCode) {
            case -5://确认
            case 103://确认
                // Only confirm keys count on these statuses; they raise talkkeyPressed.
                talkkeyPressed = true;
                break;
            }
            break;
        case 11:
            switch (keyCode) {
            case -7:
                // -7 dismisses only when canUseRS is true, and leaves choice at -1; confirm leaves
                // with the current choice.
                if (canUseRS) {
                    setST((byte) 7);
                    choice = -1;
                }
                break;
            case -6:
            case -5://确认
            case 103://确认
                setST((byte) 7);
                break;
            case -2://下
            case 98://下
                // Clamped to 0..option.length-1 with no wrap.
                choice = Math.min(choice + 1, option.length - 1);
                break;
            case -1://上
            case 116://上
                choice = Math.max(choice - 1, 0);
                break;
            }
            break;
        case 12:
        case 27:
            switch (keyCode) {
            case -7:
                if (!isSave) {
                    setST(lastStatus);
                }
                break;
            case -6:
            case -5://确认
            case 103://确认
                // Status 12 only raises isSave. Status 27 loads slot saveRecord with readDB; on
                // success it flags a map change and goes to status 1, otherwise it shows an
                // invalid-record message.
                if (gameStatus == 12) {
                    isSave = true;
                } else if (gameStatus == 27) {
                    if (readDB(saveRecord, true)) {
                        GameEngine.isChangMap = true;
                        setST((byte) 1);
                    } else {
                        setInfo("无效记录");
                    }
                }
                break;
            case -1:
            case 116:
            case -2:
            case 98:
                if (!isSave) {
                    // With two slots, any vertical key flips between 0 and 1.
                    saveRecord = (byte) (saveRecord == 0 ? 1 : 0);
                }
                break;
            }
            break;
        case 19:
            GameEngine.battle.ctrlBattle(keyCode);
            break;
        case 25:
            switch (keyCode) {
            case -6:
                if (canPass) {
                    setST((byte) 7);
                }
                break;
            }
            break;
        case 29:
            switch (keyCode) {
            case -7:
                // Leaving the main menu also goes through status 28, with 7 as the next status.
                setST((byte) 28);
                toStates = 7;
                break;
            case -6:
            case -5://确认
            case 103://确认
                switch (mainMenuIndex) {
                case 0:
                    setST((byte) 33);
                    GameEngine.roleIndex = 0;
                    break;
                case 1:
                    setST((byte) 30);
                    roleEquIndex = 0;
                    GameEngine.roleIndex = 0;
                    break;
                case 2:
                    setST((byte) 31);
                    itemIndex = 0;
                    // The item tab is drawn from tempItem, so tempItem is rebuilt from
                    // GameEngine.items before the bag opens.
                    initDrawItem(GameEngine.items, GameEngine.item);
                    break;
                case 3:
                    setST((byte) 32);
                    skillIndex = 0;
                    firstIndex = 0;
                    GameEngine.roleIndex = 0;
                    break;
                case 4:
                    // Entries 4 and 5 stay locked until scriptVar[287] and scriptVar[6],
                    // respectively, are non-zero.
                    if (Script.scriptVar[287] == 0) {
                        setInfo("功能尚未开启");
                    } else {
                        setST((byte) 47);
                        GameEngine.roleIndex = 0;
                        talentIndex = 0;
                    }
                    break;
                case 5:
                    if (Script.scriptVar[6] == 0) {
                        setInfo("功能尚未开启");
                    } else {
                        setST((byte) 55);
                        discIndex = 0;
                    }
                    break;
                case 6:
                    setST((byte) 34);
                    curTask = GameEngine.taskMain;
                    pageIndex = 0;
                    taskIndex = 0;
                    firstIndex = 0;
                    if (curTask != null) {
                        getChangeString(GameData.tasks[curTask[taskIndex]][1], task);
                    }
                    break;
                case 7:
                    setST((byte) 3);
                    break;
                }
                break;
            case -2://下
            case 98://下
                // Wraps over 0..7.
                mainMenuIndex = (byte) (mainMenuIndex == mainMotion.length - 1 ? 0 : mainMenuIndex + 1);
                break;
            case -1://上
            case 116://上
                mainMenuIndex = (byte) (mainMenuIndex == 0 ? mainMotion.length - 1 : mainMenuIndex - 1);
                break;
            }
            break;
        case 30:
            switch (keyCode) {
            case -11:
            case -7:
                setST((byte) 29);
                break;
            case -6:
            case -5:
            case 103:
                // Both the equipment cursor and its window start at row 0, the unequip entry.
                creatRightEquip(getReplaceEquipmentType());
                setST((byte) 40);
                equipIndex = 0;
                firstIndex = 0;
                break;
            case -2://下
            case 98://下
                roleEquIndex = (byte) (roleEquIndex == 3 ? 0 : roleEquIndex + 1);
                break;
            case -1://上
            case 116://上
                roleEquIndex = roleEquIndex == 0 ? (byte) 3 : (byte) (roleEquIndex - 1);
                break;
            case 109:
                // Cycles through team positions with wrap; for example, with a team of 3,
                // roleIndex 2 goes to 0. The slot resets so each member starts at slot 0.
                GameEngine.roleIndex = (byte) ((GameEngine.roleIndex + 1) % GameEngine.roleTeam.length);
                roleEquIndex = 0;
                break;
            }
            break;
        case 31:
            switch (keyCode) {
            case -11:
            case -7:
                setST((byte) 29);
                break;
            case -6:
            case -5://确认
            case 103://确认
                switch (itemIndex) {
                case 0:
                    // Only tab 0 acts on confirm, and only when the bag is not empty. It reads the
                    // GameEngine.items entry at packIndex and passes its first element to useItem.
                    if (GameEngine.items.size() > 0) {
                        short[] temp = (short[]) GameEngine.items.elementAt(packIndex);
                        useItem(temp[0]);
                    }
                    break;
                }
                break;
            case -4://右
            case 104://右
                // Tabs cycle 0..3 with wrap. Tabs 0 and 3 rebuild tempItem, tabs 1 and 2 only
                // reset the cursor, and initUpString refreshes the text for the new selection.
                itemIndex = (byte) (itemIndex + 1 < 4 ? itemIndex + 1 : 0);
                switch (itemIndex) {
                case 0:
                    initDrawItem(GameEngine.items, GameEngine.item);
                    break;
                case 1:
                case 2:
                    packIndex = 0;
                    firstIndex = 0;
                    break;
                case 3:
                    initDrawItem(GameEngine.others, GameEngine.other);
                    break;
                }
                initUpString();
                break;
            case -3://左
            case 102://左
                itemIndex = (byte) (itemIndex - 1 >= 0 ? itemIndex - 1 : 3);
                switch (itemIndex) {
                case 0:
                    initDrawItem(GameEngine.items, GameEngine.item);
                    break;
                case 1:
                case 2:
                    packIndex = 0;
                    firstIndex = 0;
                    break;
                case 3:
                    initDrawItem(GameEngine.others, GameEngine.other);
                    break;
                }
                initUpString();
                break;
            case -2://下
            case 98://下
                switch (itemIndex) {
                case 1:
                    // The bound depends on the tab: equips and souls are sized directly, while
                    // tabs 0 and 3 use tempItem.
                    len = GameEngine.equips.size();
                    break;
                case 2:
                    len = GameEngine.souls.size();
                    break;
                default:
                    len = tempItem.size();
                    break;
                }
                if (packIndex + 1 < len) {
                    packIndex++;
                    // Window of 4 rows: with firstIndex 0, moving packIndex to 4 scrolls
                    // firstIndex to 1, so rows 1..4 show.
                    if (packIndex >= firstIndex + 4) {
                        firstIndex++;
                    }
                    initUpString();
                }
                break;
            case -1://上
            case 116://上
                if (packIndex - 1 >= 0) {
                    packIndex--;
                    if (packIndex < firstIndex) {
                        firstIndex--;
                    }
                    initUpString();
                }
                break;
            }
            break;
        case 32:
            len = 0;
            // The member may have no skills; len then stays 0, so down does nothing and confirm is
            // skipped.
            if( GameEngine.role[ GameEngine.roleTeam[ GameEngine.roleIndex ] ].skills != null ) {
                len = GameEngine.role[ GameEngine.roleTeam[ GameEngine.roleIndex ] ].skills.length;
            }
            switch( keyCode ) {
            case -11:
            case -7:
                setST( (byte) 29 );
                break;
            case -6:
            case -5://确认
            case 103://确认
            {
                Fighter f = GameEngine.role[ GameEngine.roleTeam[ GameEngine.roleIndex ] ];
                if( f.skills != null ) {
                    useSkill( f.skills[ skillIndex ] );
                }
                break;
            }
            case -2:
            case 98:
                if( skillIndex + 1 < len ) {
                    skillIndex++;
                    // The skill list window is 3 rows.
                    if( skillIndex >= firstIndex + 3 ) {
                        firstIndex++;
                    }
                    initUpString();
                }
                break;
            case -1:
            case 116:
                if( skillIndex - 1 >= 0 ) {
                    skillIndex--;
                    if( skillIndex < firstIndex ) {
                        firstIndex--;
                    }
                    initUpString();
                }
                break;
            case 109:
                // Changing member resets the skill cursor and window to the top.
                GameEngine.roleIndex = (byte) ((GameEngine.roleIndex + 1) % GameEngine.roleTeam.length);
                skillIndex = 0;
                firstIndex = 0;
                initUpString();
                break;
            }
            break;
        case 33:
            switch( keyCode ) {
            case -7:
                setST( (byte) 29 );
                break;
            case 109:
                GameEngine.roleIndex = (byte) ((GameEngine.roleIndex + 1) % GameEngine.roleTeam.length);
                break;
            }
            break;
        case 34:
            switch (keyCode) {
            case -7:
                setST((byte) 7);
                break;
            case -4://右
            case 104://右
            case -3://左
            case 102://左
                // With only two tabs, left and right both toggle; the cursor and window go back to
                // the first task of the new tab.
                pageIndex = (byte) ((pageIndex + 1) % 2);
                curTask = pageIndex == 0 ? GameEngine.taskMain : GameEngine.taskSub;
                taskIndex = 0;
                firstIndex = 0;
                if (curTask != null) {
                    getChangeString(GameData.tasks[curTask[taskIndex]][1], task);
                }
                break;
            case -2://下
            case 98://下
                // An empty tab makes down return from ctrl at once.
                if (curTask == null) {
                    return;
                }
                if (taskIndex < curTask.length - 1) {
                    taskIndex++;
                    // The task window is 3 rows; the newly selected task's text is reloaded into
                    // task.
                    if (taskIndex >= firstIndex + 3) {
                        firstIndex++;
                    }
                    getChangeString(GameData.tasks[curTask[taskIndex]][1], task);
                }
                break;
            case -1://上
            case 116://上
                if (taskIndex > 0) {
                    taskIndex--;
                    if (taskIndex < firstIndex) {
                        firstIndex--;
                    }
                    getChangeString(GameData.tasks[curTask[taskIndex]][1], task);
                }
                break;
            }
            break;
        case 38:
            switch (keyCode) {
            case -7:
                setST((byte) 7);
                break;
            case -6:
            case -5://确认
            case 103://确认
                // initBuy prepares the buy screen for the highlighted shop row before switching to
                // status 39.
                initBuy(packIndex);
                setST((byte) 39);
                break;
            case -2://下
            case 98://下
                if (packIndex + 1 < tempItem.size()) {
                    packIndex++;
                    // The shop and sell lists scroll with a 5-row window.
                    if (packIndex >= firstIndex + 5) {
                        firstIndex++;
                    }
                    initUpString();
                }
                break;
            case -1://上
            case 116://上
                if (packIndex - 1 >= 0) {
                    packIndex--;
                    if (packIndex < firstIndex) {
                        firstIndex--;
                    }
                    initUpString();
                }
                break;
            }
            break;
        case 39:
            switch (keyCode) {
            case -7:
                setST((byte) 38);
                break;
            case -6:
            case -5://确认
            case 103://确认
                // Confirm buys and returns to status 38; up and down only raise flags here.
                buyItem(100);
                setST((byte) 38);
                break;
            case -2://下
            case 98://下
                downPress = true;
                break;
            case -1://上
            case 116://上
                upPress = true;
                break;
            }
            break;
        case 40:
            switch (keyCode) {
            case -7:
                setST((byte) 30);
                break;
            case -6:
            case -5://确认
            case 103://确认
            {
                // tempEquips[equipIndex] is an index into GameEngine.equips; row 0 instead removes
                // whatever is in slot roleEquIndex.
                int temp = tempEquips[ equipIndex ];
                if( equipIndex == 0 ) {
                    GameEngine.role[ GameEngine.roleTeam[ GameEngine.roleIndex ] ].remove( roleEquIndex );
                } else {
                    GameEngine.role[ GameEngine.roleTeam[ GameEngine.roleIndex ] ].equip( (short[]) GameEngine.equips.elementAt( temp ), roleEquIndex ); //替换装备
                }
                setST((byte) 30);
                break;
            }
            case -2://下
            case 98://下
                if (equipIndex + 1 < tempEquips.length) {
                    equipIndex++;
                    if (equipIndex >= firstIndex + 4) {
                        firstIndex++;
                    }
                }
                break;
            case -1://上
            case 116://上
                if (equipIndex - 1 >= 0) {
                    equipIndex--;
                    if (equipIndex < firstIndex) {
                        firstIndex--;
                    }
                }
                break;
            }
            break;
        case 47:
            switch (keyCode) {
            case -7:
                setST((byte) 29);
                break;
            case -6:
            case -5://确认
            case 103://确认
                setST((byte) 48);
                break;
            case -4://右
            case 104://右
                // Right adds 5 for 0..9 and wraps 10..14 back by 10; for example, 12 goes to 2 and
                // 7 goes to 12.
                talentIndex = talentIndex >= 10 ? talentIndex - 10 : talentIndex + 5;
                initUpString();
                break;
            case -3://左
            case 102://左
                // Left mirrors right: 0..4 add 10 and the rest subtract 5; for example, 3 goes to
                // 13.
                talentIndex = talentIndex < 5 ? talentIndex + 10 : talentIndex - 5;
                initUpString();
                break;
            case -2://下
            case 98://下
                // Down wraps within the column: row 4 goes back to row 0, so 9 becomes 5.
                talentIndex = talentIndex % 5 == 4 ? talentIndex - 4 : talentIndex + 1;
                initUpString();
                break;
            case -1://上
            case 116://上
                // Up wraps the other way: row 0 jumps to row 4, so 10 becomes 14.
                talentIndex = talentIndex % 5 == 0 ? talentIndex + 4 : talentIndex - 1;
                initUpString();
                break;
            case 109:
                // Changing member puts the cursor back on cell 0.
                GameEngine.roleIndex = (byte) ((GameEngine.roleIndex + 1) % GameEngine.roleTeam.length);
                talentIndex = 0;
                initUpString();
                break;
            case 117:
                // Key 117 starts guidance step 0 with teachTime 1 and puts the cursor on cell 0.
                initTeach(0);
                teachTime = 1;
                talentIndex = 0;
                initUpString();
                break;
            }
            break;
        case 48:
            switch (keyCode) {
            case -7:
                setST((byte) 47);
                break;
            case -6:
            case -5://确认
            case 103://确认
            {
                Fighter f = GameEngine.role[ GameEngine.roleTeam[GameEngine.roleIndex ] ];
                // Checks run in order: talent already at max, then the cell above in the same
                // column not yet maxed (row 0 has no prerequisite), then points. talentTree[i]
                // holds a talent id at [0] and its current level at [1].
                if( f.talentTree[ talentIndex ][ 1 ] == GameEngine.talent[ f.talentTree[ talentIndex ][ 0 ] ].max ) {
                    setInfo( "等级已达最大！" );
                } else if( talentIndex % 5 != 0 && GameEngine.talent[ f.talentTree[ talentIndex - 1 ][ 0 ] ].max != f.talentTree[ talentIndex - 1 ][ 1 ] ) {
                    setInfo( "需要："+"#B" + GameEngine.talent[ f.talentTree[ talentIndex - 1 ][ 0 ] ].name + "#A" + GameEngine.talent[ f.talentTree[ talentIndex - 1 ][ 0 ] ].max + "级" );
                } else if( f.talentPoint < talentIndex % 5 + 1 ) {
                    setInfo( "潜力点不足！" );
                } else {
                    addTalent( f );
                }
                // Every outcome returns to the talent grid, status 47.
                setST( (byte) 47 );
                break;
            }
            }
            break;
        case 49:
            switch (keyCode) {
            case -7:
                setST((byte) 31);
                break;
            case -4://右
            case 104://右
                if (itemRange == 1) {
                    // Single-target items cycle the target through team positions. Left adds the
                    // team length before the remainder so it never goes negative: with 3 members,
                    // left from 0 gives (0+3-1)%3 = 2.
                    chooseID = (chooseID + 1) % GameEngine.roleTeam.length;
                }
                break;
            case -3://左
            case 102://左
                if (itemRange == 1) {
                    chooseID = (chooseID + GameEngine.roleTeam.length - 1) % GameEngine.roleTeam.length;
                }
                break;
            case -6:
            case -5:
            case 103:
            {
                switch (itemRange) {
                case 1:
                    // A refused target shows a message and returns, so nothing is taken from the
                    // bag.
                    if( GameEngine.role[ GameEngine.roleTeam[ MyGameCanvas.chooseID ] ].canUse( itemID ) ) {
                        GameEngine.role[ GameEngine.roleTeam[ MyGameCanvas.chooseID ] ].useItem( itemID );
                        setInfo("使用了#B"+GameEngine.item[itemID].name);
                    }else{
                        setInfo("#B状态已满！");
                        return;
                    }
                    break;
                case 2:
                    boolean canUse = false;
                    // Team items apply to every member that can take them. One member is enough
                    // for success; if none can, nothing is consumed.
                    for (int i = 0; i < GameEngine.roleTeam.length; i++) {
                        if( GameEngine.role[ GameEngine.roleTeam[ i ] ].canUse( itemID ) ) {
                            canUse = true;
                            GameEngine.role[ GameEngine.roleTeam[ i ] ].useItem( itemID );
                        }
                    }
                    if(canUse){
                        setInfo("使用了#B"+GameEngine.item[itemID].name);
                    }else{
                        setInfo("#B状态已满！");
                        return;
                    }
                    break;
                }
                boolean isUseOut = false;
                // One unit is removed. dropItem's result says whether the stack ran out, in which
                // case the screen goes back to the bag.
                isUseOut = GameEngine.dropItem( GameEngine.items, itemID, 1 );
                // Cursor, window top, new list size and a window of 4 are packed into an array so
                // resetIndex can write the adjusted cursor and top back into slots 0 and 1.
                int[] indexes = new int[] {
                    packIndex, firstIndex, GameEngine.items.size(), 4
                };
                int[] idx = indexes;
                resetIndex(idx);//游标重新计算出来
                packIndex = idx[0];
                firstIndex = idx[1];
                if( isUseOut ) {
                    setST( (byte) 31 );
                }
                break;
            }
            }
            break;
        case 50:
            switch( keyCode ) {
            case -7:
                setST( (byte) 32 );
                break;
            case -4://右
            case 104://右
                if( itemRange == 1 )
                    chooseID = (chooseID + 1) % GameEngine.roleTeam.length;
                break;
            case -3://左
            case 102://左
                if( itemRange == 1 )
                    chooseID = (chooseID + GameEngine.roleTeam.length - 1) % GameEngine.roleTeam.length;
                break;
            case -6:
            case -5:
            case 103:
            {
                Fighter f = GameEngine.role[GameEngine.roleTeam[ GameEngine.roleIndex ] ];
                // The caster is the member at roleIndex, and the cost is discounted with integer
                // division: lossMP 50 with tValue 20 gives 50*80/100 = 40.
                int lossMp =GameEngine.skill[itemID].lossMP*(100-tValue)/100;
                // Checked before any target is looked at, so too little MP blocks every range.
                if(f.mp < lossMp){
                    setInfo("#B法力不足！");
                    return;
                }
                Fighter aim;
                switch( itemRange ) {
                case 1:
                    aim = GameEngine.role[ GameEngine.roleTeam[MyGameCanvas.chooseID] ];
                    if( !aim.canUseSkill( itemID ) ) {
                        setInfo( "#B生命已满！" );
                        return;
                    }
                    aim.useSkill( f, itemID );
                    break;
                case 2:
                    boolean canUse = false;
                    for( int i = 0; i < GameEngine.roleTeam.length; i++ ) {
                        aim = GameEngine.role[ GameEngine.roleTeam[i] ];
                        if( aim.canUseSkill( itemID ) ) {
                            aim.useSkill( f, itemID );
                            canUse = true;
                        }
                    }
                    if( !canUse ) {
                        setInfo( "#B生命已满！" );
                        return;
                    }
                    break;
                }
                // MP is taken only after at least one target received the skill, because every
                // refusal above returns first.
                f.mp-=lossMp;
                break;
            }
            }
            break;
        case 51:
            switch (keyCode) {
            case -7:
                if (!isStart) {
                    setST((byte) 7);
                }
                break;
            case -1://上
            case 116://上
                if (!isStart) {
                    // Up always focuses the equipment slot and down the control. Left and right
                    // toggle with (refineIndex+1)%2, so from 2 the next value is 1. All are locked
                    // while isStart is true.
                    refineIndex = 0;
                }
                break;
            case -2://下
            case 98://下
                if (!isStart) {
                    refineIndex = 2;
                }
                break;
            case -3://左
            case 102://左
            case -4://右
            case 104://右
                if (!isStart) {
                    refineIndex = (refineIndex + 1) % 2;
                }
                break;
            case 117:
                if (!isStart) {
                    // Key 117 resets the refine state through initRefine and GameEngine.init, then
                    // starts guidance step 5 with the focus on the equipment slot.
                    initRefine();
                    GameEngine.init();
                    initTeach(5);
                    teachTime = 10;
                    refineIndex = 0;
                }
                break;
            case -6:
            case -5://确认
            case 103://确认
                switch (refineIndex) {
                case 0:
                    setST((byte) 53);
                    packIndex = 0;
                    itemIndex = 1;
                    firstIndex = 0;
                    break;
                case 1:
                    setST((byte) 54);
                    packIndex = 0;
                    itemIndex = 1;
                    firstIndex = 0;
                    if (curEquip == -1) {
                        // With no equipment chosen, the soul list is built for type -1; otherwise
                        // it is built for the chosen equipment's type.
                        rightSoul = getRightSoul(-1);
                    } else {
                        short[] temp = (short[]) GameEngine.equips.elementAt(curEquip);
                        rightSoul = getRightSoul(GameEngine.equip[temp[0]].type);
                    }
                    break;
                case 2:
                    // Confirm on the control ends a running refine. The distance of curTmp from
                    // 60, capped at 40, scales the soul's power: curTmp 75 gives diff 15 and extra
                    // 15*power/100, while curTmp 0 gives diff 60, capped to 40.
                    if(isStart){
                        isStart = false;
                        int diff = Math.abs(curTmp -60);
                        short[] soul = (short[]) GameEngine.souls.elementAt( curSoul );
                        short[] equip = ( short[]) GameEngine.equips.elementAt( curEquip );
                        int extra = Math.min( 40, diff )* Soul.getPower( soul[3], soul[2] ) / 100;
                        refine( equip, soul, extra );
                        curTmp = 0;
                    }else {
                        // Starting needs both an equipment and a soul. The price is the equipment
                        // level's price plus the price for soul[3], and then confirm screen 52
                        // opens.
                        if( curEquip < 0 || curSoul < 0 ) {
                            break;
                        }
                        short[] soul = (short[]) GameEngine.souls.elementAt( curSoul );
                        short[] equip = (short[]) GameEngine.equips.elementAt( curEquip );
                        refinePrice = Equipment.refinePrice[ GameEngine.equip[ equip[ 0 ] ].lev ] + Soul.refinePrice[ soul[ 3 ] ];
                        setST( (byte) 52 );
                    }
                    break;
                }
                break;
            }
            break;
        case 52:
            switch (keyCode) {
            case -7:
                setST((byte) 51);
                break;
            case -6:
            case -5:
            case 103:
            {
                // Only checks funds against refinePrice; with enough money the refine starts and
                // status 51 takes over.
                if (refinePrice > GameEngine.money) {
                    noEnoughMoney();
                    break;
                }
                short[] temp = (short[]) GameEngine.equips.elementAt( curEquip );
                isStart = true;
                byte[] speed = new byte[] {
                    1, 1, 2, 2, 4
                };
                // speed[] covers levels 0..4: level 4 refines at speed 4, and level 1 at speed 1.
                refineSpeed = speed[GameEngine.equip[temp[0]].lev];
                setST((byte) 51);
                break;
            }
            }
            break;
        case 53:
            switch (keyCode) {
            case -7:
                setST((byte) 51);
                break;
            case -1://上
            case 116://上
                if (packIndex - 1 >= 0) {
                    packIndex--;
                    if (packIndex < firstIndex) {
                        firstIndex--;
                    }
                }
                initUpString();
                break;
            case -2://下
            case 98://下
            {
                // Bounded by the full equipment list, with a 4-row window.
                int len1 = GameEngine.equips.size();

                if (packIndex + 1 < len1) {
                    packIndex++;
                    if (packIndex >= firstIndex + 4) {
                        firstIndex++;
                    }
                }
                initUpString();
                break;
            }
            case -6:
            case -5://确认
            case 103://确认
                // Picking equipment clears curSoul when the chosen soul's type does not fit the
                // new equipment's type. An empty list leaves curEquip unchanged.
                if (GameEngine.equips.size() != 0) {
                    curEquip = packIndex;
                    if (curSoul != -1) {
                        short[] equip = (short[]) GameEngine.equips.elementAt(curEquip);
                        short[] soul = (short[]) GameEngine.souls.elementAt(curSoul);
                        if (!isRightSoul(GameEngine.equip[equip[0]].type, GameEngine.soul[soul[0]].type)) {
                            curSoul = -1;
                        }
                    }
                }
                setST((byte) 51);
                break;
            }
            break;
        case 54:
            switch (keyCode) {
            case -7:
                setST((byte) 51);
                break;
            case -1://上
            case 116://上
                if (packIndex - 1 >= 0) {
                    packIndex--;
                    if (packIndex < firstIndex) {
                        firstIndex--;
                    }
                }
                initUpString();
                break;
            case -2://下
            case 98://下
            {
                // With no matching souls, down is ignored.
                if (rightSoul == null) {
                    break;
                }
                int len1 = rightSoul.length;

                if (packIndex + 1 < len1) {
                    packIndex++;
                    if (packIndex >= firstIndex + 4) {
                        firstIndex++;
                    }
                }
                initUpString();
                break;
            }
            case -6:
            case -5://确认
            case 103://确认
                if (rightSoul != null) {
                    // rightSoul maps the list row to the soul's real index in GameEngine.souls.
                    curSoul = rightSoul[packIndex];
                }
                setST((byte) 51);
                break;
            }
            break;
        case 55:
            switch (keyCode) {
            case -7:
                setST((byte) 29);
                break;
            case -4: //右
            case 104: //右
                // Directions pick a slot directly (up 0, left 1, right 2, down 3); moving to a
                // different slot resets rIndex.
                if (discIndex != 2) {
                    discIndex = 2;
                    rIndex = 0;
                }
                initUpString();
                break;
            case -3: //左
            case 102: //左
                if (discIndex != 1) {
                    discIndex = 1;
                    rIndex = 0;
                }
                initUpString();
                break;
            case -2://下
            case 98://下
                if (discIndex != 3) {
                    discIndex = 3;
                    rIndex = 0;
                }
                initUpString();
                break;
            case -1://上
            case 116://上
                if (discIndex != 0) {
                    discIndex = 0;
                    rIndex = 0;
                }
                initUpString();
                break;
            case 117:
                initTeach(1);
                teachTime = 1;
                discIndex = 0;
                break;
            case -6:
            case -5://确认
            case 103://确认
                // Slots 0 and 3 open the picker directly. Slots 1 and 2 do nothing unless
                // scriptVar[287] is 1; then canSendAgian(1) true leads to the pay state and false
                // goes straight to the picker.
                if (discIndex != 1 && discIndex != 2) {
                    setST((byte) 56);
                    godIndex = 0;
                    firstIndex = 0;
                } else {
                    if (Script.scriptVar[287] == 1) {
                        if (MyMessage.canSendAgian(1)) {
                            toPayState(1);
                        } else {
                            setST((byte) 56);
                            godIndex = 0;
                            firstIndex = 0;
                        }
                    }
                }
                break;
            }
            break;
        case 56:
            switch (keyCode) {
            case -7:
                setST( (byte) 55 );
                break;
            case -6:
            case -5:
            case 103:
                // Row 0 empties the slot. Other rows try to put God.gods[godIndex-1] into it and
                // stay on the picker when equipGod returns false.
                if (godIndex == 0) {
                    God.removeGod(discIndex);
                    setST((byte) 55);
                } else if (God.equipGod(godIndex - 1, discIndex)) {
                    setST((byte) 55);
                }
                break;
            case -2://下
            case 98://下
                // The bound is God.gods.length + 1 because of the extra remove row at 0.
                if (godIndex + 1 < God.gods.length + 1) {
                    godIndex++;
                    if (godIndex >= firstIndex + 4) {
                        firstIndex++;
                    }
                }
                initUpString();
                break;
            case -1://上
            case 116://上
                if (godIndex - 1 >= 0) {
                    godIndex--;
                    if (godIndex < firstIndex) {
                        firstIndex--;
                    }
                }
                initUpString();
                break;
            }
            break;
        case 57:
            switch (keyCode) {
            case -1://上
            case 116://上
                if (packIndex - 1 >= 0) {
                    packIndex--;
                    if (packIndex < firstIndex) {
                        firstIndex--;
                    }
                    initUpString();
                }
                break;
            case -2://下
            case 98://下
                if (packIndex + 1 < tempItem.size()) {
                    packIndex++;
                    if (packIndex >= firstIndex + 5) {
                        firstIndex++;
                    }
                    initUpString();
                }
                break;
            case -6:
            case -5://确认
            case 103://确认
                // Selling needs a non-empty list; initSell prepares the highlighted row before
                // status 59 opens.
                if (tempItem.size() > 0) {
                    initSell(packIndex);
                    setST((byte) 59);
                }
                break;
            case -7:
                setST((byte) 7);
                break;
            }
            break;
        case 59:
            switch (keyCode) {
            case -7:
                setST((byte) 57);
                break;
            case -6:
            case -5://确认
            case 103://确认
                // Confirm sells but stays on status 59; only -7 goes back to the list.
                sellItem();
                break;
            case -2://下
            case 98://下
                downPress = true;
                break;
            case -1://上
            case 116://上
                upPress = true;
                break;
            }
            break;
        case 60:
            switch (keyCode) {
            case -7:
                setST((byte) 7);
                break;
            case -6:
            case -5:
            case 103:
                // Fusion needs grade temp[2] below 2 and at least 3 copies in temp[1]. The price
                // table is indexed by temp[3] and tripled outside mode 0: temp[3] = 1 in mode 2
                // costs 100*3 = 300.
                if (GameEngine.souls.size() > 0) {
                    short[] temp = (short[]) GameEngine.souls.elementAt(packIndex);
                    if (temp[2] >= 2) {
                        setInfo("已达最高级！");
                        break;
                    }
                    if (temp[1] < 3) {
                        setInfo("需要数量：#B" + 3);
                        break;
                    }
                    int[] price = new int[] {
                        50, 100, 300
                    };
                    refinePrice = price[temp[3]] * (soulRifineMode == 0 ? 1 : 3);
                    setST((byte) 61);
                }
                break;
            case -1://上
            case 116://上
                if (packIndex - 1 >= 0) {
                    packIndex--;
                    if (packIndex < firstIndex) {
                        firstIndex--;
                    }
                    initUpString();
                }
                break;
            case -2://下
            case 98://下
                if (packIndex + 1 < GameEngine.souls.size()) {
                    packIndex++;
                    if (packIndex >= firstIndex + 4) {
                        firstIndex++;
                    }
                    initUpString();
                }
                break;
            }
            break;
        case 61:
            switch (keyCode) {
            case -7:
                setST((byte) 60);
                break;
            case -6:
            case -5:
            case 103:
            {
                // Money is checked and taken before the roll, so a failed fusion still costs the
                // full price.
                if( GameEngine.money < refinePrice ) {
                    noEnoughMoney();
                    return;
                }
                GameEngine.money -= refinePrice;
                // mode 1 always succeeds, other modes succeed half of the time
                if (soulRifineMode != 1 && !Tools.percent(50)) {
                    setInfo("合成#B失败");
                } else {
                    // The entry is read before dropSoul, so packIndex still points at it; on
                    // success one soul of grade temp[2]+1 is added.
                    short[] temp = (short[]) GameEngine.souls.elementAt(packIndex);
                    GameEngine.getSoul(temp[0], temp[2] + 1, temp[3], 1, false);
                    setInfo("合成#G成功");
                }
                // Three copies are consumed on both success and failure, and the cursor is then
                // fitted to the shorter list.
                GameEngine.dropSoul(packIndex, 3);
                int[] indexes = new int[] {
                    packIndex, firstIndex, GameEngine.souls.size(), 4
                };
                int[] idx = indexes;
                resetIndex(idx);
                packIndex = idx[0];
                firstIndex = idx[1];
                setST((byte) 60);
                break;
            }
            }
            break;
        case 62:
            switch (keyCode) {
            case -7:
                setST( (byte) 56 );
                break;
            case -6:
                // Only -6 buys here; -7 returns to the god picker.
                buyGod();
                break;
            }
            break;
        case 99:
            msg.ctrl(keyCode);
            break;
        case 115:
            switch (keyCode) {
            case -7:
                setST((byte) 2);
                break;
            case -6:
                // -6 passes the current index to GameMIDlet.instance.download.
                GameMIDlet.instance.download(index);
                break;
            case -4://右
            case 104://右
                moreTimeIndex = 0;
                // Wraps over the gamename entries; moreTimeIndex restarts on every move.
                index = index == gamename.length - 1 ? 0 : index + 1;
                break;
            case -3://左
            case 102://左
                moreTimeIndex = 0;
                index = index == 0 ? gamename.length - 1 : index - 1;
                break;
            }
            break;
        }
    }
}
