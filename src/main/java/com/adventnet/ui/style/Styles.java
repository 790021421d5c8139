/*
 * Factory methods for shared AWT defaults: a 100 by 25 size, a 12-point Dialog font and two
 * 11-point fonts. Each call returns a new object.
 */
package com.adventnet.ui.style;

import java.awt.Dimension;
import java.awt.Font;

public class Styles {

	public static Dimension defaultDimension() {
		return new Dimension(100, 25);
	}

	public static Font dialogFont() {
		return new Font("Dialog", Font.PLAIN,12);
	}
    
	public static Font verdanaFont() {
		return new Font("Verdana", Font.PLAIN,11);
	}
    
	public static Font microsoftSansSerifFont() {
		return new Font("Microsoft Sans Serif", Font.PLAIN,11);
	}
}
