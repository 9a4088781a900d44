/*
 * Moves, animates and draws one map sprite on a tile grid; the sprite whose ID equals
 * engine.spriteIndex also takes key input. Requests such as ctrl, setStates, setDir, step,
 * setNextPoint and changeSpeed only fill pending next* fields, and move(), reached through run(),
 * applies them when the sprite sits exactly on a tile, claims the next tile through roleMove and
 * canRun, then slides the pixel position toward it. Animation reads per-model motion tables in
 * GameData by state and frame index, and paint() queues the frame, shadow and face bubble through
 * Tools. Script actions attach an Event with sender(), and finish() reports its path back once a
 * walk, action, wait or face display ends.
 */
package unnamed;

/**
 * <p>Description:主角的移动实现 </p>
 */
public class GameSprite {

  GameEngine engine;

  int frequency;

  /**
   * Tick counter inside one movement cycle; move() shifts the pixel position only when it is 0 and
   * wraps it at frequency.
   */
  int fIndex;

  /**
   * speed and nextSpeed divide the tile width into STEP, the pixels moved per shift, so a larger
   * speed means smaller steps.
   */
  int speed, nextSpeed, STEP;

  /**
   * Facing can differ from the walking direction: step(true, n) reverses only nextDir, so the
   * sprite walks backwards while still facing forward.
   */
  int faceDir, nextFaceDir;

  public static final byte posX = 0, posY = -4;

  int x, y;

  int dir, nextDir; //移动方向

  int sx, sy; //变换X,y
  int high;

  short w = 16, h = 16;
  //mx,my上下左右移动的单位
  int mx = 0, my = 0;

  byte curStates, nextStates;

  /**
   * Clip number read from the motion table; paint uses it to pick the clip or frame to draw.
   */
  byte curIndex; //当前动作状态图片Clip序号

  /**
   * Frame row inside the current motion table; frameTimes counts down how many ticks that row
   * stays on screen.
   */
  int index;

  /**
   * -1 disables autoMove, 0 makes the sprite wander at random, 1 makes it walk the runXY
   * waypoints.
   */
  byte isMotion; //是否设定巡回线路

  int scriptVar = -1;

  byte frameNo;

  short imgIndex; //图片id

  boolean isPass;

  int ID; //精灵ID
  String name;
  int modle; //精灵对应的物体

  int defaultPos;

  boolean visible = true;

  boolean isDrawShandow;

  byte adjustX, adjustY;

  byte frameTimes = 0;

  byte trans;


  short[][] runXY;
  boolean isStop;

  short posIndex;

  /**
   * States 0 to 13 index GameData.spriteMotionData[modle]; ST_STOP and ST_MOVE are negative, never
   * index a table and are handled by name in move().
   */
  public static final byte //状态
      ST_STOP = -1,
      ST_MOVE = -2,
      ST_STOPDOWN = 0,
      ST_STOPUP = 1,
      ST_STOPRIGHT = 2,
      ST_MOVEDOWN = 3,
      ST_MOVEUP = 4,
      ST_MOVERIGHT = 5,

      ST_INCURE = 6,
      ST_DEAD = 7,
      ST_MAGIC1 = 8,
      ST_MAGIC2 = 9,
      ST_WAKEUP = 10,
      ST_HIDE = 11,
      ST_HIDESLEEP = 12,
      ST_JUMP = 13;

  /**
   * Column positions inside one motion-table row, read through getMotinVaule.
   */
  public static final byte //Motion
      M_CURINDEX = 0,
      M_TRANS = 1,
      M_FRAMETIMES = 2,
      M_ADJUSTX = 3,
      M_ADJUSTXDGX = 4,
      M_ADJUSTY = 5,
      M_ADJUSTYDGX = 6;


  /**
   * Clockwise order, so (dir + 2) % 4 is the opposite direction, as used in step().
   */
  public static final byte //方向
      DIR_UP = 0,
      DIR_RIGHT = 1,
      DIR_DOWN = 2,
      DIR_LEFT = 3;

  public static final String[] DIR = {"up", "right", "down", "left"};

