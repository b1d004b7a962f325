/* 各组场景的颜色：渐变顶色、底色、文字色 */
public class Colors
{
	/**
	 * Colours are 0xRRGGBB integers, and Scene.gradient blends each byte separately between a top
	 * value and a bottom value.
	 */
	public static int menuTop = 0xA8C4EC, menuBottom = 0x0B1640;	//主菜单，底色也是加载画面的背景
	public static int optionsTop = 0x3E7A46, optionsBottom = 0x0E2A12, optionsText = 0xFFE08A;	//选项、语言、重置
	public static int helpTop = 0x5A3A8A, helpBottom = 0x150826, helpText = 0xF5C08A;	//帮助
	public static int aboutTop = 0x6A2A2A, aboutBottom = 0x200808, aboutText = 0xF2D08A;	//关于
	public static int moreTop = 0x1F5F6C, moreBottom = 0x061A20, moreText = 0xB8F0FF;	//更多游戏
}
