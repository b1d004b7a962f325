/*
 * Keeps a five-entry score table in static arrays. The constructor loads the player flag and the
 * scores from record "h", and markPlayerScore and reset write them back. update builds a text
 * scene listing the scores once, highlighting a new entry by its rank, and returns 1 once the
 * scene produces a result.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/* 排行榜面板 */
public class HighScorePanel
{
	public static int[][][] scores = start();	//五个最高分和一个备用行
	/* [0] 1 表示榜上有玩家的成绩；[2] 1 表示新成绩已经显示过；
	 * [3] 打开面板时的 [0]，为 0 时显示鼓励的话；[4] 新成绩的名次 1-5，-1 为无 */
	public static int[] flags = {0, 0, 1, 0, -1};
	public boolean built;	//榜单场景已按当前成绩建立
	public Scene scene;	//榜单场景

	private static int[][][] start()
	{
		return new int[][][]{{{500}, {400}, {300}, {200}, {100}, {0}}};
	}

	/**
	 * With no record, the starting table stays. If reading fails partway, the entries already read
	 * are kept.
	 */
	public HighScorePanel()
	{
		byte[] data = MainCanvas.readRecord("h");
		if(data == null)
			return;
		try
		{
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
			flags[0] = in.readInt();
			for(int n = 0; n < 5; n++)
				scores[0][n][0] = in.readInt();
		}
		catch(IOException ex)
		{
		}
	}

	public static void markPlayerScore()
	{
		flags[0] = 1;
		save();
	}

	/**
	 * Record layout is the flag int followed by five score ints in table order, the same order the
	 * constructor reads.
	 */
	private static void save()
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(out);
		try
		{
			dos.writeInt(flags[0]);
			for(int n = 0; n < 5; n++)
				dos.writeInt(scores[0][n][0]);
		}
		catch(IOException ex)
		{
		}
		MainCanvas.writeRecord("h", out.toByteArray());
	}

	/* 恢复开始时的榜单 */
	public void reset()
	{
		scores = start();
		flags[0] = 0;
		flags[4] = -1;
		save();
	}

	/* 玩家离开时返回 1 */
	public int update(int ms)
	{
		if(!built)
		{
			scene = new Scene();
			scene.init(1, 6, 3);
			scene.setTitle(MainCanvas.text(131118), null);
			for(int n = 0; n < 5; n++)
			{
				String row = (n + 1) + ".  " + scores[0][n][0];
				// An entry is marked only when flags[4] equals its rank and flags[2] shows it has
				// not been displayed yet. update sets flags[2] when the player leaves.
				scene.setText(n, 1, flags[2] == 0 && flags[4] == n + 1 ? "> " + row + " <" : row, null, -1);
			}
			if(flags[3] == 0)
				scene.setText(5, 1, MainCanvas.text(196631), null, -1);
			scene.setCommand(5, 1);
			scene.layout(MainCanvas.width(), MainCanvas.height());
			scene.show();
			built = true;
		}
		if(scene.update(ms) == null)
			return 0;
		flags[2] = 1;
		return 1;
	}
}
