/*
 * One screen of the menu system, in three types: 0 is a selectable menu, 1 a scrolling text page,
 * and 2 a boxed message. A Scene is set up with init, filled through setTitle, setText and the
 * other setters, sized by layout and activated by show, which publishes its soft-key commands.
 * Each frame, input records key events, update returns and clears any pending result, and paint
 * draws the background, header and slots. Results are pairs: {0, command id} from a soft key, or
 * {1, action} from choosing a menu item.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/* 场景：菜单(0)、文字页(1)、消息框(2) */
public class Scene
{
	public static Font titleFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
	public static Font textFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	public static Background layer1;	//第一背景层
	private static Background layer2;	//第二背景层
	public static int heldKey;	//按住的键，0 为无

	private int type;
	/**
	 * The bits choose which shared layers paint draws when the scene has no background of its own.
	 */
	private int roll;	//背景层：位 0 第一层，位 1 第二层
	private int width;
	private int height;
	private int selected;
	private int scroll;
	private int time;
	private int choice;
	private String title;
	private Image icon;
	private Animation anim;
	private Font font;
	private int color = -1;
	private Background background;
	private String[] texts;
	private int[] actions;
	private int[] aligns;
	private String[][] options;
	private int[][] blinks;
	private Image[] images;
	private int[] commands = {-1, -1};
	private int[] result;

	public static void setLayers(Background first, Background second)
	{
		layer1 = first;
		layer2 = second;
	}

	public static void paintLayers(Graphics g)
	{
		layers(g, 3);
	}

	private static void layers(Graphics g, int bits)
	{
		if((bits & 1) != 0 && layer1 != null)
			layer1.paint(g, MainCanvas.width(), MainCanvas.height());
		if((bits & 2) != 0 && layer2 != null)
			layer2.paint(g, MainCanvas.width(), MainCanvas.height());
	}

	/* 从 top 到 bottom 的竖直渐变，每条高 step */
	public static void gradient(Graphics g, int x, int y, int w, int h, int top, int bottom, int step)
	{
		// Each colour channel is interpolated separately by n/h. For example, red going from 0 to
		// 200 over h 100 is 100 at n 50.
		for(int n = 0; n < h; n += step)
		{
			int rgb = 0;
			for(int s = 0; s < 24; s += 8)
			{
				int from = (top >> s) & 255;
				// Shifts of 0, 8 and 16 select the blue, green and red bytes.
				rgb |= (from + (((bottom >> s) & 255) - from) * n / h) << s;
			}
			g.setColor(rgb);
			g.fillRect(x, y + n, w, step);
		}
	}

	public void init(int type, int slots, int roll)
	{
		this.type = type;
		this.roll = roll;
		texts = new String[slots];
		actions = new int[slots];
		aligns = new int[slots];
		options = new String[slots][];
		blinks = new int[slots][];
		images = new Image[slots];
		// Menus use the large bold font, and other types use the small font.
		font = type == 0 ? titleFont : textFont;
	}

	public void setTitle(String title, Image icon)
	{
		this.title = title;
		this.icon = icon;
	}

	public void setItem(int slot, String text, int action)
	{
		setText(slot, 1, text, null, action);
	}

	public void setChoiceItem(int slot, String text, String[] options, int action)
	{
		setItem(slot, text, action);
		this.options[slot] = options;
	}

	public void setText(int slot, int align, String text, Image img, int action)
	{
		// The selection moves to the slot being filled while the selected slot is still empty. The
		// first filled slot, in fill order, therefore becomes the selection.
		if(texts[selected] == null)
			selected = slot;
		texts[slot] = text;
		aligns[slot] = align;
		images[slot] = img;
		actions[slot] = action;
	}

	public void setBlink(int slot, int[] ms)
	{
		blinks[slot] = ms;
	}

	/* 加上游戏自己的几行（关于） */
	public void addAbout()
	{
		String[][] rows = GameMIDlet.instance.aboutLines();
		for(int n = 0; n < rows.length; n++)
		{
			String text = rows[n][0];
			for(int m = 1; m < rows[n].length; m++)
				text += "\n" + rows[n][m];
			// Game-specific lines fill the last slots, one per row, with the row's parts joined by
			// newlines.
			setText(texts.length - rows.length + n, 1, text, null, -1);
		}
	}

