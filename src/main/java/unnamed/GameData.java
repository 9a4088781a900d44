package unnamed;

/**
 * Static game tables. Frame rows are parts of 4 shorts {clipIndex, dx, dy, trans}; clip rows are
 * {sx, sy, w, h}; motion rows are {frame, trans, hold, adjustX, adjustXMirrored, adjustY, unused}.
 */
public class GameData {

	/******** fighters (index = type for names and stats, = model for drawing) ********/

	private static final byte[] FR = {0, 0, 1, 0, 0, 0, 0};
	private static final byte[][] F1 = {FR};

	// one motion table for every model, indexed by Fighter.STATUS_*
	private static final byte[][][] FM = {
		F1,                         // 0 stop
		F1,                         // 1 magic
		F1,                         // 2 injure
		null,                       // 3 unused
		F1,                         // 4 dead
		{FR, FR, FR},               // 5 attack (model 1 spawns its effect on frame len-3)
		{FR, FR, FR, FR, FR},       // 6 back, the five steps of the return path
		F1,                         // 7 miss
		F1,                         // 8 skill1
		F1,                         // 9 skill2
		F1,                         // 10 skill3
		{{0, 0, 30, 0, 0, 0, 0}},   // 11 skill4, frame 0 held 30 ticks as move0 expects
		F1,                         // 12 skilling
		{FR, FR, FR},               // 13 spurt, the three steps of the run-up
		F1,                         // 14 skill5
		null,                       // 15 move, never read
		F1                          // 16 cure
	};

	static byte[][][][] fighterMotionData = {FM, FM, FM, FM, FM, FM};

	// one part per frame, drawn with its bottom centre on the fighter's feet
	static short[][][] fighterFrameData = {
		{{0, -20, -50, 0}},
		{{0, -20, -50, 0}},
		{{0, -20, -50, 0}},
		{{0, -18, -40, 0}},
		{{0, -18, -40, 0}},
		{{0, -28, -64, 0}}
	};

	static short[][][] fighterClipData = {
		{{0, 0, 40, 50}},
		{{0, 0, 40, 50}},
		{{0, 0, 40, 50}},
		{{0, 0, 36, 40}},
		{{0, 0, 36, 40}},
		{{0, 0, 56, 64}}
	};

	// {head x offset, head height, shadow x offset, shadow width}
	static byte[][] fighterOff = {
		{0, 50, 0, 30},
		{0, 50, 0, 30},
		{0, 50, 0, 30},
		{0, 40, 0, 26},
		{0, 40, 0, 26},
		{0, 64, 0, 40}
	};

	static String[] fighterName = {"叶浩然", "柳青瑶", "沈墨", "山魈", "毒蛛", "血煞魔君"};

	// {AItype, model, level, exp, money, attack, speed, pimm, doubleHit, fightBack, deflect, suck, resist}
	static short[][] props = {
		{0, 0, 1, 0, 0, 25, 10, 0, 0, 0, 0, 0, 0},
		{0, 1, 1, 0, 0, 18, 8, 0, 0, 0, 0, 0, 0},
		{0, 2, 1, 0, 0, 22, 12, 0, 0, 0, 0, 0, 0},
		{0, 3, 1, 5, 10, 8, 6, 0, 0, 0, 0, 0, 0},
		{0, 4, 2, 8, 15, 10, 9, 0, 0, 0, 0, 0, 0},
		{2, 5, 10, 100, 300, 30, 11, 10, 10, 10, 0, 0, 20}
	};

	static int[] hps = {285, 250, 225, 60, 80, 800};

	// skill ids; the boss (AItype 2) cycles its own attack and attack-all
	static byte[][] actions = {null, null, null, null, null, {39, 2}};

	// talent ids of each hero's tree: column i/5, row i%5
	static byte[][] roleTalent = {
		{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14},
		{15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29},
		{30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44}
	};

	// equipment type per slot {weapon, armour, accessory 1, accessory 2}
	static byte[][] roleEquipType = {
		{Equipment.ET_剑, Equipment.ET_男衣, Equipment.ET_饰品, Equipment.ET_饰品},
		{Equipment.ET_月轮, Equipment.ET_女衣, Equipment.ET_饰品, Equipment.ET_饰品},
		{Equipment.ET_符文, Equipment.ET_男衣, Equipment.ET_饰品, Equipment.ET_饰品}
	};

	/******** map sprites (index = modle) ********/

	// 6 frames in every state: walk cycles wrap at 6 (modle 0..2) or 4, and modle 0 walks with its
	// stop tables when GameEngine.ismove is set
	private static final byte[][] S6 = {FR, FR, FR, FR, FR, FR};
	private static final byte[][][] SM = {S6, S6, S6, S6, S6, S6, S6, S6, S6, S6, S6, S6, S6, S6};

