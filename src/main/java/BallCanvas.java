/*
 * Runs a three-player shell game on a full-screen canvas: a ball is given to one of three figures
 * (two balls in a bonus round), the figures are swapped along curved paths, and the player guesses
 * the holder with keys 1 to 3. One game thread in run moves GameState.mode through 0 (choose
 * holder), 10 (ball flies in), 1 (show holder), 2 (swaps), 3 (wait for a pick) and 4 (reveal and
 * score). From mode 4 it goes back to 0, to the banner in mode 6, or to game over in mode 5. paint
 * and drawPlayer read the same mode, plus the position, frame and set fields that run writes, so
 * each mode's fields are set before the mode changes. keyPressed, on the event thread, passes the
 * pick through state.picked and choice, and while state.over is true the loop only repaints.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BallCanvas extends FullCanvas implements Runnable 
{
  /**
   * Owning MIDlet, used for the progress screen, sound, vibration, pausing and screen changes.
   */
  private MagicBall midlet;
  /**
   * The loop in run keeps going only while this still names the thread running it, and resumeGame
   * starts a thread only when it is null.
   */
  Thread thread = null;
  /**
   * Shared game model: run writes mode, holders and scores, keyPressed writes picked, and paint
   * reads both.
   */
  GameState state = null;
  private Font font = null;
  private Random rnd = new Random();
  
  private Image
  background = null,
  imgPlayer01 = null,
  imgPlayer02 = null,
  bigBall = null,
  imgMenu = null,
  imgDoor[] = new Image[10],
  imgSprite[] = new Image[6],
  imgSpriteA[] = new Image[4],
  imgSpriteB[] = new Image[6];
  
  /**
   * Set by loadImages only when every door and sprite image loaded, and resumeGame loads them
   * again while it is false.
   */
  boolean imgLoad = false;

  /**
   * width is used only as the numerator of swapDelay, while clipWidth and clipHeight are the sizes
   * used for layout and for the swap paths.
   */
  private int width = 300,
  clipWidth = 230;
  public int clipHeight = 320;
  private int anchor = Graphics.TOP|Graphics.LEFT;
  /**
   * Animation frame, 0 or 1, toggled by run and added to the set index in drawPlayer.
   */
  public int frame = 0;
  /**
   * ballX and ballY place the flying ball in mode 10, and ball2X and ball2Y are used only in bonus
   * rounds. xJump and yJump place the rising 100 label after a hit.
   */
  private int ballX, ballY,
  ball2X, ball2Y,
  xJump, yJump;
  /**
   * Written by keyPressed on the event thread and read by the loop in run. It is cleared only when
   * the swaps end, so each round takes one pick.
   */
  private boolean choice = false;
  /**
   * Mode that run enters when the banner in mode 6 ends.
   */
  byte modeAfterBanner = 0;
  private int swapDelay;
  private short jugadores;
  private int totalSteps;

  /**
   * playerX and playerY are the three fixed slots. tempX and tempY are where mode 2 draws each
   * figure while it moves, and doorSet and spriteSet hold each player's frame set for modes 3 and
   * 4.
   */
  private short[] 
  playerX = {32, 95, 160},
  playerY = {210, 210, 210},
  tempX = new short[3],
  tempY  = new short[3],
  doorSet = new short[3],
  spriteSet  = new short[3];
    
  // X and Y Factors for Indian Bot
  public int anim_indianboat_x = 176;
  private int anim_indianboat_y = 70;
  public int anim_count_indian_id = 0;
  private Image[] imgAnim_indiboat = new Image[2];
  // Factors for some things in the pool
  private int  anim_tree_x = 155, anim_tree_y = 90;
  private int  anim_palm_leaves_x = 140, anim_palm_leaves_y = 70;
  public int   anim_count_leaves_id = 0;
   private Image[] imgAnim_palm_leaves = new Image[2];
  private Image imgAnim_tree = null;
  // Factors for some paradise birds 
  public int   anim_bird_x = 100;
  private int  anim_bird_y = 10;
  public int   anim_count_bird_id = 0;
   private Image[] imgAnim_bird = new Image[3];
  // Factors for some shining bubbles
  private int  anim_rubble_y = 40;
  public int   anim_count_rubble_id = 0;
   private Image[] imgAnim_rubble = new Image[5];
  
  /**
   * Starts a new game through the banner: with modeAfterBanner 0, run shows mode 6 and then
   * chooses a ball holder in mode 0.
   */
  public final void startGame(GameState model)
  {
    modeAfterBanner = 0;
    model.mode = 6;
    resumeGame(model);
  }
  
  /**
   * Continues model from its mode, with no reset and no stage banner. The canvas may be a new
   * one, so the round, the images and the thread are made ready here.
   */
  public final void resumeGame(GameState model)
  {
    // state is set before initRound because initRound reads stage and stageProgress from it.
    state = model;    
    initRound();    
    
    if(!imgLoad) loadImages();
    
    state.over = false;
    
    // Only one game thread is started per canvas, and a thread that is already running picks up
    // the new model through state.
    if (thread == null)
    { thread = new Thread(this);
      thread.start(); }    
  }
  
  /**
   * Hands the model back and stops play by setting over. A model taken during the banner is set to
   * mode 0, where the banner leads, so a later resumeGame starts the round directly.
   */
  public final GameState getModel() 
  {
    if (state.mode==6) { state.mode=0; }
    state.over = true;
    return state;
  }
  
  public final void initRound() 
  {    
    // stage + stageProgress/6 must not be zero. Stage 1 with progress 1 gives 300/1 = 300, so each
    // swap phase sleeps 100 ms. At progress 6 it is 300/2 = 150.
    swapDelay = width/(state.stage+state.stageProgress/6);
    
    // Number of swaps per round. Stage 1 with progress 1 gives 3, and stage 2 with progress 5 gives
    // 10+4+3 = 17.
    totalSteps = (10*(state.stage-1) +(state.stageProgress-1))+3;
    // Must match the three entries of playerX, playerY and the temp and set arrays.
    jugadores = 3;
  }
   
  /**
   * Loads the scenery and menu images, then the door and sprite images, adding 5 to the progress
   * screen at each step (30 here and 20 in loadImages). over is set first so that nothing plays
   * until startGame or resumeGame clears it.
   */
  public BallCanvas(MagicBall m, GameState model)
  {
    state = model;
    state.over = true;
    midlet = m;
    
    // An IOException ends this block at the image that failed and is dropped, so the images after
    // it stay null.
    try 
    {
      background = Image.createImage("/BG1.jpg");
      midlet.progressScreen.addProgress(5);
      imgPlayer01 = Image.createImage("/Carecters/2.png");
      imgPlayer02 = Image.createImage("/Carecters/1.png");
      bigBall = Image.createImage("/Big-ball.png");
      
      imgAnim_indiboat[0] = Image.createImage("/Boat.png");
      midlet.progressScreen.addProgress(5);

      imgAnim_palm_leaves[0] = Image.createImage("/Leaves1.png");
      midlet.progressScreen.addProgress(5);
      imgAnim_palm_leaves[1] = Image.createImage("/Leaves2.png");

      imgAnim_tree = Image.createImage("/Tree.png");
      midlet.progressScreen.addProgress(5);
      
      imgAnim_bird[0] = Image.createImage("/Bird1.png");
      imgAnim_bird[1] = Image.createImage("/Bird2.png");
      imgAnim_bird[2] = Image.createImage("/Bird3.png");
      midlet.progressScreen.addProgress(5);

      imgAnim_rubble[0] = Image.createImage("/Water1.png");
      imgAnim_rubble[1] = Image.createImage("/Water2.png");
      imgAnim_rubble[2] = Image.createImage("/Water3.png");
      imgAnim_rubble[3] = Image.createImage("/Water4.png");
      imgAnim_rubble[4] = Image.createImage("/Water5.png");

      imgMenu = Image.createImage("/Menu.png");
      
      midlet.progressScreen.addProgress(5);
    }
    catch(IOException e){}
    
    loadImages();
    // Tells the MIDlet the menu can be shown now that loading has run.
    midlet.menuLoaded=true;
  }
    
  public final void keyPressed(int key)
  {
    // right soft key
    if(key == -7 && state.mode!=5)
    {
      midlet.pauseGame();
    }
    
    // state.picked takes the picked position 0..2 and is compared with the ball holders.
    // Setting choice ends the waiting loop in mode 3.
    if ( state.mode == 3 && !choice )
    {
      switch (key)
      {
        case KEY_NUM1:
          state.picked = 0;
          choice = true;
          break;
          
        case KEY_NUM2:
          state.picked = 1;
          choice = true;
          break;
          
        case KEY_NUM3:
          state.picked = 2;
          choice = true;
          break;
      }
    }
  }
  
  /**
   * Pauses when the canvas leaves the screen during play, but not during game over, which goes on
   * to the menu by itself.
   */
  public final void hideNotify() 
  { if( !state.over && state.mode!=5) { midlet.pauseGame();} }
 
    
    
  /**
   * Returns the y of a swap path's midpoint, relative to the screen centre: the mean of sy and dy
   * pushed down (tipo 0) or up (tipo 1) by a quarter of the x distance plus 5. For slots 0 and 2,
   * dsx -83 and ssx 45 give 128/4 = 32, so the results are 50+37 = 87 and 50-37 = 13, which become
   * y 247 and 173 once 160 is added.
   */
  private static short curveOffset(int sx,int dx,int sy,int dy,int tipo) 
  {
    int my;
    if (tipo==0) 
    my = (sy+dy)/2+Math.abs((sx-dx)/4)+5;
    else my = (sy+dy)/2 - Math.abs((sx-dx)/4)-5;

    return (short)my;
  }

  /**
   * Reseeds from the clock on every call, so two calls in the same millisecond return the same
   * value. The drawn int is made positive and then taken mod tw.
   */
  private int randomBelow(int tw)
  {
    rnd.setSeed(System.currentTimeMillis());
    int i = rnd.nextInt();
    if (i<0) i=-i;
    i = i%tw;
    return i;
  }

  /**
   * Draws from the current seed without reseeding, so a run of calls after one randomBelow gives
   * differing values even within one millisecond.
   */
  private int nextRandom(int tw)
  {
    int i = rnd.nextInt();
    if (i<0) i=-i;
    i = i%tw;
    return i;
  }

  /**
   * Loads ten door frames, five sets of two indexed as set*2+frame, and the two sprite sets that
   * the reveal copies into imgSprite. imgLoad becomes true only when the whole block succeeds.
   */
  final void loadImages()
  {
    try
    {
      imgDoor[0] = Image.createImage("/Carecters/4.png");
      imgDoor[1] = Image.createImage("/Carecters/3.png");
      imgDoor[2] = Image.createImage("/Carecters/8.png");
      imgDoor[3] = Image.createImage("/Carecters/7.png");
      midlet.progressScreen.addProgress(5);
      imgDoor[4] = Image.createImage("/Carecters/14.png");
      imgDoor[5] = Image.createImage("/Carecters/13.png");
      imgDoor[6] = Image.createImage("/Carecters/12.png");
      imgDoor[7] = Image.createImage("/Carecters/11.png");
      imgDoor[8] = Image.createImage("/Carecters/6.png");
      imgDoor[9] = Image.createImage("/Carecters/5.png");
      midlet.progressScreen.addProgress(5);
      
      imgSpriteA[0] = Image.createImage("/Carecters/21.png");
      imgSpriteA[1] = Image.createImage("/Carecters/20.png");
      imgSpriteA[2] = Image.createImage("/Carecters/15.png");
      imgSpriteA[3] = Image.createImage("/Carecters/16.png");
      midlet.progressScreen.addProgress(5);
      
      imgSpriteB[0] = Image.createImage("/Carecters/23.png");
      imgSpriteB[1] = Image.createImage("/Carecters/22.png");
      imgSpriteB[2] = Image.createImage("/Carecters/19.png");
      imgSpriteB[3] = Image.createImage("/Carecters/18.png");
      imgSpriteB[4] = Image.createImage("/Carecters/10.png");
      midlet.progressScreen.addProgress(5);
      imgSpriteB[5] = Image.createImage("/Carecters/9.png");
      
      imgLoad = true;
    }
    catch (IOException ioe) {}
    
  }

  /**
   * Type 3 picks each player's door set for the waiting animation, and type 4 picks the sprite set
   * each player shows after a miss. Any other type does nothing.
   */
  final void setAnimation(int type)
  {
    short x;
    switch (type)
    {
      case 3:
  
        // After the retry, doorSet[0] is in {0,1,3}, doorSet[1] in {0,1,3,4} and doorSet[2] in
        // {1,3,4}. drawPlayer uses set*2+frame, so set 4 reaches imgDoor[9], the last slot.
        for (int i=0;i<=2;i++)
        {
          switch (i)
          {
            // Because randomBelow reseeds each call, a draw of 2 repeats within the same
            // millisecond, and the retry goes on until the clock moves.
            case 0: doorSet[i] = (short)randomBelow(4); break;
            case 1: doorSet[i] = (short)randomBelow(5); break;
            case 2: doorSet[i] = (short)(1+randomBelow(4)); break;
          }
          
          // frame set 2 is not allowed, pick again
          if (doorSet[i]==2) i--;
        }
        break;
      
      case 4:
      
        // x is 1 or 2, so spriteSet alternates: x 1 gives {2,1,2} and x 2 gives {1,2,1}.
        // drawPlayer turns set s into images 2s and 2s+1 of set B.
        x = (short)(1+randomBelow(2));
        
        for (int i=0;i<=2;i++)
        {
          spriteSet[i] = (short)((x+i)%2+1);
        }
        break;
    }
  }

  /**
   * Game loop: while over is false, each pass runs the current mode once and repaints, and while
   * over is true it only repaints. It ends once thread names another thread, and then stops the
   * AnimationThread through its running flag.
   */
  public final void run() 
  {    
    Thread t = Thread.currentThread();
    
    AnimationThread anim = new AnimationThread(this);
  
    while (t==thread) 
    {
      if(!state.over)
      {
      switch (state.mode)
       {
        case 0: 
          // choose who holds the ball
          state.ballHolder = (byte)randomBelow(jugadores); 
          
          // Outside a bonus round secondBallHolder keeps its last value, and every read of it that
          // decides a hit or a drawing checks bonusRound first.
          if (state.bonusRound)
          {
            state.secondBallHolder = (byte)(randomBelow(jugadores));
            if(state.ballHolder == state.secondBallHolder)
            {
              state.secondBallHolder = (byte)((state.ballHolder+1)%jugadores);
            }            
          }          
                   
          try { Thread.sleep(200); } catch (Exception e) {}          
          
          // Both balls start at the bottom left, the start point of the flight in mode 10.
          ballX = 0;
          ballY = ( (clipHeight) - 5);
          if (state.bonusRound)
          {
            ball2X = 0;
            ball2Y = ( (clipHeight) - 5);
          }
          
          state.mode = 10;
          break;
          
        case 1:
                  
          try { Thread.sleep(150); } catch (Exception e) {}
          
          // Mode 2 draws from tempX and tempY, so they start at the fixed slots.
          for (int i=0;i<=2;i++)
          {
            tempX[i] = playerX[i]; tempY[i] = playerY[i];
          }          
          state.mode = 2;          
          
           try { Thread.sleep(200); } catch (Exception e) {}
          break;
          
        case 2:
          {                        
            short newX, newY;
            int a1,b1,a2,b2,which;
            
            // Seeds from the clock once, and the a1 and b1 draws below continue that sequence.
            randomBelow(10);
            
            for (int cnt=0; cnt<totalSteps && !state.over; cnt++) 
            {                            
              a1 = nextRandom(jugadores);              
              
              // a1 and b1 are always two different players, because a collision moves b1 to the
              // next player.
              if ( (b1 = nextRandom(jugadores))==a1 ) { b1 = (b1+1)%jugadores; }
              
              try { Thread.sleep(200); } catch (Exception e) {}
              
              b2 = a1; a2 = b1;
              // which picks the quarter point each figure takes in the first phase, and the last
              // phase uses the other one.
              which = randomBelow(2);

              // Offsets from the screen centre (115, 160). With a2 = 0 and b2 = 2, dsx is -83 and
              // ssx is 45. With which 0, the first phase puts a2 at x 64 and b2 at x 128, and the
              // middle phase puts both at x 96.
              int dsx = playerX[a2]-clipWidth/2;
              int dsy = playerY[a2]-clipHeight/2;
              int ssx = playerX[b2]-clipWidth/2;
              int ssy = playerY[b2]-clipHeight/2;

              // swap the two players along a curved path
              if (!state.over) 
              {
                if (which==1) { newX = (short)((dsx+3*ssx)/4);
                newY = (short)((3*dsx+ssx)/4); }
                else { newX = (short)((3*dsx+ssx)/4);
                newY = (short)((dsx+3*ssx)/4); }

                short medio = curveOffset(dsx,ssx,dsy,ssy,0);
                short medio2 = curveOffset(dsx,ssx,dsy,ssy,1);
                tempX[a2] = (short)(newX+(clipWidth/2));
                tempY[a2] = (short)(medio+(clipHeight/2));
                tempX[b2] = (short)(newY+(clipWidth/2));
                tempY[b2] = (short)(medio2+(clipHeight/2));

                repaint();
              }
            
              if (!state.over) try { Thread.sleep(swapDelay/3); } catch (Exception e){}

              // From stage 5 on the middle phase is skipped, so each swap has two moves instead of
              // three.
              if (state.stage<=4) {

                if (!state.over) {

                  newX = (short)((dsx+ssx)/2);
                  newY = (short)((dsx+ssx)/2);
                  short medio = curveOffset(dsx,ssx,dsy,ssy,0);
                  short medio2 = curveOffset(dsx,ssx,dsy,ssy,1);
                  tempX[a2] = (short)(newX+(clipWidth/2));
                  tempY[a2] = (short)(medio+(clipHeight/2));
                  tempX[b2] = (short)(newY+(clipWidth/2));
                  tempY[b2] = (short)(medio2+(clipHeight/2));

                  repaint();
                }

                if (!state.over) try { Thread.sleep(swapDelay/3); } catch (Exception e){}
              }

              if (!state.over) 
              {
                if (which==1) { newX = (short)((3*dsx+ssx)/4);
                newY = (short)((dsx+3*ssx)/4); }
                else { newX = (short)((dsx+3*ssx)/4);
                newY = (short)((3*dsx+ssx)/4); }


                short medio = curveOffset(dsx,ssx,dsy,ssy,0);
                short medio2 = curveOffset(dsx,ssx,dsy,ssy,1);
                tempX[a2] = (short)(newX+(clipWidth/2));
                tempY[a2] = (short)(medio+(clipHeight/2));
                tempX[b2] = (short)(newY+(clipWidth/2));
                tempY[b2] = (short)(medio2+(clipHeight/2));

                repaint();
              }
            
              if (!state.over) try { Thread.sleep(swapDelay/3); } catch (Exception e) {}
            
              // The figures go back to their slots only while play continues. If over was set,
              // they stay where the swap left them.
              if (!state.over) 
              {                
                tempX[a2] = playerX[a2];
                tempY[a2] = playerY[a2];
                tempX[b2] = playerX[b2];
                tempY[b2] = playerY[b2];
              }
            
              repaint();
            
              
              // The sprites have snapped back to their slots above, so the swap is kept only by
              // moving ballHolder and secondBallHolder between a1 and b1.
              if(state.ballHolder == b1)
              {
                state.ballHolder = (byte)a1;
              }
              else if (state.ballHolder == a1)
              {
                state.ballHolder = (byte)b1;
              }
              
              if(state.secondBallHolder == b1)
              {
                state.secondBallHolder = (byte)a1;
              }
              else if (state.secondBallHolder == a1)
              {
                state.secondBallHolder = (byte)b1;
              }
              
              // After the last swap the doors are chosen, choice is cleared for a new pick and
              // mode 3 begins. If over ends the loop early, mode stays 2 and the next pass runs
              // the swaps again.
              if (cnt == totalSteps-1)
              {
                choice = false;

                setAnimation(3);
                frame = 0;
                state.mode = 3;
              }
            }
            
            break;
          }
        
        case 3: 
          // Shows the doors for 4 to 13 frames of 200 ms, then picks new door sets, repeating
          // until a key sets choice or play stops.
          while ( !state.over && !choice )
          {
            int tt = randomBelow(10);
            tt = tt+4;
            frame = 0;
                        
            for (int i=0;i<tt && !state.over && !choice ;i++)
            {
              repaint(); 
              try { Thread.sleep(200); } catch (Exception e) {}              
              frame = (frame+1)%2;
              
            }   
            
            setAnimation(3);
            
          }
          
          if (!state.over && choice )
          {
            // A pick misses only when it matches neither ball holder in play.
            // Misses get the six-image set B, and hits get the four-image set A.
            if (state.ballHolder != state.picked && (!state.bonusRound || state.secondBallHolder != state.picked) )
            {
              for (int i=0;i<=5;i++) { imgSprite[i] = imgSpriteB[i]; }
            }
            else
            {
              for (int i=0;i<=3;i++) { imgSprite[i] = imgSpriteA[i]; }
            }
            setAnimation(4);
            frame = 0;
            state.mode= 4;
          }
          
          break;
        
        
        case 4:
          {
            int bonusRoundPlayed = 0;
            
            // Uses the same test as mode 3, so the outcome matches the sprite set copied there. A
            // miss costs 100 only outside a bonus round.
            if (state.ballHolder != state.picked && (!state.bonusRound || state.secondBallHolder != state.picked) )
            {
              // wrong pick
              if (!state.bonusRound)
              {
                state.points -= 100;
                midlet.vibrate();
                
                for (int i=0;i<=4 && !state.over;i++)
                {
                  repaint(); 
                  try { Thread.sleep(200); } catch (Exception e) {}
                  frame = (frame+1)%2;
                }
              }
              else if (state.bonusRound)
              {
                midlet.vibrate();
              }
            }
            else
            { 
              midlet.playSound(2);
              
              // The 100 label starts above the picked slot, and after each repaint it rises by
              // tmp*(i+1)/5. For a yJump of 195, tmp is 175 and the label moves to 160, 90, -15,
              // -155 and -330, leaving the top of the screen.
              xJump=playerX[state.picked];
              yJump=playerY[state.picked] -imgSprite[state.picked].getHeight() + 45;
              
              int tmp = yJump+(yJump%5)-(20);               
              
              for (int i=0;i<=4 && !state.over;i++)
              {
                repaint(); 
                try { Thread.sleep(200); } catch (Exception e) {}
                frame = (frame+1)%2; yJump -= (tmp*(i+1))/5;
              }
              
              // A hit gains 100 in bonus rounds too.
              state.points += 100;
              
              repaint();
              
              // bestScore keeps the highest points reached and highScore the highest bestScore.
              // The game-over panel shows them as score and high score.
              if (state.points > state.bestScore)
              {
                state.bestScore = state.points;
              }
              
              if (state.bestScore > state.highScore)
              {
                state.highScore = state.bestScore;
              }
              
              repaint();
              
            }
            

            // bonusRoundPlayed records whether this round was a bonus round, so the banner in mode
            // 6 also follows a bonus round after bonusRound is cleared below.
            if(state.bonusRound) bonusRoundPlayed = 1;
            else { bonusRoundPlayed = 0; }
            // Only a hit outside a bonus round adds to stageProgress. Past 10 the stage rises, it
            // restarts at 1 and the next round is a bonus round. Any other outcome ends a bonus
            // round.
            if (!state.bonusRound && state.ballHolder == state.picked )
            {
              state.stageProgress++;              
              if (state.stageProgress>10)
              {
                state.stage++;
                state.bonusRound = true;
                state.stageProgress=1;
              }
            }
            else { state.bonusRound=false; }
                        
            
            // The reveal stays on screen for five more frames of 200 ms before the score is
            // checked.
            for (int i=0;i<=4 && !state.over;i++)
            {
              repaint(); 
              try { Thread.sleep(200); } catch (Exception e) {}
              frame = (frame+1)%2;
            }
            
            // Points below zero end the game before initRound, while exactly zero keeps playing.
            // From 0 points, a miss outside a bonus round gives -100 and goes to mode 5.
            if (state.points<0)
            {
              state.mode = 5;
              break;
            }
            
            // The new stage and stageProgress change swapDelay and totalSteps for the next round.
            initRound();
            
            // A banner is shown before a bonus round and after one. Because bonusRound is already
            // cleared, the banner after a bonus round shows the level and score.
            if ((bonusRoundPlayed==1 || state.bonusRound) && !state.over ) 
            {
              modeAfterBanner = 0;
              state.mode = 6;
            }
            else
            {
              state.mode = 0;
            }
            
            break;
          }
        
        case 5:
          {
          // Shows the game-over panel for 10 frames of 300 ms and clears the saved game. getModel
          // then takes the model out and sets over, which idles the loop, and the main menu is
          // shown.
          midlet.playSound(4);
          
          for (int i=0;i<=9 && !state.over;i++)
          {
            repaint();
            
            try { Thread.sleep(300); } catch (Exception e) {}
          }
          if(midlet.hasSavedGame) { midlet.hasSavedGame = false; midlet.menuNeedsRebuild = true;}
          getModel();
          midlet.showScreen(MagicBall.ID_MAIN_MENU); 
          break;
                   
          }
        
        case 6:
          // Shows the level or bonus banner for 10 frames of 200 ms.
          midlet.playSound(3);
          for (int i=0;i<=9 && !state.over;i++)
          {
            try { repaint(); Thread.sleep(200); } catch (Exception e) {}
          }
          
          // Every entry into mode 6 in this class sets modeAfterBanner to 0 first.
          state.mode= modeAfterBanner;
          
          break;
        
        // ball flies from the bottom of the screen to its holder
        case 10:
        // Moves the ball in ten steps from the start point to its holder's hand, each step
        // (i+1)/10 of the way. The repaint comes before each update, so the first frame shows the
        // start. For holder 1 the x steps are 10, 20, 30 and so on up to 103.
        for (int i=0;i<=9 && !state.over;i++)
        {
            repaint();
            try { Thread.sleep(70); } catch (Exception e) {}
            ballX = ( ((i+1)*(8+playerX[state.ballHolder]) ) + (0)*(10-i-1) )/10;
            ballY = ( ((i+1)*(playerY[state.ballHolder]+imgPlayer02.getHeight()-bigBall.getHeight() ) ) + ( (clipHeight)-5 )*(10-i-1 ) )/10;
            if (state.bonusRound)
            {
              ball2X = ( ((i+1)*(8+playerX[state.secondBallHolder]) ) + (0)*(10-i-1) )/10;
              ball2Y = ( ((i+1)*(playerY[state.secondBallHolder]+imgPlayer02.getHeight()-bigBall.getHeight() ) ) + ( (clipHeight)-5 )*(10-i-1) )/10;
            }
          }
          
          state.mode = 1;
          break;
        }
      
      repaint();
      }
      repaint();
      }
    anim.running = false;
  }

  /**
   * Draws one player for the current mode. Modes 0, 1 and 10 use the fixed slots, mode 2 the
   * moving positions in tempX and tempY, and modes 3 and 4 three equal columns across clipWidth.
   */
  private void drawPlayer(int player, Graphics g)
  {
    int align = anchor;    
    switch (state.mode)
    {
    case 0: 
      g.drawImage(imgPlayer01,playerX[player], playerY[player], align); break;
      
    case 1:
      if (state.ballHolder == player || (state.bonusRound && state.secondBallHolder == player) )
      {
        g.drawImage(imgPlayer02,playerX[player], playerY[player], align); 
        g.drawImage(bigBall,playerX[player]+10,
                    playerY[player]+1+imgPlayer02.getHeight()-bigBall.getHeight()-1, align);                 
      }
      else g.drawImage(imgPlayer01,playerX[player], playerY[player], align); 
      break;
      
    case 2: 
      g.drawImage(imgPlayer01,tempX[player], tempY[player], align); break;
      
    case 3:
      {
        
        // cur is set*2+frame. The columns use gap = (clipWidth - 3w)/6 and x = gap + player*(w +
        // 2*gap), so for w 60 the gap is 8 and the columns start at 8, 84 and 160. Images are
        // bottom-aligned at playerY + 45.
        int cur = (doorSet[player]*2)+frame;
        int gap = (clipWidth - (imgDoor[cur].getWidth()*3))/6;
        int sx = gap + (player*(imgDoor[cur].getWidth()+gap*2));
        
        // Once set 1 shows its second frame (imgDoor[3]), the player switches to set 2.
        // setAnimation never picks set 2, so this is the only way to reach it.
        if (cur==3) doorSet[player] = 2;
        
        if (imgDoor[cur]!=null) 
        { g.drawImage(imgDoor[cur], sx, playerY[player]+45-imgDoor[cur].getHeight(), align); 
        }
      }
      break;
      
    case 4: 
      {
        
        // The picked player shows frames 0 and 1. After a hit the others show frames 2 and 3 of
        // set A, and after a miss they use their spriteSet, images 2s and 2s+1 of set B.
        int cur = frame;
        int gap = (clipWidth - (imgSprite[cur].getWidth()*3))/6;
        int sx = gap + (player*(imgSprite[cur].getWidth()+gap*2));
                        
        if (state.picked==player)
        {
          g.drawImage(imgSprite[cur], sx, playerY[player]+45-imgSprite[cur].getHeight() , align);
          
          if ( state.picked == state.ballHolder || (state.bonusRound && state.secondBallHolder == player) )
          {
            g.drawImage(bigBall, sx+11, playerY[player]+2+45-bigBall.getHeight()-4, align);
          }
        }   
        else if ( state.picked == state.ballHolder || (state.bonusRound && state.secondBallHolder == state.picked) )
        {
          cur = frame+2;
          
          g.drawImage(imgSprite[cur], sx, playerY[player]+45-imgSprite[cur].getHeight() , align);
        }
        else
        {
          cur = (spriteSet[player]<<1)+frame;
          g.drawImage(imgSprite[cur], sx, playerY[player]+45-imgSprite[cur].getHeight() , align);
        }
      }
      break;
     case 10:
        // ballX and ballY hold the flying ball for the first holder, and ball2X and ball2Y hold
        // the second ball in a bonus round.
        if ( state.ballHolder == player)
        {
          g.drawImage(imgPlayer02,playerX[player], playerY[player], align); 
          g.drawImage(bigBall,ballX,ballY, align); 
        }
        else if (state.bonusRound && state.secondBallHolder == player)
        {
          g.drawImage(imgPlayer02,playerX[player], playerY[player], align); 
          g.drawImage(bigBall,ball2X,ball2Y, align); 
        }
        else g.drawImage(imgPlayer01,playerX[player], playerY[player], align); 
        break;
    }
  }
    
  /**
   * Draws the scenery layers first. While play is running it then draws the game-over panel (mode
   * 5), the banner (mode 6), or the three players with a score or bonus header. Any exception,
   * such as a null image passed to drawImage, ends drawing for that frame and is dropped.
   */
  public final void paint(Graphics g) 
  {
    font = g.getFont();
    
    try 
    {
      
      int align = anchor;
      
      g.drawImage(background,0,0,align);                 
      
      // The anim_count_* indices are only read in this class and must stay within rubble 0..4,
      // leaves 0..1 and bird 0..2. The boat always uses its first frame, and the bird frame is
      // drawn twice, the second copy 10 left and 10 down.
      g.drawImage(imgAnim_rubble[anim_count_rubble_id],0,anim_rubble_y+40, align);
      g.drawImage(imgAnim_indiboat[0],anim_indianboat_x,anim_indianboat_y, align);
      g.drawImage(imgAnim_palm_leaves[anim_count_leaves_id],anim_palm_leaves_x,anim_palm_leaves_y, align);
      g.drawImage(imgAnim_tree,anim_tree_x,anim_tree_y, align);
      g.drawImage(imgAnim_bird[anim_count_bird_id],anim_bird_x,anim_bird_y, align);
      g.drawImage(imgAnim_bird[anim_count_bird_id],anim_bird_x-10,anim_bird_y+10, align);
      
      if(!state.over)
      {  
        if (state.mode==5)
        {
          int _fh = font.getHeight();
          
          g.drawImage(imgMenu,20,20,align);
          
          g.setColor(0,0,0); 
          
          // The vertical gaps share the room left after 80 px and five text lines. For a font
          // height of 15, (320-80-75)/5 = 33, so Game-Over sits at y 93.
          int _sobraH = clipHeight-80-(_fh*5);
          int _gap = (_sobraH)/5;
          
          int stringa_w = font.stringWidth("Game-Over");
          g.drawString("Game-Over",20+(clipWidth-stringa_w)/2,(_gap)+60,align);
          
          stringa_w = font.stringWidth("Your-Score");
          g.drawString("Your-Score",40+((clipWidth-40)-stringa_w)/2,_fh+(_gap*2)+50,align);
          
          stringa_w = font.stringWidth(String.valueOf(state.bestScore));
          g.drawString(String.valueOf(state.bestScore),30+((clipWidth-40)-stringa_w)/2,(_fh*4)+(_gap*3)-20,align);
          
          stringa_w = font.stringWidth("High-Score");
          g.drawString("High-Score",40+((clipWidth-40)-stringa_w)/2,(_fh*3)+(_gap*4),align);
          
          stringa_w = font.stringWidth(String.valueOf(state.highScore));
          g.drawString(String.valueOf(state.highScore),30+((clipWidth-40)-stringa_w)/2,(_fh*4)+(_gap*5)-20,align);
          
        }
        else if (state.mode==6)
        {
          int _fh = font.getHeight();
          
          g.drawImage(imgMenu,20,20,align);
          
          g.setColor(0,0,0); 
          
          // The level banner shows stage and points, and points at or below zero are shown as 0.
          if (!state.bonusRound)
          {
            
            int _sobraH = clipHeight-80-(_fh*4);
            int _gap = (_sobraH)/4;
            
            int stringa_w = font.stringWidth("Level");
            g.drawString("Level",(clipWidth-stringa_w)/2,(_gap)+60,align);            
            
            stringa_w = font.stringWidth(String.valueOf(state.stage));
            g.drawString(String.valueOf(state.stage),20+((clipWidth-40)-stringa_w)/2,_fh+30+(_gap*2),align);
            
            stringa_w = font.stringWidth("Score");
            g.drawString("Score",20+((clipWidth-40)-stringa_w)/2,(_fh*2)+(_gap*3),align);
            
            if (state.points<=0)
            {
              stringa_w = font.stringWidth(String.valueOf(0));
              g.drawString(String.valueOf(0),20+((clipWidth-40)-stringa_w)/2,(_fh*3)+(_gap*4)-20,align);
            }
            else
            {
              stringa_w = font.stringWidth(String.valueOf(state.points));
              g.drawString(String.valueOf(state.points),20+((clipWidth-40)-stringa_w)/2,(_fh*3)+(_gap*4)-20,align);
            }
          }
          else
          {
            int _sobraH = clipHeight-80-(_fh*4);
            int _gap = (_sobraH)/4;
            
            int stringa_w = font.stringWidth("Bonus");
            g.drawString("Bonus",(clipWidth-stringa_w)/2,(_gap*2)+_fh*1,align);
            
            stringa_w = font.stringWidth("Round");
            g.drawString("Round",(clipWidth-stringa_w)/2,(_gap*3)+_fh*2,align);
          }
        }
        else
        {   
          drawPlayer(0,g);
          drawPlayer(1,g);
          drawPlayer(2,g);
          
          // In a bonus round the header reads Bonus-Round, except during the reveal, where the
          // score is shown instead.
          if (state.bonusRound && state.mode!=4)
          {
            g.setColor(255,255,255);
            String stringa = "Bonus-Round";
            int stringa_w = font.stringWidth(stringa);
            g.drawString(stringa,(clipWidth-stringa_w-8)/2,1,align);
          }
          else
          {
            String stringa = "";
            if (state.points<=0)
            {
              stringa = String.valueOf(0);
            }
            else
            {
              stringa = String.valueOf(state.points);
            }
            g.setColor(255,255,255);
            int stringa_w = font.stringWidth(stringa);
            g.drawString("Score ",1,1,align);
            g.drawString(stringa,clipWidth-stringa_w-3,1,align);
            
          }
        }
        
        // The Pause label marks the right soft key that keyPressed uses to pause.
        String stringa = "Pause";
        g.setColor (0, 0, 0);
        g.drawString(stringa,clipWidth-40,clipHeight-20,align);
        
        // During the reveal after a hit, the 100 label is drawn at xJump and yJump as run moves
        // it.
        if (state.mode==4)
        {
          if (state.ballHolder==state.picked || (state.bonusRound && state.secondBallHolder == state.picked) )
          {
            g.setColor (255, 0, 0);
            g.drawString(String.valueOf(100),xJump,yJump,align);
          }
        }
        
      }
    }
    catch (Exception ioe) {}
  }

}
