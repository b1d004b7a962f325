/*
 * Tests the "More games" pages. Each test opens them from the main menu, presses keys, and checks
 * the static fields shown, page and url of MoreGames, or the main menu's texts. A test that stops
 * the phone and builds a new one decides, by calling Phone.newHome() or not, whether the saved
 * records carry over.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class MoreGamesTest extends PhoneCase
{
	private void open() throws Exception
	{
		phone.toMenu(false);
		// Finds the menu item whose action is 104 and presses FIRE on it; state 6 with page 0
		// shown means the pages are open.
		phone.select(104);
		phone.await(6, -1);
		phone.until("MoreGames", "shown", 0);
	}

	@Test
	public void itemMovesDownAfterTheFirstVisit() throws Exception
	{
		open();
		phone.press(Phone.RIGHT_SOFT);
		phone.await(1, 2);
		String[] items = (String[])phone.screen(2, "texts");
		assertNull(items[1]);
		assertEquals("More games", items[8]);
		phone.stop();
		// No new home is made here, so the second start reads the first run's records, and toMenu
		// finds no language list to pass.
		phone = new Phone(true);
		phone.toMenu(false);
		assertEquals("More games", ((String[])phone.screen(2, "texts"))[1]);
	}

	@Test
	public void leftAndRightSwitchThePages() throws Exception
	{
		open();
		phone.press(Phone.RIGHT);
		phone.until("MoreGames", "shown", 1);
		assertEquals("Brick Party", ((String[])Phone.field(phone.get("MoreGames", "page"), "texts"))[0]);
		// From page 1, two LEFT presses must land on page 2, so the first goes to page 0 and the
		// second steps past page 0 to page 2.
		phone.press(Phone.LEFT, Phone.LEFT);
		phone.until("MoreGames", "shown", 2);
		phone.press(Phone.RIGHT_SOFT);
		phone.await(1, 2);
	}

	@Test
	public void getOnALinkTheHostRefusesShowsCouldNotOpen() throws Exception
	{
		open();
		phone.press(Phone.LEFT_SOFT);
		// A negative shown value stands for a message over the page; here it is -1, and -2 follows
		// a page without a link.
		phone.until("MoreGames", "shown", -1);
		assertEquals("http://localhost/wall", phone.get("MoreGames", "url"));
		phone.press(Phone.RIGHT_SOFT);
		phone.await(1, 2);
	}

	@Test
	public void getOnNolinkShowsNoLinkThenThatPage() throws Exception
	{
		open();
		phone.press(Phone.LEFT);
		phone.until("MoreGames", "shown", 2);
		phone.press(Phone.LEFT_SOFT);
		phone.until("MoreGames", "shown", -2);
		phone.press(Phone.RIGHT_SOFT);
		phone.until("MoreGames", "shown", 2);
	}

	@Test
	public void withoutDc5ThereIsNoMoreGames() throws Exception
	{
		phone.stop();
		Phone.newHome();
		// The new home empties the records, and false starts the MIDlet without the jad's
		// properties.
		phone = new Phone(false);
		phone.toMenu(false);
		assertFalse(java.util.Arrays.asList((String[])phone.screen(2, "texts")).contains("More games"));
	}
}
