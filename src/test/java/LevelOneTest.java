/*
 * Plays one game in name order: a starts it with sound on, b and c fight and walk on level 1, d
 * kills the hero, e returns to the menu and starts again, f leaves through the pause menu's yes,
 * and g starts the next game from that main menu. Each test takes the screen, level and hero state
 * the one before leaves.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 8-12: a new game and level 1's moves, fights, clock and pause menu. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LevelOneTest extends GameHarness
{
	@Test
	public void a_job08_newGameShowsTheContestThenTheIntroThenLevelOne()
	{
		// Sound is on, so the menu theme plays. -6 on the menu then opens the contest screen, 10.
		toMainMenu(true);
		assertEquals("five opens the menu with its theme", Player.STARTED, canvas.menuPlayer.getState());
		press(-6);
		assertEquals(10, Power_Ranger.screenState);
		assertTrue(canvas.contestActive);
		press('5');
		assertEquals(7, Power_Ranger.screenState);
		assertSame(canvas.introDialogue, canvas.dialogue);
		// The reveal is in progress: more than two letters are shown, but not yet the whole text.
		waitFor("letters to appear", () -> canvas.revealedChars > 2);
		assertTrue(canvas.revealedChars < canvas.totalTextLength);
		assertTrue(canvas.speakerIsRanger);
		press('5');
		assertEquals(1, canvas.dialogueIndex);
		assertFalse("the speakers take turns", canvas.speakerIsRanger);
		// Each poll presses five to move the dialogue on, until dialogueFinished is set.
		waitFor("the last line", () ->
		{
			press('5');
			return canvas.dialogueFinished;
		});
		pauseFor(2000);
		// Two seconds after the end, revealedChars must still be under totalTextLength + 100.
		assertTrue("the loop waits its tick", canvas.revealedChars < canvas.totalTextLength + 100);
		assertTrue("the last line stays, with its label", paintedText().contains("Next"));
		press(-6);
		assertEquals(4, Power_Ranger.screenState);
		assertEquals(1, Stage.currentLevel);
		assertEquals(240, canvas.timeLeft);
		assertEquals(Player.STARTED, canvas.gamePlayer.getState());
	}

	@Test
	public void b_job10_enemiesWalkUpAndHurtTheHeroAndThreeBlowsKill()
	{
		Enemy enemy = canvas.enemies[0];
		// The hero does nothing until the enemy has walked up and health is below 80.
		waitFor("the enemy to walk up and hurt the hero", () -> canvas.hero.health < 80);
		waitFor("three blows", () ->
		{
			press('5');
			pauseFor(100);
			return enemy.finished;
		});
		assertFalse(enemy.active);
		waitFor("the hero to stand", () -> canvas.hero.action == 1);
		// comboStep is reset once, and idleCounter before each press. The actions seen must be 7,
		// 8, then 7 again.
		canvas.comboStep = 0;
		for (int blow : new int[] {7, 8, 7})
		{
			canvas.hero.idleCounter = 0;
			press('5');
			assertEquals("a combo of two blows", blow, canvas.hero.action);
			waitFor("the blow to end", () -> canvas.hero.action == 1);
		}
	}

	@Test
	public void c_job09_turnWalkClimbAndScrollUntilAWallStopsTheHero()
	{
		Hero hero = canvas.hero;
		placeHero(22, 572);
		// Four turns the hero left without moving him, and the tap on six turns him back before
		// the held walk.
		press('4');
		assertEquals(1, hero.direction);
		assertEquals(22, hero.posX);
		press('6');
		canvas.keyPressed('6');
		waitFor("the hero to walk to the ladder", () -> hero.posX >= 110);
		canvas.keyReleased('6');
		waitFor("the hero to stop", () -> hero.action == 1);
		canvas.keyPressed('2');
		// 363 is 572 less 209, which is 19 cells of 11 pixels.
		waitFor("the climb up", () -> hero.posY == 363 && hero.action == 1);
		canvas.keyReleased('2');
		canvas.keyPressed('8');
		waitFor("the climb down", () -> hero.posY >= 572 && hero.action == 1);
		canvas.keyReleased('8');
		canvas.keyPressed('6');
		// Crossing x 176 scrolls one screen, giving mapCol 1 and scrollX -176. 220 is 20 * 11, the
		// wall's left edge, which a further tap does not pass.
		waitFor("the view to scroll a screen", () -> canvas.mapCol == 1 && canvas.stage.scrollX == -176);
		waitFor("the wall to stop the hero", () -> hero.action == 1);
		canvas.keyReleased('6');
		assertTrue(hero.posX < 20 * 11);
		press('6');
		waitFor("the hero to stand", () -> hero.action == 1);
		assertTrue(hero.posX < 20 * 11);
	}

	@Test
	public void d_job10_healthBelowZeroPlaysTheDeathAndFailsTheMission()
	{
		// Health below zero must bring action 14 and then missionFailed.
		canvas.hero.health = -1;
		waitFor("the death", () -> canvas.missionFailed);
		assertEquals(14, canvas.hero.action);
		assertTrue(paintedText().contains("Mission Failed!!!"));
	}

	@Test
	public void e_job11_clockCountsDownButNotWhilePausedAndZeroFailsTheMission() throws Exception
	{
		press(-7);
		assertEquals("right soft leaves a failed mission", 3, Power_Ranger.screenState);
		newGame();
		waitFor("a tick of the clock", () -> canvas.timeLeft < 240);
		// Pausing holds timeLeft through 2.5 seconds. Setting it to 2 after resuming lets the
		// clock reach 0 quickly.
		press(-7);
		int paused = canvas.timeLeft;
		Thread.sleep(2500);
		assertEquals(paused, canvas.timeLeft);
		press(-6);
		canvas.timeLeft = 2;
		waitFor("the clock to run out", () -> canvas.missionFailed);
		assertEquals(0, canvas.timeLeft);
		assertTrue(paintedText().contains("Mission Failed!!!"));
		press(-7);
		assertEquals(3, Power_Ranger.screenState);
	}

	@Test
	public void f_job12_pauseMenuResumesTogglesAndAsksBeforeLeaving()
	{
		newGame();
		press(-7);
		assertFalse(canvas.playing);
		press(-6);
		assertTrue("resume", canvas.playing);
		press(-7);
		// Down and select on the second entry turns hintsOn off, and select again turns it back
		// on. Three more downs wrap menuIndex from 1 round to 0.
		press('8');
		press(-6);
		assertFalse(canvas.hintsOn);
		press(-6);
		assertTrue(canvas.hintsOn);
		press('8');
		press('8');
		press('8');
		assertEquals(0, canvas.menuIndex);
		// Up from entry 0 reaches the exit entry. At its prompt, -7 is no and keeps the game,
		// while the later -6 twice is yes and returns to the main menu.
		press('2');
		press(-6);
		assertTrue(paintedText().contains("Exit Current"));
		press(-7);
		assertEquals("no", 0, canvas.menuIndex);
		assertEquals(4, Power_Ranger.screenState);
		press('2');
		press(-6);
		press(-6);
		assertEquals("yes", 3, Power_Ranger.screenState);
	}

	@Test
	public void g_job08_theNextNewGameRevealsTheIntroFromItsFirstLetterAgain()
	{
		press(-6);
		press('5');
		waitFor("the intro's last line", () ->
		{
			press('5');
			return canvas.dialogueIndex == canvas.dialogue.length - 1 && canvas.revealedChars > canvas.totalTextLength;
		});
		press(-6);
		press(-7);
		press('2');
		press(-6);
		press(-6);
		press(-6);
		press('5');
		assertEquals(0, canvas.dialogueIndex);
		assertTrue(canvas.speakerIsRanger);
		assertTrue(canvas.revealedChars < canvas.totalTextLength);
		pauseFor(500);
		assertEquals("the first line is still being revealed", 0, canvas.dialogueIndex);
	}
}
