import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class PlayTest
{
	private Phone phone;

	@Before
	public void start() throws Exception
	{
		Phone.newHome();
		phone = new Phone(true);
	}

	@After
	public void stop() throws Exception
	{
		phone.stop();
	}

	private void play(boolean trial) throws Exception
	{
		phone.select(201);
		if(trial)
		{
			phone.await(8, -1);
			phone.press(Phone.RIGHT_SOFT);
		}
		phone.await(3, -1);
	}

	private int f(String name) throws Exception
	{
		return (Integer)phone.get("f", name);
	}

	private void until(String cls, String name, Object value) throws Exception
	{
		for(int n = 0; n < 200 && !value.equals(phone.get(cls, name)); n++)
			Thread.sleep(50);
		assertEquals(value, phone.get(cls, name));
	}

	/* the next brick broken is the last of the level */
	private void clearLevel() throws Exception
	{
		int[] wall = (int[])phone.get("f", "wall");
		for(int n = 0; n < wall.length; n++)
			wall[n] = Math.min(wall[n], 1);
		phone.set("f", "bricks", f("r") + 1);
		phone.press(Phone.FIRE);
		until("DCWall2", "m_bShowMessage", true);
	}

	private void loseBall() throws Exception
	{
		int lives = f("t");
		phone.press(Phone.FIRE);
		for(int n = 0; n < 100 && f("t") == lives; n++)
		{
			phone.set("f", "ballY", f("height") + 20 << 8);
			Thread.sleep(50);
		}
	}

	@Test
	public void playMovesThePaddleAndBreaksBricks() throws Exception
	{
		phone.toMenu(false);
		play(true);
		int x = f("paddleX");
		phone.hold(Phone.RIGHT, 300);
		assertTrue(f("paddleX") > x);
		phone.hold(Phone.LEFT, 300);
		phone.press(Phone.FIRE);
		for(int n = 0; n < 100 && f("u") == 0; n++)
			Thread.sleep(50);
		assertEquals(10, f("u"));
		assertEquals(1, f("c_3"));
	}

	@Test
	public void levelCompleteGoesToADifferentWall() throws Exception
	{
		phone.toMenu(false);
		play(true);
		int[] wall = ((int[])phone.get("f", "wall")).clone();
		clearLevel();
		assertEquals("Level complete! Score: 10", ((String[])Phone.field(phone.get("DCWall2", "sm_TextMessage"), "texts"))[0]);
		phone.press(Phone.LEFT_SOFT);
		until("f", "level", 1);
		assertFalse(java.util.Arrays.equals(wall, (int[])phone.get("f", "wall")));
		assertEquals(1, f("k"));
	}

	@Test
	public void lostBallsEndTheGame() throws Exception
	{
		phone.toMenu(false);
		play(true);
		loseBall();
		assertEquals(2, f("t"));
		assertFalse((Boolean)phone.get("f", "launched"));
		phone.set("f", "t", 1);
		phone.set("f", "u", 30);
		loseBall();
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
		play(true);
		clearLevel();
		phone.press(Phone.LEFT_SOFT);
		phone.await(1, 27);
		assertEquals(phone.call("d", "b_4", 5), ((String[])phone.screen(27, "texts"))[0]);
		phone.press(Phone.LEFT_SOFT);
		phone.await(1, 2);
	}

	@Test
	public void pauseMenuContinuesTogglesSoundAndQuits() throws Exception
	{
		phone.toMenu(false);
		play(true);
		phone.hold(Phone.RIGHT, 300);
		int x = f("paddleX");
		phone.press(Phone.LEFT_SOFT);
		phone.await(1, 4);
		phone.press(Phone.FIRE);
		phone.await(3, -1);
		assertEquals(x, f("paddleX"));
		phone.hide();
		phone.await(1, 4);
		phone.press(Phone.DOWN, Phone.LEFT, Phone.FIRE);
		assertEquals(0, phone.call("d", "f_3"));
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
		play(false);
		clearLevel();
		phone.press(Phone.LEFT_SOFT);
		until("f", "level", 1);
		phone.press(Phone.LEFT_SOFT);
		phone.await(1, 4);
		phone.stop();
		phone = new Phone(true);
		phone.toMenu(false);
		assertEquals(1, phone.get("DCWall2", "d_3"));
		assertEquals(1, f("k"));
		play(true);
		assertEquals(1, f("level"));
	}

	@Test
	public void trialProgressIsNotKept() throws Exception
	{
		phone.toMenu(false);
		play(true);
		clearLevel();
		phone.press(Phone.LEFT_SOFT);
		until("f", "level", 1);
		phone.press(Phone.LEFT_SOFT);
		phone.await(1, 4);
		phone.stop();
		phone = new Phone(true);
		phone.toMenu(false);
		assertEquals(0, phone.get("DCWall2", "d_3"));
	}

	@Test
	public void resetErasesProgressAndStatistics() throws Exception
	{
		phone.toMenu(false);
		phone.set("DCWall2", "d_3", 7);
		phone.set("f", "c_3", 40);
		phone.select(5);
		phone.select(18);
		phone.await(1, 18);
		phone.press(Phone.LEFT_SOFT);
		phone.await(1, 2);
		assertEquals(0, phone.get("DCWall2", "d_3"));
		assertEquals(0, f("c_3"));
	}

	@Test
	public void hiddenModePausesOnZeroAndSavesNothing() throws Exception
	{
		phone.call("Billing", "answerPaid");
		phone.toMenu(true);
		phone.press(54, 54, 56, 52, 56, 54, 50, 54);
		until("DCWall2", "m_bShowMessage", true);
		phone.press(Phone.LEFT_SOFT);
		play(false);
		phone.press(48);
		phone.await(1, 4);
		assertNull(phone.call("d", "a_12", "g"));
	}

	/* f's rules, driven directly while the game stands in the main menu */
	@Test
	public void rules() throws Exception
	{
		phone.toMenu(false);
		phone.call("f", "b_6", 0);
		phone.call("f", "b");
		int[] wall = (int[])phone.get("f", "wall");
		int bricks = f("bricks");
		int cell = 2 * f("columns") + 3;
		assertEquals(1, wall[cell]);
		/* a brick hit from below breaks and scores */
		phone.set("f", "launched", true);
		phone.set("f", "ballX", (3 * f("brickW") + 2) << 8);
		phone.set("f", "ballY", (f("wallTop") + 3 * f("brickH") + 4) << 8);
		phone.set("f", "dx", 0);
		phone.set("f", "dy", -256);
		for(int n = 0; n < 20 && wall[cell] > 0; n++)
			phone.call("f", "a", 20);
		assertEquals(0, wall[cell]);
		assertEquals(10, f("u"));
		assertEquals(1, f("r"));
		/* the ball lost below the paddle costs a life; none left ends the game */
		phone.set("f", "t", 2);
		phone.set("f", "ballY", f("height") + 10 << 8);
		phone.call("f", "a", 20);
		assertEquals(1, f("t"));
		assertFalse((Boolean)phone.get("f", "launched"));
		phone.set("f", "launched", true);
		phone.set("f", "ballY", f("height") + 10 << 8);
		phone.call("f", "a", 20);
		assertTrue((Boolean)phone.get("f", "a_3"));
		/* the last brick broken ends the level */
		phone.call("f", "b");
		phone.set("f", "bricks", 1);
		phone.set("f", "launched", true);
		phone.set("f", "ballX", (3 * f("brickW") + 2) << 8);
		phone.set("f", "ballY", (f("wallTop") + 3 * f("brickH") + 4) << 8);
		phone.set("f", "dy", -256);
		for(int n = 0; n < 20 && !(Boolean)phone.get("f", "b_4"); n++)
			phone.call("f", "a", 20);
		assertTrue((Boolean)phone.get("f", "b_4"));
		/* a higher level has more bricks, and harder ones */
		phone.call("f", "b_6", 45);
		phone.call("f", "b");
		assertTrue(f("bricks") > bricks);
		assertTrue(wall[0] >= 3 || wall[1] >= 3 || wall[2] >= 3);
	}
}
