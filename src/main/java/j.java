/* 各组场景的颜色：渐变顶色、底色、文字色 */
public class j
{
	public static int a_2 = 0xA8C4EC, b = 0x0B1640;	//主菜单，b 也是加载画面的背景
	public static int c = 0x3E7A46, d = 0x0E2A12, e = 0xFFE08A;	//选项、语言、重置
	public static int f = 0x5A3A8A, g = 0x150826, h = 0xF5C08A;	//帮助
	public static int i = 0x6A2A2A, j = 0x200808, k = 0xF2D08A;	//关于
	public static int l = 0x1F5F6C, m = 0x061A20, n = 0xB8F0FF;	//更多游戏
}
