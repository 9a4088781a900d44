/*
 * A full-screen MIDP Canvas that holds the game's global screen state. The current status byte
 * lives in gameStatus and the previous one in lastStatus, and both change only through setST,
 * which also resets the per-state frame counter index. The class also keeps the tutorial step
 * tables and their texts, the fixed 320x240 layout size, fonts, colours and key codes. The
 * constructor publishes the instance through the static me and builds a GameEngine. drawFree
 * queues a two-frame "please wait" screen through Tools and then switches to toStates, while
 * drawMenuBG queues the menu background tiles.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;

/**
 * Every constructed instance overwrites the static me, so static code always reaches the most
 * recently created canvas.
 */
public final class MyGameCanvas extends Canvas {
	/**
	 * setST clears this flag on every status change, so a confirm press never carries over into
	 * the next screen.
	 */
	public static boolean confirmKey=false;
	/**
	 * setST reads only the first byte of rows 0 and 1 to decide how the menu screen starts.
	 */
	static byte[][] save=new byte[MyGameCanvas.RECORDMAX][4];
	
	//新手教程参数
	final byte TEACH_FLAG=0,TEACH_INFO=1,TEACH_KEY=2,TEACH_RECT=3,TEACH_FLASH=4,TEACH_DELAY=5;
	// 每行首元素为步骤类型(TEACH_FLAG/TEACH_INFO/TEACH_KEY/TEACH_RECT/TEACH_FLASH/TEACH_DELAY)
	short[][] talentTeach ={
         { 5,1 },
         { 0,113,29 },
         { 1,0,1 },
         { 0,-1,-1 },
         { 1,1,1 },
         { 3,10,54 },
         { 1,2,1 },
         { 3,63,54 },
         { 1,3,1 },
         { 3,116,54 },
         { 1,4,1 },
         { 3,-1,-1 },
         { 2,1 },
         { 2,1 },
         { 2,1 },
         { 2,1 },
         { 1,5,1 },
         { 2,1 },
         { 0,10,54 },
         { 1,6,1 },
         };
     /**
      * Same row layout as talentTeach. In TEACH_INFO rows (type 1) the second value runs from 0 to
      * 35, matching the 36 positions of teachString; here {1,7,1} and {1,35,1} fall in that range.
      */
     short[][] godTeach ={
            { 5,1 },
            { 0,62,37 },
            { 1,7,1 },
            { 0,-1,-1 },
            { 2,4 },
            { 2,1 },
            { 0,121,99 },
            { 1,8,1 },
            { 2,1 },
            { 1,9,1 },
            { 1,24,1 },
            { 1,35,1 },
    };
    /**
     * Unlike the other tables, this one and skillTeach2 have no leading {5,1} row; they start
     * directly with a TEACH_FLAG row giving a position.
     */
    short[][] skillTeach1 ={
        { 0,60,80 },
        { 1,10,1 },
        { 0,60,37 },
        { 1,11,1 },
        { 0,106,80 },
        { 1,12,1 },
        { 0,60,125 },
        { 1,13,1 },
        { 0,18,80 },
        { 1,14,1 },
        { 0,-1,-1 },
        { 1,15,1 },
        { 2,2 },
        { 2,4 },
        { 2,1 },
        { 2,1 },
        { 2,4 },
        { 2,4 },
    };
    /**
     * The second values of its TEACH_INFO rows, 16 to 19, continue from where skillTeach1 stops at
     * 15.
     */
    short[][] skillTeach2 ={	
        { 1,16,1 },
        { 1,17,1 },
        { 2,2 },
        { 2,4 },
        { 2,1 },
        { 2,1 },
        { 0,102,111 },
        { 1,18,1 },
        { 0,-1,-1 },
        { 1,19,1 },
    };
    
