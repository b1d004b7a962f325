/*
 * Checks the start and the main menu. The tests cover the language list, exit confirmation, help
 * and about pages, the options for sound and language, and that a second start from the same
 * records skips the language list and keeps both choices.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest extends PhoneCase
{
	@Test
	public void startsToTheMainMenu() throws Exception
	{
		phone.await(1, 0);
		// The language list holds two entries.
		assertEquals(2, ((String[])phone.screen(0, "texts")).length);
		phone.toMenu(false);
	}

	@Test
	public void mainMenuMovesAndAsksBeforeExit() throws Exception
	{
		phone.toMenu(false);
		int first = (Integer)phone.screen(2, "selected");
		// The char arguments widen to the '*' and '#' key codes, which must leave the menu
		// selection unchanged.
		phone.press('*', '#');
		assertEquals(first, phone.screen(2, "selected"));
		phone.press(Phone.DOWN);
		assertNotEquals(first, phone.screen(2, "selected"));
		// Screen 3 asks before exit; RIGHT_SOFT there goes back to the menu, while LEFT_SOFT
		// confirms and sets the MIDlet's quit flag.
		phone.press(Phone.RIGHT_SOFT);
		phone.await(1, 3);
		phone.press(Phone.RIGHT_SOFT);
		phone.await(1, 2);
		phone.press(Phone.RIGHT_SOFT, Phone.LEFT_SOFT);
		Thread.sleep(300);
		assertTrue(phone.get("GameMIDlet", "instance").getClass().getField("quit").getBoolean(phone.get("GameMIDlet", "instance")));
	}

	@Test
	public void helpShowsItsTwoPages() throws Exception
	{
		phone.toMenu(false);
		phone.select(8);
		phone.await(1, 8);
		phone.press(Phone.FIRE);
		phone.await(1, 9);
		assertEquals(phone.call("MainCanvas", "text", 10), ((String[])phone.screen(9, "texts"))[0]);
		phone.press(Phone.RIGHT_SOFT);
		phone.await(1, 8);
		// DOWN then FIRE on the help screen opens its second page, screen 11.
		phone.press(Phone.DOWN, Phone.FIRE);
		phone.await(1, 11);
		assertEquals(phone.call("MainCanvas", "text", 65536), ((String[])phone.screen(11, "texts"))[0]);
		phone.press(Phone.RIGHT_SOFT);
		phone.await(1, 8);
		phone.press(Phone.RIGHT_SOFT);
		phone.await(1, 2);
	}

	@Test
	public void aboutShowsTheVersionLine() throws Exception
	{
		phone.toMenu(false);
		phone.select(13);
		phone.await(1, 13);
		String[] texts = (String[])phone.screen(13, "texts");
		assertEquals("Version 1.0", texts[3]);
		assertEquals(phone.call("MainCanvas", "text", 131087), texts[0]);
	}

	@Test
	public void optionsSwitchSoundAndLanguage() throws Exception
	{
		phone.toMenu(false);
		phone.select(5);
		phone.await(1, 5);
		// On the options screen, LEFT then FIRE turns the sound level to 0.
		phone.press(Phone.LEFT, Phone.FIRE);
		assertEquals(0, phone.call("MainCanvas", "soundLevel"));
		phone.select(6);
		phone.await(1, 6);
		// Picking the second language takes effect at once, in the text lookup and in the title of
		// the options screen.
		phone.press(Phone.DOWN, Phone.FIRE);
		phone.await(1, 5);
		assertEquals("开始游戏", phone.call("MainCanvas", "text", 131097));
		assertEquals("选项", ((String)phone.screen(5, "title")));
	}

	@Test
	public void secondStartKeepsLanguageAndSound() throws Exception
	{
		phone.await(1, 0);
		// DOWN before FIRE picks the second language; the two RIGHT_SOFT presses then decline the
		// offer and answer the sound question.
		phone.press(Phone.DOWN, Phone.FIRE);
		phone.await(8, -1);
		phone.press(Phone.RIGHT_SOFT);
		phone.await(1, 1);
		phone.press(Phone.RIGHT_SOFT);
		phone.await(2, -1);
		phone.stop();
		phone = new Phone(true);
		// The second start goes straight to state 8, since a language is already saved.
		phone.await(8, -1);
		assertEquals(1, phone.call("MainCanvas", "language"));
		assertEquals(0, phone.call("MainCanvas", "soundLevel"));
		phone.press(Phone.RIGHT_SOFT);
		phone.await(1, 1);
	}
}
