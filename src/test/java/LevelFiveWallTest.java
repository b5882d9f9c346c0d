import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 14 on level 5: a wall chosen by the special and left standing stays on level 5. */
public class LevelFiveWallTest extends GameHarness
{
	@Test
	public void aWallChosenAndLeftStandingBreaksNothingInTheNextGame()
	{
		toMainMenu(false);
		newGame();
		int ladder = canvas.stage.collisionMap[52][101];
		playLevel(5);
		press('5');
		placeHero(1078, 572);
		startSpecial();
		waitFor("the wall to be chosen", () -> canvas.hero.wallEffectActive);
		press(-7);
		for (int i = 0; i < 3; i++)
			press('8');
		press(-6);
		press(-6);
		newGame();
		press('5');
		pauseFor(1500);
		assertEquals("level 1's ladder", ladder, canvas.stage.collisionMap[52][101]);
	}
}
