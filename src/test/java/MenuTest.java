/*
 * These tests walk one shared MIDlet from the splash through the menus, and the runner takes them
 * in name order, so each job starts on the screen and selection the one before it left. Every step
 * presses a key and then checks the static Power_Ranger.screenState or canvas fields. Those fields
 * include the menu highlight, the scroll offset, the hint and sound flags and the state of each
 * music player.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 1-6 and 20: from the splash through the menus, one MIDlet in order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest extends GameHarness
{
	@Test
	public void job01_splashWithLoadingBarThenLogoThenSoundPrompt()
	{
		// The bar's row is derived from the screen height, so the sampled pixel follows the canvas
		// size.
		int barY = canvas.screenHeight / 2 + 22;
		// The check must land while splashTimer is inside this window, because the later logo
		// phase repaints the same area.
		waitFor("the loading bar", () -> canvas.splashTimer > 5 && canvas.splashTimer < 40);
		assertEquals(1, Power_Ranger.screenState);
		assertEquals(0x13afff, pixel(37, barY));
		waitFor("the logo", () -> canvas.splashTimer > 55 && canvas.splashTimer < 85);
		assertEquals(0x2040a0, pixel(1, canvas.getHeight() - 1));
		waitForScreen(6);
		assertTrue(paintedText().contains("Sounds?"));
	}

	@Test
	public void job02_leftSoftTurnsSoundOnThenLeftSoftOpensTheMenuWithItsTheme()
	{
		press(-6);
		assertEquals(2, Power_Ranger.screenState);
		assertTrue(canvas.soundOn);
		assertTrue(paintedText().contains("Press 5"));
		press(-6);
		assertEquals(3, Power_Ranger.screenState);
		assertEquals(Player.STARTED, canvas.menuPlayer.getState());
	}

	@Test
	public void job03_twoAndEightMoveTheHighlightWrappingAtBothEnds()
	{
		// From 0, the four presses reach 4 and a fifth wraps to 0. Then '2' wraps back to 4, and
		// -2 returns to 0, which is the highlight the next job starts from.
		for (int i = 1; i <= 4; i++)
		{
			press('8');
			assertEquals(i, canvas.menuSelection);
		}
		press('8');
		assertEquals(0, canvas.menuSelection);
		press('2');
		assertEquals(4, canvas.menuSelection);
		press(-2);
		assertEquals(0, canvas.menuSelection);
	}

	@Test
	public void job04_aboutShowsTheCreditsAndRightSoftGoesBack()
	{
		press('8');
		press(-6);
		assertEquals(10, Power_Ranger.screenState);
		assertSame(canvas.creditsText, canvas.dialogue);
		press('8');
		// A scroll key moves nothing when the whole text fits on one page.
		assertEquals("the credits fit one page", 0, canvas.scrollOffset);
		press(-7);
		assertEquals(3, Power_Ranger.screenState);
	}

	@Test
	public void job05_instructionsScrollAndRightSoftGoesBack()
	{
		press('8');
		press('8');
		press(-6);
		assertEquals(10, Power_Ranger.screenState);
		assertSame(canvas.helpText, canvas.dialogue);
		press('8');
		// One press scrolls by a whole page, linesPerPage lines, and '2' brings it back to 0.
		assertEquals(canvas.linesPerPage, canvas.scrollOffset);
		press('2');
		assertEquals(0, canvas.scrollOffset);
		press(-7);
		assertEquals(3, Power_Ranger.screenState);
	}

	@Test
	public void job06_settingsToggleHintsAndSoundAndSoundOffStopsTheMusic()
	{
		press('8');
		press('8');
		press('8');
		press(-6);
		assertEquals(9, Power_Ranger.screenState);
		press(-6);
		assertFalse(canvas.hintsOn);
		press(-6);
		assertTrue(canvas.hintsOn);
		press('8');
		assertEquals(1, canvas.settingsIndex);
		press(-6);
		assertFalse(canvas.soundOn);
		assertTrue(paintedText().contains("Sounds : Off"));
		// Turning sound off leaves the theme PREFETCHED rather than closed, so the next toggle can
		// start it again.
		assertEquals(Player.PREFETCHED, canvas.menuPlayer.getState());
		press(-6);
		assertEquals(Player.STARTED, canvas.menuPlayer.getState());
		press(-7);
		assertEquals(3, Power_Ranger.screenState);
	}

	@Test
	public void job20_gameThemeReplacesTheMenuThemeAndFollowsTheSoundSetting()
	{
		newGame();
		assertEquals(Player.STARTED, canvas.gamePlayer.getState());
		assertEquals(Player.PREFETCHED, canvas.menuPlayer.getState());
		press(-7);
		press('8');
		press('8');
		press(-6);
		assertFalse(canvas.soundOn);
		assertEquals(Player.PREFETCHED, canvas.gamePlayer.getState());
		press(-6);
		// Once the level is running, turning sound back on restarts the game theme and leaves the
		// menu theme stopped.
		assertEquals("sound on in a level plays the game theme", Player.STARTED, canvas.gamePlayer.getState());
		assertEquals(Player.PREFETCHED, canvas.menuPlayer.getState());
	}
}
