/*
 * Starts the MIDlet inside MicroEmulator's headless app and drives it from a test. It reads and
 * writes the static fields of the game's classes by reflection and sends key events through the
 * emulator's display. Every class lookup goes through this Phone's own loader, so a new Phone sees
 * fresh statics, including Billing's paid flag. Each wait polls every 50 ms and ends with an
 * assertion, so a state that never comes fails the test instead of hanging it.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;

/* The MIDlet started in MicroEmulator's Headless inside the test JVM, with a class loader of its own
 * for each start; records are files under user.home, so a second start reads what the first saved. */
class Phone
{
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
	private final ClassLoader loader;

	Phone(boolean jad) throws Exception
	{
		URL emulator = org.microemu.app.Headless.class.getProtectionDomain().getCodeSource().getLocation();
		// The parent is the system loader's parent, so the game's and the emulator's classes come
		// only from these two locations and not from the test class path.
		loader = new URLClassLoader(new URL[]{new File("target/classes").toURI().toURL(), emulator}, ClassLoader.getSystemClassLoader().getParent());
		String[] args = jad ? new String[]{"--usesystemclassloader", "--rms", "file", "--propertiesjad", "DCWall2.jad", "DCWall2"}
				: new String[]{"--usesystemclassloader", "--rms", "file", "DCWall2"};
		loader.loadClass("org.microemu.app.Headless").getMethod("main", String[].class).invoke(null, (Object)args);
	}

	static void newHome() throws Exception
	{
		File home = File.createTempFile("dcwall2", "");
		// Only the unique path is kept; the directory is absent until the emulator writes, so the
		// record store starts empty.
		home.delete();
		System.setProperty("user.home", home.getPath());
	}

	Object get(String cls, String name) throws Exception
	{
		// Only static fields are reached, since the value is read with a null target.
		Field field = loader.loadClass(cls).getDeclaredField(name);
		field.setAccessible(true);
		return field.get(null);
	}

	void set(String cls, String name, Object value) throws Exception
	{
		Field field = loader.loadClass(cls).getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	Object call(String cls, String name, Object... args) throws Exception
	{
		// Overloads are told apart by the first argument: an Integer picks a method whose first
		// parameter is primitive, anything else one whose first is not; so text(5) and
		// readRecord("g") each find their own.
		for(Method method : loader.loadClass(cls).getDeclaredMethods())
			if(method.getName().equals(name) && method.getParameterTypes().length == args.length && (args.length == 0 || method.getParameterTypes()[0].isPrimitive() == args[0] instanceof Integer))
				return method.invoke(null, args);
		throw new NoSuchMethodException(name);
	}

	/* a field of the screen object shown as screen n */
	Object screen(int n, String name) throws Exception
	{
		return field(((Object[])get("DCWall2", "sm_vScreens"))[n], name);
	}

	static Object field(Object object, String name) throws Exception
	{
		Field field = object.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(object);
	}

	void press(int... keys) throws Exception
	{
		for(int key : keys)
		{
			keys("keyPressed", key);
			keys("keyReleased", key);
			// The pause gives the game's thread time to act on the key before the next one, or
			// before the caller reads state.
			Thread.sleep(250);
		}
	}

	private void keys(String event, int key) throws Exception
	{
		Object access = loader.loadClass("org.microemu.MIDletBridge").getMethod("getMIDletAccess").invoke(null);
		access = access.getClass().getMethod("getDisplayAccess").invoke(access);
		loader.loadClass("org.microemu.DisplayAccess").getMethod(event, int.class).invoke(access, key);
	}

	/* waits for DCWall2's state and, unless -1, its screen */
	void await(int state, int screen) throws Exception
	{
		// Up to 200 polls of 50 ms, about 10 seconds.
		for(int n = 0; n < 200 && !((Integer)get("DCWall2", "currentState") == state && (screen < 0 || (Integer)get("DCWall2", "currentScreen") == screen)); n++)
			Thread.sleep(50);
		// The message reports the state and screen actually reached.
		assertTrue("state " + get("DCWall2", "currentState") + " screen " + get("DCWall2", "currentScreen"),
				(Integer)get("DCWall2", "currentState") == state && (screen < 0 || (Integer)get("DCWall2", "currentScreen") == screen));
	}

	/* on the shown menu, moves down to the item of this action and selects it */
	void select(int action) throws Exception
	{
		int screen = (Integer)get("DCWall2", "currentScreen");
		// At most 12 DOWN presses; after them FIRE goes to whichever item is selected.
		for(int n = 0; n < 12 && ((int[])screen(screen, "actions"))[(Integer)screen(screen, "selected")] != action; n++)
			press(DOWN);
		press(FIRE);
	}

	/* from the start to the main menu: the language list (first start only), the trial's offer
	 * (bought or not), "Sound on?" Yes, splash, title */
	void toMenu(boolean buy) throws Exception
	{
		// The first start stops at state 1, screen 0 (the language list); a later one goes
		// straight to state 8.
		for(int n = 0; n < 200 && (Integer)get("DCWall2", "currentState") != 8 && !((Integer)get("DCWall2", "currentState") == 1 && (Integer)get("DCWall2", "currentScreen") == 0); n++)
			Thread.sleep(50);
		if((Integer)get("DCWall2", "currentState") == 1)
			press(FIRE);
		await(8, -1);
		press(buy ? LEFT_SOFT : RIGHT_SOFT);
		await(1, 1);
		press(LEFT_SOFT);
		await(2, -1);
		press(FIRE);
		await(9, -1);
		press(FIRE);
		await(1, 2);
	}

	void hold(int key, int ms) throws Exception
	{
		keys("keyPressed", key);
		Thread.sleep(ms);
		keys("keyReleased", key);
	}

	/* the phone hides the game */
	void hide() throws Exception
	{
		Object access = loader.loadClass("org.microemu.MIDletBridge").getMethod("getMIDletAccess").invoke(null);
		loader.loadClass("org.microemu.MIDletAccess").getMethod("pauseApp").invoke(access);
	}

	void play(boolean trial) throws Exception
	{
		select(201);
		if(trial)
		{
			await(8, -1);
			press(RIGHT_SOFT);
		}
		await(3, -1);
	}

	int game(String name) throws Exception
	{
		return (Integer)get("Game", name);
	}

	void until(String cls, String name, Object value) throws Exception
	{
		// Equality goes through equals on boxed values, so an int field is matched with an Integer
		// and a boolean field with a Boolean.
		for(int n = 0; n < 200 && !value.equals(get(cls, name)); n++)
			Thread.sleep(50);
		assertEquals(value, get(cls, name));
	}

	/* the next brick broken is the last of the level */
	void clearLevel() throws Exception
	{
		int[] wall = (int[])get("Game", "wall");
		for(int n = 0; n < wall.length; n++)
			wall[n] = Math.min(wall[n], 1);
		set("Game", "bricks", game("broken") + 1);
		press(FIRE);
		until("DCWall2", "m_bShowMessage", true);
	}

	void loseBall() throws Exception
	{
		int lives = game("lives");
		press(FIRE);
		for(int n = 0; n < 100 && game("lives") == lives; n++)
		{
			set("Game", "ballY", game("height") + 20 << 8);
			Thread.sleep(50);
		}
	}

	void stop() throws Exception
	{
		Object midlet = get("GameMIDlet", "instance");
		// The quit flag is set on the running MIDlet; PhoneCase calls this after every test.
		midlet.getClass().getField("quit").setBoolean(midlet, true);
	}
}
