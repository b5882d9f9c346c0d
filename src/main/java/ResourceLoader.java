/*
 * Loads one image from a packed .msr resource and can recolor it before decoding. open reads a
 * little-endian offset table, and readChunk reads one entry by skipping forward or by reopening
 * the stream. loadImage fills the remap tables, then rewrites matching PNG palette entries and the
 * palette CRC. It decodes the result into images[colorSet] and clears state through reset and
 * close. setGrayscale must run before addRemap because it clears the tables and builds the CRC
 * table.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

public final class ResourceLoader
{
    public DataInputStream resourceStream;
    public String resourceName;
    /**
     * Counts how far the stream has been read, so readChunk can skip forward instead of reopening.
     */
    public int streamPos;
    /**
     * Entry i spans offsets[i] up to offsets[i+1].
     */
    public int[] resourceOffsets;
    public int[] remapFrom;
    public int[] remapTo;
    public int remapCount;
    public boolean grayscale;
    public int[] crcTable;
    public Image[] images = new Image[20];
    /**
     * Parallel arrays: entry i of the base palette becomes entry i of the chosen variant, so every
     * variant must be at least as long as the base, since the loops run to its length.
     */
    public int[] rangerPalette={12632256,10724259,9342606,15949663,6710886,6052956,11214880,4012602,7870231,2369319,5246992};
    public int[] rangerPalette4={13219510,12231073,14445448,10386813,7689814,6901326,9645120,4140083,6561583,4330273,2234649};
	public int[] rangerPalette2={13356719,12435609,10725234,14665574,7961932,7106629,9862439,4405798,6707483,2237206,4404752};  
	public int[] rangerPalette1={12632256,11447982,9342606,7070321,6710886,6052956,2988082,3684919,2124069,2105632,1394198};  
	public int[] rangerPalette3={12632256,11447982,9342606,6985697,6710886,6052956,2906519,3553337,2112359,2039584,1321285};
	
	public int[] ConversationPalette={10620932,13772300};
	public int[] ConversationPalette3={199813,200619};
	public int[] ConversationPalette1={225542,186119};
	public int[] ConversationPalette2={13146116,16773128};
	public int[] ConversationPalette4={13704373,16750831};

	/** Load the named image, recoloring its palette for the given color set. */
	public final void loadImage(String imageName, int colorSet)
	{
		// Release previously loaded images
		for(int i=0; i < images.length; i++)
		{
			// Every slot is cleared, so after the call only images[colorSet] holds an image.
			images[i]=null;
		}
		open(imageName);
		if(imageName.equals("ranger") || imageName.equals("ranger_stand"))
		{
			switch(colorSet)
			{
				case 0:
					// Each case calls setGrayscale(false) first because it clears leftover remaps
					// and builds the CRC table that applyPalette needs; case 0 adds no remaps, so
					// the palette stays as stored.
					setGrayscale(false);
					break;
				case 1:
					setGrayscale(false);
					for (int i = 0; i < rangerPalette.length; i++) {
						addRemap(rangerPalette[i], rangerPalette1[i]);
					}
					break;
				case 2:
					System.out.println("in mapping");
					setGrayscale(false);
					for (int i = 0; i < rangerPalette.length; i++) {
						addRemap(rangerPalette[i], rangerPalette2[i]);
					}
					break;
				case 3:
					setGrayscale(false);
					for (int i = 0; i < rangerPalette.length; i++) {
						addRemap(rangerPalette[i], rangerPalette3[i]);
					}
					break;
				case 4:
					setGrayscale(false);
					for (int i = 0; i < rangerPalette.length; i++) {
						addRemap(rangerPalette[i], rangerPalette4[i]);
					}
					break;	
			}
		}
		else if(imageName.equals("conversation"))
		{
			switch(colorSet)
			{
				case 0:
					setGrayscale(false);
					break;
				case 1:
					setGrayscale(false);
					for (int i = 0; i < ConversationPalette.length; i++) {
						addRemap(ConversationPalette[i], ConversationPalette1[i]);
					}
					break;
				case 2:
					setGrayscale(false);
					for (int i = 0; i < ConversationPalette.length; i++) {
						addRemap(ConversationPalette[i], ConversationPalette2[i]);
					}
					break;
				case 3:
					setGrayscale(false);
					for (int i = 0; i < ConversationPalette.length; i++) {
						addRemap(ConversationPalette[i], ConversationPalette3[i]);
					}
					break;
				case 4:
					setGrayscale(false);
					for (int i = 0; i < ConversationPalette.length; i++) {
						addRemap(ConversationPalette[i], ConversationPalette4[i]);
					}
					break;	
			}
		}
		
		// Entry 0 holds the PNG bytes, and its length is the gap to the next offset.
		byte[] buffer = new byte[resourceOffsets[1] - resourceOffsets[0]];
		readChunk(0, buffer);
		// Palette rewriting is skipped when nothing was requested, for example colorSet 0.
		if(remapCount > 0 || grayscale)
		{
			applyPalette(buffer);
		}
		images[colorSet]=Image.createImage(buffer, 0, buffer.length);
		System.gc();
		reset();
		close();
		
	}


	/** Reset remap tables and status flags. */
	private void reset()
	{
		remapFrom=null;
		remapTo=null;
		remapCount=0;
		crcTable=null;
		grayscale=false;
	}
	

	private void open(String resourceName)
	{
		this.resourceName=resourceName + ".msr";
		try
		{
			resourceStream=new DataInputStream(this.getClass().getResourceAsStream(this.resourceName));
			// The stored value is one less than the number of offsets; a stored 1 yields two
			// offsets that bound one entry.
			int count = readInt() + 1;
			resourceOffsets = new int[count];
			for(int i=0; i < count; i++)
			{
				resourceOffsets[i]=readInt();
			}
			
		}
		catch(Exception e){}
		streamPos=resourceOffsets[0];
	}


	private void readChunk(int idx, byte[] dst)
	{
		try
		{
			// A forward read skips from the current position. A backward one reopens the resource
			// and skips from its start, because the open stream cannot go back.
			if(streamPos <= resourceOffsets[idx])
			{
				if(streamPos < resourceOffsets[idx])
				{
					skipBytes(resourceOffsets[idx] - streamPos);
				}
			}
			else
			{
				resourceStream.close();
				resourceStream = new DataInputStream(this.getClass().getResourceAsStream(resourceName));
				skipBytes(resourceOffsets[idx]);
			}
			resourceStream.readFully(dst);
			streamPos=resourceOffsets[idx+1];
		}
		catch(Exception e){}
	}


	private void skipBytes(int count)
	{
		// Skips by reading into a 1000-byte scratch buffer, so 2500 bytes take reads of 1000, 1000
		// and 500.
		byte buffer[] = new byte[1000];
		int chunk;
		try
		{
			while(count > 0)
			{
				chunk=(count > buffer.length ? buffer.length : count);
				resourceStream.readFully(buffer, 0, chunk);
				count-=chunk;
			}
		}
		catch(Exception e){}
		System.gc();
	}


	private void close()
	{
		resourceOffsets=null;
		try
		{
			resourceStream.close();
		}
		catch(Exception e){}
		System.gc();
	}


	/** Stores the grayscale flag, then resets the remap state and builds the CRC table. */
	private void setGrayscale(boolean enabled)
	{
		grayscale=enabled;
		reset();
		buildCrcTable();
	}


	/** Adds a palette entry to an ongoing remap request. */
	private void addRemap(int color1, int color2)
	{
		if(remapFrom==null)
		{
			remapFrom=new int[15];
			remapTo=new int[15];
		}

		// remapCount is the next free slot, and the 15-slot tables fit the 11 ranger pairs.
		remapFrom[remapCount]=color1;
		remapTo[remapCount++]=color2;
	}


	/** Recolor the PNG's palette entries as requested, and update the
	 *  palette chunk's CRC accordingly.
	 */
	private void applyPalette(byte[] png)
	{
		// Locate the palette
		int plte=findChunk(png, "PLTE");
		// The four bytes before the chunk type give its data length, and dividing by 3 gives the
		// number of RGB entries.
		int count=ByteUtil.readInt(png, plte - 4)/3;
		int remap;
		int i, color1, color2;

		plte+=4;
		for(i=0; i < count; i++)
		{
			remap=0;
			color1=ByteUtil.readInt(png, plte);
			color1=(color1>>>8) & 0x00ffffff; // Keep only the RGB triple
			for(int j=0; j < remapCount; j++)
			{
				// The first matching pair wins, and the replacement is written as R, G, B bytes.
				if(color1==remapFrom[j])
				{
					png[plte]=(byte)((remapTo[j]>>>16)&0xFF);
					png[plte+1]=(byte)((remapTo[j]>>>8)&0xFF);
					png[plte+2]=(byte)(remapTo[j]&0xFF);
					remap=1;
					break;
				}
			}

			// Grayscale changes only unmatched entries, writing the channel average to all three
			// bytes, e.g. (30+60+90)/3 = 60.
			if(remap==0 && grayscale)
			{
				color2=((color1>>>16)&0xFF) + ((color1>>>8)&0xFF) + (color1&0xFF);
				color2/=3;
				png[plte]=(byte)(color2 & 0xFF);
				png[plte+1]=(byte)(color2 & 0xFF);
				png[plte+2]=(byte)(color2 & 0xFF);
			}
			plte+=3;
		}

		// After the loop plte points just past the palette data, where the chunk CRC sits; the CRC
		// covers the 4 type bytes plus count*3 data bytes.
		ByteUtil.writeInt(png, plte, crc32(png, plte - count*3 - 4, count*3 + 4));
	}




	/** Find the requested chunk of a PNG file. */
	private int findChunk(byte[] png, String chunkType)
	{
		return indexOfBytes(png, chunkType.getBytes());
	}




	/** Call this method to precompute a CRC-32 LUT. */
	private void buildCrcTable()
	{
		crcTable=new int[256];
		for(int n=0; n < 256; n++)
		{
			// Each byte value goes through eight shift rounds, with the constant xored in when the
			// low bit is set, giving one table entry.
			int c=n;
			for(int k=0; k < 8; k++)
			{
				if((c&1)==1)
				{
					c=0xEDB88320 ^ (c>>>1);
				}
				else
				{
					c=c>>>1;
				}
			}
			crcTable[n]=c;
		}
	}




	/** This method can be used to update a CRC. */
	private int updateCrc(int crc, byte[] data, int offset, int length)
	{
		int c=crc;
		for(int n=0; n < length; n++)
		{
			// One table lookup per byte, indexed by the running CRC's low byte xored with the data
			// byte.
			c=crcTable[(c ^ data[n + offset]) & 0xff] ^ (c>>>8);
		}
		return c;
	}




	/** CRC-32 computation, as used by the PNG format. */
	private int crc32(byte[] data, int offset, int length)
	{
		return updateCrc(0xffffffff, data, offset, length) ^ 0xffffffff;
	}




	// Little-endian 32-bit integer read from the resource stream.

	private int readInt() throws Exception
 {
 
		byte buffer [] = new byte[4];
  resourceStream.readFully(buffer);
		int b1=buffer[0]&0xff;   // & 0xff to avoid sign extension
  int b2=buffer[1]&0xff;
  int b3=buffer[2]&0xff;
  int b4=buffer[3]&0xff;
  // Least significant byte first: bytes 01 02 00 00 give 513.
  return(b1+(b2<<8)+(b3<<16)+(b4<<24));
 }



	private static int indexOfBytes(byte data[], byte search[])
	{
		for(int i=0; i < data.length; i++)
		{
			int k=0;
			while(data[i+k]==search[k])
			{
				k++;
				if(k==search.length)
				{
					return i;
				}
			}
		}

		return -1;
	}
	
}