    /**
     * Its first two TEACH_INFO rows end in 0 instead of the 1 used almost everywhere else.
     */
    short[][] useGodTeach ={	
        { 1,20,0 },
        { 0,150,218 },
        { 1,21,0 },
        { 2,1 },
        { 2,4 },
        { 0,120,3 },
        { 1,22,1 },
        { 0,-1,-1 },
        { 1,23,1 },
    };
    /**
     * This is the only table that uses a TEACH_FLASH row (type 4, {4,87,92}), and it ends with
     * four text rows in a row, 31 to 34.
     */
    short[][] refineTeach ={
         { 5,1 },
         { 1,25,1 },
         { 0,49,117 },
         { 1,26,1 },
         { 0,-1,-1 },
         { 2,4 },
         { 1,27,1 },
         { 2,4 },
         { 2,3 },
         { 0,75,117 },
         { 1,28,1 },
         { 0,-1,-1 },
         { 2,4 },
         { 1,29,1 },
         { 2,4 },
         { 2,1 },
         { 0,62,144 },
         { 1,30,1 },
         { 0,-1,-1 },
         { 4,87,92 },
         { 1,31,1 },
         { 0,62,53 },
         { 1,32,1 },
         { 1,33,1 },
         { 1,34,1 },
    };
    //新手教程文字
    String[] teachString={
 		  "这里是人物尚未分配的#B潜力点#A，人物在升级时可自动获得#B1#A点，也可以通过使用特殊道具#B甲子丹#A来获得",//0
 		  "每个角色都有#B3个#A天赋系，他们分别是",//1
 		  "#B单攻#A系:可由此习得强大的#B单体攻击#A技能",//2
 		  "#B群攻#A系:可由此习得#B群体伤害#A性技能",//3
 		  "#B辅助#A系:可由此习得#B辅助#A、#B恢复#A类技能",//4
 		  "每个系有#B5层#A天赋，由上至下，提升每层天赋所需的潜力点会#B逐层增多",//5 
 		  "提升天赋需要#B由上至下#A逐层提升，#B天赋后面的数字#A表示该天赋需要#B提升的次数#A",//6 
    	  "四相玄仪盘上可以同时装备4件法器,按确定键进入法器选择界面",//7    
    	  "法器分为#B被动法宝#A和#B主动法宝#A2类，#B被动法宝#A装备即可，无需使用。",//8
    	  "#B主动法宝#A装备之后可以在战斗中选择#B器#A进行使用",//9 
    	  "选择#B攻#A指令，使用普通攻击攻击敌人",//10   
    	  "选择#B商#A指令，可以在战斗中购买药物",//11    
    	  "选择#B物#A指令，在战斗中使用药物",//12 
    	  "选择#B器#A指令，祭起法器对敌人造成伤害",//13
    	  "选择#B技#A指令，使用技能攻击敌人",//14 
 	  	  "下面是技能演示", //15
    	  "需要#B注意#A的是，游戏中某些技能在使用后需要#B等待一段时间#A才能使用",//16
    	  "例如刚刚使用的#B幻月斩",//17
    	  "技能后面的#B漏斗图标#A表示该技能暂时无法使用，#B漏斗后面的数字#A表示需要等待的回合",//18
    	  "那么下面尝试用其他的技能进行攻击吧!",//19
 	  	  "装备主动法宝后，界面上会出现一个球体",//20
    	  "上面的数字表示四相玄仪盘所聚集的#B灵气#A,使用法宝时需要消耗灵气，#B灵气#A每回合会增加一点，上限九点",//21
    	  "这个数字表示使用该法宝所需的#B灵气点数",//22
    	  "适时的使用法宝将会使战斗更为轻松!", //23
    	  "每种法宝的用途#B各不相同#A，装备不同的法宝可以体验不同的游戏乐趣!",//24
    	  "游戏中所有的装备都可以经过#B附魂#A变的#B更为强大#A", //25
    	  "选用不同的精魄可以打造出完全#B个性化#A的装备甚至是#B神器#A!",//26 
    	  "左边的空格放入#B需打造的装备#A。", //27
    	  "需要附魂的装备#B必须先进行卸下#A才可以打造。", //28
    	  "其次，#B选择精魄",  //29
    	  "装备必须与精魄的类型相同，即#B武器只能附魂攻击类精魄，不能附魂加防御类精魄#A。系统会自动列出可选#B精魄#A。", //30
    	  "将武器和精魄准备好之后，点击#B附魂#A。", 
    	  "此时会出现一个上升的气槽，它表示当前炉中的火候#B温度#A。",
    	  "温度不能#B过高#A或#B过低#A，不然会对装备的蕴灵有所损耗。只有当火候到达这里时，表示#B温度正好#A，可以#B完美附魂#A。",
    	  "切记，因为对#B温度#A的把握不足，#B而导致装备灵蕴损失至0时，装备会被直接摧毁#A。",
    	  "下面就让我们来试试吧。",
    };
    /**
     * These six coordinates start at -1, the same value used by the {0,-1,-1} and {3,-1,-1} rows
     * in the tables.
     */
    short flagX=-1;
    short flagY=-1;
    short rx=-1;
    short ry=-1;
    short flashX=-1;
    short flashY=-1;
	
