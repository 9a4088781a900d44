/*
 * Holds one battle unit's stats, equipment, skills, buffs and frame-by-frame animation state, and
 * drives that animation each tick. initFighter loads stats from the GameData tables by type; for
 * types below 3 it calls initRole, which rebuilds them from the level formulas, the equipment and
 * the talent tree through upDateProp. initBattle then records the home position and clears buffs.
 * setStatus only queues nextStatus and resets the frame counters; run() commits the queued status
 * on its next call and move0 advances frames, positions and effects, which paint and drawBuff then
 * draw. injure, deflect, restore and the item and skill methods change hp and mp and report
 * numbers through Battle.
 */
package unnamed;

public final class Fighter{   
    /**
     * 角色状态值
     */
    //息
    public static final byte STATUS_STOP       = 0;
    //魔
    public static final byte STATUS_MAGIC      = 1;
    //伤
    public static final byte STATUS_INJURE     = 2;
    //死
    public static final byte STATUS_DEAD       = 4;
    //攻
    public static final byte STATUS_ATTACK     = 5;
    //返
    public static final byte STATUS_BACK       = 6;
    //避
    public static final byte STATUS_MISS       = 7;   
    //技1起手
    public static final byte STATUS_SKILL1     = 8;
    //技2
    public static final byte STATUS_SKILL2     = 9; 
    //技3
    public static final byte STATUS_SKILL3     = 10;
    //技4
    public static final byte STATUS_SKILL4     = 11;
    //技5持续
    public static final byte STATUS_SKILLING   = 12;
    //喷
    public static final byte STATUS_SPURTATTACK= 13;   
    //技6
    public static final byte STATUS_SKILL5     = 14;  
    //移动
    public static final byte STATUS_MOVE       = 15;
    //医
    public static final byte STATUS_CURE       = 16;
    
    /**
     * Active animation status; it is changed only by run() copying nextStatus, and by initBattle
     * and reBorn writing it directly.
     */
    byte curStatus;//当前状态
    int x;//x
    int y;//y
    /**
     * Per-frame position steps: row 0 holds x steps (sign flipped by isMirror or trans), row 1
     * holds y steps, both indexed by the current frame; null means no movement.
     */
    short[][] addXY;//偏移值
    /**
     * Set from team==0 in initBattle; it negates x steps, picks the mirrored x-adjust column, and
     * inverts the image flip in setMotionVaules.
     */
    boolean isMirror;//是否翻转,是否攻击者
    /**
     * Frame position inside the current status's motion data, reset to 0 by setStatus and by run()
     * on a status change.
     */
    int index;
    /**
     * Read only by getCurIndex, which takes the image id from it at position index.
     */
    byte[] motion;//当前动作序列(当前动作播放的图片组成序列)
    int sx;//图片贴图位置x
    int sy;//图片贴图位置y
    int bx;//原图x
    int by;//原图y
    /**
     * Point set by setSpurtXY; the return and skill cases measure their travel distance as the gap
     * between it and the home point bx/by.
     */
    short spurtX;//喷射点位置
    short spurtY;//喷射点位置
    /**
     * Image frame id passed to Tools.drawFrame, filled from the motion table by setMotionVaules.
     */
    byte curIndex;//当前动画帧
    /**
     * Status queued by setStatus; run() copies it into curStatus and restarts the frame index when
     * it differs.
     */
    byte nextStatus;//下个动做状态
    /**
     * Step counter through the fixed 9-entry shake table used when a model above 2 is hit; it
     * returns to 0 when the table ends.
     */
    byte injureindex;//受击动作累加器
    
    //角色自身属性
    static byte levelMax=60;//最大等级
    byte type;//职业(佣兵)
    String name;//名字
    byte level=1;//初始等级
    int exp;//经验
    /**
     * Experience needed for the next level, taken from getStandardExpMax for the current level.
     */
    int exp_max;//最大经验值
    int hp;//HP
    int hp_max;//出生最大HP
    int mp;//MP
    int mp_max;//出生最大MP
    short attack;//攻击力
    short defend;//防御
    /**
     * Damage reduction value; for player roles setPimm derives it from defend, while initFighter
     * copies it straight from GameData.props for other types.
     */
    short pimm;//减伤百分比
    byte crit;//出生暴击率
    byte miss;//出生闪避率
    byte doubleHit;//连击
    byte suck;//吸血
    byte fightBack;//反击
    byte deflect;//反弹
    byte resist;//法术抵抗
    byte skillCrit;//技能暴击
    byte speed;//移动速度
    int getMoney;//打怪杀死后获得的金钱
    
    /*******装备属性*********/
    //武器
    public static final byte EQ_武器=0;
    //防具
    public static final byte EQ_防具=1;
    //饰品1
    public static final byte EQ_饰品1=2;
    //饰品2
    public static final byte EQ_饰品2=3;
    /**
     * Four slots of 7 shorts; entry 0 is -1 when a slot is empty. The stat getters read weapon [1]
     * attack, [2] crit, [3] doubleHit, [4] fightBack, [5] suck; armour [1] defend, [2] miss, [3]
     * hp, [4] mp, [5] deflect; each accessory [1] attack, [2] defend, [3] crit, [4] miss, [5]
     * resist.
     */
    short[][] equips=new short[4][7];

    
    /*******技能属性********/
    final static byte SK_ID=0;
    final static byte SK_CD=1;
    final static byte SK_伤害=2;
    final static byte SK_消耗=3;
    final static byte SK_状态=4;
    final static byte SK_附加几率=5;
    
    /**
     * Null when no skills are held; addSkill appends rows of 4 with column 2 set to -1, and
     * useSkill reads column 3 as a percentage bonus.
     */
    byte[][] skills;//拥有的技能 0ID,1CD,2回合数也就是技能状态,3消耗
    
    byte[] actions;//技能列表
    /**
     * 15 rows: column 0 is a talent id copied from GameData.roleTalent, column 1 the points spent;
     * upDateProp applies only rows whose points are above 0.
     */
    byte[][] talentTree;//天赋
    
    
    short talentPoint=0;//天赋点数
    public GameEngine engine;
    Fighter f;//当前目标
    short imgRole;
    byte model;//风格
    byte AItype;
    byte attMode;        
    /**
     * Damage applied by the latest injure call, or 0 when that call was dodged.
     */
    int hurtValue; 
    byte actionTime;
    public int team;
    
    
    
    /*************buff************/
    short[][] buff=new short[7][2];//buff 0回合数,1百分比
    //中毒
    public static final byte B_毒=0;
    //封印状态 1
    public static final byte B_睡眠=1;
    //封印状态 2
    public static final byte B_昏=2;
    //物理封印状态
    public static final byte B_封物=3;
    //术封印状态
    public static final byte B_封计=4;
    //攻击变动
    public static final byte B_攻击变动=5;//攻击变动+-
    //防御变动
    public static final byte B_防御变动=6;//防御变动+-
    
    public Fighter(GameEngine ge) {    
        engine=ge;
    }
    
    public void setObject(Fighter f){
        this.f=f;
    }
    
    //初始化角色
    private void initRole(byte type){
        // Resets progression for a player role; the talent tree must exist before upDateProp runs,
        // because upDateProp loops over it.
        level=1;
        exp=0;
        exp_max=getStandardExpMax(type,level);
        skills=null;
        //初始天赋点数
        talentPoint=1;
        talentTree=new byte[15][2];
        for(int i=0;i<talentTree.length;i++){
            // Only the talent ids are filled in; the points column stays 0, so no talent affects
            // stats yet.
            talentTree[i][0]=GameData.roleTalent[type][i];
        }
        upDateProp();
        // HP and MP are filled only after upDateProp has computed the new maxima.
        hp=hp_max;
        mp=mp_max;
    }
    
