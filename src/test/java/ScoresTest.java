/*
 * Checks the high-score table. row() opens it from the main menu and reads one line of the panel's
 * texts: the five default scores, a new score ranked, marked on its first showing and still there
 * after a restart.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class ScoresTest extends PhoneCase
{
	private String row(int n) throws Exception
	{
		phone.select(103);
		phone.await(5, -1);
		// The pause lets the panel fill its texts before they are read.
		Thread.sleep(300);
		return ((String[])Phone.field(Phone.field(phone.get("DCWall2", "highScorePanel"), "scene"), "texts"))[n];
	}

	@Test
	public void tableShowsFiveScoresAndGoesBack() throws Exception
	{
		phone.toMenu(false);
		assertEquals("1.  500", row(0));
		assertEquals("5.  100", row(4));
		phone.press(Phone.RIGHT_SOFT);
		phone.await(1, 2);
	}

	@Test
	public void newHighScoreIsRankedHighlightedAndKept() throws Exception
	{
		phone.call("Billing", "answerPaid");
		phone.toMenu(true);
		phone.play(false);
		phone.set("Game", "score", 450);
		phone.set("Game", "lives", 1);
		phone.loseBall();
		phone.await(1, 26);
		phone.press(Phone.LEFT_SOFT);
		phone.await(1, 2);
		// The new score's line is marked only on this first showing after the game.
		assertEquals("> 2.  450 <", row(1));
		phone.press(Phone.RIGHT_SOFT);
		phone.await(1, 2);
		assertEquals("2.  450", row(1));
		phone.stop();
		phone = new Phone(true);
		phone.toMenu(false);
		assertEquals("2.  450", row(1));
	}
}
