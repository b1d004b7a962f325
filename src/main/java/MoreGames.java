/*
 * Parses the list of other games from app property DC-5 into names and links, and loads the arrow
 * images. makePages builds one Scene per game over a shared background of a gradient plus a frame.
 * It also builds two status pages, one for a link that cannot be opened and one for a game with no
 * link. The public fields hold navigation state that callers update: the page shown, the page to
 * show next, and the URL to open.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/* “更多游戏”页面，来自 DC-5：“名字|链接”用 ; 分开，链接为 nolink 的没有链接 */
public class MoreGames
{
	public static Scene page;	//显示中的页面
	public static Scene[] pages;	//每个游戏一页
	public static String url;	//要打开的链接
	public static int shown;	//显示中的序号，-1 打不开的页面，-2 没有链接的页面
	public static int next;	//要显示的序号
	public static int returnIndex;	//没有链接的页面返回时的序号
	public static int arrowTime;	//箭头动画的时间
	public static int getCommand;	//“取得”命令
	public static int count;	//游戏数
	public static String[] links;	//链接
	public static Image leftArrow;	//左箭头
	public static Image rightArrow;	//右箭头
	public static int[] colors;	//文字、渐变顶、边框、渐变底的颜色
	public static Scene failedPage;	//打不开的页面
	public static Scene noLinkPage;	//没有链接的页面
	private static String[] names;

	public static void load()
	{
		String list = MainCanvas.property(5);
		count = 1;
		// There is one more entry than there are ';' separators, so "A|x;B|y" gives 2 and an empty
		// list gives 1.
		for(int n = 0; n < list.length(); n++)
			if(list.charAt(n) == ';')
				count++;
		names = new String[count];
		links = new String[count];
		for(int n = 0, from = 0; n < count; n++)
		{
			int end = list.indexOf(';', from);
			if(end < 0)
				end = list.length();
			// The name is the text before the first '|' searched from the entry start. The link is
			// the rest of the entry up to the ';'. Both are trimmed.
			int bar = list.indexOf('|', from);
			names[n] = list.substring(from, bar).trim();
			links[n] = list.substring(bar + 1, end).trim();
			from = end + 1;
		}
		leftArrow = MainCanvas.image(196610);
		rightArrow = MainCanvas.image(196611);
		colors = new int[]{Colors.moreText, Colors.moreTop, Colors.aboutText, Colors.moreBottom};
	}

	public static String[] names()
	{
		return names;
	}

	public static void makePages(int top, int bottom, int text, int frame, String[] games, int cmd, int back)
	{
		getCommand = cmd;
		int w = MainCanvas.width();
		// With more than one game, pages leave room on each side for the arrows: the arrow width
		// plus 5 pixels.
		int side = count > 1 ? rightArrow.getWidth() + 5 : 0;
		/* 所有页面共用的背景：渐变加边框 */
		Image image = Image.createImage(w, MainCanvas.height());
		Graphics g = image.getGraphics();
		new Scene().gradient(g, 0, 0, w, MainCanvas.height(), top, bottom, 2);
		g.setColor(frame);
		// The frame is inset by the arrow margin and stops above the soft-key bar.
		g.drawRect(side, 2, w - side * 2 - 1, MainCanvas.height() - MainCanvas.barHeight() - 4);
		Background layer = null;
		try
		{
			// Colour -1 makes the layer draw only the image, with no fill.
			layer = new Background(image, null, null, 0, -1);
		}
		catch(IOException ex)
		{
		}
		pages = new Scene[games.length];
		for(int n = 0; n < games.length; n++)
			pages[n] = page(layer, text, games[n], cmd, back, w - side * 2);
		// Status pages use the full width and have no left command, only the back command.
		failedPage = page(layer, text, MainCanvas.text(196616), -1, back, w);
		noLinkPage = page(layer, text, MainCanvas.text(196617), -1, back, w);
	}

	private static Scene page(Background layer, int text, String name, int left, int right, int w)
	{
		Scene page = new Scene();
		page.init(1, 1, 0);
		page.setTitle(MainCanvas.text(131117), null);
		page.setText(0, 1, name, null, -1);
		page.setBackground(layer);
		page.setColor(text);
		page.setCommand(left, 0);
		page.setCommand(right, 1);
		page.layout(w, MainCanvas.height());
		return page;
	}
}
