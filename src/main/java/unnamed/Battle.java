/*
 * Runs a turn-based fight between the right-hand team fr and the left-hand team fl as a
 * frame-driven state machine held in curSt. initBattle builds and places both teams. After that,
 * runBattle is called every frame to move curSt through the intro, round start, each fighter's
 * action phases and win or loss. ctrlBattle turns key presses into menu, target, item, shop and
 * God choices while curSt waits for input, and drawBattle queues the graphics for the current
 * state. A chosen action flows through shared fields (skill, range, actionType, aimIndex, aimTeam,
 * wait, runSkillIndex) into runAction, runHurt and runBuff. actionIndex below 10 selects
 * fr[actionIndex]; 10 and above selects fl[actionIndex - 10].
 */
package unnamed;

import java.util.Vector;

public final class Battle {
    /**
     * Static, so the static target helpers such as getRndAim and getDeadAim can draw random
     * numbers from it; each constructor call replaces it.
     */
    static GameEngine engine;
    MyGameCanvas canvas;
    /*友方下标*/
    static Fighter[] fr;
    /*敌方下标*/
    static Fighter[] fl;
    /**
     * Set by initSkill and read by runAction, runHurt, runGodSkill and canBuff, so it must be set
     * before curSt reaches B_RUNACTION or B_法宝施法.
     */
    private Skill skill;
    /**
     * Talent pair from the chosen skill slot (p[2], p[3]); initSkill stores -1 and 0 when no
     * talent applies, which matches none of the Talent cases.
     */
    private int talentType;
    private int talentValue;
    /**
     * Set by initItem and applied by runUseItem at its fourteenth frame.
     */
    private Item item;
    
    /**
     * Shared counter with several uses: the B_FRACTION menu cursor (0 centre, 1 up, 2 right, 3
     * down, 4 left), the B_READY frame count, and the slide-in timer of the result panel.
     * setBattleST and initBattleInfo both reset it to 0.
     */
    static int index = 0;
    /*释放技能目标数/范围*/
    byte range;
    static final byte ROLEMAX = 10;

    /**
     * Frame counter of the current phase. runAction, runActionReady, runRestore, runUseItem and
     * the God animations all read it as a step number, and each resets it to 0 when it hands over
     * to the next phase.
     */
    static int wait = 0;
    byte curSt = 0;
    byte lastSt = 0;
    /**
     * Result computed by checkEnd: 0 while both sides have someone alive, 1 when only the left
     * team is wiped out, -1 when the right team is wiped out.
     */
    static int battleResult;

    static boolean canEscape = true;
    static boolean canLose = false;
    static boolean autoRun;
    /*战斗回合数*/
    static int turn;
    /*暂不战斗*/
    static boolean stopBattle;
    /**
     * Set by initBattle and by checkTurnOver, and cleared in B_RUN, so the first action of each
     * round passes through B_RESTORE exactly once.
     */
    static boolean isNewRound;
    /**
     * Upper bound of power. power starts at 4 in initBattle, rises by 1 per completed round up to
     * this value, and God orders spend it.
     */
    static final byte powerMax = 9;
    int power;
    static byte curBattleEvent = -1;
    /*物理 --人物技能*/
 /*消耗魔法 使用法术*/
 /*使用物品*/
 /*逃跑*/
 /*防御*/
    public static final int AT_ATTACK = 0;
    public static final int AT_SKILL = 1;
    public static final int AT_ITEM = 2;
    public static final int AT_ESCAPE = 3;
    public static final int AT_DEFEND = 4;
    /*释放技能主体*/
    Fighter role;
    /*释放技能对应多目标*/
    Fighter[] aimTeam;

    /**
     * Holds skill.attMode as copied by initSkill, or 1 after initItem. runAction switches on it
     * against AT_ATTACK, AT_SKILL, AT_ITEM, AT_ESCAPE and the literal 7, so skill data must use
     * these same numbers.
     */
    int actionType;
    /**
     * Passed to initFighter for every enemy, and it also gates the element rewards in getItem.
     */
    boolean isElite;
    /**
     * Values of curSt and lastSt. Values 8 and 11 are skipped, so only these named values should
     * be assigned.
     */
    protected static final byte B_WAIT = -1;
    protected static final byte B_READY = 0;

    protected static final byte B_RUN = 1;

    /*选择普攻--技能-法宝*/
    protected static final byte B_FRACTION = 2;

    protected static final byte B_FLACTION = 3;

    /*选择释放目标*/
    protected static final byte B_SELECTAIM = 4;
    /*释放动作*/
    protected static final byte B_RUNACTION = 5;
    protected static final byte B_ACTIONREADY = 6;
    /*选择物品*/
    protected static final byte B_ITEM = 7;
    /*选中使用的物品*/
    protected static final byte B_USEITEM = 9;
    protected static final byte B_SKILL = 10;
    protected static final byte B_SHOP = 12;
    protected static final byte B_BUYSURE = 13;
    protected static final byte B_GOD = 14;
    protected static final byte B_USEGOD = 15;
    protected static final byte B_ESCAPE = 16;
    protected static final byte B_RESTORE = 17;
    protected static final byte B_GOD_USER = 18;
    protected static final byte B_GOD_CHANGE1 = 19;
    protected static final byte B_GOD_CHANGE2 = 20;
    protected static final byte B_GOD_EMY = 21;
    protected static final byte B_雷锤 = 22;
    protected static final byte B_无字天书 = 23;
    protected static final byte B_阴阳镜 = 24;
    protected static final byte B_法宝施法 = 25;
    protected static final byte B_WIN = 26;
    protected static final byte B_LOSE = 27;
    /**
     * Horizontal insets. Left fighters stand at x = S1 or S2 and right fighters at screenWidth
     * minus the same inset; the deeper S2 is used for the middle slot.
     */
    public static final short S1 = 40;
    public static final short S2 = 48;
    /*英雄坐标*/
    public static final short H1 = 101;
    /**
     * With H1 and H3 these are the three vertical slots: H2 is the centre row, H1 the top and H3
     * the bottom.
     */
    public static final short H2 = 120;
    public static final short H3 = 146;

    /**
     * Stores the engine statically and takes the canvas singleton, so it must run after
     * MyGameCanvas.me exists.
     */
    public Battle(GameEngine en) {
        engine = en;
        canvas = MyGameCanvas.me;
    }

    /**
     * Drops both teams and the current skill and item. After this, runBattle and drawBattle would
     * index null arrays until initBattle runs again.
     */
    public void free() {
        fr = null;
        fl = null;
        skill = null;
        item = null;
    }

    /**
     * Replaces a two- or three-entry right-team id list with a fixed ordering; other lengths are
     * returned unchanged. For two entries, if neither is 0 the result is {1, 2}. If a 0 is present
     * together with a 1 the result is {1, 0}, and a 0 without a 1 gives {0, 2}. For example, {3,
     * 1} becomes {1, 2} and {2, 0} becomes {0, 2}. Three entries always become {1, 0, 2}, whatever
     * they held.
     */
    byte[] reOrder(byte[] array) {
        switch (array.length) {
            case 2:
                if (array[0] == 0 || array[1] == 0) {
                    if (array[0] == 1 || array[1] == 1) {
                        return new byte[]{1, 0};
                    } else {
                        return new byte[]{0, 2};
                    }
                } else {
                    return new byte[]{1, 2};
                }
            case 3:
                return new byte[]{1, 0, 2};
        }
        return array;
    }

