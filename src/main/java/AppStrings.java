/**
 * Texts of the licence controller's screens.
 */
final class AppStrings
{
	public static final String appTitle = "MagicBall";
}
