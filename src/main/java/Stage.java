import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

/**
 * The level map as a grid of scale x scale pixel cells, read from "/level" + n + ".txt": one
 * character a cell, one line a row. tileMap says what is drawn in a cell and collisionMap how it
 * behaves; both are [row][col]. The view shows one 176x208 screen at a time, and scrollX and
 * scrollY are minus that screen's pixel origin.
 */
public final class Stage
{
	/** The level being played, 1-6. */
	public static int currentLevel;
	/** Cell size in pixels: map cell (c, r) covers x c*11 to c*11+10 and y r*11 to r*11+10. */
	public static final int scale = 11;

	/** Cell codes, in both grids. Any other value, such as the 12 of a broken wall, is open. */
	private static final byte OPEN = 0;
	private static final byte WALL = 1;
	private static final byte FLOOR = 2;
	private static final byte LADDER = 3;
	private static final byte SWITCH = 4;

	/** Map characters: '#' wall, '+' wall drawn but open, '=' floor, 'H' ladder, 'S' switch plate. */
	private static final String CELL_CHARS = ".#+=HS";
	private static final byte[] CHAR_TILES = {OPEN, WALL, WALL, FLOOR, LADDER, SWITCH};
	private static final byte[] CHAR_CELLS = {OPEN, WALL, OPEN, FLOOR, LADDER, SWITCH};
	/** Colour of each drawn tile code. */
	private static final int[] TILE_COLOURS = {0x000000, 0x808080, 0x8b5a2b, 0xc8a000, 0x00c000};

	/** The first screen (column, row) of each level, 1-6. */
	private static final int[] FIRST_COLS = {0, 0, 0, 2, 0, 0};
	private static final int[] FIRST_ROWS = {2, 1, 2, 0, 2, 0};
	/** Level 2's four pick-ups, in map pixels, each resting on a floor. */
	private static final int[] PICKUP_X = {600, 960, 432, 1312};
	private static final int[] PICKUP_Y = {600, 391, 182, 600};

	public RangerGameCanvas game;
	public int scrollX;
	public int scrollY;
	public byte[][] tileMap;
	public byte[][] collisionMap;
	/** What the last collide call found: 8 floor under the box, 1 wall at its left, 2 at its right. */
	public int flags;
	/** False until draw has painted the screen in view into the canvas's backBuffer. */
	public boolean redrawNeeded;
	/** Level 3's switch plates, held down this tick. */
	public boolean leftSwitch;
	public boolean rightSwitch;

	/** Hotspots, set by the canvas for each level: a bar across, or downward for state 2. */
	public int[] hotspotState = {};
	public int[] hotspotX = {};
	public int[] hotspotY = {};
	public int[] hotspotRange = {};
	public int[] hotspotAdjust = {};
	public byte[] hotspotFlags = {};
	/** Filled by the canvas for the screen in view; as long as the longest hotspot list. */
	public boolean[] hotspotVisible = new boolean[9];

	/** Level 2's pick-ups: the screen column and row that hold each (column -1 once taken). */
	public int[] targetCols;
	public int[] targetRows;
	public int[] targetPixelX;
	public int[] targetPixelY;

	public Stage(RangerGameCanvas game)
	{
		this.game = game;
	}

	/** Loads the map and data of the given level and scrolls to its first screen. */
	public final void initLevel(byte level)
	{
		readMap("/level" + level + ".txt");
		scrollX = -FIRST_COLS[level - 1] * 176;
		scrollY = -FIRST_ROWS[level - 1] * 208;
		if (level == 2)
		{
			targetPixelX = new int[PICKUP_X.length];
			targetPixelY = new int[PICKUP_X.length];
			targetCols = new int[PICKUP_X.length];
			targetRows = new int[PICKUP_X.length];
			for (int i = 0; i < PICKUP_X.length; i++)
			{
				targetPixelX[i] = PICKUP_X[i];
				targetPixelY[i] = PICKUP_Y[i];
				targetCols[i] = PICKUP_X[i] / 176;
				targetRows[i] = PICKUP_Y[i] / 208;
			}
		}
		redrawNeeded = false;
	}

	private void readMap(String name)
	{
		StringBuffer text = new StringBuffer();
		try
		{
			InputStream in = getClass().getResourceAsStream(name);
			int c;
			while ((c = in.read()) != -1)
			{
				if (c != '\r')
					text.append((char) c);
			}
			in.close();
		}
		catch (Exception e)
		{
			System.out.println("map not loaded " + name);
		}
		int rows = 0;
		for (int i = 0; i < text.length(); i++)
		{
			if (text.charAt(i) == '\n')
				rows++;
		}
		tileMap = new byte[rows][];
		collisionMap = new byte[rows][];
		int start = 0;
		for (int r = 0; r < rows; r++)
		{
			int end = start;
			while (text.charAt(end) != '\n')
				end++;
			tileMap[r] = new byte[end - start];
			collisionMap[r] = new byte[end - start];
			for (int c = 0; c < end - start; c++)
			{
				int kind = CELL_CHARS.indexOf(text.charAt(start + c));
				if (kind < 0)
					kind = 0;
				tileMap[r][c] = CHAR_TILES[kind];
				collisionMap[r][c] = CHAR_CELLS[kind];
			}
			start = end + 1;
		}
	}

