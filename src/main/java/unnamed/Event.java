/*
 * Runs one scripted game event. init turns a table of compiled script rows into a tree of Vector
 * blocks, and endInit reads the event's id, trigger and key flag from prop. After that, run,
 * runBattle or runInitEvent are called repeatedly to advance the tree. Each block holds its type,
 * state and current line as strings in slots 0 to 2, and its rows or nested blocks from slot 3 on;
 * each row is the compiled short[] with a state and a path index put in front. runOrder picks the
 * rows to run, parseOrder performs one game command per row, and a row ends when setEnd is called
 * with its path index. Packed row parameters resolve through the static exp, bInt and array
 * tables, which all events share with the path list and the pending map change until free.
 */
package unnamed;

import java.util.Vector;

public class Event
{
    /**
     * Facing directions, compared with the player sprite's dir in checkEventCondition to place the
     * probe point in front of the player.
     */
    static final byte up = 0x00;
    static final byte right = 0x01;
    static final byte down = 0x02;
    static final byte left = 0x03;

    /**
     * A change command adds only when its first parameter equals this value (9); any other value
     * removes.
     */
    static final byte add = 0x09;

    /**
     * Row command codes, read from the first element of a compiled row. parseOrderGroup uses the
     * opener and closer pairs to cut nested blocks, and runOrder treats these rows as control flow
     * instead of game commands; S_LEFT opens a block that S_RIGHT closes.
     */
    static final short S_IF = 0xff;
    static final short S_ENDIF = 0xfe;
    static final short S_LOOP = 0xfd;
    static final short S_ENDLOOP = 0xfc;
    static final short S_LEFT = 0xfb;
    static final short S_RIGHT = 0xfa;
    static final short S_SYNC = 239;
    static final short S_ENDSYNC = 238;
    static final short S_ELSE = 237;

    /**
     * Parameter types, held in the top three bits of a packed parameter short; getInt, getBool,
     * getString and getArray read the low 13 bits according to them.
     */
    static final short T_IEXP = 0;
    static final short T_BEXP = 1;
    static final short T_STR = 2;
    static final short T_ARRAY = 3;

    static final short T_INT_B = 4;
    static final short T_INT = 5;
    static final short T_INT_M = 6;
    static final short T_BOOL = 7;

    /**
     * Tables shared by all events: T_IEXP, T_BEXP and T_STR parameters and the if and loop
     * conditions index exp, T_INT_B parameters index bInt, and getArray indexes array.
     */
    static String[] exp;
    static int[] bInt;
    static short[][] array;

    /**
     * Run states, stored as a short in slot 0 of each row and as a decimal string in slot 1 of
     * each block.
     */
    static final byte ORDER_READY = 0;
    static final byte ORDER_GO = 1;
    static final byte ORDER_END = 2;

    /**
     * Returns the code unchanged; every read of a row's command code goes through here.
     */
    int getOrder(short order)
    {
        return order;
    }

    /**
     * Keeps the low eight bits, so 0x01ff gives 0xff.
     */
    int getOrderLen(short order)
    {
        return order & 0xff;
    }

    /**
     * Resolves a packed parameter to an int. T_IEXP parses exp[value] through getIntValue, which
     * accepts a number or a variable name but no arithmetic; T_INT_B reads bInt; T_INT is the
     * 13-bit value itself and T_INT_M its negation. For example 0xC005 is type 6 with value 5 and
     * gives -5. Any other type gives Integer.MAX_VALUE.
     */
    static int getInt(short param)
    {
        int type = getParamType(param);
        int value = getParamValue(param);
        switch (type)
        {
            case T_IEXP:
                return getIntValue(exp[value]);
            case T_INT_B:
                return bInt[value];
            case T_INT:
                return value;
            case T_INT_M:
                return -value;
        }
        return Integer.MAX_VALUE;
    }

    /**
     * T_BEXP evaluates exp[value] with conditionIsTrue. T_BOOL gives true only when the stored
     * value is 0, and every other type gives false.
     */
    static boolean getBool(short param)
    {
        int type = getParamType(param);
        int value = getParamValue(param);
        switch (type)
        {
            case T_BEXP:
                return conditionIsTrue(exp[value]);
            case T_BOOL:
                return value == 0;
        }
        return false;
    }

    /**
     * The type bits are not checked. The value 8191, the largest 13-bit value, gives the text
     * "null"; any other value expands the placeholders in exp[value] through parseStr.
     */
    static String getString(short param)
    {
        int index = getParamValue(param);
        if (index == 8191)
        {
            return "null";
        }
        return parseStr(exp[index]);
    }

    /**
     * Returns the shared short array at the parameter's 13-bit index; the type bits are not
     * checked.
     */
    static short[] getArray(short param)
    {
        int index = getParamValue(param);
        if (index == -1)
        {
            return null;
        }
        return array[index];
    }

    /**
     * The shift is arithmetic, so the sign bit ends up as the top bit of the type: 0xE000 gives 7
     * and 0x2003 gives 1.
     */
    static int getParamType(short param)
    {
        return (param >> 13) & 0x7;
    }

    /**
     * Keeps the low 13 bits, so the range is 0 to 8191.
     */
    static int getParamValue(short param)
    {
        return param & 0x1fff;
    }

    /**
     * Path strings of every row registered by setPath, shared by all events. Slot 1 of a row holds
     * its index here, and setEnd looks the string up again to find the row inside vRoot.
     */
    static Vector path = new Vector();

    /**
     * Block types, stored as a string in slot 0 of each block. A step block runs only its current
     * line; a sync block runs all its inner children on every pass.
     */
    static final int BLOCK_SYNC = 0;
    static final int BLOCK_STEP = 1;

    /**
     * Empties the path list and drops the shared tables, so setEnd called with an index from
     * before this call finds no entry.
     */
    static void free()
    {
        path.removeAllElements();

        exp = null;

        bInt = null;
        array = null;
    }

    /**
     * Root block built by init. run, runBattle and runInitEvent advance it, and setEnd marks its
     * rows ended.
     */
    private Vector vRoot = new Vector();

    public String typeName;

    public int id;

    /**
     * Set from a wait command's first parameter; this class only writes it.
     */
    static int waitTime;

    /**
     * Packed parameters read by endInit: index 1 is the id, index 2 the trigger string and index 3
     * the key flag. It must be set before endInit, which nulls it.
     */
    short[] prop;

    public void init(short[][] contents)
    {
        // The root covers every row and has no opener, so its children start right at slot 3, with
        // the paths "|3", "|4" and so on.
        vRoot = parseOrderGroup(contents, 0, contents.length, "", BLOCK_STEP);
    }

    public void endInit()
    {
        for (int i = 0; i < prop.length; i++)
        {
            int type = getParamType(prop[i]);
            int value = getParamValue(prop[i]);
        }
        // id indexes Script.scriptVar. A negative id means the event stores no completion value
        // and can trigger again.
        id = getInt(prop[1]);
        setCondition(getString(prop[2]));
        // This runs after setCondition, so its value replaces the false that setCondition sets for
        // sprite triggers.
        isKeyAlive = getBool(prop[3]);

        prop = null;
    }

    /**
     * A break command sets isReturn, so that run resets the tree and hands control back. A special
     * save command sets isSave, so that the next complete command opens the save state.
     */
    boolean isReturn = false;
    boolean isSave = false;

    /**
     * 事件发生类型
     */
    public static final int OCCUR_ERROR = -1;

    /**
     * 当角色进入行动范围时,自动开始剧情
     */
    public static final int OCCUR_AREA = 0;

    /**
     * 当Sprite进入行动范围时,按下confirm键开始剧情
     */
    public static final int OCCUR_SPRITE = 1;

    /**
     * 当场景加载的时候,执行剧情
     */
    public static final int OCCUR_NULL = 2;

    /**
     * 当角色进入下一幅地图的不行动范围时,自动开始剧情
     */
    public static final int OCCUR_NEXT_AREA = 3;

    /**
     * 当剧情判断式为true时,执行剧情
     */
    public static final int OCCUR_EXPRESSION = 4;

    /**
     * One of the OCCUR_ values, chosen by setCondition from the trigger string.
     */
    private int occurType;

    /**
     * Sprite indexes for OCCUR_SPRITE: the player must face one of these sprites and press
     * confirm.
     */
    private int[] occurNpcs;

    /**
     * area holds the four numbers handed to Tools.hit for area triggers; expression holds the
     * condition string for OCCUR_EXPRESSION.
     */
    private int[] area;
    private String expression;

    /**
     * True while the tree is running. checkEventCondition sets it; an ended tree and the complete
     * and break commands clear it.
     */
    boolean eventIsAlive;

    /**
     * A non-negative id whose scriptVar entry is nonzero keeps the event from running at all.
     * Otherwise the trigger is checked only while the event is not alive, and then one pass of the
     * tree runs. When the root reports ORDER_END, the tree is reset for the next trigger, unless
     * the pass stored a completion value, and GameEngine.noStop is called.
     */
    public void run()
    {
        if ((id < 0) || (Script.scriptVar[id] == 0))
        {
            if (!eventIsAlive)
            {
                checkEventCondition();
            }
            if (eventIsAlive)
            {
                // Runs one pass. Control-flow rows recurse into the next line within the same
                // call, but each game command row takes a pass of its own.
                runOrder(vRoot);
                // Slot 1 of a block holds its state as a string.
                int state = sToi((String) vRoot.elementAt(1));
                if (state == ORDER_END)
                {
                    eventIsAlive = false;
                    if ((id < 0) || (Script.scriptVar[id] == 0))
                    {
                        initVector(vRoot);
                    }
                    GameEngine.noStop();
                }
            }
            // A break command set isReturn. The tree is reset here, unless a completion value was
            // stored, and player control is restored.
            if (isReturn)
            {
                if ((id < 0) || (Script.scriptVar[id] == 0))
                {
                    initVector(vRoot);
                }
                Script.isUserCtrl = true;
                isReturn = false;
            }
        }
    }

