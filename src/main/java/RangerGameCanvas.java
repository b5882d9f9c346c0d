import com.nokia.mid.ui.FullCanvas;

import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class RangerGameCanvas extends FullCanvas implements Runnable
{
	public Power_Ranger midlet;
	public static int enemyCount = 20 ;

	// Instances of classes for the current level
	public Stage stage;
	public Hero hero;
	public Enemy[] enemies;

	// Instance variables
	public int screenWidth = getWidth();
	public int screenHeight = getHeight();

	public Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
	public Font largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);

	public boolean playing = true;
	public byte menuIndex = 0;
	public byte settingsIndex;

	public boolean hintsOn = true;
	public boolean keyHeld = false;

	public Image rangerImage;
	public Image backBuffer;
	public Image splashImage;
	public Image powerImage;
	public Image krybotImage;
	public Image krybotSprite;
	public Image menuBackground;
	public Image bigFontImage;
	public Image conversationFace;
	public Image conversationImage;
	public Image smallFontImage;
	public Image rangerStand;
	public Image zordImage;
	public Image squadImage;
	public Image backgroundImage;
	public Image disneyLogo;

	public Image spareImage;
	public Image spriteImage;

	public Image hudImage;
	public Image numbersImage;
	public Image petImage;
	public Image dustImage;
	public Image facesImage;

	public Graphics bufferGraphics;

	public ResourceLoader resources;


	public byte splashTimer;

	public String[] menuItems = {"New Game", "About", "Instructions", "Settings", "Exit"};

	public int[] enemyX = new int[0];
	public int[] enemyY = new int[0];

	public int mapCol;
	public int mapRow;

	public boolean redrawPending;

	public static final int[] capitalOffsets = new int[62] ;

	public static final int[] capitalWidths =
	{
		0, 5, 5, 5, 5, 4, 4, 5, 5, 2,
		4, 5, 4, 5, 5, 5, 5, 5, 5, 5,
		4, 5, 5, 5, 4, 5, 4, 4, 4, 4,
		4, 4, 4, 4, 4, 4, 4, 4, 4,
		2, 2, 2, 6, 5, 5, 5, 2, 5, 5,
		2, 5, 5, 5, 2, 7, 7, 7, 7, 8,
		8, 2, 6
	};
	public static final int[] lowerWidths =
	{
		0, 4, 4, 4, 4, 4, 4, 5, 4, 1,
		3, 4, 1, 5, 4, 4, 4, 4, 4, 4,
		4, 4, 4, 5, 4, 4, 4, 1, 2, 1,
		1, 3, 3, 4, 4, 4, 3, 2, 3, 5,
		4, 3, 1, 1, 5, 5, 2, 5, 5, 2,
		5, 5, 5, 2, 7, 7, 7, 7, 8, 8,
		2, 6
	};
	public static final int[] lowerOffsets = new int[62] ;

	public int menuSelection = 0;
	public int animFrame = 0;

	public String currentText;
	public Vector currentLines = new Vector(1) ;
	public int revealedChars = 0;
	public int comboStep = 0;
	public boolean levelPending;
	public boolean briefingPending;

	public boolean speakerIsRanger = true;

	public String[] dialogue;
	public String[] introDialogue = {"SPD Emergency! Grumm       is up to something at the supply warehouse!",
									 " I’m on my way to investigate the problem! ",
									 "Careful Ranger! Krybots      are hidden all over the place!",
									 "Don’t worry, I’ll walk through walls & locate them! Search & destroy!",
									};

	public String[] warehouseReport =
	{"Give me your report on the warehouse mission Red Ranger ",
	 "All Krybots are terminated and the warehouse is now secured.",
	 "What did you find out about Grumm’s plans,Red Ranger?",
	 "Grumm is trying to set up a base.He may cause more trouble for us!"
	};

	public String[] morpherBriefing =
	{"Grumm has stolen the SPD Morphers to |disable the Power Rangers!",
	 "SPD Emergency! How      many Morphers do I have to locate? ",
	 "Your mission is to retrieve all the four SPD Morphers!",
	 "I’ll track the Morphers down with my psychic ability!"
	};

	public String[] greenReport =
	{"What did you find out about Grumm’s plans, Green|Ranger?",
	 "Grumm plans to weaken us and attack the Delta Base!",
	 "Did you retrieve all the four SPD Morphers, Green Ranger?",
	 "Affirmative! We will have to be more careful now onwards!"
	};

	public String[] rescueBriefing =
	{"SPD Emergency! Blue Ranger needs to be rescued from the Krybots!",
	 " Got it, Chief! I’ll head for the rescue mission immediately!",
	 "You must activate both switches simultaneously to |free Blue Ranger.",
	 "My special powers will be enough to take care of that commander"
	};

	public String[] yellowReport =
	{"Why did Grumm want to capture the Blue Ranger? ",
	 "To weaken our defence! He plans to attack the Delta Base!",
	 "An attack on the Delta Base? We must stop his evil plans!",
	 "Yes, Chief! We will tighten up the security on the base."
	};

	public String[] deltaBaseAlert =
	{"SPD Emergency! Grumm’s krybots are attacking the |Delta Base!",
	 " I have the situation under control, Chief Cruger! ",
	 "Careful! Krybots will keep attacking one after another!",
	 "My Force Shields will not allow a single Krybot to enter!"
	};

	public String[] blueReport =
	{"What do you think will be Grumm’s next objective?",
	 "His previous base is no more and his Krybots are defeated.",
	 "Yes. Grumm will be looking for a new base for his operations.",
	 "We will keep an eye out for any Grumm and Krybot activity!"
	};

	public String[] warehouseBriefing =
	{"Grumm and his Krybots are in an abandoned ware-house right now!",
	 " I will infiltrate the|strong hold and eliminate them, Chief! ",
	 "You’ll find them hiding behind armoured doors and walls.",
	 "I will turn my hands into metal and destroy |all opposition!"
	};

	public String[] pinkReport =
	{"What  is the status of your mission, Pink Ranger?",
	 "The Krybots have been eliminated but|Grumm escaped, Chief!",
	 "We will have to be prepared for his next move.",
	 "This time, We will be ready For him!"
	};

	public String[] zordAlert =
	{"SPD Emergency! Assemble Delta Squad Mega zord immediately!",
	 "What is the situation, Commander Cruger? ",
	 "An enemy Megazord has attacked the city!",
	 "Space Patrol Delta! We will end this once and for all!",
	};

	public String[] congratsDialogue =
	{"Congratulations! You have defeated Grumm’s |forces again.",
	 "But we could not find Grumm  anywhere in the mess!",
	 "Grumm will surely strike back, only to lose once again!",
	 "Grumm can never harm the planet as long as SPD is around!"
	};

	public String[] helpText =
	{ "SPD Emergency!Morph into a |different Power Ranger in |different levels and fight evil|Grumm’s forces to stop Grumm from |setting his base on our planet.|Battle as a Megazord and defeat |Grumm in a final showdown.|-Movement-|Back: Left arrow key or 4|Forward: Right arrow key or 6|Crouch: Down arrow key or 8|Block: Up arrow key or 2|- Attacks-|Punch: 5|Special Power: 9 During the game,|press right soft key to view the |Pause menu.On the Contest |Hints and Dialogues Screen, |press 5 to continue to the|next screen."
	} ;

	public String[] creditsText =
	{ "POWER RANGERS S.P.D. |Copyright 2006  |  Example Pictures Corp.& |Example Global Corp.|All Rights Reserved |Copyright Northwind Media 2006 |Copyright Northwind Media |All rights reserved |Developed by Sample Games Co."
	};

	public String[] contestText =
	{ "Take part in the Kidzone Power|Rangers SPD Contest on Kidstar |TV and win exciting prizes! |Keep watching the Power Rangers |SPD on Kidzone only on Kidstar TV|for contest questions. Hunt for|Power Ranger Badges to get|the answers.Get started - NOW!|"
	} ;

	public int dialogueIndex = 0;
	public int scrollOffset = 0;
	public int linesPerPage;
	public int textHeight = 41;

	public int textX;
	public int textY;
	public int speakerX;
	public int speakerY;
	public int totalTextLength;

	public Vector firstLineBuffer = new Vector(1) ;
	public Vector secondLineBuffer = new Vector(1) ;
	public Vector speakerLines;

	public int minutesLeft = 0;
	public int timeLeft = 0;
	public int secondsLeft = 0;

	public Ticker ticker;
	public int bonusLevel = 0;
	public Random random = new Random();
	public boolean started = false;
	public int profileTab = 0;
	private String[][] rangerProfiles =
	{
		{"Jack Landors", "Red SPD Ranger", "Molecularization", " ", "Acquiring Targets",
		 "Delta Blasters", "Delta Enforcer", "Morpher", "Patrol Cycle", "Delta Runner 1", "S.W.A.T Flyer 1"
		},
		{"Bridge Carson", "Green SPD Ranger ", "psychic senses ", " ", "master mechanic", "Deltamax striker ",
		 "Delta Enforcer"
		 , " Morpher", "Patrol Cycle", "  Delta Runner 3", "S.W.A.T Flyer 3"
		},
		{"Elizabeth z Delgado", "Yellow SPD Ranger ", "Replication", " ", " Negotiator", " Deltamax striker",
		 "Delta Enforcer"
		 , "Delta Morpher", "", "Delta Runner 4", " S.W.A.T Flyer 4"
		},
		{"Schulyer “sky” tate", "Blue SPD Ranger ", "Able to Create", "Force Fields",
		 "Profiling Criminals", " Deltamax striker", "Delta Enforcer"
		 , " Morpher", "Patrol Cycle", "  Delta Runner 2", "S.W.A.T Flyer 2"
		},
		{"Sydney syd Drew ", " Pink SPD Ranger ", "Hands turn into any", "element touched.",
		 "Surveilence expert", " Deltamax striker", "", "Delta Enforcer", "Delta Morpher", "Delta Runner 5",
		 " S.W.A.T Flyer 5"
		},
		{"Unknown", "Omega SPD Ranger", "Teleportation ", "", "Unavailable", " Omega morpher ", "Electro Mode",
		 " omega Morpher", " Uniforce Cycle", "Omegamax Cycle", "", "", ""
		},
		{" Robotic Interactive", " Robotic Assistant ", "Acting as cannon", "to power Ranger", " ", " ", " ", " ",
		 " ", " ", "", "", "Canine"
		},
	} ;

	public String[] specialMoves =
	{"walk through walls", "use psychic ability", " create duplicates", "activate Force Shield",
	 "break down walls"
	} ;

	public int[] zoneCols =
	{4, 0, 2, 2, 3} ;

	public int[] zoneRows =
	{2, 1, 1, 0, 1} ;
	public boolean[] zoneTriggered =
	{true, true, true, true, true} ;

	public boolean dialogueInstant;
	public int profileIndex;
	public boolean soundOn ;
	public Player menuPlayer;
	public Player gamePlayer;
	public InputStream musicStream;
	public String screenName = "";
	public boolean levelLoaded = false;
	public boolean missionFailed = false;
	public boolean missionComplete = false;
	public boolean showingHint = false;

	public Font missionFont;
	public Font helpFont;
	public int chapter;
	public boolean loading;
	public boolean showInstructions;
	public boolean showAbout;
	public boolean contestActive;
	public boolean dialogueFinished;

	public RangerGameCanvas(Power_Ranger midlet)
	{
		missionFont = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD,Font.SIZE_MEDIUM);
		helpFont = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL);
		chapter = 1 ;
		Power_Ranger.screenState = 1 ;
		/* Store a reference to the midlet and load the images associated with this canvas */
		this.midlet = midlet;
		loadImages();
		initMusic();
		stage = new Stage(this);
		hero = new Hero(this);
		resources = new ResourceLoader();

		Thread thread = new Thread(this);
		thread.start();

		redrawPending = false;
		timeLeft = 0;
		ticker = new Ticker(this);
	}

	private void initMusic()
	{
		try
		{
			loadPlayer("/menuTheme.mid", (byte)0);
			loadPlayer("/gameTheme.mid", (byte)1);
			setMusicLoops(-1);
		}
		catch (Exception e) {}
	}

	private void loadPlayer(String path, byte which)
	{
		try
		{
			musicStream = getClass().getResourceAsStream(path);
			String type = mimeTypeFor(path);
			switch (which)
			{
			case 0:
				menuPlayer = Manager.createPlayer(musicStream, type);
				menuPlayer.realize();
				break;
			case 1:
				gamePlayer = Manager.createPlayer(musicStream, type);
				gamePlayer.realize();
				break;
			}
		}
		catch (Exception e) {}
	}

	private static String mimeTypeFor(String url)
	{
		String mimeType = null;
		if (url.endsWith("wav"))
			mimeType = "audio/x-wav";
		else if (url.endsWith("jts"))
			mimeType = "audio/x-tone-seq";
		else if (url.endsWith("mid"))
			mimeType = "audio/midi";
		return mimeType;
	}

	private void setMusicLoops(int loopCount)
	{
		try
		{
			menuPlayer.setLoopCount(loopCount);
			gamePlayer.setLoopCount(loopCount);
		}
		catch (Exception e) {}
	}

	public final void playMusic(byte which)
	{
		try
		{
			if (soundOn)
			{
				switch (which)
				{
				case 0:
					menuPlayer.start();
					break;
				case 1:
					gamePlayer.start();
					break;
				default:
					break;
				}
			}
		}
		catch (Exception e) {}
	}

	public final void stopMusic()
	{
		try
		{
			menuPlayer.stop();
			gamePlayer.stop();
		}
		catch (Exception e) {}
	}

	private void checkPickupsAndSwitches()
	{
		switch (Stage.currentLevel)
		{
		case 2:
			for (int i = 0; i < stage.targetPixelX.length; i++)
			{
				if (rectsOverlap(hero.posX, hero.posY, hero.frameWidth, hero.hitHeight, stage.targetPixelX[i], stage.targetPixelY[i], 8, 8))
					stage.targetCols[i] = -1;
			}
			break;
		case 3:
			if (rectsOverlap(hero.posX, hero.posY, hero.frameWidth, hero.hitHeight, 440, 406, 33, 23)
					|| rectsOverlap(hero.specialX, hero.specialY, 33, 44, 440, 406, 33, 23))
				stage.leftSwitch = true;
			else
				stage.leftSwitch = false;

			if (rectsOverlap(hero.posX, hero.posY, hero.frameWidth, hero.hitHeight, 616, 406, 33, 23)
					|| rectsOverlap(hero.specialX, hero.specialY, 33, 44, 616, 406, 33, 23))
				stage.rightSwitch = true;
			else
				stage.rightSwitch = false;
			break;
		default:
			break;
		}
	}

	public final void loadLevel(byte level)
	{
		hero.specialActive = false;
		missionFailed = false;
		missionComplete = false;
		timeLeft = 0;
		hero.frameIndex = 0;
		hero.power = 40;
		hero.direction = 2;
		stage.leftSwitch = false;
		stage.rightSwitch = false;
		hero.edgeEffectActive = false;
		hero.duplicateActive = false;
		hero.shieldActive = false;
		hero.wallEffectActive = false;
		for (byte b = 0; b < hero.wallStates.length; b++)
			hero.wallStates[b] = 0;

		playing = true;
		hero.health = 80;
		for (byte b = 0; b < zoneTriggered.length; b++)
			zoneTriggered[b] = true;

		switch (level)
		{
		default:
			break;
		case 1:
			{
				hero.posX = 22;
				hero.posY = 572;
				timeLeft = 240;
				mapCol = 0;
				mapRow = 2;
				enemyCount = 14;
				enemies = new Enemy[enemyCount];
				int[] enemyX = new int[] {64,283, 437, 646, 844, 1020, 1196, 1295, 41, 239, 382, 569, 107, 459};
				int[] enemyY = new int[] {572, 550, 572, 550, 572, 572,572, 572, 363, 341, 363, 363, 154, 154};


				this.enemyX = enemyX;
				this.enemyY = enemyY;
				for (byte b = 0; b < this.enemyX.length; b++)
					this.enemies[b]= new Enemy(this,this.enemyX[b],this.enemyY[b],1);
				int[] hotspotState = new int[] {0, 0, 2, 0 };
				int[] hotspotX = new int[] {151, 151, 283, 668 };
				int[] hotspotY = new int[] {275, 330, 32, 154 };
				int[] hotspotFlags = new int[] {0, 0, 0, -10 };
				int[] hotspotRange = new int[] {57, 111, 184, 143};
				byte[] hotspotOffset = new byte[] {0, 15, 15, 30 };
				stage.hotspotState = hotspotState;
				stage.hotspotFlags = hotspotOffset;
				stage.hotspotX = hotspotX;
				stage.hotspotY = hotspotY;
				stage.hotspotAdjust = hotspotFlags;
				stage.hotspotRange = hotspotRange;
			}
			break;
		case 2:
			{
				hero.posX = 44;
				hero.posY = 363;
				timeLeft = 180;
				mapCol = 0;
				mapRow = 1;
				enemyCount = 17;
				enemies = new Enemy[enemyCount];
				int[] enemyX =
					new int[] {220, 451, 627, 1353, 88, 253, 374, 638, 946,
							   1166, 1276, 11, 187, 385, 660, 792, 1023
							  };
				int[] enemyY =
					new int[] {550, 572, 572, 572, 363, 363, 363, 341, 363, 341,
							   363, 154, 132, 154, 154, 154, 154
							  };

				this.enemyX = enemyX;
				this.enemyY = enemyY;
				for (byte b = 0; b < this.enemyX.length; b++)
					enemies[b]= new Enemy(this,this.enemyX[b],this.enemyY[b],1);
				int[] hotspotState = new int[] {1, 2, 2, 0};
				int[] hotspotX = new int[] {12, 759, 836, 1397};
				int[] hotspotY = new int[] {550, 454, 454, 132};
				int[] hotspotFlags = new int[] {200, 0, 0, -10};
				int[] hotspotRange = new int[] {126, 190, 190, 126};
				byte[] hotspotOffset = new byte[] {0, 15, 30, 0};

				stage.hotspotFlags = hotspotOffset;
				stage.hotspotState = hotspotState;
				stage.hotspotX = hotspotX;
				stage.hotspotY = hotspotY;
				stage.hotspotAdjust = hotspotFlags;
				stage.hotspotRange = hotspotRange;
			}
			break;
		case 3:
			{
				hero.posX = 22;
				hero.posY = 572;
				hero.power = 240;
				timeLeft = 150;
				mapCol = 0;
				mapRow = 2;
				hero.edgeEffectActive = false;
				enemyCount = 14;
				enemies = new Enemy[enemyCount];
				int[] enemyX = new int[] {99, 297, 428, 638, 825, 11, 297, 803, 979, 11, 308, 418, 616, 968};
				int[] enemyY = new int[] {572, 572, 572, 550, 572, 363, 341, 363, 363, 154, 154, 154, 154, 154};
				int[] enemyType = new int[] {1,1, 1, 1,  1, 1, 1,  1, 1, 1,  2, 2,  1,  1};

				this.enemyX = enemyX;
				this.enemyY = enemyY;
				for (byte b = 0; b < enemyCount; b++)
					this.enemies[b] = new Enemy(this, this.enemyX[b], this.enemyY[b], enemyType[b]) ;
				int[] hotspotState = new int[] {0, 0, 2, 0, 0, 2, 2, 2, 2};
				int[] hotspotX = new int[] {1053, 1053, 110, 338, 690, 726, 770, 814, 858};
				int[] hotspotY = new int[] {451, 528, 32, 132, 154, 32, 32, 32, 32};
				int[] hotspotFlags = new int[] {-10, -10, 0, -10, -10, 0, 0, 0, 0};
				int[] hotspotRange = new int[] {47, 5, 184, 109, 125, 184, 184, 184, 184};
				byte[] hotspotOffset = new byte[] {0, 15, 30, 0, 0, 0, 15, 30, 0};

				stage.hotspotFlags = hotspotOffset;
				stage.hotspotState = hotspotState;
				stage.hotspotX = hotspotX;
				stage.hotspotY = hotspotY;
				stage.hotspotAdjust = hotspotFlags;
				stage.hotspotRange = hotspotRange;
			}
			break;
		case 4:
			{
				hero.posX = 356;
				hero.posY = 143;
				mapCol = 2;
				mapRow = 0;
				hero.power = 120;
				timeLeft = 210;
				enemyCount = 15;
				enemies = new Enemy[enemyCount];
				int[] enemyX =
					new int[] {415};
				int[] enemyY =
					new int[] {143};

				this.enemyX = enemyX;
				this.enemyY = enemyY;
				for (byte b = 0; b < this.enemyX.length; b++)
					enemies[b]= new Enemy(this,this.enemyX[b],this.enemyY[b],1);
				enemies[0].active = true;
			}
			break;
		case 5:
			{
				hero.posX = 22;
				hero.posY = 572;
				mapCol = 0;
				mapRow = 2;
				stage.redrawNeeded = false;
				timeLeft = 390;
				enemyCount = 14;
				enemies = new Enemy[enemyCount];
				int[] enemyX = new int[] {131, 286, 484, 649, 1199,1386, 682, 858, 1078, 211, 385, 508, 902, 1078};
				int[] enemyY = new int[] {572,550, 572, 572, 572, 572, 363, 341, 368, 154, 154, 154, 154, 154 };

				this.enemyX = enemyX;
				this.enemyY = enemyY;
				for (byte b = 0; b < this.enemyX.length; b++)
					enemies[b]= new Enemy(this,this.enemyX[b],this.enemyY[b],1);
				int[] hotspotState = new int[] {1, 2};
				int[] hotspotX = new int[] {715, 1298 };
				int[] hotspotY = new int[] {341, 220};
				int[] hotspotFlags = new int[] {138, 32};
				int[] hotspotRange = new int[] {118, 164};
				byte[] hotspotOffset = new byte[] {0, 15};
				stage.hotspotFlags = hotspotOffset;
				stage.hotspotState = hotspotState;
				stage.hotspotX = hotspotX;
				stage.hotspotY = hotspotY;
				stage.hotspotAdjust = hotspotFlags;
				stage.hotspotRange = hotspotRange;
			}
			break;
		case 6:
			{
				hero.health = 60;
				mapCol = 0;
				mapRow = 0;
				timeLeft =360;
				enemyCount = 15;
				enemies = new Enemy[enemyCount];


				hero.setSide(2);



				int[] enemyX =
					new int[] {80,208, 352, 480, 864, 1000, 488, 624, 720, 792, 776, 656, 520, 272, 114};
				int[] enemyY =
					new int[] {135, 320, 336, 336, 336, 336, 224, 208, 224, 224, 96, 96, 96, 96, 96};

				this.enemyX = enemyX;
				this.enemyY = enemyY;
				for (byte b = 0; b < this.enemyX.length; b++)
				{
					enemies[b]= new Enemy(this,this.enemyX[b],this.enemyY[b],3);
					enemies[b].active = false;
				}
				enemies[0].active = true;
				enemies[0].y = 135;
				enemies[0].savedY = 135;
				break;
			}
		}
		if (Stage.currentLevel != 6)
			activateEnemies();
		if (Stage.currentLevel != 4)
		{
			updateVisibleHotspots();
		}
		stage.redrawNeeded = false;
	}

	public final void loadImages()
	{
		levelLoaded = false;
		unloadImages();
		try
		{
			if (Power_Ranger.screenState == 4 && screenName == "game")
			{
				if (bonusLevel != 6)
				{
					resources.loadImage("ranger", Stage.currentLevel -1);
					rangerImage = resources.images[Stage.currentLevel - 1];
					krybotImage = Image.createImage("/BKrybot.png");
					if (krybotSprite == null)
					{
						krybotSprite = Image.createImage("/OKrybot.png");
					}
					backBuffer = Image.createImage(176, 208);
					bufferGraphics = backBuffer.getGraphics();
					try
					{
						if (Stage.currentLevel == 2)
						{
							hero.effectImage = Image.createImage("/arrows.png");
							hero.pickupImage = Image.createImage("/morphen.png");
						}
						else if (Stage.currentLevel == 4)
						{
							hero.shieldImage = Image.createImage("/shield.png");
						}
						else if (Stage.currentLevel == 5)
						{
							hero.wallImage = Image.createImage("/wall_effect.png");
						}
					}
					catch (Exception e)
					{
						System.out.println("hrere in loadimages");
					}
				}
				else
				{
					if (zordImage == null)
					{
						zordImage = Image.createImage("/zord.png");
					}
					if (squadImage == null)
					{
						squadImage = Image.createImage("/dsquad.png");
					}
					if (backgroundImage == null)
					{
						backgroundImage = Image.createImage("/bg.png");
					}
				}
				hudImage = Image.createImage("/hud.png");
				petImage = Image.createImage("/pet.png");
				dustImage = Image.createImage("/dust.png");
				facesImage = Image.createImage("/faces.png");
			}
			numbersImage = Image.createImage("/numbers.png");
			if (Power_Ranger.screenState == 2)
			{
				powerImage = Image.createImage("/splashpower.png");
			}
			if (Power_Ranger.screenState == 1)
			{
				splashImage = Image.createImage("/splash.png");
				disneyLogo = Image.createImage("/dis_logo.png");
			}
			if (screenName == "menu")
			{
				menuBackground = Image.createImage("/menuBG.png");
				bigFontImage = Image.createImage("/big_font_joint.png");
				smallFontImage = Image.createImage("/small_font_joint.png");
				resources.loadImage("conversation", chapter -1);
				conversationFace = resources.images[chapter -1];
				profileIndex = randomBelow(7);
				resources.loadImage("conversation", profileIndex);
				conversationImage = resources.images[profileIndex];
				resources.loadImage("ranger_stand", profileIndex);
				rangerStand = resources.images[profileIndex];
			}
			levelLoaded = true;
		}
		catch (Exception e)
		{
			System.out.println("Images not load");
		}
	}

	private void unloadImages()
	{
		rangerImage = null;
		krybotImage = null;
		krybotSprite = null;
		zordImage = null;
		squadImage = null;
		hudImage = null;
		numbersImage = null;
		backBuffer = null;
		bufferGraphics = null;
		powerImage = null;
		splashImage = null;
		disneyLogo = null;
		menuBackground = null;
		bigFontImage = null;
		smallFontImage = null;
		conversationFace = null;
		rangerStand = null;
		backgroundImage = null;
		if (Power_Ranger.screenState == 4)
		{
			hero.effectImage = null;
			hero.pickupImage = null;
			hero.shieldImage = null;
			hero.wallImage = null;
		}
		System.gc();
	}

	public final void run()
	{
		while (true)
		{
			try
			{
				/* Main game loop */
				/* splash screen drawing Routine */
				if (Power_Ranger.screenState == 1)
				{
					repaint();
					splashTimer++;
					if (splashTimer > 99)
						splashTimer = 0;
				}
				/* menu Routine */
				else if (Power_Ranger.screenState == 3)
				{
					animFrame++;
					if (animFrame > 99)
						animFrame = 0;
					repaint();
				}
				/* calling setDialogue Routine */
				else if (Power_Ranger.screenState == 7)
				{
					revealedChars++;
					if (totalTextLength < revealedChars)
					{
						if (!dialogueInstant)
						{
							advanceDialogue();
						}
					}
					repaint();

				}
				/* main game Routine */
				else if (Power_Ranger.screenState == 4 && !showingHint && !loading)
				{
					if (isLevelComplete())
					{
						missionComplete = true;
						redrawPending = false;
					}
					/* a won level stands: nothing moves under "Mission Complete!!!" */
					if (started && !missionComplete)
					{
						if (playing)
						{
							hero.update();
						}
						if (!hero.specialActive && Stage.currentLevel != 3 && hero.power <= 40)
						{
							hero.power++;
						}
						/* increment Power Reserve */
						if (!hero.specialActive && Stage.currentLevel == 4 && hero.power <= 120)
						{
							hero.power++;
						}
						if (!hero.specialActive && Stage.currentLevel == 3 && hero.power <= 240)
						{
							hero.power++;
						}
						if (hero.power <= 0)
						{
							hero.specialActive = false;
							hero.edgeEffectActive = false;

							if (hero.duplicateActive && Stage.currentLevel == 3)
							{
								hero.posX = hero.specialX;
								hero.posY = hero.specialY;
								stage.scrollX = hero.savedScrollX;
								stage.scrollY = hero.savedScrollY;
								mapCol = hero.savedMapCol;
								mapRow = hero.savedMapRow;
								hero.setAction(1);

								activateEnemies();
								stage.redrawNeeded = false;
							}

						}
						if (playing)
						{
							if (hero.specialActive)
							{
								/* Drain power while the special attack runs */
								if (hero.power > 0)
								{
									hero.power--;
									if (hero.effectVariant < 3)
										hero.effectVariant++;
									else
										hero.effectVariant = 0;
								}
							}
							else
							{
								stage.leftSwitch = false;
								stage.rightSwitch = false;
							}
						}
						/* update Riding Animation */
						if (hero.edgeEffectActive)
						{
							if (hero.effectPhase < hero.effectOffsets.length -1)
								hero.effectPhase++;
							else
								hero.effectPhase = 0;
						}
						if (hero.specialActive && Stage.currentLevel == 5)
						{
							for (int i = 0; i < hero.wallCols.length; i++)
							{
								if (Math.abs(hero.posX + 16 - hero.wallCols[i] * 11) < 60
										&& hero.wallRows[i] * 11 > Math.abs(stage.scrollY) + 44
										&& hero.wallStates[i] != -1)
								{
									hero.wallStates[i] = -1;
									hero.wallIndex = i;
									hero.wallEffectActive = true;
									break;
								}
							}
						}
						if (hero.pendingReset)
						{
							if (hero.wallStage < 4)
								hero.wallStage++;
							else
							{
								hero.wallStage = 0;
								hero.wallEffectActive = false;
								hero.pendingReset = false;
								for (int i = 0; i < 13; i++)
								{
									for (int j = 0; j < 3; j++)
									{
										stage.tileMap[hero.wallRows[hero.wallIndex] - i][hero.wallCols[hero.wallIndex]
										+ j] = 0;
									}
								}
								for (int i = 0; i < 7; i++)
								{
									for (int j = 0; j < 2; j++)
									{
										if (i != 6 || j != 1)
											stage.collisionMap[hero.wallRows[hero.wallIndex] - i][hero.wallCols[hero.wallIndex]
											+ j] = 12;
									}
								}
								stage.redrawNeeded = false;
							}
						}
						checkPickupsAndSwitches();
						/* iterate all of enemies */
						for (int i = 0; i < enemyX.length; i++)
						{
							if (enemies[i].active && playing)
							{
								enemies[i].move(i);
							}
						}
						scrollScreen();
					}
				}
				else if (showingHint)
				{
					scrollScreen();
				}
				try
				{
					Thread.sleep(120L);
					repaint();
				}
				catch (Exception e) {}
			}
			catch (Exception ex)
			{
				// Ignored
			}
		}
	}

	/* Drawing routine selection (depending on the current screen state) */
	/* Screen States: */
	/* 1. Draw splash image */
	/* 2. Draw "Press 5" screen */
	/* 3. Draw main menu */
	/* 4. Draw game */
	/* 6. Draw sound prompt */
	/* 7. Draw dialogue */
	/* 8. Draw ranger profile */
	/* 9. Draw settings */
	/* 10. Draw about / contest text */
	/* 12. Draw congratulations */
	public final void paint(Graphics g)
	{
		switch (Power_Ranger.screenState)
		{
		default:
			break;
		case 1:
			drawSplash(g);
			break;
		case 2:
			drawPressFive(g);
			break;
		case 3:
			drawMenu(g);
			break;
		case 4:
			if (!loading)
			{
				drawGame(g);
			}
			else
			{
				g.setColor(0, 0, 0);
				g.fillRect(0, 0, 176, 208);
				g.setColor(255, 0, 0);
				g.drawString("Loading...", 88, 104,
							 Graphics.TOP | Graphics.HCENTER);
			}
			break;
		case 5:
			break;
		case 6:
			drawSoundPrompt(g);
			break;
		case 7:
			drawIntro(g);
			break;
		case 8:
			drawProfile(g);
			break;
		case 9:
			drawOptions(g);
			break;
		case 10:
			drawAbout(g);
			break;
		case 12:
			drawCongratulations(g);
			break;
		}
	}
	private void drawAbout(Graphics gfx)
	{
		gfx.drawImage(menuBackground, 0, 0, 20);

		gfx.setFont(helpFont);
		gfx.setColor(255, 255, 0);
		if (!contestActive)
			gfx.drawString("Back", 176, 208, 40);
		if (showInstructions)
		{
			drawText(gfx, "Instructions :- ", 11, 56, 0, 4);
		}
		else if ((!showAbout) && (!contestActive))
		{
			drawText(gfx, "About :- ", 11, 56, 0, 4);
			gfx.setClip(0, 0, 176, 208);
			gfx.setClip(112, 69, 7, 3);
			gfx.drawImage(bigFontImage, -14, 69, 20);
			gfx.setClip(0, 0, 176, 208);
			gfx.setClip(9, 90, 6, 7);
			gfx.drawImage(bigFontImage, -111, 90, 20);
			gfx.setClip(0, 0, 176, 208);
		}
		drawDialogue(gfx);
		gfx.setClip(0, 0, 176, 208);
		int spanWidth = 8;
		if ((scrollOffset + linesPerPage) < currentLines.size())
		{
			for (byte u = 0; u < 5; u++)
			{
				gfx.drawLine(150 + u, 183 + u, 150 + u + spanWidth,
							 183 + u);
				spanWidth -= 2;
			}
		}
		if (scrollOffset > 0)
		{
			spanWidth = 8;
			for (byte i = 0; i < 5; i++)
			{
				gfx.drawLine(150 + i, 33 - i, 150 + i + spanWidth,
							 33 - i);
				spanWidth -= 2;
			}
		}
	}

	private void drawSplash(Graphics gfx)
	{
		gfx.setColor(255, 255, 255);
		gfx.fillRect(0, 0, screenWidth, screenHeight);
		if (splashTimer < 50)
		{
			gfx.drawImage(splashImage, screenWidth / 2,
						  screenHeight / 2 - splashImage.getHeight() / 2,
						  Graphics.TOP | Graphics.HCENTER);
			gfx.setColor(0, 0, 0);
			gfx.drawRect(35, screenHeight / 2 + 20, 94, 5);
			gfx.setColor(0x13afff);
			gfx.setClip(35, screenHeight / 2 + 20, 94, 5);
			gfx.fillRect(36, screenHeight / 2 + 21, splashTimer * 3, 4);
		}
		if (splashTimer > 50 && splashTimer < 90)
		{
			gfx.drawImage(disneyLogo, 0, getHeight(), Graphics.BOTTOM | Graphics.LEFT);
		}
		if (splashTimer > 90)
		{
			Power_Ranger.screenState = 6;
		}
	}

	private void drawOptions(Graphics g)
	{
		g.drawImage(menuBackground, 0, 0, 20);
		g.setFont(smallFont);
		g.setColor(255, 255, 0);
		/* Highlight the selected setting */
		if (settingsIndex == 0)
			g.setColor(255, 255, 0);
		else
			g.setColor(255, 150, 0);
		if (hintsOn)
			g.drawString("Hints : On", 88, 94,
						 Graphics.TOP | Graphics.HCENTER);
		else
			g.drawString("Hints : Off", 88, 94,
						 Graphics.TOP | Graphics.HCENTER);
		if (settingsIndex == 1)
			g.setColor(255, 255, 0);
		else
			g.setColor(255, 150, 0);
		if (soundOn)
			g.drawString("Sounds : On", 88, 114,
						 Graphics.TOP | Graphics.HCENTER);
		else
			g.drawString("Sounds : Off", 88, 114,
						 Graphics.TOP | Graphics.HCENTER);

		/* Soft key labels */
		g.setColor(255, 255, 0);
		g.drawString("Select", 1, screenHeight - 1,
					 Graphics.BOTTOM | Graphics.LEFT);
		g.drawString("Back", 175, screenHeight - 1,
					 Graphics.BOTTOM | Graphics.RIGHT);
	}

	private void drawSoundPrompt(Graphics gfx)
	{
		gfx.setColor(0x00000000);
		gfx.fillRect(0, 0, screenWidth, screenHeight);
		gfx.setColor(0x000000ff);
		gfx.setFont(smallFont);
		gfx.drawString("Do you want", screenWidth / 2, screenHeight / 2 - smallFont.getHeight() / 2 - smallFont.getHeight(),
					   Graphics.TOP | Graphics.HCENTER);
		gfx.drawString("Sounds?", screenWidth / 2, screenHeight / 2 - smallFont.getHeight() / 2 + smallFont.getHeight(),
					   Graphics.TOP | Graphics.HCENTER);
		gfx.drawString("Yes", 1, getHeight() - 1,
					   Graphics.BOTTOM | Graphics.LEFT);
		gfx.drawString("No", getWidth() - 1, getHeight() - 1,
					   Graphics.BOTTOM | Graphics.RIGHT);
	}

	private void drawPressFive(Graphics gfx)
	{
		splashImage = null;
		System.gc();
		gfx.setColor(0, 0, 0);
		gfx.fillRect(0, 0, screenWidth, screenHeight);
		gfx.drawImage(powerImage, 0, 0, 20);
		gfx.setFont(smallFont);
		gfx.setColor(255, 255, 0);
		gfx.drawString("Press 5", screenWidth / 2 - 20, screenHeight - 14,
					   Graphics.TOP | Graphics.LEFT);
	}

	private void drawMenu(Graphics gfx)
	{
		splashImage = null;
		disneyLogo = null;
		powerImage = null;
		gfx.drawImage(menuBackground, 0, 0, 20);
		gfx.setFont(smallFont);
		if (animFrame % 6 == 0 || animFrame % 6 == 5)
			gfx.setColor(84, 121, 158);
		else if (animFrame % 6 == 1 || animFrame % 6 == 4)
			gfx.setColor(124, 155, 186);
		else if (animFrame % 6 == 2 || animFrame % 6 == 3)
			gfx.setColor(155, 179, 202);
		gfx.fillRect(0, 69 + menuSelection * 17, 176, 2);
		gfx.fillRect(58, 66 + menuSelection * 17, 60, 10);
		gfx.setColor(255, 255, 255);
		for (byte u = 0; u < menuItems.length; u++)
		{
			drawText(gfx, menuItems[u], screenWidth / 2, 68 + u * 17, 0, 1);
		}
		gfx.setColor(255, 255, 0);
		gfx.drawString("Select", 1, screenHeight - 1,
					   Graphics.BOTTOM | Graphics.LEFT);
	}

	private void drawIntro(Graphics g)
	{
		g.drawImage(menuBackground, 0, 0, 20);
		g.setClip(2, 37, 34, 35);
		g.drawImage(conversationFace, 2, 37, 20);
		g.setClip(139, 170, 34, 35);
		g.drawImage(conversationFace, 105, 170, 20);
		g.setClip(0, 0, 176, 208);
		g.setColor(255, 255, 255);
		g.drawRect(37, 49, 136, 58);
		g.drawRect(1, 130, 136, 58);
		drawDialogue(g);
		g.setColor(0x00000000);
		g.fillRect(0, getHeight() - 10, 20, 10);
		g.setColor(255, 255, 0);
		if (!dialogueFinished)
			g.drawString("Skip", 0, 208, 36);
		else
			g.drawString("Next", 0, 208, 36);
	}

	public final void setDialogue(int x, int y, int maxWidth,
								  int height)
	{
		currentText = dialogue[dialogueIndex];
		int[] spaceIndices = new int[60];
		char[] chars = currentText.toCharArray();
		int spaceCount = -1;
		int extraWidth = 0;
		int breakWidth = 0;
		int lineStart = 0;
		textHeight = height;
		textX = x;
		textY = y;
		try
		{
			for (int u = 0; u < chars.length; u++)
			{
				int curChar = charIndex(chars[u]);
				if (chars[u] == ' ')
				{
					spaceCount++;
					spaceIndices[spaceCount] = u;
					extraWidth += 2;
				}
				if (chars[u] >= 65 && chars[u] <= 90)
					extraWidth += capitalWidths[curChar] + 1;
				else
					extraWidth += lowerWidths[curChar] + 1;
				if (chars[u] == ' ')
					breakWidth = extraWidth;
				if (extraWidth > maxWidth && !dialogueInstant && breakWidth > 0)
				{
					extraWidth -= breakWidth;
					breakWidth = 0;
					chars[spaceIndices[spaceCount]] = '|';
				}
			}
		}
		catch (Exception e) {}
		currentText = new String(chars);
		if (speakerIsRanger)
		{
			currentLines = firstLineBuffer;
			speakerLines = secondLineBuffer;
		}
		else
		{
			currentLines = secondLineBuffer;
			speakerLines = firstLineBuffer;
		}
		currentLines.removeAllElements();
		for (int w = 0; w < chars.length; w++)
		{
			if (chars[w] == '|')
			{
				String curLine = currentText.substring(lineStart, w);
				currentLines.addElement(curLine);
				lineStart = w + 1;
			}
		}
		currentLines.addElement(currentText.substring(lineStart,
									currentText.length()));
		totalTextLength = 0;
		for (byte w = 0; w < currentLines.size(); w++)
		{
			totalTextLength += ((String) currentLines.elementAt(w)).length();
		}
	}

	private synchronized void advanceDialogue()
	{
		dialogueIndex++;
		if (dialogueIndex >= dialogue.length)
		{
			dialogueIndex--;
			revealedChars = totalTextLength + 1;
			endDialogue();
		}
		else
		{
			scrollOffset = 0;

			if (speakerIsRanger)
			{
				speakerIsRanger = false;
				revealedChars = 0;

				setDialogue(4, 143, 136, 58);
			}
			else
			{
				speakerIsRanger = true;
				revealedChars = 0;
				setDialogue(40, 62, 136, 58);
			}
		}
	}

	private synchronized void drawDialogue(Graphics gfx)
	{
		String curLine = null;
		byte w = 0;
		int indent = 0;
		int revealedInLine = 0;
		linesPerPage = textHeight / 10;
		byte skippedLines = 0;
		byte skipStart = 0;
		if (dialogueInstant)
			skipStart = (byte) scrollOffset;
		for (byte p = skipStart; p < currentLines.size(); p++)
		{
			if (!dialogueInstant)
			{
				if (skippedLines < scrollOffset)
				{
					skippedLines++;
					continue;
				}
				if (skippedLines >= scrollOffset + linesPerPage)
				{
					scrollOffset++;
					break;
				}
				else
					skippedLines++;
			}
			curLine = (String) currentLines.elementAt(p);
			int curCharPos = revealedChars - revealedInLine;
			revealedInLine += curLine.length();
			if (!dialogueInstant && revealedChars < revealedInLine)
			{
				drawText(gfx, curLine.substring(0, curCharPos), textX, textY + indent,
						 0, Graphics.LEFT);
				break;
			}
			else if (!dialogueInstant)
			{
				drawText(gfx, curLine, textX, textY + indent,
						 0, Graphics.LEFT);
				indent += 10;
			}
			else if (indent < 100)
			{
				drawText(gfx, curLine, textX, textY + indent,
						 0, Graphics.LEFT);
				indent += 10;
			}
		}


		if (dialogueInstant)
		{
			return;
		}
		indent = 0;
		if (speakerIsRanger)
		{
			speakerX = 4;
			speakerY = 143;
		}
		else
		{
			speakerX = 40;
			speakerY = 62;
		}
		byte shownLines = 0;
		w = 0;
		if (speakerLines.size() <= linesPerPage)
			w = 0;
		else
			w = (byte) (speakerLines.size() - linesPerPage);
		for (; w < speakerLines.size(); w++)
		{
			if (shownLines >= linesPerPage)
				break;
			drawText(gfx,
					 (String) speakerLines.elementAt(w), speakerX,
					 speakerY + indent, 0, Graphics.LEFT);

			indent += 10;
			shownLines++;
		}
	}

	private void drawProfile(Graphics gfx)
	{
		gfx.drawImage(menuBackground, 0, 0, 20);
		gfx.setClip(4, 91, 24, 32);
		if (profileIndex == 5)
			gfx.drawImage(petImage, 4, 91, 20);
		else if (profileIndex == 6)
			gfx.drawImage(petImage, -20, 91, 20);
		else
			gfx.drawImage(rangerStand, 4, 91, 20);
		gfx.setClip(0, 0, 176, 208);
		gfx.setColor(0x00ffffff);
		gfx.drawRect(4, 89, 36, 36);
		if (profileIndex == 5)
		{
			gfx.setClip(4, 47, 36, 36);
			gfx.drawImage(facesImage, 4, 47, 20);
		}
		else if (profileIndex == 6)
		{
			gfx.setClip(4, 47, 36, 36);
			gfx.drawImage(facesImage, -32, 47, 20);
		}
		else
		{
			gfx.setClip(2, 47, 34, 35);
			gfx.drawImage(conversationImage, -32, 47, 20);

		}
		if (profileTab == 0)
		{
			drawText(gfx, "Full Name :", 48, 50, 0, 4);
			drawText(gfx, rangerProfiles[profileIndex][0], 48, 62, 0, 4);
			drawText(gfx, "Designation :", 48, 84, 0, 4);
			drawText(gfx, rangerProfiles[profileIndex][1], 48, 96, 0, 4);
			drawText(gfx, "Genetic Power :", 48, 120, 0, 4);
			drawText(gfx, rangerProfiles[profileIndex][2], 48, 132, 0, 4);
			drawText(gfx, rangerProfiles[profileIndex][3], 48, 144, 0, 4);
			drawText(gfx, "Special Skill :", 48, 156, 0, 4);
			drawText(gfx, rangerProfiles[profileIndex][4], 48, 168, 0, 4);
		}
		if (profileTab == 1)
		{
			drawText(gfx, "Weapons :", 48, 50, 0, 4);
			drawText(gfx, rangerProfiles[profileIndex][5], 48, 62, 0, 4);
			drawText(gfx, rangerProfiles[profileIndex][6], 48, 74, 0, 4);
			drawText(gfx, "Gear :", 48, 96, 0, 4);
			drawText(gfx, rangerProfiles[profileIndex][7], 48, 108, 0, 4);
			drawText(gfx, rangerProfiles[profileIndex][8], 48, 120, 0, 4);
			drawText(gfx, "Zords :", 48, 142, 0, 4);
			drawText(gfx, rangerProfiles[profileIndex][9], 48, 154, 0, 4);
			drawText(gfx, rangerProfiles[profileIndex][10], 48, 166, 0, 4);
		}

		gfx.setColor(255, 0, 0);
		int spanWidth = 8;
		if (profileTab == 0)
		{
			for (byte i = 0; i < 5; i++)
			{
				gfx.drawLine(154 + i, 199 + i, 154 + i + spanWidth, 199 + i);
				spanWidth -= 2;
			}
		}
		if (profileTab == 1)
		{
			spanWidth = 8;
			for (byte v = 0; v < 5; v++)
			{
				gfx.setClip(0, 0, 176, 208);
				gfx.setColor(255, 0, 0);
				gfx.drawLine(154 + v, 40 - v, 154 + v + spanWidth,
							 40 - v);
				spanWidth -= 2;
			}
		}
	}

	private void drawCongratulations(Graphics g)
	{
		g.drawImage(menuBackground, 0, 0, 20);
		g.setColor(255, 255, 255);
		g.drawLine(91, 56, 91, 93);
		g.drawLine(112, 60, 98, 94);
		g.drawLine(104, 96, 131, 69);
		g.drawLine(140, 87, 106, 101);
		g.drawLine(143, 108, 106, 108);
		g.drawLine(141, 130, 108, 116);
		g.drawLine(131, 147, 105, 121);
		g.drawLine(112, 159, 98, 125);
		g.drawLine(91, 160, 91, 123);
		g.drawLine(70, 159, 84, 126);
		g.drawLine(51, 147, 78, 122);
		g.drawLine(41, 130, 74, 115);
		g.drawLine(39, 108, 76, 108);
		g.drawLine(41, 87, 75, 100);
		g.drawLine(52, 69, 78, 95);
		g.drawLine(70, 60, 84, 94);
		g.setClip(79, 95, 23, 42);
		g.drawImage(rangerImage, 7, 10, 20);

		g.setClip(0, 0, 176, 208);

		g.drawString("Congratulations", 88, 160,
					 Graphics.TOP | Graphics.HCENTER);
	}

	private void endDialogue()
	{
		dialogueFinished = true;
	}

	private void drawGame(Graphics g)
	{
		g.setClip(0, 0, 176, 208);
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, 176, 208);

		if (Stage.currentLevel == 6)
		{
			g.setColor(0x7acfff);
			g.fillRect(0, 0, 176, 208);
			g.drawImage(backgroundImage, 0, 0, 20);
			g.setColor(255, 255, 255);
			g.fillRect(1, 1, 60, 7);
			g.fillRect(117, 1, 56, 7);
			g.setColor(255, 0, 0);
			g.fillRect(1, 1, hero.health, 7);
			g.fillRect(117 + enemies[0].blowCount, 1,
					   56 - enemies[0].blowCount, 7);
		}
		else
		{
			g.setClip(0, 0, 176, 208);
			stage.draw(g);
		}
		/* Draw power bar for current level */
		if (Stage.currentLevel != 3 && Stage.currentLevel != 6 && Stage.currentLevel != 4)
		{
			g.setColor(0, 255, 255);
			g.fillRect(64, 16, hero.power, 1);
		}
		else if (Stage.currentLevel == 3)
		{
			g.setColor(0, 255, 255);
			g.fillRect(64, 16, hero.power / 6, 1);
		}
		else if (Stage.currentLevel == 4)
		{
			g.setColor(0, 255, 255);
			g.fillRect(64, 16, hero.power / 3, 1);
		}
		hero.draw(g);
		for (int i = 0; i < enemyX.length; i++)
		{
			if (enemies[i].active)
			{
				enemies[i].draw(g);
			}
		}
		if (Stage.currentLevel != 6)
		{
			g.setClip(0, 0, 176, 208);
			g.drawImage(hudImage, 0, 0, 20);
			g.setClip(0, 0, 176, 209);
			g.setColor(255, 0, 0);
			g.fillRect(15, 4, hero.health / 2, 1);
		}
		else
		{
			g.setClip(0, 0, 176, 208);
			g.setClip(63, 1, 51, 13);
			g.drawImage(hudImage, 5, 1, 20);
		}
		minutesLeft = timeLeft / 60;
		secondsLeft = timeLeft % 60;
		if (Stage.currentLevel != 6)
		{
			g.setClip(120, 3, 5, 7);
			g.drawImage(numbersImage, 120 - (minutesLeft / 10) * 5, 3, 20);
			g.setClip(126, 3, 5, 7);
			g.drawImage(numbersImage, 126 - (minutesLeft % 10) * 5, 3, 20);
			g.setClip(132, 3, 1, 7);
			g.drawImage(numbersImage, 82, 3, 20);
			g.setClip(134, 3, 5, 7);
			g.drawImage(numbersImage, 134 - (secondsLeft / 10) * 5, 3, 20);
			g.setClip(140, 3, 5, 7);
			g.drawImage(numbersImage, 140 - (secondsLeft % 10) * 5, 3, 20);
		}
		if (missionFailed || missionComplete)
		{
			g.setClip(0, 0, 176, 208);
			g.setColor(0);
			g.fillRect(0, 0, 176, 208);
			g.setFont(missionFont);
			if (missionFailed)
			{
				g.setColor(0x003399);
				g.fillRect(0, 85, 176, 41);
				g.setColor(255, 255, 0);
				g.drawString("Mission Failed!!!", 88, 99,
							 Graphics.TOP | Graphics.HCENTER);
			}
			else
			{
				g.setColor(0xc80000);
				g.fillRect(0, 85, 176, 41);
				g.setColor(0xffff00);
				g.drawString("Mission Complete!!!", 88, 99,
							 Graphics.TOP | Graphics.HCENTER);
			}
		}
		if (!missionComplete && !missionFailed)
		{
			if (playing)
			{
				g.setClip(0, 0, 176, 208);
				g.setFont(largeFont);
				g.setColor(0xffff00);
				g.drawString("Menu", 176, 207,
							 Graphics.BOTTOM | Graphics.RIGHT);
			}
			else
			{
				int menuX = 88 - largeFont.stringWidth("Exit Current") / 2 - 8;
				int menuWidth = largeFont.stringWidth("Exit Current") + 16;
				int menuHeight = largeFont.getHeight() * 2 + 30 + 10;
				g.setClip(0, 0, 176, 208);
				switch (menuIndex)
				{
				case 0:
					g.setColor(0xc80000);
					g.fillRoundRect(menuX, 81, menuWidth, menuHeight, 8, 8);
					g.setColor(0x8c0000);
					g.drawRoundRect(menuX, 81, menuWidth, menuHeight, 8, 8);
					g.setFont(largeFont);
					g.setColor(255, 255, 0);
					g.drawString("Resume", 88, 89,
								 Graphics.TOP | Graphics.HCENTER);
					g.setColor(255, 150, 0);
					if (hintsOn)
						g.drawString("Hints : On", 88, 104,
									 Graphics.TOP | Graphics.HCENTER);
					else
						g.drawString("Hints : Off", 88, 104,
									 Graphics.TOP | Graphics.HCENTER);
					if (soundOn)
						g.drawString("Sound : On", 88, 119,
									 Graphics.TOP | Graphics.HCENTER);
					else
						g.drawString("Sound : Off", 88, 119,
									 Graphics.TOP | Graphics.HCENTER);
					g.drawString("Main Menu", 88, 134,
								 Graphics.TOP | Graphics.HCENTER);
					g.setColor(255, 255, 0);
					g.drawString("Select", 2, 207,
								 Graphics.BOTTOM | Graphics.LEFT);
					break;
				case 1:
					g.setColor(0xc80000);
					g.fillRoundRect(menuX, 81, menuWidth, menuHeight, 8, 8);
					g.setColor(0x8c0000);
					g.drawRoundRect(menuX, 81, menuWidth, menuHeight, 8, 8);
					g.setFont(largeFont);
					g.setColor(255, 150, 0);
					g.drawString("Resume", 88, 89,
								 Graphics.TOP | Graphics.HCENTER);
					g.setColor(255, 255, 0);
					if (hintsOn)
						g.drawString("Hints : On", 88, 104,
									 Graphics.TOP | Graphics.HCENTER);
					else
						g.drawString("Hints : Off", 88, 104,
									 Graphics.TOP | Graphics.HCENTER);
					g.setColor(255, 150, 0);
					if (soundOn)
						g.drawString("Sound : On", 88, 119,
									 Graphics.TOP | Graphics.HCENTER);
					else
						g.drawString("Sound : Off", 88, 119,
									 Graphics.TOP | Graphics.HCENTER);
					g.drawString("Main Menu", 88, 134,
								 Graphics.TOP | Graphics.HCENTER);
					g.setColor(255, 255, 0);
					g.drawString("Select", 2, 207,
								 Graphics.BOTTOM | Graphics.LEFT);
					break;
				case 2:
					g.setColor(0xc80000);
					g.fillRoundRect(menuX, 81, menuWidth, menuHeight, 8, 8);
					g.setColor(0x8c0000);
					g.drawRoundRect(menuX, 81, menuWidth, menuHeight, 8, 8);
					g.setFont(largeFont);
					g.setColor(255, 150, 0);
					g.drawString("Resume", 88, 89,
								 Graphics.TOP | Graphics.HCENTER);
					if (hintsOn)
						g.drawString("Hints : On", 88, 104,
									 Graphics.TOP | Graphics.HCENTER);
					else
						g.drawString("Hints : Off", 88, 104,
									 Graphics.TOP | Graphics.HCENTER);
					g.setColor(255, 255, 0);
					if (soundOn)
						g.drawString("Sound : On", 88, 119,
									 Graphics.TOP | Graphics.HCENTER);
					else
						g.drawString("Sound : Off", 88, 119,
									 Graphics.TOP | Graphics.HCENTER);
					g.setColor(255, 150, 0);
					g.drawString("Main Menu", 88, 134,
								 Graphics.TOP | Graphics.HCENTER);
					g.setColor(255, 255, 0);
					g.drawString("Select", 2, 207,
								 Graphics.BOTTOM | Graphics.LEFT);
					break;
				case 3:
					g.setColor(0xc80000);
					g.fillRoundRect(menuX, 81, menuWidth, menuHeight, 8, 8);
					g.setColor(0x8c0000);
					g.drawRoundRect(menuX, 81, menuWidth, menuHeight, 8, 8);
					g.setFont(largeFont);
					g.setColor(255, 255, 0);
					g.drawString("Main Menu", 88, 134,
								 Graphics.TOP | Graphics.HCENTER);
					g.setColor(255, 150, 0);
					g.drawString("Resume", 88, 89,
								 Graphics.TOP | Graphics.HCENTER);
					if (hintsOn)
						g.drawString("Hints : On", 88, 104,
									 Graphics.TOP | Graphics.HCENTER);
					else
						g.drawString("Hints : Off", 88, 104,
									 Graphics.TOP | Graphics.HCENTER);
					if (soundOn)
						g.drawString("Sound : On", 88, 119,
									 Graphics.TOP | Graphics.HCENTER);
					else
						g.drawString("Sound : Off", 88, 119,
									 Graphics.TOP | Graphics.HCENTER);
					g.setColor(255, 255, 0);
					g.drawString("Select", 2, 207,
								 Graphics.BOTTOM | Graphics.LEFT);
					break;
				case 4:
					/* Exit confirmation */
					g.setColor(0xc80000);
					g.fillRoundRect(menuX, 81, menuWidth, menuHeight, 8, 8);
					g.setColor(0x8c0000);
					g.drawRoundRect(menuX, 81, menuWidth, menuHeight, 8, 8);
					g.setFont(largeFont);
					g.setColor(255, 255, 0);
					g.drawString("Exit Current", 88, 104 - (15 - largeFont.getHeight()
									 + 6) + 8 - 1, Graphics.TOP
								 | Graphics.HCENTER);
					g.drawString("Game ?", 88, 119 - largeFont.getHeight() + 6
								 + 8 + 1, Graphics.TOP | Graphics.HCENTER);
					g.drawString("No", 174, 207,
								 Graphics.BOTTOM | Graphics.RIGHT);
					g.drawString("Yes", 2, 207,
								 Graphics.BOTTOM | Graphics.LEFT);
					break;
				}
			}
		}
		else
		{
			g.setClip(0, 0, 176, 208);
			g.setFont(largeFont);
			g.setColor(255, 150, 0);
			g.drawString("Next", 176, 207,
						 Graphics.BOTTOM | Graphics.RIGHT);
		}
		if (showingHint)
		{
			g.setFont(helpFont);
			g.setColor(0, 0, 0);
			g.fillRect(10, 79, 156, 50);
			g.setColor(255, 255, 255);
			g.drawRect(10, 79, 156, 50);
			g.drawString(" Press key (9) to ", 88, 108 - helpFont.getHeight() / 2 - helpFont.getHeight(),
						 Graphics.TOP | Graphics.HCENTER);
			g.drawString(specialMoves[Stage.currentLevel - 1], 88, 108,
						 Graphics.TOP | Graphics.HCENTER);
		}
	}

	/* Button events */
	public final void keyPressed(int key)
	{
		if (key == -10)
		{
			return;
		}
		if (loading)
		{
			return;
		}
		if ((hero.action == 9 || hero.action == 10) && (key == '1' || key == '0'
					|| key == '3' || key == '7' || key == '9' || key == '*'
					|| key == '#'))
		{
			return;
		}
		if (key == -6)
		{
			if (Power_Ranger.screenState == 6)
			{
				Power_Ranger.screenState = 2;
				soundOn = true;
				loadImages();
			}
			else if (Power_Ranger.screenState == 9)
			{
				if (settingsIndex == 1)
				{
					System.out.println("in keypress of settimgs");
					if (soundOn)
					{
						soundOn = false;
						stopMusic();
					}
					else
					{
						soundOn = true;
						playMusic((byte) 0);
					}
				}
				else if (settingsIndex == 0)
				{
					if (hintsOn)
					{
						hintsOn = false;
					}
					else
					{
						hintsOn = true;
					}
				}
			}
			else if (Power_Ranger.screenState == 2)
			{
				Power_Ranger.screenState = 3;
				screenName = "menu";
				powerImage = null;
				disneyLogo = null;
				System.gc();
				loadImages();
				playMusic((byte) 0);
			}
			else if (Power_Ranger.screenState == 3)
			{
				firstLineBuffer.removeAllElements();
				secondLineBuffer.removeAllElements();
				if (currentLines != null)
				{
					currentLines.removeAllElements();
				}
				if (speakerLines != null)
				{
					speakerLines.removeAllElements();
				}
				speakerIsRanger = true;
				if (menuSelection == 0)
				{
					dialogue = contestText;
					contestActive = true;
					dialogueInstant = true;
					showInstructions = false;
					showAbout = false;
					dialogueIndex = 0;
					scrollOffset = 0;
					Power_Ranger.screenState = 10;
					setDialogue(10, 60, 190, 140);
					repaint();
				}
				else
				{
					midlet.select(menuSelection);
				}
			}
			else if (Power_Ranger.screenState == 7 && !levelPending
					 && !briefingPending)
			{
				screenName = "game";
				midlet.select(menuSelection);
				return;
			}
			else if (Power_Ranger.screenState == 7 && levelPending)
			{
				dialogueIndex = 0;
				currentLines.removeAllElements();
				firstLineBuffer.removeAllElements();
				secondLineBuffer.removeAllElements();
				System.gc();
				try
				{
					Thread.sleep(100L);
				}
				catch (Exception e) {}
				startNextLevel();
				levelPending = false;
			}
			else if (Power_Ranger.screenState == 7 && briefingPending)
			{
				Power_Ranger.screenState = 8;
				profileTab = 0;
				briefingPending = false;
			}
			else if (Power_Ranger.screenState == 4 && !playing)
			{
				switch (menuIndex)
				{
				case 0:
					{
						playing = true;
						redrawPending = true;
						/* Resetting menu index */
						menuIndex = 0;
						break;
					}
				case 1:
					{
						if (hintsOn)
						{
							hintsOn = false;
						}
						else
						{
							hintsOn = true;
						}
						break;
					}
				case 2:
					{
						if (soundOn)
						{
							soundOn = false;
							stopMusic();
						}
						else
						{
							soundOn = true;
							playMusic((byte) 1);
						}
						break;
					}
				case 3:
					{
						menuIndex = 4;
						/* Exit current game confirmation menu */
						break;
					}
				case 4:
					{
						Power_Ranger.screenState = 3;
						screenName = "menu";
						chapter = 1;
						loadImages();
						menuIndex = 0;
						playing = true;
						if (soundOn)
						{
							stopMusic();
							playMusic((byte) 0);
						}
					}
				}
			}
		}
		if (key == -7)
		{
			if (Power_Ranger.screenState == 6)
			{
				Power_Ranger.screenState = 2;
				soundOn = false;
				loadImages();
			}
			else if (Power_Ranger.screenState == 9)
			{
				Power_Ranger.screenState = 3;
			}
			else if (Power_Ranger.screenState == 4)
			{
				if (missionFailed)
				{
					screenName = "menu";
					chapter = 1;
					loadImages();
					Power_Ranger.screenState = 3;
					missionFailed = false;
					if (soundOn)
					{
						stopMusic();
						playMusic((byte) 0);
					}
					dialogueIndex = 0;
					if (currentLines != null)
					{
						currentLines.removeAllElements();
					}
					if (firstLineBuffer != null)
					{
						firstLineBuffer.removeAllElements();
					}
					if (secondLineBuffer != null)
					{
						secondLineBuffer.removeAllElements();
					}
					if (speakerLines != null)
					{
						speakerLines.removeAllElements();
					}
				}

				if (showingHint)
				{
					showingHint = false;
					redrawPending = true;
				}

				if (missionComplete)
				{
					missionComplete = false;
					redrawPending = true;
					screenName = "menu";
					levelLoaded = false;
					loadImages();
					dialogueIndex = 0;
					if (currentLines != null)
					{
						currentLines.removeAllElements();
					}
					if (firstLineBuffer != null)
					{
						firstLineBuffer.removeAllElements();
					}
					if (secondLineBuffer != null)
					{
						secondLineBuffer.removeAllElements();
					}
					if (speakerLines != null)
					{
						speakerLines.removeAllElements();
					}
					if (levelLoaded)
					{
						dialogueIndex = 0;
						if (Stage.currentLevel == 1)
							dialogue = warehouseReport;
						else if (Stage.currentLevel == 2)
							dialogue = greenReport;
						else if (Stage.currentLevel == 3)
							dialogue = yellowReport;
						else if (Stage.currentLevel == 4)
							dialogue = blueReport;
						else if (Stage.currentLevel == 5)
							dialogue = pinkReport;
						else if (Stage.currentLevel == 6)
							dialogue = congratsDialogue;
						briefingPending = true;
						speakerIsRanger = true;
						setDialogue(40, 62, 136, 58);
						revealedChars = 0;
						Power_Ranger.screenState = 7;
					}
				}
				if (playing)
				{
					playing = false;
					redrawPending = false;
				}
				else if (!playing && menuIndex == 4)
				{
					menuIndex = 0;
				}
			}
			else if (Power_Ranger.screenState == 10 && !contestActive)
			{
				Power_Ranger.screenState = 3;
				menuSelection = 0;
				repaint();
			}
		}

		keyHeld = true;
		switch (getGameAction(key))
		{
		case UP:
			if (Power_Ranger.screenState == 4)
			{
				if (playing)
				{
					key = '2';
				}
				else
				{
					if (menuIndex > 0)
					{
						menuIndex--;
					}
					else
						menuIndex = 3;
				}
			}
			else if (Power_Ranger.screenState == 9)
			{
				if (settingsIndex == 0)
				{
					settingsIndex = 1;
				}
				else
					settingsIndex = 0;
			}
			else
				key = '2';
			break;
		case LEFT:
			if (playing)
			{
				key = '4';
			}
			break;
		case RIGHT:
			if (playing)
			{
				key = '6';
			}
			break;
		case DOWN:
			if (Power_Ranger.screenState == 4)
			{
				if (playing)
				{
					key = '8';
				}
				else
				{
					if (menuIndex < 3)
					{
						menuIndex++;
					}
					else
						menuIndex = 0;
				}
			}
			else if (Power_Ranger.screenState == 9)
			{
				if (settingsIndex == 0)
				{
					settingsIndex = 1;
				}
				else
					settingsIndex = 0;
			}
			else
				key = '8';
			break;
		}
		switch (key)
		{
		default:
			break;
		case KEY_NUM1:
			break;
		case KEY_NUM2:
			if (Power_Ranger.screenState == 3)
			{
				if (menuSelection > 0)
				{
					menuSelection--;
				}
				else
					menuSelection = menuItems.length - 1;
				repaint();
			}
			else if (Power_Ranger.screenState == 4 && playing)
			{
				if (hero.action == 1 || hero.action == 10)
				{
					if (stage.touchesLadder(hero.posX, hero.posY - 22, 33,
										hero.hitHeight))
					{
						hero.setAction(9);
					}
					else if (hero.action == 1)
					{
						hero.setAction(5);
					}
				}
			}
			if (Power_Ranger.screenState == 8)
			{
				if (profileTab == 1)
				{
					profileTab = 0;
				}
				else
					profileTab = 1;
				repaint();
			}
			if (Power_Ranger.screenState == 10)
			{
				if (scrollOffset > linesPerPage)
				{
					scrollOffset -= linesPerPage;
				}
				else
					scrollOffset = 0;
				repaint();
				return;
			}
			break;
		case KEY_NUM3:
			break;
		case KEY_NUM4:
			if (playing && Power_Ranger.screenState == 4 && !loading)
			{
				if (hero.action == 9 || hero.action == 10)
				{
					hero.setAction(4);
				}
				if (hero.direction == 2 && hero.action == 1)
				{
					hero.direction = 1;
					hero.setAction(1);

					return;
				}
				else if (hero.action == 1 && hero.direction == 1)
				{
					hero.setAction(2);
					return;
				}
			}
			break;
		case KEY_NUM5:
			if (Power_Ranger.screenState == 2)
			{
				System.out.println("hrere in menu playsound   "
								   + soundOn);
				Power_Ranger.screenState = 3;
				screenName = "menu";
				powerImage = null;
				disneyLogo = null;
				System.gc();
				loadImages();
				if (soundOn)
				{
					playMusic((byte) 0);
					System.out.println("hrere in menu playsound111   "
									   + soundOn);
				}
			}
			else if (Power_Ranger.screenState == 7)
			{
				advanceDialogue();
				return;
			}
			else if (Power_Ranger.screenState == 10 && contestActive)
			{
				dialogue = introDialogue;
				contestActive = false;
				dialogueIndex = 0;
				scrollOffset = 0;
				revealedChars = 0;
				dialogueInstant = false;
				setDialogue(40, 62, 136, 58);
				Power_Ranger.screenState = 7;
			}
			else if (Power_Ranger.screenState == 8)
			{
				if (Stage.currentLevel != 6)
				{
					if (Stage.currentLevel == 1)
						dialogue = morpherBriefing;
					else if (Stage.currentLevel == 2)
						dialogue = rescueBriefing;
					else if (Stage.currentLevel == 3)
						dialogue = deltaBaseAlert;
					else if (Stage.currentLevel == 4)
						dialogue = warehouseBriefing;
					else if (Stage.currentLevel == 5)
						dialogue = zordAlert;
					levelPending = true;
					chapter++;
					screenName = "menu";
					loadImages();
					dialogueIndex = 0;
					currentLines.removeAllElements();
					firstLineBuffer.removeAllElements();
					secondLineBuffer.removeAllElements();
					speakerLines.removeAllElements();
					speakerIsRanger = true;
					revealedChars = 0;
					dialogueIndex = 0;
					setDialogue(40, 62, 136, 58);
					Power_Ranger.screenState = 7;
				}
				else
				{
					resources.loadImage("ranger", 0);
					rangerImage = resources.images[0];
					Power_Ranger.screenState = 12;
				}
			}
			else if (Power_Ranger.screenState == 12)
			{
				Power_Ranger.screenState = 3;
				screenName = "menu";

				if (soundOn)
				{
					stopMusic();
					playMusic((byte) 0);
				}
			}
			if (Power_Ranger.screenState == 4)
			{
				if (hero.wallEffectActive)
				{
					hero.pendingReset = true;
				}
				if (hero.action == 1 && playing)
				{
					if (hero.side == 1)
					{
						if (comboStep == 0)
						{
							comboStep++;
							hero.setAction(7);
						}
						else if (comboStep == 1)
						{
							comboStep++;
							hero.setAction(8);
							comboStep = 0;
						}
					}
					if (hero.side == 2)
					{
						if (comboStep == 0)
						{
							comboStep++;
							hero.setAction(7);
						}
						else if (comboStep == 1)
						{
							comboStep++;
							hero.setAction(15);
						}
						else if (comboStep == 2)
						{
							comboStep++;
							hero.setAction(16);
							comboStep = 0;
						}
					}
				}
				if (showingHint)
				{
					showingHint = false;
					redrawPending = true;
					return;
				}
			}
			break;
		case KEY_NUM6:
			if (playing && Power_Ranger.screenState == 4)
			{
				if (hero.action == 9 || hero.action == 10)
				{
					hero.setAction(4);
				}
				if (hero.direction == 1 && hero.action == 1)
				{
					hero.direction = 2;
					return;
				}
				else if (hero.action == 1 && hero.direction == 2)
				{
					hero.setAction(2);
					return;
				}
			}
			break;
		case KEY_NUM8:
			if (Power_Ranger.screenState == 3)
			{
				if (menuSelection < menuItems.length - 1)
				{
					menuSelection++;
				}
				else
					menuSelection = 0;
				repaint();
			}
			else if (Power_Ranger.screenState == 4 && playing)
			{
				if (hero.action == 1 || hero.action == 9)
				{
					if (hero.action == 9)
					{
						hero.setAction(10);

					}
					else if (stage.touchesLadder(hero.posX, hero.posY
											 + hero.hitHeight, 33, 22))
					{
						hero.setAction(10);
						hero.posY += 33;
					}
					else if (hero.action == 1)
					{
						hero.setAction(6);
					}
				}
			}
			if (Power_Ranger.screenState == 8)
			{
				if (profileTab == 0)
				{
					profileTab = 1;
				}
				else
					profileTab = 0;
				repaint();
			}
			if (Power_Ranger.screenState == 10)
			{
				if ((scrollOffset + linesPerPage) < currentLines.size())
				{
					scrollOffset += linesPerPage;
				}
				repaint();
				return;
			}
			break;
		case KEY_NUM9:
			if (hero.action != 1 || Stage.currentLevel == 6 || !playing || Power_Ranger.screenState != 4)
				break;
			if (hero.specialActive)
			{
				return;
			}
			if ((hero.action == 1 && ((Stage.currentLevel == 3 && hero.power > 239)
									 || (Stage.currentLevel == 4 && hero.power > 119)
									 || (Stage.currentLevel != 3 && Stage.currentLevel != 4 && hero.power > 39))))
			{
				if (Stage.currentLevel == 2)
				{
					hero.findNearestTarget();
				}
				hero.specialActive = true;
				hero.hidden = true;
				hero.setAction(11);
			}
			break;
		}
	}

	public final void keyReleased(int key)
	{
		keyHeld = false;
	}

	private void scrollScreen()
	{
		if ((hero.posX + 33 - Math.abs(stage.scrollX)) < 5)
		{
			stage.redrawNeeded = false;
			stage.scrollX += 176;
			mapCol--;
			activateEnemies();
			updateVisibleHotspots();
			if (Stage.currentLevel == 2)
			{
				hero.findNearestTarget();
			}
		}
		if (hero.posX - Math.abs(stage.scrollX) + 5 > 176)
		{
			stage.redrawNeeded = false;
			stage.scrollX -= 176;
			mapCol++;
			activateEnemies();
			updateVisibleHotspots();
			if (Stage.currentLevel == 2)
			{
				hero.findNearestTarget();
			}
		}
		if (hero.posY - Math.abs(stage.scrollY) > 208)
		{
			stage.redrawNeeded = false;
			stage.scrollY -= 208;
			mapRow++;
			activateEnemies();
			updateVisibleHotspots();
			if (Stage.currentLevel == 2)
			{
				hero.findNearestTarget();
			}
		}
		if (hero.posY + hero.hitHeight - Math.abs(stage.scrollY) < 0)
		{
			stage.redrawNeeded = false;
			stage.scrollY += 208;
			mapRow--;
			activateEnemies();
			updateVisibleHotspots();
			if (Stage.currentLevel == 2)
			{
				hero.findNearestTarget();
			}
		}
	}

	public final void activateEnemies()
	{
		if (Stage.currentLevel != 4)
		{
			for (byte u = 0; u < enemyCount; u++)
			{
				enemies[u].active = false;
				if (enemies[u].x > Math.abs(stage.scrollX)
						&& enemies[u].x < Math.abs(stage.scrollX)
						+ 176
						&& enemies[u].y > Math.abs(stage.scrollY)
						+ 40
						&& enemies[u].y < Math.abs(stage.scrollY)
						+ 208 && !enemies[u].finished)
				{
					enemies[u].active = true;
				}
			}
		}
		if (hero.posX > zoneCols[Stage.currentLevel - 1] * getWidth()
				&& hero.posX < (zoneCols[Stage.currentLevel - 1] + 1)
				* getWidth()
				&& hero.posY > zoneRows[Stage.currentLevel - 1] * getHeight()
				&& hero.posY < (zoneRows[Stage.currentLevel - 1] + 1)
				* getHeight() && hintsOn
				&& zoneTriggered[Stage.currentLevel - 1])
		{
			redrawPending = false;
			showingHint = true;
			zoneTriggered[Stage.currentLevel - 1] = false;
		}
	}

	private void updateVisibleHotspots()
	{
		for (byte b = 0; b < stage.hotspotX.length; b++)
		{
			stage.hotspotVisible[b] = false;
		}
		for (byte b = 0; b < stage.hotspotX.length; b++)
		{
			if (stage.hotspotX[b] > Math.abs(stage.scrollX)
					&& stage.hotspotX[b] < Math.abs(stage.scrollX)
					+ 176
					&& stage.hotspotY[b] > Math.abs(stage.scrollY)
					&& stage.hotspotY[b] < Math.abs(stage.scrollY)
					+ 208)
				stage.hotspotVisible[b] = true;
		}
	}

	private boolean isLevelComplete()
	{
		boolean isComplete = true;
		switch (Stage.currentLevel)
		{
		case 1:
			/* check Red's targets */
			for (int i = 0; i < enemyCount; i++)
			{
				if (!enemies[i].finished)
					isComplete = false;
			}
			break;
		case 2:
			/* Check Green's targets */
			for (int i = 0; i < stage.targetCols.length; i++)
			{
				if (stage.targetCols[i] != -1)
					isComplete = false;
			}
			break;
		case 3:
			/* Check Yellow's switches */
			if (!stage.leftSwitch || !stage.rightSwitch)
				isComplete = false;
			break;
		case 4:
			/* Check Blue's targets */
			if (enemyCount > 0)
				isComplete = false;
			break;
		case 5:
			/* Check Pink's targets */
			for (int i = 0; i < enemyCount; i++)
			{
				if (!enemies[i].finished)
					isComplete = false;
			}
			break;
		case 6:
			for (int i = 0; i < 1; i++)
			{
				/* Check the enemy Megazord */
				if (!enemies[i].finished)
					isComplete = false;
			}
			break;
		}
		return isComplete;
	}

	private void startNextLevel()
	{
		Power_Ranger.screenState = 4;
		/* change the screen state */
		loading = true;
		repaint();
		serviceRepaints();
		Stage.currentLevel++;
		screenName = "game";
		levelLoaded = false;
		if (Stage.currentLevel == 6)
		{
			bonusLevel = 6;
		}
		loadImages();
		if (levelLoaded)
		{
			stage.initLevel((byte) Stage.currentLevel);
			loadLevel((byte) Stage.currentLevel);
		}
		loading = false;
		/* set the redraw flag */
		if (Stage.currentLevel != 2)
		{
			redrawPending = true;
		}
	}

	private static int charIndex(int c)
	{
		char lowerCase;
		if ((lowerCase = Character.toLowerCase((char) c)) >= 97 && lowerCase <= 122)
			return lowerCase - 97 + 1;
		if (lowerCase >= 48 && lowerCase <= 57)
			return lowerCase - 48 + 27;
		if (lowerCase == '-')
			return 38;
		if (lowerCase == '+')
			return 39;
		if (lowerCase == ':')
			return 37;
		if (lowerCase == '/')
			return 40;
		if (lowerCase == '!')
			return 41;
		if (lowerCase == '.')
			return 43;
		if (lowerCase == ',')
			return 42;
		if (lowerCase == '\u00e1')
			return 45;
		if (lowerCase == '\'')
			return 46;
		if (lowerCase == '\u00e0')
			return 47;
		if (lowerCase == '\u00f2')
			return 48;
		if (lowerCase == '\u00a1')
			return 49;
		if (lowerCase == '\u00a0')
			return 50;
		if (lowerCase == '\u00a2')
			return 51;
		if (lowerCase == '\ufffd')
			return 52;
		if (lowerCase == ' ')
			return 53;
		if (lowerCase == '\u0001')
			return 54;
		if (lowerCase == '\u0002')
			return 55;
		if (lowerCase == '\u0004')
			return 56;
		if (lowerCase == '\u0003')
			return 57;
		if (lowerCase == '>')
			return 58;
		if (lowerCase == '<')
			return 59;
		if (lowerCase == '/')
			return 60;
		return 0;
	}
	private static int measureText(String str)
	{
		int x = 0;
		for (int i = 0; i < str.length(); i++)
		{
			if (str.charAt(i) >= 65 && str.charAt(i) <= 90)
				x += capitalWidths[charIndex(str.charAt(i))];
			else
			{
				x += lowerWidths[charIndex(str.charAt(i))];
				if (i != str.length() - 1)
				{
					x++;
				}
			}
		}
		x++;
		return x;
	}
	private void drawText(Graphics g, String str, int x, int y,
								 int indent, int alignment)
	{
		int sx;
		if ((alignment & Graphics.LEFT) != 0)
			sx = x;
		else if ((alignment & Graphics.RIGHT) != 0)
			sx = x - measureText(str);
		else if ((alignment & Graphics.HCENTER) != 0)
			sx = x - (measureText(str) >> 1);
		else
			sx = x;
		int sy;
		if ((alignment & Graphics.TOP) != 0)
			sy = y;
		else if ((alignment & Graphics.BOTTOM) != 0)
			sy = y - 10;
		else if ((alignment & Graphics.BASELINE) != 0)
			sy = y - 9;
		else if ((alignment & Graphics.VCENTER) != 0)
			sy = y - 4;
		else
			sy = y;
		for (int w = 0; w < str.length(); w++)
		{
			char curChar;
			int curCharIndex = charIndex(curChar = str.charAt(w));
			if (curChar >= '0' && curChar <= '9')
			{
				int digit = curChar - 48 - 1;
				g.setClip(sx, sy, 5, 7);
				g.drawImage(numbersImage, sx - 5 * (digit + 1), sy, 20);

				sx += 6;
			}

			if (curChar == '"')
			{
				g.setClip(sx, sy, 3, 2);
				g.drawImage(numbersImage, sx - 51, sy, 20);
				
			}

			if (curChar == '\'' || curChar == '\u2019')
			{
				g.setClip(sx, sy, 1, 2);
				g.drawImage(numbersImage, sx - 51, sy, 20);
				
			}

			if (curChar == ',')
			{
				g.setClip(sx, sy + 3, 2, 3);
				g.drawImage(numbersImage, sx - 53, sy + 3, 20);
				
			}

			if (curChar == ':')
			{
				g.setClip(sx, sy, 1, 7);
				g.drawImage(numbersImage, sx - 50, sy, 20);
				
			}
			else if (curChar == '?')
			{
				g.setClip(sx, sy + indent, 3, 7);
				g.drawImage(smallFontImage, sx - 108, sy + indent, 20);
			}
			else if (curChar == '-')
			{
				g.setClip(sx, sy + indent, 3, 7);
				g.drawImage(smallFontImage, sx - 105, sy + indent, 20);
			}
			else if (curChar == '!')
			{
				g.setClip(sx, sy + indent, 1, 7);
				g.drawImage(smallFontImage, sx - 104, sy + indent, 20);
			}
			else if (curChar == '\'')
			{
				g.setClip(sx, sy + indent, 1, 7);
				g.drawImage(smallFontImage, sx - 103, sy + indent, 20);
			}
			else if (curChar == ';')
			{
				g.setClip(sx, sy + indent, 2, 7);
				g.drawImage(smallFontImage, sx - 101, sy + indent, 20);
			}
			else if (curChar == '.')
			{
				g.setClip(sx, sy + indent, 1, 7);
				g.drawImage(smallFontImage, sx - 100, sy + indent, 20);
			}

			if (curChar >= 65 && curChar <= 90)
			{
				g.setClip(sx, sy + indent, capitalWidths[curCharIndex], 7);
				g.drawImage(bigFontImage, sx - capitalOffsets[curCharIndex],
							sy + indent, 20);
				sx += capitalWidths[curCharIndex] + 1;
			}
			else if (curChar < 48 || curChar > 57)
			{
				g.setClip(sx, sy + indent, lowerWidths[curCharIndex], 7);
				g.drawImage(smallFontImage, sx - lowerOffsets[curCharIndex],
							sy + indent, 20);
				sx += lowerWidths[curCharIndex] + 1;
			}
		}
		g.setClip(0, 0, 176, 208);
	}

	public static boolean rectsOverlap(int x1, int y1, int w1, int h1,
									   int x2, int y2, int w2, int h2)
	{
		if ((x1 + w1 < x2 || y1 + h1 < y2 || x2 + w2 < x1 || y2 + h2 < y1))
			return false;
		return true;
	}

	public final short randomBelow(int limit)
	{
		return (short) Math.abs((short) (random.nextInt() % limit));
	}

	static
	{
		int offset = 0;
		for (int i = 0; i < capitalOffsets.length; i++)
		{
			capitalOffsets[i] = offset;
			offset += capitalWidths[i];
		}
		offset = 0;
		for (int i = 0; i < lowerWidths.length; i++)
		{
			lowerOffsets[i] = offset;
			offset += lowerWidths[i];
		}
	}
}
