/*
 * Runs the game's SMS pay points. initPPData loads a table from /payPoint.txt into static parallel
 * arrays indexed by pay-point position, and PPData holds the amount still owed for each point.
 * toSendState stores the chosen position in the static PPIndex and shows the external pay canvas.
 * An in-game flow, driven by sendState through paint and ctrl, is also present. sendSucess and
 * sendfaile apply the result of a purchase, and smsInfo snapshots are kept in record 4 of
 * MyGameCanvas.db. PPIndex must be set before paint, ctrl, sendSucess or sendfaile read it.
 */
package unnamed;

import com.downjoy.j2me.smspack.views.SMSPayCanvas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStoreException;

public class MyMessage {
	String cpID;
	String gameID;
	String feeNum;
	String feeCon;
	int perPrice;
	String title;
	int count;
	String freeCon;
	String freeNum;
	/**
	 * One slot per pay point: either null or the 7 strings in the order setSmsInfo writes them.
	 * initPPData sizes it, so saveSmsInfo and readSmsInfo need an instance to have been built
	 * first.
	 */
	static String[][] smsInfo;

	/**
	 * Builds the static pay-point arrays, so every static method here depends on this constructor
	 * having run once.
	 */
	public MyMessage(){
		//游戏开启时在初始化一个类
		cpID = "515";
		gameID = "061";
		initPPData();
		init();
	}
	
	/**
	 * Stores a snapshot of the current SMS settings while the point still has an amount owed. Once
	 * PPData reaches 0 the slot is cleared, and saveSmsInfo then writes it as a bare 0.
	 */
	void setSmsInfo(int pp){
		if(canSendAgian(pp)){
			smsInfo[pp] = new String[7];
			smsInfo[pp][0] = feeCon;
			smsInfo[pp][1] = feeNum;
			smsInfo[pp][2] = count + "";
			smsInfo[pp][3] = perPrice + "";
			smsInfo[pp][4] = title;
			smsInfo[pp][5] = freeCon;
			smsInfo[pp][6] = freeNum;
		}else{
			smsInfo[pp] = null;
		}
	}
	public void getSmsInfo(int pp){}
	