    /**
     * Same as run but without a trigger check: the tree advances on every call while the event is
     * not completed.
     */
    public void runBattle()
    {
        if ((id < 0) || (Script.scriptVar[id] == 0))
        {
            runOrder(vRoot);
            int state = sToi((String) vRoot.elementAt(1));
            if (state == ORDER_END)
            {
                eventIsAlive = false;
                if ((id < 0) || (Script.scriptVar[id] == 0))
                {
                    initVector(vRoot);
                }
            }
        }
    }

    /**
     * Drops everything up to and including the first space, splits the rest on commas and picks
     * the trigger from the first word. For example, "x area,10,20,32,16" gives OCCUR_AREA with
     * area {9,20,32,16}, because the first number is reduced by one. Without a space the whole
     * string is parsed. An unknown first word gives OCCUR_ERROR, which checkEventCondition never
     * fires on.
     */
    private void setCondition(String str)
    {
        String condition = str.substring(str.indexOf(' ') + 1, str.length());
        String[] param = getParams(condition, ",");
        String type = param[0];
        if (type.equals("area"))
        {
            occurType = OCCUR_AREA;
            area = new int[] { sToi(param[1]) - 1, sToi(param[2]), sToi(param[3]), sToi(param[4]) };
        }
        else if (type.equals("nextArea"))
        {
            occurType = OCCUR_NEXT_AREA;
            area = new int[] { sToi(param[1]) - 1, sToi(param[2]), sToi(param[3]), sToi(param[4]) };
        }
        else if (type.equals("sprite"))
        {
            // Every value after the word "sprite" is a sprite index; "sprite" with no values gives
            // an empty array, which never matches.
            occurNpcs = new int[param.length - 1];
            for (int i = 0; i < occurNpcs.length; i++)
            {
                occurNpcs[i] = sToi(param[i + 1]);
            }
            occurType = OCCUR_SPRITE;
            isKeyAlive = false;
        }
        else if (type.equals("null"))
        {
            occurType = OCCUR_NULL;
        }
        else if (type.equals("expression"))
        {
            occurType = OCCUR_EXPRESSION;
            // getParams has already split the condition on commas, so only the text before the
            // first comma is kept.
            expression = param[1];
        }
        else
        {
            occurType = OCCUR_ERROR;
        }
    }

    /**
     * Starts true, so an area event does not fire on the spot where the player already stands: the
     * probe point must first be seen outside the area, and only re-entering fires the event.
     */
    boolean inEventArea = true;

    /**
     * When true, an area trigger also needs the confirm key.
     */
    public boolean isKeyAlive;

    /**
     * 完成剧情
     */
    static final short o_complete = 1;
    /**
     * 地图跳转
     */
    static final short o_setScene = 2;
    /**
     * 改变物品数量
     */
    static final short o_changeItem = 3;
    /**
     * 显示对话
     */
    static final short o_showText = 4;
    /**
     * 设置玩家控制
     */
    static final short o_ctrl = 5;
    /**
     * 设置剧情变量
     */
    static final short o_set = 6;
    /**
     * 情节停止
     */
    static final short o_break = 7;
    /**
     * npc移动到目标位置
     */
    static final short o_move = 8;
    /**
     * 剧情等待
     */
    static final short o_wait = 9;
    /**
     * npc出现
     */
    static final short o_npcAppear = 10;
    /**
     * npc消失
     */
    static final short o_npcDisappear = 11;
    /**
     * npc转身
     */
    static final short o_setDir = 12;
    /**
     * npc面对
     */
    static final short o_setFace = 13;
    /**
     * npc行走
     */
    static final short o_step = 14;
    /**
     * npc特殊动作
     */
    static final short o_showAction = 15;
    /**
     * 游戏选择窗口
     */
    static final short o_showChoice = 16;
    /**
     * 镜头移到指定位置或跟随人物
     */
    static final short o_setCamera = 17;
    /**
     * 游戏结束
     */
    static final short o_gameOver = 18;
    /**
     * 设置成员编队
     */
    static final short o_setTeam = 19;
    /**
     * 添加敌人
     */
    static final short o_initEmy = 20;
    /**
     * 参加战斗
     */
    static final short o_setBattle = 21;
    /**
     * 直接中断战斗
     */
    static final short o_breakBattle = 22;
    /**
     * 增加任务列表项
     */
    static final short o_addLog = 23;
    /**
     * 删除任务列表项
     */
    static final short o_delLog = 24;
    /**
     * 学到新技能
     */
    static final short o_changeSkill = 25;
    /**
     * 改变装备数量
     */
    static final short o_changeEquip = 26;
    /**
     * 改变任务物品数量
     */
    static final short o_changeTaskItem = 27;
    /**
     * 获得神灵
     */
    static final short o_changeGod = 28;
    /**
     * 获得灵石
     */
    static final short o_getSoul = 29;
    /**
     * 改变人物经验值
     */
    static final short o_changeExp = 30;
    /**
     * 改变金钱数量
     */
    static final short o_changeMoney = 31;
    /**
     * 显示人物动画效果i
     */
    static final short o_showEffect = 32;

    /**
     * 显示人物動畫效果2
     */
    static final short o_showEffectEx = 33;
    /**
     * 抹去2
     */
    static final short o_removeEffectEx = 34;
    static final short o_random = 35;
    static final short o_showCG = 36;

    static final short o_aside = 37;
    /**
     * 动画加速
     */
    static final short o_changeSpeed = 38;
    /**
     * 改变npc频率
     */
    static final short o_changeFrequency = 39;
    /**
     * 买装备
     */
    static final short o_buyEquip = 40;
    /**
     * 买物品
     */
    static final short o_buyItem = 41;
    /**
     * 卖物品
     */
    static final short o_sellItem = 42;
    /**
     * 卖装备
     */
    static final short o_sellEquip = 43;
    /**
     * 恢复
     */
    static final short o_rest = 44;
    /**
     * 存档
     */
    static final short o_save = 45;
    /**
     * 改变等级
     */
    static final short o_changeLevel = 46;
    /**
     * 播放音乐
     */
    static final short o_changeBGM = 47;
    /**
     * 计费点
     */
    static final short o_chargePoint = 48;
    /**
     * 显示或隐藏游戏角色
     */
    static final short o_showGame = 49;
    /**
     * 屏幕闪烁
     */
    static final short o_screenFlash = 50;
    /**
     * 设置npc状态
     */
    static final short o_setStatus = 51;
    /**
     * 炸弹特效
     */
    static final short o_changeBomb = 52;
    /**
     * 全屏白色闪烁
     */
    static final short o_screenWhite = 53;
    /**
     * 抖动屏幕
     */
    static final short o_shake = 54;
    /**
     * 停止战斗
     */
    static final short o_stopBattle = 55;
    /**
     * 当前主角满血
     */
    static final short o_fullHp = 56;
    /**
     * 改变npc逃脱坐标
     */
    static final short o_setRunXY = 57;
    /**
     * 改变npc模型
     */
    static final short o_changeModle = 58;
    /**
     * 过场开始
     */
    static final short o_filmStart = 59;
    /**
     * 过场结束
     */
    static final short o_filmEnd = 60;
    /**
     * 设置npc状态
     */
    static final short o_setNpcStatus = 61;
    /**
     * 修改飞鸟位置
     */
    static final short o_taskFlag = 62;

    static final short o_refresh = 63;
    /**
     * 设置停止时间
     */
    static final short o_stop = 64;
    /**
     * 设置闪光
     */
    static final short o_flash = 65;
    /**
     * 武器强化界面
     */
    static final short o_refine = 66;
    /**
     * 切换黑色背景
     */
    static final short o_blackBG = 67;
    /**
     * 切换主角模型
     */
    static final short o_lookMode = 68;
    /**
     * 设置情节icon
     */
    static final short o_showHead = 69;
    /**
     * 设置天气
     */
    static final short o_setWeather = 70;
    /**
     * 开启光圈
     */
    static final short o_showLight = 71;
    /**
     * 关闭光圈
     */
    static final short o_closeLight = 72;
    /**
     * 开启矩形光圈
     */
    static final short o_showHole = 73;
    /**
     * 设置剧情sprite自动移动
     */
    static final short o_setIsMotion = 74;
    /**
     * 保存当前坐标
     */
    static final short o_savePos = 75;
    /**
     * 跳转到之前存储的坐标
     */
    static final short o_loadPos = 76;
    /**
     * 设置装备
     */
    static final short o_setEquips = 77;
    /**
     * 灵石强化
     */
    static final short o_soulRefine = 78;
    /**
     * 传授
     */
    static final short o_teach = 79;
    /**
     * 设置npc状态
     */
    static final short o_getNpcStatus = 80;
    /**
     * 隐藏地图
     */
    static final short o_showNoMap = 81;
    /**
     * 是否能够移动
     */
    static final short o_ismove = 82;
    /**
     * 开关左格
     */
    static final short o_on = 83;
    /**
     * 跳崖
     */
    static final short o_down = 84;
    /**
     * 检测符柱显示
     */
    static final short o_checkPillar = 85;
    /**
     * 黑洞效果
     */
    static final short o_blackHole = 86;
    /**
     * 出售精神
     */
    static final short o_sellSoul = 87;
    /**
     * 购买精神
     */
    static final short o_buySoul = 88;
    /**
     * 喷发
     */
    static final short o_erupt = 89;
    /**
     * 完成剧情时存档
     */
    static final short o_specialSave = 96;

    /**
     * Offsets of the first to sixth command parameters inside a stored row. Slot 0 holds the
     * state, slot 1 the path index and slot 2 the command code, so p_0 is 3.
     */
    static final short p_0 = 0x0003;
    static final short p_1 = 0x0004;
    static final short p_2 = 0x0005;
    static final short p_3 = 0x0006;
    static final short p_4 = 0x0007;
    static final short p_5 = 0x0008;

    /**
     * Position saved by o_savePos and restored by o_loadPos.
     */
    static int lastMap;
    static int lastX;
    static int lastY;
    static int lastDir;

    /**
     * Pending map change. toMap records it, and changeMap applies it when a complete or break
     * command runs.
     */
    static int mapID;
    static int posX;
    static int posY;
    static int dir;
    static boolean isChangeMap;
    static boolean isVisible;

    /**
     * Set by breakBattle and cleared by the next complete or break command.
     */
    static boolean isBreakBattle;

