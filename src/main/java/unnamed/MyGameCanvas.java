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

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Every constructed instance overwrites the static me, so static code always reaches the most
 * recently created canvas.
 */
public final class MyGameCanvas extends Canvas {

	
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
	public final byte STAR_X=0,STAR_Y=1,STAR_DX=2;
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
	static int m_index = 0;
	/**
	 * GameEngine引擎
	 */
	GameEngine engine;

	/**
	 * Me
	 */
	static MyGameCanvas me;
	public static String[] blackWord;
	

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
	/*
	 * A J2ME Canvas whose drawing methods turn game state into Tools.addImage, addRect and addString
	 * calls, each with a level value, for several screens: scrolling story text, a sound prompt, the
	 * animated title menu, quit and return prompts, the pause and main menus, and a character stats
	 * page. The screens share the static counter index, gameTime and gameStatus, plus instance
	 * counters that the methods advance themselves on each call. Because of that, calling a screen
	 * method once per frame is also what moves its animation along.
	 */

	/**
	 * drawBlack takes its two-frame animation from gameTime%4/2, which gives 0,0,1,1, so source x
	 * alternates between 0 and 40 every two ticks.
	 */
	public static int gameTime=0;
	/**
	 * -1 means no picture; drawBlack then scrolls the text faster and wraps later.
	 */
	public static short cgImgID;
	/**
	 * Set by drawBlack once the text has scrolled far enough and never cleared there; it shows the
	 * skip hint.
	 */
	static boolean canPass;//允许跳过

int openCGIndex;

/**
 * Text starts below the 240-pixel area at y+260+i*23 and rises by index. Example with 4 lines:
 * fin=50; with a picture, index grows by 1, allows skipping at 100 and wraps at 200; without one,
 * it grows by 2, allows skipping at 100 and wraps at 400.
 */
private void drawBlack(int x, int y) {
	Tools.addRect((byte)1,x, y, 320, 240, true, 20, 0, 0);
	int h=0;
	if(cgImgID!=-1){
		Tools.addImage(219,x + 320/2 - Tools.getImage(219).getWidth()/2, y+5+50, 20, (byte) 0, 20);
		Tools.addImage(cgImgID, x+320/2 - 40/2, y+30+50, 40*(gameTime%4/2)/*根据时间切换帧*/,0,40,36, 20, (byte) 0, 20);
		if(starData==null)initStar();
		drawStar();
		// Makes the covering band h+60 tall, so scrolled text is hidden over the 180-pixel picture
		// area.
		h=120;
	}
	if(blackWord!=null){
		Tools.addRect((byte)1,x, y, 320, h+60, true, 20, 0, 10);
		int fin=blackWord.length*25/2;//终点值
		for(int i=0;i<blackWord.length;i++){
			Tools.addString((byte)4,blackWord[i],x + 320/2, y+240+20 + i*23-index, (Graphics.HCENTER | Graphics.BOTTOM), 0xE9A25C, 2);
		}
		if(cgImgID!=-1){
			if(++index>=fin*2)canPass=true;
		}else{
			if((index+=2)>=fin*2)canPass=true;
		}
		if(cgImgID!=-1){
			if(index>=fin*2*2){
				index=0;
			}
		}else{
			// The bottom bar masks lines as they enter from below when there is no picture.
			Tools.addRect((byte)1,x, y+240-30,320, 30, true, 20, 0, 10);
			if(index>=fin*2*4){
				index=0;
			}
		}
	}
	if(canPass){//按任意键快速跳过
		Tools.addString((byte)4,"跳过", x+12, y+240-10+this.strHeight/2, Graphics.LEFT | Graphics.BOTTOM, 0xFFFFFF,20);
	}else if(index==1){
	}
}


private void drawIsSound(Graphics g) {
	drawCleanScreen(g,0);
	String[]str={"关闭音乐提高游戏性能","要打开声音吗？"};
	Tools.addString((byte)4, str[0], GameMap.setOffX + 160, GameMap.setOffY+120 , Graphics.BOTTOM | Graphics.HCENTER, 0xFFFFFF,50);
	Tools.addString((byte)4, str[1], GameMap.setOffX + 160, GameMap.setOffY+120 + 20, Graphics.BOTTOM | Graphics.HCENTER, 0xFFFFFF,50);
	drawYesNo("确定","取消");
}

/**
 * Reveals an image in strips that are space pixels wide (or high), each widened to
 * min(curTime*step, space). Example: width 100 and space 16 give ceil(100/16)=7 strips; at curTime
 * 3 with step 4, each strip shows 12 pixels.
 */
private void drawLouver(short img, boolean isH, int space, int step, int curTime, int x, int y, int lev) {
	int w = Tools.getImage(img).getWidth();
	int h = Tools.getImage(img).getHeight();
	if(isH) {
		int len = ((w + space - 1) / space);
		for(int i = 0 ; i < len ; i++) Tools.addImage(img,x + space * i, y, space * i, 0,
				Math.min(curTime * step,space), h, 20, (byte)0, lev);
	} else {
		int len = ((h + space - 1) / space);
		for(int i = 0 ; i < len ; i++) Tools.addImage(img,x, y + space * i, 0, space * i,
				w, Math.min(curTime * step,space), 20, (byte)0, lev);
		
	}
}

/**
 * Counts up to 85 while idle and down to 1 after start is pressed; the title art slides up by
 * min(menuIndex*3,123).
 */
int menuIndex=50;//移动下标
int menuOpenIndex=0;
boolean begin=false;//是否按开始键
boolean isShowText=false;//是否显示旁白
int strIndex=0;//旁白下标
int strframe=0;//旁白动画间隔

/**
 * True while the narration is held on one of the pause steps listed in drawMenu.
 */
boolean isadd=false;//旁白内容暂停时修正显示时间
/**
 * After start, menuIndex falls to 1 and the narration runs until drawHStr reports it is done.
 * menuIndex then becomes 0 and stays there, since it only decrements above 1, while menuOpenIndex
 * counts up. At 50 it shows a light; at 60 it switches state and resets the menu fields.
 */
private void drawMenu(Graphics g) {
	GameMap.setOff(0,0);

	GameEngine.drawColorScreenBG(0,0);
	Tools.addImage(258, GameMap.setOffX, GameMap.setOffY - Math.min(menuIndex*3,123), 20, (byte)0, 0);
	Tools.addImage(258, GameMap.setOffX + 176, GameMap.setOffY - Math.min(menuIndex*3,123), 20, (byte)1, 0);
	if(menuIndex==59){
	}
	if(menuIndex>=60){
		Tools.addImage(223, GameMap.setOffX + 44 + 90 - 18, GameMap.setOffY, 20, (byte)0, 0);
		Tools.addImage(224, GameMap.setOffX +100 + 90 - 18, GameMap.setOffY+32, 20, (byte)0, 0);
		Tools.addImage(225, GameMap.setOffX +54, GameMap.setOffY+39, 20, (byte)0, 0);
	}

	if(menuIndex>=60)Tools.addImage(236, GameMap.setOffX + 90 - 18, GameMap.setOffY+90, 20, (byte)0, 0);
	if(menuIndex>=80){
		int x1=160;
		int y=219;
		byte[] motion={0,1,2,3,4,5};
		if(gameStatus==ST_MENU){
			Tools.addImage(238,x1-53-10,y-12,20,(byte)0,10);
			Tools.addImage(245, x1-40-10, y-10, 0, motion[index]*19, 106, 19, 20, (byte)0, 10);
		}
	}
	if(begin){
		if(menuIndex<=65){
		}
		if(menuIndex==1){//旁白
			byte[]motion={5,10,15,20,25,30,35,40};
			isShowText=drawHStr(strIndex);//动画步骤来参考
			// When strIndex hits a listed step, it freezes until strframe passes 30; otherwise it
			// advances every fifth gameTime tick. strframe counts every frame and is only reset
			// when a pause ends.
			if(!isadd){//为了修正旁白显示时间
				for(int i=0;i<motion.length;i++){
					if(strIndex==motion[i]){
						isadd=true;
						break;
					}
				}
			}
			if(!isadd){
				if(gameTime%5==0)strIndex++;//控制动画显示时间
			}
			if(++strframe>30&&isadd){
				strframe=0;
				strIndex++;
				isadd=false;
			}

			if(isShowText){//旁白显示完毕
				Effect.AddEffectList(GameMap.setOffX + 100, GameMap.setOffY + 190, Effect.EFFECT_LIUXING, 0, 0);
				menuIndex=0;
			}
		}
		if(menuIndex==0){
			if(menuOpenIndex==5){
			}
			if(menuOpenIndex>=6){
			}
			if(menuOpenIndex==50)GameEngine.showLight(GameMap.setOffX + 131, GameMap.setOffY + 208, false);
			if(menuOpenIndex==30){
			}
			// Resets every field the intro uses, so the menu replays from the start next time.
			if(menuOpenIndex==60){//关闭动画
				engine.allInit();
				setST(ST_LOAD);
				GameEngine.isChangMap=true;
				menuIndex=50;
				menuOpenIndex=0;
				begin=false;
				isShowText=false;
				strIndex=0;
				strframe=0;
				isadd=false;
				timeStr=0;
			}
			else menuOpenIndex++;
		}
	}
	if(begin){
		if(menuIndex>1)menuIndex--;
	}else{
		if(menuIndex<85)menuIndex++;
	}

	if(isExitM){
		GameEngine.drawColorScreenBG(0,9999);
		Tools.addString((byte)4,"是否确定退出游戏", GameMap.setOffX +160, GameMap.setOffY +100, Graphics.BOTTOM| Graphics.HCENTER, 0xFFFFFF, 9999);
		Tools.addString((byte)4,"是", GameMap.setOffX + 160 - 145, GameMap.setOffY +100 + 120, Graphics.BOTTOM| Graphics.HCENTER, 0xFFFFFF, 9999);
		Tools.addString((byte)4,"否", GameMap.setOffX + 160 + 145, GameMap.setOffY +100 + 120, Graphics.BOTTOM| Graphics.HCENTER, 0xFFFFFF, 9999);
		MyGameCanvas.drawKeyStr(GameMap.setOffX,GameMap.setOffY, 0, 1, true);
	}
}
/**
 * Shows the quitting notice and calls quitApp once index, bumped each frame, exceeds 10.
 */
private void drawQiut(int x,int y){
	drawMenuBG();
	short sx=90;
	short sy=108;
	drawFrame_3((short)333, GameData.imgDatFr0, x + sx, y + sy, 140, 24, 0x191919, 1);
	Tools.addString((byte)4, "正在退出游戏", x + sx+70, y + sy+12, Graphics.BOTTOM|Graphics.HCENTER, 0xFFFFFF,2);
	if(++index>10)GameMIDlet.quitApp();
}

/**
 * The row equal to index is drawn 88 wide instead of 80, and its label is taken from source x 49
 * with width 56.
 */
private void drawMidMenu(int x, int y, int drawLevel) {
	drawMenuBG();
	int sx=x+72;
	int sy=y+18;
	drawBG(sx,sy, drawLevel);
	drawTitle(sy+2,8,drawLevel,80);
	int x1=x+160;
	int y1=sy+44;
	for(int i=0;i<midMotion.length;i++){
		int w = i==index?88:80;
		drawFrame_Sp((short)193, GameData.imgDatFr3, x1-(w)/2,y1+23*i,w, drawLevel);
		Tools.addImage(54, x1, y1+3+23*i, i==index?49:0/*offx*/, 14*midMotion[i], i==index?56:49, 14, 17, (byte)0, drawLevel);
	}
	if(isExit){
		GameEngine.drawColorScreenBG(0,drawLevel);///设置颜色背景
		Tools.addString((byte)4,"是否确定返回主菜单", x1, y1+10, Graphics.BOTTOM| Graphics.HCENTER, 0xFFFFFF, drawLevel);
		Tools.addString((byte)4,"未保存的进度将会丢失", x1, y1+33, Graphics.BOTTOM| Graphics.HCENTER, 0xFFFFFF, drawLevel);
	}
	MyGameCanvas.drawKeyStr(x,y, 0, 1, true);
}
public void drawBattleInfo(String info){
	// Level 9998 keeps this strip just below the 9999 exit overlay used by drawMenu.
	Tools.addRect((byte)1,GameMap.setOffX, GameMap.setOffY,320, 26, true, 20, 65536, 9998);
	Tools.addString((byte)4,info, GameMap.setOffX + 320/2, GameMap.setOffY + 10 - this.strHeight/2, Graphics.HCENTER | Graphics.TOP, 0xCBCBCB,9998);//状态文字
}
/**
 * Bar length is value*38/max, so hp 50 of 200 gives 9 pixels; hp_max and mp_max must be non-zero.
 */
void drawVauleNumAndLine(Fighter f,int x,int y, int drawLevel){
	Tools.drawPerNum(f.hp, f.hp_max, 254,x+18, y+7, 0, drawLevel);
	Tools.drawPerNum(f.mp, f.mp_max, 254,x+18, y+7+12, 0, drawLevel);
	Tools.addRect((byte)1,x,y+7,f.hp*38/f.hp_max,3, true, 20, 0xF85902, drawLevel);
	Tools.addRect((byte)1,x,y+7+12,f.mp*38/f.mp_max,3, true, 20, 0xE7F5, drawLevel);
	for(int i=0;i<2;i++){
		Tools.addRect((byte)1,x,y+7+i*12,37,2, false, 20, 0x4F4F4F, drawLevel);
	}
}
/**
 * dat[0] is the corner piece, dat[1] the horizontal edge and dat[2] the vertical edge, with [2] as
 * width and [3] as height. Edge counts are ceiling divisions: w=140, corner 8 and piece 10 give
 * (140-16+9)/10=13 tiles. Anchors 20, 24, 36 and 40 are TOP|LEFT, TOP|RIGHT, BOTTOM|LEFT and
 * BOTTOM|RIGHT, so the corners sit on the four outer points.
 */
static void drawFrame_3(short img, byte[][] dat, int x, int y, int w, int h, int col, int lev) {
	Tools.addRect((byte)1,x + dat[2][2], y + dat[1][3],w - dat[2][2] * 2, h - dat[1][3] * 2, true, 20, col, lev);
	int width = (w - dat[0][2] * 2 + dat[1][2] - 1) / dat[1][2];
	for(int i = 0 ; i < width ; i++) {
		Tools.addImage(img, x + dat[0][2] + i * dat[1][2], y, dat[1], 20, (byte)0, lev);
		Tools.addImage(img, x + dat[0][2] + i * dat[1][2], y + h, dat[1], 36, (byte)2, lev);
	}
	int height = (h - dat[0][3] * 2 + dat[2][3] - 1) / dat[2][3];
	for(int i = 0 ; i < height ; i++) {
		Tools.addImage(img, x, y + dat[0][3] + i * dat[2][3], dat[2], 20, (byte)0, lev);
		Tools.addImage(img, x + w, y + dat[0][3] + i * dat[2][3], dat[2], 24, (byte)1, lev);
	}
	Tools.addImage(img, x, y, dat[0], 20, (byte)0, lev);
	Tools.addImage(img, x+w, y, dat[0], 24, (byte)1, lev);
	Tools.addImage(img, x, y+h, dat[0], 36, (byte)2, lev);
	Tools.addImage(img, x+w, y+h, dat[0], 40, (byte)3, lev);
}
/**
 * Draws only the top edge and its two corners, using the same tiling as drawFrame_3.
 */
static void drawFrame_2(short img, byte[][] dat, int x, int y, int w, int lev) {
	int width = (w - dat[0][2] * 2 + dat[1][2] - 1) / dat[1][2];
	for(int i = 0 ; i < width ; i++) Tools.addImage(img, x + dat[0][2] + i * dat[1][2], y, dat[1], 20, (byte)0, lev);
	Tools.addImage(img, x, y, dat[0], 20, (byte)0, lev);
	Tools.addImage(img, x+w, y, dat[0], 24, (byte)1, lev);
}
/**
 * Like drawFrame_2, but the right cap uses transform 3 instead of 1.
 */
static void drawFrame_Sp(short img, byte[][] dat, int x, int y, int w, int lev) {
	int width = (w - dat[0][2] * 2 + dat[1][2] - 1) / dat[1][2];
	for(int i = 0 ; i < width ; i++) Tools.addImage(img, x + dat[0][2] + i * dat[1][2], y, dat[1], 20, (byte)0, lev);
	Tools.addImage(img, x, y, dat[0], 20, (byte)0, lev);
	Tools.addImage(img, x+w, y, dat[0], 24, (byte)3, lev);
}

void drawBG(int x, int y, int drawLevel) {
	Tools.addImage(3,x,y,20,(byte)0,drawLevel);
}
/**
 * Draws one stats panel per team member, 57 pixels apart, with buttons spaced 20 apart and
 * mainMenuIndex marking the selected one.
 */
private void drawMainMenu(int x, int y, int drawLevel) {
	drawMenuBG();
	int sx=x+72;
	int sy=y+18;
	drawBG(sx,sy, drawLevel);
	for(int i=0;i<GameEngine.roleTeam.length;i++){
		drawMainRoleVaule(sx+11,sy+17+i*57,GameEngine.role[GameEngine.roleTeam[i]], drawLevel);
	}
	for(int i=0;i<mainMotion.length;i++){
		drawMenuButtoun(sx+145, sy+30+20*i, mainMotion[i], drawLevel, i==mainMenuIndex);
	}
	drawMoney(sx+53,sy+187, drawLevel);
	drawKeyStr(x,y, 0, 1, true);
}
/**
 * Selection swaps the source column between 0 and 30 of the 30x13 cell.
 */
void drawMenuButtoun(int x,int y,int index,int drawLevel,boolean isSelect){
	Tools.addImage(193, x-18, y, 20, (byte)0, drawLevel);
	Tools.addImage(244, x-15, y+3, isSelect?30:0, index*13, 30, 13, 20, (byte)0, drawLevel);
}
void drawMainRoleVaule(int x,int y,Fighter r, int drawLevel){
	drawHeadBox(x+5,y+5,r, drawLevel);
	Tools.addImage(240, x+58, y+6, 0/*offx*/, 13, 25, 13, 20, (byte)0, drawLevel);
	Tools.drawnum(r.level, 253, 0, x + 95, y+17, 8, 10,1,1, drawLevel);
	drawVauleNumAndLine(r,x+61,y+22, drawLevel);
}
void drawTitle(int y,int type, int drawLevel,int w) {
}
/**
 * r.type chooses a 39-pixel column of image 37 and a 20-pixel row of image 18.
 */
private void drawHeadBox(int x,int y,Fighter r, int drawLevel) {
	Tools.addImage(37, x+26-20,y+2,r.type*39, 0, 39, 31, 20, (byte)0, drawLevel);//头像
	Tools.addImage(18, x+4,y+29, 0,r.type*20, 48, 20, 20, (byte)0, drawLevel);//边框
}

/**
 * Bars scale to 65 pixels as value*65/max. The six stats sit in a two-column grid: i%2 picks the
 * column 72 apart and i/2 the row 22 apart. Each label's image row comes from motion.
 */
private void drawProp(int x, int y,Fighter r, int drawLevel) {
	drawMenuBG();
	int sx=x+72;
	int sy=y+18;
	drawBG(sx,sy, drawLevel);
	drawTitle(sy+2,1,drawLevel,80);
	Tools.addImage(6, sx+10+9, sy+32, 20, (byte)0, drawLevel);
	Tools.addImage(icons[r.type], sx+10+3, sy+32+2, 20, (byte)0, drawLevel);
	Tools.addImage(10, sx+10,sy+93, 20, (byte)0, drawLevel);
	Tools.addImage(18, sx+10+2,sy+93+2, 0,r.type*20, 48, 20, 20, (byte)0, drawLevel);
	Tools.addImage(5, sx+80, sy+31, 20, (byte)0, drawLevel);//名字框
	Tools.addImage(240, sx+95, sy+33, 0/*offx*/, 13, 25, 13, 20, (byte)0, drawLevel);
	Tools.drawnum(r.level,256,0,sx+127+1,sy+45,7,10, 1,1,drawLevel);//等级数字
	int x1=sx+74;
	int y1=sy+51;
	for(int i=0;i<3;i++){
		Tools.addImage(51, x1+3,y1+5+20*i, 0, 13*i, 13, 13, 20, (byte)0, drawLevel);
		Tools.addImage(242, x1+17,y1+9+20*i, 0, 0, 71, 8, 20, (byte)0, drawLevel);
	}
	Tools.addImage(242, x1+20,y1+11, 0, 8, 65*r.exp/r.exp_max, 4, 20, (byte)0, drawLevel);
	Tools.addImage(242, x1+20,y1+11+20, 0, 12, 65*r.hp/r.hp_max, 4, 20, (byte)0, drawLevel);
	Tools.addImage(242, x1+20,y1+11+40, 0, 16, 65*r.mp/r.mp_max, 4, 20, (byte)0, drawLevel);
	Tools.drawPerNum(r.exp, r.exp_max, 254, x1+55-2, y1+13, 0, drawLevel);
	Tools.drawPerNum(r.hp, r.hp_max, 254, x1+55-2, y1+13+20, 0, drawLevel);
	Tools.drawPerNum(r.mp, r.mp_max, 254, x1+55-2, y1+13+20*2, 0, drawLevel);
	x1=sx+10;
	y1=sy+115;
	drawFrame_3((short)195, GameData.imgDatFr0, x1, y1, 160, 75, 0x1A1919, drawLevel);
	byte[]motion={1,11,0,5,3,4};
	for(int i=0;i<motion.length;i++){//指标
		Tools.addImage(265, x1+10+i%2*72,y1+10+i/2*22, 20, (byte)0, drawLevel);
		Tools.addImage(52, x1+8+i%2*72+3,y1+6+i/2*22+4, 0, motion[i]*11, 23, 11, 20, (byte)0, drawLevel);
	}
	Tools.drawNumber(r.attack, 257, 0, x1+64, y1+21, 7, 10, 0, false, drawLevel);
	Tools.drawNumber(r.defend, 257, 0, x1+64+72, y1+21, 7, 10, 0, false, drawLevel);
	Tools.drawNumber(r.crit, 257, 0, x1+64, y1+21+22, 7, 10, 0, false, drawLevel);
	Tools.drawNumber(r.miss, 257, 0, x1+64+72, y1+21+22, 7, 10, 0, false, drawLevel);
	Tools.drawNumber(r.doubleHit, 257, 0, x1+64, y1+21+22*2, 7, 10, 0, false, drawLevel);
	Tools.drawNumber(r.resist, 257, 0, x1+64+72, y1+21+22*2, 7, 10, 0, false, drawLevel);
	Tools.addImage(105, sx+88-40,sy+202, 36, (byte)0, drawLevel);//返回按钮
	drawKeyStr(x,y, -1, 1, true);
}
int curItemID;//当前操作道具id
byte skillIndex;//技能下标
byte totalSkill;
boolean canPress;
	/*
	 * Draws the game's menu screens for equipping a party member, picking a replacement piece of
	 * equipment, browsing item and soul lists, and confirming a soul combination. Every screen hands
	 * images, strings and numbers to Tools with a caller-given drawLevel, and lays out a panel whose
	 * origin is offset by 72 and 18 from the passed x and y. The screens share cursor fields on this
	 * canvas. roleEquIndex chooses the equipment slot, and equipIndex with firstIndex scrolls the list
	 * that creatRightEquip builds. itemIndex, packIndex and firstIndex scroll the item and soul lists
	 * that initDrawItem or rightSoul supply.
	 */

