/*
 * Keeps a list of running visual effects, and drawEffect draws and advances every one of them on
 * each call. Each effect is an int[9] record built by AddEffectList and read through the EFT_
 * indices. getEftImage maps the effect's type to a shared image and data id. Motion steps come
 * either from packed byte rows decoded by getMotionValue or, for a few types, from hard-coded
 * short tables copied into the static effect*Data arrays. A step lasts its delay in calls, and an
 * effect is removed when its image is missing, when its play count runs out, or by removeEff with
 * its flag.
 */
package unnamed;

import java.util.Vector;

public final class Effect   //特效类
{

	/**
	 * Slot indices into an effect record. They follow the order of the array literal in
	 * AddEffectList, so x is slot 0 and the caller's flag is slot 8.
	 */
	public static final byte EFT_X = 0;

	public static final byte EFT_Y = EFT_X + 1;

	public static final byte EFT_ID = EFT_Y + 1;

	public static final byte EFT_TYPE = EFT_ID + 1;

	public static final byte EFT_TRANS = EFT_TYPE + 1;

	public static final byte EFT_DL = EFT_TRANS + 1;

	public static final byte EFT_FRAMETIME = EFT_DL + 1;

	public static final byte EFT_COUNT = EFT_FRAMETIME + 1;

	public static final byte EFT_FLAG = EFT_COUNT + 1;

	/**
	 * Effect type codes, stored in EFT_TYPE. The chain runs from 0 to 18. Several codes have no
	 * name (39, 40, 42 to 48, 51 to 54) and appear as bare literals in drawEffect and getEftImage.
	 */
	public static final byte EFFECT_NULL = 0;

	public static final byte EFFECT_MAGIC = EFFECT_NULL + 1;

	public static final byte EFFECT_ROLE1SD = EFFECT_MAGIC + 1;

	public static final byte EFFECT_ROLE0SD = EFFECT_ROLE1SD + 1;

	public static final byte EFFECT_BOMB = EFFECT_ROLE0SD + 1;

	public static final byte EFFECT_LIGHTNET = EFFECT_BOMB + 1;

	public static final byte EFFECT_LIGHT = EFFECT_LIGHTNET + 1;

	public static final byte EFFECT_Ready = EFFECT_LIGHT + 1;

	public static final byte EFFECT_GATHER = EFFECT_Ready + 1;

	public static final byte EFFECT_SWORD = EFFECT_GATHER + 1;

	public static final byte EFFECT_BIGNET = EFFECT_SWORD + 1;

	public static final byte EFFECT_BUFFHIT = EFFECT_BIGNET + 1;//倍击

	public static final byte EFFECT_FIRE = EFFECT_BUFFHIT + 1;//火焰

	public static final byte EFFECT_BEE = EFFECT_FIRE + 1;//蜜蜂

	public static final byte EFFECT_GAS = EFFECT_BEE + 1;//气流

	public static final byte EFFECT_SHAKE = EFFECT_GAS + 1;//抖动

	public static final byte EFFECT_CURE = EFFECT_SHAKE + 1;//治愈

	public static final byte EFFECT_BLOOD = EFFECT_CURE + 1;//吸血

	public static final byte EFFECT_SWORDLIGHT = EFFECT_BLOOD + 1;//剑气

	public static final byte EFFECT_LEAF = 20;

	public static final byte EFFECT_FOG = 21;

	public static final byte EFFECT_HIT = 22;//打击

	/**
	 * The codes from TIGER to MOVE run from 24 to 38, so EFFECT_BIGFIRE is 31, EFFECT_MOON is 32
	 * and EFFECT_STUN is 36. These match the numbered tables that drawEffect loads for them.
	 */
	public static final byte EFFECT_TIGER = 24;  //老虎

	public static final byte EFFECT_BEAR = EFFECT_TIGER + 1;   //熊

	public static final byte EFFECT_DIS = EFFECT_BEAR + 1;

	public static final byte EFFECT_RIFT = EFFECT_DIS + 1;

	public static final byte EFFECT_WIND = EFFECT_RIFT + 1;

	public static final byte EFFECT_SPRAY = EFFECT_WIND + 1;

	public static final byte EFFECT_CUT = EFFECT_SPRAY + 1;

	public static final byte EFFECT_BIGFIRE = EFFECT_CUT + 1;

	public static final byte EFFECT_MOON = EFFECT_BIGFIRE + 1;

