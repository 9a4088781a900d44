/*
 * An item that adds one attribute, chosen by type as an index into prop and the S_ codes, whose
 * shown amount scales with a level of 0–2 through pow. getDis combines getValue, getPower and
 * getRight into one description line.
 */
package unnamed;

public class Soul extends ItemInterface
{
    static final byte S_攻击=0;
    static final byte S_防御=1;
    static final byte S_生命=2;
    static final byte S_灵力=3;
    static final byte S_暴击=4;//百分数
    static final byte S_回避=5;//百分数
    static final byte S_连击=6;//连击
    static final byte S_吸血=7;//百分数
    static final byte S_反击=8;//百分数
    static final byte S_反弹=9;//百分数
    static final byte S_抗性=10;//状态抗性
    byte type;
    short value;

    byte power; //灵力消耗

    static short[] refinePrice = {10,200,500};
    
    static String[] prop = {"攻击","防御","生命","灵力","暴击","回避","连击","吸血","反击","反弹","抗性"};
    static byte[] pow = {5,30,50};
    static byte[] qua = {100,80,60,0};

    public static String getDis(Soul soul, int lev,int quality) {
        // Types below 4 print as flat numbers; from type 4 on, a percent sign is appended.
        return prop[soul.type]+"+"+getValue(soul,lev,quality)+(soul.type<S_暴击?"":"%")+","+"消耗蕴灵"+getPower(lev, quality)+","+"适用于"+getRight(soul.type);
    }

    public static String getRight(int type) 
    {
        switch (type) {
		case S_攻击:
		case S_暴击:
			return "武器,饰品";
			
		case S_防御:
		case S_回避:
			return "防具,饰品";
			
		case S_生命:
		case S_灵力:
			return "防具";
			
		case S_连击:
		case S_吸血:
		case S_反击:
			return "武器";
			
		case S_反弹:
			return "防具";
			
		case S_抗性:
			return "饰品";

		default:
			return "饰品";
		}
    }

    /**
     * Only quality counts here: 0 gives 5, 1 gives 3, and anything else gives 1; lev is ignored.
     */
    public static int getPower(int lev, int quality) {
    	if(quality == 0) return 5;
        else if(quality==1) return 3;
        else return 1;
    }

    public static int getValue(Soul soul, int lev,int quality) 
    {
        // Uses integer math, so value 12 at lev 1 gives 12*30/5 = 72; pow has three entries, so a
        // lev above 2 throws an index error.
        return soul.value*pow[lev]/5;
    }
}