    /**
     * Vertically centres text in 22-pixel rows: y + 13 - strHeight / 2 puts the text 4 pixels
     * below the top of the row.
     */
    public static int strHeight = 18;
    /**
     * Selected equipment slot. It picks the highlighted row, the stat icon set and the row of
     * role.equips and GameData.roleEquipType.
     */
    byte roleEquIndex;
    /**
     * Indices into GameEngine.equips, with element 0 held at -1 for the unequip entry.
     */
    short[] tempEquips;
    /**
     * Records of the form {id, count}; the id indexes items.
     */
    Vector tempItem;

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
            case Fighter.EQ_武器:
                motion = new byte[]{1, 0, 3, 2, 10, 9};
                break;
            case Fighter.EQ_防具:
                motion = new byte[]{11, 5, 7, 8, 6, 9};
                break;
            case Fighter.EQ_饰品1:
            case Fighter.EQ_饰品2:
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
            case Fighter.EQ_武器:
                motion = new byte[]{1, 0, 3, 2, 10, 9};
                break;
            case Fighter.EQ_防具:
                motion = new byte[]{11, 5, 7, 8, 6, 9};
                break;
            case Fighter.EQ_饰品1:
            case Fighter.EQ_饰品2:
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
        return GameData.roleEquipType[GameEngine.role[GameEngine.roleTeam[GameEngine.roleIndex]].type][roleEquIndex];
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
        if (gameStatus != ST_BATTLE) {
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
            // The icon column is 5 when the array is GameEngine.item itself and 9 otherwise;
            // equals on arrays compares references.
            Tools.addImage(233, x1 + 9, y1 + 10 + 22 * (i - firstIndex), ((items.equals(GameEngine.item)) ? 5 : 9) * 16, 0, 16, 16, 20, (byte) 0, drawLevel);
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
        drawKeyStr(x, y, gameStatus == ST_ITEM ? -1 : 0, 1, true);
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

    /**
     * Indexed by fighter.type in drawSkill, so only types 0 to 2 have a portrait.
     */
    short[] icons = {24, 25, 26};
    /**
     * Marks which engine table the shop is working on; branches compare it with equals, which for
     * arrays means the same array instance.
     */
    ItemInterface[] items;
    /**
     * Quantity being traded, kept between 0 and buyMax by drawMakeSureBuy.
     */
    byte buyNum;
    int hasNum;
    /**
     * Trade cap: 99 minus the count held for items and souls when buying, the held count for items
     * when selling, otherwise 1.
     */
    int buyMax;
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
        drawKeyStr(x, y, (gameStatus == ST_附魂装备) ? 0 : -1, 1, true);
    }

