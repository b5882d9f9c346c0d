/*
 * Plays one game in a single MIDlet from the sound prompt to the ending, with the tests run in
 * name order so that each starts from the screen, level and hero the one before left behind: a
 * starts level 1, d wins it, e moves to level 2, h to level 3, and playLevel jumps ahead to levels
 * 4, 5 and 6. The helpers below drive the hero only through key events and by polling canvas
 * fields, and waitFor fails any step that never comes about. A test that changes a shared field,
 * such as hintsOn in e, sets it back for the tests after it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Jobs 13-19 and the right soft key of job 2: one game played from level 1 to the ending, each
 * level's hint, special and goal in turn.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CampaignTest extends GameHarness
{
	static Hero hero()
	{
		return canvas.hero;
	}

	/** The special, painted frame by frame (the burst's last step shows the effects) to its end. */
	static void special()
	{
		startSpecial();
		// Each poll paints the canvas through paintedText, and the wait ends once the hero's
		// action is no longer 11.
		waitFor("the special's burst", () -> paintedText() != null && hero().action != 11);
	}

	/** Walks with the key held, pressing it again whenever a blow stops the hero. */
	static void walkUntil(int key, String what, java.util.function.BooleanSupplier done)
	{
		waitFor(what, () ->
		{
			// Action 1 is the standing state these tests wait for after a blow. Pressing the key
			// again there restarts the walk, and between polls the key stays pressed.
			if (hero().action == 1)
				canvas.keyPressed(key);
			pauseFor(60);
			return done.getAsBoolean();
		});
		// The key is released only once done holds, so the hero stops walking before the next
		// step.
		canvas.keyReleased(key);
	}

	/** Punches, walking up to it first, until the enemy is done. */
	static void beat(Enemy enemy)
	{
		waitFor("blows to beat the enemy", () ->
		{
			// The gap from hero to enemy picks the key: above 40 walk right, below -30 walk left,
			// otherwise punch. For example, enemy.x 150 with posX 100 gives 50 and '6', and with
			// posX 130 it gives 20 and '5'.
			int gap = enemy.x - hero().posX;
			press(gap > 40 ? '6' : gap < -30 ? '4' : '5');
			pauseFor(120);
			return enemy.finished;
		});
	}

	static void leaveOnly(int survivor)
	{
		// Every index except survivor is marked finished and inactive. A survivor of -1 matches
		// none and so clears them all, as test i uses it.
		for (int i = 0; i < canvas.enemyX.length; i++)
		{
			if (i != survivor)
			{
				canvas.enemies[i].finished = true;
				canvas.enemies[i].active = false;
			}
		}
	}

	static int colour(Image image)
	{
		int[] rgb = new int[1];
		// Reads the single pixel at (2, 2) without its alpha byte; this is the sample compared
		// with the palette entries below.
		image.getRGB(rgb, 0, 1, 2, 2, 1, 1);
		return rgb[0] & 0xffffff;
	}

	@Test
	public void a_job02_rightSoftAtTheSoundPromptTurnsSoundOff()
	{
		// 91 is the value toMainMenu also sets to skip the splash's wait. The right soft key at
		// screen 6 answers the prompt with sound off.
		canvas.splashTimer = 91;
		waitForScreen(6);
		press(-7);
		assertFalse(canvas.soundOn);
		press('5');
		assertEquals(3, Power_Ranger.screenState);
		// With sound off, neither the menu theme nor, after newGame, the game music may reach
		// Player.STARTED.
		assertNotEquals(Player.STARTED, canvas.menuPlayer.getState());
		newGame();
		assertNotEquals(Player.STARTED, canvas.gamePlayer.getState());
	}

	@Test
	public void b_job13_reachingTheHintScreenShowsTheHintAndHoldsTheClock()
	{
		placeHero(891, 572);
		assertFalse(canvas.showingHint);
		// The tap turns the hero left. The held key then walks him from screen column 5 (891 /
		// 176), across x 880, into column 4, where the hint is expected.
		press('4');
		canvas.keyPressed('4');
		waitFor("the hint", () -> canvas.showingHint);
		canvas.keyReleased('4');
		assertEquals(4, canvas.mapCol);
		String text = paintedText();
		assertTrue(text, text.contains("Press key (9) to") && text.contains("walk through walls"));
		// The clock must not move during the 2.5 seconds the hint is up.
		int time = canvas.timeLeft;
		pauseFor(2500);
		assertEquals(time, canvas.timeLeft);
		press('5');
		assertFalse(canvas.showingHint);
	}

	@Test
	public void c_job14_levelOneSpecialWalksThroughWalls()
	{
		placeHero(187, 572);
		// Walks right from screen column 1 until direction 2 with action 2 is seen, then pushes
		// for a second. 220 is 20 * 11, the left edge of map column 20.
		walkUntil('6', "a push on the wall", () -> hero().direction == 2 && hero().action == 2);
		pauseFor(1000);
		assertTrue("the wall holds", hero().posX < 220);
		startSpecial();
		waitFor("the burst's white flash", () -> pixel(150, 100) == 0xffffff);
		// specialActive is already true, so the startSpecial inside returns at once and this call
		// only waits out the burst.
		special();
		// 253 is 23 * 11, the left edge of map column 23. On level 1, Stage.wallIn skips WALL
		// cells while specialActive holds.
		walkUntil('6', "the hero to pass the wall", () -> hero().posX > 253);
		waitFor("the power to drain", () -> !hero().specialActive);
	}

	@Test
	public void d_job15_levelOneEndsWhenAllEnemiesAreBeaten()
	{
		// Only enemy 0 is left, so beating it is the level's last fight.
		leaveOnly(0);
		placeHero(22, 572);
		beat(canvas.enemies[0]);
		waitFor("the mission", () -> canvas.missionComplete);
		assertTrue(paintedText().contains("Mission Complete!!!"));
	}

	@Test
	public void e_job16_reportProfileAndBriefingLeadToLevelTwoRecoloured()
	{
		press(-7);
		assertEquals(7, Power_Ranger.screenState);
		assertSame(canvas.warehouseReport, canvas.dialogue);
		press(-6);
		assertEquals(8, Power_Ranger.screenState);
		press('8');
		assertEquals(1, canvas.profileTab);
		press('2');
		assertEquals(0, canvas.profileTab);
		press('5');
		assertEquals(7, Power_Ranger.screenState);
		assertSame(canvas.morpherBriefing, canvas.dialogue);
		// Hints are off for this move only, so level 2's opening hint does not show. They are set
		// back afterwards so that k sees level 4's hint.
		canvas.hintsOn = false;
		press(-6);
		assertEquals(4, Power_Ranger.screenState);
		assertEquals(2, Stage.currentLevel);
		// colour samples pixel (2, 2) of the hero image, which must match entry 3 of the second
		// suit palette.
		assertEquals(canvas.resources.rangerPalette1[3], colour(canvas.rangerImage));
		assertFalse("hints off: level 2's hint screen shows none", canvas.showingHint);
		canvas.hintsOn = true;
	}

	@Test
	public void f_job14_levelTwoArrowPointsAtTheNearestPickup()
	{
		special();
		assertTrue(hero().edgeEffectActive);
		// Level 2 opens on screen (0, 1) by Stage's FIRST_COLS and FIRST_ROWS. Pick-up 2 at (432,
		// 182) is on screen (432 / 176, 182 / 208) = (2, 0), and x 165 lies near the 176-pixel
		// screen's right edge.
		assertEquals("right, toward screen (2,0)", 1, hero().effectSide);
		assertEquals(0xffff00, pixel(165, 100));
	}

	@Test
	public void g_job15_levelTwoEndsWhenTheFourPickupsAreTaken()
	{
		// Each spot is its pick-up's map pixel less 10 across and less 28 down; for example, (600,
		// 600) gives (590, 572). taken is a final copy of i for the lambda, which waits for
		// targetCols to become -1.
		int[][] spots = {{590, 572}, {950, 363}, {422, 154}, {1302, 572}};
		for (int i = 0; i < spots.length; i++)
		{
			final int taken = i;
			placeHero(spots[i][0], spots[i][1]);
			waitFor("pick-up " + i, () -> canvas.stage.targetCols[taken] == -1);
		}
		waitFor("the mission", () -> canvas.missionComplete);
	}

	@Test
	public void h_job19_facesProfileAndHeroAreRecolouredForEachChapter()
	{
		ResourceLoader palettes = canvas.resources;
		// Entry i is the suit colour for chapter i, with chapters 0, 5 and 6 on the base palette.
		// faces holds entry 0 of each face palette in the same order.
		int[] suits = {palettes.rangerPalette[3], palettes.rangerPalette1[3], palettes.rangerPalette2[3],
			palettes.rangerPalette3[3], palettes.rangerPalette4[3], palettes.rangerPalette[3], palettes.rangerPalette[3]};
		int[] faces = {palettes.ConversationPalette[0], palettes.ConversationPalette1[0], palettes.ConversationPalette2[0],
			palettes.ConversationPalette3[0], palettes.ConversationPalette4[0], palettes.ConversationPalette[0],
			palettes.ConversationPalette[0]};
		press(-7);
		// While the report shows, the face is already chapter 1's, and the profile images for
		// profileIndex are already recoloured.
		assertEquals(faces[1], colour(canvas.conversationFace));
		assertEquals(suits[canvas.profileIndex], colour(canvas.rangerStand));
		assertEquals(faces[canvas.profileIndex], colour(canvas.conversationImage));
		press(-6);
		press('5');
		assertEquals(faces[2], colour(canvas.conversationFace));
		press(-6);
		assertEquals(3, Stage.currentLevel);
		assertEquals(suits[2], colour(canvas.rangerImage));
	}

	@Test
	public void i_job14_levelThreeCopyStaysAndTheHeroGoesBackToIt()
	{
		leaveOnly(-1);
		special();
		assertTrue(hero().duplicateActive);
		// The copy's place is recorded before the walk. With power set to 3 the special soon runs
		// out, and the hero must then stand exactly there.
		int copyX = hero().specialX;
		int copyY = hero().specialY;
		walkUntil('6', "the hero to walk off", () -> hero().posX > copyX + 30);
		hero().power = 3;
		waitFor("the power to run out", () -> !hero().specialActive);
		assertEquals(copyX, hero().posX);
		assertEquals(copyY, hero().posY);
	}

	@Test
	public void j_job15_levelThreeEndsWhenTheHeroAndTheCopyHoldBothSwitches()
	{
		placeHero(440, 363);
		press('5');
		// power is set to 241 before the special. Right after the special the mission is still
		// open, and the walk right ends only when missionComplete is set, with both plates then
		// found held.
		hero().power = 241;
		special();
		assertFalse(canvas.missionComplete);
		walkUntil('6', "the mission", () -> canvas.missionComplete);
		assertTrue(canvas.stage.leftSwitch && canvas.stage.rightSwitch);
	}

	@Test
	public void k_job14_levelFourShieldStrikesTheEnemiesItTouches()
	{
		playLevel(4);
		assertTrue(canvas.showingHint);
		press('5');
		special();
		assertTrue(hero().shieldActive);
		// The wait ends once the static enemyCount drops below 15; no key is pressed after the
		// special.
		waitFor("the shield to beat an enemy", () -> RangerGameCanvas.enemyCount < 15);
	}

	@Test
	public void l_job15_levelFourEndsWhenTheWaveIsBeaten()
	{
		// With enemyCount at 1, the enemy in play is the wave's last. The hero punches from within
		// 40 pixels and walks right from farther away.
		RangerGameCanvas.enemyCount = 1;
		waitFor("the last of the wave", () ->
		{
			press(canvas.enemies[0].x - hero().posX > 40 ? '6' : '5');
			pauseFor(120);
			return canvas.missionComplete;
		});
		assertEquals(0, RangerGameCanvas.enemyCount);
		// For three seconds after the win, neither health nor timeLeft may change.
		int time = canvas.timeLeft;
		int health = hero().health;
		pauseFor(3000);
		assertEquals("the wave's last enemy hurts no won hero", health, hero().health);
		assertEquals("the clock stops at the win", time, canvas.timeLeft);
	}

	@Test
	public void m_job14_levelFiveSpecialThenFiveBreaksTheWallDown()
	{
		playLevel(5);
		placeHero(1078, 572);
		special();
		waitFor("the wall to be chosen", () -> hero().wallEffectActive);
		assertEquals(4, hero().wallIndex);
		press('5');
		// 12 is the code Stage treats as an open broken wall, and tile 0 is OPEN. 1133 is 103 *
		// 11, the left edge of map column 103.
		waitFor("the wall to fall", () -> canvas.stage.collisionMap[55][101] == 12);
		assertEquals(0, canvas.stage.tileMap[43][103]);
		walkUntil('6', "the hero to walk through the gap", () -> hero().posX > 1133);
	}

	@Test
	public void n_job15_levelFiveEndsWhenAllEnemiesAreBeaten()
	{
		// Only enemy 4 is left to beat on level 5.
		leaveOnly(4);
		beat(canvas.enemies[4]);
		waitFor("the mission", () -> canvas.missionComplete);
	}

	@Test
	public void o_job17_levelSixHeroFightsTheBossOnOneScreen()
	{
		playLevel(6);
		assertEquals(2, hero().side);
		Enemy boss = canvas.enemies[0];
		hero().posX = 170;
		// Moved to x 170, near the right edge of the 176-pixel screen, the hero must be brought
		// back to 146 or less.
		waitFor("the hero kept on the screen", () -> hero().posX <= 146);
		hero().posX = 32;
		waitFor("a blow on the boss", () ->
		{
			press(boss.x - hero().posX > 36 ? '6' : '5');
			pauseFor(120);
			return boss.blowCount > 0;
		});
		// After a blow lands, x 117 on the boss's bar and later x 60 on the hero's bar, both at y
		// 3, must read white.
		assertEquals("the boss's bar shrinks", 0xffffff, pixel(117, 3));
		waitFor("a blow on the hero", () -> hero().health < 60);
		assertEquals("the hero's bar shrinks", 0xffffff, pixel(60, 3));
	}

	@Test
	public void p_job15_levelSixEndsWhenTheBossIsBeaten()
	{
		Enemy boss = canvas.enemies[0];
		// With strikes at 18 and blowCount at 54, one more counted blow makes 55, where
		// EnemyRulesTest has the boss finished.
		boss.strikes = 18;
		boss.blowCount = 54;
		waitFor("the mission", () ->
		{
			press(boss.x - hero().posX > 36 ? '6' : '5');
			pauseFor(120);
			return canvas.missionComplete;
		});
		assertTrue(boss.finished);
	}

	@Test
	public void q_job18_afterTheLastReportAndProfileFiveCongratulates()
	{
		// After level 6 the report is the congratulations dialogue. The profile then leads to
		// screen 12, and five returns to the main menu.
		press(-7);
		assertSame(canvas.congratsDialogue, canvas.dialogue);
		press(-6);
		assertEquals(8, Power_Ranger.screenState);
		press('5');
		assertEquals(12, Power_Ranger.screenState);
		assertTrue(paintedText().contains("Congratulations"));
		press('5');
		assertEquals(3, Power_Ranger.screenState);
	}
}
