/* 弹出面板：试玩版的购买提议 */
public class PopupPanel
{
	/**
	 * Static, so a purchase through any panel makes later panels start as the full version for the
	 * rest of the run.
	 */
	private static boolean bought;	//本次运行中已买到完整版
	public boolean b_3 = !bought;	//试玩版
	public boolean c_3;	//正在询问计费服务，按键无效
	public Scene a;	//弹出的场景

	/* 2 开始，3 开始游戏，4 选了购买：试玩版时建立弹出场景并返回 true */
	public boolean a(int event)
	{
		// Only events 2 to 4 open the offer, and only in the trial version. The offer shows
		// command 10 on the left and command 5 on the right.
		if(!b_3 || event < 2 || event > 4)
			return false;
		MainCanvas.registerCommand(10, 196630, null, 0);
		show(196627, 10);
		return true;
	}

	private void show(int textId, int cmd)
	{
		a = new Scene();
		a.init(1, 1, 3);
		a.setTitle(MainCanvas.text(196626), null);
		a.setText(0, 1, MainCanvas.text(textId), null, -1);
		a.setCommand(cmd, 0);
		if(cmd == 10)
			a.setCommand(5, 1);
		a.layout(MainCanvas.width(), MainCanvas.height());
		a.show();
	}

	/* 打开时返回 0；关闭后仍是试玩版返回 4，成为完整版返回 1 */
	public int a_2(int ms)
	{
		// With no scene open, this acts as if the panel was closed with command 0.
		int[] res = a == null ? new int[2] : a.update(ms);
		if(res == null)
			return 0;
		if(res[1] == 10)
		{
			c_3 = true;
			bought = Billing.buy();
			c_3 = false;
			b_3 = !bought;
			MainCanvas.setRecordsOpen(bought);	//完整版的进度和成绩可以保存
			// If the purchase did not go through, a follow-up message with command 1 is shown and
			// the panel stays open.
			if(b_3)
			{
				show(196628, 1);
				return 0;
			}
		}
		a = null;
		return b_3 ? 4 : 1;
	}
}