    //初始化图片
    public void initFighter(byte type,boolean isElite){
        // Elite units get a fixed name, double HP and double experience, and 3/2 attack instead of
        // 2/2. Example: a table attack of 40 gives 40 normally and 60 for an elite.
        this.type=type;
        name=isElite?"魂之化身":GameData.fighterName[type];
        // The action list is copied element by element, so later edits to this fighter's list
        // leave the GameData table unchanged.
        if(GameData.actions[type]!=null){
            actions=new byte[GameData.actions[type].length];
            for(int i=0;i<actions.length;i++){
                actions[i]=GameData.actions[type][i];
            }
        }
        AItype=(byte)GameData.props[type][0];
        model=(byte)(GameData.props[type][1]);
        level=(byte)GameData.props[type][2];
        hp_max=GameData.hps[type];
        hp_max=hp_max*(isElite?2:1);                      
        exp=GameData.props[type][3]*(isElite?2:1);
        getMoney=GameData.props[type][4];
        attack=(short)(GameData.props[type][5]*(isElite?3:2)/2);
        speed=(byte)GameData.props[type][6];
        pimm =(byte)GameData.props[type][7];
        doubleHit=(byte)GameData.props[type][8];
        fightBack=(byte)GameData.props[type][9];
        deflect=(byte)GameData.props[type][10];
        suck=(byte)GameData.props[type][11];
        resist=(byte)GameData.props[type][12];
        // Types above 2 below level 5 start with 0% dodge and 0% crit; every other unit starts
        // with 5%.
        miss=(byte)(type>2&&level<5?0:5);
        crit=(byte)(type>2&&level<5?0:5);
        skillCrit=0;
        index=0;
        setStatus(STATUS_STOP);
        actionTime=1;
        hp=hp_max;
        imgRole=engine.getImageIndex("f"+model);
        // Marks all four equipment slots empty before any stat recomputation reads them.
        for(int i=0;i<equips.length;i++){
            equips[i][0]=-1;
        }
        // Types 0 to 2 are player roles: initRole overwrites the table level, HP, attack and the
        // rest with the level formulas, and setPimm recomputes pimm from the new defend.
        if(type<3){            
            initRole(type);
            setPimm();
        }
        // Attack mode comes from the model: model 2 gives 1, model 5 gives 39, model 31 gives 40,
        // and any other model gives 0.
        attMode=0;
        if(model==2){//远程
            attMode=1;
        }
        if(model==5){//头
            attMode=39;
        }
        if(model==31){//骑兵
            attMode=40;
        }        
    }
    
    //初始化位置
    public void initBattle(int px,int py){
        // bx and by keep the home position that the return animation, reBorn and setInitPos
        // restore.
        x=px;
        bx=px;
        y=py;     
        by=py;
        actionTime=1;
        curStatus=STATUS_STOP;//状态置0
        nextStatus=STATUS_STOP;//状态置0
        index=0;//索引置0
        initBuff();//清buff
        // Team 0 units are mirrored; this flag then steers x direction and image flipping
        // throughout move0 and paint.
        isMirror=team==0;//是否为我方
    }
    
    //清空buff
    public void initBuff(){
        for(int i=0;i<buff.length;i++){
            for(int j=0;j<buff[i].length;j++){
                buff[i][j]=0;
            }
        }
    }
    
    //升级
    public void levelUp(){
        // Overflow experience is carried over using the previous level's exp_max, because exp_max
        // is recomputed only afterwards. Example: exp 500 with exp_max 428 leaves exp 72.
        level++;
        upDateProp();
        hp=hp_max;
        mp=mp_max;        
        exp=Math.max(0,exp-exp_max);
        // At or above levelMax (60) the carried experience is cleared.
        if(level>=levelMax){
            exp=0;
        }
        exp_max=getStandardExpMax(type,level);
        talentPoint++;//1天赋点数
    }
    
    //一次升三级,不超过最大等级
    public void feeLevel(){
        // Raises the level by up to 3 and grants the same number of talent points, never passing
        // 60. Example: 57 goes to 60, 58 gains 2, 59 gains 1, and 60 stays unchanged.
        if(level<=57){
            level+=3;
            talentPoint+=3;
        }else if(level==58){
            level+=2;
            talentPoint+=2;
        }else if(level==59){
            level+=1;
            talentPoint+=1;
        }
        upDateProp();
        hp=hp_max;
        mp=mp_max;        
        // Only one old exp_max is subtracted, even when several levels were gained.
        exp=Math.max(0,exp-exp_max);
        if(level>=levelMax){
            exp=0;
        }
        exp_max=getStandardExpMax(type,level);
    }
    
    void setLevel(int lev){
    	// Unlike levelUp, this leaves exp unchanged and sets talentPoint equal to the new level
    	// instead of adding to it.
    	level=(byte)lev;
        upDateProp();
        hp=hp_max;
        mp=mp_max;        
        exp_max=getStandardExpMax(type,level);     
        talentPoint=level;
    }
    
    public void addSkill(byte skillID){//ID,CD,状态,消耗
        // Appends a row without checking for an existing ID; the first skill creates a one-row
        // array, so null always means no skills.
        if(skills==null){
            skills=new byte[][]{
                {skillID,0,-1,0}
            };
        }else{
            byte newSkill[][]=new byte[skills.length+1][4];
            // Only the row references are copied, so the old rows are shared with the new array.
            System.arraycopy(skills,0,newSkill,0,skills.length);
            newSkill[skills.length][0]=skillID;
            newSkill[skills.length][2]=-1;
            skills=newSkill;            
        }
    }
    
    public void reduceAllSkill(){
        skills=null;
    }
    
    public void reduceSkill(byte skillID){
        // Does nothing when the ID is absent, which keeps the array size in step with the number
        // of rows removed.
        if(skills==null){
            return;
        }
        boolean hasSkill=false;
        //先判断技能确实存在
        for(int i=0;i<skills.length;i++){
            if(skillID==skills[i][0]){
                hasSkill=true;
            }
        }
        if(hasSkill){
            // Removing the last skill sets skills back to null, the empty state that addSkill and
            // getSkillPos test for.
            if(skills.length==1){
                skills=null;                
            }else{
                byte newSkill[][]=new byte[skills.length-1][4];
                int count=0;
                for(int i=0;i<skills.length&&count<newSkill.length;i++){
                    if(skillID!=skills[i][0]){
                        newSkill[count][0]=skills[i][0];
                        newSkill[count][2]=skills[i][2];
                        newSkill[count++][3]=skills[i][3];
                    }
                }
                skills=newSkill;            
            }
        }
    }
    
    //buff显示变量
    byte tempx;
    byte buffIndex;
    byte buffType;        
    boolean isShowRole=true;

    //动作标致
    public static final byte M_CURINDEX=0;//当前画面贴图ID,
    public static final byte M_TRANS=1;        //图片翻转
    public static final byte M_FRAMETIMES=2;//帧数
    public static final byte M_ADJUSTX=3;//面向x坐标调整
    public static final byte M_ADJUSTXDGX=4;//面向x坐标调整
    public static final byte M_ADJUSTY=5;//Y坐标调整
    public static final byte M_ADJUSTYDGX=6;//Y坐标调整
    byte adjustX;
    byte adjustY;
    boolean isBack;
    