  /**
   * Matches the name case-sensitively against DIR and returns its index; any other string is
   * handed to Event.sToi.
   */
  public static int getDir(String dir) {
    for (int i = 0; i < DIR.length; i++) {
      if (dir.equals(DIR[i])) {
        return i;
      }
    }
    return Event.sToi(dir);

  }

  /**
   * 精灵类构造方法
   * @param eg GameEngine
   * @param id int 精灵ID
   */
  public GameSprite(GameEngine eg, int id) {
    ID = (byte) id;
    engine = eg;
  }

  /**
   * 精灵类初始化
   * @param dat short[]
   */
  public void init(short[] dat) {
    // dat holds name, visibility flag, wander flag, pass flag and an index into Event's arrays
    // that endInit reads for model, position and direction.
    name = Event.getString(dat[0]);

    visible = Event.getBool(dat[1]);

    isMotion = (byte) (Event.getBool(dat[2]) ? 0 : -1);
    isPass = Event.getBool(dat[3]);
    posIndex = dat[4];

    speed = 2; nextSpeed = 2; frequency = 2;
    endInit();
  }

  public void endInit() {
    // Resets animation and path state; also called on its own to re-place a sprite from posIndex.
    curStates = ST_STOP;
    nextStates = curStates;
    index = 0; frameNo = 4; frameTimes = 0; fIndex = 0;
    runStep = 0;
    runXY = null;
    isStop = false;
    short[] pos = Event.getArray(posIndex);
    modle = (byte) pos[0];
    // Model n uses the image registered as "s" + n; -1 means no image, and paint() then draws
    // nothing.
    imgIndex =  GameEngine.getImageIndex(new StringBuffer().append("s").append(modle).toString());
    if(imgIndex == -1) {System.out.println("not find the Sprite`s imageIndex!!");}
    x = pos[1];
    y = pos[2] - pos[4] + 16;
    dir = nextDir = pos[5];
    nextFaceDir = faceDir = dir;
    // Aligns ax/ay with x/y so the first move() sees the sprite on a full tile.
    setAXY();
  }
  int faceID =  -1;
  int faceIndex;
  int faceFrameTime;
  /**
   * Each row is passed whole as the clip argument of Tools.addImage in drawFace; faceFrame chooses
   * the row.
   */
  byte[][] faceArray = {
      {0, 0, 20, 21},
 {20, 0, 20, 21},
 {0, 21, 20, 21},
 {20, 21, 20, 21},
 {0, 42, 20, 21},
 {20, 42, 20, 21},
 {40, 42, 20, 21},
 {0, 63, 20, 21},
 {20, 63, 20, 21}
  };
  /**
   * One row per face number; drawFace reads a row from its last entry backwards.
   */
  byte[][] faceFrame = {
      {0, 0, 0, 1, 1, 1},
      {2, 2, 2, 3, 3, 3},
                           {6, 6, 6, 6, 6, 6, 5, 5, 5, 5, 5, 5, 4, 4, 4, 4, 4, 4},
                           {7, 7, 7, 8, 8, 8}
  };
  static final int offY = 1;
  /**
   * 显示表情
   * @param face int 表情序号
   */
  public void showFace(int face) {
    faceID = face;
    faceIndex = 0;
    // Playback starts at the last entry of the row and counts down.
    faceFrameTime = faceFrame[faceID].length - 1;
  }

  /**
   * For a 6-entry row, faceIndex rises by one each call plus one extra on every wrap, so it
   * reaches 18 on the 16th call; an 18-entry row ends on its 18th call.
   */
  public void drawFace(int x, int y, int lev) {
    if(faceID == -1) return;
    Tools.addImage(181, x - 2, y, faceArray[faceFrame[faceID][faceFrameTime]],  36, (byte)0, lev);
    if(--faceFrameTime < 0) {
      faceFrameTime = faceFrame[faceID].length - 1;
      faceIndex++;
    }

    if(++faceIndex >= 18) {
      faceIndex = 0;
      faceID = -1;
      MyGameCanvas.eftIndex ++;
      // Reports the end of the face display to the attached event, if any.
      finish();
    }
  }

  public void setAXY() {
    ax = x;
    // ay is kept one less than y; move() treats x == ax && y == ay + 1 as standing exactly on the
    // logical tile.
    ay = y - 1;
  }

