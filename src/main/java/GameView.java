/*
 * Draws the game from Game's static fields: a black clear, a background layer, the brick wall with
 * one prepared image per row colour, the paddle, the ball and a status line. setLayer, setSize and
 * makeBrick for every colour row in use must run before paint, which reads the layer, the size,
 * the texts and the brick images.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/* 游戏画面：墙、挡板、球，以及关卡、生命、分数一行 */
public class GameView
{
	public static boolean waitForKey;	//从暂停回来，按键后才继续
	private static final int[] COLORS = {0xE04040, 0xE08A30, 0xE0D040, 0x60C040, 0x40B0C0, 0x4060E0, 0x9050D0, 0xD050A0, 0xA0A0A0};
	/**
	 * Indexed by row modulo the colour count, so row 9 reuses the first colour.
	 */
	private static Image[] bricks = new Image[COLORS.length];	//每行的砖块图
	private static Background layer;
	private static int width;
	private static int height;
	private static String levelText;
	private static String livesText;
	private static String scoreText;

	public static void setLayer(Background background)
	{
		layer = background;
	}

	public static void setSize(int w, int h)
	{
		width = w;
		height = h;
		loadTexts();
	}

	public static void loadTexts()
	{
		levelText = MainCanvas.text(196612);
		livesText = MainCanvas.text(196613);
		scoreText = MainCanvas.text(196609);
	}

	/* 准备第 step 行的砖块图 */
	public static void makeBrick(int step)
	{
		// Each image is one pixel smaller than a cell in each direction, which leaves a gap
		// between neighbouring bricks. Fills that reach past the image are clipped.
		Image img = Image.createImage(Game.brickW - 1, Game.brickH - 1);
		Graphics gr = img.getGraphics();
		gr.setColor(COLORS[step]);
		gr.fillRect(0, 0, Game.brickW, Game.brickH);
		gr.setColor(0xffffff);
		gr.drawLine(0, 0, Game.brickW, 0);
		bricks[step] = img;
	}

	public static void releaseKeys()
	{
		Game.releaseKeys();
	}

	public static void paint(Graphics gr, int w, int h)
	{
		gr.setColor(0);
		gr.fillRect(0, 0, width, height);
		layer.paint(gr, width, height);
		for(int cell = 0; cell < Game.wall.length; cell++)
		{
			if(Game.wall[cell] <= 0)
				continue;
			int x = cell % Game.columns * Game.brickW;
			int y = Game.wallTop + cell / Game.columns * Game.brickH;
			gr.drawImage(bricks[cell / Game.columns % COLORS.length], x, y, Graphics.TOP | Graphics.LEFT);
			gr.setColor(0xffffff);
			// Draws one white outline for each hit left beyond the first, each 2 pixels further
			// inside. A 3-hit brick gets two outlines.
			for(int hit = 1; hit < Game.wall[cell]; hit++)
				gr.drawRect(x + hit * 2, y + hit * 2, Game.brickW - 1 - hit * 4, Game.brickH - 1 - hit * 4);
		}
		gr.setColor(0xffffff);
		gr.fillRect(Game.paddleX - Game.paddleW / 2, Game.paddleY, Game.paddleW, 4);
		gr.fillArc((Game.ballX >> 8) - Game.BALL, (Game.ballY >> 8) - Game.BALL, Game.BALL * 2, Game.BALL * 2, 0, 360);
		gr.setFont(layer.font);
		gr.setColor(layer.color);
		// The level is shown counting from 1, while Game.level counts from 0.
		gr.drawString(levelText + (Game.level + 1) + livesText + Game.lives, 2, 1, Graphics.TOP | Graphics.LEFT);
		gr.drawString(scoreText + Game.score, width - 2, 1, Graphics.TOP | Graphics.RIGHT);
	}
}