	public void setAnimation(Animation anim)
	{
		this.anim = anim;
	}

	public void setFont(Font font)
	{
		this.font = font;
	}

	public void setColor(int rgb)
	{
		color = rgb;
	}

	public void setBackground(Background background)
	{
		this.background = background;
	}

	public void setCommand(int cmd, int side)
	{
		commands[side] = cmd;
	}

	public void setChoice(int n)
	{
		choice = n;
	}

	public int choice()
	{
		return choice;
	}

	public int selected()
	{
		return selected;
	}

	public void layout(int w, int h)
	{
		width = w;
		height = h;
	}

	public void show()
	{
		MainCanvas.clearCommands();
		for(int side = 0; side < 2; side++)
			if(commands[side] >= 0)
				MainCanvas.showCommand(commands[side], side);
		time = 0;
	}

	public void reset()
	{
		// Starting from the last slot, moving forward wraps round to the first non-empty slot.
		selected = texts.length - 1;
		move(1);
		scroll = 0;
	}

	private void move(int dir)
	{
		// The search stops after a full lap if every other slot is empty, keeping the current
		// selection.
		int n = selected;
		do
			n = (n + dir + texts.length) % texts.length;
		while(texts[n] == null && n != selected);
		selected = n;
	}

	public void input(int keyCode, int type)
	{
		if(type == 1)
		{
			heldKey = 0;
			return;
		}
		// Types other than 0 that get past this check act as the 5 key, including type 3 with
		// command 0.
		if(type == 3 && keyCode != 0)
		{
			result = new int[]{0, keyCode};
			return;
		}
		int key = type == 0 ? MainCanvas.canonicalKey(keyCode) : 53;
		int dir = key == 50 ? -1 : key == 56 ? 1 : 0;	//2 向上 -1，8 向下 1
		if(type == 0)
			heldKey = key;
		// Text pages scroll by one font line per up or down press, and menus move the selection
		// instead. Left and right cycle the current item's option: key - 53 is -1 or +1, wrapped
		// by the option count.
		if(this.type != 0)
		{
			if(dir != 0)
				scroll += dir * font.getHeight();
		}
		else if(dir != 0)
			move(dir);
		else if((key == 52 || key == 54) && options[selected] != null)
			choice = (choice + key - 53 + options[selected].length) % options[selected].length;
		else if(key == 53 && actions[selected] >= 0)
			result = new int[]{1, actions[selected]};
	}

	public int[] update(int ms)
	{
		time += ms;
		// While 2 or 8 is held, heldKey - 53 is -3 or 3, so a 30 ms frame scrolls text pages by 3
		// pixels.
		if(type != 0 && (heldKey == 50 || heldKey == 56))
			scroll += (heldKey - 53) * ms / 30;
		// Each result is returned only once.
		int[] res = result;
		result = null;
		return res;
	}

