/*
 * Tests enemy rules without keys. heroStrikesAt puts the hero mid-punch on a chosen level, a lone
 * Enemy is built beside him, and tickUntil calls its move(0) by hand, with fields read after each
 * tick.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Enemy hits, deaths and level 4's wave, one enemy ticked by hand against a hero at his last blow. */
public class EnemyRulesTest extends GameHarness
{
	static void heroStrikesAt(int level, int x, int y)
	{
		Stage.currentLevel = level;
		canvas.stage.initLevel((byte) level);
		Hero hero = canvas.hero;
		hero.posX = x;
		hero.posY = y;
		// Action 7 is the combo's first punch in LevelOneTest; step is set to the last index of
		// moveFrames.
		hero.setAction(7);
		hero.step = (byte) (hero.moveFrames.length - 1);
	}

	/** Ticks the enemy until stop holds, counting the strikes it takes (the third one clears them). */
	static int tickUntil(Enemy enemy, java.util.function.BooleanSupplier stop)
	{
		int hits = 0;
		// The loop runs at most 300 ticks, so a rule that never fires ends it and the assertion
		// after fails.
		for (int t = 0; t < 300 && !stop.getAsBoolean(); t++)
		{
			int strikes = enemy.strikes;
			int state = enemy.state;
			enemy.move(0);
			// A hit is either a rise in strikes or a first entry into state 10. The third blow
			// clears strikes, so only the state change shows it.
			if (enemy.strikes > strikes || (enemy.state == 10 && state != 10))
				hits++;
		}
		return hits;
	}

	@Test
	public void threeBlowsStartTheDeathWhichLeavesTheEnemyDoneAndGone()
	{
		heroStrikesAt(1, 40, 572);
		Enemy enemy = new Enemy(canvas, 64, 572, 1);
		assertEquals(3, tickUntil(enemy, () -> enemy.state == 10));
		assertFalse(enemy.finished);
		tickUntil(enemy, () -> enemy.finished);
		assertFalse(enemy.active);
	}

	@Test
	public void levelFourRespawnsABeatenEnemyUntilTheWaveIsSpent()
	{
		heroStrikesAt(4, 356, 143);
		RangerGameCanvas.enemyCount = 1;
		Enemy enemy = new Enemy(canvas, 380, 143, 1);
		tickUntil(enemy, () -> enemy.state == 10);
		tickUntil(enemy, () -> enemy.state != 10);
		assertEquals(0, RangerGameCanvas.enemyCount);
		// 352 is 2 * 176, the left edge of the screen holding x 356, so the respawn lands at 352 +
		// 176 - 33 - 20 = 475.
		assertEquals(352 + 176 - 33 - 20, enemy.x);
		assertEquals(143, enemy.y);
		assertFalse(enemy.finished);
		tickUntil(enemy, () -> enemy.finished);
		assertFalse(enemy.active);
	}

	@Test
	public void theBossBlocksTwoHitsOfThreeAndFallsAtTheFiftyFifth()
	{
		heroStrikesAt(6, 40, 140);
		Enemy boss = new Enemy(canvas, 60, 135, 3);
		tickUntil(boss, () -> boss.blowCount == 4);
		assertEquals(2, boss.strikes);
		// From 54 counted blows, the next one makes 55 and finishes the boss.
		boss.blowCount = 54;
		boss.strikes = 18;
		tickUntil(boss, () -> boss.blowCount == 55);
		assertTrue(boss.finished);
	}
}