  /**
   * No data for the model gives 0; a state without its own table plays table 0 with index wrapped
   * by its length, while a state with a table is indexed directly.
   */
  private byte getMotinVaule(byte st, byte quality) {
    if(GameData.spriteMotionData[modle] == null) return 0;
    if(GameData.spriteMotionData[modle][st] == null) {
      return GameData.spriteMotionData[modle][0][index % (GameData.spriteMotionData[modle][0].length)][quality];
    } else
    return GameData.spriteMotionData[modle][st][index][quality];
  }

  /**
   * For mirrored frames the flip flag is inverted and the X adjustment comes from the mirrored
   * column; both adjustments are negated. A new frame duration is loaded only after the previous
   * one has run out.
   */
  private void setMotionVaules(byte states, boolean mir) {
    curIndex = getMotinVaule(states, M_CURINDEX);
    trans = (byte) (mir ? getMotinVaule(states, M_TRANS) ^ 1 : getMotinVaule(states, M_TRANS)) ;
    adjustX = (byte) ( getMotinVaule(states, mir ? M_ADJUSTXDGX : M_ADJUSTX) * -1 );
    adjustY = (byte) ( getMotinVaule(states, M_ADJUSTY) * -1);
    if (frameTimes <= 0)
      frameTimes = getMotinVaule(states, M_FRAMETIMES);
  }

  /**
   * Swaps paired models by state, e.g. model 0 becomes 35 while in ST_INCURE and returns to 0
   * otherwise; 13/55 also use 55 for ST_DEAD.
   */
  private void setRightModle() {
    switch (modle) {
      case 0:
      case 35:
        changeModle(curStates == ST_INCURE ? 35 : 0);
        break;
      case 1:
      case 36:
        changeModle(curStates == ST_INCURE ? 36 : 1);
        break;
      case 2:
      case 37:
        changeModle(curStates == ST_INCURE ? 37 : 2);
        break;
      case 13:
      case 55:
        changeModle(curStates == ST_INCURE || curStates == ST_DEAD ? 55 : 13);
        break;
    }
  }

  /**
   * 判断是否可以跨过阻碍
   * @param x int
   * @param y int
   * @return boolean
   */
  public boolean canRun(int x, int y) {
    // Without user control every point counts as passable, so scripted walks ignore obstacles.
    if(!Script.isUserCtrl)  return true;
    GameMap map = engine.map;
    int hitIndex = engine.hitSprite(x, y);
    // A cell held by another sprite is passable only if that sprite has model 41 or 44; a free
    // cell must be passable on the map and hold no decoration.
    if(hitIndex == -1) return map.canRun(x, y)  && map.hitDecorations(x, y) == -1;
    else return engine.sprite[hitIndex].modle==41 || engine.sprite[hitIndex].modle==44;
  }

  /**
   * 检查目标点旁边是否可通行
   * @param toX int
   * @param toY int
   * @param px int
   * @param py int
   * @return int 可通行的格数，不可通行返回Integer.MAX_VALUE
   */
  int checkCanRun(int toX, int toY, int px, int py) {
    int i;
    // The loop runs only for i = 1, so the result is 1 when the neighbouring cell is passable and
    // Integer.MAX_VALUE otherwise.
    for(i = 1; i <= 1; i++) {
      if(canRun(toX + px * i, toY + py * i)) return i;
    }
    return Integer.MAX_VALUE;
  }

  /**
   * 检查从当前位置向某方向是否可通行
   * @param px int
   * @param py int
   * @param time int
   * @return boolean
   */
  boolean checkCanRunTo(int px, int py, int time) {
    // time is 1 or Integer.MAX_VALUE here, so only the adjacent cell from the current tile is
    // checked.
    for(int i = 1; i <=Math.min(time, 1); i++) {
      if(canRun(ax + px * i, ay + py * i) == false) return false;
    }
    return true;
  }