	public void paint(Graphics g, int x, int y)
	{
		int w = width;
		int h = height;
		if(type != 2)
		{
			/* 背景总是画满屏幕 */
			DCWall2.paintBackground(g);
			if(background != null)
				background.paint(g, MainCanvas.width(), MainCanvas.height());
			else
				layers(g, roll);
			// Full screens reserve the soft-key bar at the bottom, and message boxes use their
			// whole height.
			h -= MainCanvas.barHeight();
		}
		g.translate(x, y);
		if(type == 2)
		{
			gradient(g, 0, 0, w, h, Colors.menuBottom, Colors.helpBottom, 2);
			g.setColor(0xffffff);
			g.drawRect(0, 0, w - 1, h - 1);
		}
		int rgb = color == -1 ? DCWall2.textColor() : color;
		g.setColor(rgb);
		int top = 4;
		if(title != null)
		{
			g.setFont(titleFont);
			g.drawString(title, w / 2, top, Graphics.TOP | Graphics.HCENTER);
			top += titleFont.getHeight() + 4;
		}
		if(icon != null)
		{
			g.drawImage(icon, w / 2, top, Graphics.TOP | Graphics.HCENTER);
			top += icon.getHeight() + 4;
		}
		if(anim != null)
			top += anim.paint(g, w / 2, top) + 4;
		g.setFont(font);
		int line = font.getHeight() + (type == 0 ? 6 : 1);
		if(type == 0)
		{
			/* 让选中项可见 */
			int pos = 0;
			for(int n = 0; n < selected; n++)
				if(texts[n] != null)
					pos += line;
			// pos is the selected row's offset. Scroll is raised just enough to show the bottom of
			// that row and lowered to at most its top.
			scroll = Math.min(pos, Math.max(scroll, pos + line - h + top));
		}
		// The clip keeps scrolled items from drawing over the header.
		g.clipRect(0, top, w, h - top);
		int at = top - scroll;
		for(int n = 0; n < texts.length; n++)
		{
			String text = texts[n];
			if(text == null)
				continue;
			if(type != 0)
			{
				at = paragraph(g, n, at, w, line);
				continue;
			}
			// A choice item shows its current option, with arrows around it when the item is
			// selected.
			if(options[n] != null)
				text += n == selected ? ": < " + options[n][choice] + " >" : ": " + options[n][choice];
			if(n == selected)
			{
				// The selected row is a filled bar with black text on it, and the colour is
				// restored afterwards.
				g.fillRect(4, at, w - 8, line);
				g.setColor(0);
			}
			if(visible(n))
				g.drawString(text, w / 2, at + 3, Graphics.TOP | Graphics.HCENTER);
			g.setColor(rgb);
			at += line;
		}
		// at + scroll - h is the header plus content height minus the visible height. Text scroll
		// is kept between 0 and that value.
		if(type != 0)
			scroll = Math.max(0, Math.min(scroll, at + scroll - h));
		g.translate(-x, -y);
		g.setClip(0, 0, MainCanvas.width(), MainCanvas.height());
	}

	/* 画一段文字，按宽度折行，返回下一段的位置 */
	private int paragraph(Graphics g, int n, int y, int w, int line)
	{
		if(images[n] != null)
		{
			g.drawImage(images[n], w / 2, y, Graphics.TOP | Graphics.HCENTER);
			y += images[n].getHeight();
		}
		String s = texts[n];
		int len = s.length();
		int from = 0;
		boolean center = aligns[n] == 1;
		while(from < len)
		{
			int end = from;
			int space = -1;
			// The line grows one character at a time while it fits within w - 8, remembering the
			// last space seen.
			while(end < len && s.charAt(end) != '\n' && font.substringWidth(s, from, end + 1 - from) <= w - 8)
				if(s.charAt(end++) == ' ')
					space = end - 1;
			// A line cut mid-text breaks at that space. With no usable space, it breaks mid-word.
			if(end < len && s.charAt(end) != '\n' && space > from)
				end = space;
			// A single character wider than the line is still taken, so every pass advances.
			if(end == from && s.charAt(from) != '\n')
				end++;
			g.drawString(s.substring(from, end), center ? w / 2 : 4, y, Graphics.TOP | (center ? Graphics.HCENTER : Graphics.LEFT));
			y += line;
			from = end;
			// One space or newline at the break is consumed, so the next line does not start with
			// it.
			if(from < len && (s.charAt(from) == ' ' || s.charAt(from) == '\n'))
				from++;
		}
		// Half a line of extra gap separates paragraphs.
		return y + line / 2;
	}

	private boolean visible(int n)
	{
		int[] ms = blinks[n];
		if(ms == null)
			return true;
		int total = 0;
		for(int m = 0; m < ms.length; m++)
			total += ms[m];
		// The durations alternate between shown and hidden, with even phases shown. For example,
		// {500, 250} shows the slot for 500 ms, hides it for 250 ms, and repeats.
		int t = time % total;
		int m = 0;
		while(t >= ms[m])
			t -= ms[m++];
		return m % 2 == 0;
	}
}
