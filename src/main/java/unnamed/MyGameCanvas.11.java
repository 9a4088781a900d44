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
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class MyGameCanvas extends Canvas{
	public  static int strHeight = 18;
	static byte gameStatus = -4;
	public static int gameTime = 0;//游戏时间
	GameEngine engine;
	int firstIndex;
	
	static char talk[][] = new char[2][];
	static int startIndex;
	static int endIndex;
	static boolean talkkeyPressed;
	int  talentIndex;
	boolean noEnoughMoney;
	int discIndex;
	int godIndex;
	static int buyGodType;
	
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
		setST((byte)62);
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
			setST((byte)56);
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
	
	final byte TEACH_FLAG;
	final byte TEACH_INFO;
	final byte TEACH_KEY;
	final byte TEACH_RECT;
	final byte TEACH_FLASH;
	final byte TEACH_DELAY;
	//-----------------------------------------------------------------------------
	short talentTeach[][];
	//-----------------------------------------------------------------------------
	short godTeach[][];
	//-----------------------------------------------------------------------------
	short skillTeach1[][];
	//-----------------------------------------------------------------------------
	short skillTeach2[][];
	//-----------------------------------------------------------------------------
	short useGodTeach[][];
	//-----------------------------------------------------------------------------
	short refineTeach[][];
	
	int teachIndex ;
	int teachTime;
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
					setST((byte)47);
					engine.roleIndex = 0;
					talentIndex = 0;
					initTeach(TC_天赋);
					teachTime = 10;
			break;
			case TC_技能1:
				setST((byte)55);
				discIndex = 0;
				initTeach(TC_法器);
				teachTime = 10;
			break;
			case TC_技能2:
					skillTeach = 3;
					God.equipGod(1, 0);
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
	
	String[] teachString;
	boolean showTeach;
	boolean showInfo;
	short flagX;
	short flagY;
	
	short rx;
	short ry;

	short flashX;
	short flashY;
	
	short[][] teachContent;
	short pos;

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
			case 0:
				flagX = teachContent[teachIndex][1];
				flagY = teachContent[teachIndex][2];
				// A -1,-1 pair hides the marker and moves on after one frame instead of ten.
				teachTime = (flagX == - 1 && flagY == -1) ? 1 : 10;
			break;
			case 1:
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
			case 2:{
				teachTime = 5;
				// Column 1 indexes this key table, and the key is fed to ctrl as if pressed; the
				// next row runs five frames later.
				int[] keys = {-1,-2,-3,-4,-6,-7};
				ctrl(keys[teachContent[teachIndex][1]]);
			}
			break;
			case 3:
				rx = teachContent[teachIndex][1];
				ry = teachContent[teachIndex][2];
				teachTime = (rx == - 1 && ry == -1) ? 1 : 10;
			break;
			case 4:
				flashX = teachContent[teachIndex][1];
				flashY = teachContent[teachIndex][2];
				teachTime = (flashX == - 1 && flashY == -1) ? 1 : 10;
			break;
		    case 5:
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
	    	case -7:
		    	showTeach = false;
	    	break;
	        case -5:
	        case 103:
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
	      else if (endIndex < startIndex + 32) {
	        endIndex = (startIndex + 32 >= max) ? max : startIndex + 32;
	      }
	      else {
	        startIndex = endIndex;
	      }
	    }
		x += 0;
		y += (pos == 0 ? 73 : 240);
		drawTalkBox1(x,y,lev);
		x += 6;
		y = y - 34 + strHeight / 2;	      
		Tools.addString((byte) 4,"教学提示:", x, y - 20 , 36, 0xbcff00, lev + 1);
	    int start = startIndex;
	    int count = 0;
	    // Lines hold 16 cells strHeight wide and sit 20 pixels apart; the do-while runs once even
	    // when nothing is revealed yet, drawing no characters.
	    do {
	      int end =
	          (start + 16 >= endIndex) ?
	          endIndex : start + 16;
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
	    if (endIndex < (startIndex + 32 >= max ? max : startIndex + 32)) {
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
	
	public final byte ST_X;
	public final byte ST_Y;
	public final byte ST_H;
		
	static boolean isJump = false;
	short JumpIndex;	
	int type;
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
	int bhIndex ;
	byte[][] bhData;
	int timeStr ;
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

	short starData[][];

	/**
	 * starData must already be allocated; column 2 holds the sideways drift taken from
	 * engine.nextInt(2).
	 */
	public void initStar() {
		for (int i = 0; i < starData.length; i++) {
			starData[i][0] = (short)(GameMap.setOffX + engine.nextInt(GameMap.screenWidth));//随机生成星星在窗口中的横坐标
			starData[i][1] = (short)(GameMap.setOffY + engine.nextInt(GameMap.screenHeight));//随机生成星星在窗口中的纵坐标
			starData[i][2] = (short)engine.nextInt(2);
		}
	}
	
	public void drawStar() {
		for (int i = 0; i < starData.length; i++) {
			 starData[i][0] += starData[i][2];
			 starData[i][1] -= 6;
			// A star respawns at a random on-screen point when it drifts 10 past the right edge or
			// 10 above the top.
			if (starData[i][0] >= GameMap.setOffX + 320 + 10 || starData[i][1] <= GameMap.setOffY - 10) {
				starData[i][0] = (short)(GameMap.setOffX + engine.nextInt(GameMap.screenWidth));
				starData[i][1] = (short)(GameMap.setOffY + engine.nextInt(GameMap.screenHeight));
				starData[i][2] = (short)engine.nextInt(2);
			}
			engine.drawStar(starData[i][0], starData[i][1] , 9999);
		}
	}
	
	/**
	 * Only status 7 draws anything, and only while Script.isUserCtrl holds: soft-key labels in the
	 * two bottom corners on layer 9000.
	 */
	public void drawHint(Graphics g){
		switch(gameStatus){
			case 7:
				if(Script.isUserCtrl){
					Tools.addColorString((byte)4, "菜单", GameMap.setOffX + 3, GameMap.setOffY + 220,20, 0, 0xffffff,9000);
					Tools.addColorString((byte)4, "机能", GameMap.setOffX + 285, GameMap.setOffY + 220,20, 0, 0xffffff,9000);
				}
			break;
		}
	}

}