  /**
   * 遇到阻碍时修正移动方向
   * @param toDir byte
   * @return byte
   */
  byte moveCorrect(byte toDir) {
    byte dx = (byte) (toDir == DIR_RIGHT ? 1 : (toDir == DIR_LEFT ? -1 : 0)),
        dy = (byte) (toDir == DIR_DOWN ? 1 : (toDir == DIR_UP ? -1 : 0));
    int toX = ax + dx * GameMap.tileWidth, toY = ay + dy * GameMap.tileHight,
        time1, time2 = 0;
    // A target blocked by a sprite keeps the direction, so the sprite does not slide around other
    // sprites.
    if(canRun(toX, toY) || engine.hitSprite(toX, toY) != -1) {
      return toDir;
    }
    switch(toDir) {
      case DIR_UP:
      case DIR_DOWN:
        time1 = checkCanRun(toX, toY, -GameMap.tileWidth, 0);
        time2 = checkCanRun(toX, toY, GameMap.tileWidth, 0);

        // Example moving up: the tile above is blocked, the cell above-left is free (time1 = 1)
        // and above-right is not (time2 = MAX); if the cell directly left is free, the sprite
        // turns left to slide around the corner. Equal results on both sides keep the original
        // direction.
        if(time1 < time2 &&  checkCanRunTo (-GameMap.tileWidth, 0, time1)      ||
           time1 > time2 && (time1 <= 1 && checkCanRunTo (-GameMap.tileWidth, 0, time1) && !checkCanRunTo(GameMap.tileWidth, 0, time2)))
          return DIR_LEFT;
        if(time2 < time1 &&  checkCanRunTo (GameMap.tileWidth, 0, time2)      ||
           time1 < time2 && (time2 <= 1 && checkCanRunTo (GameMap.tileWidth, 0, time2) && !checkCanRunTo(-GameMap.tileWidth, 0, time1)))
          return DIR_RIGHT;
        break;
      case DIR_LEFT:
      case DIR_RIGHT:
        time1 = checkCanRun(toX, toY, 0, -GameMap.tileWidth);
        time2 = checkCanRun(toX, toY, 0, GameMap.tileWidth);

        // Same sliding test on the vertical axis; the vertical offset uses tileWidth.
        if(time1 < time2 &&  checkCanRunTo (0, -GameMap.tileWidth, time1)      ||
           time1 > time2 && (time1 <= 1 && checkCanRunTo (0, -GameMap.tileWidth, time1) && !checkCanRunTo(0, GameMap.tileWidth, time2)))
          return DIR_UP;
        if(time2 < time1 &&  checkCanRunTo (0, GameMap.tileWidth, time2)      ||
           time1 < time2 && (time2 <= 1 && checkCanRunTo (0, GameMap.tileWidth, time2) && !checkCanRunTo(0, -GameMap.tileWidth, time1)))
          return DIR_DOWN;
        break;
    }
    return toDir;
  }

  public void run() {
    if(isStep) {
      // The walk set by step() ends once the counter is used up and the sprite has reached its
      // last tile; facing is then restored to the walking direction.
      if(steps == 0 && x == ax && y == ay + 1) {
        setStates(ST_STOP);
        isStep = false;
        nextDir = faceDir;

        finish();
      }
    } else if (autoMove) {
      // Heads for the target along X first, then Y, one axis at a time.
      if (x < toX) {
        setDir(DIR_RIGHT);
      } else if (x > toX) {
        setDir(DIR_LEFT);
      } else if (y < toY) {
        setDir(DIR_DOWN);
      } else if (y > toY) {
        setDir(DIR_UP);
      } else {
        setStates(ST_STOP);
        autoMove = false;
        finish();
      }
    }
    move();
  }

  static byte[] off = {0, 1, 2, 1};

