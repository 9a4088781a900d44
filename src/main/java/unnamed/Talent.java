/*
 * Holds one talent's text, icon and byte settings, with type taking one of the TY_ codes 0–17.
 */
package unnamed;

public class Talent {
   String name;
   String dis;    //描述
   byte type;
   byte skill;
   byte value;
   byte max;
   byte needSkill;
   byte icon;

   /**
    * Type codes run without gaps from 0 to 17, so a new code would take 18.
    */
   final static byte TY_技能攻击=0;
   final static byte TY_毒=1;
   final static byte TY_睡眠=2;
   final static byte TY_昏迷=3;
   final static byte TY_封技=4;
   final static byte TY_降攻=5;
   final static byte TY_降防=6;
   final static byte TY_攻击=7;
   final static byte TY_防御=8;
   final static byte TY_血=9;
   final static byte TY_蓝=10;
   final static byte TY_暴击=11;
   final static byte TY_回避=12;
   final static byte TY_技能暴击=13;
   final static byte TY_技能消耗=14;
   final static byte TY_新技能=15;
   final static byte TY_连击=16;
   final static byte TY_反击=17;
}