    /**
     * Probes only while the player has control and the player sprite's x equals ax and its y
     * equals ay plus one; the probe point starts at ax, ay. For sprite and next-area triggers the
     * point first moves in front of the player: facing up gives ax+8, ay-24, and facing left gives
     * ax-8, ay-8. A trigger is reported only by setting eventIsAlive, which run then acts on.
     */
    private void checkEventCondition()
    {
        if (!Script.isUserCtrl)
        {
            return;
        }
        // These locals hide the static posX and posY, which hold the pending map change.
        int posX = GameEngine.sprite[GameEngine.spriteIndex].ax;
        int posY = GameEngine.sprite[GameEngine.spriteIndex].ay;
        if ((GameEngine.sprite[GameEngine.spriteIndex].x == posX)
                && (GameEngine.sprite[GameEngine.spriteIndex].y == posY + 1))
        {
            if ((occurType == OCCUR_SPRITE) || (occurType == OCCUR_NEXT_AREA))
            {
                switch (GameEngine.sprite[GameEngine.spriteIndex].dir)
                {
                    case up:
                        posX += 8;
                        posY -= 24;
                        break;
                    case right:
                        posX += 24;
                        posY -= 8;
                        break;
                    case down:
                        posX += 8;
                        posY += 8;
                        break;
                    case left:
                        posX -= 8;
                        posY -= 8;
                        break;
                }
            }
            switch (occurType)
            {
                case OCCUR_AREA:
                case OCCUR_NEXT_AREA:
                    // While the player is inside and still marked as inside, nothing fires;
                    // leaving the area clears the mark.
                    if (inEventArea)
                    {
                        if (!Tools.hit(posX, posY, 0, 0, area[0], area[1], area[2], area[3]))
                        {
                            inEventArea = false;
                        }
                    }
                    else
                    {
                        // Re-entering fires at once for a keyless trigger. A key trigger fires
                        // only while confirm is held and leaves inEventArea false, so it can fire
                        // again on confirm while the player stays inside.
                        if (Tools.hit(posX, posY, 0, 0, area[0], area[1], area[2], area[3]))
                        {
                            if (!isKeyAlive)
                            {
                                inEventArea = true;
                                eventIsAlive = true;
                            }
                            else
                            {
                                if (MyGameCanvas.confirmKey)
                                {
                                    eventIsAlive = true;
                                }
                            }
                        }
                    }
                    break;
                case OCCUR_SPRITE:
                    if (occurNpcs == null)
                    {
                        return;
                    }
                    if (!MyGameCanvas.confirmKey)
                    {
                        return;
                    }
                    // Only the first visible sprite whose 16 by 16 box at its x, y holds the probe
                    // point fires the event. That sprite is halted unless its modle is 36, and the
                    // player sprite is stopped as well.
                    for (int i = 0; i < occurNpcs.length; i++)
                    {
                        if (GameEngine.sprite[occurNpcs[i]].visible)
                        {
                            if (Tools.hit(posX, posY, 0, 0, GameEngine.sprite[occurNpcs[i]].x,
                                    GameEngine.sprite[occurNpcs[i]].y, 16, 16))
                            {
                                eventIsAlive = true;
                                if (GameEngine.sprite[occurNpcs[i]].modle != 36)
                                {
                                    GameEngine.sprite[occurNpcs[i]].isStop = true;
                                }
                                stopCurSprite();
                                break;
                            }
                        }
                    }
                    break;
                case OCCUR_NULL:
                    // Fires as soon as the player has control and the sprite is aligned.
                    eventIsAlive = true;
                    break;
                case OCCUR_EXPRESSION:
                    if (conditionIsTrue(expression))
                    {
                        eventIsAlive = true;
                    }
                    break;
            }
        }
    }

