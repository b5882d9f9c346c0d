/**
 * Reads and writes 32-bit big-endian integers in byte arrays, the order PNG uses for a chunk's
 * length and its CRC.
 */
public final class ByteUtil
{
	/** The four bytes at offset, most significant first. For example, 00 00 00 21 gives 33. */
	public static int readInt(byte[] data, int offset)
	{
		return ((data[offset]&0xff)<<24) | ((data[offset+1]&0xff)<<16)
			| ((data[offset+2]&0xff)<<8) | (data[offset+3]&0xff);
	}

	/** Stores value at offset, most significant byte first. */
	public static void writeInt(byte[] data, int offset, int value)
	{
		data[offset]=(byte)(value>>>24);
		data[offset+1]=(byte)(value>>>16);
		data[offset+2]=(byte)(value>>>8);
		data[offset+3]=(byte)value;
	}
}
