/*
 * Accepts only names ending in ".html" or ".htm", matched case-sensitively, whatever the folder.
 */
package app.ui;

import java.io.File;
import java.io.FilenameFilter;

class HtmlFileFilter implements FilenameFilter
{
	public final boolean accept(File folder,String name)
	{
		if(name.endsWith(".html") || name.endsWith(".htm"))
			return true;
		else
			return false;
	}
}
