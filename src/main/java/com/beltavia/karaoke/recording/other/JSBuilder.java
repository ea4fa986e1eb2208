/*
 * Prefixes a JavaScript snippet with the javascript: scheme so it can be loaded as a URL.
 */
package com.beltavia.karaoke.recording.other;

public class JSBuilder
{
	public static String buildCommand(String command)
	{
		return "javascript:" + command;
	}
}
