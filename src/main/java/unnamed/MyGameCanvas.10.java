/*
 * Draws and runs several menu screens on one canvas: the talent tree and its upgrade prompt,
 * choosing a party member as the target of an item or skill, refining a soul into equipment, and a
 * god disc selector. The draw methods queue images, strings and shapes through Tools at depth d.
 * The selection state lives in fields that key handling elsewhere changes, such as talentIndex,
 * chooseID, curEquip, curSoul and discIndex. Screens switch through setST: 49 is item targeting,
 * 50 is skill targeting and 51 is refining. Only one pending Event is kept, in a static field.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

public final class MyGameCanvas extends Canvas {
	
	/**
	 * Width of one CJK glyph in the small font, used to place text after a fixed number of
	 * characters; for example, strWidth*7 skips the seven-character label in drawTalentAdd.
	 */
	public static int strWidth = FONT_SMALL.stringWidth("猪");
	public static int gameTime = 0;
	GameEngine engine;
	
	static boolean keyPressed;
	/**
	 * Selected talent, 0 to 14: talentIndex/5 is the column and talentIndex%5 the row, so 7 is
	 * column 1, row 2.
	 */
	int talentIndex;

	int f = 60;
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
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 14:
			// These types change an existing skill slot: column 2 gets the talent type, and column
			// 3 gets value times the new level, so value 5 at level 3 stores 15, cut to a byte.
			int i = f.getSkillPos(t);
			f.skills[i][2] = talen.type;
			f.skills[i][3]=(byte) (talen.value*f.talentTree[talentIndex][1]);
			break;
		// Type 15 grants the talent's skill outright and announces it.
		case 15:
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
	static int chooseID;
	static Event event;

	
	public static void useItem(int id){
		// Items with limit 2 are refused; any other id is stored with its range, the target starts
		// at the first team slot, and state 49 begins.
		if(GameEngine.item[id].limit==2)setInfo("无法使用");
		else 
			switch(id){
			default:
				itemID = id;
				itemRange = GameEngine.item[id].range;
				setST((byte)49);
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
			if(itemRange==2||i==chooseID){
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
	static boolean isStart;
	static int refineIndex;
	static int curEquip=-1;
	static int curSoul=-1;
	static int refineSpeed;
	int refinePrice;
	boolean noEnoughMoney;
	
  	int discIndex;
  	int rIndex;
  	int godIndex;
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
		setST((byte)51);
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
		case 0:
		case 1:
		case 5:
			return sType==0||sType==4||sType==6||sType==7||sType==8;
		case 2:
		case 3:
			return sType==1||sType==2||sType==3||sType==5||sType==9;
		case 4:
			return sType==0||sType==1||sType==4||sType==5||sType==10;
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
				keyPressed(-5);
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
		int maxv = propMax(sType);
		Tools.addString((byte)4,"  ->  "+Math.min(maxv, value+s),x+15+5*strWidth,i,20, 0xF6E09D, d);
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
		case 0: 
		case 1: 
		case 5: 	
			switch(pType){
			case 0:	return 1;
			case 4:	return 2;
			case 6:	return 3;
			case 8:	return 4;
			case 7:	return 5;
			default:	return -1;
			}
		case 2: 
		case 3:
			switch(pType){
			case 1:	return 1;
			case 5:	return 2;
			case 2:	return 3;
			case 3:	return 4;
			case 9:	return 5;
			default:	return -1;
			}
		case 4:
			switch(pType){
			case 0:	return 1;
			case 1:	return 2;
			case 4:	return 3;
			case 5:	return 4;
			case 10:	return 5;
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
			int i = e[6]-Soul.getPower(s[3], s[2]) -extra;
			if(i < 0){
				GameEngine.dropEqip(e);
				curEquip = -1;
				setInfo("#B装备已损坏！");
			}else{
				e[id]+=Soul.getValue(engine.soul[s[0]],s[3],s[2]);
				// For example, 95 plus 10 on a type above 3 is capped at 100.
				e[id] = (short)Math.min(e[id],propMax(engine.soul[s[0]].type));
				e[6]=(short)i;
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
			tValue = sk[2]==14?sk[3]:0;
			setST((byte)50);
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
}