	/** The cell holding pixel p, rounding down for negative p too. */
	private static int cell(int p)
	{
		return p < 0 ? (p - scale + 1) / scale : p / scale;
	}

	private boolean inMap(int col, int row)
	{
		return row >= 0 && row < collisionMap.length && col >= 0 && col < collisionMap[row].length;
	}

	/** The behaviour code of a cell; outside the map it is a wall. */
	private int cellAt(int col, int row)
	{
		return inMap(col, row) ? collisionMap[row][col] : WALL;
	}

	/** A floor, a switch plate or the top cell of a ladder can be stood on. */
	private boolean isFloor(int col, int row)
	{
		int code = cellAt(col, row);
		return code == FLOOR || code == SWITCH
			|| (code == LADDER && cellAt(col, row - 1) != LADDER);
	}

	/** True when a wall lies in columns from col1 to col2 over the rows from top to bottom. */
	private boolean wallIn(int col1, int col2, int top, int bottom)
	{
		// While the special runs on level 1 the hero walks through walls; the map's edge holds.
		boolean ghost = currentLevel == 1 && game.hero.specialActive;
		for (int r = top; r <= bottom; r++)
		{
			for (int c = col1; c <= col2; c++)
			{
				if (!inMap(c, r) || (!ghost && collisionMap[r][c] == WALL))
					return true;
			}
		}
		return false;
	}

	/**
	 * Tests the box at (x, y), w x h, against the map. Returns and stores in flags: 8 when a floor
	 * lies at its bottom edge: in a row the edge has gone into or through by up to one fall step
	 * (a script may end its step, and a fall then add its own, inside a floor) or within two
	 * pixels under it (a frame may be two pixels shorter than the one it stands in); 1 when a wall
	 * touches its left side, 2 when one touches its right. Rows under the map's last row are no
	 * wall beside the box; the map's left and right edges are.
	 */
	public final int collide(int x, int y, int w, int h)
	{
		int top = cell(y);
		int bottom = Math.min(cell(y + h - 1), collisionMap.length - 1);
		flags = 0;
		for (int r = cell(y + h - 1 - scale); r <= cell(y + h + 2); r++)
		{
			for (int c = cell(x); c <= cell(x + w - 1); c++)
			{
				if (isFloor(c, r))
					flags |= 8;
			}
		}
		if (wallIn(cell(x - 1), cell(x), top, bottom))
			flags |= 1;
		if (wallIn(cell(x + w - 1), cell(x + w), top, bottom))
			flags |= 2;
		return flags;
	}

	/** True when the box at (x, y), w x h, touches a ladder cell. */
	public final boolean touchesLadder(int x, int y, int w, int h)
	{
		for (int r = cell(y); r <= cell(y + h - 1); r++)
		{
			for (int c = cell(x); c <= cell(x + w - 1); c++)
			{
				if (cellAt(c, r) == LADDER)
					return true;
			}
		}
		return false;
	}

	/**
	 * Paints the screen in view into the canvas's backBuffer when redrawNeeded is false, then
	 * draws the buffer and the visible hotspots.
	 */
	public final void draw(Graphics g)
	{
		int left = Math.abs(scrollX);
		int top = Math.abs(scrollY);
		if (!redrawNeeded)
		{
			Graphics b = game.bufferGraphics;
			b.setColor(TILE_COLOURS[OPEN]);
			b.fillRect(0, 0, 176, 208);
			for (int r = top / scale; r <= (top + 207) / scale && r < tileMap.length; r++)
			{
				for (int c = left / scale; c <= (left + 175) / scale && c < tileMap[r].length; c++)
				{
					if (tileMap[r][c] > OPEN && tileMap[r][c] < TILE_COLOURS.length)
					{
						b.setColor(TILE_COLOURS[tileMap[r][c]]);
						b.fillRect(c * scale - left, r * scale - top, scale, scale);
					}
				}
			}
			redrawNeeded = true;
		}
		g.drawImage(game.backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
		g.setColor(0xff0000);
		for (int i = 0; i < hotspotX.length; i++)
		{
			if (hotspotVisible[i])
			{
				if (hotspotState[i] == 2)
					g.fillRect(hotspotX[i] - left, hotspotY[i] - top, 2, hotspotRange[i]);
				else
					g.fillRect(hotspotX[i] - left, hotspotY[i] - top, hotspotRange[i], 2);
			}
		}
	}
}
