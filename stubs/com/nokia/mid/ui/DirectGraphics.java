/*
 * Stand-in for the Nokia UI API, which no registry serves: only what the game calls. Draws an
 * image with a manipulation; the game uses the horizontal flip alone.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

public interface DirectGraphics
{
	int FLIP_HORIZONTAL = 8192;

	void drawImage(Image img, int x, int y, int anchor, int manipulation);
}
