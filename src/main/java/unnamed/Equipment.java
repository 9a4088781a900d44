/*
 * Describes one equipment item: its slot type (an ET_ code from 0 to 5), power, three property
 * values and a refine level. It also holds code tables for special traits and stat labels. Beyond
 * the fields and constants it has no behaviour.
 */
package unnamed;

public final class Equipment extends ItemInterface  //装备部分
{

	//***************************装备部分**********************//
	byte type;  //0~5   Type

	short power;
	short prop1, prop2;
	byte prop3;
	//以上,装备包含属性部分
	byte lev;   //打造等级

	/**
	 * Five entries, so any index outside 0 to 4 throws.
	 */
	static short[] refinePrice = {10, 100, 200, 500, 1000};

	//类型定义  装备包含属性部分
	public static final byte ET_剑 = 0;
	public static final byte ET_月轮 = 1;
	public static final byte ET_男衣 = 2;
	public static final byte ET_女衣 = 3;
	public static final byte ET_饰品 = 4;
	public static final byte ET_符文 = 5;

	//特殊类型定义
	public static final byte ES_无 = 0;
	public static final byte ES_必中 = 1;
	public static final byte ES_强攻 = 2;
	public static final byte ES_威力 = 3;
	public static final byte ES_节能 = 4;
	public static final byte ES_灵力 = 5;
	//属性


	static String[] w_dis = {"攻击", "暴击", "连击", "反击", "吸血", "强度"};
	public static final byte W_类型 = 0;
	public static final byte W_攻击 = 1;
	public static final byte W_暴击 = 2;
	public static final byte W_连击 = 3;
	public static final byte W_反击 = 4;
	public static final byte W_吸血 = 5;
	public static final byte W_强度 = 6;

	//防具
	static String[] f_dis = {"防御", "回避", "生命", "灵力", "反伤", "强度"};
	public static final byte F_类型 = 0;
	public static final byte F_防御 = 1;
	public static final byte F_回避 = 2;
	public static final byte F_生命 = 3;
	public static final byte F_灵力 = 4;
	public static final byte F_反伤 = 5;
	public static final byte F_强度 = 6;
	static String[] s_dis = {"攻击", "防御", "暴击", "回避", "抗性", "强度"};
	public static final byte S_类型 = 0;
	public static final byte S_攻击 = 1;
	public static final byte S_防御 = 2;
	public static final byte S_暴击 = 3;
	public static final byte S_回避 = 4;
	public static final byte S_抗性 = 5;
	public static final byte S_强度 = 6;

}
