/* Stand-in for the phone's billing service, which cannot be had here.
 * It always answers unpaid; only a test's own call to answerPaid() makes it answer paid. */
public class Billing
{
	private static boolean paid;

	public static void answerPaid()
	{
		paid = true;
	}

	public static boolean buy()
	{
		return paid;
	}
}