    /**
     * Builds the text from slot 6 first, then slots 1 to 5, each only when above 0. The labels and
     * the slots given a percent sign depend on the type: 0, 1 and 5 share one set, 2 and 3
     * another, 4 a third. E.g. a type 2 record with slot 1 = 10, slot 3 = 5 and slot 6 = 3 yields
     * label+3, label+10, label+5. Unknown types give an empty string.
     */
    public String getEquipDis(short[] eq) {
        switch (engine.equip[eq[0]].type) {
            case Equipment.ET_剑:
            case Equipment.ET_月轮:
            case Equipment.ET_符文:
                return "\u8574\u7075" + eq[6] + ((eq[1] > 0) ? (",\u653b\u51fb+" + eq[1]) : "") + ((eq[2] > 0) ? (",\u66b4\u51fb+" + eq[2] + "%") : "") + ((eq[3] > 0) ? (",\u8fde\u51fb+" + eq[3] + "%") : "") + ((eq[4] > 0) ? (",\u53cd\u51fb+" + eq[4] + "%") : "") + ((eq[5] > 0) ? (",\u5438\u8840+" + eq[5] + "%") : "");
            case Equipment.ET_男衣:
            case Equipment.ET_女衣:
                return "\u8574\u7075" + eq[6] + ((eq[1] > 0) ? (",\u9632\u5fa1+" + eq[1]) : "") + ((eq[2] > 0) ? (",\u56de\u907f+" + eq[2] + "%") : "") + ((eq[3] > 0) ? (",\u751f\u547d+" + eq[3]) : "") + ((eq[4] > 0) ? (",\u7075\u529b+" + eq[4]) : "") + ((eq[5] > 0) ? (",\u53cd\u4f24+" + eq[5] + "%") : "");
            case Equipment.ET_饰品:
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
                case Equipment.ET_剑:
                case Equipment.ET_月轮:
                case Equipment.ET_男衣:
                case Equipment.ET_女衣:
                case Equipment.ET_符文:
                    temp = new short[]{equip[i], eq.prop1, 0, 0, 0, 0, eq.power};
                    break;
                case Equipment.ET_饰品:
                    temp = new short[]{equip[i], eq.prop1, eq.prop2, 0, 0, eq.prop3, eq.power};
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
        setST(ST_SELL);
        items = engine.item;
    }

    public void initSellSoul() {
        tempItem = engine.souls;
        packIndex = 0;
        firstIndex = 0;
        setST(ST_SELL);
        items = engine.soul;
    }

    public void initSellEquip() {
        tempItem = engine.equips;
        packIndex = 0;
        firstIndex = 0;
        setST(ST_SELL);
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
        drawScrollBar(x1 + 138, y1 + 7, 112, 5, tempItem.size(), packIndex, drawLevel);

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
        // Items are removed by count, a soul by one unit of the selected record, equipment as the
        // selected record.
        if (items.equals(engine.item)) {
            engine.dropItem(engine.items, curItemID, buyNum);
            setInfo("\u5356\u51fa#G" + items[curItemID].name + "#AX" + buyNum);
        } else {
            if (items.equals(engine.soul)) engine.dropSoul(packIndex, 1); else
            engine.dropEqip((short[]) tempItem.elementAt(packIndex));
            setInfo("\u5356\u51fa#G" + items[curItemID].name);
        }
        setST(ST_SELL);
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
                Skill sk = engine.skill[fighter.skills[i][Fighter.SK_ID]];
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
                if (isBattle && fighter.skills[i][Fighter.SK_CD] > 0) {
                    Tools.addImage(239, x1 + 128 - 22,
                            y1 + 7 + 20 * (i - firstIndex), 20, (byte) 0, drawLevel);
                    str = "" + fighter.skills[i][Fighter.SK_CD];
                } else {
                    int num = sk.lossMP;
                    // Modifier kind 14 lowers the cost by the percentage in [3], e.g. lossMP 40
                    // with 25 gives 40 * 75 / 100 = 30.
                    if (fighter.skills[i][2] == Talent.TY_技能消耗) {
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

        String dis = (fighter.skills == null) ? "" : engine.skill[fighter.skills[skillIndex][Fighter.SK_ID]].dis;
        drawUpString(dis, x1 + 7, y1 + 4, 156 - 14, 70 - 45,
                0xede090 + 0x0e00, drawLevel);
        // This extra image is drawn only outside battle.
        if (!isBattle) {
            Tools.addImage(105, sx+88-40,
                    sy + 202, 36, (byte) 0,drawLevel);
        }
        drawKeyStr(x, y, 0, 1, true);
    }
	/*
	 * Drives every frame from paint: each call ticks the shared counters gameTime, stopTime and
	 * chargeDelay, then switches on the static gameStatus to draw one screen or to run the engine,
	 * battle or menus. After that it draws the overlays unless the game is paused, and drawAll comes
	 * last. Start-up moves through states -4, -3, -2 and -1, using index as a per-state frame counter.
	 * The two logo states run the engine's init steps, and state -1 loads images over 20 frames before
	 * the menu. Loading a game polls engine.initGame() once per frame, and saving polls writeDB once
	 * per frame. State changes go through setST.
	 */


	/**
	 * Cuts str into pieces of maxChar characters, the last one shorter. The count is rounded up,
	 * so "abcdefghijklm" with maxChar 5 gives 13/5 = 2, plus 1 for the remainder, which is 3
	 * pieces: "abcde", "fghij", "klm". An empty string gives an empty array. A maxChar of 0 throws
	 * ArithmeticException.
	 */
	public static String[] changeString(String str, int maxChar){
		byte len = (byte)(str.length()/maxChar + (str.length()%maxChar == 0?0:1));
		String[] data = new String[len];
		for (int i = 0; i < len; i++) {
			data[i] = str.substring(i*maxChar, Math.min(i*maxChar+maxChar, str.length()));
		}
		return data;
	}
	long lastTime;
	
	void drawCursor(int x, int y, int drawLevel) {
		Tools.addImage(59, x, y, 20, (byte)0, drawLevel);
	}
	public void drawCleanScreen(Graphics g, int c) {
		g.setColor(c);
		g.fillRect(0, 0, 320, 240);
	}

	/**
	 * Draws the two record slots 53 px apart, with the cursor on slot saveRecord. While isSave is
	 * set, the saving dialog is drawn on top. States 12 and 27 both come here, and the title frame
	 * (10 or 9) tells them apart.
	 */
	public void drawSave(int x, int y, int drawLevel) {
		drawMenuBG();
		int sx = x + 72;
		int sy = y + 18;
		drawBG(sx, sy, drawLevel);
		drawTitle(sy + 2, gameStatus == ST_SAVE ? 10 : 9, drawLevel, 102);
		int x1 = sx + 20, y1 = sy + 48, w = 136;
		for (int i = 0; i < 2; i++) {
			Tools.addImage(8, x1, y1 + 53 * i, 20, (byte)0, drawLevel);
			Tools.addImage(8, x1 + 16, y1 + 53 * i, 20, (byte)0, drawLevel);
			Tools.addImage(8, x1, y1 + 10 + 53 * i, 20, (byte)0, drawLevel);
			Tools.addImage(8, x1 + 16, y1 + 10 + 53 * i, 20, (byte)0, drawLevel);
			if (save[i][0] != 0) {
				for (int j = 0; j < saveTeam[i].length && saveTeam[i][j] >= 0; j++) {
					// Each member takes a 39 px wide frame picked by its id. Ids of 3 or more fall
					// back to frame 0.
					Tools.addImage(37, x1 + 5 + j * 42, y1 + 5 + 53 * i, (saveTeam[i][j] < 3 ? saveTeam[i][j] : 0) * 39, 0, 39, 21, 20, (byte)0, drawLevel);
					Tools.drawNumber(saveLevel[i][j], 328, 0, x1 + 45 + j * 42, y1 + 26 + i * 53, 7, 9, 1, false, drawLevel);
				}
				// glyph indices of the saved time; 10 and 11 are separator glyphs, -1 leaves a blank slot
				int[] time = new int[11];
				time[0] = save[i][0] / 10;
				time[1] = save[i][0] % 10;
				time[2] = 11;
				time[3] = save[i][1] / 10;
				time[4] = save[i][1] % 10;
				time[5] = -1;
				time[6] = save[i][2] / 10;
				time[7] = save[i][2] % 10;
				time[8] = 10;
				time[9] = save[i][3] / 10;
				time[10] = save[i][3] % 10;
				for (int j = 0; j < time.length; j++) {
					if (time[j] < 0)
						continue;
					// Each glyph index times 7 is the x offset of a 7x9 cell in the strip. Save
					// values {12, 5, 9, 30} give glyphs 1,2,11,0,5,blank,0,9,10,3,0.
					Tools.addImage(328, x1 + 64 + 6 * j, y1 + 29 + i * 53, time[j] * 7, 0, 7, 9, 20, (byte)0, drawLevel);
				}
			} else {
				// Centres the label on a point 22 px below the slot's top. With the default
				// strHeight it starts 9 px above that point.
				Tools.addString((byte)4, "无记录", x1 + w/2, y1 + 5 + 53 * i + 17 - strHeight/2, 17, 16777215, drawLevel);
			}
		}
		drawCursor(x1 + 111, y1 + 38 + 53 * saveRecord, drawLevel);
		if (isSave)
			drawIsSave(x, y, drawLevel);
		drawKeyStr(x, y, 0, 1, true);
	}
	
	/**
	 * Runs once per frame while isSave is true, calling writeDB(saveRecord) each time. When
	 * writeDB returns true, writeIndex is reset and isSave cleared, which removes the dialog on
	 * later frames.
	 */
	void drawIsSave(int x, int y, int drawLevel) {
		int sx = 110, sy = 100;
		drawFrame_3((short)333, GameData.imgDatFr0, x + sx, y + sy, 100, 40, 1644825, drawLevel);
		Tools.addString((byte)4, "保存中", x + sx + 50, y + sy + 14, 33, 16777215, drawLevel);
		// progress bar of the record write
		Tools.addRect((byte)1, x + sx + 10, y + sy + 40 - 6, 80 * writeIndex/8, 3, true, 20, 16711680, drawLevel);
		Tools.addRect((byte)1, x + sx + 10, y + sy + 40 - 6, 80, 3, false, 20, 0, drawLevel);
		if (writeDB(saveRecord)) {
			writeIndex = 0;
			isSave = false;
		} 
	}

	/**
	 * Shows the ending text for 30 frames, then moves to state 18.
	 */
	private void drawPassGame() {
		GameMap.setOff(0, 0);
		drawMenuBG();
		String str[] = {"全剧终", };
		for (int i = 0; i < str.length; i++) {
			Tools.addString((byte)4, str[i], 160, 90 + i * 20, 33, 16777215, 20);
		}
		if (++index >= 30)
			setST(ST_BACK);
	}

	private void drawOpen(Graphics g) {
		drawCleanScreen(g, 0);
	}

	/**
	 * Handles the start-up states. In the two logo branches, frame 0 records the time and frame 1
	 * runs a batch of engine init calls. If 2 seconds have passed since frame 0 by then, index
	 * jumps to 20, so the increment below ends the screen at once. Otherwise the screen counts 20
	 * frames.
	 */
	private void drawLogo(Graphics g, int type) {
		switch (type) {
		case ST_SP:
			drawCleanScreen(g, 0xffffff);
			g.drawImage(Tools.getImage(314), 160, 120, 1 | 2);
			switch (index) {
				case 0:
					lastTime = System.currentTimeMillis();
					break;
				case 1:
					engine.initFighterData();
					engine.initEquipment();
					engine.initItem();
					engine.initSkill();
					engine.initRole();
					if (System.currentTimeMillis() - lastTime >= 2000L)
						index = 20;
					break;
			}
			if (++index >= 20) {
				setST(ST_CP);
				// Image 314 is drawn only in this state, so it is released once the state is left.
				Tools.removeImage(314);
			}
			break;
		case ST_CP:
			drawCleanScreen(g, 0);
			g.drawImage(Tools.getImage(57), 160, 120, 1 | 2);
			switch (index) {
				case 0:
					lastTime = System.currentTimeMillis();
					break;
				case 1:
					engine.initSoul();
					engine.initOther();
					engine.initTalent();
					engine.initGod();
					GameEngine.loadTasks();
					if (System.currentTimeMillis() - lastTime >= 2000L)
						index = 20;
					break;
			}
			if (++index >= 20) {
				setST(ST_ISSOUND);
			}
			break;
		case ST_LOADOPEN:
			drawCleanScreen(g, 0x000000);
			g.setColor(0x373535);
			// Bar width grows 128/20 px per step: index 10 gives 64 px. The call below loads image
			// data for this step, so the load is spread over 20 frames before state 2.
			g.fillRect(96, 180, index * 128/20, 5);
			g.setColor(0x9f9b9b);
			g.drawRect(95, 179, 131, 8);
			engine.initImageData(index);
			if (++index >= 20) {
				setST(ST_MENU);
			}
			break;
		}
	}
	
	static int r1 = 0;
	/**
	 * Counters tick before any state runs, so anything that reads stopTime or gameTime this frame
	 * sees the updated values. Effects are drawn first only in the map, battle and talk states.
	 */
	protected void paint(Graphics g) {
		if (chargeDelay > 0) chargeDelay--;
		g.setFont(FONT_SMALL);
		if (stopTime > 0) stopTime --;
		gameTime++;
		if (gameStatus == ST_PLAY || gameStatus == ST_BATTLE || gameStatus == ST_MENU || gameStatus == ST_TALK)
			Effect.drawEffect();
		engine.drawScreenFlash();
		switch (gameStatus) {
		case ST_M:
			drawLogo(g, ST_M);
			break;
		case ST_SP:
			drawLogo(g, ST_SP);
			break;
		case ST_CP:
			drawLogo(g, ST_CP);
			break;
		case ST_ISSOUND:
			drawIsSound(g);
			break;
		case ST_LOADOPEN:
			drawLogo(g, ST_LOADOPEN);
			break;
		case ST_OPEN:
			drawCleanScreen(g, 0);
			drawOpen(g);
			break;
		case ST_LOAD:
			drawCleanScreen(g, 0);
			drawLoad(g);
			break;
		case ST_MENU:
			drawCleanScreen(g, 0);
			drawMenu(g);
			engine.drawLight();
			break;
		case ST_MIDMENU:
			Tools.addColorString((byte)4, "确认", GameMap.setOffX + 3, GameMap.setOffY + 220, 20, 0, 16777215, 9000);
			Tools.addColorString((byte)4, "返回", GameMap.setOffX + 290, GameMap.setOffY + 220, 20, 0, 16777215, 9000);
			drawMidMenu(GameMap.setOffX, GameMap.setOffY, 7002);
			break;
		case ST_SETUP:
			drawOption(GameMap.setOffX, GameMap.setOffY, 1);
			break;
		case ST_HELP:
			Tools.addColorString((byte)4, "确认", GameMap.setOffX + 3, GameMap.setOffY + 220, 20, 0, 16777215, 9000);
			Tools.addColorString((byte)4, "返回", GameMap.setOffX + 290, GameMap.setOffY + 220, 20, 0, 16777215, 9000);
			drawHelp(GameMap.setOffX, GameMap.setOffY, 1);
			break;
		case ST_ABOUT:
			Tools.addColorString((byte)4, "确认", GameMap.setOffX + 3, GameMap.setOffY + 220, 20, 0, 16777215, 9000);
			Tools.addColorString((byte)4, "返回", GameMap.setOffX + 290, GameMap.setOffY + 220, 20, 0, 16777215, 9000);
			drawAbout(GameMap.setOffX, GameMap.setOffY, 1);
			break;
		case ST_PLAY:
			engine.runGame();
			engine.drawGame(g);
			break;
		case ST_OVER:
			drawCleanScreen(g, 0);
			drawOver(GameMap.setOffX, GameMap.setOffY);
			break;
		case ST_PAUSE:
			g.setColor(0);
			g.fillRect(0, 0, 320, 240);
			// Pause text is red every third frame and white otherwise.
			g.setColor(gameTime % 3 == 0 ? 0xff0000 : 0xffffff);
			g.drawString("暂 停", 160, 120, Graphics.TOP | Graphics.HCENTER);
			g.drawString("按右软键返回", 160, 140, Graphics.TOP | Graphics.HCENTER);
			break;
		case ST_TALK:
			engine.run();
			engine.drawGame(g);
			drawTalk(GameMap.setOffX, GameMap.setOffY, 9999);
			break;
		case ST_CHOOSE:
			engine.run();
			engine.drawGame(g);
			drawShowChoose(GameMap.setOffX, GameMap.setOffY, 5000);
			break;
		case ST_SAVE:
		case ST_READ:
			drawSave(GameMap.setOffX, GameMap.setOffY, 10);
			break;
		case ST_START_EFFECT:
			engine.run();
			engine.drawGame(g);
			drawStartEffect(g);
			break;
		case ST_PASS_EFFECT:
			drawPassEffect(g);
			break;
		case ST_READY:
			drawReady(g);
			engine.run();
			engine.drawGame(g);
			break;
		case ST_PASS_GAME:
			drawCleanScreen(g, 0);
			drawPassGame();
			break;
		case ST_QUIT:
			drawCleanScreen(g, 0);
			drawQiut(GameMap.setOffX, GameMap.setOffY);
			break;
		case ST_BACK:
			drawCleanScreen(g, 0);
			drawExit(GameMap.setOffX, GameMap.setOffY);
			break;
		case ST_BATTLE:
			GameEngine.battle.runBattle();
			GameEngine.battle.drawBattle();
			break;
		case ST_INITBATTLE:
			drawInitBattle();
			break;
		case ST_BATTLETALK:
			GameEngine.battle.drawBattle();
			drawTalk(GameMap.setOffX, GameMap.setOffY, 5000);
			break;
		case ST_BATTLESTART:
			GameEngine.battle.runBattle();
			GameEngine.battle.drawBattle();
			drawBattleStart();
			break;
		case ST_BATTLEOVER:
			drawBattleOver();
			break;
		case ST_BLACKWORD:
			drawBlack(GameMap.setOffX, GameMap.setOffY);
			break;
		case ST_FREE:
			drawFree();
			break;
		case ST_MAINMENU:
			Tools.addColorString((byte)4, "确认", GameMap.setOffX + 3, GameMap.setOffY + 220, 20, 0, 16777215, 9000);
			Tools.addColorString((byte)4, "返回", GameMap.setOffX + 290, GameMap.setOffY + 220, 20, 0, 16777215, 9000);
			drawMainMenu(GameMap.setOffX, GameMap.setOffY, 7000);
			break;
		case ST_EQUIPMENT:
			// The role being edited is role[roleTeam[roleIndex]]: roleIndex selects a team
			// position, which maps to a role id.
			drawRoleEquip(GameMap.setOffX, GameMap.setOffY, GameEngine.role[GameEngine.roleTeam[GameEngine.roleIndex]], 7010);
			break;
		case ST_ITEM:
			Tools.addColorString((byte)4, "确认", GameMap.setOffX + 3, GameMap.setOffY + 220, 20, 0, 16777215, 9000);
			Tools.addColorString((byte)4, "返回", GameMap.setOffX + 290, GameMap.setOffY + 220, 20, 0, 16777215, 9000);
			drawMenuBG();
			switch (itemIndex){
				case 0:
					drawItem(GameMap.setOffX, GameMap.setOffY, 7002);
					break;
				case 1:
					drawEquip(GameMap.setOffX, GameMap.setOffY, 7002);
					break;
				case 2:
					drawSoul(GameMap.setOffX, GameMap.setOffY, 7002);
					break;
				default:
					drawItem(GameMap.setOffX, GameMap.setOffY, 7002);
					break;
			}
			break;
		case ST_SKILL:
			Tools.addColorString((byte)4, "确认", GameMap.setOffX + 3, GameMap.setOffY + 220, 20, 0, 16777215, 9000);
			Tools.addColorString((byte)4, "返回", GameMap.setOffX + 290, GameMap.setOffY + 220, 20, 0, 16777215, 9000);
			drawSkill(GameEngine.role[GameEngine.roleTeam[GameEngine.roleIndex]], GameMap.setOffX, GameMap.setOffY, 7010, false);
			break;
		case ST_QUALITY:
			Tools.addColorString((byte)4, "确认", GameMap.setOffX + 3, GameMap.setOffY + 220, 20, 0, 16777215, 9000);
			Tools.addColorString((byte)4, "返回", GameMap.setOffX + 290, GameMap.setOffY + 220, 20, 0, 16777215, 9000);
			drawProp(GameMap.setOffX, GameMap.setOffY, GameEngine.role[GameEngine.roleTeam[GameEngine.roleIndex]], 7010);
			break;
		case ST_TASK:
			Tools.addColorString((byte)4, "确认", GameMap.setOffX + 3, GameMap.setOffY + 220, 20, 0, 16777215, 9000);
			Tools.addColorString((byte)4, "返回", GameMap.setOffX + 290, GameMap.setOffY + 220, 20, 0, 16777215, 9000);
			drawTask(GameMap.setOffX, GameMap.setOffY, 7002);
			break;
		case ST_BUY:
			drawMenuBG();
			drawShop(GameMap.setOffX, GameMap.setOffY, 10, 100);
			break;
		case ST_BUYSURE:
			drawMakeSureBuy(GameMap.setOffX, GameMap.setOffY, 10, 100);
			break;
		case ST_EQUREPLACE:
			drawEquipReplace(GameMap.setOffX, GameMap.setOffY, GameEngine.role[GameEngine.roleTeam[GameEngine.roleIndex]], 7010);
			break;
		case ST_SAIL:
			drawMenuBG();
			drawItem(GameMap.setOffX, GameMap.setOffY, 2);
			break;
		case ST_TALENT:
			drawTalent(GameEngine.role[GameEngine.roleTeam[GameEngine.roleIndex]], GameMap.setOffX, GameMap.setOffY, 7001);
			break;
		case ST_TALENT_ADD:
			drawTalentAdd(GameEngine.role[GameEngine.roleTeam[GameEngine.roleIndex]], GameMap.setOffX, GameMap.setOffY, 1);
			break;
		case ST_人物选择_物品:
			drawItem(GameMap.setOffX, GameMap.setOffY, 2);
			drawChoose_Item(GameMap.setOffX, GameMap.setOffY, 2);
			break;
		case ST_人物选择_技能:
			drawSkill(GameEngine.role[GameEngine.roleTeam[GameEngine.roleIndex]], GameMap.setOffX, GameMap.setOffY, 2, false);
			drawChoose_Item(GameMap.setOffX, GameMap.setOffY, 2);
			break;
		case ST_附魂:
			engine.drawStar(g);
			drawRefine(GameMap.setOffX, GameMap.setOffY, 5000);
			break;
		case ST_附魂确定:
			engine.drawStar(g);
			drawRefine2(GameMap.setOffX, GameMap.setOffY, 5000);
			break;
		case ST_附魂装备:
			// itemIndex is forced to 1 every frame so that state 31 and the other item screens
			// start on this tab.
			itemIndex = 1;
			engine.drawStar(g);
			drawEquip(GameMap.setOffX, GameMap.setOffY, 2);
			break;
		case ST_附魂精魄:
			itemIndex = 2;
			engine.drawStar(g);
			drawRefineSoul(GameMap.setOffX, GameMap.setOffY, 2);
			break;
		case ST_罗盘:
			drawDisc(GameMap.setOffX, GameMap.setOffY, 7002);
			break;
		case ST_法器:
			drawGods(GameMap.setOffX, GameMap.setOffY, 7002);
			break;
		case ST_SELL:
			drawMenuBG();
			drawShop(GameMap.setOffX, GameMap.setOffY, 10, 50);
			break;
		case ST_SELLSURE:
			drawMakeSureBuy(GameMap.setOffX, GameMap.setOffY, 10, 50);
			break;
		case ST_精魄合成:
			drawMenuBG();
			itemIndex = 2;
			drawSoul(GameMap.setOffX, GameMap.setOffY, 2);
			break;
		case ST_精魄合成_确定:
			drawMenuBG();
			drawSoulSelect(GameMap.setOffX, GameMap.setOffY, 2);
			break;
		case ST_购买法器:
			drawMenuBG();
			drawBuyGod(GameMap.setOffX, GameMap.setOffY, 2);
			break;
		case ST_PAY:
			msg.paint(GameMap.setOffX, GameMap.setOffY, 10);
			break;
		case ST_MOREGAME:
			drawMoreGame(g, GameMap.setOffX, GameMap.setOffY);
			break;
		}
		// Overlays are skipped on the pause screen only. drawHint and drawAll run in every state.
		if (gameStatus != ST_PAUSE){
			drawTeach(GameMap.setOffX + 72, GameMap.setOffY + 18, 9999);
			if (showGift)
				drawGift(g);
			if (isInfo)
				drawInfo(g);
		}
		drawHint(g);
		drawAll(g);
	}
	/**
	 * Lasts a single frame: it switches to state 7 and resets the area-name display. In state 15
	 * it runs before engine.run, so the new values apply to that frame.
	 */
	private void drawReady(Graphics g) {
		setST(ST_PLAY);
		stopTime = 3;
		engine.areaIndex = 0;
		engine.isAreaName = true;
	}
	byte drawOverIndex = 0;
	int helpIndex;
	private void drawOver(int x, int y) {
		drawMenuBG();
		short sx = 120, sy = 108;
		drawFrame_3((short)333, GameData.imgDatFr0, x + sx, y + sy, 80, 24, 1644825, 1);  //结束对话框
		Tools.addString((byte)4, "游戏失败", x + 160, y + sy + 12, 33, 0x6dfffc, 2);
		// The prompt is white every third frame and grey otherwise, so it blinks.
		Tools.addString((byte)4, "任意键返回", x + 160, y + 240 - 30, 33, gameTime % 3 == 0 ? 0xffffff : 0xbbb4b5, 2);
	}
	/**
	 * Loading tips, one chosen per load in turn through helpIndex.
	 */
	String[] helpInfo ={"对装备进行附魂，会极大的提高装备性能", 
			"随身携带一些必要的药品，可以做到临危不乱", 
			"角色的技能来源于脉络，升级时记得查看脉络", 
			"战斗中按数字0号键可以自动战斗，再次按下取消", 
			"按下*号键可以查看当前任务", 
			"除升级外还可以使用甲子丹来获得潜力点",
			"战斗中也可以买恢复道具，但是价格稍高", 
			"Boss可以更好的抵御异常状态", 
	};
	String help;
	/**
	 * Calls engine.initGame() once per frame until it returns true. Then it switches to state 13
	 * and centres the map on the current sprite, offset by (8, -8). While loading, the frame where
	 * initIndex is 1 picks the next tip. Other frames show the tip split into 11-character lines,
	 * 20 px apart.
	 */
	private void drawLoad(Graphics g) {
		if (engine.initGame()) {
			setST(ST_START_EFFECT);
			engine.map.adjustSrceen(engine.sprite[engine.spriteIndex].x + 8, engine.sprite[engine.spriteIndex].y - 8);
		} else {
			GameMap.setOff(0, 0);
			if (engine.initIndex != 1) {
				String[] helpTemp = changeString(help, 11);
				for (int i = 0; i < helpTemp.length; i++) {
					Tools.addString((byte)4, helpTemp[i], 160, 30 + i * 20, 33, 0xfff8a9, 3);
				}
			} else {
				// pick the next loading tip
				help = helpInfo[helpIndex % helpInfo.length];
				helpIndex ++;
			}
			Tools.addImage(57, 72, 190, 36, (byte)0, 3);
			// loading bar frame and fill
			Tools.addImage(243, 72, 210, 0, 0, 187, 3, 20, (byte)0, 3);
			// Fill width is initIndex*175/40. initIndex 20 gives 87 px, and 40 fills the full 175
			// px.
			Tools.addImage(243, 72, 211, 0, 3, engine.initIndex * 175/40, 1, 20, (byte)0, 3);
		}
	}
	static byte curRow;
	/*
	 * Draws the game's screens by queuing text, rectangles and images through Tools, each with a draw
	 * level. It also advances the game by calling setST from per-frame draw methods. Dialogue flows
	 * from initTalk, which fills talk, to drawTalk, which reveals text a character at a time and turns
	 * pages on key presses, to endTalk. Screen wipes and loading screens count frames in the shared
	 * static index, and the paged help and about screens reuse that same field as their page number.
	 * keyPressed sends keys to the pause handler, the teaching overlay or ctrl, in that order.
	 */

	byte pauseSt;
	boolean showTeach;

    /**
     * Serves as the frame counter for the transition and loading states and as the page number for
     * the help and about screens. A value left over from one state therefore shifts the timing or
     * page of the next.
     */
    static int index = 0;

    /**
     * Splits str into chunks of maxNum characters and puts each chunk on its own row, 21 pixels
     * below the previous one. For example, 35 characters with maxNum 16 give rows 0–15, 16–31 and
     * 32–34 at y, y+21 and y+42. The do-while always queues at least one row, so an empty string
     * still adds one. maxNum must be at least 1, otherwise start never advances.
     */
    public static void drawString(String str, int x, int y, int col, int lev, int maxNum, int anchor) {
        int start = 0, more = 0;
        int len = str.length();
        do {
            int end = Math.min(start + maxNum, len);
            String content = str.substring(start, end);
            Tools.addString((byte) 4, content, x, y + more * 21, anchor, col, lev);
            start = end;
            more++;
        } while (start < len);
    }

    /**
     * Uses the same chunking as drawString, but passes the clip rectangle x1, y1, w, h with every
     * row through Tools.addObject type 7.
     */
    public static void drawClipString(String str, int x, int y, int x1, int y1, int w, int h, int col, int lev, int maxNum, int anchor) {
        int start = 0, more = 0;
        int len = str.length();
        do {
            int end = Math.min(start + maxNum, len);
            String content = str.substring(start, end);
            Tools.addObject((byte) 7, content, x, y + more * 21, x1, y1, w, h, anchor, col, lev);
            start = end;
            more++;
        } while (start < len);
    }

    static boolean talkIsOver = false;
    /**
     * The literal text "null" means there is no caption; a null reference would throw at the
     * equals call.
     */
    static String title;
    static String option[];
    public static final int chooseMax = 7;

    public void drawShowChoose(int x, int y, int lev) {
   		// The box holds chooseMax character cells plus 8 pixels of padding on each side, and is
   		// centred in the 320x240 screen. With 3 options and strHeight 18, h = 54 + 16 = 70 and sy
   		// = y + 85.
   		int w =    strWidth * chooseMax + 8 + 8;
    	int h = option.length * strHeight + 8 + 8;
    	int sx = x + (320 - w) / 2;
    	int sy = y + (240 - h) / 2;
    	
    	final int COL_FOCUS = 0xB93929;
    	final int ANCHOR = 20;
    	final int COL_TEXT = 0xFFFFFF;
    	final int COL_TEXT_FOCUS = 0;
    	drawFrame_3((short) 194, GameData.imgDatFr0, sx, sy, w, h, 0, lev);
    	// The focus bar sits at the row given by choice, inside the padding, with the same inner
    	// width as the text area.
    	Tools.addRect((byte) 1, sx + 8, sy + 8 + choice * strHeight, w - 8 - 8, strHeight, true, ANCHOR, COL_FOCUS, lev);
    	for (int i = 0; i < option.length; i++) {
    		// The focused row's label is drawn black (COL_TEXT_FOCUS) over the bar; all other labels
    		// are white.
    		Tools.addString((byte) 4, option[i], sx + w / 2, sy + 8 + strHeight / 2 + i
    				* strHeight, Graphics.HCENTER | Graphics.BOTTOM, i == choice ? COL_TEXT_FOCUS
    				: COL_TEXT, lev);
    	}
        if (!title.equals("null")) {
            drawTalkBox(x, y + 240, lev);
            drawString(title, x + 10, y + 240 - 54 + strHeight / 2 + 22, 0xFFFFFF, lev, 16, Graphics.LEFT | Graphics.BOTTOM);
        }
    }

    /**
     * y is the bottom edge of the box. The fill covers the full 320-pixel width and the 57 pixels
     * above y, image 1 sits at y-66 and image 0 at x-6, y-75. Anchor 20 is Graphics.TOP |
     * Graphics.LEFT.
     */
    static void drawTalkBox(int x, int y, int lev) {
        Tools.addRect((byte) 1, x, y - 57, 320, 57, true, 20, 0x56000000, lev);
        Tools.addImage(1, x, y - 12 - 70 + 28 - 5 - 7, 20, (byte) 0, lev);
        Tools.addImage(0, x - 6, y - 12 - 70 + 28 - 16 - 5, 20, (byte) 0, lev);
    }
    /**
     * Uses the same layout as drawTalkBox with an opaque grey fill. It adds a third image, image 1
     * at x+149 with flag value 1.
     */
    static void drawTeachBox(int x, int y, int lev) {
    	Tools.addRect((byte) 1, x, y - 57, 320, 57, true, 20, 0xB5B5B5, lev);
        Tools.addImage(1, x + 320 - 171, y - 12, 20, (byte) 1, lev);
        Tools.addImage(1, x, y - 12 - 70 + 28 - 5 - 7, 20, (byte) 0, lev);
        Tools.addImage(0, x - 6, y - 12 - 70 + 28 - 16 - 5, 20, (byte) 0, lev);
    }
    /**
     * Maps a colour-code character from talk[1] to an RGB value. Any code not listed falls through
     * to 0x6DFFFC.
     */
    public static int getColor(char ch) {
        switch (ch) {
            case 'Y':
                return 0xF6E09D;
            case 'G':
                return 0x00FF00;
            case 'A':
                return 0xFFFFFF;
            case 'L':
                return 0x52B4FF;
            case 'C':
                return 0xFF6F18;
            case 'B':
                return 0xFF0000;
            case 'W':
            	return 0xE6E8FA;
        }
        return 0x6DFFFC;
    }

    /**
     * talk[0] holds the text characters and talk[1] holds the matching colour codes. drawTalk
     * indexes both with the same position, so they must be the same length.
     */
    static char[][] talk = new char[2][];
    final static byte COL_MAX = 16;
    /**
     * One page is ROW_MAX rows of COL_MAX characters, which is 32 characters.
     */
    final static byte ROW_MAX = 2;
    /**
     * startIndex is the first character of the current page; endIndex is one past the last
     * character revealed so far.
     */
    static int startIndex, endIndex;
    static int iconID , iconPos;
    static String speaker;

    /**
     * Clears the reveal window before parsing, so the first drawTalk frame starts from an empty
     * box. It then enters status 21 during battle and 10 otherwise.
     */
    public static void initTalk(int icon, int pos, String s, String talkText, boolean battle) {
        iconID = icon;
        iconPos = pos;
        startIndex = 0;
        endIndex = 0;
        speaker = s;
        if (!speaker.equals("null")) {
            speaker = speaker;
        }
        getChangeString(talkText, talk);
        setST(battle ? ST_BATTLETALK : ST_TALK);
    }

    /**
     * Set when a key is pressed and consumed by the next drawTalk call, so each press is acted on
     * exactly once.
     */
    static boolean talkkeyPressed;

    /**
     * Worked example with 40 characters: frames reveal endIndex from 0 up to 32. A key press
     * during the reveal jumps endIndex straight to 32. A press on a full page moves startIndex to
     * 32, and characters 33–40 then reveal. A press once endIndex reaches 40 ends the talk.
     */
    public static void drawTalk(int x, int y, int lev) {
        int max = talk[0].length;
        if (talkkeyPressed) {
            talkkeyPressed = false;
            // All text is already shown, so the talk ends and nothing is drawn this frame.
            if (endIndex >= max) {
                endTalk(); 
                return;
            }
            // A partly revealed page is completed first; only a press on a full page turns to the
            // next page.
            if (endIndex < startIndex + ROW_MAX * COL_MAX) {
                endIndex = Math.min(startIndex + ROW_MAX * COL_MAX, max);
            } else {
                startIndex = endIndex;
            }
        }
        // iconID 0 means no portrait. Otherwise the head image is looked up by name with iconID-1,
        // and -1 means it was not found.
        if (iconID != 0) {
            short imgHead = GameEngine.getImageIndex("head" + (iconID - 1));
            if (imgHead != -1) {
                // With iconPos 0 the portrait is placed at the left edge; any other value
                // right-aligns it using the image's width.
                Tools.addImage(imgHead, x + (iconPos == 0 ? 0 : 320 - Tools.getImage(imgHead).getWidth()), y + 240 - 57 , Graphics.LEFT | Graphics.BOTTOM, iconPos == 1 ? (byte) 1 : (byte) 0, lev);
            }
        }
        drawTalkBox(x, y + 240, lev);
        int tx = x + 6;
        int ty = y + 240 - 34 + strHeight / 2;
        if (!speaker.equals("null")) {
            // The speaker name is drawn one level above the text so it stacks over the box.
            Tools.addString((byte) 4, speaker, tx, ty - 20 - 4, Graphics.LEFT | Graphics.BOTTOM, 0xF3E49E, lev + 1);
        }
        // Each character gets a square cell strHeight wide, and rows are 20 pixels apart.
        int start = startIndex, more = 0;       
        do {
            int end = Math.min(start + COL_MAX, endIndex);
			for (int i=start; i<end; ++i) {
				if (talk[0][i] != 'A') {
					Tools.addString((byte) 4, "" + talk[0][i], tx + (i - start) * strHeight, ty + 20 * more, Graphics.LEFT | Graphics.BOTTOM, getColor(talk[1][i]), lev);
				} else {
					Tools.addString((byte) 4, "" + talk[0][i], tx + (i - start) * strHeight, ty + 20 * more, Graphics.LEFT | Graphics.BOTTOM, getColor('A'), lev);
				}
			}
            start = end;
            more++;
        } while (start < endIndex);
        // reveal one more character per frame until the page is full
        if (endIndex < Math.min(startIndex + ROW_MAX * COL_MAX, max)) {
			++endIndex;
        }
    }

    /**
     * Calls GameEngine.noStop and then moves to status 7.
     */
    public static void endTalk() {
        GameEngine.noStop();
        setST(ST_PLAY);
    }


/***************************************************************************************************
                                游戏状态具体功能方法
***************************************************************************************************/

    private void drawPassEffect(Graphics g) {
        // The screen is split into 22 columns of width side (320 / 15 + 1). Column i starts
        // growing once index passes i, at 3 pixels per frame, and is capped at side. The result is
        // a staggered black wipe from left to right.
        byte columns = (byte) (320 / side + 1);
        byte speed = 3;
        for (int i = 0; i < columns; i++) {
        	// Drawn at level 9999, the highest level used here, so the wipe covers everything
        	// else.
        	Tools.addRect((byte) 1, i * side + GameMap.setOffX, GameMap.setOffY, Math.max(0, Math.min(side, (index - i) * speed)), 240, true, 20, 0x000000, 9999);
        }
        index++;
        // The wipe completes after index passes 22 + 15 / 3 = 27. After that the game goes to
        // status 16 if it is finished. In a battle that canLose allows, the party's HP is refilled
        // and the game goes to 23; otherwise a lost battle (battleResult -1) goes to 8 and any
        // other result to 23. Outside battle the game goes to 1.
        if (index > columns + side / speed) {
                if (GameEngine.gameFinish) {
                    setST(ST_PASS_GAME);
                } else if (GameEngine.isBattle) {
                	if (Battle.canLose) {
                		engine.fullHp();
                		 setST(ST_BATTLEOVER);
                	} else {
                		 setST(Battle.battleResult == -1 ? ST_OVER : ST_BATTLEOVER);
                	}
                } else {
                   setST(ST_LOAD);
                } 
        }
    }

    /**
     * Runs a frame schedule: at index 1 it flashes, frees cached images and the map, and runs gc.
     * From index 6 it shows the loading text, and at index 7 it builds the battle, moves to status
     * 22 and starts battle music. index must start at 1 or below, or the cleanup is skipped.
     */
    private void drawInitBattle() {
        if (index == 1) {
            GameEngine.setScreenFlash(2, 0xFFFFFF);
			Tools.removeAllSinleImage(new int[0]);
			Tools.removeAllGroupImage(new int[0]);
            engine.map.free();
			System.gc();
        }
        if (index >= 6) {
        	// Resetting the map offset keeps the centred loading text inside the visible screen.
        	GameMap.setOff(0, 0);
        	engine.drawColorScreenBG(0, 9000);
        	Tools.addString((byte) 4, "请稍候", GameMap.setOffX + 160, GameMap.setOffY + 240 - 50, Graphics.BOTTOM | Graphics.HCENTER, 0xFFFFFF, 9000);
        	Tools.addString((byte) 4, "0号键自动战斗", GameMap.setOffX + 160, GameMap.setOffY + 240 - 30, Graphics.BOTTOM | Graphics.HCENTER, 0xFFFFFF, 9000);
            if (index == 7) {
                engine.initBattle();
                setST(ST_BATTLESTART);
                Sound.playmusic(Sound.Music_战斗, -1);
            }
        }
        index++;
    }


    /**
     * Frame schedule: index 1 frees images, index 2 rebuilds the map, and index 3 leaves battle
     * mode, centres the view on the lead sprite and resumes map music. At index 7 the game moves
     * to status 13.
     */
    private void drawBattleOver() { //战役结束前对地图
        if (index == 1) {
			Tools.removeAllSinleImage(new int[0]);
			System.gc();
        }
        if (index == 2) {
           engine.map.initMap();
        }
        if (index == 3) {
        	GameEngine.isBattle = false;
			engine.map.adjustSrceen(engine.sprite[engine.spriteIndex].x + 8, engine.sprite[engine.spriteIndex].y - 8);
            Sound.playmusic(GameMap.BGM, -1);
            
            // Any role left at zero or negative HP is brought back to 1 HP after the battle.
            for (int i = 0; i < engine.role.length; i++) {
            	if(engine.role[i].hp<=0){
            		engine.role[i].hp = 1;
            	}
			}
        }
        if (index > 1) {
        	engine.drawColorScreenBG(0, 9000);
        	Tools.addString((byte) 4, "请稍候", GameMap.setOffX + 160, GameMap.setOffY + 240 - 50, Graphics.BOTTOM | Graphics.HCENTER, 0xFFFFFF, 9000);
            if (index == 7) {
                setST(ST_START_EFFECT);
            }
        }
        index++;
    }

    /**
     * Waits for drawOpenEft to report completion, then sets status 19 and battle sub-state 0.
     */
    private void drawBattleStart() {
        if (drawOpenEft()) {
            setST(ST_BATTLE);
            engine.battle.setBattleST(Battle.B_READY);

        }
    }

    static byte side = 15;
    /**
     * Frame counter owned by drawOpenEft and kept separate from index. It is reset to 0 when the
     * effect finishes, so the next use starts fresh.
     */
    static byte openIndex;

    /**
     * Columns that have not started yet (i > openIndex) are drawn full-width white. Started
     * columns slide right by 3 pixels per frame and shrink from 12 pixels, disappearing after 4
     * frames. Calls with openIndex 0 to 27 draw; the 29th call resets the counter, clears
     * isScreenFlash and returns true.
     */
    static boolean drawOpenEft() {
        byte columns = (byte) (320 / side + 1);
        byte speed = 3;
        if (openIndex <= columns + side / speed) {
            for (int i = 0; i < columns; i++) {
                if (openIndex >= i) {
                	Tools.addRect((byte) 1, GameMap.setOffX + speed * (openIndex - i) + i * side, GameMap.setOffY, Math.max(0, 12 - (openIndex - i) * speed), 240, true, 20, 0xFFFFFF, 9999);
                }else{
                	Tools.addRect((byte) 1, GameMap.setOffX + i * side, GameMap.setOffY, side, 240, true, 20, 0xFFFFFF, 9999);
                }

            }
            openIndex++;
        } else {
            openIndex = 0;
            GameEngine.isScreenFlash = false;
            return true;
        }
        return false;
    }

    /**
     * When the opening wipe finishes, moves to status 15 and restarts engine.initIndex.
     */
    private void drawStartEffect(Graphics g) {
        if (drawOpenEft()) {
            setST(ST_READY);
            engine.initIndex = 0;
        }
    }


    /***************************************************************************************************
                                游戏状态具体功能方法结束
    ***************************************************************************************************/

    public void drawWord(int x, int y, String[] word, int maxLine, int color, int lev) {
        // pages is a ceiling division; for example, 8 lines at 6 per page give 2 pages. Stepping
        // one page past either end wraps around: index -1 becomes 1 and index 2 becomes 0.
        pages = (word.length - 1) / maxLine + 1;
        if (index >= pages || index < 0) {
            index = (index + pages) % pages;
        }
        final int off = index * maxLine;
        for (int i = 0; i < maxLine && off + i < word.length; i++) {
            Tools.addString((byte) 4, word[off + i], x, y + i * 22, Graphics.LEFT | Graphics.BOTTOM, color, lev);
        }
    }
    /**
     * Eight lines at six per page, so the about screen has two pages.
     */
    private final static String strAbout[] = {
        "开发：",
        "示例游戏",
        "开发工作室",
        "客服电话：",
        "010-00000000",
        "E-mail：",
        "contact@",
        "mail.example",
    };

    private void drawAbout(int x, int y, int drawLevel) {
        drawMenuBG();
        x += 72;
        y += 18;
        drawBG(x, y, drawLevel);
        drawTitle(y + 2, 13, drawLevel, 80);
        drawWord(x + 8, y + 60, strAbout, 6, 0xD7D5D4, drawLevel);
        // Anchor 40 is Graphics.RIGHT | Graphics.BOTTOM, so "<<" ends just left of where ">>"
        // begins. Both blink, turning white one frame in three, and each shows only when a page
        // exists in its direction.
        if (index != 0) {
            Tools.addString((byte) 4, "<<",  x + 88 - 4, y + 200, 40, gameTime % 3 == 0 ? 0xFFFFFF : 0xff0000, 9100);
        }
        if (index != pages - 1) {
            Tools.addString((byte) 4, ">>",  x + 88 + 4, y + 200, Graphics.LEFT | Graphics.BOTTOM, gameTime % 3 == 0 ? 0xFFFFFF : 0xff0000, 9100);
        }
        drawKeyStr(x - 72, y - 18, -1, 1, false);
    }

    /**
     * Labels are placed from GameMap.setOff, so they stay fixed on screen. confirm set to -1 hides the
     * confirm label and back set to -1 hides the back label.
     */
    public static void drawKeyStr(int x, int y, int confirm, int back, boolean in) {
        byte imgInfoData[][] = {
            		{0, 0, 38, 39},
                    {0, 39, 38, 39},
                };
        int addXY[][] = {
                {  2, 239 , 280, 239},
                { 52, 243 , 228, 243},
        };

        if (confirm != -1) {
            Tools.addColorString((byte) 4, "确认", GameMap.setOffX + 3, GameMap.setOffY + 220, 20 , 0, 0xFFFFFF, 9000);
        }
        if (back != -1) {
            Tools.addColorString((byte) 4, "返回", GameMap.setOffX + 290, GameMap.setOffY + 220, 20, 0, 0xFFFFFF, 9000);
        }
    }

    private final static String strHelp[] = {
    	"[故事背景]",
    	"血玲珑，仙界至宝",
    	"，俱五行灵气，合",
    	"万物之精。每时隔",
    	"百年，赐予凡人界",
    	"，有缘者，自可得",
    	"之……", 
        "[操作介绍]",
        "方向上键/数字2键", "-角色上移",
        "方向下键/数字8键", "-角色下移",
        "方向左键/数字4键", "-角色左移",
        "方向右键/数字6键", "-角色右移",
        "确定键/数字5键：", "-确定选择",
        "左软键：", "-角色菜单/确认/跳过",
        "右软键：", "-机能/返回",
        "*号键：", "-查看任务",
        "战斗中0号键：", "-自动战斗快捷键",
        "3号键：", "-领取礼物",
    };
    /**
     * Palette used by helpColor; value 1 marks the two section headings.
     */
    int cols[] = {0xD7D5D4, 0xFCE4A2, 0x00ff00};
    /**
     * Holds one palette index per strHelp line. drawHelp indexes it by line number, so it must be
     * at least as long as strHelp.
     */
    int helpColor[] = {
     1,0,0,0,0,0,0,
     1,0,0,0,0,0,
     0,0,0,0,0,0,
     0,0,0,0,0,0,
     0,0,0,0,0,0,
     0,
    };
    /**
     * Recomputed on every frame by drawWord and drawHelp; the arrow checks read it after that.
     */
    private int pages;
    int rowNumber = 6;

    private void drawHelp(int x, int y, int drawLevel) {
        drawMenuBG();
        x += 72;
        y += 18;
        drawBG(x, y, drawLevel);
        drawTitle(y + 2, 12, drawLevel, 80);

        // The 28 help lines at 6 per page make 5 pages; the wrap works the same way as in
        // drawWord.
        pages = (strHelp.length - 1) / rowNumber + 1;
        if (index >= pages || index < 0) {
            index = (index + pages) % pages;
        }

        final int off = index * rowNumber;
        for (int i = 0; i < rowNumber && off + i < strHelp.length; i++) {
            Tools.addString((byte) 4, strHelp[off + i], x + 8, y + 60 + i * 22, Graphics.LEFT | Graphics.BOTTOM, cols[helpColor[i + off]], drawLevel + 1);
        }
        if (index != 0) {
            Tools.addString((byte) 4, "<<",  x + 88 - 4, y + 200, 40, gameTime % 3 == 0 ? 0xFFFFFF : 0xff0000, 9100);
        }
        if (index != pages - 1) {
            Tools.addString((byte) 4, ">>", x + 88 + 4, y + 200, Graphics.LEFT | Graphics.BOTTOM, gameTime % 3 == 0 ? 0xFFFFFF : 0xff0000, 9100);
        }
        drawKeyStr(x - 72, y - 18, -1, 1, false);
    }

    /**
     * Draws a volume slider whose fill width scales with Sound.volume as a percentage of 140
     * pixels; volume 50 fills 70 pixels. The outline arc is always drawn at full width.
     */
    private void drawOption(int x, int y, int drawLevel) {
        drawMenuBG();
        int sx = x + 72;
        int sy = y + 18;
        drawBG(sx, sy, drawLevel);
        drawTitle(sy + 2, 11, drawLevel, 80);
        int wSliderBar = 140;
        int hSliderBar = 10;
        int startX = x + 160 - 70;
        int posY = sy + 100;

        posY -= 5;
        Tools.addString((byte) 4, "音量", x + 160, posY - 10, Graphics.HCENTER | Graphics.BOTTOM, 0x000000, drawLevel);
		Tools.addARC((byte) 0, startX, posY, wSliderBar * Sound.volume / 100, hSliderBar, 2, 2, true, 20, 0xE0E0E0, drawLevel);
		Tools.addARC((byte) 0, startX, posY, wSliderBar - 1, hSliderBar - 1, 2, 2, false, 20, 0x888585, drawLevel);
        Tools.addString((byte) 4, "小", startX, posY + 10, Graphics.HCENTER | Graphics.TOP, 0xE0E0E0, drawLevel);
        Tools.addString((byte) 4, "大", startX  + wSliderBar, posY + 10, Graphics.HCENTER | Graphics.TOP, 0xE0E0E0, drawLevel);

        drawKeyStr(x, y, -1, 1, false);
    }

    /**
     * @param array
     */
    public void resetIndex(int []array) {
        // Keeps array[0] below the count in array[2]. It also pulls array[1] back so the window of
        // array[3] entries ends at array[2]. For example, {7, 3, 5, 4} becomes {4, 1, 5, 4}, and a
        // count of 0 sets both to 0.
        if (array[0] >= array[2]) {
            array[0] = Math.max(0, array[2] - 1);
        }
        if (array[1] + array[3] > array[2]) {
            array[1] = Math.max(0, array[2] - array[3]);
        }
    }

    static boolean isFinish;

    /**
     * Handles keys the same way as keyPressed but without the pause check.
     */
    public void keyPressed1(int key) {
        if (showTeach) {
            ctrlTeach(key);
            return;
        }

        ctrl(key);
    }

    public void keyPressed(int key) {
        // While paused, only key -7 resumes: it restores pauseSt and the current music. All other
        // keys are ignored.
        if (gameStatus == ST_PAUSE) {
            if (key == KEY_RS) {
                gameStatus = pauseSt;
            	Sound.playCurMusic();
            }
            return;
        }

        // The teaching overlay takes keys before normal control, so ctrl sees none while it is
        // shown.
        if (showTeach) {
            ctrlTeach(key);
            return;
        }

        ctrl(key);
    }
	/*
	 * Turns each key press into an action for whichever game screen is current. ctrl first drops keys
	 * while stopTime or chargeDelay is positive, then lets an open info message or gift panel swallow
	 * them, and only then switches on gameStatus. Each screen keeps its cursor and scroll state in
	 * fields here (index, packIndex, firstIndex and the like), which persist between presses. Screens
	 * change through setST, sometimes via status 28 with toStates naming the screen to reach next.
	 * Game data is read and changed directly in static members of GameEngine, Script and God, so the
	 * order of checks in each handler decides what gets charged, consumed or refused.
	 */

    /**
     * Current screen code that ctrl switches on. It starts at -4, which ctrl has no case for, so
     * keys only set confirmKey and keyPressed until it changes.
     */
    static byte gameStatus = ST_SP;
    /**
     * Passed to setST when statuses 4, 5, 6, 12 and 27 are left with the back key, so it is the
     * screen those return to.
     */
    static byte lastStatus = ST_SP;
    /**
     * While positive, ctrl drops every key, even before the info and gift checks.
     */
    static byte chargeDelay;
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
     * Row in tempEquips on status 40. Row 0 means take off the slot's item; any other row holds an
     * index into GameEngine.equips.
     */
    int equipIndex;
    /**
     * Top visible row of whichever list is scrolling. It moves only when the cursor leaves the
     * window, which is 3, 4 or 5 rows high depending on the screen.
     */
    int firstIndex;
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
    /**
     * Lets -7 dismiss status 11; without it only confirm can leave.
     */
    static boolean canUseRS;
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
     * Position in GameEngine.roleTeam of the chosen target, not a role id; the role is found
     * through roleTeam[chooseID].
     */
    static int chooseID;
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


    /**
     * Set alongside each initTeach call: 1 for steps 0 and 1, and 10 for step 5.
     */
    int teachTime;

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
                case KEY_OK://确认
                case KEY_5://确认
                    // Claiming works only while infoTime is 3, the value that a key press in the
                    // checks above moves on to 4.
                    if (infoTime == 3) {
                        engine.getGift();
                    }
                    break;
                case KEY_RIGHT://右
                case KEY_6://右
                    if (giftIndex < 2) {
                        giftIndex++;
                    }
                    break;
                case KEY_LEFT://左
                case KEY_4://左
                    if (giftIndex > 0) {
                        giftIndex--;
                    }
                    break;
                }
            }
            return;
        }
        // Set before dispatch, so it is true even when the current status ignores the key.
        if (keyCode == KEY_OK || keyCode == KEY_5 || keyCode == KEY_LS) {
            confirmKey = true;
        }
        keyPressed = true;
        int len;
        switch (gameStatus) {
        // Any key leaves status -5 for status -4.
        case ST_M:
            setST(ST_SP);
            break;
        case ST_ISSOUND:
            switch (keyCode) {
            // -7 sets the volume to 0 before the music starts, while the confirm keys start it at
            // the current volume; both then go to status -1.
            case KEY_RS:
                Sound.setVolume(0);
                Sound.playmusic(Sound.MUSIC_开机,-1);
                setST(ST_LOADOPEN);
                break;
            case KEY_LS:
            case KEY_OK://确认
            case KEY_5://确认
                Sound.playmusic(Sound.MUSIC_开机,-1);
                setST(ST_LOADOPEN);
                break;
            }
            break;
        case ST_OPEN:
            switch (keyCode) {
            case KEY_LS:
                setST(ST_MENU);
                break;
            }
            break;
        case ST_MENU:
            // Keys are ignored until menuIndex reaches 85; ctrl itself never advances it.
            if (menuIndex < 85) {
                break;
            }
            switch (keyCode) {
            case KEY_RS:
                if (isExit) {
                    setST(ST_MENU);
                } else {
                    isExitM = false;
                }
                break;
            case KEY_LS:
            case KEY_OK://确认
            case KEY_5://确认
                // Entry 0 opens the load screen on slot 0, entry 1 only raises begin, entries 2 to
                // 4 open other screens, and entry 5 needs two confirms.
                switch (index) {
                case 0:
                    saveRecord = 0;
                    setST(ST_READ);
                    break;
                case 1:
                    begin = true;
                    break;
                case 2:
                    setST(ST_SETUP);
                    break;
                case 3:
                    setST(ST_HELP);
                    break;
                case 4:
                    setST(ST_ABOUT);
                    break;
                case 5:
                    if (isExitM) {
                        setST(ST_QUIT);
                    }
                    isExitM = !isExitM;
                    break;
                }
                break;
            case KEY_RIGHT://右
            case KEY_6:
                // Wraps over 0..5: right from 5 goes to 0, and left from 0 goes to 5.
                index = index == 5 ? 0 : index + 1;
                break;
            case KEY_LEFT://左
            case KEY_4:
                index = index == 0 ? 5 : index - 1;
                break;
            }
            break;
        case ST_MIDMENU:
            switch (keyCode) {
            case KEY_BACK:
            case KEY_RS:
                if (!isExit) {
                    setST(ST_PLAY);
                } else {
                    isExit = false;
                }
                break;
            case KEY_LS:
            case KEY_OK://确认
            case KEY_5://确认
                switch (index) {
                case 0:
                    setST(ST_SAVE);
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
                    setST(ST_SETUP);
                    break;
                case 6:
                    if (isExit) {
                        setST(ST_BACK);
                    }
                    isExit = !isExit;
                    break;
                }
                break;
            case KEY_DOWN://下
            case KEY_8:
                // Wraps over the seven entries bounded by midMotion.length.
                index = index == midMotion.length - 1 ? 0 : index + 1;
                break;
            case KEY_UP://上
            case KEY_2:
                index = index == 0 ? midMotion.length - 1 : index - 1;
                break;
            }
            break;
        case ST_SETUP:
            switch (keyCode) {
            case KEY_BACK:
            case KEY_RS:
                setST(lastStatus);
                break;
            case KEY_RIGHT://右
            case KEY_6://右
                // Changes the volume in steps of 20 either way; keeping it in range is left to
                // Sound.setVolume.
                Sound.setVolume(Sound.volume + 20);
                break;
            case KEY_LEFT://左
            case KEY_4://左
                Sound.setVolume(Sound.volume - 20);
                break;
            }
            break;
        case ST_HELP:
        case ST_ABOUT:
            switch (keyCode) {
            case KEY_RS:
                setST(lastStatus);
                break;
            case KEY_RIGHT://右
            case KEY_6://右
                // Statuses 5 and 6 share this code and index. Pages clamp to 0..pages-1 rather
                // than wrap.
                if (index < pages - 1) {
                    index++;
                }
                break;
            case KEY_LEFT://左
            case KEY_4://左
                if (index > 0) {
                    index--;
                }
                break;
            }
            break;
        case ST_PLAY:
            // Hotkey 121 opens the gift panel only when GameEngine.isToTime is set and no script
            // event is running (curEvent -1). It sets infoTime to 3 so the panel's confirm works,
            // and clears both flags so it fires once.
            if (GameEngine.isToTime && keyCode == KEY_3 && Script.curEvent == -1) {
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
                case KEY_RS:
                    // Menus open only when the current sprite's isFullTile is true.
                    if (GameEngine.sprite[GameEngine.spriteIndex].isFullTile) {
                        setST(ST_MIDMENU);
                    }
                    break;
                case KEY_LS:
                    if (GameEngine.sprite[GameEngine.spriteIndex].isFullTile) {
                        // Status 28 runs first, with toStates naming the screen after it; the main
                        // menu opens on its first entry.
                        setST(ST_FREE);
                        toStates = ST_MAINMENU;
                        mainMenuIndex = 0;
                    }
                    break;
                case KEY_OK://确认
                case KEY_5://确认
                    if (engine.canTouch) {
                        engine.canTouch = false;
                    }
                    break;
                case KEY_0:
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
                case KEY_STAR:
                    if (GameEngine.sprite[GameEngine.spriteIndex].isFullTile) {
                        setST(ST_FREE);
                        toStates = ST_TASK;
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
        case ST_OVER:
            setST(ST_BACK);
            break;
        case ST_TALK:
        case ST_BATTLETALK:
            switch (keyCode) {
            case KEY_OK://确认
            case KEY_5://确认
                // Only confirm keys count on these statuses; they raise talkkeyPressed.
                talkkeyPressed = true;
                break;
            }
            break;
        case ST_CHOOSE:
            switch (keyCode) {
            case KEY_RS:
                // -7 dismisses only when canUseRS is true, and leaves choice at -1; confirm leaves
                // with the current choice.
                if (canUseRS) {
                    setST(ST_PLAY);
                    choice = -1;
                }
                break;
            case KEY_LS:
            case KEY_OK://确认
            case KEY_5://确认
                setST(ST_PLAY);
                break;
            case KEY_DOWN://下
            case KEY_8://下
                // Clamped to 0..option.length-1 with no wrap.
                choice = Math.min(choice + 1, option.length - 1);
                break;
            case KEY_UP://上
            case KEY_2://上
                choice = Math.max(choice - 1, 0);
                break;
            }
            break;
        case ST_SAVE:
        case ST_READ:
            switch (keyCode) {
            case KEY_RS:
                if (!isSave) {
                    setST(lastStatus);
                }
                break;
            case KEY_LS:
            case KEY_OK://确认
            case KEY_5://确认
                // Status 12 only raises isSave. Status 27 loads slot saveRecord with readDB; on
                // success it flags a map change and goes to status 1, otherwise it shows an
                // invalid-record message.
                if (gameStatus == ST_SAVE) {
                    isSave = true;
                } else if (gameStatus == ST_READ) {
                    if (readDB(saveRecord, true)) {
                        GameEngine.isChangMap = true;
                        setST(ST_LOAD);
                    } else {
                        setInfo("无效记录");
                    }
                }
                break;
            case KEY_UP:
            case KEY_2:
            case KEY_DOWN:
            case KEY_8:
                if (!isSave) {
                    // With two slots, any vertical key flips between 0 and 1.
                    saveRecord = (byte) (saveRecord == 0 ? 1 : 0);
                }
                break;
            }
            break;
        case ST_BATTLE:
            GameEngine.battle.ctrlBattle(keyCode);
            break;
        case ST_BLACKWORD:
            switch (keyCode) {
            case KEY_LS:
                if (canPass) {
                    setST(ST_PLAY);
                }
                break;
            }
            break;
        case ST_MAINMENU:
            switch (keyCode) {
            case KEY_RS:
                // Leaving the main menu also goes through status 28, with 7 as the next status.
                setST(ST_FREE);
                toStates = ST_PLAY;
                break;
            case KEY_LS:
            case KEY_OK://确认
            case KEY_5://确认
                switch (mainMenuIndex) {
                case 0:
                    setST(ST_QUALITY);
                    GameEngine.roleIndex = 0;
                    break;
                case 1:
                    setST(ST_EQUIPMENT);
                    roleEquIndex = 0;
                    GameEngine.roleIndex = 0;
                    break;
                case 2:
                    setST(ST_ITEM);
                    itemIndex = 0;
                    // The item tab is drawn from tempItem, so tempItem is rebuilt from
                    // GameEngine.items before the bag opens.
                    initDrawItem(GameEngine.items, GameEngine.item);
                    break;
                case 3:
                    setST(ST_SKILL);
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
                        setST(ST_TALENT);
                        GameEngine.roleIndex = 0;
                        talentIndex = 0;
                    }
                    break;
                case 5:
                    if (Script.scriptVar[6] == 0) {
                        setInfo("功能尚未开启");
                    } else {
                        setST(ST_罗盘);
                        discIndex = 0;
                    }
                    break;
                case 6:
                    setST(ST_TASK);
                    curTask = GameEngine.taskMain;
                    pageIndex = 0;
                    taskIndex = 0;
                    firstIndex = 0;
                    if (curTask != null) {
                        getChangeString(GameData.tasks[curTask[taskIndex]][1], task);
                    }
                    break;
                case 7:
                    setST(ST_MIDMENU);
                    break;
                }
                break;
            case KEY_DOWN://下
            case KEY_8://下
                // Wraps over 0..7.
                mainMenuIndex = (byte) (mainMenuIndex == mainMotion.length - 1 ? 0 : mainMenuIndex + 1);
                break;
            case KEY_UP://上
            case KEY_2://上
                mainMenuIndex = (byte) (mainMenuIndex == 0 ? mainMotion.length - 1 : mainMenuIndex - 1);
                break;
            }
            break;
        case ST_EQUIPMENT:
            switch (keyCode) {
            case KEY_BACK:
            case KEY_RS:
                setST(ST_MAINMENU);
                break;
            case KEY_LS:
            case KEY_OK:
            case KEY_5:
                // Both the equipment cursor and its window start at row 0, the unequip entry.
                creatRightEquip(getReplaceEquipmentType());
                setST(ST_EQUREPLACE);
                equipIndex = 0;
                firstIndex = 0;
                break;
            case KEY_DOWN://下
            case KEY_8://下
                roleEquIndex = (byte) (roleEquIndex == 3 ? 0 : roleEquIndex + 1);
                break;
            case KEY_UP://上
            case KEY_2://上
                roleEquIndex = roleEquIndex == 0 ? (byte) 3 : (byte) (roleEquIndex - 1);
                break;
            case KEY_0:
                // Cycles through team positions with wrap; for example, with a team of 3,
                // roleIndex 2 goes to 0. The slot resets so each member starts at slot 0.
                GameEngine.roleIndex = (byte) ((GameEngine.roleIndex + 1) % GameEngine.roleTeam.length);
                roleEquIndex = 0;
                break;
            }
            break;
        case ST_ITEM:
            switch (keyCode) {
            case KEY_BACK:
            case KEY_RS:
                setST(ST_MAINMENU);
                break;
            case KEY_LS:
            case KEY_OK://确认
            case KEY_5://确认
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
            case KEY_RIGHT://右
            case KEY_6://右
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
            case KEY_LEFT://左
            case KEY_4://左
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
            case KEY_DOWN://下
            case KEY_8://下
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
            case KEY_UP://上
            case KEY_2://上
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
        case ST_SKILL:
            len = 0;
            // The member may have no skills; len then stays 0, so down does nothing and confirm is
            // skipped.
            if( GameEngine.role[ GameEngine.roleTeam[ GameEngine.roleIndex ] ].skills != null ) {
                len = GameEngine.role[ GameEngine.roleTeam[ GameEngine.roleIndex ] ].skills.length;
            }
            switch( keyCode ) {
            case KEY_BACK:
            case KEY_RS:
                setST(ST_MAINMENU);
                break;
            case KEY_LS:
            case KEY_OK://确认
            case KEY_5://确认
            {
                Fighter f = GameEngine.role[ GameEngine.roleTeam[ GameEngine.roleIndex ] ];
                if( f.skills != null ) {
                    useSkill( f.skills[ skillIndex ] );
                }
                break;
            }
            case KEY_DOWN:
            case KEY_8:
                if( skillIndex + 1 < len ) {
                    skillIndex++;
                    // The skill list window is 3 rows.
                    if( skillIndex >= firstIndex + 3 ) {
                        firstIndex++;
                    }
                    initUpString();
                }
                break;
            case KEY_UP:
            case KEY_2:
                if( skillIndex - 1 >= 0 ) {
                    skillIndex--;
                    if( skillIndex < firstIndex ) {
                        firstIndex--;
                    }
                    initUpString();
                }
                break;
            case KEY_0:
                // Changing member resets the skill cursor and window to the top.
                GameEngine.roleIndex = (byte) ((GameEngine.roleIndex + 1) % GameEngine.roleTeam.length);
                skillIndex = 0;
                firstIndex = 0;
                initUpString();
                break;
            }
            break;
        case ST_QUALITY:
            switch( keyCode ) {
            case KEY_RS:
                setST(ST_MAINMENU);
                break;
            case KEY_0:
                GameEngine.roleIndex = (byte) ((GameEngine.roleIndex + 1) % GameEngine.roleTeam.length);
                break;
            }
            break;
        case ST_TASK:
            switch (keyCode) {
            case KEY_RS:
                setST(ST_PLAY);
                break;
            case KEY_RIGHT://右
            case KEY_6://右
            case KEY_LEFT://左
            case KEY_4://左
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
            case KEY_DOWN://下
            case KEY_8://下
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
            case KEY_UP://上
            case KEY_2://上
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
        case ST_BUY:
            switch (keyCode) {
            case KEY_RS:
                setST(ST_PLAY);
                break;
            case KEY_LS:
            case KEY_OK://确认
            case KEY_5://确认
                // initBuy prepares the buy screen for the highlighted shop row before switching to
                // status 39.
                initBuy(packIndex);
                setST(ST_BUYSURE);
                break;
            case KEY_DOWN://下
            case KEY_8://下
                if (packIndex + 1 < tempItem.size()) {
                    packIndex++;
                    // The shop and sell lists scroll with a 5-row window.
                    if (packIndex >= firstIndex + 5) {
                        firstIndex++;
                    }
                    initUpString();
                }
                break;
            case KEY_UP://上
            case KEY_2://上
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
        case ST_BUYSURE:
            switch (keyCode) {
            case KEY_RS:
                setST(ST_BUY);
                break;
            case KEY_LS:
            case KEY_OK://确认
            case KEY_5://确认
                // Confirm buys and returns to status 38; up and down only raise flags here.
                buyItem(100);
                setST(ST_BUY);
                break;
            case KEY_DOWN://下
            case KEY_8://下
                downPress = true;
                break;
            case KEY_UP://上
            case KEY_2://上
                upPress = true;
                break;
            }
            break;
        case ST_EQUREPLACE:
            switch (keyCode) {
            case KEY_RS:
                setST(ST_EQUIPMENT);
                break;
            case KEY_LS:
            case KEY_OK://确认
            case KEY_5://确认
            {
                // tempEquips[equipIndex] is an index into GameEngine.equips; row 0 instead removes
                // whatever is in slot roleEquIndex.
                int temp = tempEquips[ equipIndex ];
                if( equipIndex == 0 ) {
                    GameEngine.role[ GameEngine.roleTeam[ GameEngine.roleIndex ] ].remove( roleEquIndex );
                } else {
                    GameEngine.role[ GameEngine.roleTeam[ GameEngine.roleIndex ] ].equip( (short[]) GameEngine.equips.elementAt( temp ), roleEquIndex ); //替换装备
                }
                setST(ST_EQUIPMENT);
                break;
            }
            case KEY_DOWN://下
            case KEY_8://下
                if (equipIndex + 1 < tempEquips.length) {
                    equipIndex++;
                    if (equipIndex >= firstIndex + 4) {
                        firstIndex++;
                    }
                }
                break;
            case KEY_UP://上
            case KEY_2://上
                if (equipIndex - 1 >= 0) {
                    equipIndex--;
                    if (equipIndex < firstIndex) {
                        firstIndex--;
                    }
                }
                break;
            }
            break;
        case ST_TALENT:
            switch (keyCode) {
            case KEY_RS:
                setST(ST_MAINMENU);
                break;
            case KEY_LS:
            case KEY_OK://确认
            case KEY_5://确认
                setST(ST_TALENT_ADD);
                break;
            case KEY_RIGHT://右
            case KEY_6://右
                // Right adds 5 for 0..9 and wraps 10..14 back by 10; for example, 12 goes to 2 and
                // 7 goes to 12.
                talentIndex = talentIndex >= 10 ? talentIndex - 10 : talentIndex + 5;
                initUpString();
                break;
            case KEY_LEFT://左
            case KEY_4://左
                // Left mirrors right: 0..4 add 10 and the rest subtract 5; for example, 3 goes to
                // 13.
                talentIndex = talentIndex < 5 ? talentIndex + 10 : talentIndex - 5;
                initUpString();
                break;
            case KEY_DOWN://下
            case KEY_8://下
                // Down wraps within the column: row 4 goes back to row 0, so 9 becomes 5.
                talentIndex = talentIndex % 5 == 4 ? talentIndex - 4 : talentIndex + 1;
                initUpString();
                break;
            case KEY_UP://上
            case KEY_2://上
                // Up wraps the other way: row 0 jumps to row 4, so 10 becomes 14.
                talentIndex = talentIndex % 5 == 0 ? talentIndex + 4 : talentIndex - 1;
                initUpString();
                break;
            case KEY_0:
                // Changing member puts the cursor back on cell 0.
                GameEngine.roleIndex = (byte) ((GameEngine.roleIndex + 1) % GameEngine.roleTeam.length);
                talentIndex = 0;
                initUpString();
                break;
            case KEY_STAR:
                // Key 117 starts guidance step 0 with teachTime 1 and puts the cursor on cell 0.
                initTeach(TC_天赋);
                teachTime = 1;
                talentIndex = 0;
                initUpString();
                break;
            }
            break;
        case ST_TALENT_ADD:
            switch (keyCode) {
            case KEY_RS:
                setST(ST_TALENT);
                break;
            case KEY_LS:
            case KEY_OK://确认
            case KEY_5://确认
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
                setST(ST_TALENT);
                break;
            }
            }
            break;
        case ST_人物选择_物品:
            switch (keyCode) {
            case KEY_RS:
                setST(ST_ITEM);
                break;
            case KEY_RIGHT://右
            case KEY_6://右
                if (itemRange == Skill.R_己方单体) {
                    // Single-target items cycle the target through team positions. Left adds the
                    // team length before the remainder so it never goes negative: with 3 members,
                    // left from 0 gives (0+3-1)%3 = 2.
                    chooseID = (chooseID + 1) % GameEngine.roleTeam.length;
                }
                break;
            case KEY_LEFT://左
            case KEY_4://左
                if (itemRange == Skill.R_己方单体) {
                    chooseID = (chooseID + GameEngine.roleTeam.length - 1) % GameEngine.roleTeam.length;
                }
                break;
            case KEY_LS:
            case KEY_OK:
            case KEY_5:
            {
                switch (itemRange) {
                case Skill.R_己方单体:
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
                case Skill.R_己方群体:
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
                // One unit is removed. dropItem's result says whether the stack ran out, in which
                // case the screen goes back to the bag.
                boolean isUseOut = GameEngine.dropItem( GameEngine.items, itemID, 1 );
                // Cursor, window top, new list size and a window of 4 are packed into an array so
                // resetIndex can write the adjusted cursor and top back into slots 0 and 1.
                int[] indexes = new int[] {
                    packIndex, firstIndex, GameEngine.items.size(), 4
                };
                resetIndex(indexes);//游标重新计算出来
                packIndex = indexes[0];
                firstIndex = indexes[1];
                if( isUseOut ) {
                    setST(ST_ITEM);
                }
                break;
            }
            }
            break;
        case ST_人物选择_技能:
            switch( keyCode ) {
            case KEY_RS:
                setST(ST_SKILL);
                break;
            case KEY_RIGHT://右
            case KEY_6://右
                if( itemRange == Skill.R_己方单体 )
                    chooseID = (chooseID + 1) % GameEngine.roleTeam.length;
                break;
            case KEY_LEFT://左
            case KEY_4://左
                if( itemRange == Skill.R_己方单体 )
                    chooseID = (chooseID + GameEngine.roleTeam.length - 1) % GameEngine.roleTeam.length;
                break;
            case KEY_LS:
            case KEY_OK:
            case KEY_5:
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
                case Skill.R_己方单体:
                    aim = GameEngine.role[ GameEngine.roleTeam[MyGameCanvas.chooseID] ];
                    if( !aim.canUseSkill( itemID ) ) {
                        setInfo( "#B生命已满！" );
                        return;
                    }
                    aim.useSkill( f, itemID );
                    break;
                case Skill.R_己方群体:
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
        case ST_附魂:
            switch (keyCode) {
            case KEY_RS:
                if (!isStart) {
                    setST(ST_PLAY);
                }
                break;
            case KEY_UP://上
            case KEY_2://上
                if (!isStart) {
                    // Up always focuses the equipment slot and down the control. Left and right
                    // toggle with (refineIndex+1)%2, so from 2 the next value is 1. All are locked
                    // while isStart is true.
                    refineIndex = 0;
                }
                break;
            case KEY_DOWN://下
            case KEY_8://下
                if (!isStart) {
                    refineIndex = 2;
                }
                break;
            case KEY_LEFT://左
            case KEY_4://左
            case KEY_RIGHT://右
            case KEY_6://右
                if (!isStart) {
                    refineIndex = (refineIndex + 1) % 2;
                }
                break;
            case KEY_STAR:
                if (!isStart) {
                    // Key 117 resets the refine state through initRefine and GameEngine.init, then
                    // starts guidance step 5 with the focus on the equipment slot.
                    initRefine();
                    GameEngine.init();
                    initTeach(TC_合成);
                    teachTime = 10;
                    refineIndex = 0;
                }
                break;
            case KEY_LS:
            case KEY_OK://确认
            case KEY_5://确认
                switch (refineIndex) {
                case 0:
                    setST(ST_附魂装备);
                    packIndex = 0;
                    itemIndex = 1;
                    firstIndex = 0;
                    break;
                case 1:
                    setST(ST_附魂精魄);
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
                        setST(ST_附魂确定);
                    }
                    break;
                }
                break;
            }
            break;
        case ST_附魂确定:
            switch (keyCode) {
            case KEY_RS:
                setST(ST_附魂);
                break;
            case KEY_LS:
            case KEY_OK:
            case KEY_5:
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
                setST(ST_附魂);
                break;
            }
            }
            break;
        case ST_附魂装备:
            switch (keyCode) {
            case KEY_RS:
                setST(ST_附魂);
                break;
            case KEY_UP://上
            case KEY_2://上
                if (packIndex - 1 >= 0) {
                    packIndex--;
                    if (packIndex < firstIndex) {
                        firstIndex--;
                    }
                }
                initUpString();
                break;
            case KEY_DOWN://下
            case KEY_8://下
            {
                // Bounded by the full equipment list, with a 4-row window.

                if (packIndex + 1 < GameEngine.equips.size()) {
                    packIndex++;
                    if (packIndex >= firstIndex + 4) {
                        firstIndex++;
                    }
                }
                initUpString();
                break;
            }
            case KEY_LS:
            case KEY_OK://确认
            case KEY_5://确认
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
                setST(ST_附魂);
                break;
            }
            break;
        case ST_附魂精魄:
            switch (keyCode) {
            case KEY_RS:
                setST(ST_附魂);
                break;
            case KEY_UP://上
            case KEY_2://上
                if (packIndex - 1 >= 0) {
                    packIndex--;
                    if (packIndex < firstIndex) {
                        firstIndex--;
                    }
                }
                initUpString();
                break;
            case KEY_DOWN://下
            case KEY_8://下
            {
                // With no matching souls, down is ignored.
                if (rightSoul == null) {
                    break;
                }

                if (packIndex + 1 < rightSoul.length) {
                    packIndex++;
                    if (packIndex >= firstIndex + 4) {
                        firstIndex++;
                    }
                }
                initUpString();
                break;
            }
            case KEY_LS:
            case KEY_OK://确认
            case KEY_5://确认
                if (rightSoul != null) {
                    // rightSoul maps the list row to the soul's real index in GameEngine.souls.
                    curSoul = rightSoul[packIndex];
                }
                setST(ST_附魂);
                break;
            }
            break;
        case ST_罗盘:
            switch (keyCode) {
            case KEY_RS:
                setST(ST_MAINMENU);
                break;
            case KEY_RIGHT: //右
            case KEY_6: //右
                // Directions pick a slot directly (up 0, left 1, right 2, down 3); moving to a
                // different slot resets rIndex.
                if (discIndex != 2) {
                    discIndex = 2;
                    rIndex = 0;
                }
                initUpString();
                break;
            case KEY_LEFT: //左
            case KEY_4: //左
                if (discIndex != 1) {
                    discIndex = 1;
                    rIndex = 0;
                }
                initUpString();
                break;
            case KEY_DOWN://下
            case KEY_8://下
                if (discIndex != 3) {
                    discIndex = 3;
                    rIndex = 0;
                }
                initUpString();
                break;
            case KEY_UP://上
            case KEY_2://上
                if (discIndex != 0) {
                    discIndex = 0;
                    rIndex = 0;
                }
                initUpString();
                break;
            case KEY_STAR:
                initTeach(TC_法器);
                teachTime = 1;
                discIndex = 0;
                break;
            case KEY_LS:
            case KEY_OK://确认
            case KEY_5://确认
                // Slots 0 and 3 open the picker directly. Slots 1 and 2 do nothing unless
                // scriptVar[287] is 1; then canSendAgian(1) true leads to the pay state and false
                // goes straight to the picker.
                if (discIndex != 1 && discIndex != 2) {
                    setST(ST_法器);
                    godIndex = 0;
                    firstIndex = 0;
                } else {
                    if (Script.scriptVar[287] == 1) {
                        if (MyMessage.canSendAgian(1)) {
                            toPayState(1);
                        } else {
                            setST(ST_法器);
                            godIndex = 0;
                            firstIndex = 0;
                        }
                    }
                }
                break;
            }
            break;
        case ST_法器:
            switch (keyCode) {
            case KEY_RS:
                setST(ST_罗盘);
                break;
            case KEY_LS:
            case KEY_OK:
            case KEY_5:
                // Row 0 empties the slot. Other rows try to put God.gods[godIndex-1] into it and
                // stay on the picker when equipGod returns false.
                if (godIndex == 0) {
                    God.removeGod(discIndex);
                    setST(ST_罗盘);
                } else if (God.equipGod(godIndex - 1, discIndex)) {
                    setST(ST_罗盘);
                }
                break;
            case KEY_DOWN://下
            case KEY_8://下
                // The bound is God.gods.length + 1 because of the extra remove row at 0.
                if (godIndex + 1 < God.gods.length + 1) {
                    godIndex++;
                    if (godIndex >= firstIndex + 4) {
                        firstIndex++;
                    }
                }
                initUpString();
                break;
            case KEY_UP://上
            case KEY_2://上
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
        case ST_SELL:
            switch (keyCode) {
            case KEY_UP://上
            case KEY_2://上
                if (packIndex - 1 >= 0) {
                    packIndex--;
                    if (packIndex < firstIndex) {
                        firstIndex--;
                    }
                    initUpString();
                }
                break;
            case KEY_DOWN://下
            case KEY_8://下
                if (packIndex + 1 < tempItem.size()) {
                    packIndex++;
                    if (packIndex >= firstIndex + 5) {
                        firstIndex++;
                    }
                    initUpString();
                }
                break;
            case KEY_LS:
            case KEY_OK://确认
            case KEY_5://确认
                // Selling needs a non-empty list; initSell prepares the highlighted row before
                // status 59 opens.
                if (tempItem.size() > 0) {
                    initSell(packIndex);
                    setST(ST_SELLSURE);
                }
                break;
            case KEY_RS:
                setST(ST_PLAY);
                break;
            }
            break;
        case ST_SELLSURE:
            switch (keyCode) {
            case KEY_RS:
                setST(ST_SELL);
                break;
            case KEY_LS:
            case KEY_OK://确认
            case KEY_5://确认
                // Confirm sells but stays on status 59; only -7 goes back to the list.
                sellItem();
                break;
            case KEY_DOWN://下
            case KEY_8://下
                downPress = true;
                break;
            case KEY_UP://上
            case KEY_2://上
                upPress = true;
                break;
            }
            break;
        case ST_精魄合成:
            switch (keyCode) {
            case KEY_RS:
                setST(ST_PLAY);
                break;
            case KEY_LS:
            case KEY_OK:
            case KEY_5:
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
                    setST(ST_精魄合成_确定);
                }
                break;
            case KEY_UP://上
            case KEY_2://上
                if (packIndex - 1 >= 0) {
                    packIndex--;
                    if (packIndex < firstIndex) {
                        firstIndex--;
                    }
                    initUpString();
                }
                break;
            case KEY_DOWN://下
            case KEY_8://下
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
        case ST_精魄合成_确定:
            switch (keyCode) {
            case KEY_RS:
                setST(ST_精魄合成);
                break;
            case KEY_LS:
            case KEY_OK:
            case KEY_5:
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
                setST(ST_精魄合成);
                break;
            }
            }
            break;
        case ST_购买法器:
            switch (keyCode) {
            case KEY_RS:
                setST(ST_法器);
                break;
            case KEY_LS:
                // Only -6 buys here; -7 returns to the god picker.
                buyGod();
                break;
            }
            break;
        case ST_PAY:
            msg.ctrl(keyCode);
            break;
        case ST_MOREGAME:
            switch (keyCode) {
            case KEY_RS:
                setST(ST_MENU);
                break;
            case KEY_LS:
                // -6 passes the current index to GameMIDlet.instance.download.
                GameMIDlet.instance.download(index);
                break;
            case KEY_RIGHT://右
            case KEY_6://右
                moreTimeIndex = 0;
                // Wraps over the gamename entries; moreTimeIndex restarts on every move.
                index = index == gamename.length - 1 ? 0 : index + 1;
                break;
            case KEY_LEFT://左
            case KEY_4://左
                moreTimeIndex = 0;
                index = index == 0 ? gamename.length - 1 : index - 1;
                break;
            }
            break;
        }
    }
	/*
	 * Queues sprites and strings into the Tools draw list and paints them in draw-level order. It also
	 * shows timed info and gift panels, draws the task list, and keeps data in an RMS record store.
	 * The game state lives in the static gameStatus; showNotify and hideNotify save it in pauseSt and
	 * switch to 9. The draw methods only enqueue entries, and drawAll sorts, paints and empties that
	 * queue, so enqueuing must happen before drawAll in each frame. The record store holds two 4-byte
	 * records plus PPData as record 3, and the read and write methods open and close it on every call.
	 */


	static int eftIndex = 1;

	// -----------------------key event
	public void keyReleased(int keyCode)
	{
		// Any release clears every press flag, not just the released key's; only state 7 passes
		// the key on to the engine.
		keyPressed = false;
		upPress = downPress = confirmKey = false;
		switch (gameStatus)
		{
		case ST_PLAY:
			engine.ctrlReleased(keyCode);
			break;
		default:
			break;
		}
	}

	private void drawExit(int x, int y)
	{
		drawMenuBG();
		short sx = 90;
		short sy = 108;
		drawFrame_3((short) 333, GameData.imgDatFr0, x + sx, y + sy, 140, 24,
				0x191919, 1);
		Tools.addString((byte) 4, "正在返回主界面", x + sx + 70, y + sy + 12, 33,
				0xffffff, 2);
		// The call made while index is 1 frees all group images once; the call made while index is
		// 5 raises it to 6 and switches to state 2.
		if (index == 1)
			Tools.removeAllGroupImage(new int[0]);
		if (++index > 5)
			setST(ST_MENU);
	}

	/**
	 * infoStr[0] holds the characters and infoStr[1] the colour code of each, as filled by
	 * getChangeString.
	 */
	static char[][] infoStr = new char[2][];
	/**
	 * Characters per line in the info box.
	 */
	public static final int INFO_MAX = 11;

	// splits "#X" colour markers out of str: outPut[0] holds the chars, outPut[1] their colour codes
	public static void getChangeString(String str, char[][] outPut)
	{
		// Each '#' consumes itself and the next character, so the output length is the length
		// minus two per '#'; for example "a#Bcd" gives chars "acd" and colours "ABB".
		int strLen = str.length();
		int tempLen = strLen;
		for (int i = 0; i < strLen; i++)
			if (str.charAt(i) == '#')
				tempLen -= 2;
		outPut[0] = new char[tempLen];
		outPut[1] = new char[tempLen];
		tempLen = 0;
		// Characters before any marker get colour 'A'.
		char col = 'A';
		for (int i = 0; i < strLen; i++)
		{
			char c = str.charAt(i);
			if (c == '#')
			{
				i += 1;
				col = str.charAt(i);
				continue;
			}
			outPut[0][tempLen] = c;
			outPut[1][tempLen] = col;
			tempLen++;
		}
	}

	public static void setInfo(String str)
	{
		// Resetting infoTime restarts the slide-in for the new message.
		infoTime = 0;
		getChangeString(str, infoStr);
		isInfo = true;
	}

	public void drawInfo(Graphics g)
	{
		if (infoStr == null)
			return;
		int len = infoStr[0].length;
		// Ceiling of len / INFO_MAX; for example 15 characters give 2 rows and a box height of 44.
		int row = len / INFO_MAX + (len % INFO_MAX == 0 ? 0 : 1);
		int h = 4 + 20 * row;
		int startX = GameMap.setOffX;
		int startY = GameMap.setOffY + 120;
		// Centres the text on x 160, using a full line width when there is more than one row and
		// the real length otherwise.
		int strX = startX + (160 - strWidth * (row > 1 ? INFO_MAX : len) / 2);
		int strY = startY - h / 2 + 12 - strHeight / 2;
		// Indexed by infoTime: the first two frames draw the box at -320, off to the left, and
		// later frames draw it at 0.
		int[] addX = new int[] { -320, -320, 0, 0, 0, 0, 0, 0 };
		drawFrame_3((short) 333, GameData.imgDatFr0, GameMap.setOffX
				+ addX[infoTime], startY - h / 2, 320, h, 0x191919, 9999);
		for (int i = 0; i < row; i++)
			for (int j = 0; i * INFO_MAX + j < len && j < INFO_MAX; j++)
				Tools.addString((byte) 4, infoStr[0][i * INFO_MAX + j] + "",
						strX + j * strWidth + addX[infoTime], strY + 20 * i, 20,
						getColor(infoStr[1][i * INFO_MAX + j]), 9999);
		// infoTime steps forward each frame until it holds at 3, where the offset is 0; it must
		// stay below addX.length while it indexes addX.
		if (infoTime != 3)
			infoTime++;
		// Reaching addX.length closes the box; if it was raised for lack of money and script
		// variable 287 is 1, the game moves to pay state 4.
		if (infoTime == addX.length)
		{
			finish();
			isInfo = false;
			if (noEnoughMoney)
			{
				noEnoughMoney = false;
				if (Script.scriptVar[287] == 1)
					toPayState(4);
			}
		}
	}

	public static void showGift()
	{
		showGift = true;
	}

	byte[][] denglongClip = { { 0, 0, 19, 39 }, { 19, 0, 7, 32 },
			{ 26, 6, 12, 24 } };
	byte[][] denglongFrame = {
			{ 0, 0, -108, 18, 0, 0, 18, -108, 0, 1, 0, 0, -70, 18, 0, 0, 18,
					-70, 0, 1, 0, 0, -32, 18, 0, 0, 18, -32, 0, 1, 1, 15, 0, 15,
					0 },
			{ 0, 0, -108, 18, 0, 0, 18, -108, 0, 1, 0, 0, -70, 18, 0, 0, 18,
					-70, 0, 1, 0, 0, -32, 18, 0, 0, 18, -32, 0, 1, 1, 15, 0, 15,
					0, 2, 7, -114, 18, 0, 2, 18, -114, 7, 1, 2, 7, -76, 18, 0,
					2, 18, -76, 7, 1, 2, 7, -38, 18, 0, 2, 18, -38, 7, 1 } };
	static String giftAbout;
	static int drawMax;

	public void drawGift(Graphics g)
	{
		// Places the 210 by 166 panel centred on the 320 by 240 area at the map offset.
		int startX = GameMap.setOffX + 160 - 105;
		int startY = GameMap.setOffY + 120 - 83;
		int[] addX = new int[] { 160, 80, 40, 0, -40, -80, -160, -320 };
		// corners
		Tools.addImage(201, startX, startY, 20, (byte) 0, 9999);
		Tools.addImage(201, startX + 210 - 16, startY, 20, (byte) 1, 9999);
		Tools.addImage(201, startX, startY + 166 - 15, 20, (byte) 0, 9999);
		Tools.addImage(201, startX + 210 - 16, startY + 166 - 15, 20, (byte) 1,
				9999);
		// top and bottom edges
		for (int i = 0; i < 4; i++)
		{
			Tools.addImage(202, startX + 14 + i * 45, startY + 1, 20, (byte) 0,
					9999);
			Tools.addImage(202, startX + 14 + i * 45, startY + 1 + 166 - 15, 20,
					(byte) 0, 9999);
		}
		// left and right edges
		for (int i = 0; i < 2; i++)
		{
			Tools.addImage(197, startX + 5, startY + 14 + i * 66, 20, (byte) 0,
					9999);
			Tools.addImage(197, startX + 210 - 13, startY + 14 + i * 66, 20,
					(byte) 1, 9999);
		}
		// background tiles
		for (int i = 0; i < 5; i++)
			for (int j = 0; j < 6; j++)
				Tools.addImage(198, startX + 13 + j * 31, startY + 14 + i * 28,
						20, (byte) 0, 9998);
		// Three gift slots 50 px apart; the selected one adds a 36 by 45 clip whose column,
		// gameIndex % 3, cycles as gameIndex changes.
		for (int i = 0; i < 3; i++)
		{
			Tools.addImage(199, startX + 33 + i * 50, startY + 30, 20, (byte) 0,
					9999);
			Tools.addImage(199, startX + 33 + 23 + i * 50, startY + 30, 20,
					(byte) 1, 9999);
			Tools.addImage(205, startX + 40 + i * 50, startY + 40, 20, (byte) 0,
					9999);
			if (i == giftIndex)
				Tools.addImage(320, startX + 38 + 50 * giftIndex, startY + 37,
						36 * (GameMIDlet.gameIndex % 3), 0, 36, 45, 20,
						(byte) 0, 9999);
		}
		Tools.addImage(200, startX + 13 + 4, startY + 30 + 70, 20, (byte) 0,
				9999);
		Tools.addImage(200, startX + 13 + 4 + 87, startY + 30 + 70, 20,
				(byte) 1, 9999);
		drawGiftAbout(startX + 13 + 4 + 10, startY + 30 + 70 + 10);
		Tools.addImage(204, startX + 50, startY - 7, 20, (byte) 0, 9999);
		// Shares infoTime with the info box; reaching addX.length clears the gift state, sets
		// GameEngine.isShowBox and resets infoTime to 0.
		if (infoTime != 3)
			infoTime++;
		if (infoTime == addX.length)
		{
			showGift = false;
			giftAbout = null;
			isGiftAbout = false;
			GameEngine.isShowBox = true;
			infoTime = 0;
		}
	}

	static void setGiftAbout(String str)
	{
		giftAbout = str;
		isGiftAbout = true;
	}

	void drawGiftAbout(int x, int y)
	{
		if (isGiftAbout)
			Tools.addString((byte) 4, giftAbout, x, y, 20, 0xffffff, 9999);
	}

	private void drawAll(Graphics g)
	{
		sort();
		// Records how many entries this frame drew; resetting max_obj afterwards empties the queue
		// for the next frame.
		drawMax = Tools.max_obj;
		for (int i = 0; i < Tools.max_obj; i++)
			Tools.drawMe(g, Tools.drawObj[i]);
		Tools.max_obj = 0;
	}

	// insertion sort of the draw objects by draw level
	private void sort()
	{
		// Stable: equal levels keep their enqueue order, because an entry that is not lower than
		// its predecessor is skipped and shifting stops at the first entry that is not higher.
		// Levels 9999 then 9998 end up as 9998 then 9999, so lower levels are painted first.
		int temp;
		for (int i = 1; i < Tools.max_obj; i++)
		{
			if (Tools.drawLevel[Tools.drawObj[i]] >= Tools.drawLevel[Tools.drawObj[i - 1]])
				continue;
			temp = Tools.drawObj[i];
			int j = i - 1;
			do
				Tools.drawObj[j + 1] = Tools.drawObj[j];
			while (--j >= 0
					&& Tools.drawLevel[temp] < Tools.drawLevel[Tools.drawObj[j]]);
			Tools.drawObj[j + 1] = temp;
		}
	}

	public void showNotify()
	{
		// pauseSt keeps the interrupted state so it can be restored; states that are already
		// paused, are 99, or are not positive are left unchanged.
		if (gameStatus != ST_PAUSE && gameStatus != ST_PAY && gameStatus > 0)
		{
			Sound.pauseCurMusic();
			pauseSt = gameStatus;
			gameStatus = ST_PAUSE;
		}
		repaint();
	}

	public void hideNotify()
	{
		if (gameStatus != ST_PAUSE && gameStatus != ST_PAY && gameStatus > 0)
		{
			Sound.pauseCurMusic();
			pauseSt = gameStatus;
			gameStatus = ST_PAUSE;
		}
		repaint();
	}

	void drawTask(int x, int y, int drawLevel)
	{
		drawMenuBG();
		int sx = x + 72;
		int sy = y + 18;
		drawBG(sx, sy, drawLevel);
		drawTitle(sy + 2, 7, drawLevel, 80);
		int x1;
		int y1;
		x1 = sx + 9;
		y1 = sy + 41;
		drawFrame_3((short) 192, GameData.imgDatFr0, x1, y1, 158, 73, 0,
				drawLevel);
		// The cursor row is taskIndex - firstIndex at 21 px per row, and only three entries from
		// firstIndex are listed, so taskIndex must stay within firstIndex to firstIndex + 2.
		Tools.addImage(9, x1 + 4, y1 + 4 + 21 * (taskIndex - firstIndex),
				20, (byte) 0, drawLevel);
		if (curTask != null)
		{
			for (int i = firstIndex; i < Math.min(firstIndex + 3, curTask.length); i++)
				Tools.addString((byte) 4, GameData.tasks[curTask[i]][0], x1 + 6,
						y1 + 15 + 21 * (i - firstIndex) - strHeight / 2,
						20, (i == taskIndex ? 0x0 : 0xa6a6a6),
						drawLevel);
			drawScrollBar(x1 + 146, y1 + 6, 60, 3, curTask.length, taskIndex,
					drawLevel);
		}
		x1 = sx + 9;
		y1 = sy + 115;
		if (curTask != null)
		{
			// Wraps the detail text at 150 / strWidth characters per line, placing character i at
			// column i % max and row i / max.
			int max = 150 / strWidth;
			for (int i = 0; i < task[0].length; i++)
				Tools.addString((byte) 4, task[0][i] + "", x1 + 4
						+ i % max * strWidth, y1 + 4 + i / max * strHeight,
						20, getColor(task[1][i]), drawLevel);
		}
		x1 = sx + 60;
		y1 = sy + 22;
		// Two page tabs; the tab matching pageIndex takes the clip at x 25.
		for (int i = 0; i < 2; i++)
		{
			Tools.addImage(193, x1 + i * 36, y1, 20, (byte) 0,
					drawLevel);
			Tools.addImage(53, x1 + 36 * i + 4, y1 + 3, 25 * (i == pageIndex ? 1
					: 0), 13 * (4 + i), 25, 13, 20, (byte) 0,
					drawLevel);
		}
		drawKeyStr(x, y, -1, 1, true);
	}

	// ----------------------record
	static RecordStore db;
	static boolean twiceExp;
	static boolean twiceMoney;

	public void delDB()
	{
		try
		{
			RecordStore.deleteRecordStore("sg_fj");
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static void openDB()
	{
		try
		{
			db = RecordStore.openRecordStore("sg_fj", true);
		} catch (Exception e)
		{
		}
	}

	public static void closeDB()
	{
		try
		{
			db.closeRecordStore();
		} catch (Exception e)
		{
		}
	}

	static void initDB()
	{
		openDB();
		try
		{
			// Runs only on an empty store, creating records 1 and 2 as four zero bytes each and
			// record 3 from PPData.
			if (db.getNumRecords() < 1)
			{
				byte[] data;
				data = new byte[4];
				db.addRecord(data, 0, data.length);
				db.addRecord(data, 0, data.length);
				data = MyMessage.PPData;
				db.addRecord(data, 0, data.length);
			}
		} catch (Exception ex)
		{
		} finally
		{
			closeDB();
		}
	}

	static void initSmsDat()
	{
		// Each flag is set when MyMessage reports that message type cannot be sent again: 1 sets
		// levelMax to 60, 3 sets twiceMoney and 2 sets twiceExp.
		if (!MyMessage.canSendAgian(1))
			Fighter.levelMax = 60;
		twiceMoney = !MyMessage.canSendAgian(3);
		twiceExp = !MyMessage.canSendAgian(2);
	}

	static void readSmsDB()
	{
		openDB();
		try
		{
			// Copies record 3 into PPData in place; if record 3 does not exist, the current PPData
			// is stored as a new record instead.
			DataInputStream dis = new DataInputStream(new ByteArrayInputStream(
					db.getRecord(3)));
			dis.read(MyMessage.PPData);
			dis.close();
		} catch (InvalidRecordIDException ex)
		{
			try
			{
				db.addRecord(MyMessage.PPData, 0, MyMessage.PPData.length);
			} catch (RecordStoreException ex1)
			{
				System.out.println("readSmsDB addRecord error!");
			}
		} catch (Exception e)
		{
		} finally
		{
			closeDB();
		}
	}

	public static void writeSmsDB()
	{
		openDB();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try
		{
			dos.write(MyMessage.PPData);
			byte[] data = baos.toByteArray();
			// Overwrites record 3, falling back to adding a record when that ID does not exist.
			db.setRecord(3, data, 0, data.length);
			baos.close();
			dos.close();
		} catch (InvalidRecordIDException ex)
		{
			try
			{
				db.addRecord(MyMessage.PPData, 0, MyMessage.PPData.length);
			} catch (RecordStoreException ex1)
			{
				System.out.println("writeSmsDB addRecord error!");
			}
		} catch (Exception e)
		{
		} finally
		{
			closeDB();
		}
	}

	public short[][] toShortArrays(Vector v)
	{
		// Returns null rather than an empty array for an empty vector; every element must be a
		// short[] or the cast throws.
		int len = v.size();
		if (len == 0)
			return null;
		short[][] temp = new short[len][];
		for (int i = 0; i < len; i++)
			temp[i] = (short[]) v.elementAt(i);
		return temp;
	}

	static byte RECORDMAX = 2;

	void setRecordInfo(int recordId)
	{
		// Calendar.MONTH counts from 0, so 1 is added; cal must be set before this call.
		save[recordId][0] = (byte) (cal.get(Calendar.MONTH) + 1); // month
		save[recordId][1] = (byte) cal.get(Calendar.DAY_OF_MONTH); // day
		save[recordId][2] = (byte) cal.get(Calendar.HOUR_OF_DAY); // hour
		save[recordId][3] = (byte) cal.get(Calendar.MINUTE);
		// The team array is shared by reference, while the levels are copied into a new array at
		// save time.
		saveTeam[recordId] = GameEngine.roleTeam;
		saveLevel[recordId] = new byte[GameEngine.roleTeam.length];
		for (int i = 0; i < GameEngine.roleTeam.length; i++)
			saveLevel[recordId][i] = GameEngine.role[GameEngine.roleTeam[i]].level;
	}
	/*
	 * Saves and loads the whole game state to a RecordStore, and draws shared screen elements:
	 * bottom-corner soft-key labels, an auto-cycling "more games" screen, a scroll bar and vertically
	 * auto-scrolling text. writeDB is a step machine that the caller invokes once per frame until it
	 * returns true; one step opens the store and a later one serialises every global into one record.
	 * readDB decodes the same record in the same field order, either just the slot header used for
	 * slot listings or the full game state. The save buffers, the scrolling-text counters and the
	 * promo index are static, so every caller shares one copy.
	 */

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
                    for (int i = 0; i < Script.SCRIPTVARMAX; i++) {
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
                    // for items, 7 for equips, 4 for souls and 2 for others, so toShortArrays rows
                    // must have those widths.
                    short temp[][] = toShortArrays(GameEngine.items);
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

                    temp = toShortArrays(GameEngine.equips);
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

                    temp = toShortArrays(GameEngine.souls);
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

                    temp = toShortArrays(GameEngine.others);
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
                    // On any failure the store is closed, the step counter and isSave are reset
                    // and false is returned, so a later save starts again from step 0.
                    closeDB();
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
     * state is restored only when fullLoad is true. Returns false on any exception or when a full load
     * meets an empty slot, true otherwise.
     */
    public boolean readDB(int id, boolean fullLoad) {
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
            if (!fullLoad) {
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
                Script.scriptVar = new byte[Script.SCRIPTVARMAX];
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
            closeDB();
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
    String gameInfo[] = {"梦中情人?从天而降的小娘子将如何选择", "在华丽的游戏中领略那感人至深的故事", "爆笑喜剧，梦幻人生尽在风流苏乞儿"};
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
    static final byte lineHeight = 21;
    static final byte moveSpeed = 1;

    /**
     * Text that fits in the box is drawn once; longer text pauses, scrolls up 1 px per call until
     * the last line shows, pauses again, then jumps back to the top.
     */
    public static void drawUpString(String str, int x, int y, int w, int h, int color, int drawLevel) {
        int column = w / strWidth;
        int row = h / lineHeight;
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
                if (waitTime == 0 && offY >= lineHeight * (allRows - row)) {
                    waitTime = 15;
                    moveIndex = 0;
                    offY = 0;
                }
            } else {
                // The offset is recomputed from the step count rather than added to, so it grows
                // by moveSpeed per call until it reaches the full overflow height.
                moveIndex++;
                offY = moveSpeed * moveIndex;
                if (offY >= lineHeight * (allRows - row)) {
                    waitTime = 15;
                }
            }
        }
    }
    static Event event;
    static final int standTmp = 60;
	/*
	 * Draws and runs several menu screens on one canvas: the talent tree and its upgrade prompt,
	 * choosing a party member as the target of an item or skill, refining a soul into equipment, and a
	 * god disc selector. The draw methods queue images, strings and shapes through Tools at depth d.
	 * The selection state lives in fields that key handling elsewhere changes, such as talentIndex,
	 * chooseID, curEquip, curSoul and discIndex. Screens switch through setST: 49 is item targeting,
	 * 50 is skill targeting and 51 is refining. Only one pending Event is kept, in a static field.
	 */

	
	/**
	 * Width of one CJK glyph in the small font, used to place text after a fixed number of
	 * characters; for example, strWidth*7 skips the seven-character label in drawTalentAdd.
	 */
	public static int strWidth = FONT_SMALL.stringWidth("猪");
	short pos;
	
  	/**
  	 * Each talentTree row pairs a Talent id (column 0) with its current level (column 1), and the
  	 * grid shows that level against the talent's max; the portrait cell is picked by
  	 * heroine.type*20.
  	 */
  	void drawTalent(Fighter heroine,int x, int y, int d){
		drawMenuBG();
		int sx = x+72;
		int sy = y+18;
		drawBG(sx,sy,d);
		drawTitle(sy+2,6,d,80);
		Tools.addImage(11,sx+10+31-19,sy+25,20,(byte)0,d);
		Tools.addImage(18,sx+10+31-19,sy+29+6,0,heroine.type*20,48,20,20,(byte)0,d);
		Tools.addImage(5,sx+85,sy+30,20,(byte)0,d);
		Tools.addImage(260,sx+95,sy+33,20,(byte)0,d);

		Tools.drawnum(heroine.talentPoint,256,0,sx+136,sy+45,7,10,1,1,d);
		int x1 = sx+10;
		int y1 = sy+54;
		// three talent columns of five entries each
		for(int i=0;i<3;i++){
			if(i!=0)Tools.addImage(17,x1+50*i,y1+3,20,(byte)0,d);
			for(int j=0;j<5;j++){
				Tools.addARC((byte)0,x1+53*i+4,y1+5+15*j,41,14,2,2,true,20,0,d);
				Tools.addImage(323,x1+53*i+6,y1+5+15*j+2,12*engine.talent[heroine.talentTree[j+i*5][0]].icon,0,12,12,20,(byte)0,d);
				Tools.drawPerNum(heroine.talentTree[j+i*5][1],engine.talent[heroine.talentTree[j+i*5][0]].max,254,x1+53*i+30,y1+16+15*j,0,d);
			}
		}
		// The outer frame is drawn only when gameIndex%4 is 0 or 1, so it blinks with a period of
		// four ticks.
		Tools.addARC((byte)0,x1+53*(talentIndex/5)+4,y1+5+15*(talentIndex%5),40,13,4,4,false,20,0xFF6C00,d);
		if(GameMIDlet.gameIndex%4/2 == 0)
			Tools.addARC((byte)0,x1+53*(talentIndex/5)+4-1,y1+5+15*(talentIndex%5)-1,42,15,6,6,false,20,0x930C03,d);

		x1 = sx+10;
		y1 = sy+141;
		Tools.addImage(8,x1+15,y1,20,(byte)0,d);
		Tools.addImage(8,x1+15,y1+15,20,(byte)0,d);
		Tools.addImage(8,x1+15,y1+20,20,(byte)0,d);
		Tools.addString((byte)4,engine.talent[heroine.talentTree[talentIndex][0]].name+"：",x1+5+15, y1+3,20,0xBCFF00,d);
		drawUpString(engine.talent[heroine.talentTree[talentIndex][0]].dis+"。",x1+5+15, y1+3+21,115,21,0xEDDE90,d);
		Tools.addImage(105,sx+88-40,sy+202,36,(byte)0,d);
		drawKeyStr(x,y,0,1,true);
	}
	
	/**
	 * The cost shown here is talentIndex%5+1, the same amount addTalent subtracts, so a talent in
	 * row 3 costs 4 points.
	 */
	void drawTalentAdd(Fighter heroine,int x, int y, int d){
		drawTalent(heroine,x,y,d);
		x+=78;
		y+=85;

		drawFrame_3((short)190,GameData.imgDatFr0,x,y,164,70,9013641, d);
		Tools.addString((byte)4,"升级所需潜力:",x+4, y+4,20,0,d);
		Tools.addString((byte)4,(talentIndex%5+1)+"",x+strWidth*7+4, y+4,20,0xFF0000,d);
		Tools.addString((byte)4,"是否升级？",x+4, y+4+21,20,0xFF0000,d);
		Tools.addString((byte)4,"是",x+4,y+4+42,20,0,d);
		Tools.addString((byte)4,"否",x+164-4,y+4+42,24,0,d);	
	}
	/**
	 * Precondition: talentPoint must cover the cost, because it is subtracted without a check.
	 */
	void addTalent(Fighter f){
		f.talentTree[talentIndex][1]++;
		f.talentPoint-=talentIndex%5+1;
		Talent talen = engine.talent[f.talentTree[talentIndex][0]];
		byte t = talen.skill;
		switch(talen.type){
		case Talent.TY_技能攻击:
		case Talent.TY_毒:
		case Talent.TY_睡眠:
		case Talent.TY_昏迷:
		case Talent.TY_封技:
		case Talent.TY_降攻:
		case Talent.TY_降防:
		case Talent.TY_技能消耗:
			// These types change an existing skill slot: column 2 gets the talent type, and column
			// 3 gets value times the new level, so value 5 at level 3 stores 15, cut to a byte.
			int i = f.getSkillPos(t);
			f.skills[i][2] = talen.type;
			f.skills[i][3]=(byte) (talen.value*f.talentTree[talentIndex][1]);
			break;
		// Type 15 grants the talent's skill outright and announces it.
		case Talent.TY_新技能:
			t = talen.skill;
			f.addSkill(t);
			setInfo("获得技能#G"+engine.skill[t].name);
			break;
		default:
			// Every other type changes stats, so the fighter's derived properties are worked out
			// again.
			f.upDateProp();
			break;
		}
	}
    
	
	public static void sender(Event ev,int path){
		
		// Ending the earlier event first means at most one event is ever pending.
		finish();

	event = ev;
	MyGameCanvas.path = path;
	
	}

	public static void finish(){
		// With no pending event this returns at once; otherwise path goes to setEnd, and clearing
		// the field makes a second call do nothing.
		if(event==null) return;
		event.setEnd(MyGameCanvas.path);
		event = null;
	}
	
    
	/**
	 * Shared targeting state: itemID is the item or skill id, itemRange its range (2 highlights
	 * the whole party), and tValue an extra value kept only for type-14 skills.
	 */
	static int path,itemID,itemRange,tValue;

	
	public static void useItem(int id){
		// Items with limit 2 are refused; any other id is stored with its range, the target starts
		// at the first team slot, and state 49 begins.
		if(GameEngine.item[id].limit==2)setInfo("无法使用");
		else 
			switch(id){
			default:
				itemID = id;
				itemRange = GameEngine.item[id].range;
				setST(ST_人物选择_物品);
				chooseID=0;
				break;
			}
	};
  	public void drawChoose_Item(int x,int y, int d){
  		x += 72;
  		y += 18;
  		x+=5;
  		y+=93;
  		drawFrame_3((short)195,GameData.imgDatFr0,x,y-3,166,47,1710361, d);
		for(int i=0;i<engine.roleTeam.length;i++){
			drawFrame_3((short)191,GameData.imgDatFr0,x+3+54*i,y,52,41,7612446, d);
			Tools.addImage(334,x+29-18+55*i,y+3,0,13*engine.roleTeam[i],37,13,20,(byte)0,d);
			Fighter f = engine.role[engine.roleTeam[i]];
			Tools.drawPerNum(f.hp,f.hp_max,254,x+29+55*i,y+24,0,d);
			Tools.drawPerNum(f.mp,f.mp_max,254,x+29+55*i,y+34,0,d);
			// The bars are scaled to 43 pixels; for example, hp 50 of 200 gives 50*43/200 = 10
			// pixels.
			Tools.addRect((byte)1,x+7+55*i,y+24,f.hp*43/f.hp_max,3,true,20,12716801,d);
			Tools.addRect((byte)1,x+7+55*i,y+34,f.mp*43/f.mp_max,3,true,20,4341696,d);
			for(int j=0;j<2;j++)Tools.addRect((byte)1,x+7+55*i,y+10*j+24,42,2,false,20,0,d);
			if(itemRange==Skill.R_己方群体||i==chooseID){
				Tools.addRect((byte)0,x+3+54*i,y,51,40,false,20,5765117,d);
				if(GameMIDlet.gameIndex%4/2 == 0)
					Tools.addRect((byte)0,x+3+54*i-1,y-1,53,42,false,20,1474507,d);
			}
		}
	}
	/**
	 * curTmp is the refine progress from 0 to 100. refineIndex is the cursor over three slots.
	 * curEquip and curSoul index engine.equips and engine.souls, with -1 meaning empty.
	 */
	static int curTmp=0;
  	static int buyGodType;
  	
  	static final int godPrice=20000;
   
	
	/**
	 * Clears every piece of refine state before entering state 51, so no earlier selection carries
	 * over.
	 */
	static void initRefine(){
		curTmp=0;
		isStart=false;
		refineIndex=0;
		curEquip=-1;
		curSoul=-1;
		setST(ST_附魂);
	}
	// indexes into engine.souls of the souls that fit the given equipment type
	short[] getRightSoul(int type){
		// Matching indexes are gathered as strings and parsed back into shorts; when nothing
		// matches, the result is null rather than an empty array.
		Vector v = new Vector();
		for(int i = 0;i<engine.souls.size();i++){
			short[] symbol = (short[])engine.souls.elementAt(i);
			if(isRightSoul(type,symbol[0]))
				v.addElement(i+"");
		}
		if(v.size()==0)return null;
		short[] re = new short[v.size()];
		for(int i=0;i<re.length;i++)
			re[i] = Short.parseShort(v.elementAt(i).toString());
		v=null;
		return re;
	}
	boolean isRightSoul(int eType,int sType){
		// Types 0, 1 and 5 accept souls 0, 4, 6, 7 and 8. Types 2 and 3 accept 1, 2, 3, 5 and 9.
		// Type 4 accepts 0, 1, 4, 5 and 10. Type -1 accepts any, and any other type accepts none.
		// These sets match the cases in getEquipProp.
		switch(eType){
		case Equipment.ET_剑:
		case Equipment.ET_月轮:
		case Equipment.ET_符文:
			return sType==Soul.S_攻击||sType==Soul.S_暴击||sType==Soul.S_连击||sType==Soul.S_吸血||sType==Soul.S_反击;
		case Equipment.ET_男衣:
		case Equipment.ET_女衣:
			return sType==Soul.S_防御||sType==Soul.S_生命||sType==Soul.S_灵力||sType==Soul.S_回避||sType==Soul.S_反弹;
		case Equipment.ET_饰品:
			return sType==Soul.S_攻击||sType==Soul.S_防御||sType==Soul.S_暴击||sType==Soul.S_回避||sType==Soul.S_抗性;
		case -1:
			return true;
		}
		return false;
	}
	void drawRefine(int x, int y,int d){
		x = x+(160-66);
		y=y+ (240-168-82+57-16);

		Tools.addImage(261,x,y,20, (byte)0, d);
		Tools.addImage(261,x+66,y,20, (byte)1, d);
		Tools.addImage(241,x+58,y+83,20, (byte)0, d);
		if(curEquip>=0){
			short[] temp = (short[])engine.equips.elementAt(curEquip);
			Tools.addImage(233,x+45,y+108,16*engine.equip[temp[0]].type,0,16,16,20,(byte)0,d);
		}
		if(curSoul>=0){
			short[] temp = (short[])engine.souls.elementAt(curSoul);
			Tools.addImage(233,x+71,y+108,(6+temp[3])*16,0,16,16,20,(byte)0,d);
		}
		Tools.addImage(44,x+45,y+133,0,19*(isStart?2:0),41,19,20,(byte)0,d);
		// The fill bar is 50 pixels tall at 100 and grows upward from y+80, so curTmp 40 draws 20
		// pixels.
		int len = 50*curTmp/100;
		Tools.addImage(330,x+65,y+80-len,0,50-len,2,len,20,(byte)0,d);
		
		Tools.addImage(319,x+54,y+80-30-4,20,(byte)0,d);
		Tools.addImage(319,x+69,y+80-30-4,20,(byte)0,d);
		
		
		short[][] pos = {{53,116},{79,117},{64,142}};
		drawCursor(x + pos[refineIndex][0], y + pos[refineIndex][1], d);
		
		if(isStart){
			// Progress moves only while this screen is drawn; when curTmp equals 100, the key
			// handler is called with code -5.
			curTmp+=refineSpeed;
			if(curTmp == 100)
				keyPressed(KEY_OK);
		}
		// Undoes the offsets added at the top, so drawKeyStr gets the caller's x and y.
		drawKeyStr(x-(160-66),y-(240-168-82+57-16),0,1,false);
	}
	
	void drawRefine2(int x, int y,int d){
		x+=72;
		y+=18;
		drawBG(x,y,d);
		drawTitle(y+2,3,d,80);
		// Needs both curSoul and curEquip to be 0 or more, since both are read without a check.
		short[] soul = (short[])engine.souls.elementAt(curSoul);
		short[] equip = (short[])engine.equips.elementAt(curEquip);
		int sType = engine.soul[soul[0]].type;
		int value = equip[getEquipProp(equip,sType)];
		int i = y+30;
		Tools.addString((byte)4,Soul.prop[soul[0]]+":"+value,x+15,i,20, 0xD7D5D4, d);
		int s = Soul.getValue(engine.soul[soul[0]],soul[3],soul[2]);
		Tools.addString((byte)4,"  ->  "+Math.min(propMax(sType), value+s),x+15+5*strWidth,i,20, 0xF6E09D, d);
		i = y+55;
		Tools.addString((byte)4,"蕴灵:"+equip[6],x+15,i,20, 0xD7D5D4, d);
		s = equip[6] - Soul.getPower(soul[3], soul[2]);
		Tools.addString((byte)4,"  ->  "+s,x+15+5*strWidth,i,20, 0xFF0000, d);
		i = y+80;
		// Warns when equip[6] is below the soul's power, or below 140% of it; with power 50 the
		// milder warning covers values 50 to 69.
		if(equip[6] < Soul.getPower(soul[3], soul[2]))
			Tools.addString((byte)4,"(装备将被摧毁！)",x+15,i,20, 0xFF0000, d);
		else if(equip[6] < Soul.getPower(soul[3], soul[2])*140/100)
			Tools.addString((byte)4,"(装备可能损坏)",x+15,i,20, 0xFF0000, d);
		
		i = y+105;
		Tools.addString((byte)4,"拥有金钱:",x+15,i,20, 0xD7D5D4, d);
		Tools.addString((byte)4,""+engine.money,x+strWidth*5+14,i,20, 0xD7D5D4, d);
		i = y+130;
		Tools.addString((byte)4,"需要金钱:",x+15,i,20, 0xD7D5D4, d);
		Tools.addString((byte)4,""+refinePrice,x+strWidth*5+14,i,20, 0xFF0000, d);
		
		i = y+155;
		Tools.addString((byte)4,"确定附魂？",x+15,i,20, 0xD7D5D4, d);
		drawKeyStr(x-72,y-18,0,1,true);
	}
	// index in the equipment record of the property a soul type raises, or -1
	int getEquipProp(short[] equip,int pType){
		int eType = engine.equip[equip[0]].type;
		// Maps a soul type to property slots 1 to 5 of the equipment record; slot 6 is the reserve
		// that refining uses up.
		switch(eType){
		case Equipment.ET_剑: 
		case Equipment.ET_月轮: 
		case Equipment.ET_符文: 	
			switch(pType){
			case Soul.S_攻击:	return Equipment.W_攻击;
			case Soul.S_暴击:	return Equipment.W_暴击;
			case Soul.S_连击:	return Equipment.W_连击;
			case Soul.S_反击:	return Equipment.W_反击;
			case Soul.S_吸血:	return Equipment.W_吸血;
			default:	return -1;
			}
		case Equipment.ET_男衣: 
		case Equipment.ET_女衣:
			switch(pType){
			case Soul.S_防御:	return Equipment.F_防御;
			case Soul.S_回避:	return Equipment.F_回避;
			case Soul.S_生命:	return Equipment.F_生命;
			case Soul.S_灵力:	return Equipment.F_灵力;
			case Soul.S_反弹:	return Equipment.F_反伤;
			default:	return -1;
			}
		case Equipment.ET_饰品:
			switch(pType){
			case Soul.S_攻击:	return Equipment.S_攻击;
			case Soul.S_防御:	return Equipment.S_防御;
			case Soul.S_暴击:	return Equipment.S_暴击;
			case Soul.S_回避:	return Equipment.S_回避;
			case Soul.S_抗性:	return Equipment.S_抗性;
			default:	return -1;
			}
		}
		return -1;
	}
	public int propMax(int sType){
		// Soul types above 3 cap at 100; types 0 to 3 cap at 99999.
		if(sType>3)return 100;
		return 99999;
	}
	/**
	 * extra is an added loss taken from equip[6]. If the result goes negative, the equipment is
	 * dropped; otherwise the property rises and equip[6] keeps the remainder. Either way the soul
	 * is dropped, curSoul is cleared and refinePrice is charged. A soul that doesn't fit changes
	 * nothing.
	 */
	public void refine(short[] e,short[] s,int extra){
		int id = getEquipProp(e,engine.soul[s[0]].type);
		if(id!=-1){
			int remain = e[6]-Soul.getPower(s[3], s[2]) -extra;
			if(remain < 0){
				GameEngine.dropEqip(e);
				curEquip = -1;
				setInfo("#B装备已损坏！");
			}else{
				e[id]+=Soul.getValue(engine.soul[s[0]],s[3],s[2]);
				// For example, 95 plus 10 on a type above 3 is capped at 100.
				e[id] = (short)Math.min(e[id],propMax(engine.soul[s[0]].type));
				e[6]=(short)remain;
				engine.souls.removeElement(e);
				
				if(extra == 0 )
					setInfo("#Y完美！");
				else
					setInfo("额外损失#B"+extra+"点蕴灵");
			}
			GameEngine.dropSoul(engine.souls.indexOf(s),1);
			
			curSoul=-1;
			engine.money-=refinePrice;
		}
	}
	public static void useSkill(byte[] sk){
		if(GameEngine.skill[sk[0]].limit==2)setInfo("无法使用");
		else {
			itemID = sk[0];
			itemRange = GameEngine.skill[sk[0]].range;
			// sk[3] is kept only when slot 2 holds 14, the type addTalent writes for talent type
			// 14.
			tValue = sk[2]==Talent.TY_技能消耗?sk[3]:0;
			setST(ST_人物选择_技能);
			chooseID=0;
		}
	}
	public void noEnoughMoney(){
		setInfo("金钱不足!");
		// Sets a flag that the screen code can test after a failed purchase.
		noEnoughMoney = true;
	}
	public void drawDisc(int x, int y, int d){
		drawMenuBG();
		int sx = x+72;
		int sy = y+18;
		drawBG(sx,sy,d);
		drawTitle(sy+2,0,d,80);
		int x1 = x+(160-70);
		int y1 = sy+33;
		Tools.addImage(106,x1,y1,20, (byte)0, d);
		Tools.addImage(106,x1+70,y1,20, (byte)1, d);
		Tools.addImage(106,x1,y1+41,20, (byte)2, d);
		Tools.addImage(106,x1+70,y1+41,20, (byte)3, d);
		
		short[][] pos = {{88,48},{40,74},{137,74},{88,99}};
		// The marker frame is min(3,rIndex), so it plays frames 0 to 2 and then holds 3; rIndex
		// rises on every draw.
		Tools.addImage(267,sx+pos[discIndex][0]-15,sy+pos[discIndex][1]+12,30*Math.min(3,rIndex), 0
				, 30,24,36, (byte)0, d);
		// vertical bobbing offsets of the selected god
		byte[] off = {0,0,0,1,1,1,2,2,2,1,1,1};
		for(int i=0;i<pos.length;i++){
			// Negative disc entries are empty slots. Gods below index 7 are shifted 16 pixels and
			// the rest 20. The selected one bobs by up to 2 pixels through off[rIndex%12].
			if(God.disc[i]>=0)
			Tools.addImage(God.godImg[God.disc[i]],sx+pos[i][0]-(God.disc[i]<7?16:20),sy+pos[i][1]+6+(i==discIndex?-off[rIndex%off.length]:0),40*(gameTime%4/2),0,40,36,36,(byte)0,d);
		}
		rIndex++;
		x1 = sx+10;
		y1 = sy+120;
		if(God.disc[discIndex]>=0){
			Tools.addString((byte)4,God.name[God.disc[discIndex]]+"：",x1+5, y1+3,20,0xBCFF00,d);
			drawUpString(God.dis[God.disc[discIndex]]+"。",x1+5, y1+3+21,146,42,0xEDDE90,d);
		}
		
		drawKeyStr(x,y,0,1,true);
		// Both arrow images switch frames on every gameTime tick, and they are shown only while
		// canSendAgian(1) holds.
		if(MyMessage.canSendAgian(1)){
			Tools.addImage(332,x+28+72,y+64+18,gameTime%2*21,0,21,22,20,(byte)0,d);
			Tools.addImage(332,x+128+72,y+64+18,gameTime%2*21,0,21,22,20,(byte)0,d);
		}
	}
	/*
	 * Draws several overlay screens for the game canvas through Tools' queued draw calls: a scrolling
	 * god list with equip states, a 20000-money purchase prompt, a scripted tutorial, and transition
	 * effects (rising streaks, stars, a growing ellipse, vertical text). The tutorial works as a small
	 * interpreter. initTeach picks a table of short rows, runTeach executes one row whenever teachTime
	 * reaches zero, and drawTeach calls runTeach every frame before drawing the flag, flash, rectangle
	 * and info box. drawTeachInfo pages through the shared static talk, startIndex and endIndex, and
	 * hands control back to runTeach by zeroing teachTime. Most screen positions are offsets from
	 * GameMap.setOffX/setOffY on a 320 by 240 area.
	 */

	
	/**
	 * Row 0 of the list is the unequip entry, so list row i shows God entry i - 1; godIndex and
	 * firstIndex use this shifted numbering, and the highlight arc sits at row godIndex -
	 * firstIndex.
	 */
	void drawGods(int x,int y,int lev){
		drawMenuBG();
		int sx = x + 72;
		int sy = y + 18;
		drawBG(sx,sy,lev);
		drawTitle(sy + 2, -1, lev, 80);
		int x1 = sx + 99;
		int y1 = sy + 20;
		Tools.addImage((short)219 , x1, y1,20, (byte)0,lev);
		// Cycles 0..3, moving on every four gameIndex ticks (e.g. gameIndex 21 gives 21 % 16 = 5,
		// then 5 / 4 = 1), and selects the shadow size pair below.
		int tIndex = GameMIDlet.gameIndex % 16 / 4;
		if(godIndex > 0){
			byte[][] array = {
							   {36,12},
							   {34,10},
							   {32,10},
							   {34,10},
							 };
			engine.drawShandow(x1 + 34 - 10, y1 + 61, array[tIndex][0], array[tIndex][1], 0x1c160c, lev);
			Tools.addImage(God.godImg[godIndex-1], x1 + 34 - 20, y1 + 61, 40 * (gameTime % 4 / 2), 0, 40, 36, 36,(byte)0, lev);
			x1 = sx + 132;
			y1 = sy + 104;
			// Uses the second 33-pixel frame when God.power for the entry is positive, otherwise
			// the first.
			Tools.addImage((short)340 , x1, y1, 33 * (God.power[godIndex - 1] > 0 ? 1 : 0), 0 , 33, 13, 20, (byte)0, lev);
		}
		
		x1 = sx + 10;
		y1 = sy + 20;
		drawFrame_3((short)192,GameData.imgDatFr0, x1, y1, 87, 98, 0x1a1919, lev);
		Tools.addARC((byte)0, x1 + 4, y1 + 4 + 22 * (godIndex - firstIndex), 70, 22, 2,2, true,20, 0xb93929, lev);
		// Shows at most four rows from firstIndex, capped at God.gods.length + 1 to account for
		// the extra unequip row.
		for(int i = firstIndex;i < Math.min(firstIndex + 4, God.gods.length + 1);i++){
			int col ;
			// The unequip row and gods with state below 2 are red; other rows are black when
			// selected and grey otherwise.
			if(i == 0) col = 0xff0000; 
			else if(God.gods[i - 1] < 2) col = 0xff0000; 
			else col = i == godIndex ?  0 : 0xa6a6a6;
			
			Tools.addString((byte)4, i == 0 ? "卸下" : God.name[i - 1], x1 + 5, y1 + 5+ 11 - strHeight / 2 + 22 * (i - firstIndex), 20, col, lev);
		}
		drawScrollBar(x1 + 75, y1 + 7, 84,4,God.gods.length + 1,godIndex,lev);
		x1 = sx + 10;
		y1 = sy + 120;
		String[] str = {"剧情获得","剧情获得","可装备","已装备"};
		int[] col = {0xbcff00,0xbcff00,0x00ff00,0xff0000};
		if(godIndex > 0){
			// The state indexes str and col directly, so God.gods values must lie in 0..3; states
			// 0 and 1 share the first label.
			int state = God.gods[godIndex - 1];
			Tools.addString((byte)4, str[state], x1 + 5, y1 + 3, 20, col[state], lev);
			drawUpString(God.dis[godIndex-1]+"。",x1 + 5, y1 + 3 + 21, 146, 42, 0xedde90, lev);
		}
		drawKeyStr(x, y, 0, 1, true);
	}
	
	/**
	 * Stores the type read later by buyGod and drawBuyGod, then switches to status 62.
	 */
	static void initBuyGod(int type){
		buyGodType = type;
		setST(ST_购买法器);
	}
	
	/**
	 * With at least 20000 money, grants the God entry for buyGodType (0 gives 9, 1 gives 10, 2
	 * gives 21, 3 gives 5), shows its name, subtracts 20000 and switches to status 56.
	 */
	void buyGod(){
		if(engine.money < 20000)noEnoughMoney();
		else{
			switch(buyGodType){
				case 0:
					God.getGod(9);
					setInfo("获得法器#B" + God.name[9]);
				break;
				case 1:
					God.getGod(10);
					setInfo("获得法器#B" + God.name[10]);
				break;
				case 2:
					God.getGod(21);
					setInfo("获得法器#B" + God.name[21]);
				break;
				case 3:
					God.getGod(5);
					setInfo("获得法器#B" + God.name[5]);
				break;
			}
			engine.money -= 20000;
			setST(ST_法器);
		}
	}
	
	void drawBuyGod(int x,int y,int lev){
		x += 72;
		y += 18;
		drawBG(x,y,lev);
		
		String[] dis =  {"灵虚塔，相传为战神吕布之魂所化，装备后可对群体敌人进行攻击。",
						"白芒，如来所持法器，装备后可于战斗中每回合自动恢复一定数量生命和灵力。",
						"聚灵盏，如来座下灵灯，装备后可于战斗中每回合自动恢复一定数量灵力。",
						"绿渊，密宗的奇特法器。装备后可提高移动速度，避开所有妖魔鬼怪。"};
		// The descriptions follow the same type order as the cases in buyGod.
		drawString(dis[buyGodType] + "需要金钱" + 20000 + "，是否购买？", x + 15,y+40,0xd7d5d4, lev, 11, Graphics.LEFT | Graphics.TOP);
		
		
		// Undoes the 72/18 shift so drawKeyStr gets the same origin that drawGods passes it.
		drawKeyStr(x - 72, y - 18, 0, 1, true);
		
	}
	
	
	
	int tempTime = 0;
	int f = 60;            //频率
	int d = 2;             //每行显示的高度
	int s = 10;            //每次变化的度数
	int width = 40;        //正弦的振幅   
	
	/**
	 * Cuts the image into strips d pixels high and shifts each one sideways by the sine term times
	 * width, shifted right 16. The phase is i * f + tempTime * s, so neighbouring strips differ by
	 * 60 and the wave moves 10 per call.
	 */
	public void changeImage(short id, int x, int y) {
		int imageW = Tools.getImage(id).getWidth();
		int imageH = Tools.getImage(id).getHeight();
		for (int i = 0; i < imageH / d; i++) {
			Tools.addImage(id, x + (Tools.sineTimes256(i * f + tempTime * s) * width >> 16), y + i * d
					, 0, i * d, imageW, d, 20, (byte)0, 10);
		}
		// The post-increment compares the old value, so tempTime runs 0..36 (360 / 10) before
		// wrapping to 0.
		if (tempTime++ >= 360 / s) {
			tempTime = 0;
		}
	}
	
	int teachIndex ;
	int flashIndex ;
	
	static final byte TC_天赋 = 0;
	static final byte TC_法器 = 1;
	static final byte TC_技能1 = 2;
	static final byte TC_技能2 = 3;
	static final byte TC_使用法器 = 4;
	static final byte TC_合成 = 5;
	static int skillTeach = 0;
	
	/**
	 * Each event sets up a different lesson. TC_法器 opens status 47 and plays the TC_天赋 table,
	 * TC_技能1 opens status 55 and plays the TC_法器 table, and TC_使用法器 plays the TC_合成 table.
	 * teachTime = 10 comes after initTeach zeroes it, so the first row waits ten frames.
	 */
	void initTeachEvent(int type){
		switch(type){
			case TC_天赋:
				skillTeach = 1;
			break;
			case TC_法器:
					setST(ST_TALENT);
					engine.roleIndex = 0;
					talentIndex = 0;
					initTeach(TC_天赋);
					teachTime = 10;
			break;
			case TC_技能1:
				setST(ST_罗盘);
				discIndex = 0;
				initTeach(TC_法器);
				teachTime = 10;
			break;
			case TC_技能2:
					skillTeach = 3;
					God.equipGod(God.G_神兽, 0);
			break;
			case TC_使用法器:
				initRefine();
				engine.init();
				initTeach(TC_合成);
				teachTime = 10;
			break;
		}
	}
	
	void initTeach(int type){
		showTeach = true;
		teachIndex = 0;
		teachTime = 0;
		showInfo = false;
		flagX = -1;
		flagY = -1;
		flashIndex = 0;
		flashX = -1;
		flashY = -1;
		rx = -1;
		ry = -1;
		switch(type){
			case TC_天赋:
				teachContent = talentTeach;
			break;
			case TC_法器:
				teachContent = godTeach;
			break;
			case TC_技能1:
				teachContent = skillTeach1;
			break;
			case TC_技能2:
				teachContent = skillTeach2;
			break;
			case TC_使用法器:
				teachContent = useGodTeach;
			break;
			case TC_合成:
				teachContent = refineTeach;
			break;
		}
	}
	boolean showInfo;
	
	short[][] teachContent;

	void drawTeach(int x,int y,int lev){
		runTeach();
		if(!showTeach)return;
		if(flashX != -1 && flashY != -1){
			int len = 50 * flashIndex / 100;
			Tools.addImage((short) 330, x + flashX, y + flashY - len, 
					 0, 50 - len, 2, len, 
					 20, (byte)0, lev);
			flashIndex += 10;
			if(flashIndex >= 100)flashIndex = 0;
		}
		if(flagX != -1 && flagY != -1){
			Tools.addImage((short)327 , x + flagX, y + flagY, 0 , 23 * (GameMIDlet.gameIndex % 4 / 2),51,23, 20, (byte)0,   lev);
		}
		if(rx != -1 && ry != -1){
			Tools.addRect((byte)1, x + rx, y + ry, 49, 85, false, 20, GameMIDlet.gameIndex % 4/2 == 0 ? 0x415702 : 0xbcff00,lev);
		}
		if(showInfo){
			drawTeachInfo(GameMap.setOffX,GameMap.setOffY,lev);
		}
	}

	/**
	 * teachTime controls the interpreter. A positive value counts down and advances teachIndex
	 * when it reaches zero, -1 blocks until something else resets it, and 0 executes row
	 * teachIndex. Rows are laid out as [type, a, b].
	 */
	void runTeach(){
		if(!showTeach)return;
		if(teachTime != 0){
			if(teachTime <= 0)return;
			if(--teachTime == 0)teachIndex ++;
			return;
		}
		if(teachIndex >= teachContent.length){
			showTeach = false;
			return;
		}
		// step types: 0 flag, 1 info, 2 key, 3 rect, 4 flash, 5 delay
		switch(teachContent[teachIndex][0]){
			case TEACH_FLAG:
				flagX = teachContent[teachIndex][1];
				flagY = teachContent[teachIndex][2];
				// A -1,-1 pair hides the marker and moves on after one frame instead of ten.
				teachTime = (flagX == - 1 && flagY == -1) ? 1 : 10;
			break;
			case TEACH_INFO:
				showInfo = true;
				teachTime = -1;
				startIndex = 0;
				endIndex = 0;
	            // Column 1 selects the teachString text, which is split into talk as characters
	            // plus colour codes; column 2 chooses the upper or lower box position used by
	            // drawTeachInfo.
	            getChangeString(teachString[teachContent[teachIndex][1]],talk);
				pos = teachContent[teachIndex][2];
			break;
			case TEACH_KEY:{
				teachTime = 5;
				// Column 1 indexes this key table, and the key is fed to ctrl as if pressed; the
				// next row runs five frames later.
				int[] keys = {KEY_UP, KEY_DOWN, KEY_LEFT, KEY_RIGHT, KEY_LS, KEY_RS};
				ctrl(keys[teachContent[teachIndex][1]]);
			}
			break;
			case TEACH_RECT:
				rx = teachContent[teachIndex][1];
				ry = teachContent[teachIndex][2];
				teachTime = (rx == - 1 && ry == -1) ? 1 : 10;
			break;
			case TEACH_FLASH:
				flashX = teachContent[teachIndex][1];
				flashY = teachContent[teachIndex][2];
				teachTime = (flashX == - 1 && flashY == -1) ? 1 : 10;
			break;
		    case TEACH_DELAY:
		    	teachTime = -1;
		    break;			
		}
	}
	
	/**
	 * -7 ends the tutorial. -5 or 103 only registers while the info box is showing, and
	 * drawTeachInfo consumes the press on its next frame.
	 */
	void ctrlTeach(int key){
	    switch(key){
	    	case KEY_RS:
		    	showTeach = false;
	    	break;
	        case KEY_OK:
	        case KEY_5:
	          if (showInfo) {
	            talkkeyPressed = true;
	          }
	          break;
	    }
	}
		
	/**
	 * Reveals text one character per frame, up to the page end startIndex + 32 (two lines of 16),
	 * capped at max. A press fills the page at once, or turns to the next page if it is already
	 * full. On the last page the press ends the step by zeroing teachTime and advancing
	 * teachIndex. For example, with max 40: page one shows 0..32, a press sets startIndex to 32,
	 * the rest shows up to 40, and the next press ends the step.
	 */
	public void drawTeachInfo(int x,int y,int lev){
	    int max = talk[0].length;
	    if (talkkeyPressed) {
	      talkkeyPressed = false;
	      if (endIndex >= max) {
	    	  teachTime = 0;
	    	  showInfo = false;
	    	  teachIndex ++;
	    	  return;
	      }
	      else if (endIndex < startIndex + ROW_MAX * COL_MAX) {
	        endIndex = (startIndex + ROW_MAX * COL_MAX >= max) ? max : startIndex + ROW_MAX * COL_MAX;
	      }
	      else {
	        startIndex = endIndex;
	      }
	    }
		x += 0;
		y += (pos == 0 ? 73 : 240);
		drawTeachBox(x,y,lev);
		x += 6;
		y = y - 34 + strHeight / 2;	      
		Tools.addString((byte) 4,"教学提示:", x, y - 20 , 36, 0xbcff00, lev + 1);
	    int start = startIndex;
	    int count = 0;
	    // Lines hold 16 cells strHeight wide and sit 20 pixels apart; the do-while runs once even
	    // when nothing is revealed yet, drawing no characters.
	    do {
	      int end =
	          (start + COL_MAX >= endIndex) ?
	          endIndex : start + COL_MAX;
	      for (int i = start; i < end; i++) {
	        // The character 'A' takes the colour for 'A' rather than its entry in talk[1].
	        if (talk[0][i] != 'A') {
	        	Tools.addString((byte)4,"" + talk[0][i], x + (i - start) * strHeight, y + 20 * count, 36, getColor(talk[1][i]), lev );
	        }else{
	        	Tools.addString((byte)4,"" + talk[0][i], x + (i - start) * strHeight, y + 20 * count, 36, getColor('A'), lev);
	        }
	      }
	      start = end;
	      count++;
	    }
	    while (start < endIndex);
	    if (endIndex < (startIndex + ROW_MAX * COL_MAX >= max ? max : startIndex + ROW_MAX * COL_MAX)) {
	      endIndex++;
	    }
	}
	
	short[][] LineData;
	
	/**
	 * Places 20 streaks at random points on the visible 320 by 240 area, with lengths from
	 * engine.nextInt(20, 100).
	 */
	void initLineData(){
		LineData = new short[20][4];
		for(int i = 0;i < LineData.length;i++){
			LineData[i][0] = (short)engine.nextInt(GameMap.setOffX,GameMap.setOffX+320);
			LineData[i][1] = (short)engine.nextInt(GameMap.setOffY,GameMap.setOffY+240);
			LineData[i][2] = (short)engine.nextInt(20,100);
		}
	}
		
	static boolean isJump = false;
	/**
	 * Blacks out the screen on layer 999, then moves each streak up 80 per frame. A streak that
	 * rises above setOffY - 100 respawns below the screen. For JumpIndex 0..20, three sprites
	 * descend 20 pixels per frame, staggered 20 pixels vertically and 60 horizontally. After 41
	 * frames the counter resets and finish is called.
	 */
	void drawJump(){
		Tools.addRect((byte)1, GameMap.setOffX,GameMap.setOffY,320,240,true,20,0, 999);
		
		for(int i = 0;i < LineData.length;i++){
			LineData[i][1] -= 80;
			if(LineData[i][1] < GameMap.setOffY-100){
				LineData[i][0] = (short)engine.nextInt(GameMap.setOffX,GameMap.setOffX+320);
				LineData[i][1] = (short)engine.nextInt(GameMap.setOffY+240,GameMap.setOffY+480-120);
				LineData[i][2] = (short)engine.nextInt(20,100);
			}
			Tools.addRect((byte)1, LineData[i][0], LineData[i][1], 1, LineData[i][2], true, 20, 0x555555,9999);
		}
		
		if(JumpIndex <= 20){
			Tools.drawFrame((short)268, GameData.spriteFrameData[0], GameData.spriteClipData[0],
					GameMap.setOffX+160, GameMap.setOffY+JumpIndex*20, 29, false, 9998);
			Tools.drawFrame((short)269, GameData.spriteFrameData[1], GameData.spriteClipData[1],
					GameMap.setOffX+160-60, GameMap.setOffY+JumpIndex*20-20, 23, false, 9998);
			Tools.drawFrame((short)277, GameData.spriteFrameData[2], GameData.spriteClipData[2],
					GameMap.setOffX+160+60, GameMap.setOffY+JumpIndex*20-40, 24, false, 9998);
		}else if(JumpIndex <= 40){
		}
		
		JumpIndex ++;
		if(JumpIndex > 40){
			JumpIndex = 0;
			isJump = false;
			finish();
		}
	}
	
	static boolean showBlackHole = false;
	byte[][] bhData;
	/**
	 * Width/height pairs for a growing ellipse; drawBlackHole needs this table, so it must run
	 * after initBlackHole and before freeBlackHole.
	 */
	void initBlackHole(){
		bhIndex = 0;
		bhData = new byte[][]{
								{10 ,5 },
								{15 ,10},
								{22 ,17},
								{31 ,26},
								{42 ,37},
								{55 ,50},
								{60 ,55},
								{75 ,70},
								{90 ,75},
								 };
	}
	
	void freeBlackHole(){
		bhData = null;
	}
	
	void drawBlackHole(){
		// The filled ellipse is centred on (160, 215). The index stops at 8, so the largest size
		// holds on later calls.
		Tools.addARC((byte)2,160 - bhData[bhIndex][0] / 2, 215 - bhData[bhIndex][1] / 2, 
				bhData[bhIndex][0], bhData[bhIndex][1], 0, 360, true, 20, 0, 30);
		if(bhIndex < 8)bhIndex ++;
	}
	
	
	/**
	 * Draws the first speed characters in right-to-left columns of five, 22 pixels apart. For
	 * example, i = 7 falls in column 1 (x offset 207) and row 2 (y offset 84). Once speed passes
	 * the last index it is clamped, and timeStr counts those calls; the method returns true when
	 * timeStr exceeds 42.
	 */
	boolean drawHStr(int speed){
		String s1 = "血玲珑  仙界至宝 俱五行灵气合万物之精每时隔百年赐予凡人界有缘者  自可得之 ";
		if(speed > s1.length() - 1){
			timeStr ++;
			speed = s1.length() - 1;
			if(timeStr > 42)return true;
		}
		for(int i = 0;i < speed;i++){
			Tools.addString((byte)4, s1.substring(i,i +1), GameMap.setOffX + 156 - i / 5 * 22 + 73 , GameMap.setOffY + 40 + i % 5 * 22, 20, 0x985812, 0);
		}
		return false;
	}

	/**
	 * starData must already be allocated; column 2 holds the sideways drift taken from
	 * engine.nextInt(2).
	 */
	public void initStar() {
		for (int i = 0; i < starData.length; i++) {
			starData[i][STAR_X] = (short)(GameMap.setOffX + engine.nextInt(GameMap.screenWidth));//随机生成星星在窗口中的横坐标
			starData[i][STAR_Y] = (short)(GameMap.setOffY + engine.nextInt(GameMap.screenHeight));//随机生成星星在窗口中的纵坐标
			starData[i][STAR_DX] = (short)engine.nextInt(2);
		}
	}
	
	public void drawStar() {
		for (int i = 0; i < starData.length; i++) {
			 starData[i][STAR_X] += starData[i][STAR_DX];
			 starData[i][STAR_Y] -= 6;
			// A star respawns at a random on-screen point when it drifts 10 past the right edge or
			// 10 above the top.
			if (starData[i][STAR_X] >= GameMap.setOffX + 320 + 10 || starData[i][STAR_Y] <= GameMap.setOffY - 10) {
				starData[i][STAR_X] = (short)(GameMap.setOffX + engine.nextInt(GameMap.screenWidth));
				starData[i][STAR_Y] = (short)(GameMap.setOffY + engine.nextInt(GameMap.screenHeight));
				starData[i][STAR_DX] = (short)engine.nextInt(2);
			}
			engine.drawStar(starData[i][STAR_X], starData[i][STAR_Y] , 9999);
		}
	}
	
	/**
	 * Only status 7 draws anything, and only while Script.isUserCtrl holds: soft-key labels in the
	 * two bottom corners on layer 9000.
	 */
	public void drawHint(Graphics g){
		switch(gameStatus){
			case ST_PLAY:
				if(Script.isUserCtrl){
					Tools.addColorString((byte)4, "菜单", GameMap.setOffX + 3, GameMap.setOffY + 220,20, 0, 0xffffff,9000);
					Tools.addColorString((byte)4, "机能", GameMap.setOffX + 285, GameMap.setOffY + 220,20, 0, 0xffffff,9000);
				}
			break;
		}
	}
}