	static byte[][][][] spriteMotionData = {SM, SM, SM, SM, SM, SM};

	// 30 frames: the jump scene draws frames 29, 23 and 24 of modles 0, 1 and 2
	private static final short[] SP = {0, -8, -20, 0};
	private static final short[][] SF = {
		SP, SP, SP, SP, SP, SP, SP, SP, SP, SP,
		SP, SP, SP, SP, SP, SP, SP, SP, SP, SP,
		SP, SP, SP, SP, SP, SP, SP, SP, SP, SP
	};
	private static final short[][] SC = {{0, 0, 16, 24}};

	static short[][][] spriteFrameData = {SF, SF, SF, SF, SF, SF};

	static short[][][] spriteClipData = {SC, SC, SC, SC, SC, SC};

	/******** effects (motion index = type, frame and clip index = image group) ********/

	// [0] = one packed row: frame 0, hold 6, whole 24x24 image centred on the effect point
	private static final byte[][][] EM = {{{0, 6, 3, 0, -56, 48, 0}}};

	static byte[][][][] effectMotionData = {
		EM, EM, EM, EM, EM, EM, EM, EM, EM, EM,
		EM, EM, EM, EM, EM, EM, EM, EM, EM, EM,
		EM, EM, EM, EM, EM, EM, EM, EM, EM, EM,
		EM, EM, EM, EM, EM, EM, EM, EM, EM, EM,
		EM, EM, EM, EM, EM, EM, EM, EM, EM, EM,
		EM, EM, EM, EM, EM, EM, EM, EM, EM, EM,
		EM, EM
	};

	// only 37 (BUFF, clips from Tools) needs a frame table here
	static short[][][] effectFrameData = {
		null, null, null, null, null, null, null, null, null, null,
		null, null, null, null, null, null, null, null, null, null,
		null, null, null, null, null, null, null, null, null, null,
		null, null, null, null, null, null, null, {{0, 0, 0, 0}}, null, null,
		null, null, null, null, null, null, null, null, null, null,
		null, null, null, null, null, null, null, null, null, null,
		null, null
	};

	// only 12 (FIRE) and 36 (STUN, frames from Tools) need a clip table here
	static short[][][] effectClipData = {
		null, null, null, null, null, null, null, null, null, null,
		null, null, {{0, 0, 32, 32}}, null, null, null, null, null, null, null,
		null, null, null, null, null, null, null, null, null, null,
		null, null, null, null, null, null, {{0, 0, 32, 32}}, null, null, null,
		null, null, null, null, null, null, null, null, null, null,
		null, null, null, null, null, null, null, null, null, null,
		null, null
	};

	// code-defined effects, rows {frame, trans, hold, offX, offXMirrored, offY}
	static short[][] effectMotion_12 = {{0, 0, 6, 0, 0, 0}};
	static short[][] effectFrame_12 = {{0, -16, -16, 0}};

	static short[][] effectMotion_44 = {{0, 0, 6, 0, 0, 0}};
	static short[][] effectFrame_44 = {{0, -32, -32, 0}};
	static short[][] effectClip_44 = {{0, 0, 64, 32}};

	static short[][] effectMotion_45 = {{0, 0, 6, 0, 0, 0}};
	static short[][] effectMotion_46 = {{0, 0, 6, 0, 0, 0}};
	static short[][] effectMotion_47 = {{0, 0, 6, 0, 0, 0}};
	static short[][] effectMotion_48 = {{0, 0, 6, 0, 0, 0}};
	static short[][] effectFrame_45 = {{0, -24, -24, 0}};
	static short[][] effectClip_45 = {{0, 0, 48, 48}};

	/******** UI ********/

	// box pieces for drawFrame_3: corner, top/bottom edge, left/right edge
	static byte[][] imgDatFr0 = {{0, 0, 8, 8}, {8, 0, 8, 8}, {16, 0, 8, 8}};

	// bar pieces for drawFrame_Sp: cap, edge
	static byte[][] imgDatFr3 = {{0, 0, 8, 8}, {8, 0, 8, 8}};

	// only row 3 is used (battle bar background)
	static byte[][] imgDatLine = {{0, 0, 1, 1}, {0, 0, 1, 1}, {0, 0, 1, 1}, {0, 0, 68, 10}};

	// {title, text}; text may hold #X colour markers
	static String[][] tasks = {
		{"初入江湖", "前往#Y青石镇#A，向镇中老者打听血玲珑的消息。"},
		{"山中妖物", "镇外山林有#Y山魈#A作乱，前去除掉它们。"},
		{"寻找同伴", "在镇上寻找#Y柳青瑶#A与#Y沈墨#A，邀二人同行。"},
		{"讨伐魔君", "深入魔窟，击败#B血煞魔君#A，夺回血玲珑。"}
	};
}
