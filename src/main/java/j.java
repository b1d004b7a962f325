/* 各组场景的颜色：渐变顶色、底色、文字色 */
public class j
{
	public static int a_2 = 0x1C2F6B, b = 0x070B24;	//主菜单，b 也是加载画面的背景
	public static int c = 0x2B5230, d = 0x08200D, e = 0xF2C14E;	//选项、语言、重置
	public static int f = 0x4A2A6B, g = 0x150826, h = 0xF5A35C;	//帮助
	public static int i = 0x5C2020, j = 0x200808, k = 0xF2D08A;	//关于
	public static int l = 0x1F4F5C, m = 0x061A20, n = 0xB8F0FF;	//更多游戏
}
