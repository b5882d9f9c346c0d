/**
 * Runs a thread from construction. While ticking, it takes one from timeLeft each second, except
 * while a hint shows, play is paused or the mission is complete.
 */
public final class Ticker implements Runnable
{
    public Thread thread;
    public RangerGameCanvas game;
    public boolean running;
    public boolean ticking;
    
    public Ticker(RangerGameCanvas g)
    {
	    running=true;
	    ticking=true;
	    game=g;
	    thread=new Thread(this);
	    thread.start();
	}
	
	public final void resetTimer()
	{
		// 240 one-second ticks give four minutes.
		game.timeLeft=240;
	}
	
	public final void run()
    {
    	while (running)
	    {
			while (ticking)
			{
		 		try{ 
				    Thread.sleep(1000);
				    
				    if (game.timeLeft > 0)
				    {	
						if (!game.showingHint && game.playing && !game.missionComplete)	game.timeLeft--;
					}
					else
					{
						// Once time runs out, this repeats every second while ticking stays true.
						game.missionFailed=true;
						game.redrawPending=false;
					}
				}catch (Exception e)
			 	{       
			        	System.out.println("EXCEPTION IN SCORE THREAD :: "+e);
			 	}		
			}
		}
	}
}