	public static final byte EFFECT_SHANOW = EFFECT_MOON + 1;

	public static final byte EFFECT_LEFTSWORD = EFFECT_SHANOW + 1; // 左剑

	public static final byte EFFECT_RIGHTSWORD = EFFECT_LEFTSWORD + 1; // 右剑

	public static final byte EFFECT_STUN = EFFECT_RIGHTSWORD + 1; //眩晕

	public static final byte EFFECT_BUFF = EFFECT_STUN + 1;   //buff

	public static final byte EFFECT_MOVE = EFFECT_BUFF + 1;

	public static final byte EFFECT_ICEDOWN = 41;

	public static final byte EFFECT_DIAN1 = 55;  //点

	public static final byte EFFECT_DIAN2 = 56;  //点

	public static final byte EFFECT_DIAN3 = 57;  //点

	public static final byte EFFECT_LIUXING = 58;  //流星

	public static final byte EFFECT_RAINFLOWER = 59;



	/**
	 * Field selectors for getMotionValue. They are also used directly as column indices into the
	 * rows of the hard-coded short motion tables.
	 */
	public static final byte MOTION_ID = 0;

	public static final byte MOTION_TRANS = 1;

	public static final byte MOTION_DELAY = MOTION_TRANS + 1;

	public static final byte MOTION_OFF_LEFT = MOTION_DELAY + 1;

	public static final byte MOTION_OFF_RIGHT = MOTION_OFF_LEFT + 1;

	public static final byte MOTION_OFF_TOP = MOTION_OFF_RIGHT + 1;

	public static final byte MOTION_OFF_BOTTOM = MOTION_OFF_TOP + 1;




	/**
	 * Per-type tables for the hard-coded effects, indexed by effect type, and overwritten by
	 * drawEffect each time such a type is drawn. Only element 0 of effectMotionData[type] is
	 * assigned here, so that array must already be non-null. The motion layout is
	 * [type][0][step][MOTION_ field].
	 */
	static short[][][] effectClipData;

	static short[][][] effectFrameData;

	static short[][][][] effectMotionData;

	/**
	 * Shared between the switch and the later branches of a single loop pass in drawEffect. True
	 * means the current effect uses the hard-coded tables, and it is cleared at the end of each
	 * drawn effect.
	 */
	static boolean isDefind = false;


	//从打包的动作数据中取出指定字段的值
    static int getMotionValue(byte[] motion, int index) {
        // Byte 0 holds the frame id in its upper six bits and the transform in its lower two. Byte
        // 1 is the delay, read as a signed byte, and bytes 2 to 6 hold the offsets. An unknown
        // index prints an error and returns 0x7FFFFFFF.
        switch (index) {
            case MOTION_ID:
                return motion[0] >> 2 & 0x3F;
            case MOTION_TRANS:
                return motion[0] & 0x03;
            case MOTION_DELAY:
                return motion[1];
            case MOTION_OFF_LEFT:
            case MOTION_OFF_RIGHT:
            case MOTION_OFF_TOP:
            case MOTION_OFF_BOTTOM: {
                //四个偏移量各占10位(最高位为符号位),共存放在5个字节里
                long d1 = Tools.bToi(motion[2]);
                long d2 = Tools.bToi(motion[3]);
                long d3 = Tools.bToi(motion[4]);
                long d4 = Tools.bToi(motion[5]);
                long d5 = Tools.bToi(motion[6]);
                // The five bytes are joined into one 40-bit value, with byte 2 in the highest
                // position.
                long temp = (d1 << 32) | (d2 << 24) | (d3 << 16) | (d4 << 8) | d5;
                // Left sits at bits 30 to 39, right at 20 to 29, top at 10 to 19 and bottom at 0
                // to 9. For example, MOTION_OFF_TOP (5) shifts by 30 - 2*10 = 10.
                int tmp = (int) ((temp >> (30 - (index - MOTION_OFF_LEFT) * 10)) & 0x3FF);
                // The value is a sign flag over a magnitude, not two's complement. A tmp of 0x205
                // gives -5 and 0x005 gives 5, so the range is -511 to 511, and 0x200 reads as 0.
                if ((tmp & 0x200) == 0) return tmp & 0x1FF;
                return -(tmp & 0x1FF);
            }
            default:
                System.out.println("getMotionValue error!");
                return 0x7FFFFFFF;

        }
    }

	/**
	 * Live effects in draw order, each an int[9] laid out by the EFT_ indices. Both drawEffect and
	 * removeEff remove entries from it while iterating.
	 */
	public static Vector EffectV = new Vector();