  public void paint() {
    if(!visible || imgIndex == -1)
      return;
    // Models in this list are drawn without the shadow ellipse.
    if(!(modle == 12 || modle == 24 || modle == 25 ||
         modle == 28 || modle == 31 || modle == 32 ||
         modle == 34 || modle == 35 || modle == 36 ||
         modle == 37 || modle == 38 || modle == 39 ||
         modle == 40 || modle == 41 || modle == 42 ||
         modle == 43 || modle == 44 || modle == 45 ||
         modle == 46 || modle == 47 || modle == 48
         ))
      engine.drawShandow(x + posX + 8, y + posY - 4 + 4, 16, 8, 0, y + 30);
      // Four draw paths depend on which GameData tables exist for the model: a plain image centred
      // on the 16-pixel cell, a whole image with motion offsets, a single clip, or a multi-clip
      // frame. The last argument is the layer value, normally y + 30, with fixed values for models
      // 57 and 44 and y + 20 for model 41.
      if(GameData.spriteClipData[modle] == null) {
        if(GameData.spriteMotionData[modle] == null) {
          Tools.addImage(imgIndex, x +  (16 - Tools.getImage(imgIndex).getWidth()) / 2 + posX, y + posY + 4,    36, (byte)0, y + 30);
        }
        else {
          if (modle == 41) {
        Tools.addImage(imgIndex, x + posX + adjustX + 8, y + posY + adjustY - 4 + 4, 36, (byte)0, y + 20);
          } else {
          Tools.addImage(imgIndex, x + posX + adjustX + 8, y + posY + adjustY - 4 + 4, 36, (byte)0, y + 30);
          }
        }
      }
      else {
        if(GameData.spriteFrameData[modle] == null) {
          Tools.addImage(imgIndex, x + posX + adjustX + 8, y + posY + adjustY - 4 + 4, GameData.spriteClipData[modle][curIndex], 36, trans == 0 ? (byte) 0 : (byte) 1, modle == 57 ? 2000 : y + 30);
        }
        else {
          if (modle == 44) {
        Tools.drawFrame(imgIndex, GameData.spriteFrameData[modle], GameData.spriteClipData[modle],  x + posX + adjustX + 8, y + posY + adjustY - 4 + 4, curIndex, trans != 0, 20);
          } else {
        Tools.drawFrame(imgIndex, GameData.spriteFrameData[modle], GameData.spriteClipData[modle],  x + posX + adjustX + 8, y + posY + adjustY - 4 + 4, curIndex, trans != 0, y + 30);
          }
        }
      }
    // The face bubble is drawn 48 pixels higher on layer y + 5000.
    drawFace(x, y - 48, y + 5000);
  }

  /**
   * Level 0 gives speed 16, the smallest step; with a tile width of 16, STEP would be 1 pixel at
   * level 0 and 16 at level 4. Levels past the table end are ignored.
   */
  static byte[] speeds = {16, 8, 4, 2, 1};

  public void changeSpeed(int speedLev) {
    if(speedLev >= speeds.length) return;
    nextSpeed = speeds[speedLev];
  }


  /**
   * move() resets frequency to 1 or 2 on every full tile, so a value set here lasts only until the
   * next tile.
   */
  static byte[] Freq = {5, 4, 3, 2, 1};

  public void changeFreq(int freqLev) {
    if(freqLev >= Freq.length) return;
    frequency = Freq[freqLev];
  }

  byte turn;
  /**
   * ST_STOP appears more often than ST_MOVE in the table, weighting the random pick toward
   * standing.
   */
  void setRndStates() {
    byte[] rndDir ={DIR_UP, DIR_DOWN, DIR_LEFT, DIR_RIGHT};
    byte[] rndStates = {ST_STOP, ST_STOP, ST_STOP, ST_MOVE, ST_MOVE};

    setDir(rndDir[GameEngine.nextInt(rndDir.length - 1)]);
    setStates(rndStates[GameEngine.nextInt(rndStates.length - 1)]);
  }

  /**
   * Stop ticks a wandering sprite counts down before it picks a new random state.
   */
  static byte actFrequency = 3;

  byte runStep;

  boolean keyIsRelease;

  int toX, toY;
  int steps;
  boolean isStep, isAction;
  int waitTime;

  boolean autoMove;

  int ax;
  int ay;
  boolean canPass;

  private static final byte CORTILE = 1;

  Event event;

  boolean isFullTile;
  int path;

  byte toDir;