    public void paint(int offY){
        if(!isShowRole){
            return;
        }
        // Models 0 to 2 are always drawn; higher models are drawn only while index is not
        // negative.
        if(imgRole!=-1&&(model<=2||(model>2&&index>=0))){
            drawBuff(GameData.fighterOff[model]);//buff绘制层35
            // Draw order key: a larger y draws later, so units lower on screen overlap those above
            // them.
            int dl=y+30+offY;
            Tools.drawFrame(imgRole, GameData.fighterFrameData[model], GameData.fighterClipData[model], sx+adjustX, sy+adjustY, curIndex, trans!=0, dl);
            // The shadow size alternates with the game tick: gameIndex%6 values 0 to 2 give 6 and
            // values 3 to 5 give 8.
            engine.drawShandow(x+GameData.fighterOff[model][2]*(isMirror?1:-1),y, GameData.fighterOff[model][3], GameMIDlet.gameIndex%6/3==0?6:8, 2039583,30);
            //画血条
            if(God.showHP&&team==0){
                // Bar width scales hp to 30 pixels. Example: 50 of 200 HP draws a 7-pixel red bar
                // inside the 29-pixel outline.
                Tools.addRect((byte) 1, x-15, y+3, hp*30/hp_max
                        ,5,true,20, 0xff0000,dl);
                Tools.addRect((byte) 1,x-15, y+3, 29, 4,false,20, 0,dl);
            }
        }
    }
    
    //判断下个回合是否能动
    boolean canAction(){
        // Sleep and stun block action; the seal buffs do not affect this check.
        return buff[B_睡眠][0]==0&&buff[B_昏][0]==0;
    }
    
    void drawBuff(byte[]offset){
        // Only one buff icon is shown at a time; buffType picks which one, and dead units show
        // none.
        if(hp<=0){
            return;
        }
        // When the selected buff has run out, the scan moves forward circularly to the next buff
        // with turns left. Example: with buffs 0 and 4 active and 0 expiring, buffType becomes 4.
        if(buff[buffType][0]==0){
            for(int i=1;i<buff.length;i++){
                byte next=(byte)((buffType+i)%buff.length);
                if(buff[next][0]!=0){
                    buffType=next;
                    break;
                }
            }
        }
        // The icon's x offset is flipped for mirrored units, matching the sprite's facing.
        int tempX=isMirror?-offset[0]:offset[0];
        int tempY=offset[1]+7;
        if(buff[B_毒][0]!=0&&buffType==B_毒){
            Tools.addImage(315, x-14+tempX, y-tempY, (MyGameCanvas.gameTime%4)*28, 0, 28, 28, 36, (byte)0, y+31);
        }
        if(buff[B_睡眠][0]!=0&&buffType==B_睡眠){
            // The sleep icon is visible for 4 of every 6 ticks and hidden for the other 2.
            int temp=MyGameCanvas.gameTime%6;
            if(temp<4){
                Tools.addImage(316, x+4+tempX, y-tempY, temp*10, 0, 10, 13, 36, (byte)0, y+31);
            }
        }
        if(buff[B_昏][0]!=0&&buffType==B_昏){
            Tools.addImage(317, x-18+tempX, y+8-tempY, 0, (MyGameCanvas.gameTime%3)*19, 35, 19, 36, (byte)0, y+31);
        }
        
        if(buff[B_封计][0]!=0&&buffType==B_封计){
            Tools.addImage(318, x-8+tempX, y-tempY, (MyGameCanvas.gameTime%4/2)*17, 0, 17, 17, 36, (byte)0, y+31);
        }
        if(buff[B_攻击变动][0]!=0&&buffType==B_攻击变动){
            // The sign of the percentage picks the raised or the lowered icon.
            if(buff[B_攻击变动][1]>0){
                Tools.addImage(22, x-8+tempX, y-tempY, (MyGameCanvas.gameTime%3)*15, 0, 15, 22, 36, (byte)0, y+31);
                Tools.addImage(335, x+8+tempX, y-tempY, (MyGameCanvas.gameTime%5)*5, 0, 5, 7, 36, (byte)0, y+31);
            }else{
                Tools.addImage(23, x-4+tempX, y-tempY, 36, (byte)0, y+31);
                Tools.addImage(107, x+4+tempX, y-tempY, (MyGameCanvas.gameTime%5)*5, 0, 5, 7,36, (byte)0, y+31);                
            }
        }
        if(buff[B_防御变动][0]!=0&&buffType==B_防御变动){
            if(buff[B_防御变动][1]>0){
                Tools.addImage(103, x-10+tempX, y-tempY, (MyGameCanvas.gameTime%4)*19, 0, 19, 23, 36, (byte)0, y+31);
                Tools.addImage(335, x+10+tempX, y-tempY, (MyGameCanvas.gameTime%5)*5, 0, 5, 7, 36, (byte)0, y+31);
            }else{
                Tools.addImage(104, x-6+tempX, y-tempY, 36, (byte)0, y+31);
                Tools.addImage(107, x+6+tempX, y-tempY, (MyGameCanvas.gameTime%5)*5, 0, 5, 7,  36, (byte)0, y+31);                
            }
        }
        
        // Every 20 calls the selection moves to the next active buff, so several buffs take turns
        // on screen.
        if(++buffIndex>=20){
            buffIndex=0;
            for(int i=1;i<buff.length;i++){
                byte next=(byte)((buffType+i)%buff.length);
                if(buff[next][0]!=0){
                    buffType=next;   
                    return;
                }
            }
        }
    }
    
    
    
    //状态增量
    void getCurIndex(){
        // Takes the image id from the motion sequence and applies this frame's step, with x
        // negated when mirrored.
        curIndex=motion[index];
        x+=addXY==null?0:(addXY[0][index]*(isMirror?-1:1));
        y+=addXY==null?0:addXY[1][index];
    }
    
    public void run(){
        // A status queued by setStatus takes effect here, one tick after the call, starting again
        // from frame 0.
        if(curStatus!=nextStatus){
            index=0;
            curStatus=nextStatus;
        }
        // A finished return or setInitPos sets isBack, so the unit snaps exactly to its home point
        // here; this absorbs any drift in the stepped path.
        if(isBack){
            isBack=false;
            x=bx;
            y=by;
        }
        // Every model currently goes through move0.
        switch(model){                    
        default:
            move0();
            break;
        }
        
       
    }
    