    /**
     * Prepares a new fight: it resets round, power, reward and state fields, then builds both
     * teams and sets their screen positions. Ids up to 3 reuse the persistent GameEngine.role
     * fighters, so their hp, mp and exp carry over between battles.
     */
    public void initBattle(byte[] rightTeam, byte[] leftTeam, boolean isElite) {
        // Must run before fr is sized, because the reordered list decides both membership and slot
        // order.
        rightTeam = reOrder(rightTeam);
        power = 4;
        powerIndex = 0;
        isGot = false;
        this.rewardLines.removeAllElements();
        this.isElite = isElite;
        isNewRound = true;
        canDoubleHit = true;
        curSt = B_READY;
        lastSt = B_READY;
        battleResult = 0;

        autoRun = false;
        GameEngine.isBattle = true;
        turn = 0;

        // Cleared here so no finished-action flag from the previous battle carries over.
        actionOver = false;

        fr = new Fighter[rightTeam.length];
        for (int i = 0; i < rightTeam.length; i++) {
            // Party ids 0 to 3 reuse existing fighter objects; any higher id builds a temporary
            // ally that is never marked elite.
            if (rightTeam[i] <= 3) {
                fr[i] = GameEngine.role[rightTeam[i]];
            } else {
                fr[i] = new Fighter(engine);
                fr[i].initFighter(rightTeam[i], false);
            }
            fr[i].team = 1;
            // Zeroes column 1 of each skill slot, the remaining cooldown, so every skill starts
            // the battle ready.
            if (fr[i].skills != null)
                for (int j = 0; j < fr[i].skills.length; j++) {
                    fr[i].skills[j][1] = 0;
                }
        }
        fl = new Fighter[leftTeam.length];
        // Enemies are always built fresh, and initFighter receives isElite for each of them.
        for (int i = 0; i < leftTeam.length; i++) {
            fl[i] = new Fighter(engine);
            fl[i].initFighter(leftTeam[i], isElite);
            fl[i].team = 0;
        }
        // Slot layout for the left team: one fighter goes in the centre row, two take the top and
        // bottom rows, and three add a centre fighter set back at S2. Teams longer than 3 get no
        // position call here.
        switch (fl.length) {
            case 1:
                fl[0].initBattle(S1, H2);
                break;
            case 2:
                fl[0].initBattle(S1, H1);
                fl[1].initBattle(S1, H3);
                break;
            case 3:
                fl[0].initBattle(S1, H1);
                fl[1].initBattle(S2, H2);
                fl[2].initBattle(S1, H3);
                break;
        }

        // Mirrors the left layout from the right screen edge; a lone ally stands at screenWidth -
        // S2 rather than screenWidth - S1.
        switch (fr.length) {
            case 1:
                fr[0].initBattle(GameMap.screenWidth - S2, H2);
                break;
            case 2:
                fr[0].initBattle(GameMap.screenWidth - S1, H1);
                fr[1].initBattle(GameMap.screenWidth - S1, H3);
                break;
            case 3:
                fr[0].initBattle(GameMap.screenWidth - S1, H1);
                fr[1].initBattle(GameMap.screenWidth - S2, H2);
                fr[2].initBattle(GameMap.screenWidth - S1, H3);
                break;
        }
    }

    
    /**
     * Handles one key press for the current curSt and only changes selection fields or states; the
     * frame work happens later in runBattle. KEY_0 first clears autoRun, but in B_FRACTION its
     * case then flips it back to true, so KEY_0 switches auto-battle on there and off in every
     * other state.
     */
    public void ctrlBattle(int keyCode) {
        if (keyCode == MyGameCanvas.KEY_0) {
            autoRun = false;
        }
        switch (curSt) {
            case B_FRACTION:
                switch (keyCode) {
                    case MyGameCanvas.KEY_LS:
                    case MyGameCanvas.KEY_OK:
                    case MyGameCanvas.KEY_5:
                        // Confirms the highlighted arm of the cross menu: 0 attack, 1 shop, 2
                        // items, 3 God orders, 4 skills.
                        switch (index) {
                            case 0:

                                // Normal attack uses the fighter's attMode skill, or skill 2 while
                                // God.attackAll is set; no talent is passed.
                                initSkill(God.attackAll ? 2 : fr[actionIndex].attMode, -1, 0);
                                setBattleST(Battle.B_SELECTAIM);
                                getInitIndex();
                                break;
                            case 1:
                                // Opens the shop with item ids 0 through 10.
                                this.canvas.initBuyItem(new short[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10});
                                setBattleST(B_SHOP);
                                break;
                            case 2:
                                this.canvas.itemIndex = 0;
                                this.canvas.initDrawItem(GameEngine.items, GameEngine.item);
                                MyGameCanvas.initUpString();
                                setBattleST(B_ITEM);
                                break;
                            case 3:
                                //仙符
                                setBattleST(B_GOD);
                                this.canvas.firstIndex = 0;
                                this.canvas.packIndex = 0;
                                break;
                            case 4:
                                // An active B_封计 counter blocks the skill list; the turn continues
                                // in the menu.
                                if (fr[actionIndex].buff[Fighter.B_封计][0] > 0) {
                                    MyGameCanvas.setInfo("#B无法使用！");
                                } else {
                                    setBattleST(B_SKILL);
                                    this.canvas.skillIndex = 0;
                                    this.canvas.firstIndex = 0;
                                    MyGameCanvas.initUpString();
                                }
                                break;
                        }
                        break;
                    case MyGameCanvas.KEY_RIGHT:
                    case MyGameCanvas.KEY_6:
                        // Each direction jumps to its arm, and pressing toward the opposite arm
                        // returns to the centre: from 4, right goes to 0, and from anywhere else
                        // it goes to 2.
                        index = index == 4 ? 0 : 2;
                        break;
                    case MyGameCanvas.KEY_LEFT:
                    case MyGameCanvas.KEY_4:
                        index = index == 2 ? 0 : 4;
                        break;
                    case MyGameCanvas.KEY_DOWN:
                    case MyGameCanvas.KEY_8:
                        index = index == 1 ? 0 : 3;
                        break;
                    case MyGameCanvas.KEY_UP:
                    case MyGameCanvas.KEY_2:
                        index = index == 3 ? 0 : 1;
                        break;
                    case MyGameCanvas.KEY_0:
                        autoRun = !autoRun;
                        break;
                    default:
                        break;
                }
                break;
            case Battle.B_SELECTAIM:
                switch (keyCode) {
                    case MyGameCanvas.KEY_BACK:
                    case MyGameCanvas.KEY_RS:
                        setBattleST(lastSt);
                        break;
                    case MyGameCanvas.KEY_LS:
                    case MyGameCanvas.KEY_OK:
                    case MyGameCanvas.KEY_5:
                        // lastSt records which list opened target selection, and so decides how
                        // the confirmed target is paid for.
                        switch (lastSt) {
                            case B_SKILL:
                            case B_FRACTION:
                                // Targets are built before the check, so aimTeam reflects the
                                // current aimIndex and range.
                                createAimTeam(range);
                                // For friendly ranges at least one target must pass canUseSkill;
                                // otherwise the message shows and curSt stays in B_SELECTAIM.
                                if (range == Skill.R_己方单体 || range == Skill.R_己方群体) {
                                    boolean canUse = false;
                                    for (int i = 0; i < aimTeam.length; i++) {
                                        if (aimTeam[i].canUseSkill(skillIndex)) {
                                            canUse = true;
                                        }
                                    }
                                    if (!canUse) {
                                        MyGameCanvas.setInfo("#B生命已满！");
                                        return;
                                    }
                                }
                                // Order matters: the state switches first, then wait is cleared
                                // for runAction's step 0, then skillReduce charges the cost with
                                // the talent pair.
                                setBattleST(B_RUNACTION);
                                wait = 0;
                                engine.skillReduce(fr[actionIndex], skill, talentType, talentValue);

                                // 设置CD
                                int pos = fr[actionIndex].getSkillPos(skillIndex);
                                // pos is -1 when skillIndex is not one of the fighter's slots, as
                                // with the normal attack, so no cooldown is set for it.
                                if (pos != -1) {
                                    fr[actionIndex].skills[pos][1] = GameEngine.skill[fr[actionIndex].skills[pos][0]].cd;
                                }
                                break;
                            case B_ITEM: {
                                // Items need at least one target that passes canUse; the item is
                                // removed from the bag only after that check passes.
                                createAimTeam(range);
                                boolean canUse = false;
                                for (int i = 0; i < aimTeam.length; i++) {
                                    if (aimTeam[i].canUse(skillIndex)) {
                                        canUse = true;
                                    }
                                }
                                if (!canUse) {
                                    MyGameCanvas.setInfo("#B状态已满！");
                                    return;
                                } else {
                                    wait = 0;
                                    // One unit is taken from GameEngine.items now, while
                                    // runUseItem applies its effect several frames later.
                                    GameEngine.dropItem(GameEngine.items, skillIndex, 1);
                                    setBattleST(B_USEITEM);
                                }
                            }
                            break;
                            case B_GOD:
                                createAimTeam(range);
                                setBattleST(B_GOD_USER);
                                wait = 0;
                                // Spends the power cost of the God order under the cursor. The
                                // 5000-money check for G_金钱镖 happened back in B_GOD, and the money
                                // is taken here.
                                power -= God.power[God.orders[this.canvas.packIndex]];
                                if (God.orders[this.canvas.packIndex] == God.G_金钱镖) {
                                    GameEngine.money -= 5000;
                                }
                                break;
                        }
                        break;
                    case MyGameCanvas.KEY_DOWN:
                    case MyGameCanvas.KEY_8:
                        // Down and up step through valid targets for the current range, using
                        // getNextRole and getLastRole.
                        aimIndex = getNextRole(aimIndex);
                        break;
                    case MyGameCanvas.KEY_UP:
                    case MyGameCanvas.KEY_2:
                        aimIndex = getLastRole(aimIndex);
                        break;
                    default:
                        break;
                }
                break;
            case B_SKILL:
                // len is the number of skill slots; a fighter with no skills leaves it at 0, so
                // the cursor cannot move.
                int len = 0;
                Fighter f = fr[actionIndex];
                if (f.skills != null) {
                    len = f.skills.length;
                }
                switch (keyCode) {
                    case MyGameCanvas.KEY_BACK:
                    case MyGameCanvas.KEY_RS:
                        setBattleST(B_FRACTION);
                        break;
                    case MyGameCanvas.KEY_LS:
                    case MyGameCanvas.KEY_OK:
                    case MyGameCanvas.KEY_5:

                        {
                            if (f.skills != null) {
                                byte[] p = f.skills[this.canvas.skillIndex];
                                // Slot layout: p[0] skill id, p[1] remaining cooldown, p[2] talent
                                // type, p[3] talent value. A non-zero cooldown rejects the choice
                                // with the number of rounds left.
                                if (p[1] != 0) {
                                    MyGameCanvas.setInfo("剩余#B" + p[1] + "#A回合！");
                                    return;
                                }
                                int lossMp = GameEngine.skill[p[0]].lossMP;
                                if (p[2] == Talent.TY_技能消耗) {
                                    // A TY_技能消耗 talent lowers the cost by p[3] percent: a 40 MP
                                    // skill with p[3] = 25 becomes 40 * 75 / 100 = 30. Only the MP
                                    // check happens here; skillReduce charges the cost on target
                                    // confirm.
                                    lossMp = lossMp * (100 - p[3]) / 100;
                                }
                                if (f.mp < lossMp) {
                                    MyGameCanvas.setInfo("#B灵力不足！");
                                    return;
                                }
                                initSkill(p[0], p[2], p[3]);
                                getInitIndex();
                                setBattleST(B_SELECTAIM);
                            }
                        }
                        break;
                    case MyGameCanvas.KEY_DOWN:
                    case MyGameCanvas.KEY_8:
                        if (this.canvas.skillIndex + 1 < len) {
                            this.canvas.skillIndex++;
                            // The skill list shows three rows; firstIndex is the top visible row
                            // and scrolls when the cursor leaves the window.
                            if (this.canvas.skillIndex >= this.canvas.firstIndex + 3) {
                                this.canvas.firstIndex++;
                            }
                            MyGameCanvas.initUpString();
                        }
                        break;
                    case MyGameCanvas.KEY_UP:
                    case MyGameCanvas.KEY_2:
                        if (this.canvas.skillIndex - 1 >= 0) {
                            this.canvas.skillIndex--;
                            if (this.canvas.skillIndex < this.canvas.firstIndex) {
                                this.canvas.firstIndex--;
                            }
                            MyGameCanvas.initUpString();
                        }
                        break;
                }
                break;
            case B_ITEM:
                switch (keyCode) {
                    case MyGameCanvas.KEY_BACK:
                    case MyGameCanvas.KEY_RS:
                        setBattleST(B_FRACTION);
                        break;
                    case MyGameCanvas.KEY_LS:
                    case MyGameCanvas.KEY_OK:
                    case MyGameCanvas.KEY_5:
                        // An empty bag ignores confirm, because elementAt would have nothing to
                        // return.
                        if (GameEngine.items.size() == 0) {
                            return;
                        }
                        short[] temp = (short[]) GameEngine.items.elementAt(this.canvas.packIndex);
                        // Items whose limit is 1 are refused in battle, and the state does not
                        // change.
                        if (GameEngine.item[temp[0]].limit == 1) {
                            MyGameCanvas.setInfo("战斗中无法使用！");
                        } else {
                            initItem(temp[0]);
                            getInitIndex();
                            setBattleST(Battle.B_SELECTAIM);
                        }
                        break;
                    case MyGameCanvas.KEY_DOWN:
                    case MyGameCanvas.KEY_8: {
                        int itemNum = this.canvas.tempItem.size();
                        // The cursor bound comes from canvas.tempItem, the list built by
                        // initDrawItem, while confirm reads GameEngine.items at the same index.
                        // The item window is four rows tall.
                        if (this.canvas.packIndex + 1 < itemNum) {
                            this.canvas.packIndex++;
                            if (this.canvas.packIndex >= this.canvas.firstIndex + 4) {
                                this.canvas.firstIndex++;
                            }
                            MyGameCanvas.initUpString();
                        }
                    }
                    break;
                    case MyGameCanvas.KEY_UP:
                    case MyGameCanvas.KEY_2:
                        if (this.canvas.packIndex - 1 >= 0) {
                            this.canvas.packIndex--;
                            if (this.canvas.packIndex < this.canvas.firstIndex) {
                                this.canvas.firstIndex--;
                            }
                            MyGameCanvas.initUpString();
                        }
                        break;
                }
                break;
            case B_SHOP:
                switch (keyCode) {
                    case MyGameCanvas.KEY_BACK:
                    case MyGameCanvas.KEY_RS:
                        setBattleST(B_FRACTION);
                        break;
                    case MyGameCanvas.KEY_LS:
                    case MyGameCanvas.KEY_OK:
                    case MyGameCanvas.KEY_5:
                        // 打开购买
                        this.canvas.initBuy(this.canvas.packIndex);
                        setBattleST(B_BUYSURE);
                        break;
                    case MyGameCanvas.KEY_DOWN:
                    case MyGameCanvas.KEY_8:
                        if (this.canvas.packIndex + 1 < this.canvas.tempItem.size()) {
                            this.canvas.packIndex++;
                            // The shop window is five rows tall.
                            if (this.canvas.packIndex >= this.canvas.firstIndex + 5) {
                                this.canvas.firstIndex++;
                            }
                        }
                        break;
                    case MyGameCanvas.KEY_UP:
                    case MyGameCanvas.KEY_2:
                        if (this.canvas.packIndex - 1 >= 0) {
                            this.canvas.packIndex--;
                            if (this.canvas.packIndex < this.canvas.firstIndex) {
                                this.canvas.firstIndex--;
                            }
                        }
                        break;
                }
                break;
            case B_BUYSURE:
                switch (keyCode) {
                    case MyGameCanvas.KEY_RS:
                        setBattleST(B_SHOP);
                        break;
                    case MyGameCanvas.KEY_LS:
                    case MyGameCanvas.KEY_OK:
                    case MyGameCanvas.KEY_5:
                        // 购买物品...
                        this.canvas.buyItem(125);
                        setBattleST(B_SHOP);
                        break;
                    case MyGameCanvas.KEY_DOWN:
                    case MyGameCanvas.KEY_8:
                        // Up and down only raise press flags here; canvas state elsewhere acts on
                        // them.
                        this.canvas.downPress = true;
                        break;
                    case MyGameCanvas.KEY_UP:
                    case MyGameCanvas.KEY_2:
                        this.canvas.upPress = true;
                        break;
                }
                break;
            case B_GOD:
                switch (keyCode) {
                    case MyGameCanvas.KEY_RS:
                        setBattleST(B_FRACTION);
                        break;
                    case MyGameCanvas.KEY_LS:
                    case MyGameCanvas.KEY_OK:
                    case MyGameCanvas.KEY_5:
                        // With no God orders there is nothing to select, so confirm and both
                        // cursor keys do nothing.
                        if (God.orders != null)
                            if (God.power[God.orders[this.canvas.packIndex]] > power) {
                                MyGameCanvas.setInfo("#B灵气不足！");
                            } else {
                                int type = God.orders[this.canvas.packIndex];
                                switch (type) {
                                    case God.G_逃跑:
                                        // Escape orders respect canEscape, and G_金钱镖 needs at
                                        // least 5000 money before God.useGod runs.
                                        if (canEscape) {
                                            God.useGod(type);
                                        } else {
                                            MyGameCanvas.setInfo("#B无法逃跑！");
                                        }
                                        break;
                                    case God.G_金钱镖:
                                        if (GameEngine.money < 5000) {
                                            this.canvas.noEnoughMoney();
                                        } else {
                                            God.useGod(type);
                                        }
                                        break;
                                    default:
                                        God.useGod(type);
                                        break;
                                }
                            }
                        break;
                    case MyGameCanvas.KEY_DOWN:
                    case MyGameCanvas.KEY_8:
                        if (God.orders != null) {
                            this.canvas.packIndex = (this.canvas.packIndex + 1) % God.orders.length;
                        }
                        break;
                    case MyGameCanvas.KEY_UP:
                    case MyGameCanvas.KEY_2:
                        if (God.orders != null) {
                            // Up wraps around: with three orders and packIndex 0, (0 + 3 - 1) % 3
                            // gives 2.
                            this.canvas.packIndex = (this.canvas.packIndex + God.orders.length - 1) % God.orders.length;
                        }
                        break;
                }
                break;
            case B_无字天书:
            case B_雷锤:
                switch (keyCode) {
                    case MyGameCanvas.KEY_LS:
                    case MyGameCanvas.KEY_OK:
                    case MyGameCanvas.KEY_5:
                        // Confirm only sets isPress; drawHammer or drawScroll consumes it on the
                        // next draw.
                        isPress = true;
                        break;
                }
                break;
            case B_WIN:
                // Input on the result panel counts only once index reaches 3, that is after
                // drawBattleInfo has shown three frames of the slide-in.
                if (index >= 3) {
                    pressing = true;
                }
                break;
            case B_LOSE:
                MyGameCanvas.setST(MyGameCanvas.ST_PASS_EFFECT);
                break;
        }
    }

    /**
     * Returns the previous target index for the cursor. For the single-ally and single-enemy
     * ranges it walks backwards with wraparound, skipping fighters with hp <= 0, and keeps
     * curIndex when no other fighter is alive. For example, with len 3 and curIndex 0 it checks 2
     * and then 1. The dead-ally range steps one place back without checking hp, and every other
     * range returns curIndex unchanged.
     */
    public int getLastRole(int curIndex) {
        int len;
        switch (range) {
            case Skill.R_己方单体:
                len = fr.length;
                for (int i = 1; i < len; i++) {
                    // Adding len before the modulo keeps the index non-negative: (0 + 3 - 1) % 3 =
                    // 2.
                    int temp = (curIndex + len - i) % len;
                    if (fr[temp].hp > 0) {
                        return temp;
                    }
                }
                break;
            case Skill.R_敌方单体:
                len = fl.length;
                for (int i = 1; i < fl.length; i++) {
                    int temp = (curIndex + len - i) % len;
                    if (fl[temp].hp > 0) {
                        return temp;
                    }
                }
                break;
            case Skill.R_己方死亡单体:
                len = fr.length;
                return (curIndex + len - 1) % len;
        }
        return curIndex;
    }

    /**
     * Forward counterpart of getLastRole with the same skipping rules; with len 3 and curIndex 2
     * it checks 0 and then 1.
     */
    public int getNextRole(int curIndex) {
        int len;
        switch (range) {
            case Skill.R_己方单体:
                len = fr.length;
                for (int i = 1; i < len; i++) {
                    int temp = (curIndex + i) % len;
                    if (fr[temp].hp > 0) {
                        return temp;
                    }
                }
                break;
            case Skill.R_敌方单体:
                len = fl.length;
                for (int i = 1; i < fl.length; i++) {
                    int temp = (curIndex + i) % len;
                    if (fl[temp].hp > 0) {
                        return temp;
                    }
                }
                break;
            case Skill.R_己方死亡单体:
                len = fr.length;
                return (curIndex + 1) % len;
        }

        return curIndex;
    }

