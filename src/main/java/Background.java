/*
 * Optionally fills the screen with one colour, then tiles an image across it. The tiles shift
 * sideways by a distance that grows with wall-clock time, at a speed read from a data stream. The
 * object also carries a font and a colour that callers use for text drawn over it.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/* 滚动的背景层，并带有画在其上的文字的字体和颜色 */
public class Background
{
	public Font font;	//文字字体
	public int color;	//填充色和文字色，-1 不填充
	private Image image;
	private int offset;
	private int speed;	//每秒移动的像素

	public Background(Image img, DataInputStream rolls, Font font, int x, int rgb) throws IOException
	{
		image = img;
		this.font = font;
		offset = x;
		color = rgb;
		if(rolls != null)
		{
			speed = rolls.readInt();
			rolls.close();
		}
	}

	public void paint(Graphics g, int w, int h)
	{
		if(color != -1)
		{
			g.setColor(color);
			g.fillRect(0, 0, w, h);
		}
		if(image == null)
			return;
		int iw = image.getWidth();
		// The shift wraps at the image width. At speed 20 each second adds 20 pixels, and tiles
		// start at minus the shift so the left edge stays covered.
		int shift = (int)((offset + System.currentTimeMillis() * speed / 1000) % iw);
		for(int y = 0; y < h; y += image.getHeight())
			for(int x = -shift; x < w; x += iw)
				g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
	}
}
