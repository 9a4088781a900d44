/*
 * Tracks each god's state and four equip slots, and turns equipped gods into game effects. getGod
 * marks a god obtained. equipGod checks its state, clears the target slot through removeGod,
 * stores the god in the slot, marks it equipped, then sets a static flag or adds the god to
 * orders. removeGod undoes these changes. useGod starts the battle action for a god.
 */
package unnamed;

public final class God
{
	static short[] godImg = {217,214,218,209,208,212,216,211,213,215,207,210};
	static String[] name;
	static String[] dis;
	static byte[] power;
	/**
	 * Four equip slots, each holding a god number, or -1 when empty; equipGod and removeGod index
	 * it by slot.
	 */
	static byte[] disc={-1,-1,-1,-1};
	// state per god: 0/1 not obtained, 2 obtained, 3 equipped
	static byte[] gods;
	static byte[] bGods;
	static byte[] orders;
	static boolean showHP;
	static boolean extraGet;
	static boolean attackAll;
	static boolean suckSoul;
	static byte hpRestore;
	static byte mpRestore;
	static boolean canMissBomb;
	static boolean canReborn;
	final static byte G_看血=0;
	final static byte G_龙帆=4;
	final static byte G_额外获得=7;
	final static byte G_逃跑=2;
	final static byte G_鼠锤=8;
	final static byte G_神兽=1;
	final static byte G_群攻=9;
	final static byte G_阴阳镜=6;
	final static byte G_回血=10;
	final static byte G_避敌=5;
	final static byte G_金钱镖=3;
	final static byte G_替身=11;
	final static byte G_吸魂 = 20;
	final static byte G_回蓝 = 21;
	/**
	 * Sets state 2 whatever the current state, so calling it on an equipped god leaves disc still
	 * pointing to it.
	 */
	static void getGod(int no)
	{
		gods[no] = 2;
	}
	static void useGod(int no)
	{
		switch(no)
		{
			case G_神兽:
			GameEngine.battle.initSkill(45,-1,0);
			break;
			case G_逃跑:
			GameEngine.battle.setBattleST(Battle.B_ESCAPE);
			// Escape only changes the battle state and returns, skipping target selection.
			return;
			case G_金钱镖:
			GameEngine.battle.initSkill(44,-1,0);
			break;
			case G_龙帆:
			GameEngine.battle.initSkill(2,-1,0);
			break;
			case G_阴阳镜:
			GameEngine.battle.initSkill(2,-1,0);
			break;
			case G_鼠锤:
			GameEngine.battle.initSkill(0,-1,0);
			break;			
			
		}
		// Every other god number, listed or not, ends in target selection after any skill setup.
		GameEngine.battle.setBattleST(Battle.B_SELECTAIM);
		GameEngine.battle.getInitIndex();	

	}
	static boolean equipGod(int godNo,int discNo)
	{		
		switch(gods[godNo])
		{
			case 0:
			case 1:
			MyGameCanvas.setInfo("需完成#B剧情#A获得！");
			return false;
			case 2:
			// Frees the target slot first, so the god it held drops back to state 2 and loses its
			// effect before the new god is set.
			removeGod(discNo);
			break;
			case 3:
			MyGameCanvas.setInfo("已装备！");
			return false;
		}
		disc[discNo]=(byte)godNo;
		gods[godNo]=3;
		switch(godNo)
		{
			case G_看血:
			showHP=true;
			break;
			case G_神兽:
			// Gods that give a battle action join the orders list instead of setting a flag.
			orders=GameEngine.addData(orders,(byte)godNo);
			break;
			case G_逃跑:
			orders=GameEngine.addData(orders,(byte)godNo);
			break;
			case G_金钱镖:
			orders=GameEngine.addData(orders,(byte)godNo);
			break;
			case G_龙帆:
			orders=GameEngine.addData(orders,(byte)godNo);
			break;
			case G_避敌:
			canMissBomb=true;
			GameEngine.stopBomb=true;
			MyGameCanvas.setInfo("0键开启/关闭遇敌");
			break;
			case G_阴阳镜:
			orders=GameEngine.addData(orders,(byte)godNo);
			break;
			case G_鼠锤:
			orders=GameEngine.addData(orders,(byte)godNo);
			break;
			case G_群攻:
			attackAll=true;
			break;
			case G_回血:
			// This god gives both HP and MP restore, so removing either restore god rechecks the
			// slots for the other.
			hpRestore=2;
			mpRestore=2;
			break;
			case G_回蓝:
			mpRestore=2;
			break;
			case G_额外获得:
			extraGet=true;
			break;
			case G_替身:
			canReborn=true;
			break;
			case G_吸魂:			
			suckSoul = true;
			break;
		}
		
		return true;
	}		
	static void removeGod(int no)
	{
		int godNo=disc[no];
		// An empty slot is left untouched.
		if(godNo==-1)return;
		gods[godNo]=2;
		disc[no]=-1;
				
		switch(godNo)
		{
			case G_看血:
			showHP=false;
			break;
			case G_神兽:
			orders=GameEngine.removeData(orders,(byte)godNo);
			break;
			case G_逃跑:	
			orders=GameEngine.removeData(orders,(byte)godNo);
			break;
			case G_金钱镖:
			orders=GameEngine.removeData(orders,(byte)godNo);
			break;
			case G_龙帆:
			orders=GameEngine.removeData(orders,(byte)godNo);
			break;
			case G_避敌:
			canMissBomb=false;
			GameEngine.stopBomb=false;
			break;
			case G_阴阳镜:
			orders=GameEngine.removeData(orders,(byte)godNo);
			break;
			case G_鼠锤:			
			orders=GameEngine.removeData(orders,(byte)godNo);
			break;
			case G_群攻:
			attackAll=false;
			break;
			case G_回血:
			hpRestore=0;
			mpRestore=0;
			// MP restore stays while the other god that gives it is still in a slot.
			for(int i=0;i<disc.length;i++)if(disc[i]==G_回蓝)mpRestore=2;
			break;
			case G_回蓝:
			mpRestore=0;
			for(int i=0;i<disc.length;i++)if(disc[i]==G_回血)mpRestore=2;
			break;			
			case G_额外获得:
			extraGet=false;
			break;
			case G_替身:
			canReborn=false;
			break;
			case G_吸魂:
			suckSoul=false;
			break;			
		}
	}		

}
