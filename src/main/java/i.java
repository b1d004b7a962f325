import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public abstract class i extends MIDlet implements Runnable
{
	public static i a_5;	//运行中的实例
	public static boolean e_2;	//空闲帧：之后多睡一会
	public boolean d_2;	//退出请求
	private long frameStart;

	protected void startApp()
	{
		if(a_5 != null)
		{
			a_3(1);
			return;
		}
		a_5 = this;
		Display.getDisplay(this).setCurrent(new d());
		a_3(2);
		new Thread(this).start();
	}

	protected void pauseApp()
	{
		a_3(0);
	}

	protected void destroyApp(boolean unconditional)
	{
		d_2 = true;
		d.d_3();
	}

	public void run()
	{
		while(!d_2)
		{
			long start = System.currentTimeMillis();
			b(30);
			d.g();
			long sleep = (e_2 ? 80 : 30) - (System.currentTimeMillis() - start);
			e_2 = false;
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

	public void b()
	{
		frameStart = System.currentTimeMillis();
	}

	public int b_3()
	{
		long last = frameStart;
		b();
		return (int)(frameStart - last);
	}

	public static boolean a(String url)
	{
		try
		{
			return a_5.platformRequest(url);
		}
		catch(Exception ex)
		{
			return false;
		}
	}

	public abstract void a(int keyCode, int type);
	public abstract void a_3(int instruction);
	public abstract void b(int frameMs);
	public abstract void a(Graphics graphics);
	public abstract e a_2();
	public abstract String[][] a();
	public abstract String a(int percent);
}