    /**
     * Runs one tick of the current status. The usual pattern checks whether index has passed the
     * status's frame count (0 when the model has no motion data) and then loops or ends.
     * setMotionVaules loads the frame values, and frameTimes counts down the ticks a frame is
     * held; index advances when frameTimes reaches 0.
     */
    public void move0(){
    	short spurtWidth;
        short spurtHeight;
        switch (curStatus){      
        case Fighter.STATUS_STOP://待机             
            addXY = null;
            // Idle loops forever: at the end of its frames it restarts at frame 0.
            if (index == (GameData.fighterMotionData[model]==null?0:GameData.fighterMotionData[model][STATUS_STOP].length)) {
                index = 0;
                // frameTimes is cleared so that setMotionVaules reloads the duration of the new
                // first frame.
                frameTimes=0;
                setStatus(Fighter.STATUS_STOP);
            }
            x += (addXY==null?0:addXY[0][index])*(isMirror?-1:1);
            y += addXY==null?0:addXY[1][index];
            sx = x;
            sy = y;                    
            setMotionVaules(Fighter.STATUS_STOP, isMirror);
            // index moves on only after the frame has been shown for its full duration.
            frameTimes--;
            if(frameTimes<=0){
                index++;
            }
            break;
        case Fighter.STATUS_MAGIC: //施法
            addXY = null;
            if (index == (GameData.fighterMotionData[model]==null?0:GameData.fighterMotionData[model][STATUS_MAGIC].length)) {
                index = 0;
                frameTimes=0;
                setStatus(Fighter.STATUS_STOP);
            }
            x += (addXY==null?0:addXY[0][index])*(isMirror?-1:1);
            y += addXY==null?0:addXY[1][index];
            sx = x;
            sy = y;                    
            setMotionVaules(Fighter.STATUS_MAGIC, isMirror);
            frameTimes--;
            if(frameTimes<=0){
                index++;
            }
            // The cast effect is added on ticks where index is 0.
            drawCurIndexEffect(0, x, y-25, 1,0,y+30);
            break;
        case Fighter.STATUS_INJURE: //受击                                  
            // Hit reaction for models above 2: the idle frame is drawn shifted by a 9-step shake
            // table. Only the draw position sx moves, so x itself is unchanged, and after 9 ticks
            // the unit returns to idle.
            if(model>2){
                addXY = new short[][]{
                    {0, 5, 3, 5, 3, 2, 0, 0,0}, {0, 0, 0, 0, 0, 0, 0, 0,0}};
                sx = x + addXY[0][injureindex]*(isMirror?-1:1);
                sy = y;                      
                setMotionVaules(STATUS_STOP, isMirror);
                if(++injureindex>=addXY[0].length){
                    injureindex=0;
                    setStatus(STATUS_STOP);
                }
            }else{
                addXY = null;
                if (index == (GameData.fighterMotionData[model]==null?0:GameData.fighterMotionData[model][STATUS_INJURE].length)) {
                    index = 0;
                    frameTimes=0;
                    setStatus(Fighter.STATUS_STOP);
                }
                x += (addXY==null?0:addXY[0][index])*(isMirror?-1:1);
                y += addXY==null?0:addXY[1][index];
                sx = x;
                sy = y;                    
                setMotionVaules(Fighter.STATUS_INJURE, isMirror);
                frameTimes--;
                if(frameTimes<=0){
                    index++;
                }
            }
            break;
        case Fighter.STATUS_DEAD: //死亡
            // When the death frames run out, setStatus(DEAD) keeps the status dead, because
            // setStatus cannot leave DEAD, and restarts the frames; godReborn then checks for
            // revival.
            if(index==(GameData.fighterMotionData[model]==null?0:GameData.fighterMotionData[model][STATUS_DEAD].length)){
                index=0;
                frameTimes=0;
                if(model>2){
                    index=-1;
                }
                setStatus(Fighter.STATUS_DEAD);
                godReborn();
            }
            // Frame values are loaded before index++ below, so the death animation advances one
            // frame per tick and ignores frame durations.
            setMotionVaules(Fighter.STATUS_DEAD, isMirror);
            spurtX=10;
            spurtY = 0;
            // The table is built after spurtX is set to 10 just above, so entry 0 is an x step of
            // 10 and a y step of 0.
            addXY= new short[][]{
                {10,  10, 7,5,3,
                spurtX, spurtX, spurtX, spurtX, spurtX, 
                spurtX, spurtX, spurtX, spurtX, spurtX, spurtX, spurtX,0},
                {0,  0, 0,0,0,
                spurtY, spurtY, spurtY, spurtY, spurtY, 
                spurtY, spurtY, spurtY, spurtY, spurtY, spurtY, spurtY,0},};
            // Only models above 2 move while dying, 10 pixels per tick, negated when mirrored.
            if(model>2){
                x += addXY==null?0:addXY[0][0]*(isMirror?-1:1);
                y += addXY==null?0:addXY[1][0];
            }
            sx = x;
            sy = y;
            index++;
            break;
        case Fighter.STATUS_ATTACK: //攻击           
            addXY = null;
            if (index == (GameData.fighterMotionData[model]==null?0:GameData.fighterMotionData[model][STATUS_ATTACK].length)) {
                index = 0;
                frameTimes=0;
                setStatus(Fighter.STATUS_STOP);
                // Notifies the engine that the attack animation has finished.
                engine.actionOver();
            }  
            x += addXY==null?0:addXY[0][index]*(isMirror?-1:1);
            y += addXY==null?0:addXY[1][index];
            sx = x;
            sy = y;                    
            setMotionVaules(Fighter.STATUS_ATTACK, isMirror);
            // Model 1 adds its effect at the target's position on the third-to-last attack frame,
            // and model 31 on the eighth-to-last; the target is the fighter passed to setObject.
            int lastFrame=GameData.fighterMotionData[model][STATUS_ATTACK].length-1;
            switch(model){
                case 1://法师
                    drawCurIndexEffect(lastFrame-2,f.x,f.y-15,4,team==0?1:0,f.y+30+1);
                    break;
                case 31://骑兵
                    drawCurIndexEffect(lastFrame-7,f.x+5,f.y,50,team==0?1:0,f.y+30+1);
                    break;
            }
            frameTimes--;
            if(frameTimes<=0){
                index++;
            }     
            break;
        case Fighter.STATUS_BACK: //返回           
            setMotionVaules(Fighter.STATUS_BACK, isMirror);  
            // The return path splits the distance into steps 2, 3, width-10, 3, 2, which add up to
            // the full width. Example: bx 100 and spurtX 40 give a width of 60 and steps of 2, 3,
            // 50, 3, 2. The y steps are split the same way and carry the sign of the height gap.
            short backWidth = (short) Math.abs(bx - spurtX);
            short backHeight = (short) (by - spurtY);
            addXY= new short[][]{{ 2, 3, (short) (backWidth-10), 3, 2, 0, 0 , 0},
                    {  (short) (backHeight==0?0:(2*(backHeight>0?1:-1))),  (short) (backHeight==0?0:(3*(backHeight>0?1:-1))),
                    (short) (backHeight==0?0:((Math.abs(backHeight)-10)* (backHeight>0?1:-1))),  
                    (short) (backHeight==0?0:3*(backHeight>0?1:-1)), 
                    (short)(backHeight==0?0:2*(backHeight>0?1:-1)),0, 0, 0},};
            // The direction here comes from the loaded trans value rather than isMirror.
            x += addXY==null?0:addXY[0][index]*(trans==0?1:-1);
            y += addXY==null?0:addXY[1][index];
            sx = x;
            sy = y;
            // index advances every tick, so the return takes one tick per frame whatever the frame
            // durations.
            index++;
            if (index == (GameData.fighterMotionData[model]==null?0:GameData.fighterMotionData[model][STATUS_BACK].length)) {                      
                frameTimes=0;
                // Ending sets isBack so that the next run() places the unit exactly at home.
                isBack=true;
                setStatus(Fighter.STATUS_STOP);
                engine.actionOver();
            }
            break;
        case Fighter.STATUS_MISS: //闪避                        
            addXY = null;
            if (index == (GameData.fighterMotionData[model]==null?0:GameData.fighterMotionData[model][STATUS_MISS].length)) {
                index = 0;
                frameTimes=0;
                 setStatus(Fighter.STATUS_STOP);
            }
            x += (addXY==null?0:addXY[0][index])*(isMirror?-1:1);
            y += addXY==null?0:addXY[1][index];
            sx = x;
            sy = y;
            setMotionVaules(Fighter.STATUS_MISS, isMirror);
            frameTimes--;
            if(frameTimes<=0){
                index++;
            }
            break;
        case Fighter.STATUS_SKILL1: //起手式          
            // Wind-up: once its frames finish, the unit moves to SKILLING, which loops until
            // another status is set.
            setMotionVaules(Fighter.STATUS_SKILL1, isMirror);
            x += addXY==null?0:addXY[0][index]*(trans==0?1:-1);
            y += addXY==null?0:addXY[1][index];
            sx = x;
            sy = y;
            frameTimes--;
            if(frameTimes<=0){
                index++;
            }
            // index is checked after it has advanced here, unlike the idle-style cases, which
            // check before loading the frame.
            if (index == (GameData.fighterMotionData[model]==null?0:GameData.fighterMotionData[model][STATUS_SKILL1].length)) {
                index=0;
                frameTimes=0;                                      
                setStatus(STATUS_SKILLING);
            }          
            break;
        case Fighter.STATUS_SKILL2: //攻击技能二            
                setMotionVaules(Fighter.STATUS_SKILL2, isMirror);                
                // Only entry 0 of each row is non-zero: it covers the whole gap between the spurt
                // point and home in one step. Example: spurtX 40 and bx 100 give an x step of -60,
                // with the sign set by trans.
                spurtWidth = (short) Math.abs(spurtX - bx);
                spurtHeight = (short) (spurtY-by);
                addXY= new short[][]{
                    {(short) (-spurtWidth),  0, 0, 0,0, 0, 0 , 0
                    , 0, 0, 0 , 0, 0, 0, 0 , 0,
                    0, 0, 0,0},
                    { (short)(spurtHeight==0?0:(Math.abs(spurtHeight)*(spurtHeight>0?1:-1))),  0, 0,0,0, 0, 0 , 0
                    , 0, 0, 0 , 0, 0, 0, 0 , 0,
                    0, 0, 0,0},};
                // The jump is applied on ticks where index is 1, after the first frame has been
                // shown.
                if(index==1){
                    x += addXY==null?0:addXY[0][0]*(trans==0?1:-1);
                    y += addXY==null?0:addXY[1][0];
                }
                sx = x;
                sy = y;
                frameTimes--;
                if(frameTimes<=0){
                    index++;
                }
                if (index == (GameData.fighterMotionData[model]==null?0:GameData.fighterMotionData[model][STATUS_SKILL2].length)) {
                    index=0;
                    frameTimes=0;
                    setStatus(Fighter.STATUS_STOP);
                }
            break;
         case Fighter.STATUS_SKILL3: //强力射击           
                setMotionVaules(Fighter.STATUS_SKILL3, isMirror);                
                spurtWidth = (short) Math.abs(spurtX - bx);
                spurtHeight = (short) (spurtY-by);
                addXY= new short[][]{
                    {(short) (-spurtWidth),  0, 0, 0,0, 0, 0 , 0
                    , 0, 0, 0 , 0, 0, 0, 0 , 0,
                    0, 0, 0,0},
                    { (short)(spurtHeight==0?0:(Math.abs(spurtHeight)*(spurtHeight>0?1:-1))),  0, 0,0,0, 0, 0 , 0
                    , 0, 0, 0 , 0, 0, 0, 0 , 0,
                    0, 0, 0,0},};
                // For this skill the jump is applied on ticks where index is 0.
                if(index==0){
                    x += addXY==null?0:addXY[0][0]*(trans==0?1:-1);
                    y += addXY==null?0:addXY[1][0];
                }
                sx = x;
                sy = y;
                frameTimes--;
                if(frameTimes<=0){
                    index++;
                }
                if (index == (GameData.fighterMotionData[model]==null?0:GameData.fighterMotionData[model][STATUS_SKILL3].length)) {
                    index=0;
                    frameTimes=0;
                    setStatus(Fighter.STATUS_STOP);
                    // Besides ending the action, this also sets the engine's isOver flag.
                    engine.actionOver();
                    engine.isOver=true;
                }
                // Screen shake is started while index is 11, and the colour overlay is drawn from
                // index 11 onward.
                if(index==11){
                    engine.shakeTime=12;
                 }
                if(index>10){ 
                    engine.drawColorScreenBG(0, 20);
                                    }
                 drawCurIndexEffect(12, x-20, y, 15, 0,y+30+1);
                 
            break;
         case Fighter.STATUS_SKILL4:  //技4
                setMotionVaules(Fighter.STATUS_SKILL4, isMirror);                
                // The approach is spread over steps -(w-8), -5, -3, which add up to the full gap
                // w. Example: w 60 gives steps of -52, -5 and -3.
                spurtWidth = (short) Math.abs(spurtX - bx);
                spurtHeight = (short) (spurtY-by);
                addXY= new short[][]{
                    {(short) (-(spurtWidth-8)),-5,-3,  0, 0, 0, 0, 0
                    , 0, 0, 0 , 0, 0, 0, 0 , 0,
                    0, 0, 0,0},
                    { (short)(spurtHeight==0?0:((Math.abs(spurtHeight)-8)*(spurtHeight>0?1:-1))),
                    (short)(spurtHeight==0?0:(5*(spurtHeight>0?1:-1))),
                    (short)(spurtHeight==0?0:(3*(spurtHeight>0?1:-1))),
                    0, 0, 0,0, 0, 0 , 0, 0 ,0, 0, 0,0,0,0,0,0,0},};
                // The step is picked by 30-frameTimes while frame 0 has more than 26 ticks left.
                // With a frame-0 duration of 30, the ticks at 30, 29, 28 and 27 apply entries 0 to
                // 3.
                if(index==0&&frameTimes>26){
                    x += addXY==null?0:addXY[0][30-frameTimes]*(trans==0?1:-1);
                    y += addXY==null?0:addXY[1][30-frameTimes];
                }
                sx = x;
                sy = y;
                frameTimes--;
                if(frameTimes<=0){
                    index++;
                }
                    if (index ==(GameData.fighterMotionData[model]==null?0:GameData.fighterMotionData[model][STATUS_SKILL4].length)) {
                    index=0;
                    frameTimes=0;
                    setStatus(Fighter.STATUS_STOP);
                    engine.actionOver();                }
                    // Three effects are added during frame 0, at 28, 20 and 12 ticks left.
                    if (index == 0&&frameTimes==28) {                       
                        drawCurIndexEffect(0, x,y, 15, 0,y+30-1);
                    }
                    if (index == 0&&frameTimes==20) {                       
                        drawCurIndexEffect(0, x,y, 15, 0,y+30-1);
                    }
                    if (index == 0&&frameTimes==12) {                       
                        drawCurIndexEffect(0, x,y, 15, 0,y+30-1);
                    }                   
                        // This effect is added on ticks where index is 1.
                        drawCurIndexEffect(1, x-45,y+5, 14, 0,y+30-1);

            break;
         case Fighter.STATUS_SKILLING: //技能持续
            // Looping hold state: when its frames end it queues itself again, so it lasts until
            // another setStatus call.
            setMotionVaules(Fighter.STATUS_SKILLING, isMirror);
            addXY = null;
            x += addXY==null?0:addXY[0][index]*(trans==0?1:-1);
            y += addXY==null?0:addXY[1][index];
            sx = x;
            sy = y;
            frameTimes--;
            if(frameTimes<=0){
                index++;
            }
            if (index == (GameData.fighterMotionData[model]==null?0:GameData.fighterMotionData[model][STATUS_SKILLING].length)) {
                index=0;
                frameTimes=0;
                setStatus(Fighter.STATUS_SKILLING);
            }
            break;
         case Fighter.STATUS_SPURTATTACK: //喷射技能
             setMotionVaules(Fighter.STATUS_SPURTATTACK, isMirror);                
                // Same three-step approach as skill 4, but one entry per tick, because index
                // advances every tick here.
                spurtWidth = (short) Math.abs(spurtX - bx);
                spurtHeight = (short) (spurtY-by);
                addXY= new short[][]{
                    {(short) (-(spurtWidth-8)),-5,-3, 0, 0, 0, 0, 0
                    , 0, 0, 0 , 0, 0, 0, 0 , 0,
                    0, 0, 0,0},
                    { (short)(spurtHeight==0?0:((Math.abs(spurtHeight)-8)*(spurtHeight>0?1:-1))),(short)(spurtHeight==0?0:(5*(spurtHeight>0?1:-1))),
                    (short)(spurtHeight==0?0:(3*(spurtHeight>0?1:-1))), 0, 0, 0, 0, 0
                    , 0, 0, 0 , 0, 0, 0, 0 , 0,
                    0, 0, 0,0},};
                x += addXY==null?0:addXY[0][index]*(trans==0?1:-1);
                y += addXY==null?0:addXY[1][index];
                sx = x;
                sy = y;
                // index advances every tick, so frame durations are not used for this status.
                index++;
                if (index ==(GameData.fighterMotionData[model]==null?0:GameData.fighterMotionData[model][STATUS_SPURTATTACK].length)) {
                    index=0;
                    frameTimes=0;
                    engine.actionOver();
                    setStatus(Fighter.STATUS_STOP);
                }

            break;
         case Fighter.STATUS_SKILL5:
            setMotionVaules(Fighter.STATUS_SKILL5, isMirror);
            // No table is built here; whatever addXY the previous status left is applied on ticks
            // where index is 0.
            if(index==0){
                x += addXY==null?0:addXY[0][0]*(trans==0?1:-1);
                y += addXY==null?0:addXY[1][0];
            }
            sx = x;
            sy = y;
            frameTimes--;
            if(frameTimes<=0){
                index++;
            }
            if (index == (GameData.fighterMotionData[model]==null?0:GameData.fighterMotionData[model][STATUS_SKILL5].length)) {
                index=0;
                frameTimes=0;
                // Ends in the SKILLING hold rather than idle.
                setStatus(Fighter.STATUS_SKILLING);
            }
            // Model 0 adds its effect with 11 ticks left on frame 0; model 2 adds its effect at
            // frame 4.
            if(index==0&&frameTimes==11){
                if(model==0){
                    drawCurIndexEffect(0, x+ 10,y-35, 16, 0,y+30);
                }
            }
            if(model==2){
                drawCurIndexEffect(4, x, y-100, 61, 0,y+30+1);
            }
            break;                     
        case Fighter.STATUS_CURE: //治疗
            // Same pattern as idle, but after one pass it returns to STOP.
            addXY = null;
            if (index == (GameData.fighterMotionData[model]==null?0:GameData.fighterMotionData[model][STATUS_CURE].length)) {
                index = 0;
                frameTimes=0;
                setStatus(Fighter.STATUS_STOP);
            }
            x += (addXY==null?0:addXY[0][index])*(isMirror?-1:1);
            y += addXY==null?0:addXY[1][index];
            sx = x;
            sy = y;                    
            setMotionVaules(Fighter.STATUS_CURE, isMirror);
            frameTimes--;
            if(frameTimes<=0){
                index++;
            }
            break;
        }
    }
    
