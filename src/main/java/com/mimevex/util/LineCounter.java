package com.mimevex.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Counts the lines of a SQL file that hold code.
 */
public class LineCounter
{
	/**
	 * A line counts when something other than white space, a "--" comment or a block comment is
	 * on it. Comment markers inside quoted strings are text.
	 */
	public int countCodeLines(File file) throws IOException
	{
		BufferedReader reader = new BufferedReader(new FileReader(file));
		int lines = 0;
		boolean inComment = false;
		char quote = 0;
		String line = reader.readLine();
		while(line != null)
		{
			boolean code = false;
			int length = line.length();
			for(int i = 0; i < length; i++)
			{
				char ch = line.charAt(i);
				char next = i + 1 < length ? line.charAt(i + 1) : 0;
				if(inComment)
				{
					if(ch == '*' && next == '/')
					{
						inComment = false;
						i++;
					}
				}
				else if(quote != 0)
				{
					code = true;
					if(ch == quote)
					{
						quote = 0;
					}
				}
				else if(ch == '-' && next == '-')
				{
					break;
				}
				else if(ch == '/' && next == '*')
				{
					inComment = true;
					i++;
				}
				else if(!Character.isWhitespace(ch))
				{
					code = true;
					if(ch == '\'' || ch == '"')
					{
						quote = ch;
					}
				}
			}
			if(code)
			{
				lines++;
			}
			line = reader.readLine();
		}
		reader.close();
		return lines;
	}
}
