/*
 * A J2ME Canvas whose drawing methods turn game state into Tools.addImage, addRect and addString
 * calls, each with a level value, for several screens: scrolling story text, a sound prompt, the
 * animated title menu, quit and return prompts, the pause and main menus, and a character stats
 * page. The screens share the static counter index, gameTime and gameStatus, plus instance
 * counters that the methods advance themselves on each call. Because of that, calling a screen
 * method once per frame is also what moves its animation along.
 */
package unnamed;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class MyGameCanvas  extends Canvas {
	 
	/**
	 * Text is placed vertically with an offset of strHeight/2 from its anchor line.
	 */
	public static int strHeight=18;//字符串高度
	static byte gameStatus=-4;//游戏状态机状态
	/**
	 * Shared per-screen counter: the scroll offset in drawBlack, the highlighted row in
	 * drawMidMenu, a tick count in drawQiut and the frame in drawMenu, where it must stay within
	 * 0..5 for the motion array.
	 */
	static int index=0;
	/**
	 * drawBlack takes its two-frame animation from gameTime%4/2, which gives 0,0,1,1, so source x
	 * alternates between 0 and 40 every two ticks.
	 */
	public static int gameTime=0;
	GameEngine engine;
	public static String[]blackWord;
	/**
	 * -1 means no picture; drawBlack then scrolls the text faster and wraps later.
	 */
	public static short cgImgID;
	/**
	 * Set by drawBlack once the text has scrolled far enough and never cleared there; it shows the
	 * skip hint.
	 */
	static boolean canPass;//允许跳过
	int timeStr;
	/**
	 * Built lazily by initStar the first time drawBlack needs it.
	 */
	short[][] starData;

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
boolean isExitM=false;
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
		if(gameStatus==2){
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
				Effect.AddEffectList(GameMap.setOffX + 100, GameMap.setOffY + 190, 58, 0, 0);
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
				setST((byte)1);
				GameEngine.isChangMap=true;
				menuIndex=50;
				menuOpenIndex=0;
				begin=false;
				isShowText=false;
				strIndex=0;
				timeStr=0;
			}
			menuOpenIndex++;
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
 * Rows in image 54, 14 pixels each, for the pause menu entries in display order.
 */
byte[]midMotion={4,0,1,2,3,7,8};
static byte saveRecord;
boolean isExit=false;
byte mainMenuIndex;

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
 * Button rows in image 244, 13 pixels each; row 2 is not used in the main menu.
 */
byte[]mainMotion={0,1,3,4,5,6,7,8};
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
 * Indexed by r.type, so drawProp expects type 0 to 2.
 */
short[]icons={24,25,26};
byte roleEquIndex;
int equipIndex;//角色所选装备下标
int firstIndex;//页面一，第一个显示的项目下标
short[] tempEquips;//临时装备列表
byte itemIndex;
int packIndex;
Vector tempItem;
ItemInterface[]items;
short[]rightSoul;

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
byte buyNum;
boolean upPress;
boolean downPress;
int curItemID;//当前操作道具id
int hasNum;
int buyMax;
byte skillIndex;//技能下标
byte totalSkill;
boolean canPress;
boolean isSave;
long lastTime;
}
