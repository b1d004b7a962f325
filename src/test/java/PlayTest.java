/*
 * Tests play through the Phone, mostly by key presses. Some set Game or DCWall2 statics first to
 * reach a state quickly, such as a level number, a score or a life count. The last test drives
 * Game's update, startLevel and setLevel directly and checks the wall, score, lives and level
 * flags. Tests that stop and rebuild the phone keep the same home, so saved progress can be
 * checked.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class PlayTest extends PhoneCase
{
	@Test
	public void playMovesThePaddleAndBreaksBricks() throws Exception
	{
		phone.toMenu(false);
		phone.play(true);
		int x = phone.game("paddleX");
		// Holding the key for 300 ms, rather than one press, gives the paddle time to move.
		phone.hold(Phone.RIGHT, 300);
		assertTrue(phone.game("paddleX") > x);
		// The paddle is brought back before FIRE launches the ball, and the loop waits up to 5
		// seconds for the first score.
		phone.hold(Phone.LEFT, 300);
		phone.press(Phone.FIRE);
		for(int n = 0; n < 100 && phone.game("score") == 0; n++)
			Thread.sleep(50);
		assertEquals(10, phone.game("score"));
		assertEquals(1, phone.game("bricksBroken"));
	}

	@Test
	public void levelCompleteGoesToADifferentWall() throws Exception
	{
		phone.toMenu(false);
		phone.play(true);
		// A copy is taken, because clearLevel overwrites the wall array in place.
		int[] wall = ((int[])phone.get("Game", "wall")).clone();
		phone.clearLevel();
		assertEquals("Level complete! Score: 10", ((String[])Phone.field(phone.get("DCWall2", "sm_TextMessage"), "texts"))[0]);
		phone.press(Phone.LEFT_SOFT);
		phone.until("Game", "level", 1);
		assertFalse(java.util.Arrays.equals(wall, (int[])phone.get("Game", "wall")));
		assertEquals(1, phone.game("levelsDone"));
	}

	@Test
	public void lostBallsEndTheGame() throws Exception
	{
		phone.toMenu(false);
		phone.play(true);
		phone.loseBall();
		// Three lives are expected at the start, since one lost ball leaves two and the ball
		// waits, unlaunched, on the paddle.
		assertEquals(2, phone.game("lives"));
		assertFalse((Boolean)phone.get("Game", "launched"));
		phone.set("Game", "lives", 1);
		phone.set("Game", "score", 30);
		phone.loseBall();
		phone.await(1, 26);
		assertArrayEquals(new String[]{"Game over", "Score: 30"}, (String[])phone.screen(26, "texts"));
		phone.press(Phone.LEFT_SOFT);
		phone.await(1, 2);
	}

	@Test
	public void levelSixtyDoneShowsTheLastPage() throws Exception
	{
		phone.toMenu(false);
		// Levels count from 0, so 59 is the sixtieth; clearing it leads to screen 27 instead of
		// the next level.
		phone.set("DCWall2", "currentLevel", 59);
		phone.play(true);
		phone.clearLevel();
		phone.press(Phone.LEFT_SOFT);
		phone.await(1, 27);
		assertEquals(phone.call("MainCanvas", "text", 5), ((String[])phone.screen(27, "texts"))[0]);
		phone.press(Phone.LEFT_SOFT);
		phone.await(1, 2);
	}

	@Test
	public void pauseMenuContinuesTogglesSoundAndQuits() throws Exception
	{
		phone.toMenu(false);
		phone.play(true);
		phone.hold(Phone.RIGHT, 300);
		int x = phone.game("paddleX");
		phone.press(Phone.LEFT_SOFT);
		phone.await(1, 4);
		phone.press(Phone.FIRE);
		phone.await(3, -1);
		// Continuing from the pause menu must leave the paddle where it stood.
		assertEquals(x, phone.game("paddleX"));
		// The emulator's pauseApp brings up the same pause screen 4 as the soft key.
		phone.hide();
		phone.await(1, 4);
		phone.press(Phone.DOWN, Phone.LEFT, Phone.FIRE);
		assertEquals(0, phone.call("MainCanvas", "soundLevel"));
		phone.press(Phone.RIGHT_SOFT);
		phone.await(1, 37);
		phone.press(Phone.LEFT_SOFT);
		phone.await(1, 2);
	}

	@Test
	public void fullGameProgressIsReadAtTheNextStart() throws Exception
	{
		// Billing is looked up through this Phone's loader, so the paid answer holds only until
		// the phone is rebuilt.
		phone.call("Billing", "answerPaid");
		phone.toMenu(true);
		phone.play(false);
		phone.clearLevel();
		phone.press(Phone.LEFT_SOFT);
		phone.until("Game", "level", 1);
		phone.press(Phone.LEFT_SOFT);
		phone.await(1, 4);
		phone.stop();
		phone = new Phone(true);
		// The rebuilt phone is unpaid again and toMenu(false) declines the offer, yet the saved
		// level and count still load, and play(true) passes the trial offer.
		phone.toMenu(false);
		assertEquals(1, phone.get("DCWall2", "currentLevel"));
		assertEquals(1, phone.game("levelsDone"));
		phone.play(true);
		assertEquals(1, phone.game("level"));
	}

	@Test
	public void resetErasesProgressAndStatistics() throws Exception
	{
		phone.toMenu(false);
		phone.set("DCWall2", "currentLevel", 7);
		phone.set("Game", "bricksBroken", 40);
		((int[][][])phone.get("HighScorePanel", "scores"))[0][0][0] = 9999;
		phone.select(5);
		phone.select(18);
		phone.await(1, 18);
		phone.press(Phone.LEFT_SOFT);
		phone.await(1, 2);
		assertEquals(0, phone.get("DCWall2", "currentLevel"));
		assertEquals(0, phone.game("bricksBroken"));
		assertEquals(500, ((int[][][])phone.get("HighScorePanel", "scores"))[0][0][0]);
	}

	@Test
	public void hiddenModePausesOnZeroAndSavesNothing() throws Exception
	{
		phone.call("Billing", "answerPaid");
		phone.toMenu(true);
		// Key codes given as plain ints; after this sequence the game shows a message, which
		// LEFT_SOFT closes before play.
		phone.press(54, 54, 56, 52, 56, 54, 50, 54);
		phone.until("DCWall2", "m_bShowMessage", true);
		phone.press(Phone.LEFT_SOFT);
		phone.play(false);
		phone.press(48);
		phone.await(1, 4);
		// A String argument makes call pick a readRecord whose first parameter is not primitive.
		assertNull(phone.call("MainCanvas", "readRecord", "g"));
	}

	/* f's rules, driven directly while the game stands in the main menu */
	@Test
	public void rules() throws Exception
	{
		phone.toMenu(false);
		phone.call("Game", "setLevel", 0);
		phone.call("Game", "startLevel");
		int[] wall = (int[])phone.get("Game", "wall");
		int bricks = phone.game("bricks");
		// Cells are counted row by row, so this is row 2, column 3; with 8 columns it is cell 19.
		int cell = 2 * phone.game("columns") + 3;
		assertEquals(1, wall[cell]);
		/* a brick hit from below breaks and scores */
		phone.set("Game", "launched", true);
		phone.set("Game", "ballX", (3 * phone.game("brickW") + 2) << 8);
		// The ball goes 2 pixels into column 3 and 4 pixels below row 2's bottom edge, shifted
		// left 8 bits as Game's ball coordinates are stored.
		phone.set("Game", "ballY", (phone.game("wallTop") + 3 * phone.game("brickH") + 4) << 8);
		phone.set("Game", "dx", 0);
		// With dx at 0, dy of -256 sends the ball straight up.
		phone.set("Game", "dy", -256);
		for(int n = 0; n < 20 && wall[cell] > 0; n++)
			phone.call("Game", "update", 20);
		assertEquals(0, wall[cell]);
		assertEquals(10, phone.game("score"));
		assertEquals(1, phone.game("broken"));
		/* the ball lost below the paddle costs a life; none left ends the game */
		phone.set("Game", "lives", 2);
		phone.set("Game", "ballY", phone.game("height") + 10 << 8);
		phone.call("Game", "update", 20);
		assertEquals(1, phone.game("lives"));
		assertFalse((Boolean)phone.get("Game", "launched"));
		phone.set("Game", "launched", true);
		phone.set("Game", "ballY", phone.game("height") + 10 << 8);
		phone.call("Game", "update", 20);
		// With one life left, the next lost ball sets gameOver.
		assertTrue((Boolean)phone.get("Game", "gameOver"));
		/* the last brick broken ends the level */
		phone.call("Game", "startLevel");
		phone.set("Game", "bricks", 1);
		phone.set("Game", "launched", true);
		phone.set("Game", "ballX", (3 * phone.game("brickW") + 2) << 8);
		phone.set("Game", "ballY", (phone.game("wallTop") + 3 * phone.game("brickH") + 4) << 8);
		// dx is still 0 from above, so the ball rises straight into the same cell.
		phone.set("Game", "dy", -256);
		for(int n = 0; n < 20 && !(Boolean)phone.get("Game", "levelDone"); n++)
			phone.call("Game", "update", 20);
		assertTrue((Boolean)phone.get("Game", "levelDone"));
		/* a higher level has more bricks, and harder ones */
		phone.call("Game", "setLevel", 45);
		phone.call("Game", "startLevel");
		assertTrue(phone.game("bricks") > bricks);
		// Both checks read the array fetched at the start, so they rely on startLevel refilling
		// that same array.
		assertTrue(wall[0] >= 3 || wall[1] >= 3 || wall[2] >= 3);
	}
}