    /**
     * Per-frame update. It runs the screen flash and shake and ticks every fighter's animation,
     * then advances curSt by calling the matching run method. Fighter animation still runs while
     * stopBattle freezes the state machine.
     */
    public void runBattle() {
        if (GameEngine.flashTime != 0) {
            // A positive flashTime counts down to 0, but a negative value is never decremented, so
            // the flash keeps going until it is reset.
            if (GameEngine.flashTime > 0) {
                GameEngine.flashTime--;
            }
            int col = 0;
            switch (GameEngine.flashMode) {
                case 0:
                    // Mode 0 alternates black and white on even and odd gameIndex. Mode 1
                    // alternates red with -1, which skips the rectangle on even frames.
                    col = GameMIDlet.gameIndex % 2 == 0 ? 0x000000 : 0xffffff;
                    break;
                case 1:
                    col = GameMIDlet.gameIndex % 2 == 0 ? -1 : 0xff0000;
                    break;
            }

            if (col != -1)
                Tools.addRect((byte) 1, GameMap.setOffX, GameMap.setOffY, 320, 240, true, 20, col, 5000);
        }
        engine.screenShake();
        for (int i = 0; i < fr.length; i++) {
            fr[i].run();
        }
        for (int i = 0; i < fl.length; i++) {
            fl[i].run();
        }
        if (stopBattle) {
            return;
        }
        switch (curSt) {
            case B_READY:
                // The intro lasts ten frames: setBattleST zeroed index on entry, and it counts up
                // here.
                if (++index >= 10) {
                    setBattleST(B_RUN);
                }
                break;
            case B_RUN:
                // checkEnd runs before any new fighter is chosen, so a fighter killed by the last
                // action cannot act again.
                checkEnd();
                switch (battleResult) {
                    case 0:
                        // When every living fighter has used its action, checkTurnOver also
                        // advances the round (cooldowns, turn, power), and setAllRoleTurn gives
                        // everyone one action again.
                        if (checkTurnOver()) {
                            setAllRoleTurn();
                        }
                        if (isNewRound) {
                            isNewRound = false;
                            setBattleST(B_RESTORE);
                        } else {
                            setBattleST(B_ACTIONREADY);
                        }
                        // Chosen after the state switch; B_RESTORE and B_ACTIONREADY both read
                        // actionIndex on the next frame.
                        actionIndex = getAcitonFighterIndex();
                        break;
                    case 1:
                        setBattleST(B_WIN);
                        // getAllExp and getAllMoney grant the rewards while the text is built.
                        // This runs only once, because curSt leaves B_RUN here.
                        initBattleInfo(new String[]{
                                "战斗胜利",
                                "经验奖励：" + getAllExp(),
                                "金钱奖励：" + getAllMoney()
                        });
                        return;
                    case -1:
                        // Only a battle with canLose shows the defeat panel. Otherwise the value
                        // of Script.scriptVar[287] chooses between MyGameCanvas.toPayState(5) and
                        // the pass effect.
                        if (canLose) {
                            setBattleST(B_LOSE);
                            initBattleInfo(new String[]{
                                    "战斗失败！"});
                        } else if (Script.scriptVar[287] == 1) {
                            MyGameCanvas.toPayState(5);
                        } else {
                            MyGameCanvas.setST(MyGameCanvas.ST_PASS_EFFECT);
                        }
                        return;
                }
                wait = 0;
                break;
            case B_FRACTION:
                if (autoRun) {
                    runAutoAttack();
                }
                break;
            case B_SELECTAIM:
                break;
            case B_FLACTION:
                runFlAction();
                break;
            case B_RUNACTION:
                // actionIndex below 10 means an ally in fr; 10 and above means fl[actionIndex -
                // 10].
                runAction(actionIndex < 10 ? fr[actionIndex] : fl[actionIndex - 10]);
                break;
            case B_ACTIONREADY:
                runActionReady(actionIndex < 10 ? fr[actionIndex] : fl[actionIndex - 10]);
                break;
            case B_ESCAPE:
                runEscape(fr[actionIndex]);
                break;
            case B_RESTORE:
                runRestore();
                break;
            case B_ITEM:
                break;
            case B_GOD:
                break;
            case B_SHOP:
                break;
            case B_BUYSURE:
                break;
            case B_USEITEM:
                runUseItem(fr[actionIndex]);
                break;
            case B_SKILL:
                break;
            case B_GOD_CHANGE1:
                break;
            case B_GOD_CHANGE2:
                break;
            case B_GOD_EMY:
                break;
            case B_GOD_USER:
                runSuperSkill(fr[actionIndex]);
                break;
            case B_无字天书:
                break;
            case B_雷锤:
                break;
            case B_阴阳镜:
                break;
            case B_法宝施法:
                runGodSkill(fr[actionIndex]);
                break;
            case B_WIN:
                break;
        }
    }
	short[][] lineupPos = {{39, 132}, {201, 132}, {120, 214}};
    /**
     * First God-order phase: drawBagua plays for 30 frames on the right team, then curSt becomes
     * B_GOD_CHANGE1, where drawGodShow takes over. Frame 0 clears engine.skillTime.
     */
    private void runSuperSkill(Fighter af) {
        canvas.drawBattleInfo("法宝");

        if (wait == 0) {
            engine.skillTime = 0;
        }
        drawBagua(fr, wait);
        if (++wait == 30) {
            setBattleST(B_GOD_CHANGE1);
            wait = 0;
        }
    }

    /**
     * Frame from which drawBagua stops drawing and clears the effect list; runSuperSkill hands
     * over at 30, after this point.
     */
    int skillFinshTime = 26;
    int pillarHeight;
    /**
     * Index into the target's team, set by the cursor, getInitIndex or the AI, and read by
     * createAimTeam.
     */
    int aimIndex;
    boolean actionOver;
    /**
     * Sub-step counter within an action. runHurt compares it with skill.hitIndex and incureTime,
     * and the bounce step counts six frames with it; actionOver resets it.
     */
    private int runSkillIndex;
    /**
     * Cleared by a bounce or a counter so the attacker cannot also double-hit in the same action;
     * reset at each new action and each new round.
     */
    static boolean canDoubleHit;

    /**
     * skillTime is the animation frame: pillarHeight grows by 50 per frame on frames 13 to
     * 17, flashes on frames 19, 21 and 23, resets after 24, and effects are cleared from frame 26
     * onwards. pillarHeight is shared across calls, so it must be reset before the next use.
     */
    void drawBagua(Fighter[] f, int skillTime) {
        // Returns before the loop, so from frame 26 on no pillars or rectangles are added.
        if (skillTime >= skillFinshTime) {
            Effect.EffectV.removeAllElements();
            return;
        }
        if (skillTime > 12 && skillTime < 18) {
            pillarHeight += 50;
        }
        for (int i = 0; i < f.length; i++) {
            if (skillTime > 24) {
                pillarHeight = 0;
            }
            if (skillTime == 19 || skillTime == 21 || skillTime == 23) {
                Tools.addRect((byte) 1, f[i].x - 30 + 3, GameMap.setOffY, 60, Math.min(f[i].y + 5, pillarHeight), true, 20, 7876608, f[i].y + 30 + 1);
            }
			// Drawn every frame, clipped to the fighter's y + 5. After frames 13 to 17 the height
			// is 250, so a fighter at y 146 gets a 151-pixel column.
			engine.drawRect(f[i].x + 3-30, GameMap.setOffY, Math.min(f[i].y + 5, pillarHeight), f[i].y + 30);
            if (skillTime == 0) {
                Effect.AddEffectList(f[i].x + 3, f[i].y + 5, 24, 0, f[i].y - 20);
            }
        }
    }

    /**
     * Start-of-round heal. On the first frame each living ally gets God.hpRestore and
     * God.mpRestore through restore, and the panel shows for 16 frames. With both amounts zero,
     * wait jumps to 16 and the increment below moves on to B_ACTIONREADY in the same call.
     */
    private void runRestore() {
        if (God.hpRestore == 0 && God.mpRestore == 0) {
            wait = 16;
        }
        if (wait < 16) {
            canvas.drawBattleInfo("恢复");
            if (wait == 0) {
                for (int i = 0; i < fr.length; i++) {
                    if (fr[i].hp > 0) {
                        fr[i].restore(0, God.hpRestore, 0, God.mpRestore, true);
                    }
                }
            }
        }
        if (++wait >= 16) {
            setBattleST(B_ACTIONREADY);
            wait = 0;
        }
    }

    /**
     * Escape sequence: the miss status is set at frame 0. At frame 5 the fighter is stopped and
     * the screen state switches to the pass effect. actionOver runs only if this keeps being
     * called until frame 26.
     */
    private void runEscape(Fighter af) {
        canvas.drawBattleInfo("逃跑");
        if (wait == 0) {
            setFighterStatus(af, Fighter.STATUS_MISS);
        }
        if (wait == 5) {
            af.setStatus(Fighter.STATUS_STOP);
            MyGameCanvas.setST(MyGameCanvas.ST_PASS_EFFECT);
        }
        if (++wait >= 26) {
            actionOver(af);
        }
    }

    /**
     * Same attack choice as the manual menu, but the target is a random living enemy and target
     * selection is skipped.
     */
    private void runAutoAttack() {
        initSkill(God.attackAll ? 2 : fr[actionIndex].attMode, -1, 0);
        aimIndex = getRndEnemyAim();
        createAimTeam(range);
        setBattleST(B_RUNACTION);
        wait = 0;
    }

    //绘制技能
    private void drawSkill(Fighter f, int x, int y, int drawLevel) {
        // Both draw helpers raise their panel by 20 pixels from the y they receive.
        canvas.drawSkill(f, x, y - 20, drawLevel, true);
    }

    //绘制物品
    private void drawItem(int x, int y, int drawLevel) {
        canvas.drawItem(x, y - 20, drawLevel);
    }

    /**
     * Phase before each fighter acts, run in three stretches by wait. Frames 0 to 14 show the
     * poison message and apply DOT at frame 4, or jump to 15 when there is no poison. Frames 15 to
     * 21 show a stun or sleep message, or jump to 22. At 22 the buffs tick and the turn is either
     * skipped or handed to the input or AI state.
     */
    private void runActionReady(Fighter f) {
        if (wait < 15) {
            if (f.buff[Fighter.B_毒][0] == 0) {
                wait = 15;
            } else {
                canvas.drawBattleInfo(f.name + "毒发");
                if (wait == 1) {
                }
                if (wait == 4) {
                    DOT(f);
                }
            }
        } else if (wait >= 15) {
            if (f.buff[Fighter.B_昏][0] > 0) {
                canvas.drawBattleInfo(f.name + "昏迷中");
            } else if (f.buff[Fighter.B_睡眠][0] > 0) {
                canvas.drawBattleInfo(f.name + "睡眠中");
            } else {
                wait = 22;
            }
        }
        if (wait >= 22) {
            boolean canAction = true;
            // Each active buff counter drops by one. Stun or sleep is detected before the
            // decrement, so a counter at 1 still skips this turn and then expires.
            for (int i = 0; i < f.buff.length; i++) {
                if (f.buff[i][0] > 0) {
                    f.buff[i][0]--;
                    if (i == Fighter.B_昏 || i == Fighter.B_睡眠) {
                        canAction = false;
                    }
                }
            }
            // Runs after the decrement, so values of buffs that just reached 0 are cleared.
            removeBuff(f);
            if (!canAction) {
                actionOver(f);
                return;
            }
            // Allies go to the input menu and enemies to the AI step, both with wait cleared.
            setBattleST(actionIndex >= 10 ? B_FLACTION : B_FRACTION);
            wait = 0;
            return;
        }
        wait++;
    }

    /**
     * Column 0 of each buff row is its remaining rounds and column 1 its value; once the rounds
     * reach 0 the value is zeroed too.
     */
    void removeBuff(Fighter f) {
        for (int i = 0; i < f.buff.length; i++) {
            if (f.buff[i][0] == 0) {
                f.buff[i][1] = 0;
            }
        }
    }

    /**
     * Enemy turn in one frame: emyAI sets skill, range and aimIndex, the target array is built,
     * and runAction starts at step 0.
     */
    private void runFlAction() {
        byte emyIndex = (byte) (actionIndex - 10);
        emyAI(fl[emyIndex]);
        createAimTeam(range);
        wait = 0;
        setBattleST(B_RUNACTION);
    }

    /**
     * Maps a skill range to target fighters from curRole's point of view. Ranges not listed return
     * null.
     */
    public static Fighter[] getObj(Fighter curRole, int area) {
        switch (area) {
            case Skill.R_施法者:
                return new Fighter[]{curRole};
            case Skill.R_己方单体:
                return getRndAim(curRole, false, false);
            case Skill.R_己方群体:
                return getRndAim(curRole, false, true);
            case Skill.R_敌方单体:
                return getRndAim(curRole, true, false);
            case Skill.R_敌方群体:
                return getRndAim(curRole, true, true);
            case Skill.R_己方死亡单体:
                return getDeadAim(curRole, false, false);
            case Skill.R_己方死亡群体:
                return getDeadAim(curRole, false, true);
            case Skill.R_敌我双方:
                return getAllAim();
        }
        return null;
    }

    /**
     * team 0 is the left side (fl) and team 1 the right (fr), as set in initBattle, so the enemy
     * of a team 0 fighter is fr. Group mode counts the living members first, then copies them in
     * team order. Single mode keeps drawing engine.nextInt(team.length - 1) until it lands on a
     * living fighter.
     */
    public static Fighter[] getRndAim(Fighter curRole, boolean isEnemy, boolean isAll) {
        Fighter[] team;
        Fighter[] temp;
        if (isEnemy) {
            team = curRole.team == 0 ? fr : fl;
        } else {
            team = curRole.team == 0 ? fl : fr;
        }
        int rndAim;
        int len = 0;
        if (isAll) {
            for (int i = 0; i < team.length; i++) {
                if (team[i].hp > 0) {
                    len++;
                }
            }
            temp = new Fighter[len];
            len = 0;
            for (int i = 0; i < team.length; i++) {
                if (team[i].hp > 0) {
                    temp[len] = team[i];
                    len++;
                }
            }
            return temp;
        } else {
            do {
                rndAim = engine.nextInt(team.length - 1);
            } while (team[rndAim].hp <= 0);
            return new Fighter[]{team[rndAim]};
        }
    }

    /**
     * Group mode returns the team array itself, living fighters included. Single mode returns the
     * first fighter with hp <= 0 in team order, and falls back to a random member when nobody is
     * dead.
     */
    public static Fighter[] getDeadAim(Fighter curRole, boolean isEnemy, boolean isAll) {
        Fighter[] team;
        if (isEnemy) {
            team = curRole.team == 0 ? fr : fl;
        } else {
            team = curRole.team == 0 ? fl : fr;
        }
        if (isAll) {
            return team;
        }
        for (int i = 0; i < team.length; i++) {
            if (team[i].hp <= 0) {
                return new Fighter[]{team[i]};
            }
        }
        return new Fighter[]{team[engine.nextInt(team.length - 1)]};
    }

    /**
     * Two-pass copy of all living fighters: left team first, then right.
     */
    public static Fighter[] getAllAim() {
        int len = 0;
        for (int i = 0; i < fl.length; i++) {
            if (fl[i].hp > 0) {
                len++;
            }
        }
        for (int i = 0; i < fr.length; i++) {
            if (fr[i].hp > 0) {
                len++;
            }
        }
        Fighter[] temp = new Fighter[len];
        len = 0;
        for (int i = 0; i < fl.length; i++) {
            if (fl[i].hp > 0) {
                temp[len] = fl[i];
                len++;
            }
        }
        for (int i = 0; i < fr.length; i++) {
            if (fr[i].hp > 0) {
                temp[len] = fr[i];
                len++;
            }
        }
        return temp;
    }

