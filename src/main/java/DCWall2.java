/*
 * Runs the whole application as a state machine kept in static fields. input() and tick() request
 * a change by setting sm_vStateNext, and setScreen also sets m_nScreenNext; tick() applies a
 * pending change before it runs the current state's work, and paint() draws whatever state is
 * current. The states are the staged loading screen (0), the scene-based menus (1), two timed
 * start screens (2 and 9), play (3), high scores (5), the more-games browser (6), a
 * save-then-switch step (7) and a popup panel (8). Long jobs are split into loading substates that
 * raise sm_nStateTemp[1] by a fixed step on each tick. Settings and game progress persist as
 * records "s" and "g", each written and read field by field in the same order.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DCWall2 extends GameMIDlet
{
	private static int sm_vStateNext;//变化的状态，无变化时为-1
	public static int currentState; 		//当前状态
	/**
	 * Read only while currentState is 0, where it picks which staged job the loading state runs.
	 */
	private static int sm_nSubstate;//子状态，用于负载状态的切换中

	private static Scene[] sm_vScreens; 	//场景
	private static int[] sm_vScreenFlags;//返回时要显示的场景
	private static int m_nScreenNext;//准备显示的场景，无变化时为-1
	public static int currentScreen;	//当前显示的场景

	/**
	 * Created in loading substate 4; showMessage and the message branches of tick, input and paint
	 * use it.
	 */
	private static Scene sm_TextMessage;
	/**
	 * While set, tick only animates the message and input only feeds or closes it.
	 */
	private static boolean m_bShowMessage;
	/**
	 * Set by showMessage so that paint centres the message box.
	 */
	private static int m_nPosMsgX = 0;
	private static int m_nPosMsgY = 0;

	/**
	 * Both backgrounds are built at startup progress 20, either from images and data streams or as
	 * plain fills when animated is false.
	 */
	private static Background sm_BGImage = null;
	private static Background sm_BGImage2 = null;
	private static Font sf = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
	//图片
	private static final int IMAGE_COUNT = 2;
	/**
	 * Only slot 0 is used, for the image drawn in state 2; it is nulled when state 2 hands over to
	 * state 9.
	 */
	private static Image[] sm_Images;
	/**
	 * Bit 0 is canonical key 52, bit 1 is 54, bit 2 is 50, bit 3 is 56 and bit 4 is 53.
	 * checkAdvance treats any nonzero value as a key press.
	 */
	private static int Key_Status; /* 保存按键的状态，每一位代表不同的按键 */

	private static HighScorePanel highScorePanel;
	private static PopupPanel popupPanel;
	/**
	 * Set when the popup is entered after startup or a language change, so loading substate 8
	 * rebuilds the panels and menus once the popup closes.
	 */
	private static boolean sm_bChanged;
	/**
	 * Milliseconds spent waiting in state 2 or 9; it is zeroed when either state is entered.
	 */
	private static int sm_nTime;
	/**
	 * Shared scratch slots. [0] is the music flag (0 after a pause, 1 armed, 2 playing) and [1] is
	 * the loading progress, 0 to 100. [2] is 1 once settings exist and [3] is 1 while settings are
	 * unsaved. [4] and [5] hold the target of state 7. [6] and [7] hold the return target of popup
	 * state 8.
	 */
	private static int[] sm_nStateTemp = new int[8];
	/**
	 * Taken from the popup panel in initPanels and from popup result 4. It picks the about text
	 * and decides whether records stay open after saveSettings.
	 */
	private static boolean trialMode = false;
	public static int gameMode = -1;	//游戏模式
	private static boolean firstTime = true;
	private static boolean tutorial = true;
	/**
	 * False until loading substate 1 has built the bricks; while it is false, entering state 3 is
	 * redirected through that substate.
	 */
	private static boolean levelSelected;
	public static int currentLevel;	//当前关卡
	private static int difficulty = -1;
	private static Animation menuIcon;
	private static Animation fontTextA;
	private static Animation fontTextB;
	/**
	 * Set by resume action 108, so the next entry into state 3 keeps the current level and resumes
	 * the game music instead of reloading.
	 */
	private static boolean doCommit;
	/**
	 * Count of zero bytes appended to the "s" record.
	 */
	private static int padBytes = 1;
	private static int currentTime;
	private static int playTime;
	private static int bonus;
	private static boolean highScoreAchieved = false;
	private static int lives = 3;
	private static int sm_nScore;
	public static boolean hiddenMode = false;	//隐藏功能是否打开
	private static int cheatCode;	//最近按下的数字键，每个占 4 位
	private static boolean needMusic = false;
	/**
	 * Passed as the third init argument of several scenes. It is 0 during startup and 3 once
	 * substate 4 builds the menus.
	 */
	private static int lastRoll;
	/**
	 * ARGB tile for the darkened command bar, built on first use in paint and then reused.
	 */
	private static int[] overlayPixels;
	private static int tileW;
	private static int tileH;
	public static boolean gameStarted;
	/**
	 * lastScore and scoreText cache the level-complete text, so the string is rebuilt only when
	 * Game.score has changed.
	 */
	private int lastScore = -1;
	private String scoreText;
	/**
	 * Set by handleInstruction(0) and consumed by the next tick that is not loading.
	 */
	private static boolean sm_bPause;
	public static boolean animated = true;	//使用动态图片
	/**
	 * The current and last run times drive the 25 ms throttle in tick; resetTimers moves the last
	 * time to now.
	 */
	private static long sm_nCurrentTime;
	private static long sm_nLastTime;
	/**
	 * While true, paint shows only the progress bar and tick does not act on a pause request.
	 */
	private static boolean loading;

	private static final int GAME_SCREEN_COUNT = 38;
	private static final int MAX_STORY_LEVEL = 60;
	private static final int GAME_MODE_STORY = 2;
	private static final int DEFAULT_LIVES = 3;

	public final Scene newScene(){return new Scene();}

	/**
	 * Puts text in a centred box 5/6 of the screen wide and 45% high, with only command 1 active.
	 * On 240x320 this gives a 200x144 box at (20, 88).
	 */
	private static void showMessage(String msg)
	{
		m_bShowMessage = true;
		MainCanvas.clearCommands();
		sm_TextMessage.setText(0, 1, msg, null, -1);
		int canW = MainCanvas.width();
		int canH = MainCanvas.height();
		int PopWidth = canW * 5 / 6;
		int PopHeight = canH * 45 / 100;
		m_nPosMsgX = (canW - PopWidth) >> 1;
		m_nPosMsgY = (canH - PopHeight) >> 1;
		sm_TextMessage.layout(PopWidth, PopHeight);
		sm_TextMessage.show();
		MainCanvas.showCommand(1, 0);
	}

	public final void input(int keyCode, int type)
	{
		// While a message is shown, it takes every event. Only command 1 (type 3) or a press of
		// canonical key 53 closes it.
		if(m_bShowMessage)
		{
			/* 安键选择 */
			if((type == 3 && keyCode == 1) || (type == 0 && MainCanvas.canonicalKey(keyCode) == 53))
			{
				m_bShowMessage = false;
				// Settings are written here only when firstTime is false, as loaded from the "g"
				// record.
				if(!firstTime) saveSettings();
				MainCanvas.clearCommands();
				// Restores the commands of the state under the message: command 9 during play, or
				// the current menu scene's own commands.
				if(currentState == 3)
					MainCanvas.showCommand(9, 0);
				else if(currentState == 1) sm_vScreens[currentScreen].show();
			}
			else
			{
				sm_TextMessage.input(keyCode, type);
			}
		}
		else
		{
			switch(currentState)
			{
			case 1:
				// Any menu input moves the music flag from 0, left by a pause, to 1, so tick can
				// restart the menu loop.
				if(sm_nStateTemp[0]==0) sm_nStateTemp[0]=1;
				if(sm_vScreens[currentScreen]!=null) sm_vScreens[currentScreen].input(keyCode, type);
				// On the language list, each move applies the key language of the highlighted row
				// at once; tick restores the saved language if the screen is left.
				if(currentScreen==0)
				{
					int sel=sm_vScreens[currentScreen].selected();
					MainCanvas.setKeyLanguage(MainCanvas.languages()[sel][1]);
				}
				break;
			case 9:
			case 2:
				// On the start screens, key 53 sets bit 4 so that checkAdvance ends the wait in
				// this same call; any other press still runs the timeout check.
				if(type == 0)
				{
					int key = MainCanvas.canonicalKey(keyCode);
					if(key == 53)
					{
						Key_Status |= 1 << 4;
					}
					checkAdvance(currentState);
				}
				break;

			// During play, a press sets and a release clears the Key_Status bit of keys 50, 52,
			// 53, 54 and 56, and both are also passed to Game.input with the canonical key.
			case 3:
				if(type == 0)
				{
					int key = MainCanvas.canonicalKey(keyCode);
					switch(key)
					{
					case 50:
						Key_Status |= 1 << 2;
						break;
					case 52:
						Key_Status |= 1 << 0;
						break;
					case 53:
						Key_Status |= 1 << 4;
						break;
					case 54:
						Key_Status |= 1 << 1;
						break;
					case 56:
						Key_Status |= 1 << 3;
						break;
					default:
						break;
					}
					Game.input(type, key);
				}
				if(type == 1)
				{
					int key = MainCanvas.canonicalKey(keyCode);
					switch(key)
					{
					case 50:
						Key_Status &= ~(1 << 2);
						break;
					case 52:
						Key_Status &= ~(1 << 0);
						break;
					case 53:
						Key_Status &= ~(1 << 4);
						break;
					case 54:
						Key_Status &= ~(1 << 1);
						break;
					case 56:
						Key_Status &= ~(1 << 3);
						break;
					default:
						break;
					}
					Game.input(type, key);
				}
				// Command 9, or raw key code 9, switches from play to menu screen 4.
				if((type==3||type==0)&&keyCode==9)
				{
					setScreen(4, true);
				}
				break;

			case 5:
				// Input waits until the high-score panel has a scene.
				if(highScorePanel.scene != null)
					highScorePanel.scene.input(keyCode, type);
				break;

			case 6:
				if(MainCanvas.property(5) != null)
				{
					if(MoreGames.page != null)
					{
						if(MoreGames.pages != null)
						{
							int key = 0;
							if(type == 0) key = MainCanvas.canonicalKey(keyCode);
							// Keys 52 and 54 step MoreGames.next back and forward with wraparound,
							// but only on a link page (shown >= 0). With 3 pages and next 0, key
							// 52 gives -1 and then 2. The page itself still gets the event below.
							if(MoreGames.shown >= 0)
							{
								/* 左右键切换链接 */
								if(key == 52)
								{
									if(--MoreGames.next < 0) MoreGames.next = MoreGames.pages.length - 1;
								}
								else if(key == 54 && ++MoreGames.next > MoreGames.pages.length - 1)
								{
									MoreGames.next = 0;
								}
							}
						}
						MoreGames.page.input(keyCode, type);
					}
				}
				break;

			case 8:
				if (popupPanel.b_3 && !popupPanel.c_3 && popupPanel.a != null)
					popupPanel.a.input(keyCode, type);
				break;

			default:
				break;
			}
		}
		// Each press shifts in the low 4 bits of the raw key code, so the int holds the last eight
		// presses. Key codes 49 then 50 leave 0x12 in the low byte; tick compares the whole value
		// against a fixed sequence.
		if (type == 0) {
			cheatCode = (cheatCode << 4) | (keyCode & 0x0F);
		}
		//隐藏功能 按 0
		if(hiddenMode&&keyCode==48){
			handleInstruction(0);
		}
	}

	/**
	 * Handles lifecycle codes. 2 restarts the startup load, 0 stops sound and flags a pause, 1
	 * resets the timers and arms music, and 5 routes through popup state 8 back to menu screen 2.
	 * Any other value does nothing.
	 */
	public final void handleInstruction(int handleInstruction)
	{
		// resetTimers comes first, so the first tick of the reloaded startup measures from now
		// rather than from before the restart.
		if(handleInstruction==2)
		{
			resetTimers();
			sm_nSubstate = 0;
			sm_vStateNext=0;
			return;
		}
		if (handleInstruction == 0)
		{
			// Clears Scene.heldKey in states where a scene takes input (high scores, more games,
			// menus or an open message) and releases the game keys.
			if(currentState == 5 || currentState == 6) Scene.heldKey = 0;
			sm_nStateTemp[0] = 0;//clear user input
			if (currentState == 1) //menu screen only
				Scene.heldKey = 0;
			if (m_bShowMessage)
				Scene.heldKey = 0;
			Game.releaseKeys();
			// No pause is flagged on the loading state or during a load. During play, tick turns
			// the flag into a switch to screen 4.
			if (currentState != 0 && !loading) sm_bPause = true;
			MainCanvas.stopSound(); //release sounds here.
			return;
		}
		if (handleInstruction == 1)
		{
			if(popupPanel!=null)popupPanel.a(7);

			resetTimers();
			// Menu screens other than 0, 1, 3, 4 and 5, and the popup state, re-arm the music
			// flag. States 0, 2, 5, 8 and 9 also set needMusic, which starts the loop the next
			// time screen 2 is shown.
			if(currentState==1 && currentScreen!=4 && currentScreen!=5 && currentScreen!=1 && currentScreen!=0 && currentScreen!=3 || currentState==8)
				sm_nStateTemp[0] = 1; //flag to control sounds.
			if (currentState == 2 || currentState == 5 || currentState == 8 || currentState == 9 || currentState == 0) {
				needMusic = true;
				sm_nStateTemp[0] =1;
				return;
			}
		}
		else if(handleInstruction == 5)
		{
			// Slot 6 = 1 means "return to a menu screen" and slot 7 names that screen.
			sm_vStateNext=8;
			sm_nStateTemp[6]=1;sm_nStateTemp[7]=2;
		}
	}

	public final String[][] aboutLines()
	{
		// One about line, taken from the text table.
		return new String[][]{new String[]{MainCanvas.text(131119)}};
	}

	public final String percentText(int percetage)
	{
		return ""+percetage;
	}

	/**
	 * Drops both font animations and every scene except 4, 26, 27 and 37. It runs when state 6 is
	 * entered while tutorial is set, and loading substate 7 rebuilds the scenes afterwards.
	 * buildMenus must already have run, since fontTextA and fontTextB are released without a null
	 * check.
	 */
	private static void releaseScreens()
	{
		fontTextB.release();
		fontTextB = null;
		fontTextA.release();
		fontTextA = null;
		for(int idx=0;idx < GAME_SCREEN_COUNT;idx++)
		{
			if(idx==4||idx==26||idx==27||idx==37)
			continue;
			sm_vScreens[idx] = null;
		}
	}

	/**
	 * Per-frame driver. It throttles to at least 25 ms between runs, applies any pending state and
	 * then any pending menu screen, checks the hidden key sequence, and finally runs the current
	 * state with the elapsed milliseconds.
	 */
	public final void tick(int deltaTime)
	{
		// Marks the frame idle in every case except play without an open message.
		if((currentState!=3)||(m_bShowMessage))
		GameMIDlet.idleFrame = true;
		// On the loading state the pause flag is kept until loading ends. In play it opens screen
		// 4 unless a message is showing.
		if (sm_bPause && currentState!=0 && !loading) //don't pause on standby
		{
			if(currentState==3&&!m_bShowMessage) setScreen(4, true);
			sm_bPause = false;
		}
		// Runs closer than 25 ms apart return without moving sm_nLastTime, so time builds up. A
		// call 15 ms after the last run returns, and a call 30 ms after it runs with last = 30.
		int last = (int)((sm_nCurrentTime = System.currentTimeMillis()) - sm_nLastTime);
		if(last<25) return;
		sm_nLastTime=sm_nCurrentTime;
		// While a message is open, pending state and screen changes wait.
		if(m_bShowMessage)
		{
			sm_TextMessage.update(last);
			return;
		}
		currentTime += last;
		if(sm_vStateNext!=-1)
		{
			// Prepares the target state. Cases 2, 9, 0 and 8 fall through: entering 2 or 9 zeroes
			// the wait timer and keys, then like 0 clears the progress and commands, then like 8
			// stops sound and arms music.
			switch(sm_vStateNext)
			{
			case 3:
				// With doCommit, play resumes: keys are released, the game music loops and the
				// level is kept. Otherwise sound stops, and story mode reloads currentLevel and
				// copies Game's lives and score back.
				if (levelSelected) {
					if (doCommit) {
						Game.releaseKeys();
					}
					MainCanvas.clearCommands();
					sm_nStateTemp[0] = 1;
					if (doCommit) {
						MainCanvas.play(Game.music, -1);
					} else {
						MainCanvas.stopSound(); //release sounds here.
					}
					if (gameMode == GAME_MODE_STORY && !doCommit) {
						Game.setLevel(currentLevel);
						Game.startLevel();
						lives = Game.lives;
						sm_nScore = Game.score;
					}
					MainCanvas.showCommand(9, 0);
					doCommit = false;
					break;
				}
				// Before the bricks exist, entry to play becomes loading substate 1, which
				// requests state 3 again at 100%; execution falls through to the state-0
				// preparation.
				sm_nSubstate = 1;
				sm_vStateNext = 0;
			case 2:
			case 9:
				sm_nTime =0;
				Key_Status = 0;
			case 0:
				sm_nStateTemp[1] =0;
				MainCanvas.clearCommands();
			case 8:
				MainCanvas.stopSound(); //release sounds here.
				sm_nStateTemp[0] = 1;
				break;
			case 1:
				// Leaving play for the menus saves progress.
				if (currentState == 3) saveGame();
				break;
			case 5:
				MainCanvas.stopSound(); //release sounds here.
				sm_nStateTemp[0] = 1;
				MainCanvas.clearCommands();
				// setLoading paints the bar at once, because the high-score setup runs inside this
				// single tick.
				setLoading(true, 50);
				highScorePanel.built = false;
				if(HighScorePanel.flags[0]!=1) HighScorePanel.flags[3]=0;
				else
				HighScorePanel.flags[3]=1;
				setLoading(true, 100);
				setLoading(false, 0);
				MainCanvas.play(0x50000, -1);
				sm_nStateTemp[0] = 2; // prevent loop playing from being re-triggered.
				break;
			case 6:
				// While tutorial is set, most scenes are freed before MoreGames.load; loading
				// substate 7 rebuilds them once the browser is closed.
				if(MainCanvas.property(5)!=null)
				{
					MainCanvas.stopSound(); //release sounds here.
					sm_nStateTemp[0] = 1;
					MainCanvas.clearCommands();
					setLoading(true, 50);
					if(tutorial) releaseScreens();
					MoreGames.load();
					MainCanvas.registerCommand(34,196615,null,0);
					String[] gifts = MoreGames.names();
					MoreGames.makePages(MoreGames.colors[1],MoreGames.colors[3],MoreGames.colors[0],MoreGames.colors[2],
					gifts,34,5);
					setLoading(true, 100);
					setLoading(false, 0);
				}
				break;
			default:
				break;
			}
			// currentState is still the state being left here, so leaving the language list
			// restores the key language of the saved language after previewing others.
			if (MainCanvas.languages().length > 1 && currentState == 1 && currentScreen == 0) {
				MainCanvas.setKeyLanguage(MainCanvas.languages()[MainCanvas.language()][1]);
			}
			// resetTimers keeps the work done in this transition out of the next frame's delta.
			currentState = sm_vStateNext;
			sm_vStateNext = -1;
			System.gc();
			resetTimers();
		}

		// A pending screen is shown only once the menu state is active. setScreen requests both,
		// and both take effect on the same tick.
		if(m_nScreenNext!=-1&&currentState==1) {
			currentScreen=m_nScreenNext;
			sm_vScreens[currentScreen].show();
			m_nScreenNext=-1;
			switch(currentScreen)
			{
				case 2:
					if (needMusic) {
						needMusic = false;
						MainCanvas.play(0x50000, -1);
					}
					break;
				case 5:
					// Screen 5 also ends the loading overlay left on by a language change from the
					// options (action 101); it then falls into the screen 4 code.
					setLoading(false,0);
				case 4:
					popupPanel.a(6);
					break;
				default:break;
			}
			// Screens other than 0 and 1 set the music: those outside 3, 4, 5, 6, 18, 35 and 37
			// start the loop if it is armed, and those in that set stop the sound and re-arm it.
			if (currentScreen != 1 && currentScreen != 0)
			{
				if (currentScreen != 4 && currentScreen != 5 && currentScreen != 6 && currentScreen != 18 && currentScreen != 35 && currentScreen != 37 && currentScreen != 3)
				{
					if (sm_nStateTemp[0] == 1)
					{
						MainCanvas.play(0x50000, -1);
						sm_nStateTemp[0] = 2; //prevent loop playing from being re - triggered
					}
				}
				else
				{
					MainCanvas.stopSound(); //release sounds here.
					sm_nStateTemp[0] = 1;
				}
			}
		}

		/* 隐藏功能的按键序列 */
		if (cheatCode == 1719961126 && !hiddenMode) {
			// A match turns hidden mode on once, clears the sequence and shows text 7. From then
			// on saveGame writes nothing and no high scores are recorded.
			cheatCode = 0;
			hiddenMode = true;
			showMessage(MainCanvas.text(7));
		}

		switch (currentState)
		{
			case 0: //loading Screen.
			{
				int progress = sm_nStateTemp[1];
				switch(sm_nSubstate)
				{
					// Startup runs six steps at progress 0, 20, 40, 60, 80 and 100, one per tick.
					// Step 80 needs the settings and backgrounds from step 20, and step 100 needs
					// popupPanel from step 80.
					case 0:
						if(progress==0)
							lastRoll = 0;
						else if (progress == 20) {
							/* 加载图片资源 */
							sm_Images = new Image[IMAGE_COUNT];
							sm_Images[0] = MainCanvas.image( 196608 );

							/* 加载设置信息 */
							byte[] settings = MainCanvas.readRecord( "s" );
							// Sound defaults to level 3. If the record is short, the exception is
							// swallowed and the fields not yet read keep their defaults.
							MainCanvas.setSoundLevel( 3 );
							/* 默认是有声 */
							if( settings != null )
							{
								try
								{
									ByteArrayInputStream bais = new ByteArrayInputStream( settings );
									DataInputStream dis;
									dis = new DataInputStream( bais );
									MainCanvas.setSoundLevel( dis.readInt() );
									if(MainCanvas.languages().length>1)
									{
										MainCanvas.setLanguage(dis.readInt());
									}
								}
								catch( Exception ex )
								{
								}
								// A settings record, even a broken one, or property 7 skips the
								// first-run language list.
								sm_nStateTemp[2]=1;
							}
							if(MainCanvas.property(7)!=null)
								sm_nStateTemp[2]=1;
							try {
								Animation.loadFrameTime();
							} catch (Exception ex) {
							}
							menuIcon = new Animation(Animation.images(new int[]{589827}), true);

							if (animated)
							{
								try {
									/* 加载滚屏动画 */
									DataInputStream rolls = MainCanvas.data( -1 );
									sm_BGImage = new Background(MainCanvas.image( -1 ), rolls, sf, 0, -1);
									rolls = MainCanvas.data( 262144 );
									sm_BGImage2 = new Background(MainCanvas.image( 196609 ), rolls, sf, 0, -1);
								} catch (IOException er) {
								}
								Scene.setLayers(sm_BGImage, sm_BGImage2);
								MainCanvas.setSkin(sm_BGImage2);
							}
							else
							{
								try {
									sm_BGImage = new Background(null, null, Scene.titleFont, 0, 0xffffff);
									sm_BGImage2 = new Background(null, null, Scene.textFont, 0, 0xffffff);
								} catch (IOException er) {
								}
							}
							// The game view layer, commands, game settings and first wall are set
							// up before any level starts.
							GameView.setLayer(sm_BGImage2);
							initMenuItems();
							Game.loadSettings();
							Game.newWall();
						}
						else if (progress == 40) {
							/* 加载游戏进度 */
							byte[] data;
							// Fields must be read in the order saveGame writes them. A short
							// record stops at the first missing field, and the later fields keep
							// their values.
							if ((data = MainCanvas.readRecord("g")) != null)
							{
								try
								{
									ByteArrayInputStream bais = new ByteArrayInputStream( data );
									DataInputStream dis;
									dis = new DataInputStream( bais );
									Game.bricksBroken = dis.readInt();
									Game.ballsLost = dis.readInt();
									Game.ballsServed = dis.readInt();
									Game.ballsCaught = dis.readInt();
									Game.wallHits = dis.readInt();
									Game.gamesLost = dis.readInt();
									Game.bricksHit = dis.readInt();
									Game.bestScore = dis.readInt();
									Game.totalScore = dis.readInt();
									Game.levelsDone = dis.readInt();
									Game.gamesStarted = dis.readInt();
									playTime = dis.readInt();
									bonus = dis.readInt();
									firstTime = dis.readByte() == 1;
									tutorial = dis.readByte() == 1;
									currentLevel = dis.readInt();
									sm_nScore = dis.readInt();
									lives = dis.readInt();
								}
								catch( IOException ex )
								{
								}
							}
						}
						else if (progress == 60) {
							GameView.setSize(MainCanvas.width(), MainCanvas.height());
						}
						else if(progress == 80) {
							buildStartScreens();
							initPanels();
						}
						else if (progress == 100) {
							// Without saved settings and with several languages, the language list
							// comes first. Otherwise popupPanel.a(2) decides whether popup state 8
							// runs before menu screen 1, with sm_bChanged forcing a rebuild
							// afterwards.
							if((MainCanvas.languages().length>1)&&(sm_nStateTemp[2]==0))
								setScreen(0, true);
							else if (popupPanel.a(2)) {
								sm_nStateTemp[7] = 1;
								sm_nStateTemp[6] = 1;
								sm_vStateNext=8;
								sm_bChanged = true;
							}
							else {
								setScreen(1, true);
							}
							Key_Status = 0;
						}
						// Progress is capped at 100, so the step at 100 runs again on each tick
						// until the requested change is applied.
						sm_nStateTemp[1] = Math.min(100, sm_nStateTemp[1] + 20);
						return;
					case 1: /* 进入游戏 */
						// Steps of 10: progress 10 to 90 build bricks 0 to 8, since progress / 10
						// - 1 gives 0 at 10 and 8 at 90. At 100 the level is marked ready and
						// state 3 is requested.
						if (progress != 0)
						{
							if (progress > 0 && progress <= 90)
								GameView.makeBrick(progress / 10 - 1);
							else if (progress == 100)
							{
								levelSelected = true;
								sm_vStateNext = 3;
							}
						}
						sm_nStateTemp[1] = Math.min(100, sm_nStateTemp[1] + 10);
						return;
					case 2:
						return;
					case 3: /* 保存后回到主菜单 */
						// Saves the game at 25 and the settings at 50, then returns to menu screen
						// 2 at 100, going through state 7 first if settings are still unsaved.
						if (progress == 25)
							saveGame();
						else if (progress == 50)
							saveSettings();
						else if (progress == 100)
						{
							if (sm_nStateTemp[3] == 1) queueScreen(1, 2);
							else setScreen(2, true);
						}
						sm_nStateTemp[1] = Math.min(100, sm_nStateTemp[1] + 25);
						return;
					case 4: /* 建立菜单 */
						// After the start screens: the message scene is created at 50, the menus
						// are built at 75 with lastRoll 3, and screen 2 is shown at 100.
						if (progress != 25)
						{
							if (progress == 50)
							{
								sm_TextMessage = new Scene();
								sm_TextMessage.init(2, 1, 1);
								sm_TextMessage.setColor(0xffffff);
							}
							else if (progress == 75)
							{
								lastRoll = 3;
								buildMenus();
							}
							else if (progress == 100)
							{
								setScreen(2, true);
							}
						}
						sm_nStateTemp[1] = Math.min(100, sm_nStateTemp[1] + 25);
						return;
					case 5: /* 直接回到游戏 */
						// At 100 this switches straight to play without the state-3 preparation,
						// keeping the level and waiting for a key.
						if (progress == 0)
							MainCanvas.clearCommands();
						else if (progress == 100)
						{
							sm_vStateNext = -1;
							GameView.waitForKey = true;
							GameView.releaseKeys();
							currentState = 3;
							doCommit = false;
							MainCanvas.showCommand(9, 0);
						}
						sm_nStateTemp[1] = Math.min(100, sm_nStateTemp[1] + 25);
						break;
					case 7:
						// Runs after the more-games browser while tutorial is set. It clears
						// tutorial and saves at 25, rebuilds the scenes freed by releaseScreens at
						// 50, and shows screen 2 at 100.
						if(MainCanvas.property(5)!=null)
						{
							if (progress == 25)
							{
								if (MainCanvas.property(5) != null && tutorial)
								{
									tutorial = false;
									saveGame();
								}
							}
							else if (progress == 50)
							{
								buildStartScreens();
								initPanels();
								buildMenus();
							}
							else if (progress == 100)
							{
								setScreen(2, true);
							}
							sm_nStateTemp[1] = Math.min(100, sm_nStateTemp[1] + 25);
							return;
						}
						break;
					case 8://继续
						// Rebuilds the panels and menus after a popup, then applies the return
						// target from slots 6 and 7.
						if (progress == 25)
							initPanels();
						else if (progress == 50)
							buildMenus();
						else if (progress == 100)
						{
							sm_bChanged = false;
							if(sm_nStateTemp[6]==1) setScreen(sm_nStateTemp[7], true);
							else sm_vStateNext = sm_nStateTemp[6];
							sm_nStateTemp[7]=-1;
							sm_nStateTemp[6]=-1;
						}
						sm_nStateTemp[1] = Math.min(100, sm_nStateTemp[1] + 25);
						return;
					default:
						break;
				}
				return;
			}

			case 1: //menu
			{
				// Starts the menu loop once the music flag is armed, except on quiet screens or
				// while a screen change is pending.
				if(currentState==1&&currentScreen!=1&&currentScreen!=0&&currentScreen!=4&&currentScreen!=5&&currentScreen!=6&&currentScreen!=18&&currentScreen!=37
						&&currentScreen!=3&&m_nScreenNext==-1&&sm_nStateTemp[0] == 1) {
					MainCanvas.play(0x50000, -1);
					sm_nStateTemp[0] = 2; //prevent loop playing from being re - triggered
				}
				int[] nRes;
				// update returns null when nothing happened. nRes[0] == 1 carries an action value
				// given to setItem, such as 201 or 212; nRes[0] == 0 results are handled per
				// screen further down.
				if ( (nRes = sm_vScreens[currentScreen].update(GameMIDlet.instance.elapsed())) != null ) {
					if ( nRes[0] == 1 ) {
						int action = nRes[1];
						// Actions 1 to 37 are scene indices; for example, main menu item 7 gives
						// action 5 and shows screen 5. Values of 100 and above are commands.
						if(action>0&&action<GAME_SCREEN_COUNT) setScreen(action, true);
						if(action==103)
						{
							sm_vStateNext = 5;
						}
						if( MainCanvas.property(5)!=null&&action==104)
						{
							sm_vStateNext = 6;
						}
						if(action==212)
						{
							sm_nStateTemp[6] = 1;
							sm_nStateTemp[7] = 2;
							popupPanel.a(4);
							sm_vStateNext = 8;
						}
						if(action==106)
						{
							// The chosen option index becomes the sound level, so 0 silences and 1
							// enables. Slot 3 marks the settings unsaved, so leaving screen 4 or 5
							// saves them through state 7.
							MainCanvas.setSoundLevel(sm_vScreens[currentScreen].choice());
							MainCanvas.play(393216, 1);
							sm_nStateTemp[3] = 1;
							updateSoundOptions();
						}
						if (MainCanvas.languages().length > 1) {
							// A language chosen on first run rebuilds every text-bearing object
							// within this tick, repainting the progress bar between steps, then
							// runs the popup or shows sound prompt screen 1.
							if(action==100)
							{
								MainCanvas.clearCommands();
								setLoading(true, 0);
								MainCanvas.setLanguage(sm_vScreens[0].selected());
								initMenuItems();
								buildStartScreens();
								setLoading(true, 50);
								saveSettings();
								initPanels();
								buildMenus();
								setLoading(true, 75);
								GameView.loadTexts();
								setLoading(true, 100);
								setLoading(false, 0);
								if (popupPanel.a(2)) {
									sm_nStateTemp[7] = 1;
									sm_nStateTemp[6] = 1;
									sm_bChanged = true;
									sm_vStateNext = 8;
								} else {
									setScreen(1, true);
								}
							}
							// A language chosen from the options rebuilds the menus and then saves
							// through state 7 before returning to screen 5.
							if(action==101)
							{
								MainCanvas.clearCommands();
								setLoading(true, 0);
								MainCanvas.setLanguage(sm_vScreens[6].selected());
								initMenuItems();
								setLoading(true, 50);
								initPanels();
								buildMenus();
								setLoading(true, 100);
								GameView.loadTexts();
								queueScreen(1, 5);
							}
						}
						// Starts story play with the saved level, lives and score.
						if(action==201)
						{
							gameMode=GAME_MODE_STORY;
							Game.broken = 0;
							Game.speedStep = 1;
							sm_vStateNext=3;
							gameStarted=true;
							Game.lives=lives;
							Game.score=sm_nScore;
							Game.startLevel();
							// If the popup must run first, the pending state 3 is kept in slot 6,
							// and state 8 hands it back once the popup closes.
							if(popupPanel.a(3))
							{
								if(sm_vStateNext==1) sm_nStateTemp[7]=m_nScreenNext;
								sm_nStateTemp[6]=sm_vStateNext;
								sm_vStateNext = 8;
							}
						}
						if(action==210)
						{
							saveGame();
							setScreen(2, true);
						}
						if(action==211)
						{
							popupPanel.a(7);
							Game.startLevel();
							Game.restartLevel();
							sm_vStateNext = 3;
						}
						// A new game resets progress; the state-3 transition then reloads level 0,
						// because doCommit is false.
						if(action==213)
						{
							currentLevel = 0;
							sm_nScore = 0;
							lives = DEFAULT_LIVES;
							Game.gamesStarted++;
							sm_vStateNext = 3;
						}
						if(action==108)
						{
							popupPanel.a(7);
							doCommit = true;
							if (sm_nStateTemp[3] == 1) queueScreen(3, -1);
							else sm_vStateNext = 3;
						}
					}
					if ( nRes[0] == 0 ) {
						int action = nRes[1];
						// Back goes to the parent in sm_vScreenFlags. Leaving screen 4 or 5 with
						// unsaved settings saves them first through state 7.
						if (action == 5)
						{
							/* 返回 */
							if ((currentScreen != 4 && currentScreen != 5) || sm_nStateTemp[3] != 1)
								setScreen(sm_vScreenFlags[currentScreen], false);
							else
								queueScreen(1, sm_vScreenFlags[currentScreen]);
						}
						if (action == 13)
						{
							setScreen(37, true);
						}
						switch (currentScreen)
						{
							// Sound prompt: action 2 raises the sound and music levels to 3 if
							// they are off, and any other action mutes both. Either way, state 2
							// follows a settings save.
							case 1:
								if (action == 2)
								{
									if (MainCanvas.soundLevel() == 0) MainCanvas.setSoundLevel(3);
									if (MainCanvas.musicLevel() == 0) MainCanvas.setMusicLevel(3);
									queueScreen(2, -1);
								}
								else
								{
									if (MainCanvas.soundLevel() != 0 || MainCanvas.musicLevel() != 0)
									{
										MainCanvas.setSoundLevel(0);
										MainCanvas.setMusicLevel(0);
									}
									queueScreen(2, -1);
								}
								updateSoundOptions();
								break;
							case 2:
								if (action == 6) setScreen(3, true);
								break;
							case 3:
								// Action 2 ends the application; anything else returns to screen
								// 2.
								if (action == 2)
								{
									GameMIDlet.instance.quit = true;
									break;
								}
								setScreen(2, false);
								break;
							case 18:
								// Action 2 clears all statistics and progress and saves both
								// records; action 7 cancels to screen 5.
								if (action == 2) {
									Game.clearStatistics();
									playTime = 0;
									firstTime = true;
									difficulty = -1;
									currentLevel = 0;
									sm_nScore = 0;
									lives = DEFAULT_LIVES;
									bonus = 0;
									highScorePanel.reset();
									saveSettings();
									saveGame();
									setScreen(2, true);
								}
								if (action == 7) setScreen(5, true);
								break;
							case 26:
							case 27:
								if (action == 1) setScreen(2, true);
								break;
							case 37:
								// Action 2 returns to the main menu, saving first if needed;
								// anything else returns to screen 4.
								if (action == 2)
								{
									popupPanel.a(5);
									if (sm_nStateTemp[3] == 1)
									{
										queueScreen(1, 2);
										break;
									}
									setScreen(2, true);
									break;
								}
								setScreen(4, true);
								break;
							default:
								break;
						}
					}
				}
				if (currentScreen == 2)
				{
					// The menu icon animates only on screen 2.
					menuIcon.update(last);
					return;
				}
				break;
			}

			case 2:
			case 9:
				checkAdvance(currentState);
				return;

			case 3: //game
				playTime += last;
				// The game step is capped at 50 ms while playTime counts real time. After a 120 ms
				// frame, Game advances 50 ms and playTime grows by 120.
				if (!m_bShowMessage) Game.update(Math.min(last, 50));
				// A finished level shows the score, advances currentLevel and re-enters play until
				// MAX_STORY_LEVEL, where it ends the game instead.
				if (Game.levelDone) {
					if (lastScore != Game.score) {
						lastScore = Game.score;
						scoreText = null;
						scoreText = MainCanvas.text(196608) + MainCanvas.text(196609) + Game.score;
					}
					showMessage(scoreText);
					currentLevel++;
					lives = Game.lives;
					sm_nScore = Game.score;
					Game.levelsDone++;
					if (currentLevel < MAX_STORY_LEVEL) {
						sm_vStateNext = 3;
					} else {
						Game.gameOver = true;
					}
				}

				if (Game.gameOver) {
					// Game over shows screen 26, rebuilt each time with the score, or the final
					// screen 27 once all levels are done.
					popupPanel.a(5);/* 关闭滚动 */
					if (currentLevel < MAX_STORY_LEVEL) {
						sm_vScreens[26] = new Scene();
						sm_vScreens[26].init(1,2,3);
						sm_vScreens[26].setText(0,1,MainCanvas.text(6),null,-1);
						sm_vScreens[26].setText(1,1,MainCanvas.text(196609)+Game.score,null,-1);
						sm_vScreens[26].setCommand(1,0);
						sm_vScreens[26].layout(MainCanvas.width(), MainCanvas.height());
						setScreen(26, true);
					} else {
						setScreen(27, true);
					}

					// High scores are recorded only in story mode with hidden mode off.
					if (!hiddenMode && gameMode == GAME_MODE_STORY) {
						int standardScore = HighScorePanel.scores[0][0][0];
						if (Game.score > standardScore) {
							highScoreAchieved = true;
						} else {
							highScoreAchieved = false;
						}

						/* 把新成绩插入排行榜 */
						int[] newScore = new int[]{Game.score};
						HighScorePanel.flags[2] = 0;
						int[] scoreFlags = HighScorePanel.flags;
						// Row 0 of scores[0] is the best score. The entry moves up past each lower
						// score, and rankPos ends as a 1-based rank. With 500, 400, 300, 200, 100
						// and a new 350, rows 4, 3 and 2 shift down, 350 lands in row 2 and the
						// rank is 3.
						int rankPos = 6;
						int[] entry = new int[1];
						for (int n = 0; n < newScore.length; n++) {
							entry[n] = newScore[n];
						}
						int rank;
						// A score is inserted only if it beats row 4. Row 4 then moves to row 5,
						// so the table needs a sixth row.
						if (entry[0] > HighScorePanel.scores[0][4][0]) {
							for (int n = 4; n >= 0; n--) {
								if (entry[0] > HighScorePanel.scores[0][n][0]) {
									HighScorePanel.scores[0][n + 1] = HighScorePanel.scores[0][n];
									rankPos--;
									if (n == 0) {
										HighScorePanel.scores[0][n] = entry;
										break;
									}
								}
								if (entry[0] <= HighScorePanel.scores[0][n][0]) {
									HighScorePanel.scores[0][n + 1] = entry;
									break;
								}
							}
							HighScorePanel.markPlayerScore();
							rank = rankPos;
						} else {
							rank = -1;
						}
						scoreFlags[4] = rank;
					}

					// Story progress is reset after a game over; the "g" record is not written
					// here.
					if (gameMode == GAME_MODE_STORY) {
						currentLevel = 0;
						sm_nScore = 0;
						lives = DEFAULT_LIVES;
					}
					return;
				}
				break;//end of game

			case 4:
				return;

			case 5: //high score menu
				// A result of 1 from the panel returns to the main menu.
				if (highScorePanel.update(last) == 1) {
					setScreen(2, false);
					return;
				}
				break;

			case 6:
				if(MainCanvas.property(5) != null)
				{
					// The more-games browser. MoreGames.next selects a link page (>= 0), the
					// failed-open page (-1) or the no-link page (-2). A change of page shows the
					// new page, and the result is 1 once a URL is opened or 2 on exit.
					GameMIDlet.idleFrame = true;
					int result = 0;
					MoreGames.arrowTime += last;
					int done;
					if (MoreGames.links.length == 0) {
						done = 2;
					} else {
						Scene current = null;
						if (MoreGames.next >= 0) {
							current = MoreGames.pages[MoreGames.next];
						} else if (MoreGames.next == -1) {
							current = MoreGames.failedPage;
						} else if (MoreGames.next == -2) {
							current = MoreGames.noLinkPage;
						}
						if (MoreGames.page != null && MoreGames.page == current) {
							int[] res;
							if ((res = MoreGames.page.update(last)) != null) {
								if (MoreGames.shown < 0) {
									if (MoreGames.shown == -2) {
										MoreGames.next = MoreGames.returnIndex;
									} else {
										result = 2;
									}
								} else if (res[1] == MoreGames.getCommand) {
									if ((MoreGames.url = MoreGames.links[MoreGames.shown]).equals("nolink")) {
										MoreGames.returnIndex = MoreGames.shown;
										MoreGames.next = -2;
									} else {
										if (GameMIDlet.openUrl(MoreGames.url)) {
											result = 1;
										} else {
											MoreGames.next = -1;
										}
									}
								} else {
									result = 2;
								}
							}
						} else {
							MoreGames.shown = MoreGames.next;
							MoreGames.page = current;
							current.show();
						}
						// On exit or after opening a URL, every page and arrow is dropped.
						if (result != 0) {
							MoreGames.shown = 0;
							MoreGames.next = 0;
							MainCanvas.clearCommands();
							MoreGames.page = null;
							MoreGames.pages = null;
							MoreGames.failedPage = null;
							MoreGames.noLinkPage = null;
							MoreGames.leftArrow = null;
							MoreGames.rightArrow = null;
						}
						done = result;
					}
					if (done != 0) {
						// If tutorial was set on entry, the freed scenes must be rebuilt through
						// loading substate 7 before the menu shows.
						if (tutorial && currentState == 6) {
							sm_nStateTemp[1] = 0;
							sm_nSubstate = 7;
							sm_vStateNext = 0;
							return;
						}
						setScreen(2, false);
						return;
					}
				}
				break;

			case 7://用于显示Loading
				// The first tick sets the progress to 50, so one frame shows the bar. The next
				// tick applies the queued target (slot 4 = 1 means menu screen slot 5, otherwise
				// state slot 4) and saves the settings.
				if(sm_nStateTemp[1]==0)
				{
					sm_nStateTemp[1]=50;
					return;
				}
				if(sm_nStateTemp[4]==1) setScreen(sm_nStateTemp[5], false);
				else sm_vStateNext=sm_nStateTemp[4];
				saveSettings();
				return;

			case 8:
			{
				int nResL;
				// A nonzero result closes the popup, and result 4 sets trial mode. A rebuild
				// through substate 8 happens if sm_bChanged is set or the result is 1; otherwise
				// the return target is applied directly.
				if((nResL = popupPanel.a_2(last))!=0)
				{
					trialMode = nResL==4;
					if(sm_bChanged||nResL==1){
						sm_nStateTemp[1]=0;
						sm_nSubstate = 8;
						sm_vStateNext=0;
						return;
					}
					sm_bChanged = false;
					if(sm_nStateTemp[6]==1) setScreen(sm_nStateTemp[7], true);
					else sm_vStateNext = sm_nStateTemp[6];
					sm_nStateTemp[7]=-1;
					sm_nStateTemp[6]=-1;
				}
				break;
			}

			default:
				break;
		}
	}

	public static final void resetTimers()
	{
		// Resets both GameMIDlet's frame timer and the throttle base in tick.
		GameMIDlet.instance.resetTimer();
		sm_nLastTime = System.currentTimeMillis();
	}

	/**
	 * Requests menu state 1 with the given scene. With reset true, the scene's reset runs first;
	 * back navigation passes false.
	 */
	private static final void setScreen(int screenID, boolean reset) {
		sm_vStateNext = 1; // the menu state
		m_nScreenNext = screenID; // set the next screen to be shown

		if (screenID != -1 && reset && sm_vScreens != null && sm_vScreens[m_nScreenNext] != null) {
			sm_vScreens[m_nScreenNext].reset();
		}
	}

	/* 按键检测，如果按键等待超时 */
	private static final void checkAdvance(int nNextState)
	{
		// Waits in state 2 or 9 until 3000 ms have passed or a key bit is set. From 2 it drops the
		// image and moves to 9; from 9 it stops the sound and starts loading substate 4. Music
		// starts only in state 9.
		sm_nTime += GameMIDlet.instance.elapsed();

		if ( nNextState!= 2&& sm_nStateTemp[0] == 1 )
		{
			MainCanvas.play(0x50000, -1);
			sm_nStateTemp[0] = 2;
		}

		if( sm_nTime >= 3000 || Key_Status != 0 )
		{
			if(nNextState==2)
			{
				sm_Images[0]=null;
				sm_vStateNext=9;
				return;
			}
			MainCanvas.stopSound(); //release sounds here.
			sm_nStateTemp[0] = 1;
			sm_nSubstate = 4;
			sm_vStateNext = 0;
		}
	}

	/* 先保存设置，再切换到指定状态或场景 */
	private static final void queueScreen(int state, int screen)
	{
		// Queues a target for state 7: slot 4 holds the state, where 1 means the menu screen in
		// slot 5. A progress of 0 gives state 7 one frame for the bar. With screen 5 the progress
		// is left alone, so an earlier 100 lets state 7 act on its first tick.
		sm_nStateTemp[4] = state;
		sm_nStateTemp[5] = screen;
		if (screen != 5)
			sm_nStateTemp[1] = 0;
		sm_vStateNext = 7;
	}

	private static final void updateSoundOptions()
	{
		// Screen 4 must already exist; screen 5 is updated only if it has been built.
		int p = (MainCanvas.soundLevel() == 0) ? 0 : 1;
		if (sm_vScreens[5] != null)
		{
			sm_vScreens[5].setChoice( p );
		}
		sm_vScreens[4].setChoice(p);
	}

	private static final void saveSettings()
	{
		// Writes the sound level, then the language index only when there are several languages,
		// then the pad bytes. This is the order the startup loader reads.
		MainCanvas.setRecordsOpen(true);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream( baos );
		try
		{
			dos.writeInt( MainCanvas.soundLevel() );
			if(MainCanvas.languages().length>1)
			dos.writeInt(MainCanvas.language());
			for( int n = 0; n < padBytes; n++ )
			{
			 dos.writeByte( 0x00 );
			}
		}catch(Exception ex){}
		MainCanvas.writeRecord("s", baos.toByteArray());
		// Clears the unsaved-settings flag that leaving screens 4 and 5 checks.
		sm_nStateTemp[3] = 0;
		MainCanvas.setRecordsOpen(!trialMode);
	}

	public final void paint(Graphics graphics)
	{
		// While a synchronous load is in progress, only the bar is drawn, whatever the state.
		if (loading) {
			paintLoading( graphics );
			return;
		}
		switch (currentState)
		{
		case 0: //loading Screen.
			paintLoading( graphics );
			break;

		case 1://menu
			sm_vScreens[currentScreen].paint(graphics,0,0);
			break;

		case 2:
		{
			// The start image is centred on a white fill.
			int sw = MainCanvas.width();
			int sh = MainCanvas.height();
			graphics.setColor(0xffffff);
			graphics.fillRect(0, 0, sw, sh);
			if (sm_Images[0] != null)
				graphics.drawImage(sm_Images[0], sw >> 1, sh >> 1, Graphics.VCENTER | Graphics.HCENTER);
			break;
		}

		case 3: /* Game */
			GameView.paint(graphics, MainCanvas.width(), MainCanvas.height());
			break;

		case 5://high score menu
			if (highScorePanel.scene != null)
				highScorePanel.scene.paint(graphics,0,0);
			break;

		case 6:
			if(MainCanvas.property(5) != null)
			{
				Scene.paintLayers(graphics);
				if (MoreGames.shown < 0) {
					if (MoreGames.shown == -1) MoreGames.failedPage.paint(graphics, 0, 0);
					if (MoreGames.shown == -2) MoreGames.noLinkPage.paint(graphics, 0, 0);
					break;
				}
				if (MoreGames.page != null) {
					// With several pages, each page is drawn shifted right by the arrow width plus
					// 5 pixels.
					int s = 0;
					if (MoreGames.count > 1) s = MoreGames.rightArrow.getWidth()+5;
					MoreGames.page.paint(graphics, s, 0);
					if (MoreGames.shown > -1 && MoreGames.count > 1) {
						// The arrows sway 0 to 4 pixels in a 600 ms cycle. At arrowTime 250, pos
						// is 2, so the left arrow is drawn at x = 3.
						int pos = MoreGames.arrowTime / 120 % 5;
						graphics.drawImage(MoreGames.leftArrow, 5 - pos, MainCanvas.height() / 2, Graphics.LEFT | Graphics.VCENTER);
						graphics.drawImage(MoreGames.rightArrow, MainCanvas.width() - 5 + pos, MainCanvas.height() / 2, Graphics.RIGHT | Graphics.VCENTER);
					}
				}
			}
			break;

		case 8:
			if(popupPanel.b_3&&popupPanel.a!=null)
				popupPanel.a.paint(graphics,0,0);
			break;

		case 9:
			sm_vScreens[34].paint(graphics, 0, 0);
			break;

		default:
			break;
		}

		if(m_bShowMessage)
		{
			sm_TextMessage.paint(graphics, m_nPosMsgX, m_nPosMsgY);
		}
		// While command slot 1, or slot 3 with anything but command 9, is in use, the command bar
		// is darkened with tiles of 20%-alpha black.
		if(MainCanvas.barHeight()>0)
		{
			//	dark screen
			if(MainCanvas.commandAt(1) != -1 || (MainCanvas.commandAt(3) != -1 && MainCanvas.commandAt(3) != 9))
			{
				if(overlayPixels==null)
				{
					// The tile width is a quarter of the screen plus the remainder. A 178-pixel
					// width gives 44 + 2 = 46, and the last tile, drawn at 138, runs past the edge
					// into the clip.
					tileW = (MainCanvas.width() >> 2);
					tileW += MainCanvas.width() % tileW;

					tileH = MainCanvas.barHeight();
					overlayPixels = new int[tileW * tileH];
					for (int n = 0; n < overlayPixels.length; n++) {
						overlayPixels[n] = 0x33000000;
					}
				}
				graphics.setClip(0, 0, MainCanvas.width(), MainCanvas.height());
				for(int x=0;x<MainCanvas.width();x+=tileW) {
					graphics.drawRGB(overlayPixels, 0, tileW, x, MainCanvas.height() - tileH, tileW, tileH, true);
				}
			}
		}
	}

	/**
	 * Fills the screen with a vertical gradient. Screens 5, 6 and 18 use the options colours, 8
	 * the help colours, 13 the about colours, and every other screen the menu colours.
	 */
	public static void paintBackground(Graphics graphics)
	{
		int screenId = currentScreen;
		int sw = MainCanvas.width();
		int sh = MainCanvas.height();
		int top = Colors.menuTop;
		int bottom = Colors.menuBottom;
		if (screenId == 6 || screenId == 5 || screenId == 18) {
			top = Colors.optionsTop;
			bottom = Colors.optionsBottom;
		} else if (screenId == 8) {
			top = Colors.helpTop;
			bottom = Colors.helpBottom;
		} else if (screenId == 13) {
			top = Colors.aboutTop;
			bottom = Colors.aboutBottom;
		} else if (screenId == 6) {
			top = Colors.moreTop;
			bottom = Colors.moreBottom;
		}
		Scene.gradient(graphics, 0, 0, sw, sh, top, bottom, 1);
	}

	public static int textColor()
	{
		// Same screen grouping as paintBackground, with a fixed orange default.
		int color = 0xD96A05;
		int screenId = currentScreen;
		if (screenId == 6 || screenId == 5 || screenId == 18) {
			color = Colors.optionsText;
		} else if (screenId == 8) {
			color = Colors.helpText;
		} else if (screenId == 13) {
			color = Colors.aboutText;
		} else if (screenId == 6) {
			color = Colors.moreText;
		}
		return color;
	}

	/**
	 * Draws a framed bar half the screen wide and at least 10 pixels high, filled in proportion to
	 * sm_nStateTemp[1]. On 176x208 the bar is 88x10 at (44, 99), and 50% fills 42 of its 84 inner
	 * pixels.
	 */
	private static void paintLoading( Graphics graphics )
	{
		int sw = MainCanvas.width();
		int sh = MainCanvas.height();
		int barWidth = sw >> 1;
		int barHeight = Math.max( sh >> 5, 10 );
		int startX = (sw - barWidth) >> 1;
		int startY = ( sh - barHeight ) >> 1;
		/* 进度背景色 */
		int bgColor;
		/* 进度条颜色 */
		int barColor;
		// The first startup load uses white with black; later loads use the menu colour with
		// white.
		if( sm_nSubstate == 0 && !loading )
		{
			/* 黑白定屏 */
			bgColor = 0xffffff;
			barColor = 0x000000;
		}
		else
		{
			bgColor = Colors.menuBottom;
			barColor = 0xffffff;
		}
		graphics.setColor( bgColor );
		graphics.fillRect( 0, 0, sw, sh );
		/* 画进度条 */
		graphics.setColor( barColor );
		graphics.fillRect( startX, startY, barWidth, barHeight );
		graphics.setColor( bgColor );
		graphics.fillRect( startX + 1, startY + 1, barWidth - 2, barHeight - 2 );
		graphics.setColor( barColor );
		graphics.fillRect( startX + 2, startY + 2, ( (barWidth - 4) * sm_nStateTemp[1] / 100 ), barHeight - 4 );
	}

	private static void setLoading(boolean selected, int progress)
	{
		loading =  selected;
		sm_nStateTemp[1] = progress;
		// paintNow shows the bar at once, because callers do their work inside the same tick.
		if ( loading)
			MainCanvas.paintNow();
	}

	private static final void initMenuItems()
	{
		// Registers the command ids used by setCommand and showCommand; it runs again after a
		// language change.
		MainCanvas.registerCommand( 0, 131105, null, 0 );
		MainCanvas.registerCommand( 1, 131104, null, 0 );
		MainCanvas.registerCommand( 2, 131106, null, 0 );
		MainCanvas.registerCommand( 3, 131107, null, 1 );
		MainCanvas.registerCommand( 5, 131108, null, 2 );
		MainCanvas.registerCommand( 6, 131109, null, 3 );
		MainCanvas.registerCommand( 7, 131110, null, 2 );
		MainCanvas.registerCommand( 8, 131111, null, 4 );
		MainCanvas.registerCommand( 9, 131112, MainCanvas.image(262145), 2 );
		MainCanvas.registerCommand( 13, 131102, null, 2 );
	}

	private static final void initPanels()
	{
		// A new popup panel is made on each call and sets trialMode. The high-score panel is made
		// only once, and not while the high-score state is active.
		trialMode = (( popupPanel = (MainCanvas.newPopupPanel()) ).b_3);
		if(currentState!=5 && highScorePanel==null)
			highScorePanel = MainCanvas.newHighScorePanel();
	}

	/**
	 * Needs sm_vScreens, sm_vScreenFlags, popupPanel and menuIcon, so buildStartScreens and
	 * initPanels must run first. Parents stored in sm_vScreenFlags drive the back action.
	 */
	private static final void buildMenus()
	{
		boolean btn=false;
		fontTextA = new Animation(Animation.frames(851970));
		fontTextB = new Animation(Animation.frames(851968));

		/* 建立 主菜单 场景 */
		sm_vScreens[2] = new Scene();
		sm_vScreens[2].init( 0, 13, lastRoll );
		sm_vScreens[2].setAnimation( menuIcon );
		sm_vScreens[2].setCommand( 0, 0 );
		sm_vScreens[2].setCommand( 6, 1);
		// The popup entry, with action 212, comes first and blinks when the popup panel offers it.
		String text=(popupPanel.b_3)?MainCanvas.text( 196626 ):null;
		if( text != null )
		{
			sm_vScreens[2].setItem( 0, text, 212 );
			sm_vScreens[2].setBlink(0,new int[]{300,300,300,300,1000,300});
			btn=true;
		}
		// While tutorial is set, the more-games entry sits in slot 1 and blinks unless the popup
		// entry already does. Afterwards it moves to slot 8.
		if (MainCanvas.property(5) != null && tutorialOption() == 0) {
			sm_vScreens[2].setItem(1, MainCanvas.text(131117), 104);
			if(!btn) sm_vScreens[2].setBlink(1, new int[]{300, 300, 300, 300, 1000, 300});
		}
		sm_vScreens[2].setItem( 2, MainCanvas.text( 131097 ), 201 );
		sm_vScreens[2].setItem( 6, MainCanvas.text( 131118 ), 103 );
		sm_vScreens[2].setItem( 7, MainCanvas.text( 131100 ), 5 );
		if(MainCanvas.property(5)!=null&&tutorialOption()==1)
			sm_vScreens[2].setItem( 8, MainCanvas.text( 131117 ), 104 );
		sm_vScreens[2].setItem( 10, MainCanvas.text( 8 ), 8 );
		sm_vScreens[2].setItem( 11, MainCanvas.text( 131084 ), 13 );
		sm_vScreens[2].layout( MainCanvas.width(), MainCanvas.height() );

		sm_vScreens[25] = new Scene();
		sm_vScreenFlags[25] = 2;
		sm_vScreens[25].init(1, 2, 1);

		sm_vScreens[8] = new Scene();
		sm_vScreenFlags[8] = 2;
		sm_vScreens[8].init(0, 5, 1);
		sm_vScreens[8].setTitle(MainCanvas.text(8), null);
		sm_vScreens[8].setItem(0, MainCanvas.text(9), 9);
		sm_vScreens[8].setItem(1, MainCanvas.text(11), 11);
		sm_vScreens[8].setCommand(0, 0);
		sm_vScreens[8].setCommand(5, 1);
		sm_vScreens[8].layout(MainCanvas.width(), MainCanvas.height());

		sm_vScreens[9] = new Scene();
		sm_vScreenFlags[9] = 8;
		sm_vScreens[9].init(1, 1, 0);
		sm_vScreens[9].setTitle(MainCanvas.text(9), null);
		sm_vScreens[9].setText(0, 1, MainCanvas.text(10), null, -1);
		sm_vScreens[9].setCommand(5, 1);
		sm_vScreens[9].layout(MainCanvas.width(), MainCanvas.height());

		sm_vScreens[11] = new Scene();
		sm_vScreenFlags[11] = 8;
		sm_vScreens[11].init(1, 1, 0);
		sm_vScreens[11].setTitle(MainCanvas.text(11), null);
		sm_vScreens[11].setText(0, 1, MainCanvas.text(65536), null, -1);
		sm_vScreens[11].setCommand(5, 1);
		sm_vScreens[11].layout(MainCanvas.width(), MainCanvas.height());

		sm_vScreens[13] = new Scene();
		sm_vScreenFlags[13] = 2;
		sm_vScreens[13].init(1, 4, 0);
		sm_vScreens[13].setTitle(MainCanvas.text(131084), null);
		if (trialMode) {
			sm_vScreens[13].setText(0, 1, MainCanvas.text(131087), null, -1);
		} else {
			sm_vScreens[13].setText(0, 1, MainCanvas.text(131085), null, -1);
		}
		sm_vScreens[13].setText(2, 1, MainCanvas.text(131086), null, -1);
		sm_vScreens[13].addAbout();
		sm_vScreens[13].setCommand(5, 1);
		sm_vScreens[13].layout(MainCanvas.width(), MainCanvas.height());

		// Screens 3 and 37 are two-command prompts; action 2 from command 2 confirms.
		sm_vScreens[3] = new Scene();
		sm_vScreens[3].init(1, 1, lastRoll);
		sm_vScreens[3].setCommand(2, 0);
		sm_vScreens[3].setCommand(7, 1);
		sm_vScreens[3].setTitle(MainCanvas.text(131113), null);
		sm_vScreens[3].setText(0, 1, MainCanvas.text(131090), null, -1);
		sm_vScreens[3].layout(MainCanvas.width(), MainCanvas.height());

		sm_vScreens[37] = new Scene();
		sm_vScreens[37].init(1, 1, lastRoll);
		sm_vScreens[37].setCommand(2, 0);
		sm_vScreens[37].setCommand(7, 1);
		sm_vScreens[37].setTitle(MainCanvas.text(131113), null);
		sm_vScreens[37].setText(0, 1, MainCanvas.text(131091), null, -1);
		sm_vScreens[37].layout(MainCanvas.width(), MainCanvas.height());

		sm_vScreens[4] = new Scene();
		sm_vScreenFlags[4] = 2;
		sm_vScreens[4].init(0, 11, 3);
		sm_vScreens[4].setTitle(MainCanvas.text(131088), null);
		sm_vScreens[4].setCommand(0, 0);
		// Command 13 opens screen 37 through the action 13 handler. Item 0 resumes play with
		// action 108.
		sm_vScreens[4].setCommand(13, 1);
		sm_vScreens[4].setItem(0, MainCanvas.text(131098), 108);
		addSoundOption(sm_vScreens[4]);
		sm_vScreens[4].layout(MainCanvas.width(), MainCanvas.height());

		sm_vScreens[5] = new Scene();
		sm_vScreenFlags[5] = 2;
		sm_vScreens[5].init(0, 9, 3);
		sm_vScreens[5].setTitle(MainCanvas.text(131100), null);
		sm_vScreens[5].setCommand(0, 0);
		sm_vScreens[5].setCommand(5, 1);
		addSoundOption(sm_vScreens[5]);
		if (MainCanvas.languages().length > 1) {
			// The language entry is added only when there are several languages, which shifts the
			// reset entry (screen 18) down to slot 8.
			sm_vScreens[5].setItem(7, MainCanvas.text(131094), 6);
			sm_vScreens[5].setItem(8, MainCanvas.text(131095), 18);
		} else {
			sm_vScreens[5].setItem(7, MainCanvas.text(131095), 18);
		}
		sm_vScreens[5].layout(MainCanvas.width(), MainCanvas.height());

		sm_vScreens[18] = new Scene();
		sm_vScreens[18].init(1, 1, lastRoll);
		sm_vScreens[18].setTitle(MainCanvas.text(131095), null);
		sm_vScreens[18].setCommand(2, 0);
		sm_vScreens[18].setCommand(7, 1);
		sm_vScreens[18].setText(0, 1, MainCanvas.text(131096), null, -1);
		sm_vScreens[18].layout(MainCanvas.width(), MainCanvas.height());

		if (MainCanvas.languages().length > 1) {
			String[][] lang = MainCanvas.languages();
			sm_vScreens[6] = new Scene();
			sm_vScreenFlags[6] = 5;
			sm_vScreens[6].init(0, lang.length, lastRoll);
			sm_vScreens[6].setTitle(MainCanvas.text(131094), null);
			sm_vScreens[6].setCommand(0, 0);
			sm_vScreens[6].setCommand(5, 1);
			for (int n = 0; n < lang.length; n++) {
				// Each row uses action 101, the options-path language change.
				sm_vScreens[6].setItem(n, lang[n][0], 101);
			}
			sm_vScreens[6].layout(MainCanvas.width(), MainCanvas.height());
		}

		sm_vScreens[27] = new Scene();
		sm_vScreens[27].init(1, 1, 3);
		sm_vScreens[27].setText(0, 1, MainCanvas.text(5), null, -1);
		sm_vScreens[27].setCommand(1, 0);
		sm_vScreens[27].layout(MainCanvas.width(), MainCanvas.height());
		MainCanvas.clearCommands();
	}

	private static void saveGame(){
		// Nothing is written in hidden mode. The field order must match the "g" reader in loading
		// step 40, and the settings are saved as well.
		if (!hiddenMode){
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream( baos );
			try
			{
				dos.writeInt( Game.bricksBroken );
				dos.writeInt( Game.ballsLost );
				dos.writeInt( Game.ballsServed );
				dos.writeInt( Game.ballsCaught );
				dos.writeInt( Game.wallHits );
				dos.writeInt( Game.gamesLost );
				dos.writeInt( Game.bricksHit );
				dos.writeInt( Game.bestScore );
				dos.writeInt( Game.totalScore );
				dos.writeInt( Game.levelsDone );
				dos.writeInt( Game.gamesStarted );
				dos.writeInt(playTime);
				dos.writeInt(bonus);
				dos.writeByte( (firstTime)?1:0 );
				dos.writeByte( (tutorial)?1:0 );
				dos.writeInt(currentLevel);
				dos.writeInt(sm_nScore);
				dos.writeInt(lives);
			}catch(IOException ex){}
			MainCanvas.writeRecord("g", baos.toByteArray());

			saveSettings();
		}
	}

	private static final void addSoundOption( Scene screen )
	{
		/* 声音效果 */
		String[] ns = { MainCanvas.text( 131093 ), MainCanvas.text( 131092 ) };
		// Slot 4 holds an off/on pair with action 106; choice 0 is selected while the sound level
		// is 0.
		screen.setChoiceItem( 4, MainCanvas.text( 131101 ), ns, 106 );
		screen.setChoice( (MainCanvas.soundLevel() == 0) ? 0 : 1 );
	}

	private static final void buildStartScreens()
	{
		// The arrays are allocated only once, so scenes that are not rebuilt survive later calls.
		if( sm_vScreens == null )
			sm_vScreens = new Scene[ GAME_SCREEN_COUNT ];
		if( sm_vScreenFlags == null )
			sm_vScreenFlags = new int[ GAME_SCREEN_COUNT ];

		/* 建立 语言选择 场景 */
		if(MainCanvas.languages().length>1){
			String[][] lang=MainCanvas.languages();
			sm_vScreens[0] = new Scene();
			// Screen 0 lists the languages with action 100. Screen 34 is the text drawn in state
			// 9, and screen 1 is the first-run sound prompt.
			sm_vScreens[0].init( 0, lang.length, 3 );
			sm_vScreens[0].setCommand( 0, 0 );
			sm_vScreens[0].setBackground( Scene.layer1 );
			for( int n = 0; n < lang.length; n ++ )
				sm_vScreens[0].setItem( n, lang[n][0], 100 );
			Font font = Font.getFont( Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL );
			sm_vScreens[0].setFont( font );
			sm_vScreens[0].layout( MainCanvas.width(), MainCanvas.height() );
		}

		sm_vScreens[34] = new Scene();
		sm_vScreens[34].init( 1, 1, 3 );
		sm_vScreens[34].setText( 0, 1, MainCanvas.text( 2 ), null, -1 );
		Font fontTitle = Font.getFont( Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM );
		sm_vScreens[34].setFont( fontTitle );
		sm_vScreens[34].layout( MainCanvas.width(), MainCanvas.height() );

		sm_vScreens[1] = new Scene();
		sm_vScreens[1].init( 1, 2, 3 );
		sm_vScreens[1].setCommand( 2, 0 );
		sm_vScreens[1].setCommand( 7, 1 );
		sm_vScreens[1].setText( 1, 1, MainCanvas.text( 131089 ), null, -1 );
		sm_vScreens[1].setBackground( Scene.layer1 );
		sm_vScreens[1].setColor( 0 );
		Font fontText = Font.getFont( Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL );
		sm_vScreens[1].setFont( fontText );
		sm_vScreens[1].layout( MainCanvas.width(), MainCanvas.height() );
	}

	private static int tutorialOption()
	{
		// Returns 0 while tutorial is set and 1 afterwards; buildMenus uses it to place the
		// more-games entry.
		if (tutorial) return 0;
		else return 1;
	}
}
