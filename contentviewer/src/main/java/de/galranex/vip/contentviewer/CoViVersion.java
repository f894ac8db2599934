/*
 * Supplies the viewer's version parts as fixed strings, each returned by its own static getter.
 */
package de.galranex.vip.contentviewer;

public class CoViVersion
{
	public static String getBuildNumber()
	{
		String strBuild = "37";
		
		return strBuild;
	}
	public static String getMajor()
	{
		String strMajor = "9";
		
		return strMajor;
	}
	public static String getMinor()
	{
		String strMajor = "7";
		
		return strMajor;
	}
	public static String getPatchLevel()
	{
		String strMajor = "0";
		
		return strMajor;
	}
}
