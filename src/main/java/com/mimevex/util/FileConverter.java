package com.mimevex.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Rewrites text files in place.
 */
public class FileConverter
{
	/**
	 * Turns "\r\n" and lone "\r" into the line separator of this system.
	 */
	public void normalizeLineEndings(File file) throws IOException
	{
		FileInputStream fis = new FileInputStream(file);
		byte[] bytes = new byte[(int)file.length()];
		int read = 0;
		while(read < bytes.length)
		{
			int n = fis.read(bytes, read, bytes.length - read);
			if(n < 0)
			{
				break;
			}
			read += n;
		}
		fis.close();
		String text = new String(bytes, 0, read);
		text = text.replaceAll("\r\n|\r|\n", System.getProperty("line.separator"));
		FileOutputStream fos = new FileOutputStream(file);
		fos.write(text.getBytes());
		fos.close();
	}
}