  public void move() {
    if(isStop) return;
    high = 0;
    sx = 0;
    sy = 0;

    // Pending state, direction, facing and speed change only here, on a full tile, so a sprite
    // never turns or stops between tiles.
    isFullTile = x == ax && y == ay + 1;

    if(isFullTile) {
      // The key sprite stops on the first full tile after its key has been released, unless it is
      // on a scripted walk.
      if(curStates == ST_MOVE && !autoMove &&
         !isStep && ID == engine.spriteIndex && keyIsRelease) {
        setStates(ST_STOP);
        keyIsRelease = false;
        index = 0;
      }

      if (curStates != nextStates) {
        curStates = nextStates;
        frameTimes = 0; index = 0; fIndex = 0;
      }

      // In game rank 102 the key direction is used as is; elsewhere moveCorrect may redirect it
      // around a corner.
      if(Script.isUserCtrl && curStates == ST_MOVE && ID == engine.spriteIndex)
        setDir(engine.gameRank == 102 ? toDir : moveCorrect(toDir));

        dir = nextDir;
      faceDir = nextFaceDir;
      speed = nextSpeed;

      if(God.canMissBomb && Script.isUserCtrl && engine.spriteIndex == ID)
        frequency = 1;
      else frequency = 2;
    }
    // Pixel step per shift, recomputed each call from the current speed.
    STEP = GameMap.tileWidth / speed;

    switch (curStates) {
      case ST_STOP:

        // Left-facing frames are the right-facing ones mirrored.
        switch (faceDir) {
          case DIR_UP:
            setMotionVaules(ST_STOPUP, false);
            break;
          case DIR_RIGHT:
            setMotionVaules(ST_STOPRIGHT, false);
            break;
          case DIR_DOWN:
            setMotionVaules(ST_STOPDOWN, false);
              break;
          case DIR_LEFT:
            setMotionVaules(ST_STOPRIGHT, true);
            break;
        }
        keyIsRelease = false;



        frameTimes--;
        if (frameTimes <= 0) {
          index++;
        }
        // The idle loop wraps at the length of table 0, whatever standing table was read.
        if (index == (GameData.spriteMotionData[modle] == null ? 0 : GameData.spriteMotionData[modle][0].length)) {
          index = 0;
          frameTimes = 0;
        }

          // roleWait's countdown: reaching zero ends the action and reports the attached event.
          if(waitTime > 0 && --waitTime == 0) {
            isAction = false;
            finish();
          }
        break;

      // Plays a one-shot action state. Java matches case ST_MOVE below even though default is
      // written first.
      default:
        setMotionVaules(curStates, faceDir == DIR_RIGHT);
        frameTimes--;
        if(frameTimes <= 0) {
          index ++;
        }
        // With no motion data the limit is 0 and the action ends after one frame; a state without
        // its own table plays table 0, as getMotinVaule does.
        if(index >= (GameData.spriteMotionData[modle] == null ? 0 : GameData.spriteMotionData[modle][GameData.spriteMotionData[modle][curStates] == null ? 0 : curStates].length)) {
          // Some models chain a follow-up state when the action ends, e.g. model 37 goes from
          // ST_MAGIC1 to ST_DEAD.
          if(modle == 37) {
            if(curStates == ST_MAGIC1) setStates(ST_DEAD);
            if(curStates == ST_INCURE) setStates(ST_WAKEUP);
          } else if(modle == 44 && curStates == ST_MAGIC1) setStates(ST_INCURE);
          index = 0; frameTimes = 0;
          if(isAction) {
            finish();
            isAction = false;
          }
        }
        break;


      case ST_MOVE:
        switch (modle) {
          case 0:
            // While engine.ismove is set, model 0 shows standing frames during ST_MOVE.
            if (engine.ismove) {
              switch (faceDir) {
                case DIR_UP:
                  setMotionVaules(ST_STOPUP, false);
                  break;
                case DIR_RIGHT:
                  setMotionVaules(ST_STOPRIGHT, false);
                  break;
                case DIR_DOWN:
                  setMotionVaules(ST_STOPDOWN, false);
                  break;
                case DIR_LEFT:
                  setMotionVaules(ST_STOPRIGHT, true);
                  break;
              }
            } else {
              switch (faceDir) {
                case DIR_UP:
                  setMotionVaules(ST_MOVEUP, false);
                  break;
                case DIR_RIGHT:
                  setMotionVaules(ST_MOVERIGHT, false);
                  break;
                case DIR_DOWN:
                  setMotionVaules(ST_MOVEDOWN, false);
                  break;
                case DIR_LEFT:
                  setMotionVaules(ST_MOVERIGHT, true);
                  break;
              }
            }
            break;
          case 44:
            // Model 44 walks with table 6, the ST_INCURE table.
            setMotionVaules((byte)6, false);
            break;
          default:
            switch (faceDir) {
              case DIR_UP:
                setMotionVaules(ST_MOVEUP, false);
                break;
              case DIR_RIGHT:
                setMotionVaules(ST_MOVERIGHT, false);
                break;
              case DIR_DOWN:
                setMotionVaules(ST_MOVEDOWN, false);
                break;
              case DIR_LEFT:
                setMotionVaules(ST_MOVERIGHT, true);
                break;
            }
            break;
        }

        mx = dir == DIR_RIGHT ? 1 : (dir == DIR_LEFT ? -1 : 0);
        my = dir == DIR_DOWN ? 1 : (dir == DIR_UP ? -1 : 0);

        // On reaching a tile, the next tile is claimed at once and the step counter drops; the
        // pixel position then slides toward the claimed tile.
        if(isFullTile) {
          roleMove(mx * GameMap.tileWidth, my * GameMap.tileWidth);
          if(steps > 0)
            steps--;
        }
        // When the claim failed, canPass stays false, x and y stay put, and the next full-tile
        // tick tries again.
        if (canPass && fIndex == 0) {
          x += mx * STEP;
          y += my * STEP;
        }
        fIndex ++;

        if (fIndex >= frequency) {
          fIndex = 0;

          if (--frameTimes <= 0) {
            index++;
          }
          // Walk cycles wrap at 6 rows for models 0 to 2 and at 4 otherwise; model 0 facing down
          // restarts at row 1.
          if (modle == 0 || modle == 1 || modle == 2) {
            if (index == 6) {
                index = 0;
              if(modle == 0 && faceDir == DIR_DOWN) index = 1;
              frameTimes = 0;
            }
          } else {
              if (index == 4) {
                index = 0;
                frameTimes = 0;
              }
          }
          }
        break;
     }
    // sx and sy were zeroed at the start, so they end up equal to the pixel position.
    sx += x;
    sy += y;


    autoMove();
  }