	//绘制全部特效
	public static void drawEffect() {
		// The size is re-read on every pass because effects are removed inside the loop.
		for (int i = 0; i < EffectV.size(); i++) {
			byte curIndex = 0, trans = 0;
			short adx = 0, adxDGX = 0, ady = 0, imgIndex = -1;
			int drawLevel = 0;
			int temp[] = (int[]) EffectV.elementAt(i);
			// The type is narrowed to a byte; every defined code fits.
			byte id = (byte) temp[EFT_TYPE];
			// The image name is "e" followed by the shared id, so EFFECT_MOON (32) looks up "e31".
			imgIndex = GameEngine.getImageIndex("e" + getEftImage((short) temp[EFT_TYPE]));
			if (imgIndex == -1) {
				// The next effect shifts into slot i, so i steps back to draw it this frame.
				EffectV.removeElementAt(i--);
			} else {
				drawLevel = temp[EFT_DL];
				// These two types always draw at level 30, whatever level the caller passed.
				if (id == EFFECT_TIGER || id == EFFECT_MOVE) {
					drawLevel = 30;
				}
				//以下特效使用代码中定义的动作数据
				switch (id) {
					case EFFECT_FIRE:
						effectMotionData[id][0] = GameData.effectMotion_12;
						effectFrameData[id] = GameData.effectFrame_12;
						isDefind = true;
						break;
					// BIGFIRE, MOON and SHANOW share the clip and frame tables numbered 31 and
					// differ only in motion, just as getEftImage maps all three to 31.
					case EFFECT_BIGFIRE:
						effectClipData[id] = Tools.effectClip_31;
						effectMotionData[id][0] = Tools.effectMotion_31;
						effectFrameData[id] = Tools.effectFrame_31;
						isDefind = true;
						break;
					case EFFECT_MOON:
						effectClipData[id] = Tools.effectClip_31;
						effectMotionData[id][0] = Tools.effectMotion_32;
						effectFrameData[id] = Tools.effectFrame_31;
						isDefind = true;
						break;
					case EFFECT_SHANOW:
						effectClipData[id] = Tools.effectClip_31;
						effectMotionData[id][0] = Tools.effectMotion_33;
						effectFrameData[id] = Tools.effectFrame_31;
						isDefind = true;
						break;
					case EFFECT_STUN:
						effectMotionData[id][0] = Tools.effectMotion_36;
						effectFrameData[id] = Tools.effectFrame_36;
						isDefind = true;
						break;
					case EFFECT_BUFF:
						effectClipData[id] = Tools.effectClip_37;
						effectMotionData[id][0] = Tools.effectMotion_37;
						isDefind = true;
						break;
					case 44:
						effectClipData[id] = GameData.effectClip_44;
						effectMotionData[id][0] = GameData.effectMotion_44;
						effectFrameData[id] = GameData.effectFrame_44;
						isDefind = true;


						break;
					// Types 45 to 48 share the clip and frame tables of 45 and differ only in
					// their motion rows, matching getEftImage, which maps them all to 45.
					case 45:
						effectClipData[id] = GameData.effectClip_45;
						effectMotionData[id][0] = GameData.effectMotion_45;
						effectFrameData[id] = GameData.effectFrame_45;
						isDefind = true;

						break;
					case 46:
						effectClipData[id] = GameData.effectClip_45;
						effectMotionData[id][0] = GameData.effectMotion_46;
						effectFrameData[id] = GameData.effectFrame_45;
						isDefind = true;

						break;
					case 47:
						effectClipData[id] = GameData.effectClip_45;
						effectMotionData[id][0] = GameData.effectMotion_47;
						effectFrameData[id] = GameData.effectFrame_45;
						isDefind = true;

						break;
					case 48:
						effectClipData[id] = GameData.effectClip_45;
						effectMotionData[id][0] = GameData.effectMotion_48;
						effectFrameData[id] = GameData.effectFrame_45;
						isDefind = true;

						break;
					default:
						break;
				}
				if (isDefind) {
					// Hard-coded rows are already unpacked, so fields are read by index rather
					// than through getMotionValue. temp[EFT_ID] is the current step.
					curIndex = (byte) effectMotionData[id][0][temp[EFT_ID]][MOTION_ID];
					// A mirror flag of 1 flips the low bit of the step's transform, so a stored 0
					// becomes 1 and a stored 1 becomes 0.
					trans = (byte) (
							temp[EFT_TRANS] == 1 ? (effectMotionData[id][0][temp[EFT_ID]][MOTION_TRANS] ^ 1)
									: effectMotionData[id][0][temp[EFT_ID]][MOTION_TRANS]);
					// Offsets are negated before being added to the anchor. adx is used when
					// unmirrored and adxDGX when mirrored; the bottom offset is never read.
					adx = (short) (effectMotionData[id][0][temp[EFT_ID]][MOTION_OFF_LEFT] * -1);
					adxDGX = (short) (effectMotionData[id][0][temp[EFT_ID]][MOTION_OFF_RIGHT] * -1);
					ady = (short) (effectMotionData[id][0][temp[EFT_ID]][MOTION_OFF_TOP] * -1);

				} else {
					curIndex = (byte) getMotionValue(GameData.effectMotionData[id][0][temp[EFT_ID]], MOTION_ID);
					byte transdata = (byte) getMotionValue(GameData.effectMotionData[id][0][temp[EFT_ID]], MOTION_TRANS);

					trans = (byte) (temp[EFT_TRANS] == 1 ? (transdata ^ 1) : transdata);

					adx = (short) (getMotionValue(GameData.effectMotionData[id][0][temp[EFT_ID]], MOTION_OFF_LEFT) * -1);

					adxDGX = (short) (getMotionValue(GameData.effectMotionData[id][0][temp[EFT_ID]], MOTION_OFF_RIGHT) * -1);
					ady = (short) (getMotionValue(GameData.effectMotionData[id][0][temp[EFT_ID]], MOTION_OFF_TOP) * -1);

				}
				if (isDefind) {

					// When both GameData tables are empty for the shared id, the frame is drawn
					// from the tables the switch just loaded.
					if (GameData.effectClipData[getEftImage((short) temp[
							EFT_TYPE])] == null && GameData.effectFrameData[getEftImage(
							(short) temp[EFT_TYPE])] == null) {
						if (id == EFFECT_MOON) {
							// MOON anchors at the effect's own x and y. The other types anchor on
							// the 320x240 view, 160 across from setOffX and 240 down from setOffY
							// (120 + ady + 120).
							Tools.drawFrame(imgIndex, effectFrameData[id], effectClipData[id],
									temp[EFT_X] + (temp[EFT_TRANS] == 0 ? adx : adxDGX),
									temp[EFT_Y] + ady, curIndex, (trans != 0), drawLevel);
						} else if (id == EFFECT_BIGFIRE) {
							// BIGFIRE ignores the caller's level and always uses 9999.
							Tools.drawFrame(imgIndex, effectFrameData[id], effectClipData[id],
									GameMap.setOffX + 160 + (temp[EFT_TRANS] == 0 ? adx : adxDGX),
									GameMap.setOffY + 120 + ady + 120, curIndex, (trans != 0),
									9999);
						} else {
							Tools.drawFrame(imgIndex, effectFrameData[id], effectClipData[id],
									GameMap.setOffX + 160 + (temp[EFT_TRANS] == 0 ? adx : adxDGX),
									GameMap.setOffY + 120 + ady + 120, curIndex, (trans != 0),
									drawLevel);
						}
					} else {
						// GameData holds data for this type, so frames mix local tables with
						// GameData.effectClipData. Their 9000 + drawLevel levels sit above the 40
						// + drawLevel levels of packed effects.
						if (id == EFFECT_FIRE) {
							// Steps 2 and 5 only fill the view with 0x00ffffff, and step 6 only
							// fills it with 0. Every other step fills with 0 and also draws the
							// frame at the view centre.
							if (temp[EFT_ID] == 2 || temp[EFT_ID] == 5) {
								Tools.addRect((byte) 1, GameMap.setOffX, GameMap.setOffY, 320,
										240,
										true, 20, 0x00ffffff, 9000 + drawLevel);
							} else if (temp[EFT_ID] == 6) {
								Tools.addRect((byte) 1, GameMap.setOffX, GameMap.setOffY, 320,
										240, true,
										20, 0, 9000 + drawLevel);
							} else {
								Tools.addRect((byte) 1, GameMap.setOffX, GameMap.setOffY, 320,
										240, true,
										20, 0, 9000 + drawLevel);
								Tools.drawFrame(imgIndex,
										effectFrameData[id], GameData.effectClipData[id],
										GameMap.setOffX + 160 + (temp[EFT_TRANS] == 0 ? adx : adxDGX),
										GameMap.setOffY + 120 + ady, curIndex, (trans != 0),
										9000 + drawLevel);
							}
						} else if (id == EFFECT_STUN) {
							//眩晕
							Tools.drawFrame(imgIndex,
									effectFrameData[id], GameData.effectClipData[id],
									GameMap.setOffX + 160 - 15 + (temp[EFT_TRANS] == 0 ? adx : adxDGX),
									GameMap.setOffY + 120 - 25 + ady, curIndex, (trans != 0),
									9000 + drawLevel);
						} else if (id == EFFECT_BUFF) {
							// Step 3 only fills the view with 0x00ffffff; other steps draw the
							// frame 35 pixels up and left of the centre.
							if (temp[EFT_ID] == 3) {
								//buff
								Tools.addRect((byte) 1, GameMap.setOffX, GameMap.setOffY, 320,
										240,
										true, 20, 0x00ffffff, 9000 + drawLevel);
							} else {
								Tools.drawFrame(imgIndex,
										GameData.effectFrameData[id], effectClipData[id],
										GameMap.setOffX + 160 - 35 + (temp[EFT_TRANS] == 0 ? adx : adxDGX),
										GameMap.setOffY + 120 - 35 + ady, curIndex, (trans != 0),
										9000 + drawLevel);
							}
						} else if (id == 44) {
							Tools.drawFrame(imgIndex,
									effectFrameData[id], GameData.effectClipData[id],
									GameMap.setOffX + 160 + (temp[EFT_TRANS] == 0 ? adx : adxDGX),
									GameMap.setOffY + 240 + ady, curIndex, (trans != 0),
									9000 + drawLevel);
						} else if (id == 45 || id == 46 || id == 47 ||
								id == 48) {
							// In state ST_PLAY the view is filled and the frame drawn at its
							// centre. In any other state the frame is drawn at the effect's own
							// position, with no fill.
							if (MyGameCanvas.gameStatus == MyGameCanvas.ST_PLAY) {
								Tools.addRect((byte) 1, GameMap.setOffX, GameMap.setOffY, 320,
										240, true,
										20, 0, 9000 + drawLevel);
								Tools.drawFrame(imgIndex,
										effectFrameData[id], effectClipData[id],
										GameMap.setOffX + 160 +
												(temp[EFT_TRANS] == 0 ? adx : adxDGX),
										GameMap.setOffY + 120 + ady,
										curIndex, (trans != 0), 9000 + drawLevel);
							} else {
								Tools.drawFrame(imgIndex,
										effectFrameData[id], effectClipData[id],
										temp[EFT_X] + (temp[EFT_TRANS] == 0 ? adx : adxDGX),
										temp[EFT_Y] + ady, curIndex, (trans != 0),
										9000 + drawLevel);
							}

						} else {
							Tools.drawFrame(imgIndex,
									effectFrameData[id], GameData.effectClipData[id],
									temp[EFT_X] + (temp[EFT_TRANS] == 0 ? adx : adxDGX),
									temp[EFT_Y] + ady, curIndex, (trans != 0), drawLevel);
						}
					}
				} else {
					// With no clip data for the shared id, the whole image is drawn. With clips
					// but no frame data, only clip curIndex is drawn, and with both the composed
					// frame is drawn.
					if (GameData.effectClipData[getEftImage((short) temp[EFT_TYPE])] == null) {
						Tools.addImage(imgIndex, temp[EFT_X] + (temp[EFT_TRANS] == 0 ? adx : adxDGX),
								temp[EFT_Y] + ady, 36, trans, 40 + drawLevel);
					} else if (GameData.effectFrameData[getEftImage((short) temp[EFT_TYPE])] == null) {
						Tools.addImage(imgIndex, temp[EFT_X] + (temp[EFT_TRANS] == 0 ? adx : adxDGX),
								temp[EFT_Y] + ady, GameData.effectClipData[getEftImage((short) temp[
										EFT_TYPE])][curIndex], 36, trans, 40 + drawLevel);
					} else {
						// Step 3 of EFFECT_BIGNET draws nothing but still advances.
						if (id != EFFECT_BIGNET || temp[EFT_ID] != 3) {
							Tools.drawFrame(imgIndex,
									GameData.effectFrameData[getEftImage((short) temp[EFT_TYPE])],
									GameData.effectClipData[getEftImage((short) temp[EFT_TYPE])],
									temp[EFT_X] + (temp[EFT_TRANS] == 0 ? adx : adxDGX), temp[EFT_Y] + ady,
									curIndex, (trans != 0), 40 + drawLevel);
						}
					}
				}
				// A counter at zero or below is reloaded from the step's delay before it is
				// counted down.
				if (isDefind) {
					if (temp[EFT_FRAMETIME] <= 0) {
						temp[EFT_FRAMETIME] = effectMotionData[id][0][temp[EFT_ID]][MOTION_DELAY];
					}
				} else {
					if (temp[EFT_FRAMETIME] <= 0) {
						temp[EFT_FRAMETIME] = getMotionValue(GameData.effectMotionData[id][0][temp[EFT_ID]],
								MOTION_DELAY);
					}
				}
				// Because of short-circuit evaluation, the step advances only when the counter
				// reaches zero. With delay 3 a step stays for three calls (3 goes to 2, then 1,
				// then 0), and a delay of 0 or less advances every call. The step count comes from
				// GameData.effectMotionData for every type.
				if ((--temp[EFT_FRAMETIME]) <= 0 &&
						(++temp[EFT_ID]) >= GameData.effectMotionData[id][0].length) {
					// A count of -1 loops forever, and a positive count plays that many cycles;
					// for example, 2 restarts once and then removes the effect. A count of 0
					// becomes -1 here and so also loops forever.
					if (temp[EFT_COUNT] == -1) {
						temp[EFT_ID] = 0;
					} else if (--temp[EFT_COUNT] == 0) {
						// Finishing sets the canvas's isFinish flag. i then steps back so that the
						// effect moving into slot i is not skipped.
						MyGameCanvas.isFinish = true;
						EffectV.removeElementAt(i);
						i--;
					} else {
						temp[EFT_ID] = 0;
					}
				}
				// Cleared so the next effect starts on the packed-data path unless its own type
				// sets the flag.
				isDefind = false;
			}
		}
	}

