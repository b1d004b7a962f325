import org.junit.After;
import org.junit.Before;

/* each test starts the game from an empty record store */
public abstract class PhoneCase
{
	protected Phone phone;

	@Before
	public void start() throws Exception
	{
		// A fresh user.home per test, so no records carry over from an earlier one.
		Phone.newHome();
		phone = new Phone(true);
	}

	@After
	public void stop() throws Exception
	{
		phone.stop();
	}
}
