/**
 * The signed-in user, as the licence server's acceptance names it.
 */
final class Session
{
	private static String[] userInfo;

	/**
	 * Name, e-mail and id of the user, or null while nobody is signed in.
	 */
	public static String[] getUserInfo()
	{
		return userInfo;
	}

	static void setUserInfo(String[] info)
	{
		userInfo = info;
	}
}
