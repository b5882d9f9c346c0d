import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 10 on level 6: the hero, as side 2, dies against the boss and the mission fails at once. */
public class LevelSixDeathTest extends GameHarness
{
	@Test
	public void healthBelowZeroOnLevelSixPlaysTheDeathAndFailsTheMission()
	{
		toMainMenu(false);
		newGame();
		playLevel(6);
		assertEquals(2, canvas.hero.side);
		int time = canvas.timeLeft;
		canvas.hero.health = -1;
		waitFor("the death", () -> canvas.missionFailed);
		assertTrue("before the clock runs out", canvas.timeLeft > time - 5);
		assertTrue(paintedText().contains("Mission Failed!!!"));
		press(-7);
		assertEquals(3, Power_Ranger.screenState);
	}
}
