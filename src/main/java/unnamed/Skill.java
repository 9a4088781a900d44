/*
 * Describes one skill as plain fields, plus code tables for its byte fields. These are R_ target
 * choices 0–7, AT_ action modes 0–7 with two extra codes 39 and 40, ST_ effect kinds 0–8, UC_
 * usage settings 0–3, and B_ codes for buffs.
 */
package unnamed;

public class Skill {
    /**
     * Shared across every Skill instance, not kept per skill.
     */
    static int runIndex;
    String name;
    String dis;
    byte formula;//通常只有技能法宝用的上，其他数字均用原始数字代入
    byte limit;
    byte range;
    byte attMode;//AT_单体攻击等类属性
    byte effectType;//ST_技能伤害等类属性
    short[] buff;//技能作用buff B_Type状态类型B_Lev 状态等级
    byte[] hitIndex;   //第一个为打中机率，剩余按数量+1为命中次数，伤害连续命中就加，非伤害只作buff可以优先计算
    short[] perHurt;
    byte removeBuff;//0只是单纯等待，1扣魂，2概率，3被反弹

    short lossMP;
    byte incureTime;
    byte skillIcon;//技能图标,-1为使用
    byte cd;//技能冷却时间

    //目标的选择
    public static final byte R_施法者=0;
    public static final byte R_己方单体=1;
    public static final byte R_己方群体=2;
    public static final byte R_敌方单体=3;
    public static final byte R_敌方群体=4;
    public static final byte R_己方死亡单体=5;
    public static final byte R_己方死亡群体=6;
    public static final byte R_敌我双方=7;

    //技能作用类型
    public static final byte AT_近身攻击=0;
    public static final byte AT_远程人物=1;
    public static final byte AT_远程地点=2;
    public static final byte AT_全屏施法=3;
    public static final byte AT_防御=4;
    public static final byte AT_逃跑=5;//法术敌方群体，恢复群体为集体，任选类型为防御
    public static final byte AT_集体=6;
    public static final byte AT_群体攻击=7;//对方全体
    /**
     * 39 and 40 sit outside the 0–7 run of the other action modes, so a check against 0–7 alone
     * would miss them.
     */
    public static final byte AT_远程人物2=39;//原数据，不加入防御锁定
    public static final byte AT_远程人物3=40;//原数据，有回避也计算伤害
    //技能效果类型
    public static final byte ST_无=0;
    public static final byte ST_物理伤害=1;
    public static final byte ST_技能伤害=2;
    public static final byte ST_固定伤害=3;//忽略所有防御
    public static final byte ST_数值回复=4;
    public static final byte ST_使用药物=5; //道具
    public static final byte ST_比例回复=6;
    public static final byte ST_法宝伤害=7;//绝对伤害
    public static final byte ST_比例伤害=8;

    //可修行的法术在战斗中是否使用
    public static final byte UC_不可=0;
    public static final byte UC_非战斗=1;
    public static final byte UC_战斗中=2;
    public static final byte UC_不限=3;

    //buff的具体结构
    public static final byte B_类型=0;
    public static final byte B_命中=1;
    public static final byte B_数值=2;
    public static final byte B_回合=3;
    //buff的类型
    public static final byte B_无=0;
    public static final byte B_战斗不能=1;
    public static final byte B_毒=2;
    public static final byte B_睡眠=3;
    public static final byte B_昏=4;
    /**
     * No buff type uses the value 5; the codes jump from 4 to 6.
     */
    public static final byte B_封计=6;
    public static final byte B_攻击变动=7;
    public static final byte B_防御变动=8;
    public static final byte B_全部异常=9; //解除异常状态
    public static final byte B_全部=10;  //解除状态如禁术，攻击防守之类的,但是不作用于毒
    public static final byte B_已行动=11; //已经行动完毕
}
