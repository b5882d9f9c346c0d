import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * Job 7. Started without --quit, MicroEmulator keeps its JVM when the MIDlet ends and shows its
 * launcher in its place, so the run survives and the test reads which MIDlet is current.
 */
public class ExitTest extends GameHarness
{
	@Test
	public void job07_exitInTheMainMenuEndsTheMidlet()
	{
		toMainMenu(false);
		for (int i = 0; i < 4; i++)
			press('8');
		press(-6);
		waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != midlet);
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
	}
}
