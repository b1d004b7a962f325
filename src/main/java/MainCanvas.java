/*
 * A full-screen canvas that forwards painting and keys to the running GameMIDlet and draws
 * soft-key labels on top. Static helpers give the rest of the program its services: text tables
 * loaded from "<code>.txt" resources, images and data streams looked up by numeric id, one WAV
 * player at a time, and single-record stores. Soft-key commands live in id-indexed label and icon
 * arrays. sides holds the command id each soft key shows, or -1.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

/* 画布，以及手机的各种服务：按键、软键、文字、资源、声音、记录 */
public class MainCanvas extends Canvas
{
	private static final String[][] LANGUAGES = {{"English", "en"}, {"简体中文", "zh"}};
	/**
	 * Indexed by the value getGameAction returns: UP, LEFT, RIGHT, DOWN and FIRE map to the 2, 4,
	 * 6, 8 and 5 keys.
	 */
	private static final int[] ACTION_KEYS = {0, KEY_NUM2, KEY_NUM4, 0, 0, KEY_NUM6, KEY_NUM8, 0, KEY_NUM5};	//游戏动作对应的数字键
	private static MainCanvas canvas;
	private static int language;
	private static Hashtable texts;
	private static Hashtable keyTexts;	//软键文字所用的语言
	private static int[] labels = new int[64];	//命令的文字 id
	private static Image[] icons = new Image[64];	//命令的图标
	private static int[] sides = {-1, -1};	//左右软键上的命令
	private static Background skin;
	private static int soundLevel;
	private static int musicLevel;
	private static Player player;
	private static boolean recordsOpen = true;

	public MainCanvas()
	{
		setFullScreenMode(true);
		canvas = this;
		// Picks the language whose code matches app property DC-7. If none matches, the index
		// keeps its previous value, which is 0 on first creation.
		String code = property(7);
		for(int n = 0; n < LANGUAGES.length; n++)
			if(LANGUAGES[n][1].equals(code))
				language = n;
		setLanguage(language);
	}

	protected void paint(Graphics g)
	{
		GameMIDlet.instance.paint(g);
		// Labels are drawn after the midlet's frame so they stay on top. A registered icon
		// replaces the text.
		for(int side = 0; side < 2; side++)
		{
			int id = sides[side];
			if(id < 0)
				continue;
			int x = side == 0 ? 2 : getWidth() - 2;
			int anchor = Graphics.BOTTOM | (side == 0 ? Graphics.LEFT : Graphics.RIGHT);
			if(icons[id] != null)
			{
				g.drawImage(icons[id], x, getHeight() - 2, anchor);
				continue;
			}
			g.setFont(skin.font);
			g.setColor(skin.color);
			// Uses keyTexts, which setKeyLanguage can point at a different language from the rest
			// of the screen.
			g.drawString(text(keyTexts, labels[id]), x, getHeight() - 2, anchor);
		}
	}

	protected void keyPressed(int keyCode)
	{
		key(keyCode, 0);
	}

	protected void keyReleased(int keyCode)
	{
		key(keyCode, 1);
	}

	protected void hideNotify()
	{
		GameMIDlet.instance.handleInstruction(0);
	}

	protected void showNotify()
	{
		GameMIDlet.instance.handleInstruction(1);
	}

	private static void key(int keyCode, int type)
	{
		// Codes -6 and -7 select the left and right soft-key slots. A press sends the command id
		// shown there with type 3, releases are dropped, and an empty slot does nothing.
		int side = keyCode == -6 ? 0 : keyCode == -7 ? 1 : -1;
		if(side < 0)
			GameMIDlet.instance.input(keyCode, type);
		else if(type == 0 && sides[side] >= 0)
			GameMIDlet.instance.input(sides[side], 3);
	}

	/* 统一的按键：数字键不变，方向键和确定键变成 2 4 5 6 8 */
	public static int canonicalKey(int keyCode)
	{
		if(keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9)
			return keyCode;
		try
		{
			// getGameAction may throw for unknown codes. In that case, or when the action has no
			// digit, the code is returned unchanged.
			int key = ACTION_KEYS[canvas.getGameAction(keyCode)];
			if(key != 0)
				return key;
		}
		catch(Exception ex)
		{
		}
		return keyCode;
	}

	public static int width()
	{
		return canvas.getWidth();
	}

	public static int height()
	{
		return canvas.getHeight();
	}

	public static void paintNow()
	{
		canvas.repaint();
		canvas.serviceRepaints();
	}

	/* 软键 */
	public static void registerCommand(int id, int textId, Image icon, int kind)
	{
		// Ids index 64-entry arrays, so command ids must be between 0 and 63.
		labels[id] = textId;
		icons[id] = icon;
	}

	public static void showCommand(int id, int side)
	{
		sides[side] = id;
	}

	public static void clearCommands()
	{
		sides[0] = sides[1] = -1;
	}

	public static int barHeight()
	{
		return Font.getDefaultFont().getHeight() + 4;
	}

	/**
	 * Position 3 reports the left soft key and position 1 the right one. Any other position gives
	 * -1.
	 */
	public static int commandAt(int pos)
	{
		return pos == 3 ? sides[0] : pos == 1 ? sides[1] : -1;
	}

