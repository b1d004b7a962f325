/*
 * Runs a brick-breaking game as static state. startLevel sizes the field from the canvas, and
 * restartLevel fills the wall from the level number and serves the ball. input tracks held keys
 * and launches the ball, and update moves the paddle and ball and resolves collisions. Ball
 * position is 8-bit fixed point, and the direction is a vector of length about 256. Callers read
 * levelDone, gameOver, lives and score after each update. setLevel and newWall must run before
 * startLevel, because restartLevel reads both level and wall.
 */
import java.io.DataInputStream;

/* 游戏规则：上面一堵砖墙，下面挡板，球打砖块 */
public class Game
{
	public static int lives;	//生命
	public static int score;	//分数
	public static int broken;	//本关打掉的砖块
	public static int speedStep;	//球的速度级，本关每打掉 10 块加一
	public static boolean levelDone;	//本关完成
	public static boolean gameOver;	//游戏结束
	public static int music;	//游戏音乐的声音 id
	public static int bricksBroken;	//统计：打掉的砖块
	public static int ballsLost;	//统计：丢掉的球
	public static int ballsServed;	//统计：发出的球
	public static int ballsCaught;	//统计：挡板接住的球
	public static int wallHits;	//统计：球碰到边框的次数
	public static int gamesLost;	//统计：输掉的游戏
	public static int bricksHit;	//统计：打中但没打碎的砖块
	public static int bestScore;	//统计：最高分
	public static int totalScore;	//统计：得到的总分
	public static int levelsDone;	//统计：完成的关卡
	public static int gamesStarted;	//统计：开始的游戏

	static final int BALL = 3;	//球的半径
	static int columns = 8;
	static int baseRows = 3;
	static int speed = 100;	//球每秒移动的像素
	static int paddlePercent = 22;
	static int level;
	static int width;
	static int height;
	static int wallTop;
	static int brickW;
	static int brickH;
	static int[] wall;	//每块砖还要打几下
	static int paddleX;	//挡板中心
	static int paddleY;
	static int paddleW;
	static int ballX;	//球心，8 位定点
	static int ballY;
	private static int dx;	//方向，长度 256
	private static int dy;
	private static int bricks;	//本关砖块数
	private static boolean launched;
	private static int held;	//按住的键：位 0 左，位 1 右

	/* 读入游戏参数 */
	public static void loadSettings()
	{
		try
		{
			DataInputStream in = MainCanvas.data(589825);
			columns = in.readInt();
			baseRows = in.readInt();
			speed = in.readInt();
			paddlePercent = in.readInt();
			music = in.readInt();
			in.close();
		}
		catch(Exception ex)
		{
		}
	}

	public static void newWall()
	{
		// Sized for five more rows than the base, since restartLevel adds a row every 12 levels.
		// Cells beyond the current row count stay empty.
		wall = new int[columns * (baseRows + 5)];
	}

	public static void clearStatistics()
	{
		bricksBroken = ballsLost = ballsServed = ballsCaught = wallHits = gamesLost = bricksHit = bestScore = totalScore = levelsDone = gamesStarted = 0;
	}

	public static void setLevel(int lvl)
	{
		level = lvl;
	}

	/* 按当前画面建立本关 */
	public static void startLevel()
	{
		width = MainCanvas.width();
		height = MainCanvas.height() - MainCanvas.barHeight();
		brickW = width / columns;
		// Bricks are at least 6 pixels tall, and the wall starts three brick heights down.
		brickH = Math.max(6, height / 24);
		wallTop = brickH * 3;
		paddleW = width * paddlePercent / 100;
		paddleY = height - 8;
		levelDone = gameOver = false;
		restartLevel();
	}

	/* 重新开始本关：墙由关卡号算出，越往后越多越硬 */
	public static void restartLevel()
	{
		int rows = baseRows + level / 12;
		bricks = broken = 0;
		speedStep = 1;
		for(int cell = 0; cell < wall.length; cell++)
		{
			int row = cell / columns;
			// col is the distance from the nearer side column, so the pattern mirrors left to
			// right.
			int col = Math.min(cell % columns, columns - 1 - cell % columns);
			// A cell is empty past the row count, or where the formula divides evenly by level % 4
			// + 3. Otherwise it needs 1 hit plus one more for each 20 of row + level. For example,
			// level 0, row 0, col 0 gives 0 % 3 == 0, so that cell is empty.
			wall[cell] = row >= rows || (row * 7 + col * 5 + level * 3) % (level % 4 + 3) == 0 ? 0 : 1 + (row + level) / 20;
			if(wall[cell] > 0)
				bricks++;
		}
		serve();
	}