	/**
	 * The three constants 0, 1 and 2 match the three columns of each starData row.
	 */
	public final byte ST_X=0,ST_Y=1,ST_H=2;
	short JumpIndex=0;	
	int bhIndex=0;	
	int timeStr=0;
	/**
	 * Holds 20 rows of three shorts, all zero until something assigns them.
	 */
	short[][] starData=new short[20][3];
	
	//特殊变量
	public static byte startRank=0;
    
    /**
	 * 标识GameCanvas的宽
	 */
	public static final int SCREEN_WIDTH = 320;
	/**
	 * 标识GameCanvas的高
	 */
	public static final int SCREEN_HEIGHT = 240;

	
	/**
	 * Font FONT_SMALL
	 */
	protected static final Font FONT_SMALL = Font
			.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	/**
	 * Font FONT_MEDIUM
	 */
	protected static final Font FONT_MEDIUM = Font
			.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	/**
	 * Font FONT_LARGE
	 */
	protected static final Font FONT_LARGE = Font
			.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
	/**
	 * 字体高度
	 */
	public static int strHeight = 18;
	/**
	 * 每个字体宽度
	 */
	public static int strWidth = MyGameCanvas.FONT_SMALL.stringWidth("猪");

	/**
	 * int COL0
	 */
	static final int COL0 = 0x373535;
		
	/**
	 * int COL1
	 */
	static final int COL1 = 0x898989;
	/**
	 * int COL2
	 */
	static final int COL2 = 0x1A1919;

	/**
	 * int COL6
	 */
	static final int COL6 = 0;
	/**
	 * int COL7
	 */
	static final int COL7 = 0x1A1919;
	/**
	 * int COL13
	 */
	static final int COL13 = 0x74281E;
	/**
	 * int COL14
	 */
	static final int COL14 = 0x282726;

	/**
	 * COL_FRAME
	 */
	static final int COL_FRAME = 0xB93929;
	/**
	 * COL_CHAR
	 */
	 static final int COL_CHAR = 0xA6A6A6;
	/**
	 * COL_CHAR_SEL
	 */
	static final int COL_CHAR_SEL = 0;
	/**
	 * COL_DIS
	 */
	static final int COL_DIS = 0xD7D5D4;
	/**
	 * COL_BAR
	 */
	static final int COL_BAR = 0x191919;
	/**
	 * COL_INFO
	 */
	static final int COL_INFO = 0xFFFFFF;
	
	/**
	 * KEY_UP
	 */
	public static final int KEY_UP = -1;
	/**
	 * KEY_DOWN
	 */
	public static final int KEY_DOWN = -2;
	/**
	 * KEY_LEFT
	 */
	public static final int KEY_LEFT = -3;
	/**
	 * KEY_RIGHT
	 */
	public static final int KEY_RIGHT = -4;
	
	/**
	 * 左软键
	 */
	public static final int KEY_LS = -6;
	
	/**
	 * 右软键
	 */
	public static final int KEY_RS = -7;
	/**
	 * KEY_OK
	 */
	public static final int KEY_OK = -5;
	/**
	 * KEY_BACK
	 */
	public static final int KEY_BACK=-11;
    
	// 字符 _0~9 STAR POUND
	/**
	 * KEY_0
	 */
	public static final byte KEY_0 = 'm';
	/**
	 * KEY_1
	 */
	public static final byte KEY_1 = 'r';
	/**
	 * KEY_2
	 */	
	public static final byte KEY_2 = 't';
	/**
	 * KEY_3
	 */
	public static final byte KEY_3 = 'y';
	/**
	 * KEY_4
	 */
	public static final byte KEY_4 = 'f';
	/**
	 * KEY_5
	 */
	public static final byte KEY_5 = 'g';
	/**
	 * KEY_6
	 */
	public static final byte KEY_6 = 'h';
	/**
	 * KEY_7
	 */
	public static final byte KEY_7 = 'v';
	/**
	 * KEY_8
	 */
	public static final byte KEY_8 = 'b';
	/**
	 * KEY_9
	 */
	public static final byte KEY_9 = 'n';
	/**
	 * KEY_STAR
	 */
	public static final byte KEY_STAR = 'u';
	/**
	 * KEY_POUND
	 */
	public static final byte KEY_POUND = 'j';

	/**
	 * ST_M
	 */

	protected static final byte ST_M = -5;
	/**
	 * ST_SP
	 */
	protected static final byte ST_SP = -4;
	/**
	 * ST_CP
	 */
	protected static final byte ST_CP = -3;
	