	public static void setSkin(Background layer)
	{
		skin = layer;
	}

	/* 语言和文字 */
	public static String[][] languages()
	{
		return LANGUAGES;
	}

	public static int language()
	{
		return language;
	}

	public static void setLanguage(int n)
	{
		language = n;
		// Both tables point at the same language until setKeyLanguage replaces the soft-key table.
		texts = keyTexts = load(LANGUAGES[n][1]);
	}

	public static void setKeyLanguage(String code)
	{
		keyTexts = load(code);
	}

	public static String text(int id)
	{
		return text(texts, id);
	}

	private static String text(Hashtable table, int id)
	{
		Object text = table.get(String.valueOf(id));
		// A missing entry shows the id itself as text, for example "196612".
		return text == null ? String.valueOf(id) : (String)text;
	}

	/* 每行 id=文字，\n 为换行 */
	private static Hashtable load(String code)
	{
		Hashtable table = new Hashtable();
		// Any failure, including a missing file, ends parsing and returns the entries read so far,
		// possibly none. text() then falls back to ids.
		try
		{
			InputStream in = MainCanvas.class.getResourceAsStream("/" + code + ".txt");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			for(int b; (b = in.read()) != -1;)
				out.write(b);
			in.close();
			String s = new String(out.toByteArray(), "UTF-8");
			// Each line is split at its first '=' into key and text, and a line with no '=' is
			// skipped. A literal backslash followed by n becomes a newline, and carriage returns
			// are dropped, so CRLF files parse the same.
			for(int from = 0, end; from < s.length(); from = end + 1)
			{
				end = s.indexOf('\n', from);
				if(end < 0)
					end = s.length();
				int eq = s.indexOf('=', from);
				if(eq < 0 || eq > end)
					continue;
				StringBuffer text = new StringBuffer();
				for(int n = eq + 1; n < end; n++)
				{
					char ch = s.charAt(n);
					if(ch == '\\' && n + 1 < end && s.charAt(n + 1) == 'n')
					{
						ch = '\n';
						n++;
					}
					if(ch != '\r')
						text.append(ch);
				}
				table.put(s.substring(from, eq), text.toString());
			}
		}
		catch(Exception ex)
		{
		}
		return table;
	}

	public static String property(int n)
	{
		return GameMIDlet.instance.getAppProperty("DC-" + n);
	}

	/* 资源 */
	public static Image image(int id)
	{
		try
		{
			// Returns null when the resource is missing or cannot be decoded.
			return Image.createImage("/" + id + ".png");
		}
		catch(Exception ex)
		{
			return null;
		}
	}

	public static DataInputStream data(int id)
	{
		InputStream in = MainCanvas.class.getResourceAsStream("/" + id + ".bin");
		// Returns null when no resource exists with that id.
		return in == null ? null : new DataInputStream(in);
	}

	/* 声音：loops 为 -1 时一直循环 */
	public static void play(int id, int loops)
	{
		stopSound();
		// The previous sound is stopped first, so at most one player exists. Nothing plays with
		// sound off, and looping music (negative loops) also needs music on.
		if(soundLevel == 0 || loops < 0 && musicLevel == 0)
			return;
		try
		{
			player = Manager.createPlayer(MainCanvas.class.getResourceAsStream("/" + id + ".wav"), "audio/x-wav");
			player.setLoopCount(loops);
			player.start();
		}
		catch(Exception ex)
		{
		}
	}

	public static void stopSound()
	{
		if(player != null)
			player.close();
		player = null;
	}

	public static void setSoundLevel(int level)
	{
		soundLevel = level;
	}

	public static int soundLevel()
	{
		return soundLevel;
	}

	public static void setMusicLevel(int level)
	{
		musicLevel = level;
	}

	public static int musicLevel()
	{
		return musicLevel;
	}

	/* 记录 */
	public static byte[] readRecord(String name)
	{
		try
		{
			RecordStore store = RecordStore.openRecordStore(name, false);
			// Each store uses only record 1. Any failure, including a missing store, gives null.
			byte[] data = store.getRecord(1);
			store.closeRecordStore();
			return data;
		}
		catch(Exception ex)
		{
			return null;
		}
	}

	public static void writeRecord(String name, byte[] data)
	{
		// Writes are skipped while setRecordsOpen(false) is in effect, which PopupPanel sets while
		// the trial version remains.
		if(!recordsOpen)
			return;
		try
		{
			RecordStore store = RecordStore.openRecordStore(name, true);
			// A new store gets record 1 added, and later writes overwrite record 1.
			if(store.getNumRecords() == 0)
				store.addRecord(data, 0, data.length);
			else
				store.setRecord(1, data, 0, data.length);
			store.closeRecordStore();
		}
		catch(Exception ex)
		{
		}
	}

	public static void setRecordsOpen(boolean open)
	{
		recordsOpen = open;
	}

	public static PopupPanel newPopupPanel()
	{
		return new PopupPanel();
	}

	public static HighScorePanel newHighScorePanel()
	{
		return new HighScorePanel();
	}
}
