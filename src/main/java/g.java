import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/* 游戏画面：墙、挡板、球，以及关卡、生命、分数一行 */
public class g
{
	public static boolean a_4;	//从暂停回来，按键后才继续
	private static final int[] COLORS = {0xE04040, 0xE08A30, 0xE0D040, 0x60C040, 0x40B0C0, 0x4060E0, 0x9050D0, 0xD050A0, 0xA0A0A0};
	private static Image[] bricks = new Image[COLORS.length];	//每行的砖块图
	private static k layer;
	private static int width;
	private static int height;
	private static String levelText;
	private static String livesText;
	private static String scoreText;

	public static void a(k background)
	{
		layer = background;
	}

	public static void a(int w, int h)
	{
		width = w;
		height = h;
		b();
	}

	public static void b()
	{
		levelText = MainCanvas.text(196612);
		livesText = MainCanvas.text(196613);
		scoreText = MainCanvas.text(196609);
	}

	/* 准备第 step 行的砖块图 */
	public static void a(int step)
	{
		Image img = Image.createImage(f.brickW - 1, f.brickH - 1);
		Graphics gr = img.getGraphics();
		gr.setColor(COLORS[step]);
		gr.fillRect(0, 0, f.brickW, f.brickH);
		gr.setColor(0xffffff);
		gr.drawLine(0, 0, f.brickW, 0);
		bricks[step] = img;
	}

	public static void a()
	{
		f.e();
	}

	public static void a(Graphics gr, int w, int h)
	{
		gr.setColor(0);
		gr.fillRect(0, 0, width, height);
		layer.a(gr, width, height);
		for(int cell = 0; cell < f.wall.length; cell++)
		{
			if(f.wall[cell] <= 0)
				continue;
			int x = cell % f.columns * f.brickW;
			int y = f.wallTop + cell / f.columns * f.brickH;
			gr.drawImage(bricks[cell / f.columns % COLORS.length], x, y, Graphics.TOP | Graphics.LEFT);
			gr.setColor(0xffffff);
			for(int hit = 1; hit < f.wall[cell]; hit++)
				gr.drawRect(x + hit * 2, y + hit * 2, f.brickW - 1 - hit * 4, f.brickH - 1 - hit * 4);
		}
		gr.setColor(0xffffff);
		gr.fillRect(f.paddleX - f.paddleW / 2, f.paddleY, f.paddleW, 4);
		gr.fillArc((f.ballX >> 8) - f.BALL, (f.ballY >> 8) - f.BALL, f.BALL * 2, f.BALL * 2, 0, 360);
		gr.setFont(layer.a);
		gr.setColor(layer.b);
		gr.drawString(levelText + (f.level + 1) + livesText + f.t, 2, 1, Graphics.TOP | Graphics.LEFT);
		gr.drawString(scoreText + f.u, width - 2, 1, Graphics.TOP | Graphics.RIGHT);
	}
}