	private static void serve()
	{
		paddleX = width / 2;
		launched = false;
		// Shifting left by 8 converts pixels to fixed point. Until launch, the ball rides on the
		// paddle.
		ballX = paddleX << 8;
		// Subtraction binds before the shift, so this is (paddleY - BALL) << 8, which puts the
		// ball resting on top of the paddle.
		ballY = paddleY - BALL << 8;
	}

	public static void input(int type, int key)
	{
		// Key 52 (the 4 key) sets bit 0 for left, and 54 (the 6 key) sets bit 1 for right. Other
		// keys change no held bits, and type 1 is a release.
		int bit = key == 52 ? 1 : key == 54 ? 2 : 0;
		if(type == 1)
		{
			held &= ~bit;
			return;
		}
		held |= bit;
		GameView.waitForKey = false;
		if(key == 53 && !launched)
		{
			launched = true;
			ballsServed++;
			// (110, -231) has length about 256 (12100 + 53361 = 65461), so the ball launches up
			// and to the right at full speed.
			dx = 110;
			dy = -231;
		}
	}

	public static void releaseKeys()
	{
		held = 0;
	}

	public static void update(int ms)
	{
		if(GameView.waitForKey)
			return;
		// The paddle moves the full screen width in one second.
		int move = width * ms / 1000;
		if((held & 1) != 0)
			paddleX = Math.max(paddleW / 2, paddleX - move);
		if((held & 2) != 0)
			paddleX = Math.min(width - paddleW / 2, paddleX + move);
		if(!launched)
		{
			ballX = paddleX << 8;
			return;
		}
		// v is pixels moved times 1000. For example, speed 100, level 0, speedStep 1 and 30 ms
		// give v = 3000, which is 3 pixels, split into 3000 / 2000 + 1 = 2 steps.
		int v = (speed + level * 2) * (9 + speedStep) / 10 * ms;
		int steps = v / 2000 + 1;	//每步不到 2 像素
		for(int step = 0; step < steps && !levelDone; step++)
		{
			ballX += dx * v / steps / 1000;
			ballY += dy * v / steps / 1000;
			int x = ballX >> 8;
			int y = ballY >> 8;
			if(x < BALL && dx < 0 || x > width - BALL && dx > 0)
			{
				dx = -dx;
				wallHits++;
			}
			// The ceiling the ball bounces off sits two brick heights from the top, above the
			// wall.
			if(y < brickH * 2 && dy < 0)
			{
				dy = -dy;
				wallHits++;
			}
			// Division truncates toward zero, so rows above wallTop would map to row 0. The y >=
			// wallTop check below excludes them, and the other checks exclude positions past the
			// last row or the last full column.
			int row = (y - wallTop) / brickH;
			int cell = row * columns + x / brickW;
			if(y >= wallTop && cell < wall.length && x < brickW * columns && wall[cell] > 0)
			{
				// Each hit reverses the vertical direction and removes one point of strength. Only
				// the final hit scores, giving 10 plus the level number.
				dy = -dy;
				if(--wall[cell] > 0)
					bricksHit++;
				else
				{
					score += 10 + level;
					totalScore += 10 + level;
					bestScore = Math.max(bestScore, score);
					bricksBroken++;
					// Every 10th broken brick raises speedStep, which makes the ball 10% faster
					// per step.
					if(++broken % 10 == 0)
						speedStep++;
					levelDone = broken == bricks;
				}
			}
			if(dy > 0 && y + BALL >= paddleY && y < paddleY + 4 && Math.abs(x - paddleX) <= paddleW / 2 + BALL)
			{
				/* 接住：离中心越远，球越斜 */
				dx = Math.max(-220, Math.min(220, (x - paddleX) * 440 / paddleW));
				// dy is chosen so the vector length stays 256. With dx 110 this gives dy -231.
				dy = -(int)Math.sqrt(65536 - dx * dx);
				ballsCaught++;
			}
			// A ball below the bottom edge costs a life. The return skips the remaining steps, so
			// a re-served ball does not move this frame.
			if(y > height + BALL)
			{
				ballsLost++;
				if(--lives <= 0)
				{
					gameOver = true;
					gamesLost++;
				}
				else
					serve();
				return;
			}
		}
	}
}
