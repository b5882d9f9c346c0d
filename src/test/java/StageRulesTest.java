/*
 * Checks Stage.collide and Stage.touchesLadder on the shipped level maps. Judging by the asserts,
 * collide returns a bit mask in which 8 means the box stands on a floor, 1 a wall on its left and
 * 2 a wall on its right. Every box is given as x, y, width and height. Stage.currentLevel is
 * static, so each stage's level must be set before that stage is built or queried.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Stage's collisions and ladders, on the shipped maps; the MIDlet only hosts the canvas. */
public class StageRulesTest extends GameHarness
{
	static Stage stage(int level)
	{
		// collide reads this static level, as the special-power test below shows, so it is set
		// before the Stage is built.
		Stage.currentLevel = level;
		Stage stage = new Stage(canvas);
		stage.initLevel((byte) level);
		return stage;
	}

	@Test
	public void floorsHoldWhatStandsOnThemAndTheAirDoesNot()
	{
		Stage one = stage(1);
		assertEquals(8, one.collide(22, 572, 33, 44));
		assertEquals("a frame two pixels shorter", 8, one.collide(22, 572, 27, 42) & 8);
		assertEquals("the top of a ladder", 8, one.collide(121, 363, 33, 44) & 8);
		assertEquals(0, one.collide(22, 500, 33, 44) & 8);
		assertEquals("the ladder below its top", 0, one.collide(121, 396, 33, 44) & 8);
	}

	@Test
	public void aBottomEdgeUpToAFallStepThroughAFloorStandsOnIt()
	{
		Stage two = stage(2);
		assertEquals("the middle floor, row 37", 8, two.collide(600, 385, 33, 44) & 8);
		assertEquals("the lowest floor, row 56", 8, two.collide(983, 594, 33, 44) & 8);
		// Moving the same box one pixel lower, from 594 to 595, takes it past the fall step, and
		// it no longer stands.
		assertEquals(0, two.collide(983, 595, 33, 44) & 8);
	}

	@Test
	public void rowsUnderTheMapsLastRowAreNoWallBesideABody()
	{
		Stage two = stage(2);
		// The full value 8 shows a floor and no wall bits even though the box reaches below the
		// last row.
		assertEquals("a box reaching row 57 on the open bottom floor", 8, two.collide(1100, 592, 33, 44));
		assertEquals("the map's left edge", 1, two.collide(0, 592, 33, 44) & 3);
		assertEquals("the map's right edge", 2, two.collide(1408 - 33, 592, 33, 44) & 3);
	}

	@Test
	public void wallsTouchTheSideTheyStandOnAndTheMapsEdgeIsAWall()
	{
		Stage one = stage(1);
		assertEquals(2, one.collide(187, 572, 33, 44) & 3);
		assertEquals(1, one.collide(253, 572, 33, 44) & 3);
		assertEquals(0, one.collide(100, 572, 33, 44) & 3);
		assertEquals(1, one.collide(0, 572, 33, 44) & 3);
		assertEquals(2, one.collide(1408 - 33, 572, 33, 44) & 3);
	}

	@Test
	public void levelOneSpecialOpensWallsButNotTheMapsEdgeNorOtherLevelsWalls()
	{
		Stage five = stage(5);
		// Building stage 1 last leaves the static level at 1 for the first two asserts.
		Stage one = stage(1);
		canvas.hero.specialActive = true;
		try
		{
			assertEquals(0, one.collide(187, 572, 33, 44) & 3);
			assertEquals(1, one.collide(0, 572, 33, 44) & 3);
			// The static level is switched to 5 so that stage five is checked under its own level,
			// where the special power does not open the wall at 1078.
			Stage.currentLevel = 5;
			assertEquals(2, five.collide(1078, 572, 33, 44) & 3);
		}
		finally
		{
			// specialActive lives on the shared canvas, so it is reset even when an assert fails,
			// and later tests see it off.
			canvas.hero.specialActive = false;
		}
	}

	@Test
	public void laddersReachFromTheUpperFloorDown()
	{
		Stage one = stage(1);
		assertTrue("above the hero at its foot", one.touchesLadder(121, 550, 33, 44));
		assertTrue("under his feet at its top", one.touchesLadder(121, 407, 33, 22));
		assertFalse("above its top", one.touchesLadder(121, 341, 33, 44));
		assertFalse("under its foot", one.touchesLadder(121, 616, 33, 33));
		assertFalse(one.touchesLadder(300, 550, 33, 44));
	}

	@Test
	public void aBrokenWallsCellsAreOpen()
	{
		Stage five = stage(5);
		for (int i = 0; i < 7; i++)
		{
			for (int j = 0; j < 2; j++)
				five.collisionMap[55 - i][101 + j] = 12;
		}
		assertEquals(0, five.collide(1078, 572, 33, 44) & 3);
		assertEquals(0, five.collide(1100, 572, 33, 44) & 3);
	}
}