    //复活
    public void godReborn(){
        // Revival applies only to team 1 units that are dead, with God.canReborn set and at least
        // half their MP. HP becomes the smaller of hp_max and the remaining MP. Example: mp 120 of
        // 200 with hp_max 300 gives hp 120 and mp 0.
        if(team==1&&God.canReborn&&hp<=0&&mp>=mp_max/2){
            // nextStatus is written directly because setStatus cannot leave DEAD; run() commits
            // the change on the next tick.
            nextStatus=STATUS_STOP;
            x=bx;
            y=by;
            hp=Math.min(hp_max,mp);
            mp=0;
            Effect.AddEffectList(x, y, 36, 0,40);
        }
    }
    
    public void reBorn(boolean superRestore){
        if(superRestore){
            hp=hp_max;
            mp=mp_max;
        }
        // curStatus is written directly, so the lock in setStatus that blocks leaving DEAD no
        // longer applies.
        curStatus=STATUS_STOP;
        nextStatus=STATUS_STOP;
        index=0;
        frameTimes=0;
        x=bx;
        y=by;
        initBuff();
    }
    
    /**
     * While dead the queued status is left alone, but index and frameTimes are still reset below,
     * so the death frames restart.
     */
    public void setStatus(byte status) {
        if(curStatus!=STATUS_DEAD){//死亡状态其余都可以强制执行
            nextStatus = status;            
        }
        index = 0;
        frameTimes=0;
    }
    