	//移除特效
	public static void removeEff(int flag) {
		// Walks backwards so that a removal never shifts an entry not yet checked. Flag -1 matches
		// every effect added through the short overload.
		for (int i = EffectV.size() - 1; i >= 0; i--) {
			int[] temp = (int[]) EffectV.elementAt(i);
			if (temp[EFT_FLAG] == flag) {
				EffectV.removeElementAt(i);
			}
		}
	}

	//添加特效
	public static void AddEffectList(int x, int y, int type, int isMirror, int drawLevel) {
		// Plays once (count 1) with flag -1.
		AddEffectList(x, y, type, isMirror, drawLevel, 1, -1);
	}

	//添加特效
	public static void AddEffectList(int x, int y, int type, int isMirror, int drawLevel, int count,
			int flag) {
		// The step and frame counter both start at 0, so the first drawEffect call loads the delay
		// of step 0.
		EffectV.addElement(
				new int[]{x, y, 0, type, isMirror, drawLevel, 0, count, flag});
	}

	//特效对应的图片编号
	public static short getEftImage(short id) {
		// Types that share artwork map to one id, which names both the image ("e" + id) and the
		// GameData clip and frame tables. For example, EFFECT_SPRAY returns EFFECT_WIND, and
		// unlisted ids such as 0 and 59 map to themselves.
		switch (id) {
			case EFFECT_MAGIC:
			case EFFECT_ROLE1SD:
			case EFFECT_ROLE0SD:
			case EFFECT_BOMB:
			case 51:
			case 52:
			case 53:
			case 54:
				return EFFECT_MAGIC;

			case EFFECT_LIGHTNET:
			case EFFECT_LIGHT:
				return EFFECT_LIGHTNET;

			case EFFECT_BIGNET:
				return EFFECT_BIGNET;

			case EFFECT_WIND:
			case EFFECT_SPRAY:
				return EFFECT_WIND;

			case EFFECT_BIGFIRE:
			case EFFECT_MOON:
			case EFFECT_SHANOW:
				return EFFECT_BIGFIRE;

			case EFFECT_LEFTSWORD:
			case EFFECT_RIGHTSWORD:
				return EFFECT_LEFTSWORD;

			case EFFECT_MOVE:
			case 39:
			case 40:
			case EFFECT_ICEDOWN:
			case 42:
			case 43:
				return EFFECT_MOVE;

			case 45:
			case 46:
			case 47:
			case 48:
				return 45;

		}
		return id;
	}

}
