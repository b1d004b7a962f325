/*
 * Checks the purchase offer and trial mode. popupText reads the first text of popupPanel's field
 * a, and Billing answers unpaid unless a test calls answerPaid first.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class TrialTest extends PhoneCase
{
	private String popupText() throws Exception
	{
		return ((String[])Phone.field(Phone.field(phone.get("DCWall2", "popupPanel"), "a"), "texts"))[0];
	}

	@Test
	public void startOfferAnswersUnpaidAndGoesOn() throws Exception
	{
		phone.await(1, 0);
		phone.press(Phone.FIRE);
		phone.await(8, -1);
		phone.press(Phone.LEFT_SOFT);
		// Billing answers unpaid here, so the offer shows this popup, and LEFT_SOFT then goes on
		// in trial mode.
		assertEquals(phone.call("MainCanvas", "text", 196628), popupText());
		phone.press(Phone.LEFT_SOFT);
		phone.await(1, 1);
		assertEquals(true, phone.get("DCWall2", "trialMode"));
	}

	@Test
	public void blinkingBuyItemMakesTheSameOffer() throws Exception
	{
		phone.toMenu(false);
		// The menu's first item has a blink entry while the game is a trial.
		assertNotNull(((int[][])phone.screen(2, "blinks"))[0]);
		phone.select(212);
		phone.await(8, -1);
		assertEquals(phone.call("MainCanvas", "text", 196627), popupText());
		phone.press(Phone.RIGHT_SOFT);
		phone.await(1, 2);
	}

	@Test
	public void trialScoresLastUntilTheMidletCloses() throws Exception
	{
		phone.toMenu(false);
		phone.play(true);
		phone.set("Game", "score", 450);
		phone.set("Game", "lives", 1);
		phone.loseBall();
		phone.await(1, 26);
		assertEquals(450, ((int[][][])phone.get("HighScorePanel", "scores"))[0][1][0]);
		phone.stop();
		phone = new Phone(true);
		phone.toMenu(false);
		// The trial's 450 is not saved, so the restart shows the default 400 in that slot.
		assertEquals(400, ((int[][][])phone.get("HighScorePanel", "scores"))[0][1][0]);
	}

	@Test
	public void paidPurchaseMakesTheFullGame() throws Exception
	{
		phone.call("Billing", "answerPaid");
		phone.toMenu(false);
		phone.select(212);
		phone.await(8, -1);
		phone.press(Phone.LEFT_SOFT);
		phone.await(1, 2);
		Thread.sleep(300);
		// Once paid, the menu's first slot is empty and the about page's first line changes.
		assertNull(((String[])phone.screen(2, "texts"))[0]);
		assertEquals(phone.call("MainCanvas", "text", 131085), ((String[])phone.screen(13, "texts"))[0]);
	}
}