	/**
	 * Status codes below ST_OPEN are negative, so they fit in the signed byte gameStatus together
	 * with the positive ones.
	 */
	protected static final byte ST_ISSOUND = -2;
	/**
	 * ST_LOADOPEN
	 */
	protected static final byte ST_LOADOPEN = -1;
	/**
	 * ST_OPEN
	 */
	protected static final byte ST_OPEN = 0;
	/**
	 * ST_LOAD
	 */
	protected static final byte ST_LOAD = 1;
	/**
	 * ST_MENU
	 */
	protected static final byte ST_MENU = 2;
	/**
	 * ST_MIDMENU
	 */
	protected static final byte ST_MIDMENU = 3;
	/**
	 * ST_SETUP
	 */
	protected static final byte ST_SETUP = 4;
	/**
	 * ST_HELP
	 */
	protected static final byte ST_HELP = 5;
	/**
	 * ST_ABOUT
	 */
	protected static final byte ST_ABOUT = 6;
	/**
	 * ST_PLAY
	 */
	protected static final byte ST_PLAY = 7;
	/**
	 * ST_OVER
	 */
	protected static final byte ST_OVER = 8;
	/**
	 * ST_PAUSE
	 */
	protected static final byte ST_PAUSE = 9;
	/**
	 * ST_TALK
	 */
	protected static final byte ST_TALK = 10;
	/**
	 * ST_CHOOSE
	 */
	protected static final byte ST_CHOOSE = 11;
	/**
	 * ST_SAVE
	 */

	protected static final byte ST_SAVE = 12;

	/**
	 * ST_START_EFFECT
	 */
	protected static final byte ST_START_EFFECT = 13;

	/**
	 * ST_PASS_EFFECT
	 */
	protected static final byte ST_PASS_EFFECT = 14;
      	/**
	 * ST_READY
	 */
	protected static final byte ST_READY = 15;
	
	/**
	 * ST_PASS_GAME
	 */
	protected static final byte ST_PASS_GAME = 16;
	
		/**
	 * ST_QUIT
	 */  
	protected static final byte ST_QUIT = 17;  
	/**
	 * The codes are not continuous: 24, 26 and 35 to 37 are skipped in this list, so a status byte
	 * cannot serve as a dense array index.
	 */
	protected static final byte ST_BACK = 18;  
	protected static final byte ST_BATTLE = 19;     
	protected static final byte ST_INITBATTLE = 20;

	   
	protected static final byte ST_BATTLETALK = 21;  
	protected static final byte ST_BATTLESTART = 22;  
	protected static final byte ST_BATTLEOVER = 23;
	protected static final byte ST_BLACKWORD = 25;
	protected static final byte ST_READ = 27;
	protected static final byte ST_FREE = 28;
	
	/**
	 * ST_MAINMENU
	 */
	protected static final byte ST_MAINMENU = 29;     
	/**
	 * ST_EQUIPMENT
	 */
	protected static final byte ST_EQUIPMENT = 30;
	/**
	 * ST_ITEM
	 */
	protected static final byte ST_ITEM = 31;       
	/**
	 * ST_SKILL
	 */
	protected static final byte ST_SKILL = 32;       	
	/**
	 * ST_QUALITY
	 */
	protected static final byte ST_QUALITY = 33;
	protected static final byte ST_TASK = 34;
    
	/**
	 * ST_BUY
	 */
	protected static final byte ST_BUY = 38;
	/**
	 * ST_BUYSURE
	 */
	protected static final byte ST_BUYSURE = 39;     
	/**
	 * ST_EQUREPLACE
	 */
	protected static final byte ST_EQUREPLACE = 40;     
		          
     	
	protected static final byte ST_SAIL = 43;     
    
	protected static final byte ST_SAILSURE = 44;
	
       
   
	protected static final byte ST_SHOP = 46;
	protected static final byte ST_TALENT = 47;
	protected static final byte ST_TALENT_ADD = 48;
 
	/**
	 * These identifiers use non-ASCII names, which Java allows. They are referred to exactly as
	 * written.
	 */
	protected static final byte ST_人物选择_物品 = 49;
	protected static final byte ST_人物选择_技能 = 50;
	
	protected static final byte ST_附魂 = 51;
	protected static final byte ST_附魂确定 = 52;
	protected static final byte ST_附魂装备 = 53;
	protected static final byte ST_附魂精魄 = 54;
	protected static final byte ST_罗盘 = 55;
	protected static final byte ST_法器 = 56;
	