	// 存储短信点播信息
	static void saveSmsInfo(){
		MyGameCanvas.openDB();
		try {
			MyGameCanvas.db.getRecord(4);
		} catch (Exception e) {
			//没有存档
			try {
				MyGameCanvas.db.addRecord(new byte[]{0}, 0, 1);
			} catch (RecordStoreException e1) {}
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try {
			for(int i=0; i<smsInfo.length; i++){
				if(smsInfo[i] != null){
					dos.writeShort(smsInfo[i].length);
					for(int j=0; j<smsInfo[i].length; j++){
						if(smsInfo[i][j] == null){
							dos.writeShort(0);
						}else{
							byte[] contentDat = smsInfo[i][j].getBytes("UTF-8");
							dos.writeShort(contentDat.length);
							dos.write(contentDat);
						}
					}
				}else{
					dos.writeShort(0);
				}
			}
			byte[] data = baos.toByteArray();
			MyGameCanvas.db.setRecord(4, data, 0, data.length);
			baos.close();
			dos.close();
		} catch (Exception e) {}
		MyGameCanvas.closeDB();
	}
	/**
	 * Reads the layout written by saveSmsInfo. A zero count leaves that slot unchanged instead of
	 * nulling it, and a zero-length string reads back as null. Any exception, including a missing
	 * record 4, ends the read, and the slots filled before it are kept.
	 */
	static void readSmsInfo(){
		MyGameCanvas.openDB();
		
		try {
			DataInputStream dis = new DataInputStream(new ByteArrayInputStream(MyGameCanvas.db.getRecord(4)));
			for(int i=0; i<smsInfo.length; i++){
				int len = dis.readShort();
				if(len > 0){
					smsInfo[i] = new String[len];
					for(int j=0; j<smsInfo[i].length; j++){
						int strLen = dis.readShort();
						if(strLen == 0){
							smsInfo[i][j] = null;
						}else{
							byte[] contentDat = new byte[strLen];
							dis.read(contentDat);
							smsInfo[i][j] = new String(contentDat,"UTF-8");
						}
					}
				}
			}
			dis.close();
		} catch (Exception e) {}
		MyGameCanvas.closeDB();
	}
	
	/**
	 * The first two lines of the file are headers. In each later line, '#'-separated fields 3 to 7
	 * are id, price, rebuy flag, name and info, and fields 0 to 2 are ignored. Byte.parseByte
	 * limits the numeric fields to -128..127. PPData starts at the full price, so a price of 4
	 * gives PPData 4, meaning nothing is paid yet.
	 */
	private void initPPData(){
		String[] s = Event.splitString(Script.loadTxt("/payPoint.txt"), "\n");
		//前两行不是计费点数据
		final int length = s.length-2;
		PPData = new byte[length];
		PPid = new byte[length];
		PPPrice = new byte[length];
		reBuy = new byte[length];
		PPName = new String[length];
		PPInfo = new String[length];
		for(int i=0; i<length; i++){
			String[] dat = Event.splitString(s[i+2], "#");
			PPid[i] = Byte.parseByte(dat[3]);
			PPPrice[i] = Byte.parseByte(dat[4]);
			reBuy[i] = Byte.parseByte(dat[5]);
			PPName[i] = dat[6];
			PPData[i] =  PPPrice[i];
			PPInfo[i] = dat[7];
		}
		smsInfo = new String[length][];
	}
	
	private String actionId = "01";
	private String eqpId;
	/**
	 * These ids are compared against PPid values read from the file in sendSucess and sendfaile.
	 * They are not positions in the pay-point arrays.
	 */
	public static final byte PP_多倍经验 = 0;
	public static final byte PP_多倍金钱= 1;
	public static final byte PP_死亡复活 = 2;
	public static final byte PP_购买存档 = 3;
	public static final byte PP_不遇敌或无敌 = 4;
	public static final byte PP_购买等级 = 5;
	public static final byte PP_购买金钱 = 6;
	public static final byte PP_购买生命 = 7;
	public static final byte PP_秒杀 = 8;
	
	public static final byte PP_开启关卡或模式1 = 10;
	public static final byte PP_开启关卡或模式2 = 11;
	public static final byte PP_开启关卡或模式3 = 12;
	public static final byte PP_开启关卡或模式4 = 13;
	public static final byte PP_开启关卡或模式5 = 14;
	
	public static final byte PP_等级限制1 = 20;
	public static final byte PP_等级限制2 = 21;
	public static final byte PP_等级限制3 = 22;
	public static final byte PP_等级限制4 = 23;
	public static final byte PP_等级限制5 = 24;
	
	public static final byte PP_购买装备1 = 30;
	public static final byte PP_购买装备2 = 31;
	public static final byte PP_购买装备3 = 32;
	public static final byte PP_购买装备4 = 33;
	public static final byte PP_购买装备5 = 34;
	public static final byte PP_购买装备6 = 35;
	public static final byte PP_购买装备7 = 36;
	public static final byte PP_购买装备8 = 37;
	public static final byte PP_购买装备9 = 38;
	public static final byte PP_购买装备10 = 39;
	
	public static final byte PP_购买道具1 = 40;
	public static final byte PP_购买道具2 = 41;
	public static final byte PP_购买道具3 = 42;
	public static final byte PP_购买道具4 = 43;
	public static final byte PP_购买道具5 = 44;
	public static final byte PP_购买道具6 = 45;
	public static final byte PP_购买道具7 = 46;
	public static final byte PP_购买道具8 = 47;
	public static final byte PP_购买道具9 = 48;
	public static final byte PP_购买道具10 = 49;
	
	public static final byte PP_购买技能1 = 50;
	public static final byte PP_购买技能2 = 51;
	public static final byte PP_购买技能3 = 52;
	public static final byte PP_购买技能4 = 53;
	public static final byte PP_购买技能5 = 54;
	public static final byte PP_购买技能6 = 55;
	public static final byte PP_购买技能7 = 56;
	public static final byte PP_购买技能8 = 57;
	public static final byte PP_购买技能9 = 58;
	public static final byte PP_购买技能10 = 59;

	public static final byte PP_购买角色1 = 60;
	public static final byte PP_购买角色2 = 61;
	public static final byte PP_购买角色3 = 62;
	public static final byte PP_购买角色4 = 63;
	public static final byte PP_购买角色5 = 64;
	
	public static final byte PP_购买存储点1 = 70;
	public static final byte PP_购买存储点2 = 71;
	public static final byte PP_购买存储点3 = 72;
	public static final byte PP_购买存储点4 = 73;
	public static final byte PP_购买存储点5 = 74;
	
	public static final byte PP_其他功能1 = 80;
	public static final byte PP_其他功能2 = 81;
	public static final byte PP_其他功能3 = 82;
	public static final byte PP_其他功能4 = 83;
	public static final byte PP_其他功能5 = 84;
	public static final byte PP_其他功能6 = 85;
	public static final byte PP_其他功能7 = 86;
	public static final byte PP_其他功能8 = 87;
	public static final byte PP_其他功能9 = 88;
	public static final byte PP_其他功能10 = 89;
	
	/**
	 * States of the in-game send flow, held in sendState and read by paint and ctrl.
	 */
	static final byte SS_READY = 0;
	static final byte SS_WAIT = 1;
	static final byte SS_SUCCESS = 2;
	static final byte SS_FAIL = 3;
	
	/**
	 * If the point is already paid (PPData 0) it returns true without charging. A negative index
	 * returns false, and the index >= 0 test comes first so it never reads PPData[-1]. Otherwise
	 * the pay canvas gets a 1-based code, so index 4 becomes "05". The result arrives through
	 * PayedCallbackDemo.
	 */
	public boolean toSendState(int index){
		if(index >= 0 && PPData[index] == 0){
			return true;
		}
		MyGameCanvas.r1 = 1;
		if(index < 0)return false;
		PPIndex = index;
		System.out.println("(PPIndex+1)===" + (PPIndex+1));
		System.out.println("==" + (PPIndex < 10?"0":"") + (PPIndex+1));
		SMSPayCanvas payCanvas = new SMSPayCanvas(GameMIDlet.instance, GameMIDlet.displayable,cpID,gameID,(PPIndex < 10?"0":"") + (PPIndex+1), eqpId, PPPrice[index],PPName[index],PPInfo[index],"010-55550123");
		payCanvas.setPayedCallback(new PayedCallbackDemo());
		Display.getDisplay(GameMIDlet.instance).setCurrent(payCanvas);
		return true;
	}
	
	/**
	 * True only while PPData still equals the full price, meaning nothing has been paid toward
	 * this point.
	 */
	private boolean isFristSend(){
		return  PPData[PPIndex] == PPPrice[PPIndex];
	}
	/**
	 * Points with a nonzero reBuy flag go back to full price and can be bought again. Other points
	 * keep their current PPData, so after payment it stays 0 and toSendState skips them.
	 */
	static void reSetPP(){
		//设置可重复购买.
		if(reBuy[PPIndex] != 0){
			PPData[PPIndex] = PPPrice[PPIndex]; 
		}
	}
	
	static boolean canSendAgian(int index){
		return PPData[index] > 0;
	}
	
	/**
	 * Static, so every instance shares the same screen state.
	 */
	static int sendState = 0;
	boolean freeSMSSent;
	/**
	 * A Timer task with zero delay sets SS_SUCCESS on the timer's own thread. Because of this,
	 * paint shows the waiting dots only until that task runs.
	 */
	private void sendMessage(){
		sendState = SS_WAIT;
		Timer timer = new Timer();
		timer.schedule(new TimerTask(){
			public void run() {
				sendState = SS_SUCCESS;
			}
		}, 0);
		timer = null;
	}
	/**
	 * payCnt is the remaining amount divided by perPrice, plus 1 if a free SMS is still due.
	 * sentCnt is count plus the free SMS minus payCnt. For example, count 3, perPrice 2, PPData 4
	 * and an unsent free SMS give payCnt 3 and sentCnt 1. perPrice must be nonzero.
	 */
	private String[] getSmsContext(){
		//还需发送的短信数与已发送的短信数。
		int payCnt = PPData[PPIndex]/perPrice + (freeNum != null && !freeSMSSent?1:0);
		int sentCnt = count + (freeNum != null? 1:0) - payCnt;
		return new String[]{
			"短信点播，您将获取" + PPInfo[PPIndex] + "。需发送" + (freeNum == null? "":"1条免费短信和") + count + "条收费短信，"+ perPrice +"元/条，合计" + PPPrice[PPIndex] + "元（不含通信费）。点击“点播”开始享受服务，返回则不扣费。客服电话：010-55550123",
			title,
			"您已经发送"+ sentCnt +"条短信，还需发送" + payCnt + "条短信" + (freeNum == null? "。":"，第一条免费短信是用来接收免费游戏信息。"),
		};
	}
	
	/**
	 * Draws a 320x240 panel, then the content for the current state. In the wait state,
	 * gameTime%8/2 gives 0 to 3 dots, cycling every 8 ticks.
	 */
	public void paint(int x,int y,int layer){
		Tools.addRect((byte)1, x, y, 320, 240, true, 0x14, 0xaaaa00, layer);
		switch(sendState){
		case SS_READY:
			String[] context = getSmsContext();
			drawStrList(context, x + 10, y + 10, 300, 210, 0x14, layer);
			MyGameCanvas.me.drawYesNo("点播", "返回");
			break;
		case SS_WAIT:
			String str = "正在发送";
			int len = MyGameCanvas.gameTime%8/2;
			for(int i=1; i<=len; i++){
				str = str.concat(".");
			}
			MyMessage.drawString(str, x + 160, y+120, 0x19,0xffffff, layer, 10, 33);
			break;
		case SS_SUCCESS:
			// True when this payment clears the remaining amount, so the longer message urging a
			// save is shown.
			if(PPData[PPIndex] - perPrice <= 0){
				MyMessage.drawString("发送成功！请及时保存游戏，以保证购买项目生效！", x + 160, y+120, 0x19,0xffffff, layer, 10, 33);
			}else{
				MyMessage.drawString("发送成功！", x + 160, y+120, 0x19,0xffffff, layer, 10, 33);
			}
			MyGameCanvas.me.drawYesNo("确定", "");
			break;
		case SS_FAIL:
			MyMessage.drawString("发送失败", x + 160, y+120, 0x19,0xffffff, layer, 10, 33);
			MyGameCanvas.me.drawYesNo("确定", "");
			break;
		}
	}
	
	/**
	 * Splits str into chunks of maxNum characters, each drawn off pixels below the last, and
	 * returns the number of rows. For example, 25 characters with maxNum 10 give rows of 10, 10
	 * and 5 and return 3. The do-while draws one row even for an empty string. maxNum must be
	 * positive or end never moves past start.
	 */
	public static int drawString(String str, int x, int y, int off, int col, int lev, int maxNum, int anchor) {
		int start = 0;
		int count = 0;
		int end;
		int ls = str.length();
		do{
			end = Math.min(start + maxNum, ls);
			String s = str.substring(start, end);
			Tools.addString((byte)4, s, x, y + count * off, anchor, col, lev);
			start = end;
			count++;
		}while(end < ls);
		return count;
	}
	
	//写字部分
	static int strListOff;
	static byte moveDir = 0;
	final static byte step = 5;
	/**
	 * Characters per row are (w-4)/strWidth, and all rows are drawn shifted up by strListOff. A
	 * blinking hint shows while content remains below the box and the list is not scrolling down.
	 * The offset is clamped to allLen-h first and to 0 second, so text shorter than h pins it at
	 * 0. For example, 20 rows of 20 pixels with h 210 allow an offset of up to 190.
	 */
	static void drawStrList(String[] str, int x, int y, int w, int h, int off, int layer){
		int max = (w-4)/MyGameCanvas.strWidth;
		int ty = y - strListOff;
		int row = 0;
		for(int i=0; i<str.length; i++){
			row += MyMessage.drawString(str[i], x, ty + row * off, off, 0, layer, max, 0x14);
		}
		int allLen = row * off;
		if(allLen - h+1 >= strListOff && moveDir != 1){
			//是否有滚动内容剩余未显示
			Tools.addString((byte)4, "向下", GameMap.setOffX+ 160 - MyGameCanvas.strWidth, 
					GameMap.setOffY+ 240 - 1, 36, MyGameCanvas.gameTime%2==0?0xff0000:0xffffff, layer);
		}
		strListOff += moveDir * step;
		strListOff = Math.min(allLen- h, strListOff);
		strListOff = Math.max(0, strListOff);
	}
	
	/**
	 * In READY, keys -1 and -2 set the scroll direction, -6 starts a send and -7 cancels through
	 * sendfaile. In SUCCESS, the first confirmation only sets freeSMSSent, and later ones subtract
	 * perPrice. The snapshot is then taken after the deduction, the reward is granted once nothing
	 * is owed, and the state is saved.
	 */
	public void ctrl(int key){
		switch(sendState){
		case SS_READY:
			switch(key){
			case -1:
				moveDir = -1;
				break;
			case -2:
				moveDir = 1;
				break;
			case -6:
				//点播按鈕
				sendMessage();
				break;
			case -7:
				//返回按鈕
				sendfaile();
				break;
			}
			break;
		case SS_SUCCESS:
			if(!freeSMSSent){
				freeSMSSent = true;
			}else{
				PPData[PPIndex] -= perPrice;
			}
			setSmsInfo(PPIndex);
			if(PPData[PPIndex] <= 0){
				sendSucess();
			}
			sendState = SS_READY;
			MyGameCanvas.writeSmsDB();
			saveSmsInfo();
			break;
		case SS_FAIL:
			//失败
			sendfaile();
			sendState = SS_READY;
			break;
		}
	}
	
	/**
	 * Dispatches on the file id PPid of the current point, not on its position, and many ids have
	 * no effect. Every path ends with reSetPP and writeSmsDB, so a rebuyable point is back at full
	 * price when it is persisted.
	 */
	public void sendSucess(){
		switch(PPid[PPIndex]){
		case PP_多倍金钱:
			break;
		case PP_多倍经验:
			MyGameCanvas.twiceExp = true;
			MyGameCanvas.setInfo("三倍经验状态开启,附赠2000金钱,请尽快存档！");
			GameEngine.money+=2000;
			MyGameCanvas.setST((byte)3);
			break;
		case PP_死亡复活:
			// Calls reBorn(true) on every Battle.fr entry, then lowers the hp of each Battle.fl
			// entry above 1 to exactly 1.
			for(int i=0; i<Battle.fr.length; i++){
				Battle.fr[i].reBorn(true);
			}
			for(int i=0; i<Battle.fl.length; i++){
				if(Battle.fl[i].hp > 1){
					Battle.fl[i].hp = 1;
				}
			}
			GameEngine.money+=2000;
			MyGameCanvas.setST((byte)19);
			break;
		case PP_购买存档:
			break;
		case PP_不遇敌或无敌:
			break;
		case PP_购买等级:
			// roleTeam holds positions into GameEngine.role, and each listed role gets feeLevel.
			for(int i=0; i<GameEngine.roleTeam.length; i++){
				GameEngine.role[GameEngine.roleTeam[i]].feeLevel();
			}
			GameEngine.money+=2000;
			MyGameCanvas.setInfo("购买成功,附赠2000金钱,请尽快存档！");
			MyGameCanvas.setST((byte)3);
			break;
		case PP_购买金钱:
			GameEngine.money+=25000;
			MyGameCanvas.setInfo("获得#B25000#A金钱!  请尽快存档！");
			MyGameCanvas.setST(MyGameCanvas.lastStatus);
			break;
		case PP_购买生命:
			break;
		case PP_秒杀:
			break;
		case PP_开启关卡或模式1:
			MyGameCanvas.setST((byte)7);
			break;
		case PP_开启关卡或模式2:
			break;
		case PP_开启关卡或模式3:
			break;
		case PP_开启关卡或模式4:
			break;
		case PP_开启关卡或模式5:
			break;
		case PP_等级限制1:
			MyGameCanvas.setInfo("灵器解封,附赠2000金钱,请尽快存档！");
			GameEngine.money+=2000;
			MyGameCanvas.setST((byte)55);
			break;
		case PP_等级限制2:
			break;
		case PP_等级限制3:
			break;
		case PP_等级限制4:
			break;
		case PP_等级限制5:
			break;
		case PP_购买装备1:
			break;
		case PP_购买装备2:
			break;
		case PP_购买装备3:
			break;
		case PP_购买装备4:
			break;
		case PP_购买装备5:
			break;
		case PP_购买装备6:
			break;
		case PP_购买装备7:
			break;
		case PP_购买装备8:
			break;
		case PP_购买装备9:
			break;
		case PP_购买装备10:
			break;
		case PP_购买道具1:
			break;
		case PP_购买道具2:
			break;
		case PP_购买道具3:
			break;
		case PP_购买道具4:
			break;
		case PP_购买道具5:
			break;
		case PP_购买道具6:
			break;
		case PP_购买道具7:
			break;
		case PP_购买道具8:
			break;
		case PP_购买道具9:
			break;
		case PP_购买道具10:
			break;
		case PP_购买技能1:
			break;
		case PP_购买技能2:
			break;
		case PP_购买技能3:
			break;
		case PP_购买技能4:
			break;
		case PP_购买技能5:
			break;
		case PP_购买技能6:
			break;
		case PP_购买技能7:
			break;
		case PP_购买技能8:
			break;
		case PP_购买技能9:
			break;
		case PP_购买技能10:
			break;
		case PP_购买角色1:
			break;
		case PP_购买角色2:
			break;
		case PP_购买角色3:
			break;
		case PP_购买角色4:
			break;
		case PP_购买角色5:
			break;
		case PP_购买存储点1:
			break;
		case PP_购买存储点2:
			break;
		case PP_购买存储点3:
			break;
		case PP_购买存储点4:
			break;
		case PP_购买存储点5:
			break;
		case PP_其他功能1:
			// Adds 10 talent points to each role listed in roleTeam.
			for(int i=0; i<GameEngine.roleTeam.length; i++){
				GameEngine.role[GameEngine.roleTeam[i]].talentPoint += 10;
			}
			GameEngine.money+=2000;
			MyGameCanvas.setInfo("购买成功,附赠2000金钱,请尽快存档！");
			MyGameCanvas.setST((byte)3);
			break;
		case PP_其他功能2:
			break;
		case PP_其他功能3:
			break;
		case PP_其他功能4:
			break;
		case PP_其他功能5:
			break;
		case PP_其他功能6:
			break;
		case PP_其他功能7:
			break;
		case PP_其他功能8:
			break;
		case PP_其他功能9:
			break;
		case PP_其他功能10:
			break;
		}
		reSetPP();
		MyGameCanvas.writeSmsDB();
	}
	
	/**
	 * Only switches the screen for a few ids and leaves PPData untouched. The amount owed is
	 * therefore unchanged and the purchase can be tried again.
	 */
	public void sendfaile(){
		switch(PPid[PPIndex]){
		case PP_多倍金钱:
			break;
		case PP_多倍经验:
			MyGameCanvas.setST((byte)3);
			break;
		case PP_死亡复活:
			MyGameCanvas.setST((byte)14);
			break;
		case PP_购买存档:
			break;
		case PP_不遇敌或无敌:
			break;
		case PP_购买等级:
			MyGameCanvas.setST((byte)3);
			break;
		case PP_购买金钱:
			MyGameCanvas.setST(MyGameCanvas.lastStatus);
			break;
		case PP_购买生命:
			break;
		case PP_秒杀:
			break;
		case PP_开启关卡或模式1:
			MyGameCanvas.setST((byte)7);
			break;
		case PP_开启关卡或模式2:
			break;
		case PP_开启关卡或模式3:
			break;
		case PP_开启关卡或模式4:
			break;
		case PP_开启关卡或模式5:
			break;
		case PP_等级限制1:
			MyGameCanvas.setST((byte)55);
			break;
		case PP_等级限制2:
			break;
		case PP_等级限制3:
			break;
		case PP_等级限制4:
			break;
		case PP_等级限制5:
			break;
		case PP_购买装备1:
			break;
		case PP_购买装备2:
			break;
		case PP_购买装备3:
			break;
		case PP_购买装备4:
			break;
		case PP_购买装备5:
			break;
		case PP_购买装备6:
			break;
		case PP_购买装备7:
			break;
		case PP_购买装备8:
			break;
		case PP_购买装备9:
			break;
		case PP_购买装备10:
			break;
		case PP_购买道具1:
			break;
		case PP_购买道具2:
			break;
		case PP_购买道具3:
			break;
		case PP_购买道具4:
			break;
		case PP_购买道具5:
			break;
		case PP_购买道具6:
			break;
		case PP_购买道具7:
			break;
		case PP_购买道具8:
			break;
		case PP_购买道具9:
			break;
		case PP_购买道具10:
			break;
		case PP_购买技能1:
			break;
		case PP_购买技能2:
			break;
		case PP_购买技能3:
			break;
		case PP_购买技能4:
			break;
		case PP_购买技能5:
			break;
		case PP_购买技能6:
			break;
		case PP_购买技能7:
			break;
		case PP_购买技能8:
			break;
		case PP_购买技能9:
			break;
		case PP_购买技能10:
			break;
		case PP_购买角色1:
			break;
		case PP_购买角色2:
			break;
		case PP_购买角色3:
			break;
		case PP_购买角色4:
			break;
		case PP_购买角色5:
			break;
		case PP_购买存储点1:
			break;
		case PP_购买存储点2:
			break;
		case PP_购买存储点3:
			break;
		case PP_购买存储点4:
			break;
		case PP_购买存储点5:
			break;
		case PP_其他功能1:
			MyGameCanvas.setST((byte)3);
			break;
		case PP_其他功能2:
			break;
		case PP_其他功能3:
			break;
		case PP_其他功能4:
			break;
		case PP_其他功能5:
			break;
		case PP_其他功能6:
			break;
		case PP_其他功能7:
			break;
		case PP_其他功能8:
			break;
		case PP_其他功能9:
			break;
		case PP_其他功能10:
			break;
		}
	}
	
	/**
	 * Position of the pay point in use, set by toSendState and read by every other method here and
	 * by PayedCallbackDemo.
	 */
	public static int PPIndex;
	static byte[] PPid;
	/**
	 * Amount still owed per point, where 0 means paid. initPPData sets it to the price, and
	 * payment or reSetPP changes it.
	 */
	static byte[] PPData;
	static String[] PPName;
	static String[] PPInfo;
	static byte[] PPPrice;
	static byte[] reBuy;
	
	/**
	 * Only logs cpID and gameID.
	 */
	private void init(){
		System.out.println("cpID = "+cpID);
		System.out.println("gameID = "+gameID);

	}
	/**
	 * FORMAT_ID through FORMAT_INFO match the '#' field positions that initPPData reads.
	 */
	public static final byte FORMAT_TYPE = 0x00;
	public static final byte FORMAT_CONTEXT = 0x01;
	public static final byte FORMAT_NUMBER = 0x02;
	public static final byte FORMAT_ID = 0x03;
	public static final byte FORMAT_PRICE = 0x04;
	public static final byte FORMAT_CANBUY = 0x05;
	public static final byte FORMAT_NAME = 0x06;
	public static final byte FORMAT_INFO = 0x07;
}
