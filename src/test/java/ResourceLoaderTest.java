/*
 * Cuts the first embedded PNG out of ranger.msr and recolours one palette entry through
 * ResourceLoader's private methods, called by reflection. It then walks the PNG chunks to PLTE and
 * checks that only entry 3 changed and that the chunk's CRC still matches.
 */
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.zip.CRC32;

import org.junit.Test;

/** The recolouring that job 19 rests on, on the bytes of chunk 0 of ranger.msr. */
public class ResourceLoaderTest
{
	static byte[] pngOf(String msr) throws Exception
	{
		InputStream in = ResourceLoader.class.getResourceAsStream(msr);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int b; (b = in.read()) != -1;)
			out.write(b);
		ByteBuffer file = ByteBuffer.wrap(out.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
		// The little-endian ints at bytes 4 and 8 give the start of chunk 0 and the offset just
		// past its end.
		return Arrays.copyOfRange(file.array(), file.getInt(4), file.getInt(8));
	}

	static void call(ResourceLoader loader, String name, Object... args) throws Exception
	{
		// The first declared method with this name is invoked, with no overload matching. A name
		// that isn't found does nothing.
		for (Method method : ResourceLoader.class.getDeclaredMethods())
		{
			if (method.getName().equals(name))
			{
				method.setAccessible(true);
				method.invoke(loader, args);
				return;
			}
		}
	}

	@Test
	public void onlyTheMatchingPaletteEntryChangesAndThePaletteCrcStillChecks() throws Exception
	{
		ResourceLoader loader = new ResourceLoader();
		byte[] png = pngOf("ranger.msr");
		int target = loader.rangerPalette3[3];
		call(loader, "setGrayscale", false);
		call(loader, "addRemap", loader.rangerPalette[3], target);
		call(loader, "applyPalette", png);

		int plte = 8;
		while (!new String(png, plte + 4, 4, "ISO-8859-1").equals("PLTE"))
			plte += 12 + ByteBuffer.wrap(png).getInt(plte);
		int length = ByteBuffer.wrap(png).getInt(plte);
		for (int i = 0; i < length / 3; i++)
		{
			// Reading from one byte before the entry and masking to 24 bits yields its three bytes
			// as big-endian RGB.
			int rgb = ByteBuffer.wrap(png).getInt(plte + 8 + 3 * i - 1) & 0xffffff;
			assertEquals("entry " + i, i == 3 ? target : loader.rangerPalette[i], rgb);
		}
		CRC32 crc = new CRC32();
		// The CRC covers the type and the data but not the length field.
		crc.update(png, plte + 4, 4 + length);
		assertEquals(crc.getValue(), ByteBuffer.wrap(png).getInt(plte + 8 + length) & 0xffffffffL);
	}
}