    /**
     * Adds the effect, shifted by the map offset, on every call where index equals the given
     * frame; a frame held for several ticks adds it once per tick.
     */
    void drawCurIndexEffect(int zhen,int x,int y,int eftType,int isMir,int drawLevel){
        if(index==zhen){
            Effect.AddEffectList(GameMap.setOffX+x,GameMap.setOffY+y,eftType,isMir,drawLevel);
        }                
    }
    
    /**
     * The values are cast to short.
     */
    void setSpurtXY(int x,int y){
        spurtX=(short)x;
        spurtY=(short)y;
    }
    
    
    /**************************************************************************
     * 获取经验上限的函数公式如下
     * 3*(lv+1)+4*(lv-1)*lv
     *************************************************************************/
    public static int getStandardExpMax(int type,int level){
        // Base curve times a level scale of (99+level)%. Example: level 10 gives (33+360)*109/100
        // = 428. Level 20 and above is multiplied by 3/2, 30 and above by 2, 40 and above by 3.
        int expMax=(3*(level+1)+4*(level-1)*level)*(100+(level-1)*1)/100;
        // Only the highest threshold reached applies. Example: level 40 gives 6363*139/100 = 8844,
        // times 3 = 26532.
        if(level>=40){
            expMax*=3;
        }else if(level>=30){
            expMax=expMax*2;
        }else if(level>=20){
            expMax=expMax*3/2;
        }
        return expMax;
    }
    
    //获取标准攻击力(佣兵,等级)
    public static int getStandardAtt(int type,int lev){
        // Only types 0 to 2 have formulas; every other type gets 0. Example: type 0 at level 10
        // has 16+90 = 106 attack.
        switch(type){
            case 0://剑
                return 16+9*lev;
            case 1://魔
                return 10+8*lev;
            case 2://弓
                return 12+10*lev;
        }
        return 0;
    }
    
  //获取标准防御力(佣兵,等级)
    public static int getStandardDef(int type,int lev){
        switch(type){
            case 0://剑
                return 1+2*lev;
            case 1://魔
                return 2+1*lev;
            case 2://弓
                return 1+1*lev;
        }
        return 0;
    }
      
    //最大HP
    public static int getStandardHP(int type,int lev){
        // Example: type 1 at level 10 has 200+500 = 700 HP.
        switch(type){
            case 0://剑
                return 230+55*lev;
            case 1://魔
                return 200+50*lev;
            case 2://弓
                return 180+45*lev;
        }
        return 0;
    }
    
      //最大MP
    public static int getStandardMP(int type,int lev){
        switch(type){
            case 0://剑
                return 90+20*lev;
            case 1://魔
                return 100+30*lev;
            case 2://弓
                return 150+25*lev;
        }
        return 0;
    }
    