    /**
     * Picks the enemy's skill by AItype. Types 0, 3, 4 and 5 keep attMode. Type 1 draws a random
     * entry of actions, and type 2 cycles by round: turn 5 with three actions gives actions[2].
     * Under B_封计, types 1 and 2 fall back to actions[0]. The target index comes from getEmyAIAim.
     */
    private void emyAI(Fighter r) {
        int temp;
        int skillType = r.attMode;
        switch (r.AItype) {
            case 0:
                break;
            case 1:
                if (r.buff[Fighter.B_封计][0] == 0) {
                    skillType = r.actions[engine.nextInt(r.actions.length - 1)];
                } else {
                    skillType = r.actions[0];
                }
                break;
            case 2:
                temp = r.actions[turn % r.actions.length];
                if (r.buff[Fighter.B_封计][0] == 0) {
                    skillType = temp;
                } else {
                    skillType = r.actions[0];
                }
                break;
            case 3:
                break;
            case 4:
                break;
            case 5:
                break;
        }
        initSkill(skillType, -1, 0);
        aimIndex = getEmyAIAim(range);
    }

    /**
     * Ends the current fighter's action. It consumes one actionTime and returns to B_RUN, where
     * the next fastest fighter is chosen, and it clears the sub-step counters.
     */
    private void actionOver(Fighter af) {
        actionOver = true;
        af.actionTime--;
        setBattleST(B_RUN);
        runSkillIndex = 0;
        wait = 0;
    }

    /**
     * Poison tick: damage is hp * buff[B_毒][0] / 100, read from the rounds column, with a minimum
     * of 1. With hp 500 and 4 rounds left it deals 20; with hp 10 and 3 rounds, 30 / 100 is 0, so
     * 1. It also clears sleep. A kill clamps hp to 0 and ends the action at once.
     */
    private void DOT(Fighter f) {
        short hitNum = (short) Math.max(1, f.hp * f.buff[Fighter.B_毒][0] / 100);
        f.hp -= hitNum;
        addHitNum(hitNum, NUM_伤害, f.x, f.y, 0);
        setFighterStatus(f, Fighter.STATUS_INJURE);
        f.buff[Fighter.B_睡眠][0] = 0;
        if (f.hp <= 0) {
            int spurtX = engine.nextInt(10, 12);
            int spurtY = engine.nextInt(20) * (engine.nextInt(1) == 0 ? -1 : 1);
            f.setSpurtXY(spurtX, spurtY);
            setFighterStatus(f, Fighter.STATUS_DEAD);
            f.hp = 0;
            actionOver(f);
        } else {
            setFighterStatus(f, Fighter.STATUS_INJURE);
        }
    }

    /**
     * Chooses the next runAction step by setting wait: 7 when the attacker is dead, 6 when the
     * target is dead or the formula is not ST_物理伤害, 2 for a bounce, 3 for a counter, 5 for a
     * double hit, and 6 otherwise. Each check only runs while wait is below its step, so after the
     * bounce (called with wait 2) it goes straight to the counter check. Each outcome therefore
     * happens at most once per action.
     */
    private void setNextAction(Fighter af, Fighter aim) {
        if (af.hp <= 0) {
            wait = 7;
            return;
        }
        if (aim.hp <= 0) {
            wait = 6;
            return;
        }
        if (skill.formula != Skill.ST_物理伤害) {
            wait = 6;
            return;
        }
        if (wait < 2) {
            canDoubleHit = true;
            wait = 2;
            // A bounce needs damage actually taken (hurtValue > 0) and a deflect percentage; it
            // also rules out the double hit.
            if (aim.hurtValue > 0
                    && aim.deflect > 0) {
                canDoubleHit = false;
                return;
            }
        }
        if (wait < 3) {
            // Only melee skills can be countered; the target must win its fightBack roll and be
            // able to act. isBreak pauses 12 frames for the pop-up.
            if (skill.attMode == Skill.AT_近身攻击) {
                wait = 3;
                if (Tools.percent(aim.fightBack) && aim.canAction()) {
                    canDoubleHit = false;
                    isBreak = true;
                    return;
                }
            }
        }
        if (wait < 5) {
            wait = 5;
            // The double hit uses the attacker's doubleHit percentage and is skipped if a bounce
            // or counter already happened in this action.
            if (canDoubleHit && Tools.percent(af.doubleHit)) {
                isBreak = true;
                return;
            }
        }
        wait = 6;
    }
    /**
     * Decides whether step 6 walks the caster back with STATUS_BACK or stops it in place and calls
     * engine.actionOver; reset to true after the stop.
     */
    boolean isSetBack = true;
    /**
     * Id given to initSkill, or the item id from initItem. It is also compared with literal skill
     * ids to pick poses, icons and screen effects.
     */
    byte skillIndex;
    boolean isBreak;
    byte breakTime;

    /**
     * Plays the current action as a sequence of steps keyed by wait, called once per frame. Step 0
     * casts and hits, 1 and 4 wait for animations to settle, 2 is the bounce, 3 the counter, 5 the
     * double hit, 6 the return. From 7 onward buffs are applied and the action finishes at 12. It
     * returns early while engine.showIcon is set.
     */
    private void runAction(Fighter af) {
        if (engine.showIcon) {
            return;
        }
        // During a break the step is frozen for 12 frames. The first frame adds the counter or
        // double-hit pop-up, chosen by whether wait is 3 or 5.
        if (isBreak) {
            if (breakTime == 0) {
                if (wait == 3) {
                    addHitNum(0, NUM_反击, aimTeam[0].x + 19, aimTeam[0].y, 0);
                    Effect.AddEffectList(aimTeam[0].x, aimTeam[0].y - 25, 7, 0, 999);
                }
                if (wait == 5) {
                    addHitNum(0, NUM_连击, af.x + 19, af.y, 0);
                    Effect.AddEffectList(af.x, af.y - 25, 7, 0, 999);
                }
            }
            if (++breakTime < 12) {
                return;
            }
            isBreak = false;
            breakTime = 0;
        }
        actionOver = false;
        switch (actionType) {
            case AT_ATTACK:
                switch (wait) {
                    case 0:
                        // Dashes to 40 pixels in front of the target: right of a left-team target
                        // and left of a right-team target.
                        af.setSpurtXY(aimTeam[0].bx + (aimTeam[0].team == 0 ? 40 : -40), aimTeam[0].by);
                        // Skills 3, 7, 5 and 34 use special poses, and 5 and 34 also start the
                        // skill effect; every other attack is a dash attack.
                        if (skillIndex == 3) {
                            setFighterStatus(af, Fighter.STATUS_SKILL4);
                        } else if (skillIndex == 7) {
                            setFighterStatus(af, Fighter.STATUS_SKILL2);
                        } else {
                            if (skillIndex == 5 || skillIndex == 34) {
                                setFighterStatus(af, Fighter.STATUS_SKILL2);
                                engine.drawSkillEft(skill.effectType, aimTeam, role, af.team == 0 ? 1 : 0);
                            } else {
                                setFighterStatus(af, Fighter.STATUS_SPURTATTACK);
                            }
                        }
                        // While wait stays 0 this runs every frame, and each runHurt call advances
                        // runSkillIndex so the hits land on the frames listed in hitIndex.
                        runHurt(af, aimTeam, skill, -1, 0);
                        canvas.drawBattleInfo(skill.name);
                        break;
                    case 1:
                        // Waits until the main target has left its hurt animation, then picks the
                        // follow-up step.
                        if (aimTeam[0].curStatus != Fighter.STATUS_STOP && aimTeam[0].curStatus != Fighter.STATUS_DEAD) {
                            break;
                        }
                        runSkillIndex = 0;
                        setNextAction(af, aimTeam[0]);
                        break;
                    case 2:
                        if (runSkillIndex == 0) {
                            // Bounce damage is the target's hurtValue times its deflect
                            // percentage: 200 damage with deflect 15 returns 30 to the attacker.
                            // It is shown for six frames.
                            af.deflect(aimTeam[0].hurtValue * aimTeam[0].deflect / 100);
                        }
                        if (++runSkillIndex >= 6) {
                            runSkillIndex = 0;
                            setNextAction(af, aimTeam[0]);
                        }
                        canvas.drawBattleInfo("反弹伤害");
                        break;
                    case 3:
                        aimTeam[0].setObject(af);
                        setFighterStatus(aimTeam[0], Fighter.STATUS_ATTACK);
                        // The counter hits back with GameEngine.skill[38] and no talent.
                        runHurt(aimTeam[0], new Fighter[]{af}, GameEngine.skill[38], -1, 0);
                        canvas.drawBattleInfo("反击");
                        break;
                    case 4:
                        if (af.curStatus != Fighter.STATUS_STOP && af.curStatus != Fighter.STATUS_DEAD) {
                            break;
                        }
                        runSkillIndex = 0;
                        setNextAction(af, aimTeam[0]);
                        break;
                    case 5:
                        af.setObject(aimTeam[0]);
                        setFighterStatus(af, Fighter.STATUS_ATTACK);
                        runHurt(af, aimTeam, GameEngine.skill[38], -1, 0);
                        canvas.drawBattleInfo("连击");
                        break;
                    case 6:
                        // Skills 5 and 34 do not walk back: the fighter is placed at its current
                        // position and stopped, and the engine action ends here.
                        if (skillIndex == 5 || skillIndex == 34) {
                            af.sx = af.x;
                            af.sy = af.y;
                            af.isBack = true;
                            setFighterStatus(af, Fighter.STATUS_STOP);
                            engine.actionOver();
                        } else {
                            setFighterStatus(af, Fighter.STATUS_BACK);
                        }
                        break;
                }
                break;
            case AT_SKILL:
                switch (wait) {
                    case 0:
                        // Skills 1 and 39 to 43 stay in place with SKILL5 unless already in
                        // SKILLING. Skills 9 and 4, and the default, set their pose only while
                        // engine.skillTime is 0. Skill 6 dashes to the centre point at x 88 or
                        // screenWidth - S2 - 40, y H2, and leaves isSetBack as it was. Skill 5
                        // dashes there as well and walks back afterwards.
                        if (skillIndex == 1 || (skillIndex <= 43 && skillIndex >= 39)) {
                            isSetBack = false;
                            if (af.curStatus != Fighter.STATUS_SKILLING) {
                                setFighterStatus(af, Fighter.STATUS_SKILL5);
                            }
                        } else if (skillIndex == 9) {
                            isSetBack = false;
                            if (engine.skillTime == 0) {
                                setFighterStatus(af, Fighter.STATUS_SKILL1);
                            }
                        } else if (skillIndex == 4) {
                            isSetBack = false;
                            if (engine.skillTime == 0) {
                                setFighterStatus(af, Fighter.STATUS_SKILL5);
                            }
                        } else if (skillIndex == 6) {
                            af.setSpurtXY(af.team == 0 ? 88 : GameMap.screenWidth - S2 - 40, H2);
                            setFighterStatus(af, Fighter.STATUS_SKILL3);
                        } else if (skillIndex == 5) {
                            isSetBack = true;
                            af.setSpurtXY(af.team == 0 ? 88 : GameMap.screenWidth - S2 - 40, H2);
                            setFighterStatus(af, Fighter.STATUS_SKILL2);
                        } else {
                            isSetBack = false;
                            if (engine.skillTime == 0) {
                                setFighterStatus(af, Fighter.STATUS_SKILL1);
                            }
                        }

                        runHurt(af, aimTeam, skill, talentType, talentValue);
                        engine.drawSkillEft(skill.effectType, aimTeam, role, af.team == 0 ? 1 : 0);
                        canvas.drawBattleInfo(skill.name);
                        break;
                    case 1:
                        // Unlike the attack branch, a target still in SKILLING also counts as
                        // settled.
                        if (aimTeam[0].curStatus != Fighter.STATUS_STOP && aimTeam[0].curStatus != Fighter.STATUS_SKILLING && aimTeam[0].curStatus != Fighter.STATUS_DEAD) {
                            break;
                        }
                        runSkillIndex = 0;
                        setNextAction(af, aimTeam[0]);
                        break;
                    case 2:
                        if (runSkillIndex == 0) {
                            af.deflect(aimTeam[0].hurtValue * aimTeam[0].deflect / 100);
                        }
                        if (++runSkillIndex >= 6) {
                            runSkillIndex = 0;
                            setNextAction(af, aimTeam[0]);
                        }
                        canvas.drawBattleInfo("反弹伤害");
                        break;
                    case 3:
                        aimTeam[0].setObject(af);
                        setFighterStatus(aimTeam[0], Fighter.STATUS_ATTACK);
                        runHurt(aimTeam[0], new Fighter[]{af}, GameEngine.skill[38], -1, 0);
                        canvas.drawBattleInfo("反击");
                        break;
                    case 4:
                        if (af.curStatus != Fighter.STATUS_STOP && af.curStatus != Fighter.STATUS_DEAD) {
                            break;
                        }
                        runSkillIndex = 0;
                        setNextAction(af, aimTeam[0]);
                        break;
                    case 5:
                        af.setObject(aimTeam[0]);
                        setFighterStatus(af, Fighter.STATUS_ATTACK);
                        runHurt(af, aimTeam, GameEngine.skill[38], -1, 0);
                        canvas.drawBattleInfo("连击");
                        break;
                    case 6:
                        // Makes the caster visible again before it returns or stops.
                        af.isShowRole = true;
                        if (isSetBack) {
                            setFighterStatus(af, Fighter.STATUS_BACK);
                        } else {
                            setFighterStatus(af, Fighter.STATUS_STOP);
                            engine.actionOver();
                            isSetBack = true;
                        }
                        break;
                }
                break;
            case AT_ITEM:
            case AT_ESCAPE:
                // A single cast on the first frame; the next step jumps to 7, so buffs and the
                // finish run with no bounce, counter or double hit.
                if (wait == 0) {
                    if (engine.skillTime == 0) {
                        setFighterStatus(af, Fighter.STATUS_SKILL1);
                    }
                    if (skill.effectType != 0) {
                        engine.drawSkillEft(skill.effectType, af.team == 0 ? 1 : 0);
                    }
                    runHurt(af, aimTeam, skill, talentType, talentValue);
                    canvas.drawBattleInfo(skill.name);
                } else if (wait == 1) {
                    wait = 7;
                    setFighterStatus(af, Fighter.STATUS_STOP);
                }
                break;
            // Mode 7 dashes to the centre point, hits, and then walks back from step 1.
            case 7:
                if (wait == 0) {
                    af.setSpurtXY(af.team == 0 ? 88 : GameMap.screenWidth - S2 - 40, H2);
                    setFighterStatus(af, Fighter.STATUS_SPURTATTACK);
                    runHurt(af, aimTeam, skill, -1, 0);
                    canvas.drawBattleInfo(skill.name);
                } else if (wait == 1) {
                    wait = 7;
                    setFighterStatus(af, Fighter.STATUS_BACK);
                }
                break;
        }

        // From step 7 on, wait counts up to 12. Buffs and skill.removeBuff are applied to every
        // target only on step 7, five frames before actionOver.
        if (wait >= 7) {
            if (wait == 7) {
                for (int i = 0; i < aimTeam.length; i++) {
                    runBuff(aimTeam[i], skill, talentType, talentValue);
                    engine.removeBuff(skill.removeBuff, aimTeam[i]);
                }
            }
            wait++;
        }
        if (wait >= 12) {
            actionOver(af);
        }
    }

