// Stand-in for the Adobe AIR runtime's Java API, which no registry serves; a device's runtime supplies the real one.
package com.adobe.fre;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class FREByteArray extends FREObject
{
	private byte[] bytes = new byte[0];
	private boolean acquired;

	private FREByteArray()
	{
		super(null);
	}

	public static FREByteArray newByteArray()
	{
		return new FREByteArray();
	}

	/**
	 * Only "length" works here; the real runtime sets any named property.
	 */
	public void setProperty(String name, FREObject value)
	{
		if (!"length".equals(name))
		{
			throw new IllegalArgumentException("no property " + name);
		}
		bytes = Arrays.copyOf(bytes, value.getAsInt());
	}

	public void acquire()
	{
		acquired = true;
	}

	public ByteBuffer getBytes()
	{
		if (!acquired)
		{
			throw new IllegalStateException("not acquired");
		}
		return ByteBuffer.wrap(bytes);
	}

	public void release()
	{
		acquired = false;
	}
}