    /**
     * Level base plus the armour slot's HP bonus; upDateProp later scales it by talents.
     */
    private void getHP_MAX(){
        hp_max=getStandardHP(type,level);
        if(equips[1][0]!=-1){
            hp_max+=equips[1][3];
        }
    }
    
    private void getMP_MAX(){
        mp_max=getStandardMP(type,level);
        if(equips[1][0]!=-1){
            mp_max+=equips[1][4];
        }
    }
    
    private void getDeflect_MAX(){
        deflect=0;
        if(equips[1][0]!=-1){
            deflect+=equips[1][5];
        }
    }
    
    /**
     * Level base plus the attack from the weapon and both accessories; empty slots (entry 0 of -1)
     * add nothing.
     */
    private void getATT_MAX(){
        attack=(short)getStandardAtt(type,level);
        if(equips[0][0]!=-1){
            attack+=equips[0][1];
        }
        if(equips[2][0]!=-1){
            attack+=equips[2][1];
        }
        if(equips[3][0]!=-1){
            attack+=equips[3][1];
        }
    }
    
    /**
     * Crit starts at 5 and adds the weapon's and both accessories' crit values.
     */
    private void getCRIT_MAX(){
         crit=5;
        if(equips[0][0]!=-1){
            crit+=equips[0][2];
        }
        if(equips[2][0]!=-1){
            crit+=equips[2][3];
        }
        if(equips[3][0]!=-1){
            crit+=equips[3][3];
        }
    }
    
    private void getDEF_MAX(){
        defend=(short)getStandardDef(type,level);
        if(equips[1][0]!=-1){
            defend+=equips[1][1];
        }
        if(equips[2][0]!=-1){
            defend+=equips[2][2];
        }
        if(equips[3][0]!=-1){
            defend+=equips[3][2];
        }
        // pimm is kept in step whenever defend is rebuilt.
        setPimm();
    }
    
    private void getMISS_MAX(){
        miss=5;
        if(equips[1][0]!=-1){
            miss+=equips[1][2];
        }
        if(equips[2][0]!=-1){
            miss+=equips[2][4];
        }
        if(equips[3][0]!=-1){
            miss+=equips[3][4];
        }
    }
    
    private void getDoubleHit_MAX(){
        doubleHit=0;
        if(equips[0][0]!=-1){
            doubleHit+=equips[0][3];
        }
    }
    
    private void getFightBack_MAX(){
        fightBack=0;
        if(equips[0][0]!=-1){
            fightBack+=equips[0][4];
        }
    }
    
    private void getSuck_MAX(){
        suck=0;
        if(equips[0][0]!=-1){
            suck+=equips[0][5];
        }
    }
    
    private void getResist_MAX(){
        resist=0;
        if(equips[2][0]!=-1){
            resist+=equips[2][5];
        }
        if(equips[3][0]!=-1){
            resist+=equips[3][5];
        }
    }
    
    //获取当前攻击力,攻击系列buff
    int getCurAtt(){
        // A buff with turns left scales attack by its signed percentage. Example: 200 attack with
        // +20 gives 240, and with -25 gives 150.
        if(buff[B_攻击变动][0]>0){
            return attack*(100+buff[B_攻击变动][1])/100;
        }
        return attack;
    }
    
    //获取当前防御力,防御系列buff
    int getCurPimm(){
        if(buff[B_防御变动][0]>0){
            return pimm*(100+buff[B_防御变动][1])/100;
        }
        return pimm;
    }
    
    
    //受伤
    public void injure(int value,boolean isCrit,boolean canMiss,boolean canDef,boolean isLast){
        // A dodge leaves hurtValue at 0, which tells a dodged hit apart from a hit for at least 1.
        hurtValue = 0;
        // Dodging needs the caller to allow it, a successful roll against miss, a living unit and
        // no sleep or stun.
        if(canMiss&&Tools.percent(miss)&&hp>0&&canAction()){
            setStatus(Fighter.STATUS_MISS);
            Battle.canDoubleHit=false;
            Battle.addHitNum(0, Battle.NUM_丢失,x,y,0);
        }else{
            if(isCrit){
                // Crit doubles the value before the minimum of 1 below is applied.
                value*=2;
            }
            value = Math.max(1,value);
            hp = Math.max(0, hp - value);
            Battle.addHitNum(value,isCrit?Battle.NUM_暴击:Battle.NUM_伤害,x,y,0);
            Effect.AddEffectList(x, y-20, 7,team==0?1:0,y+100);    
            hurtValue = value;
            // A fatal hit starts the death animation only when isLast is set; other fatal hits
            // play the hurt animation with hp at 0.
            if(hp <= 0&&isLast&&curStatus!=Fighter.STATUS_DEAD){
                setSpurtXY(engine.nextInt(10, 12)
                        ,engine.nextInt(20)*(engine.nextInt(1)==0?-1:1));
                setStatus(Fighter.STATUS_DEAD);
            }else{                        
                setStatus(Fighter.STATUS_INJURE);   
            }
            // Any hit that lands clears the remaining sleep turns.
            buff[B_睡眠][0]=0;  
        }         
    }            
    
    
    //反弹伤害
    public void deflect(int value){
        // Unlike injure, there is no dodge, no crit and no minimum of 1, and any fatal value
        // starts the death animation.
        hp = Math.max(0,hp-value);
        Battle.addHitNum(value,Battle.NUM_反弹,x,y,team==0?-1:1);
        if(hp <= 0&&curStatus!=Fighter.STATUS_DEAD){
            setSpurtXY(engine.nextInt(10, 12)
                    ,engine.nextInt(20)*(engine.nextInt(1)==0?-1:1));
            setStatus(Fighter.STATUS_DEAD);
        }else{
            setStatus(Fighter.STATUS_INJURE);
        }
    }
    
    //法力治疗，生命治疗
    public void restore(int R_HP1,int R_HP2,int R_MP1,int R_MP2,boolean isFlash){
        // value is reused: the HP amount overwrites the MP amount when both are restored.
        int value=0;
        int off=0;
        if(R_MP1>0||R_MP2>0){
            int tempMPMAX=mp_max;
            value=R_MP1+R_MP2*tempMPMAX/100;
            mp=Math.min(tempMPMAX, mp+value);
            Battle.addHitNum(value,Battle.NUM_加蓝,x, y,0);
            // When an MP number was shown, the HP number is drawn 20 pixels higher.
            off=20;
        }
        if(R_HP1>0||R_HP2>0){
            int tempHPMAX=hp_max;
            // A flat amount plus a percentage of the maximum, doubled when isFlash is set.
            // Example: 50 + 10% of 400 gives 90, or 180 with isFlash.
            value=(R_HP1+R_HP2*tempHPMAX/100)*(isFlash?2:1);
            hp=Math.min(tempHPMAX, hp+value);
            Battle.addHitNum(value,Battle.NUM_加血,x, y-off,0);
        }
    }    
    
    
    //恢复最终hp,mp数值
    public void resetHPMP(){
        if(hp>hp_max){
            hp=hp_max;
        }
        if(mp>mp_max){
            mp=mp_max;
        }
    }
    
    //装备        
    void equip(short []equipment,int pos){
        // The row being replaced is passed to GameEngine.getEquip before the slot is overwritten.
        if(equips[pos][0]!=-1){           
            GameEngine.getEquip(equips[pos]);    
        }
        // The passed array itself is stored, so later changes to it show up in this slot.
        equips[pos]=equipment;
        GameEngine.dropEqip(equipment);
        upDateProp();
    }