  public void ctrl(int keyCode) {
    // Keys are ignored during scripted walks, actions and step sequences.
    if(autoMove || isAction || isStep) return;
    if(!Script.isUserCtrl)    return;
    switch (keyCode) {
        case MyGameCanvas.KEY_UP:
          case MyGameCanvas.KEY_2:
            setStates(ST_MOVE);
            toDir = DIR_UP;
          // Only the target direction is stored; move() turns the sprite on its next full tile.
          resetKey();
            break;
          case MyGameCanvas.KEY_LEFT:
          case MyGameCanvas.KEY_4:
            setStates(ST_MOVE);
            toDir = DIR_LEFT;
          resetKey();
            break;
          case MyGameCanvas.KEY_DOWN:
          case MyGameCanvas.KEY_8:
            setStates(ST_MOVE);
            toDir = DIR_DOWN;
          resetKey();
            break;
        case MyGameCanvas.KEY_RIGHT:
          case MyGameCanvas.KEY_6:
            setStates(ST_MOVE);
            toDir = DIR_RIGHT;
          resetKey();
            break;
        }

      }

  /**
   * Clearing the release flag keeps a quick re-press from being cancelled by an earlier release.
   */
  public void resetKey() {
    keyIsRelease = false;
    if(curStates == ST_STOP) {
      index = 0;
    }
  }
  public void ctrlRelease() {
    if(!Script.isUserCtrl)
      return;
    keyIsRelease = true;
  }

  /**
   * Applied by move() at the next full tile, not at once.
   */
  public void setStates(int state) {
    nextStates = (byte) state;
  }

  public void setDir(int direct) {
    nextDir = direct;
    nextFaceDir = direct;
  }

  public void setNextPoint(int nx, int ny) {
    toX = nx;
    toY = ny;
    setStates(ST_MOVE);
    autoMove = true;
  }

