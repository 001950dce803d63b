// Stand-in for the Adobe AIR runtime's Java API, which no registry serves; a device's runtime supplies the real one.
package com.adobe.fre;

public interface FREFunction
{
	public FREObject call(FREContext ctx, FREObject[] args);
}
