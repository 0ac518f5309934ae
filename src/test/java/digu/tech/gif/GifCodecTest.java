package digu.tech.gif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GifCodecTest {

	private static final int R = 0xffff0000, G = 0xff00ff00, B = 0xff0000ff;

	/** NV21 preview frames (solid colours, and red|blue halves for the chroma placement) decode to their RGB. */
	@Test
	public void previewFrameDecodesToItsColours() {
		int w = 4, h = 2;
		// With w = 4 and h = 2 there is one row of two 2x2 chroma blocks. The last image is red in
		// columns 0-1 and blue in columns 2-3, so chroma read from the wrong block shows up as the
		// wrong colour.
		int[][] images = { fill(w * h, R), fill(w * h, G), fill(w * h, B), fill(w * h, 0xffffffff),
				fill(w * h, 0xff808080), { R, R, B, B, R, R, B, B } };
		for (int[] image : images) {
			int[] rgb = new int[w * h];
			Util.decodeFrame(rgb, nv21(image, w, h), w, h);
			for (int i = 0; i < rgb.length; i++) {
				// The tolerance of 3 covers rounding in the YUV conversion both ways.
				assertColor(image[i], rgb[i], 3);
			}
		}
	}

	/** CGifEncoder writes 3 frames (the last with more than 256 colours); GifImage reads them back. */
	@Test
	public void encodedGifReadsBack() throws Exception {
		int w = 64, h = 48;
		int[] gradient = new int[w * h];
		for (int i = 0; i < gradient.length; i++) {
			// Red is column * 4 (0-252) and green is row * 5 (0-235), which gives 64 * 48 = 3072
			// distinct colours. The encoder has to reduce them to at most 256.
			gradient[i] = 0xff000080 | (i % w * 4) << 16 | (i / w * 5) << 8;
		}
		int[][] frames = { fill(w * h, R), fill(w * h, 0xff3366cc), gradient };
		File file = File.createTempFile("codec", ".gif");
		CGifEncoder encoder = new CGifEncoder();
		int handle = encoder.Init(file.getPath(), w, h);
		assertTrue(handle > 0);
		for (int i = 0; i < frames.length; i++) {
			// Each frame's delay comes back as 150.
			assertEquals(0, encoder.AddFrame(handle, frames[i], 150, 10, i));
		}
		encoder.Close(handle);

		GifImage gif = new GifImage();
		assertEquals(0, gif.readFile(file.getPath()));
		assertEquals(3, gif.getFrameCount());
		for (int i = 0; i < 3; i++) {
			Bitmap frame = gif.getFrame(i);
			assertEquals(w, frame.getWidth());
			assertEquals(h, frame.getHeight());
			assertEquals(150, gif.getDelay(i));
			for (int p = 0; p < w * h; p++) {
				// The two solid frames must come back exact. The gradient gets 16 per channel
				// because of colour reduction.
				assertColor(frames[i][p], frame.getPixel(p % w, p / w), i < 2 ? 0 : 16);
			}
		}
		file.delete();
	}

	/**
	 * A hand-built 4x4 GIF: global table, an interlaced first frame, a comment, then a 2x2
	 * sub-rectangle with a transparent index and disposal 2, then a 1x1 frame drawn after that
	 * area was cleared.
	 */
	@Test
	public void framesAreComposedOnTheCanvas() {
		ByteArrayOutputStream gif = new ByteArrayOutputStream();
		// The image is 4x4. 0x81 sets the global table flag with size 2^(1+1) = 4 entries; the
		// background index and aspect are both 0.
		write(gif, 'G', 'I', 'F', '8', '9', 'a', 4, 0, 4, 0, 0x81, 0, 0);
		write(gif, 0, 0, 0, 255, 0, 0, 0, 255, 0, 0, 0, 255); // 0 black, 1 red, 2 green, 3 blue
		// A comment extension holding 3 bytes and then a terminator; the decoder has to skip over
		// it.
		write(gif, 0x21, 0xFE, 3, 'a', 'b', 'c', 0);
		// leave in place, 50 ms; rows stored in the order 0, 2, 1, 3
		write(gif, 0x21, 0xF9, 4, 0x04, 5, 0, 0, 0, 0x2C, 0, 0, 0, 0, 4, 0, 4, 0, 0x40);
		// In stored order the rows are red, blue, green, red. Deinterlaced, they read red, green,
		// blue, red.
		lzw(gif, 1, 1, 1, 1, 3, 3, 3, 3, 2, 2, 2, 2, 1, 1, 1, 1);
		// restore to background, index 0 transparent, 200 ms; at (1,1)
		write(gif, 0x21, 0xF9, 4, 0x09, 20, 0, 0, 0, 0x2C, 1, 0, 1, 0, 2, 0, 2, 0, 0);
		// The pixels are blue at (1,1) and green at (2,2). The two 0s are transparent, so the
		// first frame's green and blue show through.
		lzw(gif, 3, 0, 0, 2);
		// This frame has no control extension. Disposal 2 from the previous frame clears that 2x2
		// area to 0 (fully transparent) before the green pixel is drawn at (0,0).
		write(gif, 0x2C, 0, 0, 0, 0, 1, 0, 1, 0, 0);
		lzw(gif, 2);
		// GIF trailer.
		write(gif, 0x3B);

		GifDecoder decoder = new GifDecoder();
		assertEquals(0, decoder.readStream(new ByteArrayInputStream(gif.toByteArray())));
		assertEquals(3, decoder.getFrameCount());
		assertEquals(50, decoder.getDelay(0));
		assertEquals(200, decoder.getDelay(1));
		String[] expected = { "RRRR" + "GGGG" + "BBBB" + "RRRR",
				"RRRR" + "GBGG" + "BBGB" + "RRRR",
				"GRRR" + "G..G" + "B..B" + "RRRR" };
		for (int f = 0; f < 3; f++) {
			Bitmap frame = decoder.getFrame(f);
			for (int p = 0; p < 16; p++) {
				int c = "RGB.".indexOf(expected[f].charAt(p));
				assertEquals("frame " + f + " pixel " + p, new int[] { R, G, B, 0 }[c], frame.getPixel(p % 4, p / 4));
			}
		}
	}

	/** Image data with 3-bit codes only: a clear code before every two indices keeps the table small. */
	private static void lzw(ByteArrayOutputStream out, int... indices) {
		int bits = 0, count = 0;
		long buffer = 0;
		ByteArrayOutputStream codes = new ByteArrayOutputStream();
		for (int i = 0; i <= indices.length; i++) {
			// With a minimum code size of 2, clear is code 4 and end is code 5. The pass one past
			// the last index writes the end code.
			int code = i == indices.length ? 5 : indices[i];
			if (i % 2 == 0) {
				// A clear before every even position means at most two codes follow each clear.
				// The table then never reaches code 8, so codes stay 3 bits wide.
				buffer |= 4L << bits;
				bits += 3;
			}
			buffer |= (long) code << bits;
			bits += 3;
			// Codes are packed least significant bit first, and each full byte is written as soon
			// as it is ready.
			for (; bits >= 8; bits -= 8, buffer >>>= 8) {
				codes.write((int) buffer & 0xff);
			}
		}
		// Writes out the bits that are left over.
		codes.write((int) buffer & 0xff);
		// The minimum code size is 2, followed by a single sub-block, so the codes must fit in 255
		// bytes. 16 indices use 25 codes, which is 75 bits or 10 bytes.
		write(out, 2, codes.size());
		out.write(codes.toByteArray(), 0, codes.size());
		// Zero-length block that ends the image data.
		write(out, 0);
	}

	private static void write(ByteArrayOutputStream out, int... bytes) {
		for (int b : bytes) {
			out.write(b);
		}
	}

	private static int[] fill(int n, int color) {
		int[] a = new int[n];
		java.util.Arrays.fill(a, color);
		return a;
	}

	/** Y per pixel, then V,U of the top-left pixel of each 2x2 block (BT.601, video range). */
	private static byte[] nv21(int[] argb, int w, int h) {
		// w * h luma bytes, followed by w * h / 2 bytes of interleaved V,U pairs.
		byte[] yuv = new byte[w * h * 3 / 2];
		for (int i = 0; i < w * h; i++) {
			int r = argb[i] >> 16 & 0xff, g = argb[i] >> 8 & 0xff, b = argb[i] & 0xff;
			// White gives 16 + ((220 * 255 + 128) >> 8) = 16 + 219 = 235, the top of video range.
			yuv[i] = (byte) (16 + ((66 * r + 129 * g + 25 * b + 128) >> 8));
			if (i / w % 2 == 0 && i % 2 == 0) {
				// Chroma row i / w / 2 has w bytes, and the pair sits at the even column i % w.
				int uv = w * h + i / w / 2 * w + i % w;
				yuv[uv] = (byte) (128 + ((112 * r - 94 * g - 18 * b + 128) >> 8));
				yuv[uv + 1] = (byte) (128 + ((-38 * r - 74 * g + 112 * b + 128) >> 8));
			}
		}
		return yuv;
	}

	private static void assertColor(int expected, int actual, int tolerance) {
		// Compares alpha as well as red, green and blue.
		for (int shift = 0; shift <= 24; shift += 8) {
			int d = Math.abs((expected >> shift & 0xff) - (actual >> shift & 0xff));
			assertTrue(Integer.toHexString(expected) + " vs " + Integer.toHexString(actual), d <= tolerance);
		}
	}
}
