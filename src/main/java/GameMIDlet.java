/*
 * Base class for the program's MIDlet. startApp creates the canvas once and starts a thread that
 * ticks and repaints about every 30 ms until quit is set. Subclasses supply the input, tick, paint
 * and text hooks. handleInstruction receives 2 on first start, 1 on resume or show, and 0 on pause
 * or hide.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public abstract class GameMIDlet extends MIDlet implements Runnable
{
	public static GameMIDlet instance;	//运行中的实例
	public static boolean idleFrame;	//空闲帧：之后多睡一会
	public boolean quit;	//退出请求
	private long frameStart;

	protected void startApp()
	{
		if(instance != null)
		{
			handleInstruction(1);
			return;
		}
		instance = this;
		Display.getDisplay(this).setCurrent(new MainCanvas());
		handleInstruction(2);
		new Thread(this).start();
	}

	protected void pauseApp()
	{
		handleInstruction(0);
	}

	protected void destroyApp(boolean unconditional)
	{
		quit = true;
		MainCanvas.stopSound();
	}

	public void run()
	{
		while(!quit)
		{
			long start = System.currentTimeMillis();
			tick(30);
			MainCanvas.paintNow();
			// The frame's own work time is subtracted from the target, and an idle frame targets
			// 80 ms instead of 30. The sleep is never shorter than 5 ms.
			long sleep = (idleFrame ? 80 : 30) - (System.currentTimeMillis() - start);
			idleFrame = false;
			try
			{
				Thread.sleep(Math.max(sleep, 5));
			}
			catch(InterruptedException ex)
			{
			}
		}
		destroyApp(true);
		notifyDestroyed();
	}

	public void resetTimer()
	{
		frameStart = System.currentTimeMillis();
	}

	/**
	 * Returns the milliseconds since the previous call or resetTimer, then restarts the count.
	 * Each call therefore measures one interval.
	 */
	public int elapsed()
	{
		long last = frameStart;
		resetTimer();
		return (int)(frameStart - last);
	}

	public static boolean openUrl(String url)
	{
		try
		{
			return instance.platformRequest(url);
		}
		catch(Exception ex)
		{
			return false;
		}
	}

	public abstract void input(int keyCode, int type);
	public abstract void handleInstruction(int instruction);
	public abstract void tick(int frameMs);
	public abstract void paint(Graphics graphics);
	public abstract Scene newScene();
	public abstract String[][] aboutLines();
	public abstract String percentText(int percent);
}