    /**
     * Applies one frame of a skill to each target. It is called once per frame and advances
     * runSkillIndex each call. incureTime is the frame on which targets play the hurt pose, and
     * hitIndex lists the frames on which hit i lands with perHurt[i]. The last argument to injure
     * is true only on the final hit.
     */
    private void runHurt(Fighter af, Fighter[] aimTeams, Skill curSkill, int tType, int tValue) {
        if (curSkill.incureTime != 0) {
            if (curSkill.incureTime == runSkillIndex) {
                for (int i = 0; i < aimTeams.length; i++) {
                    setFighterStatus(aimTeams[i], Fighter.STATUS_INJURE);
                }
            }
        }
        int value = 0;
        for (int i = 0; i < curSkill.hitIndex.length; i++) {
            if (runSkillIndex == curSkill.hitIndex[i]) {
                // Skills other than 0 and 1 with a formula below 4 shake the screen for at least 2
                // frames; skill 11 also flashes black and white.
                if (engine.shakeTime < 2 && skillIndex != 0 && skillIndex != 1 && curSkill.formula < 4) {
                    engine.shakeTime = 2;
                }
                if (skillIndex == 11) {
                    GameEngine.flashTime = 2;
                    GameEngine.flashMode = 0;
                }
                for (int j = 0; j < aimTeams.length; j++) {
                    switch (curSkill.formula) {
                        case Skill.ST_物理伤害:
                            // Physical damage is perHurt percent of attack, reduced by the
                            // target's getCurPimm percent, then scaled by engine.nextInt(90, 110)
                            // / 100, with integer division at each step. For perHurt 100, attack
                            // 200, pimm 20 and a roll of 105: 200 * 80 / 100 = 160, then 168.
                            value = curSkill.perHurt[i] * af.getCurAtt() / 100 * (100 - aimTeams[j].getCurPimm()) / 100 * engine.nextInt(90, 110) / 100;
                            aimTeams[j].injure(value, Tools.percent(af.crit), true, true, i == curSkill.hitIndex.length - 1);
                            if (aimTeams[j].hurtValue > 0) {
                                // Life steal returns suck percent of the damage the target
                                // actually took, as held in hurtValue.
                                af.restore(aimTeams[j].hurtValue * af.suck / 100, 0, 0, 0, false);
                            }
                            break;
                        case Skill.ST_技能伤害:
                            value = curSkill.perHurt[i] * af.getCurAtt() / 100 * (100 - aimTeams[j].getCurPimm()) / 100 * engine.nextInt(90, 110) / 100;
                            if (tType == Talent.TY_技能攻击) {
                                // A TY_技能攻击 talent adds tValue percent: 150 with tValue 20 becomes
                                // 180.
                                value = value * (100 + tValue) / 100;
                            }
                            aimTeams[j].injure(value, Tools.percent(af.skillCrit), false, true, i == curSkill.hitIndex.length - 1);
                            break;
                        case Skill.ST_固定伤害:
                            value = curSkill.perHurt[i];
                            aimTeams[j].injure(value, false, false, false, i == curSkill.hitIndex.length - 1);
                            break;
                        case Skill.ST_数值回复:
                            value = curSkill.perHurt[i] * af.getCurAtt() / 100;
                            if (tType == Talent.TY_技能攻击) {
                                value = value * (100 + tValue) / 100;
                            }
                            aimTeams[j].restore(value, 0, 0, 0, false);
                            break;
                        case Skill.ST_使用药物:
                            break;
                        case Skill.ST_比例回复:
                            value = curSkill.perHurt[i];
                            if (tType == Talent.TY_技能攻击) {
                                value += tValue;
                            }
                            // The proportional heal passes perHurt, plus tValue under the talent,
                            // as the second restore argument instead of the first.
                            aimTeams[j].restore(0, value, 0, 0, false);
                            break;
                        case Skill.ST_法宝伤害:
                            // The damage scales with the level of fr[0], the first right-team
                            // fighter, not with the caster.
                            value = curSkill.perHurt[i] * fr[0].level;
                            aimTeams[j].injure(value, false, false, false, i == curSkill.hitIndex.length - 1);
                            break;
                        case Skill.ST_比例伤害:
                            // perHurt percent of the target's current hp, capped at af.level * 100
                            // spread over the hits, plus 10 per level. For perHurt 30, hp 1000,
                            // level 20 and 2 hits: 300, cap 1000, result 500.
                            value = curSkill.perHurt[i] * aimTeams[j].hp / 100;
                            value = Math.min(af.level * 100 / curSkill.hitIndex.length, value);
                            value += 10 * af.level;
                            aimTeams[j].injure(value, false, false, false, i == curSkill.hitIndex.length - 1);
                            break;
                    }
                }
            }
        }
        runSkillIndex++;
    }

    /**
     * Applies a skill's buffs and then the talent's extra effect to one living target. A
     * successful resist roll stops everything, except for skills 9 and 31.
     */
    private void runBuff(Fighter f, Skill skill, int tType, int tValue) {
        if (f.hp <= 0) {
            return;
        }
        if (Tools.percent(f.resist)) {
            if (!(skillIndex == 9 || skillIndex == 31)) {
                return;
            }
        }
        if (canBuff(f, skill)) {
            int len = skill.buff.length;
            for (int j = 0; j < len; j += 4) {
                // skill.buff holds groups of four; the first entry is a buff id, stored at row id
                // - 2, and the B_回合 and B_数值 offsets give rounds and value.
                f.buff[skill.buff[j] - 2][0] = skill.buff[j + Skill.B_回合];
                f.buff[skill.buff[j] - 2][1] = skill.buff[j + Skill.B_数值];
            }
        }
        switch (tType) {
            // Talent extras: poison for 4 rounds with value level * 5, sleep 3, stun 2 and seal 3,
            // each on a tValue percent roll. The attack and defence drops of -30 for 4 rounds
            // apply without a roll.
            case Talent.TY_毒:
                if (Tools.percent(tValue)) {
                    f.buff[Fighter.B_毒][0] = 4;
                    f.buff[Fighter.B_毒][1] = (short) (f.level * 5);
                }
                break;
            case Talent.TY_睡眠:
                if (Tools.percent(tValue)) {
                    f.buff[Fighter.B_睡眠][0] = 3;
                }
                break;
            case Talent.TY_昏迷:
                if (Tools.percent(tValue)) {
                    f.buff[Fighter.B_昏][0] = 2;
                }
                break;
            case Talent.TY_封技:
                if (Tools.percent(tValue)) {
                    f.buff[Fighter.B_封计][0] = 3;
                }
                break;
            case Talent.TY_降攻:
                f.buff[Fighter.B_攻击变动][0] = 4;
                f.buff[Fighter.B_攻击变动][1] = -30;
                break;
            case Talent.TY_降防:
                f.buff[Fighter.B_防御变动][0] = 4;
                f.buff[Fighter.B_防御变动][1] = -30;
                break;
        }
        return;
    }

