/*
 * Loads a stage's script package and drives its events each tick, keeping all state in static
 * fields shared with Event, the map and the sprite setup. loadScript reads one binary block in a
 * fixed order: scene shorts, NPC tables, events, then Event's string, int and short tables. It
 * must run before runScript or runInitEvent. runScript first honours Event's wait counter, then
 * runs either the first alive listed event or every listed event.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Vector;

public final class Script
{
	static final int SCRIPTVARMAX = 400;
	/**
	 * Fixed 400-byte variable store, zeroed only by initScriptVar; loadScript never touches it, so
	 * its values carry across stages.
	 */
	static byte[] scriptVar = new byte[SCRIPTVARMAX];
	static int temp;
	static Event[] events;
	/**
	 * -1 means the loaded script has no init event, and runInitEvent then reports true at once.
	 */
	static int initEventIndex = -1;
	/**
	 * Holds indices into events of the type-1 events, in file order; it stays null when a script
	 * has none.
	 */
	static short[] eventIndex;
	static boolean isUserCtrl = true;
	
	public static void free()
	{
		// After free, runScript cannot run until loadScript rebuilds both arrays.
		eventIndex = null;
		events = null;
	}
	
	public static void initScriptVar()
	{
		for(int i = 0; i <scriptVar.length;i++)
		{
			scriptVar[i] = 0;
		}
	}

	static int curEvent=-1;
	
	public static void runScript()
	{
		// A pending wait pauses every event: each call spends one tick and skips everything else.
		if(Event.waitTime > 0)
		{ 
			Event.waitTime--;
			return;
		}
		curEvent = -1;
		// The first alive event takes over the tick. For example, with eventIndex {3,5,7} and only
		// event 5 alive, just event 5 runs; with none alive, 3, 5 and 7 all run in that order.
		for (int i = 0; i < eventIndex.length; i++) 
		{
			if(events[eventIndex[i]].eventIsAlive)
			{
				curEvent = eventIndex[i];
				break;
			}
		}
		if(curEvent == -1)
		{
			for (int i = 0; i < eventIndex.length; i++) 
			{
				events[eventIndex[i]].run();
			}
		}else {
			events[curEvent].run();
		}
	}
	
	public static boolean runInitEvent() {
		if(initEventIndex==-1) return true;
		return events[initEventIndex].runInitEvent();
	}
	
	public static void loadScript(int gameRank) throws Exception
	{
		isUserCtrl = true;
		eventIndex = null;
		initEventIndex = -1;
		Event.free();
		// Every count in the stream is a signed short read before its items, and the order of
		// reads below is the file layout.
		ByteArrayInputStream bais = new ByteArrayInputStream(Tools.getDatScript("/scene/sPackage.dat",gameRank+""));
        DataInputStream dis = new DataInputStream(bais);
        int len = 0;
        len = dis.readShort();
        short[] scene = new short[len];
        for (int i = 0; i < len; i++) {
        	scene[i]= dis.readShort();
		}
        GameEngine.map.init(scene);
        scene = null;
        len = dis.readShort();
        // NPC rows are held until the sprites are built near the end of loading.
        short[][] npcs = new short[len][];
        for (int i = 0; i < npcs.length; i++) {
        	len = dis.readShort();
        	npcs[i] = new short[len];
        	for (int j = 0; j < npcs[i].length; j++) {
        		npcs[i][j] = dis.readShort();
			}
		}
        Vector v = new Vector();
        len = dis.readShort();
        events = new Event[len];
        for (int i = 0; i < len; i++) {
            events[i] = new Event();
            int tLen = dis.readShort();
            events[i].prop = new short[tLen];
            for (int j = 0; j < tLen; j++) 
            	events[i].prop[j] = dis.readShort();
            
            int orderLen = dis.readShort();
            short[][] orders = new short[orderLen][];
            for (int j = 0; j < orderLen; j++) 
            {
                int pLen = dis.readShort();
                orders[j] = new short[pLen];
                for (int k = 0; k < pLen; k++) 
                	orders[j][k] = dis.readShort();
            }
            events[i].init(orders);
            // event type: 1 = runs at once, 0 = init event
            switch (Event.getInt(events[i].prop[0])) {
			case 1:
				v.addElement(i+"");
				break;
				
			case 0:
				initEventIndex = i;
				break;
			}
		}
        if(!v.isEmpty())
        {
            eventIndex = new short[v.size()];
            for (int i = 0; i < eventIndex.length; i++) {
				eventIndex[i] = Short.parseShort(v.elementAt(i).toString());
			}
        }
        len = dis.readShort();
        Event.exp = new String[len];
        for (int i = 0; i < len; i++) {
			int bLen = dis.readShort();
			byte[] buff = new byte[bLen];
			// Each string is stored as a short byte length followed by that many UTF-8 bytes.
			dis.read(buff);
			Event.exp[i] = new String(buff, "UTF-8");
		}
        
        len = dis.readShort();
        Event.bInt = new int[len];
        for (int i = 0; i < len; i++) 
        	Event.bInt[i] = dis.readInt();
        
        len = dis.readShort();
        Event.array = new short[len][];
        for (int i = 0; i < len; i++) 
        {
        	Event.array[i] = new short[dis.readShort()];
        	for (int j = 0; j < Event.array[i].length; j++) 
        		Event.array[i][j] = dis.readShort();
		}
        GameEngine.initSprite(npcs);
        npcs = null;
        // endInit runs only after the string, int and short tables and the sprites are all in
        // place.
        for (int i = 0; i < events.length; i++) {
			events[i].endInit();
		}
        dis.close();
        bais.close();
	}
	
	static String loadTxt(String name){
		/*读取文件*/
		InputStream is = Script.class.getResourceAsStream(name);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		String strReturn = null;
			byte[] buffer = new byte[2048];
			// Any exception, including a resource that getResourceAsStream cannot find, is printed
			// and leaves the result null.
			try {
				int read;
				while ((read = is.read(buffer)) > 0)
				{
					dos.write(buffer, 0, read);
				}
				strReturn = new String(baos.toByteArray(), "UTF-8");
				is.close();
				dos.close();
				baos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		return strReturn;
	}

}