    /**
     * Removes every space, not only the leading and trailing ones, so "a = 1" becomes "a=1".
     * runOrder applies it to if and loop conditions before evaluating them.
     */
    private static String trim(String str)
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < str.length(); i++)
        {
            char c = str.charAt(i);
            if (c != ' ')
            {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Appends the path and returns its index, which the row keeps in slot 1. Indexes keep growing
     * across all events until free.
     */
    short setPath(String orderPath)
    {
        path.addElement(orderPath);
        return (short) (path.size() - 1);
    }

    /**
     * Stores a row as state, then path index, then the compiled row: {7, 2, 9} with state 0 and
     * path index 12 becomes {0, 12, 7, 2, 9}. The compiled row is copied into a new array, so
     * later state changes never touch contents.
     */
    void addElement(Vector v, short state, String path, short[] s)
    {
        short[] temp = new short[s.length + 2];
        temp[0] = state;
        temp[1] = setPath(path);
        System.arraycopy(s, 0, temp, 2, s.length);
        v.addElement(temp);
    }

    /**
     * Builds a block for rows start to end-1, with type, state ORDER_READY and current line "3" in
     * slots 0 to 2. A nested block (start above 0) first takes its opener s[start-1] at slot 3, so
     * its if or loop test runs when the block starts. Every if, sync, loop or left opener becomes
     * a nested block up to and including its matching closer, and every other row becomes a stored
     * row. Child names extend parentName with "|" and the slot number: in a block at root slot 5,
     * the first body row is "|5|4".
     */
    private Vector parseOrderGroup(short[][] s, int start, int end, String parentName, int type)
    {
        int count = 3;
        Vector v = new Vector();
        v.addElement(type + "");
        v.addElement(ORDER_READY + "");
        v.addElement((count) + "");
        if (start > 0)
        {
            addElement(v, ORDER_READY, parentName + "|" + (count++), s[start - 1]);
        }
        for (int i = start; i < end; i++)
        {
            String name = parentName + "|" + (count++);
            int command = getOrder(s[i][0]);
            switch (command)
            {
                // if
                case S_IF:
                {
                    // Using endIndex + 1 as the end keeps the closer as the block's last child;
                    // runOrder and getOrderEnd rely on that to mark the block ended.
                    int endIndex = getEndIndex(s, i, S_IF, S_ENDIF);
                    v.addElement(parseOrderGroup(s, i + 1, endIndex + 1, name, BLOCK_STEP));
                    // Moves to the closer; the loop's i++ then steps to the row after it.
                    i = endIndex;
                }
                break;
                // sync
                case S_SYNC:
                {
                    int endIndex = getEndIndex(s, i, S_SYNC, S_ENDSYNC);
                    v.addElement(parseOrderGroup(s, i + 1, endIndex + 1, name, BLOCK_SYNC));
                    i = endIndex;
                }
                break;
                // loop
                case S_LOOP:
                {
                    int endIndex = getEndIndex(s, i, S_LOOP, S_ENDLOOP);
                    v.addElement(parseOrderGroup(s, i + 1, endIndex + 1, name, BLOCK_STEP));
                    i = endIndex;
                }
                break;
                // left
                case S_LEFT:
                {
                    int endIndex = getEndIndex(s, i, S_LEFT, S_RIGHT);
                    v.addElement(parseOrderGroup(s, i + 1, endIndex + 1, name, BLOCK_STEP));
                    i = endIndex;
                }
                break;
                // other
                default:
                {
                    // Rows that open no block are stored as plain rows; this includes else and any
                    // closer not taken as the end of a nested block.
                    addElement(v, ORDER_READY, name, s[i]);
                }
                break;
            }
        }
        return v;
    }

    /**
     * Looks only at direct rows from slot 3 on, so an else inside a nested block is ignored.
     * Returns -1 when the block has none.
     */
    private int getElseIndex(Vector v)
    {
        for (int i = 3; i < v.size(); i++)
        {
            Object obj = v.elementAt(i);
            if (!(obj instanceof Vector))
            {
                int command = getCommand((short[]) obj);
                if (command == S_ELSE)
                {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Counts nesting from the opener at cLine. For rows IF, IF, ENDIF, ENDIF starting at 0, the
     * level goes 1, 2, 1, 0 and index 3 is returned; -1 is returned if the level never gets back
     * to zero.
     */
    private int getEndIndex(short[][] str, int cLine, short begin, short end)
    {
        int level = 0;
        for (int i = cLine; i < str.length; i++)
        {
            int command = getOrder(str[i][0]);
            if (command == begin)
            {
                level++;
            }
            else if (command == end)
            {
                if (--level == 0)
                {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Resolves the stored path, then walks vRoot to mark that row ended and advance every block on
     * the way. The returned state is not used here.
     */
    public void setEnd(int pathIndex)
    {
        String orderPath = (String) path.elementAt(pathIndex);
        short state = getOrderEnd(vRoot, orderPath);
    }

    /**
     * The first segment of the path is the slot in this block: "|5|4" gives curLine 5 and passes
     * "|4" on to the block at slot 5. In a step block, the current line moves up by one when a row
     * ends or a nested block reports ORDER_END, and the block becomes ORDER_END when the slot that
     * ended is its last. In a sync block, the named child is marked, and the block is ORDER_END
     * only when every child between opener and closer has ended.
     */
    private short getOrderEnd(Vector vector, String orderPath)
    {
        int len = vector.size();
        // An empty block counts as ended.
        if (len <= 0)
        {
            return ORDER_END;
        }
        int end = orderPath.indexOf('|', 1);
        // For the last segment, the number runs to the end of the string.
        if (end == -1)
        {
            end = orderPath.length();
        }
        int type = sToi((String) vector.elementAt(0));
        int curLine = sToi(orderPath.substring(1, end));
        Object obj;
        short[] tmp;
        switch (type)
        {
            case BLOCK_STEP:
                obj = vector.elementAt(curLine);
                if (obj instanceof Vector)
                {
                    Vector subBlock = (Vector) obj;
                    String subName = orderPath.substring(end, orderPath.length());
                    short state = getOrderEnd(subBlock, subName);
                    if (state == ORDER_END)
                    {
                        // 下一行号
                        String sCurLine = (sToi((String) vector.elementAt(2)) + 1) + "";
                        // The current line is incremented rather than set from curLine, so the
                        // path has to name the block's current line for the steps to stay in
                        // order.
                        vector.setElementAt(sCurLine, 2);
                        if (curLine == vector.size() - 1)
                        {
                            vector.setElementAt(ORDER_END + "", 1);
                            return ORDER_END;
                        }
                        return ORDER_READY;
                    }
                    return ORDER_READY;
                }
                else
                {
                    // 下一行号
                    String sCurLine = (sToi((String) vector.elementAt(2)) + 1) + "";
                    vector.setElementAt(sCurLine, 2);
                    tmp = (short[]) vector.elementAt(curLine);
                    // Marks the stored row itself, which the block holds by reference.
                    tmp[0] = ORDER_END;
                    if (curLine == vector.size() - 1)
                    {
                        vector.setElementAt(ORDER_END + "", 1);
                        return ORDER_END;
                    }
                    return ORDER_READY;
                }
            case BLOCK_SYNC:
                short result = ORDER_END;
                // Slot 3 and the last slot hold the opener and the closer and are left out: in a
                // sync block of size 7, only slots 4 and 5 are checked.
                for (int i = 4; i < vector.size() - 1; i++)
                {
                    obj = vector.elementAt(i);
                    if (obj instanceof Vector)
                    {
                        Vector subBlock = (Vector) obj;
                        if (i == curLine)
                        {
                            String subName = orderPath.substring(end, orderPath.length());
                            int state = getOrderEnd(subBlock, subName);
                            if (state != ORDER_END)
                            {
                                result = ORDER_READY;
                            }
                        }
                        else
                        {
                            // Children not named by the path are judged by their stored state,
                            // without recursing.
                            int state = sToi((String) subBlock.elementAt(1));
                            if (state != ORDER_END)
                            {
                                result = ORDER_READY;
                            }
                        }
                    }
                    else
                    {
                        tmp = (short[]) obj;
                        if (i == curLine)
                        {
                            tmp[0] = ORDER_END;
                        }
                        if (tmp[0] != ORDER_END)
                        {
                            result = ORDER_READY;
                        }
                    }
                }
                // Stores the result so that the parent block and runOrder see whether this sync
                // block is finished.
                vector.setElementAt(result + "", 1);
                return result;
        }
        return ORDER_END;
    }

    /**
     * Does nothing for an empty or ended block. A step block runs only its current slot,
     * descending into it if it is a nested block. A sync block runs every child between opener and
     * closer on each call; parseOrder's state check keeps rows that already started from running
     * again.
     */
    private void runOrder(Vector vector)
    {
        int len = vector.size();
        if (len <= 0)
        {
            return;
        }
        // Once ended, a nested block stays idle until initVector resets it.
        if (sToi((String) vector.elementAt(1)) == ORDER_END)
        {
            return;
        }
        int type = sToi((String) vector.elementAt(0));
        Object obj;
        String sCurLine;
        switch (type)
        {
            case BLOCK_STEP:
                // Slot 2 holds the current line as a string.
                int curLine = sToi((String) vector.elementAt(2));
                obj = vector.elementAt(curLine);
                if (obj instanceof Vector)
                {
                    Vector subBlock = (Vector) obj;
                    runOrder(subBlock);
                }
                else
                {
                    short[] order = (short[]) obj;
                    int command = getCommand(order);
                    switch (command)
                    {
                        // if else
                        case S_IF:
                        {
                            // order[p_0] is the first parameter of the S_IF row and indexes the exp
                            // table.
                            String condition = getCondition(exp[getParamValue(order[p_0])]);
                            // A true test moves to the body's first row and runs it at once. A
                            // false test jumps to the row after the first else of this block, or,
                            // when there is no else, to the closer.
                            if (conditionIsTrue(trim(condition)))
                            {
                                // 下一行号
                                curLine += 1;
                                vector.setElementAt(curLine + "", 2);
                                runOrder(vector);
                            }
                            else
                            {
                                int elseIndex = getElseIndex(vector);
                                if (elseIndex == -1)
                                {
                                    // 下一行号
                                    curLine = vector.size() - 1;
                                    sCurLine = curLine + "";
                                    vector.setElementAt(sCurLine, 2);
                                    obj = vector.elementAt(curLine);
                                    // The closer is the last slot, so ending it also ends this
                                    // block and lets the parent advance.
                                    setEnd(((short[]) obj)[1]);
                                    return;
                                }
                                else
                                {
                                    // 下一行号
                                    curLine = elseIndex + 1;
                                    vector.setElementAt(curLine + "", 2);
                                    // Runs the first row of the else branch within the same call.
                                    runOrder(vector);
                                }
                            }
                        }
                            break;
                        // endif
                        // endleft
                        case S_ENDIF:
                        // The closer is the last slot, so the setEnd call on it marks the block
                        // ORDER_END.
                        case S_RIGHT:
                        {
                            // 下一行号
                            sCurLine = (sToi((String) vector.elementAt(2)) + 1) + "";
                            vector.setElementAt(sCurLine, 2);
                            setEnd(order[1]);
                        }
                            break;
                        // endloop
                        case S_ENDLOOP:
                        {
                            // 回到循环开头
                            curLine = 3;
                            vector.setElementAt(curLine + "", 2);
                            // Slot 3 is the loop opener, so this call re-tests the loop condition
                            // right away.
                            runOrder(vector);
                        }
                            break;
                        // loop
                        case S_LOOP:
                        {
                            String condition = getCondition(exp[getParamValue(order[p_0])]);
                            if (conditionIsTrue(trim(condition)))
                            {
                                // 初始化条件块内所有动作为预备ready

                                initVector(vector);
                                // 下一行号
                                curLine += 1;
                                vector.setElementAt(curLine + "", 2);
                                runOrder(vector);
                            }
                            else
                            {
                                // 下一行号
                                curLine = vector.size() - 1;
                                vector.setElementAt(curLine + "", 2);
                                obj = vector.elementAt(curLine);
                                // A false test ends the loop through its closer, the same way as
                                // an if without an else.
                                setEnd(((short[]) obj)[1]);
                            }
                        }
                            break;
                        // sync
                        // left
                        case S_SYNC:
                        // Inside a step block, an opener just moves to the next row and runs it.
                        case S_LEFT:
                        {
                            // 下一行号

                            sCurLine = (sToi((String) vector.elementAt(2)) + 1) + "";
                            vector.setElementAt(sCurLine, 2);
                            runOrder(vector);
                        }
                            break;
                        // endsync
                        case S_ENDSYNC:
                        {
                            // 下一行号
                            sCurLine = (sToi((String) vector.elementAt(2)) + 1) + "";
                            vector.setElementAt(sCurLine, 2);
                            setEnd(order[1]);
                        }
                            break;
                        // Reaching else means the true branch has finished, so the else branch is
                        // skipped and the block ends through its closer.
                        case S_ELSE:
                        {
                            curLine = vector.size() - 1;
                            vector.setElementAt(curLine + "", 2);
                            obj = vector.elementAt(curLine);
                            setEnd(((short[]) obj)[1]);
                        }
                            break;
                        default:
                        {
                            parseOrder(order);
                        }
                            break;
                    }
                }
                break;
            case BLOCK_SYNC:
                // Same range as in getOrderEnd: the opener and the closer are skipped.
                for (int i = 4; i < vector.size() - 1; i++)
                {
                    obj = vector.elementAt(i);
                    if (obj instanceof Vector)
                    {
                        Vector subBlock = (Vector) obj;
                        runOrder(subBlock);
                    }
                    else
                    {
                        parseOrder((short[]) obj);
                    }
                }
                break;
        }
    }

    /**
     * Resets a block and every nested block: states go back to ORDER_READY and current lines to
     * "3", while the type is left as it is.
     */
    private void initVector(Vector v)
    {
        for (int i = 0; i < v.size(); i++)
        {
            Object obj = v.elementAt(i);
            switch (i)
            {
                case 0:
                    break;
                case 1:
                    v.setElementAt(ORDER_READY + "", 1);
                    break;
                case 2:
                    // Slot 3 is the first child; in a nested block that is its opener.
                    v.setElementAt(3 + "", 2);
                    break;
                default:
                    if (obj instanceof Vector)
                    {
                        initVector((Vector) obj);
                    }
                    else
                    {
                        short[] order = (short[]) obj;
                        order[0] = ORDER_READY;
                    }
                    break;
            }
        }
    }

    /**
     * Runs a command only from ORDER_READY and moves it to ORDER_GO first, so a row met again on a
     * later pass is not repeated. Commands that leave the switch with break reach the final setEnd
     * and end at once. Commands that return after a sender call stay in ORDER_GO until setEnd is
     * called with their path index.
     */
    private void parseOrder(short[] order)
    {
        if (order[0] != ORDER_READY)
        {
            return;
        }
        order[0] = ORDER_GO;
        int command = getCommand(order);
        int result;
        int mapID;
        int x;
        int y;
        int dir;
        boolean visible;
        boolean isAdd;
        int itemId;
        int derection;
        String title;
        String text;
        int npcId;
        boolean isBack;
        byte statusID;
        byte[] states;
        String[] params;
        int type;
        int key;
        boolean isMain;
        int roleId;
        int num;
        int lev;
        int isMirror;
        int temp;
        int flag;
        int time;
        boolean beSamll;
        switch (command)
        {
            case o_complete:
                // The value is stored as a byte. A positive value also ends the event, and while
                // id is non-negative, any nonzero value keeps run from starting the event again.
                result = getInt(order[p_0]);
                if (id >= 0)
                {
                    Script.scriptVar[id] = (byte) result;
                    if (result > 0)
                    {
                        eventIsAlive = false;
                    }
                }
                // Map changes recorded by toMap take effect only here or at a break command.
                if (isChangeMap)
                {
                    changeMap();
                }
                if (isBreakBattle)
                {
                    isBreakBattle = false;
                }
                // A save asked for by o_specialSave opens only after the completion value is
                // stored.
                if (isSave)
                {
                    MyGameCanvas.setST(MyGameCanvas.ST_SAVE);
                    isSave = false;
                }
                break;
            case o_setScene:
                mapID = getInt(order[p_0]);
                x = getInt(order[p_1]);
                y = getInt(order[p_2]);
                dir = getInt(order[p_3]);
                visible = getBool(order[p_4]);
                // Only records the destination; the switch happens when a complete or break
                // command calls changeMap.
                toMap(mapID, x, y, dir, visible);
                stopCurSprite();
                break;
            case o_changeItem:
                // Adding waits on the canvas through sender; removing ends the row at once.
                isAdd = (getInt(order[p_0]) == add);
                itemId = getInt(order[p_1]);
                int val = getInt(order[p_2]);
                if (isAdd)
                {
                    GameEngine.getItem(GameEngine.items, GameEngine.item, itemId, val, true);
                    MyGameCanvas.sender(this, order[1]);
                    return;
                }
                GameEngine.dropItem(GameEngine.items, itemId, val);

                break;
            case o_showText:
                int iconID = getInt(order[p_0]);
                derection = getInt(order[p_1]);
                title = getString(order[p_2]);
                text = getString(order[p_3]);
                // The icon and the direction are narrowed to byte.
                MyGameCanvas.initTalk((byte) iconID, (byte) derection, title, text, false);
                stopCurSprite();
                break;
            case o_ctrl:
                Script.isUserCtrl = getBool(order[p_0]);
                stopCurSprite();
                break;
            case o_set:
                String str1 = getString(order[p_0]);
                String str2 = getString(order[p_1]);
                set(str1, str2);
                break;
            case o_break:
                result = getInt(order[p_0]);
                if (id >= 0)
                {
                    Script.scriptVar[id] = (byte) result;
                }
                // Ends the event at once. run then sees isReturn, resets the tree and restores
                // player control.
                eventIsAlive = false;
                isReturn = true;
                if (isChangeMap)
                {
                    changeMap();
                }
                if (isBreakBattle)
                {
                    isBreakBattle = false;
                }
                GameEngine.noStop();
                break;
            case o_move:
                System.out.println("enter move");
                npcId = getInt(order[p_0]);
                x = getInt(order[p_1]);
                y = getInt(order[p_2]);
                System.out.println("npcId = " + npcId);
                System.out.println("x = " + x);
                System.out.println("y = " + y);
                // The row stays in ORDER_GO while the sprite moves, until setEnd is called for it.
                GameEngine.sprite[npcId].setNextPoint(x, y);
                GameEngine.sprite[npcId].sender(this, order[1]);
                return;
            case o_wait:
                System.out.println("enter wait");
                // Only the shared waitTime is set; the row itself ends right away.
                waitTime = getInt(order[p_0]);
                break;
            case o_npcAppear:
                npcId = getInt(order[p_0]);
                // The second parameter is skipped; the position and facing come from the third to
                // fifth parameters.
                x = getInt(order[p_2]);
                y = getInt(order[p_3]);
                dir = getInt(order[p_4]);
                GameEngine.sprite[npcId].setStates(GameSprite.ST_STOP);
                GameEngine.sprite[npcId].setVisible(x, y, dir);
                break;
            case o_npcDisappear:
                npcId = getInt(order[p_0]);
                GameEngine.sprite[npcId].setUnVisible();
                break;
            case o_setDir:
                npcId = getInt(order[p_0]);
                dir = getInt(order[p_1]);
                GameEngine.sprite[npcId].setDir(dir);
                break;
            case o_setFace:
                npcId = getInt(order[p_0]);
                int face = getInt(order[p_1]);
                GameEngine.sprite[npcId].showFace(face);
                GameEngine.sprite[npcId].sender(this, order[1]);
                return;
            case o_step:
                npcId = getInt(order[p_0]);
                isBack = getBool(order[p_1]);
                int steps = getInt(order[p_2]);
                boolean isCurSprite = getBool(order[p_3]);
                // When the fourth parameter is true, the player's sprite takes the steps instead
                // of npcId.
                npcId = isCurSprite ? GameEngine.spriteIndex : npcId;
                GameEngine.sprite[npcId].step(isBack, steps);
                GameEngine.sprite[npcId].sender(this, order[1]);
                return;
            case o_showAction:
                npcId = getInt(order[p_0]);
                statusID = (byte) getInt(order[p_1]);
                // statusID indexes this five-entry table, so it must be 0 to 4.
                states = new byte[] { GameSprite.ST_JUMP, GameSprite.ST_INCURE, GameSprite.ST_DEAD, GameSprite.ST_MAGIC1, GameSprite.ST_STOP };
                GameEngine.sprite[npcId].showAction(states[statusID]);
                GameEngine.sprite[npcId].sender(this, order[1]);
                return;
            case o_showChoice:
                isBack = getBool(order[p_0]);
                title = getString(order[p_1]);
                // The options arrive as one comma-separated string, and empty entries are dropped.
                String[] options = getParams(getString(order[p_2]), ",");
                GameEngine.toChooseStatus(title, options, isBack);
                stopCurSprite();
                break;
            case o_setCamera:
                GameEngine.isToPoint = false;
                params = getParams(getString(order[p_0]), ",");
                // One number makes that sprite the current sprite index, which the camera follows;
                // two numbers send the camera to that point with isToPoint set.
                if (params.length == 1)
                {
                    int spriteID = sToi(params[0]);
                    GameEngine.spriteIndex = (byte) spriteID;
                }
                else
                {
                    x = sToi(params[0]);
                    y = sToi(params[1]);
                    GameEngine.posX = x;
                    GameEngine.posY = y;
                    GameEngine.isToPoint = true;
                }
                // The camera move waits on the map through sender, so the row stays in ORDER_GO.
                GameMap.sender(this, order[1]);
                GameMap.isMoveScreen = true;
                stopCurSprite();
                return;
            case o_gameOver:
                GameEngine.setGameFinish();
                break;
            case o_setTeam:
                // Copies the short array into the role team as bytes.
                short[] team = getArray(order[p_0]);
                GameEngine.roleTeam = new byte[team.length];
                for (int i = 0; i < team.length; i++)
                {
                    GameEngine.roleTeam[i] = (byte) team[i];
                }
                break;
            case o_initEmy:
                type = getInt(order[p_0]);
                GameEngine.addEnemy(type);
                break;
            case o_setBattle:
            {
                boolean isBoss = getBool(order[p_0]);
                boolean isLost = getBool(order[p_1]);
                getString(order[p_2]);
                // The battle event number is read from the third parameter as an int.
                Battle.curBattleEvent = (byte) getInt(order[p_2]);
                GameEngine.toBattle(isBoss, isLost);
                stopCurSprite();
            }
                break;
            case o_breakBattle:
                breakBattle();
                break;
            case o_addLog:
                key = getInt(order[p_0]);
                isMain = getBool(order[p_1]);
                GameEngine.addTask(key, isMain);

                break;
            case o_delLog:
                key = getInt(order[p_0]);
                isMain = getBool(order[p_1]);
                GameEngine.delTask(key, isMain);
                break;
            case o_changeSkill:
                isAdd = (getInt(order[p_0]) == add);
                roleId = getInt(order[p_1]);
                int skillId = getInt(order[p_2]);
                if (isAdd)
                {
                    GameEngine.role[roleId].addSkill((byte) skillId);
                }
                else
                {
                    GameEngine.role[roleId].reduceAllSkill();
                }
                break;
            case o_changeEquip:
                isAdd = (getInt(order[p_0]) == add);
                itemId = getInt(order[p_1]);
                num = getInt(order[p_2]);
                if (isAdd)
                {
                    // Only adding has an effect; in both cases the row then waits on the canvas
                    // through sender.
                    GameEngine.getEquip(itemId, true);
                }
                MyGameCanvas.sender(this, order[1]);
                return;
            case o_changeTaskItem:
                isAdd = (getInt(order[p_0]) == add);
                itemId = getInt(order[p_1]);
                num = getInt(order[p_2]);
                if (isAdd)
                {
                    GameEngine.getItem(GameEngine.others, GameEngine.other, itemId, num, true);
                    MyGameCanvas.sender(this, order[1]);
                    return;
                }
                GameEngine.dropItem(GameEngine.others, itemId, num);
                break;
            case o_changeGod:
                isAdd = (getInt(order[p_0]) == add);
                itemId = getInt(order[p_1]);
                num = getInt(order[p_2]);
                if (isAdd)
                {
                    God.getGod(itemId);
                    MyGameCanvas.setInfo("获得#B" + God.name[itemId]);
                }
                MyGameCanvas.sender(this, order[1]);
                return;
            case o_getSoul:
                itemId = getInt(order[p_0]);
                int qua = getInt(order[p_1]);
                lev = getInt(order[p_2]);
                num = getInt(order[p_3]);
                GameEngine.getSoul(itemId, qua, lev, num, true);
                MyGameCanvas.sender(this, order[1]);
                return;
            case o_changeExp:
            {
                isAdd = (getInt(order[p_0]) == add);
                // Each team member gains the third parameter's amount, capped at its exp_max, so
                // 80 of 100 plus 50 gives 100. Removing does nothing, and the row ends.
                int exp = getInt(order[p_2]);
                if (isAdd)
                {
                    for (int i = 0; i < GameEngine.roleTeam.length; i++)
                    {
                        Fighter f = GameEngine.role[GameEngine.roleTeam[i]];
                        // 设置经验值(不超过上限)
                        f.exp = Math.min(f.exp + exp, f.exp_max);
                    }
                    MyGameCanvas.setInfo("获得经验#B" + exp + "#A点");
                    MyGameCanvas.sender(this, order[1]);
                    return;
                }
            }
                break;
            case o_changeMoney:
                isAdd = (getInt(order[p_0]) == add);
                num = getInt(order[p_1]);
                // Removing passes the negated amount, and the message shows the absolute value.
                GameEngine.getMoney(isAdd ? num : -num);
                MyGameCanvas.setInfo((isAdd ? "得到" : "失去") + "金钱" + Math.abs(num));
                MyGameCanvas.sender(this, order[1]);
                return;
            case o_showEffect:
                type = getInt(order[p_0]);
                // The effect is placed half a tile to the right of and half a tile above the given
                // point, and its last argument is that y plus 40.
                x = getInt(order[p_1]) + GameMap.tileWidth / 2;
                y = getInt(order[p_2]) - GameMap.tileWidth / 2;
                isMirror = getInt(order[p_3]) == 0 ? 0 : 1;
                temp = 0;
                Effect.AddEffectList(x, y, type, isMirror, y + 40 + temp);
                break;
            case o_showEffectEx:
                type = getInt(order[p_0]);
                x = getInt(order[p_1]) + GameMap.tileWidth / 2;
                y = getInt(order[p_2]) - GameMap.tileWidth / 2;
                isMirror = getInt(order[p_3]) == 0 ? 0 : 1;
                temp = 0;
                int count = getInt(order[p_4]);
                flag = getInt(order[p_5]);
                Effect.AddEffectList(x, y, type, isMirror, y + 40 + temp, count, flag);
                break;
            case o_removeEffectEx:
                flag = getInt(order[p_0]);
                Effect.removeEff(flag);
                break;
            case o_random:
                // The random value is written through set to the variable named by the first
                // parameter, so that name can be "temp", "mode" or "event[n]".
                int value = GameEngine.nextInt(getInt(order[p_1]), getInt(order[p_2]));
                set(getString(order[p_0]), value + "");
                break;
            case o_showCG:
                int cgName = getInt(order[p_0]);
                text = getString(order[p_1]);
                GameEngine.toBlackStatus(cgName, text);
                break;
            case o_aside:
                text = getString(order[p_0]);
                MyGameCanvas.setInfo(text);
                MyGameCanvas.sender(this, order[1]);
                return;
            case o_changeSpeed:
                System.out.println("enter changeSpeed");
                npcId = getInt(order[p_0]);
                int speedLev = getInt(order[p_1]);
                GameEngine.sprite[npcId].changeSpeed(speedLev);
                break;
            case o_changeFrequency:
                npcId = getInt(order[p_0]);
                int freqLev = getInt(order[p_1]);
                GameEngine.sprite[npcId].changeFreq(freqLev);
                break;
            case o_buyEquip:
                MyGameCanvas.me.initBuyEquip(getArray(order[p_0]));
                MyGameCanvas.setST(MyGameCanvas.ST_BUY);
                stopCurSprite();
                break;
            case o_buyItem:
                MyGameCanvas.me.initBuyItem(getArray(order[p_0]));
                MyGameCanvas.setST(MyGameCanvas.ST_BUY);
            	stopCurSprite();
                break;
            case o_sellItem:
                MyGameCanvas.me.initSellItem();
                stopCurSprite();
                break;
            case o_sellEquip:
                MyGameCanvas.me.initSellEquip();
                stopCurSprite();
                break;
            case o_rest:
                GameEngine.fullHp();
                break;
            case o_save:
                MyGameCanvas.setST(MyGameCanvas.ST_SAVE);
                break;
            case o_changeLevel:
                roleId = getInt(order[p_0]);
                lev = getInt(order[p_1]);
                GameEngine.role[roleId].setLevel(lev);
                break;
            case o_changeBGM:
                int music = getInt(order[p_0]);
                int loop = getInt(order[p_1]);
                // A loop value of 0 stops the current music instead of starting a new track.
                if (loop == 0)
                {
                    Sound.stopCurMusic();
                }
                else
                {
                    Sound.playmusic(music, loop);
                    GameMap.BGM = (short) music;
                }
                break;
            case o_chargePoint:
            {
                int point = getInt(order[p_0]);
                // The pay state opens only when MyMessage allows this point; otherwise the row
                // simply ends.
                if (MyMessage.canSendAgian(point))
                {
                    MyGameCanvas.toPayState(point);
                    stopCurSprite();
                }
            }
                break;
            case o_showGame:
                GameEngine.isShowGame = getBool(order[p_0]);
                break;
            case o_screenFlash:
                GameEngine.isScreenFlash = getBool(order[p_0]);
                break;
            case o_setStatus:
                npcId = getInt(order[p_0]);
                statusID = (byte) getInt(order[p_1]);
                GameEngine.sprite[npcId].setStates(statusID);
                break;
            case o_changeBomb:
                GameEngine.showBomb = getBool(order[p_0]);
                break;
            case o_screenWhite:
                time = getInt(order[p_0]);
                int color = getInt(order[p_1]);
                // Color 0 gives white (0xffffff), and any other value gives red (0xff0000).
                GameEngine.setScreenFlash(time, color == 0 ? 0xffffff : 0xff0000);
                break;
            case o_shake:
                GameEngine.shakeTime = getInt(order[p_0]);
                break;
            case o_stopBattle:
                Battle.stopBattle = getBool(order[p_0]);
                break;
            case o_fullHp:
                GameEngine.fullHp();
                break;
            case o_setRunXY:
                npcId = getInt(order[p_0]);
                GameEngine.sprite[npcId].setRunXY(getArray(order[p_1]));
                break;
            case o_changeModle:
                npcId = getInt(order[p_0]);
                int modle = getInt(order[p_1]);
                GameEngine.sprite[npcId].changeModle(modle);
                break;
            case o_filmStart:
                GameEngine.filmSwitch = 1;
                Script.isUserCtrl = false;
                stopCurSprite();
                // Takes player control away, stops the player and waits on the engine through
                // sender.
                GameEngine.sender(this, order[1]);
                return;

            case o_filmEnd:
                GameEngine.filmSwitch = -1;
                GameEngine.sender(this, order[1]);
                return;

            case o_setNpcStatus:
                npcId = getInt(order[p_0]);
                statusID = (byte) getInt(order[p_1]);
                // A different table from o_showAction: it has six entries, starting with
                // ST_STOPDOWN. The current and next states are set together and the frame index
                // restarts.
                states = new byte[] { GameSprite.ST_STOPDOWN, GameSprite.ST_MAGIC1, GameSprite.ST_INCURE, GameSprite.ST_DEAD, GameSprite.ST_WAKEUP, GameSprite.ST_JUMP };
                GameEngine.sprite[npcId].curStates = GameEngine.sprite[npcId].nextStates = states[statusID];
                GameEngine.sprite[npcId].index = 0;
                break;
            case o_taskFlag:
                params = getParams(getString(order[p_0]), ",");
                // "null" clears the flag with -1; otherwise three comma-separated numbers give the
                // map, x and y.
                if (params[0].equals("null"))
                {
                    GameMap.flagMap = -1;
                }
                else
                {
                    GameMap.flagMap = sToi(params[0]);
                    GameMap.flagX = sToi(params[1]);
                    GameMap.flagY = sToi(params[2]);
                }
                break;
            case o_refresh:
                // true gives 1 and false gives -1; the refresh index restarts at 0, and the row
                // waits on the engine.
                GameEngine.isRefresh = getBool(order[p_0]) ? 1 : -1;
                GameEngine.refreshIndex = 0;
                GameEngine.sender(this, order[1]);
                return;

            case o_stop:
                npcId = getInt(order[p_0]);
                time = getInt(order[p_1]);
                // The row is handed to the sprite through sender before roleWait starts the wait.
                GameEngine.sprite[npcId].sender(this, order[1]);
                GameEngine.sprite[npcId].roleWait(time);
                return;

            case o_flash:
                GameEngine.flashTime = getInt(order[p_0]);
                GameEngine.flashMode = getInt(order[p_1]);
                break;
            case o_refine:
                MyGameCanvas.initRefine();
                GameEngine.init();
                break;
            case o_blackBG:
                GameMap.blackBG = getBool(order[p_0]);
                break;
            case o_showHead:
                int icon = getInt(order[p_0]);
                GameEngine.showIcon(icon);
                GameEngine.sender(this, order[1]);
                return;

            case o_setWeather:
                int weather = getInt(order[p_0]);
                GameMap.setWeather(weather);
                break;
            case o_showLight:
                x = getInt(order[p_0]);
                y = getInt(order[p_1]);
                beSamll = getBool(order[p_2]);
                GameEngine.showLight(x, y, beSamll);
                GameEngine.sender(this, order[1]);
                return;

            case o_closeLight:
                GameEngine.showLight = false;
                break;
            case o_showHole:
                x = getInt(order[p_0]);
                y = getInt(order[p_1]);
                beSamll = getBool(order[p_2]);
                GameEngine.showHole(x, y, beSamll);
                GameEngine.sender(this, order[1]);
                return;

            case o_setIsMotion:
                npcId = getInt(order[p_0]);
                int isMotion = getInt(order[p_1]);
                GameEngine.sprite[npcId].isMotion = (byte) isMotion;
                break;
            case o_savePos:
                // Stores the current rank and the player's position and facing for o_loadPos.
                lastMap = GameEngine.gameRank;
                lastX = GameEngine.sprite[GameEngine.spriteIndex].x;
                lastY = GameEngine.sprite[GameEngine.spriteIndex].y;
                lastDir = GameEngine.sprite[GameEngine.spriteIndex].dir;
                break;
            case o_loadPos:
                mapID = lastMap;
                x = lastX;
                y = lastY;
                dir = lastDir;
                visible = true;
                // Goes back through the same pending map change as o_setScene, always with the
                // player visible.
                toMap(mapID, x, y, dir, visible);
                stopCurSprite();
                break;
            case o_setEquips:
                npcId = getInt(order[p_0]);
                short[] array = getArray(order[p_1]);
                // The array holds one equipment index per slot of the role's equips, and -1 leaves
                // that slot unchanged. Each piece is equipped as the seven-short record {type,
                // prop1, 0, 0, 0, 0, power}.
                for (int i = 0; i < GameEngine.role[npcId].equips.length; i++)
                {
                    type = array[i];
                    if (type != -1)
                    {
                        Equipment eq = GameEngine.equip[type];
                        short[] equip = new short[] { (short) type, eq.prop1, 0, 0, 0, 0, eq.power };
                        GameEngine.role[npcId].equip(equip, i);
                    }
                }
                break;
            case o_soulRefine:
                MyGameCanvas.me.packIndex = 0;
                MyGameCanvas.me.firstIndex = 0;
                MyGameCanvas.setST(MyGameCanvas.ST_精魄合成);
                break;
            case o_teach:
                int teachType = getInt(order[p_0]);
                MyGameCanvas.me.initTeachEvent(teachType);
                break;
            case o_getNpcStatus:
                npcId = getInt(order[p_0]);
                statusID = (byte) getInt(order[p_1]);
                // Same five-entry table as o_showAction, but the state is set directly, with the
                // frame index reset, instead of going through showAction.
                states = new byte[] { GameSprite.ST_JUMP, GameSprite.ST_INCURE, GameSprite.ST_DEAD, GameSprite.ST_MAGIC1, GameSprite.ST_STOP };
                GameEngine.sprite[npcId].curStates = GameEngine.sprite[npcId].nextStates = states[statusID];
                GameEngine.sprite[npcId].index = 0;
                break;
            case o_showNoMap:
                GameEngine.isNoMap = getBool(order[p_0]);
                break;
            case o_ismove:
                GameEngine.ismove = getBool(order[p_0]);
                break;
            case o_on:
                GameEngine.on = getBool(order[p_0]);
                break;
            case o_down:
                MyGameCanvas.me.initLineData();
                MyGameCanvas.isJump = true;
                MyGameCanvas.sender(this, order[1]);
                return;
            case o_checkPillar:
                GameEngine.Pillars = getArray(order[p_0]);
                break;
            case o_blackHole:
                // Each run toggles the black hole, freeing or initializing it.
                if (MyGameCanvas.showBlackHole)
                {
                    MyGameCanvas.showBlackHole = false;
                    MyGameCanvas.me.freeBlackHole();
                }
                else
                {
                    MyGameCanvas.me.initBlackHole();
                    MyGameCanvas.showBlackHole = true;
                }
                break;
            case o_sellSoul:
                MyGameCanvas.me.initSellSoul();
                stopCurSprite();
                break;
            case o_buySoul:
                MyGameCanvas.me.initBuySoul(getArray(order[p_0]));
                MyGameCanvas.setST(MyGameCanvas.ST_BUY);
                stopCurSprite();
                break;
            case o_erupt:
                GameEngine.erupt = !GameEngine.erupt;
                break;

            case o_specialSave:
                // Deferred: the save state opens when the next o_complete runs.
                isSave = true;
                break;
        }
        // Marks the row ended and advances its blocks. Every command that leaves the switch with
        // break reaches this call, and so does any code that no case handles.
        setEnd(order[1]);
    }

    /**
     * Halts the player's sprite only if it is moving now or about to move; the frame index
     * restarts at 0.
     */
    public static void stopCurSprite()
    {
        if (GameEngine.sprite[GameEngine.spriteIndex].curStates == GameSprite.ST_MOVE
                || GameEngine.sprite[GameEngine.spriteIndex].nextStates == GameSprite.ST_MOVE)
        {
            GameEngine.sprite[GameEngine.spriteIndex].nextStates = GameSprite.ST_STOP;
            GameEngine.sprite[GameEngine.spriteIndex].curStates = GameSprite.ST_STOP;
            GameEngine.sprite[GameEngine.spriteIndex].index = 0;
        }
    }

    /**
     * Only records the target in the static pending fields and sets isChangeMap; changeMap applies
     * it later.
     */
    public static void toMap(int id, int x, int y, int direct, boolean visible)
    {
        mapID = id;
        posX = x;
        posY = y;
        dir = direct;
        isChangeMap = true;
        isVisible = visible;
    }

    /**
     * Applies the pending position, facing and visibility, then ends the current rank with the
     * pending map id.
     */
    public static void changeMap()
    {
        GameEngine.setPlayXY(posX, posY, dir, isVisible);
        GameEngine.setRankEnd(mapID);
    }

    /**
     * Battle result 1 is what getBoolValue reports as "isWin".
     */
    public static void breakBattle()
    {
        isBreakBattle = true;
        Battle.battleResult = 1;
    }

    /**
     * Splits on key, trims each piece, drops a carriage return before each separator and skips
     * empty pieces: "a, ,b\r,c" split on "," gives {"a","b","c"}. Only one character is skipped
     * after each match, so key has to be a single character.
     */
    public static String[] splitString(String src, String key)
    {
        Vector vt = new Vector();
        int w = 0;
        boolean end = false;
        while (!end)
        {
            int pos = src.indexOf(key, w);
            if (pos == -1)
            {
                pos = src.length();
                end = true;
            }
            int endIndex = pos;
            if (pos > 0 && src.charAt(pos - 1) == '\r')
            {
                endIndex = pos - 1;
            }
            String s = src.substring(w, endIndex).trim();
            if (!s.equals(""))
            {
                vt.addElement(s);
            }
            w = pos + 1;
        }
        String[] cs = new String[vt.size()];
        vt.copyInto(cs);
        vt = null;
        return cs;
    }

    /**
     * Returns the text before the first space, or the whole string when there is none.
     */
    private String getCommand(String script)
    {
        String s;
        if (script.indexOf(' ') != -1)
        {
            s = script.substring(0, script.indexOf(' '));
        }
        else
        {
            s = script.substring(0, script.length());
        }
        return s;
    }

    /**
     * Slot 2 holds the compiled row's first element, its command code.
     */
    private int getCommand(short[] script)
    {
        return getOrder(script[2]);
    }

    /**
     * Passes straight to splitString, with the same rules on empty pieces and on one-character
     * keys.
     */
    public static String[] getParams(String order, String key)
    {
        String[] s = splitString(order, key);

        return s;
    }

    /**
     * Runs one pass of the tree without any trigger or completion check, then reports whether the
     * root has ended.
     */
    public boolean runInitEvent()
    {
        runOrder(vRoot);
        int state = sToi((String) vRoot.elementAt(1));
        if (state == ORDER_END)
        {
            return true;
        }
        return false;
    }

    /**
     * Goes through getIntValue, so besides numbers it also resolves variable names such as "money"
     * or "event[3]".
     */
    public static int sToi(String s)
    {
        return getIntValue(s);
    }

    /**
     * Throws NumberFormatException for text that is not a number.
     */
    public static short sTos(String s)
    {
        return Short.parseShort(s);
    }

    private String getCondition(String script)
    {
        return script;
    }

    private static int getFlagIndex(String string)
    {
        int level = 0;
        for (int i = 0; i < string.length(); i++)
        {
            int tempChar = string.charAt(i);
            if (tempChar == '(')
            {
                level++;
            }
            else if (tempChar == ')')
            {
                level--;
            }
            if (i > 0 && level == 0)
            {
                if ((tempChar == '&') || (tempChar == '@'))
                {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Uses the last of >, <, = and ~ in the string, where ~ means not equal, and resolves both
     * sides with getIntValue; "event[2]~0" is true when that entry is nonzero. Without an
     * operator, the string is a boolean name: a '!' anywhere drops the first character and
     * negates, so "!KEY_OK" is the negated confirm key.
     */
    private static boolean getCompValue(String string)
    {
        int flagIndex = -1;
        for (int i = 0; i < string.length(); i++)
        {
            int tempChar = string.charAt(i);
            if (tempChar == '>')
            {
                flagIndex = i;
            }
            else if (tempChar == '<')
            {
                flagIndex = i;
            }
            else if (tempChar == '=')
            {
                flagIndex = i;
            }
            else if (tempChar == '~')
            {
                flagIndex = i;
            }
        }
        if (flagIndex == -1)
        {
            boolean notIsExist = (string.indexOf('!') != -1);
            return notIsExist ? !getBoolValue(string.substring(1, string.length())) : getBoolValue(string);
        }
        String first = string.substring(0, flagIndex);
        String second = string.substring(flagIndex + 1, string.length());
        boolean result = false;
        char flag = string.charAt(flagIndex);
        switch (flag)
        {
            case '>':
                result = getIntValue(first) > getIntValue(second);
                break;
            case '<':
                result = getIntValue(first) < getIntValue(second);
                break;
            case '=':
                result = getIntValue(first) == getIntValue(second);
                break;
            case '~':
                result = getIntValue(first) != getIntValue(second);
                break;
        }
        return result;
    }

    /**
     * Set by getSubString for the caller to read at once, before any recursive call overwrites it.
     */
    private static boolean isNot = false;

    /**
     * Counts leading '!' marks, then checks whether one pair of parentheses wraps the rest. If the
     * parentheses close before the end, as in "(a)&(b)", the string comes back unchanged and isNot
     * is false. If they wrap everything, an odd count sets isNot and drops only the marks
     * ("!(a=1)" gives "(a=1)"), while an even count, zero included, returns the inside ("!!(a=1)"
     * gives "a=1"). The string must not be empty, because charAt(flagStart) is read.
     */
    private static String getSubString(String string, int start, int end)
    {
        String tempString = string.substring(start, end);
        int level = 0;
        isNot = false;
        int flagStart = 0;
        for (int i = 0; i < tempString.length();)
        {
            if ((tempString.charAt(i) != '!') || (i != flagStart))
            {
                break;
            }
            flagStart++;
            i++;
        }
        if (tempString.charAt(flagStart) == '(')
        {
            level++;
            for (int i = flagStart + 1; i < tempString.length(); i++)
            {
                int tempChar = tempString.charAt(i);
                if (tempChar == '(')
                {
                    level++;
                }
                else if (tempChar == ')')
                {
                    level--;
                }
                if (level == 0)
                {
                    if (i < tempString.length() - 1)
                    {
                        return tempString;
                    }
                }
            }
            isNot = (flagStart % 2) != 0;
            if (isNot)
            {
                return tempString.substring(flagStart, tempString.length());
            }
            return tempString.substring(flagStart + 1, tempString.length() - 1);
        }
        return tempString;
    }

    /**
     * Splits at the first top-level '&' or '@' and evaluates both halves recursively, with no
     * precedence, so "a&b@c" means a and (b or c); both halves are always evaluated. Without an
     * operator, a string still holding '&', '@' or '(', as "(x=1&y=2)" left by a single '!', is
     * evaluated again, and a plain comparison goes to getCompValue, negated when isNot was set.
     * The method is synchronized on the class, so calls do not interleave on the shared isNot.
     */
    public synchronized static boolean conditionIsTrue(String condition)
    {
        int operator = 0;
        boolean result = false;
        int flag = 'x';
        boolean isTmpNot = false;
        String allSub = getSubString(condition, 0, condition.length());
        // Copied at once, because the recursive calls below reset isNot.
        isTmpNot = isNot;
        operator = getFlagIndex(allSub);
        if (operator == -1)
        {
            boolean isExpression = false;
            for (int i = 0; i < allSub.length(); i++)
            {
                int tempChar = allSub.charAt(i);
                if ((tempChar == '&') || (tempChar == '@') || (tempChar == '('))
                {
                    isExpression = true;
                    break;
                }
            }
            if (isExpression)
            {
                if (isTmpNot)
                {
                    return !conditionIsTrue(allSub);
                }
                return conditionIsTrue(allSub);
            }
            if (isTmpNot)
            {
                return !getCompValue(allSub);
            }
            return getCompValue(allSub);
        }
        boolean first = conditionIsTrue(allSub.substring(0, operator));
        flag = allSub.charAt(operator);
        boolean second = conditionIsTrue(allSub.substring(operator + 1, allSub.length()));
        switch (flag)
        {
            case '&':
                result = first && second;
                break;
            case '@':
                result = first || second;
                break;
        }
        return result;
    }

    /**
     * Unary-minus flag, set by getSubString_Var and read by arithValue straight after.
     */
    private static boolean minus = false;

    /**
     * Works like getSubString, with '^' as a unary minus: any number of leading '^' marks sets
     * minus. A fully parenthesized rest loses its marks, and also its parentheses when not
     * negated: "^(2+3)" gives "(2+3)" with minus true, and "(2+3)" gives "2+3". A rest without
     * parentheses just loses its marks, so "^4" gives "4".
     */
    private static String getSubString_Var(String string, int start, int end)
    {
        String tempString = string.substring(start, end);
        int level = 0;
        minus = false;
        int flagStart = 0;
        for (int i = 0; i < tempString.length();)
        {
            if ((tempString.charAt(i) != '^') || (i != flagStart))
            {
                break;
            }
            flagStart++;
            i++;
            minus = true;
        }
        if (tempString.charAt(flagStart) == '(')
        {
            level++;
            for (int i = flagStart + 1; i < tempString.length(); i++)
            {
                int tempChar = tempString.charAt(i);
                if (tempChar == '(')
                {
                    level++;
                }
                else if (tempChar == ')')
                {
                    level--;
                }
                if (level == 0)
                {
                    if (i < tempString.length() - 1)
                    {
                        return tempString;
                    }
                }
            }
            if (minus)
            {
                return tempString.substring(flagStart, tempString.length());
            }
            return tempString.substring(flagStart + 1, tempString.length() - 1);
        }
        if (minus)
        {
            return tempString.substring(flagStart, tempString.length());
        }
        return tempString;
    }

    /**
     * Returns the first + - * / or % outside parentheses; in "(1+2)*3" that is index 5.
     */
    private static int getArithOpIndex(String string)
    {
        int level = 0;
        for (int i = 0; i < string.length(); i++)
        {
            int tempChar = string.charAt(i);
            if (tempChar == '(')
            {
                level++;
            }
            else if (tempChar == ')')
            {
                level--;
            }
            if (level == 0)
            {
                if ((tempChar == '+') || (tempChar == '-') || (tempChar == '*') || (tempChar == '/') || (tempChar == '%'))
                {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Splits at the first top-level operator and recurses on both sides, with no precedence and
     * grouping to the right: "2*3+4" gives 2*(3+4)=14, and "10-2-3" gives 10-(2-3)=11. Leaves go
     * through sToi, so variable names work, and '^' negates, so "^(2+3)" gives -5. Division or
     * remainder by zero throws ArithmeticException.
     */
    private synchronized static int arithValue(String expression)
    {
        int operator = 0;
        int first = 0;
        int second = 0;
        int result = 0;
        int flag = 'x';
        boolean isTmpminus = false;
        String allSub = getSubString_Var(expression, 0, expression.length());
        // Copied before the recursion resets minus.
        isTmpminus = minus;
        operator = getArithOpIndex(allSub);
        if (operator == -1)
        {
            boolean isExpression = false;
            for (int i = 0; i < allSub.length(); i++)
            {
                int tempChar = allSub.charAt(i);
                if ((tempChar == '+') || (tempChar == '-') || (tempChar == '*') || (tempChar == '/') || (tempChar == '%') || (tempChar == '^')
                        || (tempChar == '('))
                {
                    isExpression = true;
                    break;
                }
            }
            if (isExpression)
            {
                if (isTmpminus)
                {
                    return -arithValue(allSub);
                }
                return arithValue(allSub);
            }
            if (isTmpminus)
            {
                return -sToi(allSub);
            }
            return sToi(allSub);
        }
        first = arithValue(allSub.substring(0, operator));
        flag = allSub.charAt(operator);
        second = arithValue(allSub.substring(operator + 1, allSub.length()));
        switch (flag)
        {
            case '+':
                result = first + second;
                break;
            case '-':
                result = first - second;
                break;
            case '*':
                result = first * second;
                break;
            case '/':
                result = first / second;
                break;
            case '%':
                result = first % second;
                break;
        }
        return result;
    }

    /**
     * The known names are true, false, KEY_OK (confirm key held), isWin (battle result 1) and
     * open; any other name gives false.
     */
    static boolean getBoolValue(String paramName)
    {
        String param = paramName.trim();
        if (param.equals("true"))
        {
            return true;
        }
        if (param.equals("false"))
        {
            return false;
        }
        if (param.equals("KEY_OK"))
        {
            return MyGameCanvas.confirmKey;
        }
        if (param.equals("isWin"))
        {
            return Battle.battleResult == 1;
        }
        if (param.equals("open"))
        {
            return GameEngine.isOpen;
        }
        return false;
    }

    public static String getStrValue(String paramName)
    {
        String param = paramName.trim();
        return "!!!error string!!!";
    }

    /**
     * "event[12]" gives {"event", "12"}. A name without "[" gives null, which getIntValue and set
     * take to mean a plain variable.
     */
    public static String[] parseArray(String paramName)
    {
        int index = paramName.indexOf("[");
        if (index == -1)
        {
            return null;
        }
        String[] buff = new String[2];
        buff[0] = paramName.substring(0, index);
        buff[1] = paramName.substring(index + 1, paramName.indexOf("]"));
        return buff;
    }

    /**
     * The name picks the source, and the index is itself resolved by sToi, so "item[temp]" works.
     * Item counts come from getNum, and god gives 1 only when the stored value is above 1. An
     * unknown name prints a message and gives Integer.MAX_VALUE.
     */
    private static int getArrayValue(String[] param)
    {
        String name = param[0];
        int id = sToi(param[1]);
        if (name.equals("event"))
        {
            return Tools.bToi(Script.scriptVar[id]);
        }
        else if (name.equals("level"))
        {
            return GameEngine.role[id].level;
        }
        else if (name.equals("taskItem"))
        {
            return getNum(GameEngine.others, id);
        }
        // 获得物品
        else if (name.equals("item"))
        {
            return getNum(GameEngine.items, id);
        }
        else if (name.equals("soul"))
        {
            return getNum(GameEngine.souls, id);
        }
        else if (name.equals("god"))
        {
            return God.gods[id] > 1 ? 1 : 0;
        }
        else if (name.equals("point"))
        {
            return MyMessage.PPData[id];
        }
        System.out.println("get array value error !!!   " + name);
        return Integer.MAX_VALUE;
    }

    /**
     * Inventories are Vectors of short pairs {id, count}. The count of the first pair with a
     * matching id is returned, and 0 for a missing id or a null Vector.
     */
    public static int getNum(Vector v, int id)
    {
        if (v == null)
        {
            return 0;
        }

        for (int i = 0; i < v.size(); i++)
        {
            short[] temp = (short[]) v.elementAt(i);
            if (temp[0] == id)
            {
                return temp[1];
            }
        }
        return 0;
    }

    /**
     * Only event entries can be written, and the value is narrowed to a byte.
     */
    private void setArrayValue(String[] param, int val)
    {
        String name = param[0];
        int id = sToi(param[1]);
        if (name.equals("event"))
        {
            Script.scriptVar[id] = (byte) val;
        }
        else
        {
            System.out.println("set array value error !!!    " + name);
        }
    }

    /**
     * Tries a decimal number first, then an array reference, then the variables temp, choice (in
     * any letter case), battleResult and money. Anything else prints an error and gives
     * Integer.MAX_VALUE.
     */
    private static int getIntValue(String paramName)
    {
        String param = paramName.trim();
        try
        {
            return Integer.parseInt(param);
        }
        catch (NumberFormatException e)
        {
            String[] array = parseArray(param);
            if (array != null)
            {
                return getArrayValue(array);
            }
            if (param.equals("temp"))
            {
                return Script.temp;
            }
            if (param.toLowerCase().equals("choice"))
            {
                return MyGameCanvas.choice;
            }
            if (param.equals("battleResult"))
            {
                return Battle.battleResult;
            }
            if (param.equals("money"))
            {
                return GameEngine.money;
            }
            System.out.println("get int value error !!!     " + paramName);
        }
        return Integer.MAX_VALUE;
    }

    /**
     * The expression is evaluated by arithValue. "event[n]" targets go to setArrayValue, "temp"
     * and "mode" take the value, and any other name is ignored, so set("event[5]", "2+1") stores
     * 3.
     */
    private void set(String varName, String expression)
    {
        String[] array = parseArray(varName);
        int val = arithValue(expression);
        if (array != null)
        {
            setArrayValue(array, val);
            return;
        }
        if (varName.equals("temp"))
        {
            Script.temp = arithValue(expression);
        }
        else if (varName.equals("mode"))
        {
            MyGameCanvas.soulRifineMode = arithValue(expression);
        }
    }

    /**
     * Copies the text, replacing each "<int name>" with getIntValue(name) and each "<str name>"
     * with getStrValue(name): "Gold <int money>" with 250 money gives "Gold 250". A tag of any
     * other kind is dropped, and text between '<' and '>' never reaches the output.
     */
    public static String parseStr(String str)
    {
        StringBuffer buff = new StringBuffer();
        boolean isTxt = true;
        StringBuffer varName = new StringBuffer();
        for (int i = 0; i < str.length(); i++)
        {
            char c = str.charAt(i);
            if (c == '<')
            {
                isTxt = false;
            }
            else if (c == '>')
            {
                isTxt = true;
                String[] s = getParams(varName.toString(), " ");
                if (s[0].equals("int"))
                {
                    buff.append(getIntValue(s[1]));
                }
                else if (s[0].equals("str"))
                {
                    buff.append(getStrValue(s[1]));
                }
                varName = new StringBuffer();
            }
            else if (isTxt)
            {
                buff.append(c);
            }
            else
            {
                varName.append(c);
            }
        }
        return buff.toString();
    }

}
