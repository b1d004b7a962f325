/*
 * Holds a sequence of frame images and picks the one to draw from elapsed time. update adds
 * milliseconds, and paint divides the total by the shared frame time to get a frame index, which
 * either wraps around or stays on the last frame. The static helpers build frame arrays from image
 * resources, either one resource per frame or by cutting one strip into squares.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/* 动画：一组帧 */
public class Animation
{
	private static int frameTime = 100;	//所有动画共用的帧时间
	private Image[] frames;
	private boolean loop;
	private int time;

	public static Image[] images(int[] ids)
	{
		Image[] images = new Image[ids.length];
		for(int n = 0; n < ids.length; n++)
			images[n] = MainCanvas.image(ids[n]);
		return images;
	}

	/* 把图片切成正方形的帧 */
	public static Image[] frames(int id)
	{
		Image img = MainCanvas.image(id);
		int size = img.getHeight();
		// The frame count is the width divided by the height, so a 64x16 strip gives 4 frames of
		// 16x16. Any leftover columns are dropped.
		Image[] images = new Image[img.getWidth() / size];
		for(int n = 0; n < images.length; n++)
			images[n] = Image.createImage(img, n * size, 0, size, size, Sprite.TRANS_NONE);
		return images;
	}

	public static void loadFrameTime() throws IOException
	{
		DataInputStream in = MainCanvas.data(589824);
		frameTime = in.readInt();
		in.close();
	}

	public Animation(Image[] images)
	{
		this(images, false);
	}

	public Animation(Image[] images, boolean loop)
	{
		frames = images;
		this.loop = loop;
	}

	public void update(int ms)
	{
		time += ms;
	}

	public void release()
	{
		frames = null;
	}

	/* 画当前帧（顶部居中），返回其高度 */
	public int paint(Graphics g, int x, int y)
	{
		int n = time / frameTime;
		// For example, with 100 ms frames, 3 frames and time 450, n is 4. A looping animation then
		// shows frame 1, and a one-shot animation holds the last frame, index 2.
		Image frame = frames[loop ? n % frames.length : Math.min(n, frames.length - 1)];
		if(frame == null)
			return 0;
		g.drawImage(frame, x, y, Graphics.TOP | Graphics.HCENTER);
		return frame.getHeight();
	}
}
