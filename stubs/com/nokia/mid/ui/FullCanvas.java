/*
 * Stand-in for the Nokia UI API, which no registry serves: only what the game calls. A FullCanvas
 * is a Canvas that takes the whole screen, so the soft keys reach keyPressed as -6 and -7.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas
{
	protected FullCanvas()
	{
		setFullScreenMode(true);
	}

	/**
	 * On the phones this API comes with, the keypad's 2, 4, 6, 8 and 5 give the game actions UP,
	 * LEFT, RIGHT, DOWN and FIRE, as the arrows do. MicroEmulator's default device gives them to the
	 * arrows alone, so they are added here.
	 */
	public int getGameAction(int keyCode)
	{
		switch (keyCode)
		{
			case KEY_NUM2:
				return UP;
			case KEY_NUM4:
				return LEFT;
			case KEY_NUM6:
				return RIGHT;
			case KEY_NUM8:
				return DOWN;
			case KEY_NUM5:
				return FIRE;
			default:
				return super.getGameAction(keyCode);
		}
	}
}
