// Stand-in for the Adobe AIR runtime's Java API, which no registry serves; a device's runtime supplies the real one.
package com.adobe.fre;

public class FREObject
{
	private final Object value;

	protected FREObject(Object value)
	{
		this.value = value;
	}

	public static FREObject newObject(boolean value)
	{
		return new FREObject(value);
	}

	public static FREObject newObject(int value)
	{
		return new FREObject(value);
	}

	public static FREObject newObject(String value)
	{
		return new FREObject(value);
	}

	/**
	 * Wrong types throw ClassCastException here, not the runtime's FRETypeMismatchException.
	 */
	public String getAsString()
	{
		return (String) value;
	}

	public boolean getAsBool()
	{
		return (Boolean) value;
	}

	public int getAsInt()
	{
		return (Integer) value;
	}
}
