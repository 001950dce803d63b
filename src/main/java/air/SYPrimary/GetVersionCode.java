package air.SYPrimary;

public class GetVersionCode
{

	/**
	 * Prints the fixed version string to standard output and ignores any command-line arguments.
	 */
	public static void main(String[] args)
	{
		// The version string is hardcoded.
		System.out.println("4.4.5");
	}
	
}