	protected static final byte ST_SELL = 57;
	protected static final byte ST_SELLSOUL = 58;
	protected static final byte ST_SELLSURE = 59;
	protected static final byte ST_精魄合成 = 60;
	protected static final byte ST_精魄合成_确定 = 61;
	protected static final byte ST_购买法器=62;
	 
	
	   
	/**
	 * At 99 this code lies far above the others but still within byte range (up to 127).
	 */
	protected static final byte ST_PAY = 99;

	
	/**
	 * 游戏状态
	 */
	 
	static byte gameStatus = ST_SP;

	/**
	 * 游戏上一个状态
	 */
	static byte lastStatus = ST_SP;
	/**
	 * 第一次渲染状态
	 */
	static int index = 0;
	static int m_index = 0;
	public static int gameTime = 0;
	
	static byte chargeDelay;
	/**
	 * GameEngine引擎
	 */
	GameEngine engine;

	/**
	 * Me
	 */
	static MyGameCanvas me;

	static MyMessage msg;
	
	/**
	 * drawFree hands control to this status, so it must be set before the switch into ST_FREE.
	 */
	byte toStates;
	public static String[] blackWord;
	/**
	 * cgImgID
	 */
	public static short cgImgID;
	/**
	 * canPass
	 */
	static boolean canPass;
	

	/**
     * 构造函数
     */
	public MyGameCanvas() {
		super();
		// Full-screen mode gives the canvas the whole display instead of leaving room for a title
		// or softkey area.
		setFullScreenMode(true);
		// me is assigned before GameEngine is built, so code that runs during that construction
		// can already read MyGameCanvas.me.
		me = this;
		engine = new GameEngine();
	}
 
	
	/**
	 *  无动画(换面)
	 */
	void drawFree() {
		// After setST has left index at 0, the first call only queues the frame and moves index to
		// 1. The second call clears the single images first, queues again, and then switches
		// state.
		if (index == 1) {
			Tools.removeAllSinleImage(new int[] {});
		}

		// The same image and text are queued on both frames, so the wait screen still shows after
		// the clearing step.
		Tools.addImage(8, GameMap.setOffX + 30 + 70, GameMap.setOffY + 120 - 15,
						20, (byte) 0,
						10);
		// x=160 and y=120 are half of SCREEN_WIDTH and SCREEN_HEIGHT, offset by the map offsets.
		Tools.addString((byte) 4, "请稍候", GameMap.setOffX + 160, GameMap.setOffY + 120, 33, 0xFFFFFF, 10);
		index++;
		// Once index reaches 2, setST sets index back to 0 (or 1 for ST_MENU), so the next state
		// starts its own frame count from scratch.
		if (index >= 2) {
			setST(toStates);
		}
	}

   
	
	/**
	 * This is the single entry point for status changes. The statics are updated in a fixed order:
	 * frame counter, history, current status, then the confirm flag.
	 */
	public static void setST(byte st) {

		index = 0;
		// Example: with save[0][0]==0 and save[1][0]==0, switching to ST_MENU starts at index 1,
		// which skips the index==0 frame. If either byte is nonzero, or for any other status, it
		// starts at 0.
		if(save[0][0]==0&&save[1][0]==0&&st==ST_MENU){
			index=1;
		}
		// The old value must be copied before gameStatus is overwritten; reversing these two lines
		// would make lastStatus equal the new status.
		lastStatus = gameStatus;
		
		gameStatus = st;
		confirmKey=false;
		initUpString();
	}

	
	

	/**
	 * Static, so any state's drawing code can call it without the instance. It queues six copies
	 * of image 237 at x 0, 120 and 240 and y 0 and 160, a three-by-two grid offset by setOffX and
	 * setOffY.
	 */
	public static void drawMenuBG()
	{
		Tools.addImage(237, GameMap.setOffX + 0, GameMap.setOffY + 0, 20, (byte) 0,  0);
		Tools.addImage(237, GameMap.setOffX + 120, GameMap.setOffY + 0, 20, (byte) 0,  0);
		Tools.addImage(237, GameMap.setOffX + 240, GameMap.setOffY + 0, 20, 
				(byte) 0,  0);
		
		// The second row is queued in the order 240, 0, 120. Whether that order matters depends on
		// how Tools sorts its queue.
		Tools.addImage(237, GameMap.setOffX + 240, GameMap.setOffY + 1 * 160, 20, (byte) 0,  0);
	
		Tools.addImage(237, GameMap.setOffX + 0, GameMap.setOffY + 1 * 160, 20, (byte) 0,  0);
		Tools.addImage(237, GameMap.setOffX + 120, GameMap.setOffY + 1 * 160, 20, (byte) 0,  0);
	}

}
