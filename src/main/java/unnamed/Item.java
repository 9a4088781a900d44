/*
 * Holds one item's effect data: the type codes pick the effect kind, and the fields hold its
 * range, limit and HP and MP values.
 */
package unnamed;

public final class Item extends ItemInterface
{
	public final static byte IT_补红=0;
	public final static byte IT_补蓝=1;
	public final static byte IT_补红蓝=2;
	public final static byte IT_解状态=3;
	public final static byte IT_复活=4;
	public final static byte IT_加属性=5;
	public final static byte IT_技能书=6;
	byte type;
	byte range;
	byte limit;
	short hp1;
	byte hp2;
	short mp1;
	byte mp2;
	byte removeBuff;
}
