/*
 * Serves as the MIDlet entry point. The constructor binds the display and builds the game canvas,
 * and startApp shows that canvas. destroyApp stops music before signalling exit. select acts on a
 * menu choice by index: it sets the static screenState and prepares canvas fields for that choice.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class Power_Ranger extends MIDlet
{
	public Display display = null;
	public RangerGameCanvas canvas = null;
	/**
	 * Static, so any class can read it; select writes 4 for a new game, 10 for credits or help,
	 * and 9 for choice 3.
	 */
	public static byte screenState;
    	public Power_Ranger() {
        display = Display.getDisplay(this);
        canvas = new RangerGameCanvas(this);
    	}
    
	// main functions
	public void startApp() throws MIDletStateChangeException {
	    display.setCurrent(canvas);
	}
	
	public void pauseApp() {}
	
	public void destroyApp(boolean unconditional) {
		canvas.stopMusic();
		notifyDestroyed();
	}
	
	/**
	 * Choice 0 starts a new game at chapter 1, level 1; 1 and 2 show credits or help from scroll
	 * offset 0; 3 only switches screenState; 4 exits. Any other value does nothing.
	 */
	public void select(int s)
	{
		switch(s)
		{
			case 0:	
				screenState=4;
				canvas.dialogueIndex=0; // resetting dialogues here
				// Emptying every dialogue buffer keeps lines from an earlier session out of the
				// new game's opening dialogue.
				canvas.currentLines.removeAllElements();
				canvas.firstLineBuffer.removeAllElements();
				canvas.secondLineBuffer.removeAllElements();
				canvas.speakerLines.removeAllElements();
				canvas.dialogue=canvas.warehouseReport;
				Stage.currentLevel=1;
				canvas.chapter=1;
				canvas.bonusLevel=0;
				canvas.hero.setSide(1);
				// Stage.currentLevel was set to 1 above, so the stage and then the level both load
				// level 1, the stage first as in startNextLevel.
				canvas.stage.initLevel((byte)Stage.currentLevel);
				canvas.loadLevel((byte)Stage.currentLevel);
				canvas.loadImages();
				canvas.repaint();
				canvas.playing=true;
				canvas.menuIndex=0;
				canvas.redrawPending=true;
				canvas.ticker.ticking=true;
				// Puts timeLeft back to 240 through the ticker, so each new game gets a full
				// countdown.
				canvas.ticker.resetTimer();
				canvas.started=true;
				
				// START BACKGROUND SOUND
				if (canvas.soundOn)
				{
					canvas.stopMusic();
				    canvas.playMusic((byte)1);
				} 
			break;
			
			case 1:
				screenState=10;
				canvas.dialogue=canvas.creditsText;
				canvas.showInstructions=false;
				canvas.showAbout=false;
				canvas.scrollOffset=0;
				canvas.dialogueIndex=0; // resetting dialogues here
				canvas.dialogueInstant=true;
				canvas.setDialogue(10,70,90,100);
				canvas.repaint();		
			break;
			
			case 2:
				screenState=10;
				canvas.dialogue=canvas.helpText;
				canvas.showInstructions=true;
				canvas.showAbout=false;
				canvas.scrollOffset=0;
				canvas.dialogueIndex=0; // resetting dialogues here
				canvas.dialogueInstant=true;
				canvas.setDialogue(10,70,90,100);
				canvas.repaint();
			break;
			
			case 3:
				screenState=9;
			break;
			
			case 4:
				destroyApp(false);
			break;
		}
	}	
}