    /**
     * True only when sk has buff data and a roll succeeds. The roll reads the skill field's B_命中
     * chance, which is the same object as sk at the one call in runAction.
     */
    private boolean canBuff(Fighter f, Skill sk) {
        if (sk.buff != null) {
            if (Tools.percent(skill.buff[Skill.B_命中])) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Step 0 plays the God skill's effect, aimed at the targets for AT_远程人物 and otherwise at the
     * whole side, deals its hits, and shows the order's name. Step 1 ends the action and shows
     * every ally again.
     */
    private void runGodSkill(Fighter af) {
        if (wait == 0) {
            if (skill.effectType != 0) {
                if (skill.attMode == Skill.AT_远程人物) {
                    engine.drawSkillEft(skill.effectType, aimTeam, role, af.team == 0 ? 1 : 0);
                } else {
                    engine.drawSkillEft(skill.effectType, af.team == 0 ? 1 : 0);
                }
            }
            runHurt(af, aimTeam, skill, talentType, talentValue);
            canvas.drawBattleInfo(God.name[God.orders[canvas.packIndex]]);
        } else if (wait == 1) {
            actionOver(af);
            for (int i = 0; i < fr.length; i++) {
                fr[i].isShowRole = true;
            }
            return;
        }
    }

    /**
     * Item use runs 26 frames: a sparkle on each target at frame 5, then at frame 14 the item's
     * hp1, hp2, mp1, mp2 restore and its buff removal.
     */
    private void runUseItem(Fighter af) {
        if (wait == 0) {
        }
        if (wait == 5) {
            for (int i = 0; i < aimTeam.length; i++) {
                Effect.AddEffectList(aimTeam[i].x, aimTeam[i].y, 16, 0, aimTeam[i].y + 31);
            }
        }
        if (wait == 14) {
            for (int i = 0; i < aimTeam.length; i++) {
                aimTeam[i].restore(item.hp1, item.hp2, item.mp1, item.mp2, false);
                engine.removeBuff(item.removeBuff, aimTeam[i]);
            }
        }
        if (++wait >= 26) {
            actionOver(af);
        }
    }

    /**
     * A second injure while already injured is queued in nextStatus so the hurt pose plays again
     * instead of being cut. Otherwise the status changes only when it differs, and frameTimes
     * restarts.
     */
    private void setFighterStatus(Fighter f, byte state) {
        if (f.curStatus == Fighter.STATUS_INJURE && state == Fighter.STATUS_INJURE) {
            f.nextStatus = Fighter.STATUS_INJURE;
            return;
        }
        if (f.curStatus != state) {
            f.frameTimes = 0;
            f.setStatus(state);
        }
    }

    /**
     * Pop-up motion over eight frames: row 0 is the x offset (none) and row 1 the y offset, rising
     * from -20 to -52 and holding. adNum1 is the bounce arc, moving 4 pixels per frame along x,
     * multiplied by the direction, and rising then falling.
     */
    byte[][] adNum = {
            {
                    0, 0, 0, 0, 0, 0, 0, 0},
            {
                    -20, -32, -40, -46, -50, -52, -52, -52}
    };
    byte[][] adNum1 = {
            {
                    0, 4, 8, 12, 16, 20, 24, 28},
            {
                    -35, -43, -47, -43, -35, -23, -3, 0}
    };

    /**
     * Pop-up kinds stored in entry slot 1. Damage, heal, mana, crit and bounce draw digits; miss,
     * double hit and counter draw a fixed image.
     */
    static final byte NUM_伤害 = 0;
    static final byte NUM_加血 = 1;
    static final byte NUM_加蓝 = 2;
    static final byte NUM_暴击 = 3;
    static final byte NUM_反弹 = 4;
    static final byte NUM_丢失 = 5;
    static final byte NUM_连击 = 6;
    static final byte NUM_反击 = 7;

    /**
     * Each entry is {number, kind, x, y, frame, direction}. Every call draws each entry once at
     * its current frame, then advances the frame. An entry is removed after eight frames, and i is
     * stepped back so the next entry is not skipped.
     */
    private void drawHitNum() {
        for (int i = 0; i < VhitNum.size(); i++) {
            int[] temp = (int[]) VhitNum.elementAt(i);
            byte seat;
            int len;
            int lev;
            int img = 0;
            int clipW = 14;
            int clipH = 19;
            switch (temp[1]) {
                case NUM_伤害:
                    img = 41;
                    clipW = 14;
                    clipH = 14;
                    break;
                case NUM_加血:
                    img = 42;
                    clipW = 13;
                    clipH = 14;
                    break;
                case NUM_加蓝:
                    img = 43;
                    clipW = 13;
                    clipH = 14;
                    break;
                case NUM_暴击:
                    img = 58;
                    clipW = 18;
                    clipH = 19;
                    break;
                case NUM_反弹:
                    img = 41;
                    clipW = 14;
                    clipH = 14;
                    break;
            }
            temp[0] = Math.min(99999, temp[0]);
            seat = (byte) Tools.getSeat(temp[0]);
            // Digit row width with 1-pixel gaps, used for centring: three 14-pixel digits give 14
            // * 3 + 2 = 44, drawn 22 pixels left of x.
            len = clipW * seat + (seat - 1);

            // Draw depth follows the fighter's y, so lower fighters' numbers sit in front.
            lev = temp[3] + 51;
            if (temp[1] == NUM_反弹) {
                Tools.drawnum(temp[0], img, 0, temp[2] - len / 2 + adNum1[0][temp[4]] * temp[5], temp[3] + adNum1[1][temp[4]], clipW, clipH, 0, 3, lev);
            } else if (temp[1] == NUM_连击) {
                Tools.addImage(231, temp[2] - 15, temp[3] + adNum[1][temp[4]], 3, (byte) 0, lev);
            } else if (temp[1] == NUM_反击) {
                Tools.addImage(232, temp[2] - 15, temp[3] + adNum[1][temp[4]], 3, (byte) 0, lev);
            } else if (temp[1] == NUM_丢失) {
                Tools.addImage(247, temp[2] - 15, temp[3] + adNum[1][temp[4]], 3, (byte) 0, lev);
            } else {
                Tools.drawnum(temp[0], img, 0, temp[2] - len / 2 + adNum[0][temp[4]], temp[3] + adNum[1][temp[4]], clipW, clipH, 0, 3, lev);
            }

            if (++temp[4] >= adNum[0].length) {
                VhitNum.removeElementAt(i);
                i--;
            }
        }
    }

    static Vector VhitNum = new Vector();

    /**
     * Queues a pop-up starting at frame 0; drawHitNum draws and retires it.
     */
    static void addHitNum(int num, int type, int x, int y, int dir) {
        VhitNum.addElement(new int[]{
                num, type, x, y, 0, dir
        });
    }

    /**
     * Every state change resets index and records the previous state in lastSt. Entering
     * B_RUNACTION for an ally with skill 5, 7, 9 or 34 raises engine icon 0, which holds runAction
     * until it clears. Entering B_FRACTION advances the skill tutorial: 1 shows part 1 and sets 2,
     * 2 shows part 2 and sets -1, and 3 shows the tool tutorial and sets -1.
     */
    public void setBattleST(byte st) {
        index = 0;
        lastSt = curSt;
        curSt = st;
        if (curSt == B_RUNACTION && actionIndex < 10) {
            switch (skillIndex) {
                case 5:
                case 7:
                case 9:
                case 34:
                    engine.showIcon(0);
                    break;
            }
        }
        if (curSt == Battle.B_FRACTION) {
            if (MyGameCanvas.skillTeach == 0) {
                return;
            } else if (MyGameCanvas.skillTeach == 1) {
                this.canvas.initTeach(MyGameCanvas.TC_技能1);
                MyGameCanvas.skillTeach = 2;
            } else if (MyGameCanvas.skillTeach == 2) {
                this.canvas.initTeach(MyGameCanvas.TC_技能2);
                MyGameCanvas.skillTeach = -1;
            } else if (MyGameCanvas.skillTeach == 3) {
                this.canvas.initTeach(MyGameCanvas.TC_使用法器);
                MyGameCanvas.skillTeach = -1;
            }
        }
    }
    static int posX = 0;
    static int posY = 70;
    /**
     * Slide-in step of the power gauge, reset per battle; drawPower moves the gauge 8 pixels per
     * step for eight steps.
     */
    byte powerIndex;

    /**
     * Draws the background for most states. The ground image is hidden during God animations, the
     * status bars while a fighter is acting, and the power gauge outside B_FRACTION. The blinking
     * auto label shows three frames out of six.
     */
    private void drawBattleBG(int x, int y) {
        engine.drawColorScreenBG(0, 10);

        if (curSt != B_GOD_USER && curSt != B_GOD_CHANGE1 && curSt != B_雷锤 && curSt != B_阴阳镜 && curSt != B_无字天书 && curSt != B_GOD_CHANGE2 && curSt != B_法宝施法) {
            switch (GameMap.battleBg) {
                case 0:
                    Tools.addImage(27, x, y + 240 - 50, 36, (byte) 0, 10);
                    break;
                case 1:
                    Tools.addImage(29, x, y + 240 - 50, 36, (byte) 0, 10);
                    break;
            }
        }
        if (curSt != B_RUNACTION && curSt != B_RUN && curSt != B_ACTIONREADY && curSt != B_FLACTION) {
            drawHead(x, y + GameMap.screenHeight, 2000);
        }

        if (God.orders != null) {
            if (curSt == B_FRACTION) {
                drawPower(x + GameMap.screenWidth - 10, y + GameMap.screenHeight, 2000);
            }
        }
        if (stopBattle) {
            return;
        }
        if (autoRun) {
            if (MyGameCanvas.gameTime % 6 < 3) {
                Tools.addString((byte) 4, "自动", x + 160, y + 50, 33, 0xff0000, 9999);
            }
        }
    }

    /**
     * The gauge fill is 44 * power / 9 pixels, cropped from the top of the image: power 4 shows 19
     * pixels. The icon picks a 25-pixel cell by power.
     */
    void drawPower(int x, int y, int lev) {
        int x1 = x - 8 * powerIndex;
        int y1 = y;
        int temp;
        //底
        Tools.addImage(263, x1, y1, 36, (byte) 0, lev);
        //气槽
        int h = 44 * power / powerMax;
        Tools.addImage(262, x1 + 9, y1 - 12, 0, 44 - h, 46, h, 36, (byte) 0, lev);
        temp = GameMIDlet.gameIndex % 50;
        Tools.addImage(264, x1 + 32 - 13, y1 - 35 + 13, 25 * power, 0, 25, 25, 36, (byte) 0, lev);
        if (powerIndex < 8) {
            powerIndex++;
        }
    }

    /**
     * Draws one frame for curSt. Most states draw the background and both teams; the item, skill,
     * shop and God lists draw only their panels. Fighters on the acting side are painted with flag
     * 1.
     */
    public void drawBattle() {
        drawHitNum();
        if (stopBattle) {
            engine.drawColorScreenBG(0, 1);
        }
        switch (curSt) {
            case B_RUN:
                drawBattleBG(GameMap.setOffX, GameMap.setOffY);
                for (int i = 0; i < fl.length; i++) {
                    fl[i].paint(actionIndex < 10 ? 0 : 1);
                }
                for (int i = 0; i < fr.length; i++) {
                    fr[i].paint(actionIndex < 10 ? 1 : 0);
                }
                break;
            case B_READY:
                drawBattleBG(GameMap.setOffX, GameMap.setOffY);
                for (int i = 0; i < fl.length; i++) {
                    fl[i].paint(actionIndex < 10 ? 0 : 1);
                }
                for (int i = 0; i < fr.length; i++) {
                    fr[i].paint(actionIndex < 10 ? 1 : 0);
                }
                drawReady();
                break;
            case B_FRACTION:
                drawBattleBG(GameMap.setOffX, GameMap.setOffY);
                for (int i = 0; i < fl.length; i++) {
                    fl[i].paint(actionIndex < 10 ? 0 : 1);
                }
                for (int i = 0; i < fr.length; i++) {
                    fr[i].paint(actionIndex < 10 ? 1 : 0);
                }
                drawFrAction();
                break;
            case B_SELECTAIM:
                drawBattleBG(GameMap.setOffX, GameMap.setOffY);
                for (int i = 0; i < fl.length; i++) {
                    fl[i].paint(actionIndex < 10 ? 0 : 1);
                }
                for (int i = 0; i < fr.length; i++) {
                    fr[i].paint(actionIndex < 10 ? 1 : 0);
                }
                switch (lastSt) {
                    case B_ITEM:
                    case B_SKILL:
                    case B_GOD:
                    case B_FRACTION:
                        drawSelect(range);
                        break;
                }
                break;
            case B_RUNACTION:
                drawBattleBG(GameMap.setOffX, GameMap.setOffY);
                for (int i = 0; i < fl.length; i++) {
                    fl[i].paint(actionIndex < 10 ? 0 : 1);
                }
                for (int i = 0; i < fr.length; i++) {
                    fr[i].paint(actionIndex < 10 ? 1 : 0);
                }
                break;
            case B_ACTIONREADY:
                drawBattleBG(GameMap.setOffX, GameMap.setOffY);
                for (int i = 0; i < fl.length; i++) {
                    fl[i].paint(actionIndex < 10 ? 0 : 1);
                }
                for (int i = 0; i < fr.length; i++) {
                    fr[i].paint(actionIndex < 10 ? 1 : 0);
                }
                break;
            case B_ITEM:
                drawItem(GameMap.setOffX, GameMap.setOffY + 20, 800);
                break;
            case B_SKILL:
                drawSkill(fr[actionIndex], GameMap.setOffX, GameMap.setOffY + 20, 800);
                break;
            case B_SHOP:
                this.canvas.drawShop(GameMap.setOffX, GameMap.setOffY, 800, 125);
                break;
            case B_GOD:
                MyGameCanvas.drawMenuBG();
                this.canvas.drawGodOrder(GameMap.setOffX, GameMap.setOffY, 800);
                break;
            case B_BUYSURE:
                this.canvas.drawMakeSureBuy(GameMap.setOffX, GameMap.setOffY, 800, 125);
                break;
            case B_GOD_USER:
                drawBattleBG(GameMap.setOffX, GameMap.setOffY);
                for (int i = 0; i < fl.length; i++) {
                    fl[i].paint(actionIndex < 10 ? 0 : 1);
                }
                for (int i = 0; i < fr.length; i++) {
                    fr[i].paint(actionIndex < 10 ? 1 : 0);
                }
                break;
            case B_GOD_CHANGE1: {
                drawBattleBG(GameMap.setOffX, GameMap.setOffY);
                for (int i = 0; i < fl.length; i++) {
                    fl[i].paint(actionIndex < 10 ? 0 : 1);
                }
                for (int i = 0; i < fr.length; i++) {
                    fr[i].paint(actionIndex < 10 ? 1 : 0);
                }
                drawGodShow(GameMap.setOffX, GameMap.setOffY, 9999);
            }
            break;
            case B_雷锤: {
                drawBattleBG(GameMap.setOffX, GameMap.setOffY);
                for (int i = 0; i < fl.length; i++) {
                    fl[i].paint(actionIndex < 10 ? 0 : 1);
                }
                for (int i = 0; i < fr.length; i++) {
                    fr[i].paint(actionIndex < 10 ? 1 : 0);
                }
                drawHammer(fr[actionIndex], aimTeam[0]);
            }
            break;
            case B_无字天书: {
                drawBattleBG(GameMap.setOffX, GameMap.setOffY);
                for (int i = 0; i < fl.length; i++) {
                    fl[i].paint(actionIndex < 10 ? 0 : 1);
                }
                for (int i = 0; i < fr.length; i++) {
                    fr[i].paint(actionIndex < 10 ? 1 : 0);
                }

                drawScroll(fr[actionIndex], GameMap.setOffX + GameMap.screenWidth / 2, GameMap.setOffY + 100);
            }
            break;
            case B_阴阳镜: {
                drawBattleBG(GameMap.setOffX, GameMap.setOffY);
                for (int i = 0; i < fl.length; i++) {
                    fl[i].paint(actionIndex < 10 ? 0 : 1);
                }
                for (int i = 0; i < fr.length; i++) {
                    fr[i].paint(actionIndex < 10 ? 1 : 0);
                }

                drawMirror(fr[actionIndex], GameMap.setOffX + GameMap.screenWidth / 2, GameMap.setOffY + 100);

            }
            break;
            case B_WIN:
            case B_LOSE: {
                drawBattleBG(GameMap.setOffX, GameMap.setOffY);
                for (int i = 0; i < fl.length; i++) {
                    fl[i].paint(actionIndex < 10 ? 0 : 1);
                }
                for (int i = 0; i < fr.length; i++) {
                    fr[i].paint(actionIndex < 10 ? 1 : 0);
                }

                drawBattleInfo(GameMap.setOffX + 160, GameMap.setOffY + 120, 800);
            }
            break;
            default:
                drawBattleBG(GameMap.setOffX, GameMap.setOffY);
                for (int i = 0; i < fl.length; i++) {
                    fl[i].paint(actionIndex < 10 ? 0 : 1);
                }
                for (int i = 0; i < fr.length; i++) {
                    fr[i].paint(actionIndex < 10 ? 1 : 0);
                }
                break;
        }
        engine.drawIcon(GameMap.setOffX, GameMap.setOffY + 20, 2000);
    }

    /**
     * Starts the cursor on a valid target. The caster range uses actionIndex, the single ranges
     * use the first living ally or enemy, and the dead-ally range uses the first dead ally. Any
     * other range, or no match, leaves 0.
     */
    public void getInitIndex() {
        aimIndex = 0;
        int len;
        switch (range) {
            case Skill.R_施法者:
                aimIndex = actionIndex;
                break;
            case Skill.R_己方单体:
                len = fr.length;
                for (int i = 0; i < len; i++) {
                    if (fr[i].hp > 0) {
                        aimIndex = i;
                        break;
                    }
                }
                break;
            case Skill.R_敌方单体:
                len = fl.length;
                for (int i = 0; i < len; i++) {
                    if (fl[i].hp > 0) {
                        aimIndex = i;
                        break;
                    }
                }
                break;
            case Skill.R_己方死亡单体:
                len = fr.length;
                for (int i = 0; i < len; i++) {
                    if (fr[i].hp <= 0) {
                        aimIndex = i;
                        break;
                    }
                }
                break;
        }
    }

    /**
     * Loads a skill and its range and mode for the next action, stores the talent pair, and
     * restarts engine.skillTime. skIndex is truncated to a byte.
     */
    void initSkill(int skIndex, int tType, int tValue) {
        skill = GameEngine.skill[skIndex];
        range = skill.range;
        actionType = skill.attMode;
        talentType = tType;
        talentValue = tValue;
        skillIndex = (byte) skIndex;

        engine.skillTime = 0;
    }

    /**
     * Items reuse the skill fields: actionType becomes 1, and skillIndex holds the item id that
     * the target check in ctrlBattle passes to canUse.
     */
    private void initItem(int id) {
        item = GameEngine.item[id];
        range = item.range;
        actionType = 1;
        skillIndex = (byte) id;
    }

    /**
     * Shows the target name and a bobbing arrow over each target for the range. The x offset is
     * flipped for mirrored models, and enemies above level 99 show "??".
     */
    private void drawSelect(int range) {
        int tempX;
        int tempY;
        switch (range) {
            case Skill.R_施法者:
            case Skill.R_己方单体:
            case Skill.R_己方死亡单体:
                canvas.drawBattleInfo(fr[aimIndex].name);
                tempX = (fr[aimIndex].isMirror ? -1 : 1) * GameData.fighterOff[fr[aimIndex].model][0];
                tempY = GameData.fighterOff[fr[aimIndex].model][1];
                drawArrow1(fr[aimIndex].x + tempX, fr[aimIndex].y - tempY);
                break;
            case Skill.R_己方群体:
                canvas.drawBattleInfo("我方全体");
                for (int i = 0; i < fr.length; i++) {
                    if (fr[i].hp > 0) {
                        tempX = (fr[i].isMirror ? -1 : 1) * GameData.fighterOff[fr[i].model][0];
                        tempY = GameData.fighterOff[fr[i].model][1];
                        drawArrow1(fr[i].x + tempX, fr[i].y - tempY);
                    }
                }
                break;
            case Skill.R_敌方单体:
                canvas.drawBattleInfo(fl[aimIndex].name + " " + (fl[aimIndex].level > 99 ? "??" : "" + fl[aimIndex].level) + "级");
                tempX = (fl[aimIndex].isMirror ? -1 : 1) * GameData.fighterOff[fl[aimIndex].model][0];
                tempY = GameData.fighterOff[fl[aimIndex].model][1];
                drawArrow1(fl[aimIndex].x + tempX, fl[aimIndex].y - tempY);
                break;
            case Skill.R_敌方群体:
                canvas.drawBattleInfo("敌方全体");
                for (int i = 0; i < fl.length; i++) {
                    if (fl[i].hp > 0) {
                        tempX = (fl[i].isMirror ? -1 : 1) * GameData.fighterOff[fl[i].model][0];
                        tempY = GameData.fighterOff[fl[i].model][1];
                        drawArrow1(fl[i].x + tempX, fl[i].y - tempY);
                    }
                }
                break;
            case Skill.R_己方死亡群体:
                canvas.drawBattleInfo("我方全体");
                for (int i = 0; i < fr.length; i++) {
                    tempX = (fr[i].isMirror ? -1 : 1) * GameData.fighterOff[fr[i].model][0];
                    tempY = GameData.fighterOff[fr[i].model][1];
                    drawArrow1(fr[i].x + tempX, fr[i].y - tempY);
                }
                break;
        }
    }

    /**
     * Builds aimTeam from range, aimIndex and the actor's side. role is set only for ally actors,
     * so during enemy actions it keeps the last ally. For the own-side ranges, aimIndex indexes
     * the actor's own team.
     */
    void createAimTeam(int range) {
        aimTeam = null;
        byte live;
        byte temp;
        if (actionIndex < 10) {
            role = fr[actionIndex];
        }
        switch (range) {
            case Skill.R_施法者:
            case Skill.R_己方单体:
            case Skill.R_己方死亡单体:
                aimTeam = new Fighter[1];
                aimTeam[0] = actionIndex < 10 ? fr[aimIndex] : fl[aimIndex];
                break;
            case Skill.R_己方群体:
                live = getTotalLive(actionIndex < 10 ? fr : fl);
                aimTeam = new Fighter[live];
                if (actionIndex < 10) {
                    temp = 0;
                    for (int j = 0; j < aimTeam.length; j++) {
                        // temp counts dead fighters skipped so far, so each search starts after
                        // the previous pick. For fr = {alive, dead, alive}, j 0 takes fr[0], and j
                        // 1 skips fr[1] and takes fr[2].
                        for (int i = j + temp; i < fr.length; i++) {
                            if (fr[i].hp > 0) {
                                aimTeam[j] = fr[i];
                                break;
                            }
                            temp++;
                        }
                    }
                } else {
                    temp = 0;
                    for (int j = 0; j < aimTeam.length; j++) {
                        for (int i = j + temp; i < fl.length; i++) {
                            if (fl[i].hp > 0) {
                                aimTeam[j] = fl[i];
                                break;
                            }
                            temp++;
                        }
                    }
                }
                break;
            case Skill.R_敌方单体:
                aimTeam = new Fighter[1];
                aimTeam[0] = actionIndex < 10 ? fl[aimIndex] : fr[aimIndex];
                break;
            case Skill.R_敌方群体:
                live = getTotalLive(actionIndex < 10 ? fl : fr);
                aimTeam = new Fighter[live];
                if (actionIndex < 10) {
                    temp = 0;
                    for (int j = 0; j < aimTeam.length; j++) {
                        for (int i = j + temp; i < fl.length; i++) {
                            if (fl[i].hp > 0) {
                                aimTeam[j] = fl[i];
                                break;
                            }
                            temp++;
                        }
                    }
                } else {
                    temp = 0;
                    for (int j = 0; j < aimTeam.length; j++) {
                        for (int i = j + temp; i < fr.length; i++) {
                            if (fr[i].hp > 0) {
                                aimTeam[j] = fr[i];
                                break;
                            }
                            temp++;
                        }
                    }
                }
                break;
            case Skill.R_己方死亡群体:
                // The dead-group and both-sides ranges copy whole teams, living and dead.
                aimTeam = new Fighter[fr.length];
                for (int i = 0; i < fr.length; i++) {
                    aimTeam[i] = fr[i];
                }
                break;
            case Skill.R_敌我双方:
                aimTeam = new Fighter[fr.length + fl.length];
                for (int i = 0; i < fr.length; i++) {
                    aimTeam[i] = fr[i];
                }
                for (int i = fr.length; i < aimTeam.length; i++) {
                    aimTeam[i] = fl[i - fr.length];
                }
                break;
        }
    }

    /**
     * Number of fighters with hp above 0, as a byte, used to size the group target arrays.
     */
    byte getTotalLive(Fighter[] f) {
        byte live = 0;
        for (int i = 0; i < f.length; i++) {
            if (f[i].hp > 0) {
                live++;
            }
        }
        return live;
    }

    private void drawReady() {
        if (stopBattle) {
            return;
        }
        canvas.drawBattleInfo("战斗即将开始！");
    }

    /**
     * Under auto-battle the acting-fighter arrow, the cross menu and the caption are all hidden.
     */
    private void drawFrAction() {
        if (!autoRun) {
            int tempX = (fr[actionIndex].isMirror ? -1 : 1) * GameData.fighterOff[fr[actionIndex].model][0];
            int tempY = GameData.fighterOff[fr[actionIndex].model][1];
            drawArrow1(fr[actionIndex].x + tempX, fr[actionIndex].y - tempY);
            drawBattleMenu(GameMap.setOffX, GameMap.setOffY, 2200);
            canvas.drawBattleInfo(fr[actionIndex].name + "行动中");
        }
    }
    short[] heads = {24, 25, 26};

    /**
     * Outside B_FRACTION each ally gets a small bar box, 56 pixels apart; during input only the
     * acting fighter's larger bars show. It reads curSt through engine.battle.
     */
    private void drawHead(int x, int y, int lev) {
        if (engine.battle.curSt != Battle.B_FRACTION) {
            for (int i = 0; i < fr.length; i++) {
                drawHeadBox(fr[i], x + 5 + i * 56, y, i, lev);
            }
        } else {
            drawBattleHead(fr[actionIndex], x, y, lev);
        }
    }

    void drawHeadBox(Fighter r, int x, int y, int id, int drawLevel) {
        int x1 = x;
        int y1 = y - 27;
        for (int i = 0; i < 2; i++) {
            Tools.addRect((byte) 1, x1, y1 + 10 * i, 51, 6, true, 20, 6645093, drawLevel);
        }
        // Bars scale to 47 pixels: hp 300 of 600 draws 23 pixels. The portrait row is r.type * 18.
        Tools.addRect((byte) 1, x1 + 2, y1 + 1, 47 * r.hp / r.hp_max, 4, true, 20, 15870988, drawLevel);
        Tools.addRect((byte) 1, x1 + 2, y1 + 1 + 10, 47 * r.mp / r.mp_max, 4, true, 20, 1882606, drawLevel);
        Tools.addImage(20, x1 + 1, y1 - 25 + 5, 0, r.type * 18, 50, 18, 20, (byte) 0, drawLevel);
    }

    void drawBattleHead(Fighter r, int x, int y, int lev) {
        int x1 = x + 95;
        int y1 = y - 27;
        for (int i = 0; i < 2; i++) {
            Tools.addImage(38, x1, y1 + 15 * i, GameData.imgDatLine[3], 20, (byte) 0, lev);
        }
        // Bars are 62 pixels wide, cut from image 38, with the numbers drawn by drawPerNum.
        Tools.addImage(38, x1 + 2 + 1, y1 + 2 + 1, 0, 27, 62 * r.hp / r.hp_max, 4, 20, (byte) 0, lev);
        Tools.addImage(38, x1 + 2 + 1, y1 + 2 + 1 + 15, 0, 31, 62 * r.mp / r.mp_max, 4, 20, (byte) 0, lev);
        Tools.drawPerNum(r.hp, r.hp_max, 40, x1 + 34, y1, 0, lev);
        Tools.drawPerNum(r.mp, r.mp_max, 40, x1 + 34, y1 + 15, 0, lev);
    }

    /**
     * False during the intro and when actionIndex is above 10; otherwise true only when
     * actionIndex equals id.
     */
    boolean isAction(int id) {
        if (curSt == B_READY || actionIndex > 10) {
            return false;
        }
        if (actionIndex == id) {
            return true;
        }
        return false;
    }
    /**
     * Offsets of the five menu icons (centre, up, right, down, left, 44 pixels apart), in the same
     * order as index.
     */
    byte[][] pos = {
            {
                    0, 0},
            {
                    0, -44},
            {
                    44, 0},
            {
                    0, 44},
            {
                    -44, 0}
    };

    private void drawBattleMenu(int x, int y, int drawLevel) {
        int x1 = x + 160;
        int y1 = y + 95;
        Tools.addImage(16, x1 - 62 + 6 - 17, y1 - 63 + 7 - 9, 20, (byte) 1, drawLevel - 1);
        // The highlight loops through three 43-pixel frames, two ticks each, over the icon at
        // index.
        Tools.addImage(182, x1 + pos[index][0] - 23, y1 + pos[index][1] - 50 + 5, 43 * ((GameMIDlet.gameIndex % 6) / 2), 0, 43, 63, 20, (byte) 0, drawLevel - 1);
        for (int i = 0; i < 5; i++) {
            Tools.addImage(39, x1 + pos[i][0] - 14, y1 + pos[i][1] - 12, 28 * i, 0, 28, 24, 20, (byte) 0, drawLevel);
        }
    }
    byte actionIndex = 0;

    public void drawArrow1(int x, int y) {
        byte[] motion = {
                0, 1, 2, 1
        };
        byte[] trans = {
                0, 0, 0, 1
        };
        // gameIndex % 8 / 2 steps through four poses, two ticks each; the last reuses frame 1 with
        // transform 1.
        int temp = GameMIDlet.gameIndex % (motion.length * 2) / 2;
        Tools.addImage(36, x - 8, y - 3, motion[temp] * 17, 0, 17, 28, 36, trans[temp], y + 30 + 16 + 50);
    }

    //战斗结束处理
    public int getAllExp() {
        // Adds up the experience of every enemy and also credits the total to each living ally.
        // Enemies below level 50 lose a fifth of their exp for each level fr[0] is above them
        // beyond five, with a minimum of 1. Level 20 against level 12 with 50 exp gives 50 - 50 *
        // 3 / 5 = 20.
        int all = 0;
        for (int i = 0; i < fl.length; i++) {
            //经验惩罚
            if (fl[i].level >= 50) {
                all += fl[i].exp;
            } else if (fr[0].level > fl[i].level + 5) {
                all += Math.max(1, fl[i].exp - fl[i].exp * (fr[0].level - fl[i].level - 5) / 5);
            } else {
                all += fl[i].exp;
            }
        }
        // twiceExp triples the total and extraGet adds 25 percent: 20 becomes 60 and then 75.
        all *= MyGameCanvas.twiceExp ? 3 : 1;
        if (God.extraGet) {
            all = all * 125 / 100;
        }
        for (int i = 0; i < fr.length; i++) {
            if (fr[i].hp > 0) {
                fr[i].exp += all;
            }
        }
        return all;
    }

    /**
     * Adds up every enemy's getMoney, with the same tripling and 25 percent bonus as experience,
     * and adds the result to GameEngine.money.
     */
    public int getAllMoney() {
        int all = 0;
        for (int i = 0; i < fl.length; i++) {
            all += fl[i].getMoney;
        }
        all *= MyGameCanvas.twiceMoney ? 3 : 1;
        if (God.extraGet) {
            all = all * 125 / 100;
        }
        GameEngine.money += all;
        return all;
    }

    /**
     * True when no right-team fighter has hp above 0, which includes an empty team.
     */
    private boolean battleFalse() {
        for (int i = 0; i < fr.length; i++) {
            if (fr[i].hp > 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * The right team is checked first, so when both sides are wiped out the result is -1.
     */
    public void checkEnd() {
        battleResult = 0;
        boolean leftLose = true;
        boolean rightLose = true;
        for (int i = 0; i < fl.length; i++) {
            if (fl[i].hp > 0) {
                leftLose = false;
                break;
            }
        }
        for (int i = 0; i < fr.length; i++) {
            if (fr[i].hp > 0) {
                rightLose = false;
                break;
            }
        }
        if (rightLose) {
            battleResult = -1;
        } else if (leftLose) {
            battleResult = 1;
        }
    }

    /**
     * True when no left-team fighter has hp above 0.
     */
    private boolean battleWin() {
        for (int i = 0; i < fl.length; i++) {
            if (fl[i].hp > 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * False while any living fighter still has an action. Otherwise it closes the round: ally
     * skill cooldowns drop by one, turn and power rise (power only up to powerMax), and isNewRound
     * and canDoubleHit are set. Enemy skill slots are not touched.
     */
    private boolean checkTurnOver() {
        for (int i = 0; i < fr.length; i++) {
            if (fr[i].actionTime > 0 && fr[i].hp > 0) {
                return false;
            }
        }
        for (int i = 0; i < fl.length; i++) {
            if (fl[i].actionTime > 0 && fl[i].hp > 0) {
                return false;
            }
        }
        for (int i = 0; i < fr.length; i++) {
            if (fr[i].skills != null)
                for (int j = 0; j < fr[i].skills.length; j++) {
                    if (fr[i].skills[j][1] > 0) {
                        fr[i].skills[j][1]--;
                    }
                }
        }
        turn++;
        isNewRound = true;
        canDoubleHit = true;
        if (power < powerMax) {
            power++;
        }
        return true;
    }

    /**
     * Every fighter, dead ones included, gets one action; dead ones are later skipped by their hp
     * checks.
     */
    private void setAllRoleTurn() {
        for (int i = 0; i < fr.length; i++) {
            fr[i].actionTime = 1;
        }
        for (int i = 0; i < fl.length; i++) {
            fl[i].actionTime = 1;
        }
    }

    /**
     * Redraws until a living enemy is chosen, so at least one must be alive.
     */
    private byte getRndEnemyAim() {
        byte rndAim = 0;
        rndAim = (byte) engine.nextInt(fl.length - 1);
        while (fl[rndAim].hp <= 0) {
            rndAim = (byte) engine.nextInt(fl.length - 1);
        }
        return rndAim;
    }

    /**
     * Target index from the enemy's side: the own-side ranges pick from fl and the enemy range
     * from fr, redrawing until the fighter is alive. Group ranges use 0, and ranges not listed
     * also return 0.
     */
    private byte getEmyAIAim(byte range) {
        byte rndAim = 0;
        switch (range) {
            case Skill.R_施法者:
                rndAim = (byte) (actionIndex - 10);
                break;
            case Skill.R_己方单体:
                rndAim = (byte) engine.nextInt(fl.length - 1);
                while (fl[rndAim].hp <= 0) {
                    rndAim = (byte) engine.nextInt(fl.length - 1);
                }
                break;
            case Skill.R_己方群体:
            case Skill.R_敌方群体:
            case Skill.R_敌我双方:
                rndAim = 0;
                break;
            case Skill.R_敌方单体:
                rndAim = (byte) engine.nextInt(fr.length - 1);
                while (fr[rndAim].hp <= 0) {
                    rndAim = (byte) engine.nextInt(fr.length - 1);
                }
        }
        return rndAim;
    }

    /**
     * Picks the fastest living fighter with an action left. The strict greater-than means ties go
     * to the lower index, and an ally wins over an enemy of equal speed. With nobody eligible it
     * returns 0. It also calls GameMap.setOff(0, 0).
     */
    public byte getAcitonFighterIndex() {
        byte next = 0;
        int speed = -1;
        for (int i = 0; i < fr.length; i++) {
            if (fr[i].actionTime > 0 && fr[i].hp > 0 && getRoleSpe(fr[i]) > speed) {
                speed = getRoleSpe(fr[i]);
                next = (byte) i;
            }
        }
        for (int i = 0; i < fl.length; i++) {
            if (fl[i].actionTime > 0 && fl[i].hp > 0 && getRoleSpe(fl[i]) > speed) {
                speed = getRoleSpe(fl[i]);
                next = (byte) (i + 10);
            }
        }
        GameMap.setOff(0, 0);
        return next;
    }

    private int getRoleSpe(Fighter r) {
        return r.speed;
    }
    
    /**
     * Ray data for drawGodShow: start angles, then width and colour by the remaining count, where
     * count 3 uses width 5 and count 1 width 1.
     */
    short[] anglePos = {250, 270, 290};
    byte[] angelW = {1, 3, 5};
    int[] angelCol = {0x6ab2da, 0xffffff, 0xffffff};
    /**
     * Remaining frames of each of the three rays.
     */
    byte[] angels = {0, 0, 0};
    int showIndex;
    int godPosx = GameMap.screenWidth / 2;
    int godPosy = 140;
    boolean isPress;
    int godTime;

    /**
     * God summon animation keyed by showIndex. From frame 30 the God image drops 2 pixels per
     * frame, up to godPosy. Until frame 100, ray showIndex % 3 lights on even frames for three
     * frames. From 110, three 30-degree arcs turn 75 degrees per frame, and from 116 a circle
     * grows 50 pixels a frame. Frames 120 to 127 flash black on even frames.
     */
    void drawGodShow(int x, int y, int lev) {
        int posy = y - 109 + Math.min(109, showIndex * 4);
        if (showIndex >= 30) {
            Tools.addImage(God.godImg[God.orders[canvas.packIndex]], x + godPosx - 11, y + 11 + Math.min(godPosy, (showIndex - 30) * 2), 40 * (GameMIDlet.gameIndex % 4 / 2), 0, 40, 36, 36, (byte) 0, lev);
            if (showIndex < 100 && showIndex % 2 == 0) {
                angels[showIndex % 3] = 3;
            }
            for (int i = 0; i < angels.length; i++) {
                if (angels[i] != 0) {
                    Tools.addARC((byte) 2, x + godPosx - 180, y - 45 - 180, 360, 360, anglePos[i] - angelW[angels[i] - 1] / 2, angelW[angels[i] - 1], true, 20, angelCol[angels[i] - 1], lev);
                    angels[i]--;
                }
            }
        }
        if (showIndex >= 110) {
            for (int i = 0; i < 3; i++) {
                Tools.addARC((byte) 2, x + godPosx - 320, y + godPosy - 320, 640, 640, 30 + 120 * i + showIndex * 75, 30, true,20, 0xffffff, lev);
            }
            int r = 1 + 50 * Math.max(0, showIndex - 115);
            Tools.addARC((byte) 2, x + godPosx - r, y + godPosy - r, r + r, r + r, 0, 360, true,20, 0xffffff, lev);
            if (showIndex >= 120 && showIndex < 128 && showIndex % 2 == 0) {
                Tools.addRect((byte) 1, x, y, GameMap.screenWidth, GameMap.screenHeight, true, 20, 0, lev);
            }
        }
        // At 128 the chosen order picks the next state. An order not listed leaves curSt
        // unchanged, so the show restarts from frame 0.
        if (++showIndex >= 128) {
            showIndex = 0;
            wait = 0;
            switch (God.orders[canvas.packIndex]) {
                case God.G_神兽:
                    setBattleST(B_法宝施法);
                    break;
                case God.G_金钱镖:
                    setBattleST(B_法宝施法);
                    break;
                case God.G_龙帆:
                    setBattleST(B_无字天书);
                    GameEngine.battle.initScroll();
                    break;
                case God.G_阴阳镜:
                    setBattleST(B_阴阳镜);
                    mirrorIndex = 0;
                    break;
                case God.G_鼠锤:
                    setBattleST(B_雷锤);
                    godTime = 50;
                    break;
            }
        }
    }
    
    /**
     * Two source rectangles (x, y, w, h) for the stick prompt, alternated by frame.
     */
    static byte[][] imgDatStick = {
            {
                    0, 0, 41, 25},
            {
                    0, 25, 41, 16}
    };

    /**
     * Hammer phase of godTime frames (50). Each press shows the strike frame and deals damage
     * equal to the user's level, marked final only when godTime is 1. At the end the action
     * finishes, allies reappear standing, and a target at 0 hp is set dead.
     */
    void drawHammer(Fighter f, Fighter emy) {
        if (!isPress) {
            Tools.addImage(222, emy.x, emy.y - 30, 13, 0, 34, 34, 36, (byte) 0, 300);
        } else {
            Tools.addImage(222, emy.x - 13, emy.y - 30 + 16, 0, 34, 46, 29, 36, (byte) 0, 300);
            isPress = false;
            emy.injure(f.level, false,false,false,godTime==1);
        }
        Tools.addImage(321, emy.x - 12, emy.y - 30 - 40, imgDatStick[GameMIDlet.gameIndex % 2], 36, (byte) 0, 1000);
        if (--godTime <= 0) {
            actionOver(f);
            for (int i = 0; i < fr.length; i++) {
                fr[i].isShowRole = true;
                fr[i].setStatus(Fighter.STATUS_STOP);
            }
            if(emy.hp<=0){
                emy.setStatus(Fighter.STATUS_DEAD);
            }
            return;
        }
    }
    /**
     * Damage caps by tens of levels: levels 0 to 9 get 99, 10 to 19 get 399, and 50 or more get
     * 6999.
     */
    short[] maxValue = {99, 399, 999, 1999, 3999, 6999};
    /**
     * Body rows drawn on each unroll frame; from frame 10 on, five rows.
     */
    byte[] motion = {0, 0, 0, 0, 1, 1, 1, 3, 3, 3, 5};
    int selectIndex;
    byte[] nums = new byte[4];
    byte[] selectNum = new byte[4];
    byte digitCount;
    int scrollIndex;

    /**
     * Splits the level cap into digits, least significant first: 399 gives nums {9, 9, 3} and
     * digitCount 3. Spinners start staggered at {0, 3, 6}, and unused slots are 0.
     */
    void initScroll() {
        scrollIndex = 0;
        wait = 0;
        selectIndex = 0;
        int num = maxValue[Math.min(maxValue.length - 1, fr[actionIndex].level / 10)];
        digitCount = 0;
        do {
            nums[digitCount] = (byte) (num % 10);
            num = num / 10;
            digitCount++;
        } while (num > 0);
        for (int i = 0; i < selectNum.length; i++) {
            if (i < digitCount) {
                selectNum[i] = (byte) (i * 3);
            } else {
                selectNum[i] = 0;
            }
        }
    }

    /**
     * Scroll phase. wait 0 unrolls the scroll. Once scrollIndex passes the motion length, wait 1
     * spins the digits and each press locks the top unlocked one. wait 2 counts to 20, then deals
     * the composed number to every target.
     */
    void drawScroll(Fighter f, int x, int y) {
        int len = motion[Math.min(motion.length - 1, scrollIndex)];
        for (int i = 0; i < len; i++) {
            Tools.addImage(312, x - 34, y - 15 * len / 2 + 15 * i, 0, 15, 68, 15, 20, (byte) 0, 300);
        }
        Tools.addImage(312, x - 34, y - 15 * len / 2 - 15, 0, 0, 68, 15, 20, (byte) 0, 300);
        Tools.addImage(312, x - 34, y + 15 * len / 2, 0, 0, 68, 15, 20, (byte) 2, 300);
        if (wait > 0) {
            Tools.addImage(321, x - 21, y - 60, imgDatStick[(GameMIDlet.gameIndex % 6) / 3], 36, (byte) 0, 1000);
        }
        if (++scrollIndex > motion.length && wait == 0) {
            wait = 1;
        }
        if (wait >= 1) {
            for (int i = 0; i < digitCount; i++) {
                if (i >= selectIndex) {
                    // Row i shows digit digitCount - 1 - i, so the top row is the most
                    // significant. Each digit cycles 0 to its cap digit: under cap 399 the top
                    // cycles 0 to 3, so the total never exceeds the cap.
                    selectNum[digitCount - 1 - i] = (byte) ((selectNum[digitCount - 1 - i] + 1) % (nums[digitCount - 1 - i] + 1));
                }
                drawChNum(selectNum[digitCount - 1 - i], x - 8, y - 18 * digitCount / 2 + 18 * i, 300);
            }
        }
        if (wait == 1 && isPress) {
            isPress = false;
            if (++selectIndex >= digitCount) {
                wait = 2;
            }
        }
        if (wait >= 2) {
            if (++wait == 20) {
                // Locked digits 2, 7, 5 under cap 399 give 275 damage; slots above digitCount are
                // 0.
                int hurtNum = selectNum[0] + 10 * selectNum[1] + 100 * selectNum[2] + 1000 * selectNum[3];
                for (int i = 0; i < aimTeam.length; i++) {
                    aimTeam[i].injure(hurtNum, false,false,false,true);
                }
                actionOver(f);
                return;
            }
        }
    }

    /**
     * Draws one digit from a strip of 16-by-18 cells.
     */
    void drawChNum(int num, int x, int y, int level) {
        Tools.addImage(55, x, y, num * 16, 0, 16, 18, 20, (byte) 0, level);
    }

    /**
     * Source rectangles for the five mirror frames, with draw offsets per frame: column 0 shifts x
     * and column 3 shifts y.
     */
    byte[][] imgDatMirror = {
            {
                    0, 0, 48, 63}, {
            48, 0, 36, 63}, {
            84, 0, 8, 63}, {
            0, 63, 48, 63}, {
            48, 63, 36, 63}
    };
    byte[][] indent_mirror = {
            {
                    24, 24, 34, 29}, {
            17, 19, 34, 29}, {
            5, 3, 34, 29}, {
            24, 24, 34, 29}, {
            17, 19, 34, 29},};
    byte[] mirrorMotion1 = {
            0, 1, 2, 3, 4, 2, 1, 0, 1, 2, 3, 4, 2, 1, 0, 1, 2, 3, 4, 2, 1, 0, 1, 2, 3, 4, 2, 1, 0, 1, 2, 3, 4, 2, 1, 0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 2, 2, 1, 1, 0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3, 3, 3, 3, 3};
    byte[] mirrorMotion2 = {
            0, 1, 2, 3, 4, 2, 1, 0, 1, 2, 3, 4, 2, 1, 0, 1, 2, 3, 4, 2, 1, 0, 1, 2, 3, 4, 2, 1, 0, 1, 2, 3, 4, 2, 1, 0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 2, 2, 1, 1, 0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3, 4, 4, 4, 2, 2, 2, 1, 1, 1, 0, 0, 0, 0, 0, 0};
    int mirrorIndex;
    boolean isHurt;
    byte[] mirrorMotion;

    /**
     * Mirror phase. On frame 0 a 70 percent roll picks the damaging or the other sequence. When
     * the sequence ends, state goes to B_法宝施法 with skill 46 or 22, no talent, and the first valid
     * target.
     */
    void drawMirror(Fighter f, int x, int y) {
        if (mirrorIndex == 0) {
            isHurt = Tools.percent(70);
            mirrorMotion = isHurt ? mirrorMotion1 : mirrorMotion2;
        }
        int temp = mirrorMotion[Math.min(mirrorMotion.length - 1, mirrorIndex)];
        Tools.addImage(246, x - indent_mirror[temp][0], y + indent_mirror[temp][3], imgDatMirror[temp], 36, (byte) 0, 300);
        if (++mirrorIndex >= mirrorMotion.length) {
            setBattleST(B_法宝施法);
            initSkill(isHurt ? 46 : 22, -1, 0);
            getInitIndex();
            wait = 0;
        }
    }
    static String[] info;

    /**
     * Replacing the lines restarts the slide-in, because index goes back to 0.
     */
    static void initBattleInfo(String[] content) {
        index = 0;
        info = content;
    }
    /**
     * Cap used by checkLevUP: the level-cap message shows only below this level.
     */
    static final byte LEVEL_MAX = 60;

    /**
     * Draws the result panel, which slides in from 180 pixels left and is in place by frame 3. A
     * press first offers element rewards, then one level-up message at a time, and leaves through
     * the pass effect when neither has anything left.
     */
    public void drawBattleInfo(int x, int y, int lev) {
        if (pressing) {
            //胜利后
            if (!getItem() && !checkLevUP()) {
                MyGameCanvas.setST(MyGameCanvas.ST_PASS_EFFECT);
            }

        }
        int w = 176;
        int h = info.length * 25;
        // index 0 puts the panel 180 pixels left, 1 puts it 120, and 3 or more puts it at x.
        int startX = x - Math.max(0, 3 - index) * 60;
        int startY = y - h / 2;
        MyGameCanvas.drawFrame_3((short) 194, GameData.imgDatFr0, startX - w / 2, startY, 176, h + 10, 0, lev);
        for (int i = 0; i < info.length; i++) {
            Tools.addString((byte) 4, info[i], startX, startY + 5 + 12 - MyGameCanvas.strHeight / 2 + 25 * i, 17, 0xffffff, lev);
        }
        if (index < 30) {
            index++;
        }
        // Cleared every frame, so a press from ctrlBattle counts only on the next draw.
        pressing = false;
    }
    boolean pressing;

    /**
     * Looks only at fighters of type 3 or below and handles one of them per call, so later presses
     * pick up the rest. A fighter at levelMax loses its exp; the cap message shows only below
     * LEVEL_MAX, and otherwise the loop moves on. Enough exp gives a single levelUp and a message.
     */
    public boolean checkLevUP() {
        for (int i = 0; i < fr.length; i++) {
            if (fr[i].type <= 3) {
                if (fr[i].level >= Fighter.levelMax && fr[i].exp > 0) {
                    fr[i].exp = 0;
                    if (fr[i].level < LEVEL_MAX) {
                        String[] temp = {fr[i].name + "等级已达上限", "无法获得经验"};
                        initBattleInfo(temp);
                        return true;
                    }
                } else if (fr[i].exp >= fr[i].exp_max) {
                    //等级显示..
                    fr[i].levelUp();
                    String[] temp = new String[1];
                    temp[0] = fr[i].name + "升到" + fr[i].level + "级";
                    initBattleInfo(temp);
                    return true;
                }
            }

        }
        return false;
    }
    //有概率获得对应元神
    int getSoulRate = 100;
    /**
     * Set once rewards are given, so they appear once per battle; initBattle resets it.
     */
    boolean isGot;
    Vector rewardLines = new Vector();

    /**
     * For elite battles, each enemy has a getSoulRate percent chance to give a random element.
     * Quality follows the enemy's level: 0 below 10, a 50 percent chance of 1 below 30, and from
     * 30 a 20 percent chance of 2, otherwise 1. If only the header line remains, nothing is shown
     * and it returns false.
     */
    public boolean getItem() {
        if (isElite && !isGot) {
            this.rewardLines.removeAllElements();
            this.rewardLines.addElement("获得物品");
            for (int i = 0; i < fl.length; i++) {
                if (Tools.percent(getSoulRate)) {
                    int type = engine.nextInt(10);
                    int quality;
                    if (fl[i].level < 10) {
                        quality = 0;
                    } else if (fl[i].level < 30) {
                        quality = Tools.percent(50) ? 1 : 0;
                    } else {
                        quality = Tools.percent(20) ? 2 : 1;
                    }
                    int lev = 0;
                    this.rewardLines.addElement(engine.soul[type].name + "x1");
                    engine.getSoul(type, quality, lev, 1, false);
                }
            }
            if (this.rewardLines.size() == 1) {
                this.rewardLines.removeAllElements();
                return false;
            }
            String[] str = new String[this.rewardLines.size()];
            this.rewardLines.copyInto(str);
            initBattleInfo(str);
            isGot = true;
            return true;
        }
        return false;
    }

    /**
     * Moves every fighter to (-200, -200), off screen.
     */
    public static void cleanFighter() {
        for (int i = 0; i < fl.length; i++) {
            fl[i].move(-200, -200);
        }
        for (int i = 0; i < fr.length; i++) {
            fr[i].move(-200, -200);
        }

    }

    /**
     * Puts every fighter back at its starting position and sets isBack.
     */
    public static void getFighter() {
        for (int i = 0; i < fl.length; i++) {
            fl[i].setInitPos();
            fl[i].isBack = true;
        }
        for (int i = 0; i < fr.length; i++) {
            fr[i].setInitPos();
            fr[i].isBack = true;
        }
    }
}