    //脱掉防具
    void remove(int pos){
        // An emptied slot gets a fresh row with -1 rather than null, because every stat getter
        // reads entry 0 of each slot.
        if(equips[pos][0]!=-1){ 
            GameEngine.getEquip(equips[pos]);//脱下放包里
            equips[pos]=null;
            equips[pos]=new short[]{-1,0,0,0,0,0,0};//只更新属性
            upDateProp();
        }
    }
    
    //使用道具
    void useItem(int itemID){
        Item item=GameEngine.item[itemID];
        // Item 11 gives a talent point; every other item restores flat plus percentage HP and MP,
        // capped by resetHPMP.
        switch(itemID){
            case 11://技能领悟石头
                talentPoint++;//+1天赋点数
                break;
            default:
                // Example: hp1 30 and hp2 10 on a 500-HP unit restore 80 HP.
                hp+=item.hp1+item.hp2*hp_max/100;
                mp+=item.mp1+item.mp2*mp_max/100;
                resetHPMP();
                break;
        }    
    }
    
    //判断是否可以使用
    boolean canUse(int itemID){
        Item item=GameEngine.item[itemID];
        // Items that remove buffs are allowed before the death check, even on a dead unit.
        if(item.removeBuff>0){//判断是否有状态消除标志
            return true;
        }
        if(hp<=0){//已经死亡
            return false;
        }
        // An item that restores both HP and MP is refused only when both are full; one that
        // restores a single resource is refused when that resource is full.
        if((item.hp1>0||item.hp2>0)&&(item.mp1>0||item.mp2>0)){
            if((hp==hp_max)&&(mp==mp_max)){//已经powerfull了
                return false;
            }
            return true;
        }else if(item.hp1>0||item.hp2>0){
            if(hp==hp_max){//已经hp
                return false;
            }
            return true;
        }else if(item.mp1>0||item.mp2>0){
            if(mp==mp_max){//已经mp
                return false;
            }
            return true;
        }
        return true;
    }
    
    //技能使用
    //角色id,技能ID
    public void useSkill(Fighter role,int skillID){
        // The skill's owner supplies the attack and the column-3 bonus, but the healing lands on
        // this fighter.
        Skill skill=GameEngine.skill[skillID];
        MyGameCanvas.setInfo("使用了#B"+skill.name);
        int pos=role.getSkillPos(skillID);
        int value=role.skills[pos][3];
        switch(skill.formula){
            case 4://自身回复
                // Formula 4 scales the owner's attack by perHurt and then by the bonus. Example:
                // 200 attack, perHurt 50 and bonus 10 give 200*50/100*110/100 = 110 HP.
                hp+=(role.attack)*skill.perHurt[0]/100*(100+value)/100;
                break;
            case 6:
                hp+=(hp_max*(skill.perHurt[0]+value)/100);
                break;                       
        }
        // Healing never goes above hp_max.
        hp=Math.min(hp_max, hp);
    }
    
    //判断是否可用
    boolean canUseSkill(int skillID){
        // Formula 0 skills are always usable; all others need this fighter to be below full HP.
        if(GameEngine.skill[skillID].formula==0){
            return true;
        }
        return hp<hp_max;
    }
    
    /**
     * Ticks left on the current frame; setMotionVaules refills it from the motion table only once
     * it reaches 0.
     */
    byte frameTimes=0;//指定帧数循环
    byte frameNo;//当前动作帧数起始号
    byte trans;
    
    /**
     * Loads the current frame's image id, flip and draw offsets for a status. The flip bit is
     * inverted for mirrored units, and mirrored units use the mirrored x-adjust column while y
     * uses one column either way.
     */
    public void setMotionVaules(byte states,boolean mir){
        curIndex=getMotinVaule(states, M_CURINDEX);
        trans= (byte)(mir?(getMotinVaule(states, M_TRANS))^1:getMotinVaule(states, M_TRANS));
        adjustX=(byte)(-1*getMotinVaule(states,mir?M_ADJUSTXDGX:M_ADJUSTX));
        adjustY=(byte)(-1 * getMotinVaule(states,M_ADJUSTY));
        // The duration is loaded only when the previous one has run out, so the countdown
        // continues instead of restarting on every tick.
        if(frameTimes<=0){
            frameTimes= getMotinVaule(states,M_FRAMETIMES);
        }
    }
    
    /**
     * Returns 0 when the model is -1 or has no motion data.
     */
    public byte getMotinVaule(byte st,byte quality){
        if(model==-1){
            return 0;
        }
        if(GameData.fighterMotionData[model]==null){
            return 0;
        }
        // A status the model lacks falls back to the first idle frame, whatever index is.
        if(GameData.fighterMotionData[model][st]==null){//无此动作时取待机第一帧
            return GameData.fighterMotionData[model][STATUS_STOP][0][quality];
        }
        if(model==0){
            
        }
        return GameData.fighterMotionData[model][st][index][quality];
    }
    
    /**
     * Returns the row index of the given skill ID, or -1 when it is absent or there are no skills.
     */
    int getSkillPos(int skill){
        if(skills==null){
            return -1;
        }
        for(int i=0;i<skills.length;i++){
            if(skills[i][0]==skill){
                return i;
            }
        }
        return -1;
    }
    
    /**
     * Diminishing reduction that approaches 75 as defend grows. Example: defend 100 gives
     * 30000/1600 = 18, and defend 300 gives 90000/2400 = 37.
     */
    public void setPimm(){
        pimm =(short)(300*defend/(4*(defend+300)));
    }
        
    /**
     * Rebuilds every derived stat from level and equipment first, then applies talents on top, so
     * talent percentages scale the totals that include equipment. resetHPMP then caps current HP
     * and MP at the new maxima.
     */
    void upDateProp(){
        skillCrit=0;
        getATT_MAX();
        getDEF_MAX();
        getHP_MAX();
        getMP_MAX();
        getMISS_MAX();
        getCRIT_MAX();
        getResist_MAX();
        getDoubleHit_MAX();
        getSuck_MAX();
        getFightBack_MAX();
        getDeflect_MAX();
        // Each talent's effect is its per-point value times the points spent; types 7 to 10 scale
        // a stat by that percentage, while the other handled types add it directly.
        for(int i=0;i<talentTree.length;i++){
            if(talentTree[i][1]>0){
                Talent talent=GameEngine.talent[talentTree[i][0]];
                int value=talent.value*talentTree[i][1];
                switch(talent.type){
                    case 7:
                        //基础攻击力
                        attack=(short)(attack*(100+value)/100);
                        break;
                    case 8:
                        //基础防御力
                        defend=(short)(defend*(100+value)/100);                        
                        setPimm();
                        break;
                    case 9:
                        //基础HP
                        hp_max=hp_max*(100+value)/100;
                        break;
                    case 10:
                        //基础MP
                        mp_max=mp_max*(100+value)/100;
                        break;
                    case 11:
                        //基础暴击率
                        crit+=value;
                        break;
                    case 12:
                        //基础闪避率
                        miss+=value;
                        break;
                    case 13:
                        skillCrit+=value;
                        break;
                    case 16:
                        doubleHit+=value;
                        break;
                    case 17:
                        fightBack+=value;
                        break;
                }
            }
        }
        // Lowered maxima would otherwise leave current HP or MP above them.
        resetHPMP();
    }
    
    /**
     * Sets the position directly without touching the home point or the motion state.
     */
    public void move(int objX,int objY) {//x,y:计算后的坐标
        this.x = objX;
        this.y = objY;
        
    }
    
    public void setInitPos() {
        y = by;
        x = bx;
        // isBack makes the next run() apply the home position again before animating.
        isBack = true;        
    }            
    
}
