/*
 * Starts level 1 once for both tests, with its first enemy cleared, then checks a jump, a crouch
 * and a fall, using placeHero to set the spot.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The hero's moves off a ladder's way: a jump, a crouch, and walking off a floor to fall. */
public class HeroRulesTest extends GameHarness
{
	@BeforeClass
	public static void playLevelOne()
	{
		toMainMenu(false);
		newGame();
		canvas.enemies[0].finished = true;
		canvas.enemies[0].active = false;
	}

	@Test
	public void twoJumpsAndEightCrouchesWhereThereIsNoLadder()
	{
		placeHero(66, 572);
		press('2');
		assertEquals(5, canvas.hero.action);
		waitFor("the landing", () -> canvas.hero.action == 1);
		assertTrue(canvas.hero.posY >= 572);
		press('8');
		assertEquals(6, canvas.hero.action);
	}

	@Test
	public void walkingOffAFloorFallsToTheNextOne()
	{
		// From x 1177 on row 363, the hero walks right off the floor into action 4 and lands at y
		// 572 or lower, on screen row 572 / 208 = 2.
		placeHero(1177, 363);
		canvas.hero.direction = 2;
		canvas.keyPressed('6');
		waitFor("the fall", () -> canvas.hero.action == 4);
		canvas.keyReleased('6');
		waitFor("the landing", () -> canvas.hero.action == 1 && canvas.hero.posY >= 572);
		assertEquals(2, canvas.mapRow);
	}
}
