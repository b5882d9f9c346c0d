import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real MIDlet in MicroEmulator's headless host. Surefire gives each test class a JVM of
 * its own, so each class plays one MIDlet from its start; its tests run in name order.
 */
public abstract class GameHarness
{
	protected static Power_Ranger midlet;
	protected static RangerGameCanvas canvas;

	@BeforeClass
	public static void startMidlet() throws Exception
	{
		Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "Power_Ranger"});
		midlet = (Power_Ranger) MIDletBridge.getCurrentMIDlet();
		canvas = midlet.canvas;
	}

	/** A key pressed and let go, as a player taps it. */
	static void press(int key)
	{
		canvas.keyPressed(key);
		canvas.keyReleased(key);
	}

	/** Waits, with a generous time-out, for a condition the game's own threads bring about. */
	static void waitFor(String what, BooleanSupplier condition)
	{
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean())
		{
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for " + what);
			try
			{
				Thread.sleep(20);
			}
			catch (InterruptedException e)
			{
				fail("interrupted");
			}
		}
	}

	static void pauseFor(long millis)
	{
		try
		{
			Thread.sleep(millis);
		}
		catch (InterruptedException e) {}
	}

	static void waitForScreen(int screen)
	{
		waitFor("screen " + screen, () -> Power_Ranger.screenState == screen);
	}

	/** The colour paint draws at (x, y) just now. */
	static int pixel(int x, int y)
	{
		Image image = Image.createImage(canvas.getWidth(), canvas.getHeight());
		canvas.paint(image.getGraphics());
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xffffff;
	}

	/** Every string paint draws just now, one a line. */
	static String paintedText()
	{
		final StringBuffer text = new StringBuffer();
		canvas.paint(new Graphics()
		{
			public void drawString(String s, int x, int y, int anchor)
			{
				text.append(s).append('\n');
			}
		});
		return text.toString();
	}

	/** Skips the splash's wait and answers the sound prompt, to the main menu. */
	static void toMainMenu(boolean sound)
	{
		canvas.splashTimer = 91;
		waitForScreen(6);
		press(sound ? -6 : -7);
		press('5');
		waitForScreen(3);
	}

	/** New Game from the main menu: the contest text, the intro dialogue, then level 1. */
	static void newGame()
	{
		assertEquals(3, Power_Ranger.screenState);
		canvas.menuSelection = 0;
		press(-6);
		press('5');
		press(-6);
		waitFor("level 1", () -> Power_Ranger.screenState == 4 && Stage.currentLevel == 1 && canvas.started);
	}

	/**
	 * Ends the level in play as won (the one field set by hand) and goes the player's way to
	 * level n: report, profile, briefing, then the level.
	 */
	static void playLevel(int n)
	{
		Stage.currentLevel = n - 1;
		canvas.missionComplete = true;
		press(-7);
		waitForScreen(7);
		press(-6);
		waitForScreen(8);
		press('5');
		waitForScreen(7);
		press(-6);
		waitFor("level " + n, () -> Power_Ranger.screenState == 4 && Stage.currentLevel == n && !canvas.loading);
	}

	/** Presses the special until it runs (a blow taken can hold the hero up). */
	static void startSpecial()
	{
		waitFor("the special", () ->
		{
			if (canvas.hero.action == 1)
				press('9');
			pauseFor(60);
			return canvas.hero.specialActive;
		});
	}

	/** Puts the hero at (x, y) on the screen that holds it, as a scroll there would. */
	static void placeHero(int x, int y)
	{
		canvas.hero.setAction(1);
		canvas.hero.posX = x;
		canvas.hero.posY = y;
		canvas.mapCol = x / 176;
		canvas.mapRow = y / 208;
		canvas.stage.scrollX = -canvas.mapCol * 176;
		canvas.stage.scrollY = -canvas.mapRow * 208;
		canvas.activateEnemies();
		canvas.stage.redrawNeeded = false;
	}
}
