import static org.junit.Assert.*;

import org.junit.Test;

public class PlayTest extends PhoneCase
{
	@Test
	public void playMovesThePaddleAndBreaksBricks() throws Exception
	{
		phone.toMenu(false);
		phone.play(true);
		int x = phone.f("paddleX");
		phone.hold(Phone.RIGHT, 300);
		assertTrue(phone.f("paddleX") > x);
		phone.hold(Phone.LEFT, 300);
		phone.press(Phone.FIRE);
		for(int n = 0; n < 100 && phone.f("u") == 0; n++)
			Thread.sleep(50);
		assertEquals(10, phone.f("u"));
		assertEquals(1, phone.f("c_3"));
	}

	@Test
	public void levelCompleteGoesToADifferentWall() throws Exception
	{
		phone.toMenu(false);
		phone.play(true);
		int[] wall = ((int[])phone.get("f", "wall")).clone();
		phone.clearLevel();
		assertEquals("Level complete! Score: 10", ((String[])Phone.field(phone.get("DCWall2", "sm_TextMessage"), "texts"))[0]);
		phone.press(Phone.LEFT_SOFT);
		phone.until("f", "level", 1);
		assertFalse(java.util.Arrays.equals(wall, (int[])phone.get("f", "wall")));
		assertEquals(1, phone.f("k"));
	}

	@Test
	public void lostBallsEndTheGame() throws Exception
	{
		phone.toMenu(false);
		phone.play(true);
		phone.loseBall();
		assertEquals(2, phone.f("t"));
		assertFalse((Boolean)phone.get("f", "launched"));
		phone.set("f", "t", 1);
		phone.set("f", "u", 30);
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
		phone.set("DCWall2", "d_3", 59);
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
		int x = phone.f("paddleX");
		phone.press(Phone.LEFT_SOFT);
		phone.await(1, 4);
		phone.press(Phone.FIRE);
		phone.await(3, -1);
		assertEquals(x, phone.f("paddleX"));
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
		phone.call("Billing", "answerPaid");
		phone.toMenu(true);
		phone.play(false);
		phone.clearLevel();
		phone.press(Phone.LEFT_SOFT);
		phone.until("f", "level", 1);
		phone.press(Phone.LEFT_SOFT);
		phone.await(1, 4);
		phone.stop();
		phone = new Phone(true);
		phone.toMenu(false);
		assertEquals(1, phone.get("DCWall2", "d_3"));
		assertEquals(1, phone.f("k"));
		phone.play(true);
		assertEquals(1, phone.f("level"));
	}

	@Test
	public void resetErasesProgressAndStatistics() throws Exception
	{
		phone.toMenu(false);
		phone.set("DCWall2", "d_3", 7);
		phone.set("f", "c_3", 40);
		((int[][][])phone.get("b", "a_2"))[0][0][0] = 9999;
		phone.select(5);
		phone.select(18);
		phone.await(1, 18);
		phone.press(Phone.LEFT_SOFT);
		phone.await(1, 2);
		assertEquals(0, phone.get("DCWall2", "d_3"));
		assertEquals(0, phone.f("c_3"));
		assertEquals(500, ((int[][][])phone.get("b", "a_2"))[0][0][0]);
	}

	@Test
	public void hiddenModePausesOnZeroAndSavesNothing() throws Exception
	{
		phone.call("Billing", "answerPaid");
		phone.toMenu(true);
		phone.press(54, 54, 56, 52, 56, 54, 50, 54);
		phone.until("DCWall2", "m_bShowMessage", true);
		phone.press(Phone.LEFT_SOFT);
		phone.play(false);
		phone.press(48);
		phone.await(1, 4);
		assertNull(phone.call("MainCanvas", "readRecord", "g"));
	}

	/* f's rules, driven directly while the game stands in the main menu */
	@Test
	public void rules() throws Exception
	{
		phone.toMenu(false);
		phone.call("f", "b_6", 0);
		phone.call("f", "b");
		int[] wall = (int[])phone.get("f", "wall");
		int bricks = phone.f("bricks");
		int cell = 2 * phone.f("columns") + 3;
		assertEquals(1, wall[cell]);
		/* a brick hit from below breaks and scores */
		phone.set("f", "launched", true);
		phone.set("f", "ballX", (3 * phone.f("brickW") + 2) << 8);
		phone.set("f", "ballY", (phone.f("wallTop") + 3 * phone.f("brickH") + 4) << 8);
		phone.set("f", "dx", 0);
		phone.set("f", "dy", -256);
		for(int n = 0; n < 20 && wall[cell] > 0; n++)
			phone.call("f", "a", 20);
		assertEquals(0, wall[cell]);
		assertEquals(10, phone.f("u"));
		assertEquals(1, phone.f("r"));
		/* the ball lost below the paddle costs a life; none left ends the game */
		phone.set("f", "t", 2);
		phone.set("f", "ballY", phone.f("height") + 10 << 8);
		phone.call("f", "a", 20);
		assertEquals(1, phone.f("t"));
		assertFalse((Boolean)phone.get("f", "launched"));
		phone.set("f", "launched", true);
		phone.set("f", "ballY", phone.f("height") + 10 << 8);
		phone.call("f", "a", 20);
		assertTrue((Boolean)phone.get("f", "a_3"));
		/* the last brick broken ends the level */
		phone.call("f", "b");
		phone.set("f", "bricks", 1);
		phone.set("f", "launched", true);
		phone.set("f", "ballX", (3 * phone.f("brickW") + 2) << 8);
		phone.set("f", "ballY", (phone.f("wallTop") + 3 * phone.f("brickH") + 4) << 8);
		phone.set("f", "dy", -256);
		for(int n = 0; n < 20 && !(Boolean)phone.get("f", "b_4"); n++)
			phone.call("f", "a", 20);
		assertTrue((Boolean)phone.get("f", "b_4"));
		/* a higher level has more bricks, and harder ones */
		phone.call("f", "b_6", 45);
		phone.call("f", "b");
		assertTrue(phone.f("bricks") > bricks);
		assertTrue(wall[0] >= 3 || wall[1] >= 3 || wall[2] >= 3);
	}
}
