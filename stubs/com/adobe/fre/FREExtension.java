// Stand-in for the Adobe AIR runtime's Java API, which no registry serves; a device's runtime supplies the real one.
package com.adobe.fre;

public interface FREExtension
{
	public void initialize();
	public FREContext createContext(String type);
	public void dispose();
}
