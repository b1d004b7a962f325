import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/* 排行榜面板 */
public class b
{
	public static int[][][] a_2 = start();	//五个最高分和一个备用行
	/* [0] 1 表示榜上有玩家的成绩；[2] 1 表示新成绩已经显示过；
	 * [3] 打开面板时的 [0]，为 0 时显示鼓励的话；[4] 新成绩的名次 1-5，-1 为无 */
	public static int[] a_3 = {0, 0, 1, 0, -1};
	public boolean a_4;	//榜单场景已按当前成绩建立
	public Scene a_5;	//榜单场景

	private static int[][][] start()
	{
		return new int[][][]{{{500}, {400}, {300}, {200}, {100}, {0}}};
	}

	public b()
	{
		byte[] data = MainCanvas.readRecord("h");
		if(data == null)
			return;
		try
		{
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
			a_3[0] = in.readInt();
			for(int n = 0; n < 5; n++)
				a_2[0][n][0] = in.readInt();
		}
		catch(IOException ex)
		{
		}
	}

	public static void a()
	{
		a_3[0] = 1;
		save();
	}

	private static void save()
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(out);
		try
		{
			dos.writeInt(a_3[0]);
			for(int n = 0; n < 5; n++)
				dos.writeInt(a_2[0][n][0]);
		}
		catch(IOException ex)
		{
		}
		MainCanvas.writeRecord("h", out.toByteArray());
	}

	/* 恢复开始时的榜单 */
	public void b()
	{
		a_2 = start();
		a_3[0] = 0;
		a_3[4] = -1;
		save();
	}

	/* 玩家离开时返回 1 */
	public int a(int ms)
	{
		if(!a_4)
		{
			a_5 = new Scene();
			a_5.init(1, 6, 3);
			a_5.setTitle(MainCanvas.text(131118), null);
			for(int n = 0; n < 5; n++)
			{
				String row = (n + 1) + ".  " + a_2[0][n][0];
				a_5.setText(n, 1, a_3[2] == 0 && a_3[4] == n + 1 ? "> " + row + " <" : row, null, -1);
			}
			if(a_3[3] == 0)
				a_5.setText(5, 1, MainCanvas.text(196631), null, -1);
			a_5.setCommand(5, 1);
			a_5.layout(MainCanvas.width(), MainCanvas.height());
			a_5.show();
			a_4 = true;
		}
		if(a_5.update(ms) == null)
			return 0;
		a_3[2] = 1;
		return 1;
	}
}