  /**
   * Reversing uses (dir + 2) % 4, e.g. up (0) becomes down (2). With steps = 2, two tiles are
   * claimed; on reaching the second, run() stops the sprite before another claim.
   */
  public void step(boolean isBack, int steps) {
    if(isBack)
      nextDir = (dir + 2) % 4;
    this.steps = steps;
    setStates(ST_MOVE);
    isStep = true;
  }

  public void showAction(int state) {
    isAction = true;
    setStates(state);
  }

  /**
   * The wait runs in the ST_STOP branch of move() and finishes the event after time ticks.
   */
  public void roleWait(int time) {
    isAction = true;
    waitTime = time;
    setStates(ST_STOP);
  }

  /**
   * Places the sprite and realigns ax/ay so it starts on a full tile; state is left unchanged.
   */
  public void setVisible(int x, int y, int dir) {
    visible = true;
    this.x = x;
    this.y = y;

    this.dir = dir;
    nextFaceDir = dir;
    nextDir = dir;
    faceDir = dir;
    setAXY();
  }

  public void setUnVisible() {
    visible = false;
  }

  public void roleMove(int mx, int my) {

    // ax/ay move to the target tile before the pixels do, so getX/getY give the destination while
    // walking.
    if(canRun(ax + mx, ay + my)) {
      ax += mx;
      ay += my;
      canPass = true;
    } //碰到了
    else {
      canPass = false;
    }
  }

  /**
   * Any earlier event is finished first, so a sprite holds at most one pending event.
   */
  public void sender(Event newEvent, int pathIndex) {
    finish();
    event = newEvent;
    path = pathIndex;
  }

  public void finish() {
    if(event == null)
      return;
    // Each event is reported once; clearing it makes later finish calls do nothing.
    event.setEnd(path);
      event = null;
  }

  public int getX() {
    return ax;
  }
  public int getY() {
    return ay + 1;
  }

  /**
   * dat holds x,y pairs in order; an odd trailing value is dropped.
   */
  void setRunXY(short[] dat) {
    isMotion = 1;
    runXY = new short[dat.length / 2][2];
    for(int i = 0; i < runXY.length; i++) {
      runXY[i][0] = dat[i * 2];
      runXY[i][1] = dat[1 + i * 2];
    }
  }

  void autoMove() {
    if(isMotion == -1)
      return;
    // With user control off, a free-walking sprite is set to stop, while scripted walks and step
    // sequences continue.
    if(!Script.isUserCtrl) {
      if(curStates == ST_MOVE && !autoMove && !isStep)
        setStates(ST_STOP);
      return;
    }
    switch(isMotion) {
      case 0:
         // Decisions are made only at the start of an animation cycle; turn counts cycles before
         // the next random pick.
         if(index == 0) {
            switch(curStates) {
              case ST_MOVE:
                if(turn > 0) {
                  turn--;
                  setStates(ST_MOVE);
                } else {
                  setStates(ST_STOP);
                turn = actFrequency;
              }
              break;

              case ST_STOP:
                if(turn > 0) {
                  turn--;
                } else {
                  setRndStates();
                  // A random move lasts one cycle; a random stop waits actFrequency cycles.
                  turn = nextStates == ST_MOVE ? 1 : actFrequency;
                }
              break;
            }
          }
        break;

      case 1:
        // The current waypoint becomes the target; on arrival the index advances and wraps to loop
        // the path.
        if(runXY != null) {
          toX = runXY[runStep][0];
          toY = runXY[runStep][1];
        }
        if (x < toX) {
          setDir(DIR_RIGHT);
        } else if (x > toX) {
          setDir(DIR_LEFT);
        } else if (y < toY) {
          setDir(DIR_DOWN);
        } else if (y > toY) {
          setDir(DIR_UP);
        } else {
          setStates(ST_STOP);
          runStep = (byte)((runStep + 1) % runXY.length);
        }

      // The ST_MOVE request is sent only while the current state is not ST_MOVE.
      if(curStates != ST_MOVE)
        setStates(ST_MOVE);
      break;
    }
  }

  void changeModle(int modle) {
    this.modle = (byte) modle;
    // The image name is built from the int argument, while the field keeps it cast to byte.
    imgIndex = GameEngine.getImageIndex(new StringBuffer().append("s").append(modle).toString());
  }

}
