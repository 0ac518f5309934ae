/*
 * Decodes a whole GIF held in memory into full-canvas ARGB bitmaps and their delays. readStream
 * copies the stream into data, and readContents walks the header and then each block.
 * readGraphicControl stores settings for the next image only. readImage LZW-decodes an image,
 * applies the previous frame's disposal, draws over the shared canvas and stores a snapshot of it.
 * The fields from pos down to lastH carry decoding state between these calls, and readStream
 * releases data and both canvases when it is done.
 */
package digu.tech.gif;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * GIF解码类：读入整个GIF，逐帧合成完整画布大小的位图
 *
 */
public class GifDecoder {

	protected static final int STATUS_OK = 0;
	protected static final int STATUS_FORMAT_ERROR = 1;
	protected static final int STATUS_OPEN_ERROR = 2;

	/**
	 * LZW codes are at most 12 bits wide, so the code table has 4096 slots.
	 */
	private static final int MAX_CODES = 4096;

	private List<Bitmap> frames = new ArrayList<Bitmap>();
	private List<Integer> delays = new ArrayList<Integer>();

	private byte[] data;
	private int pos;

	private int width;
	private int height;
	private int[] globalTable;

	/** 合成画布，以及处置方式为3时要恢复的画布 */
	private int[] canvas;
	private int[] savedCanvas;

	// The graphic control extension applies to the next image only.
	private int disposal;
	private boolean transparency;
	private int transIndex;
	private int delay;

	// What the previous frame asks to be done with its area before the next frame is drawn.
	private int lastDisposal;
	private int lastX, lastY, lastW, lastH;

	public int getFrameCount() {
		return frames.size();
	}

	/**
	 * 第i帧的完整画布
	 */
	public Bitmap getFrame(int i) {
		return frames.get(i);
	}

	/**
	 * 第i帧的延时（毫秒）
	 */
	public int getDelay(int i) {
		return delays.get(i);
	}

	/**
	 * 读入并解码整个GIF流，读完后关闭流。
	 * The frames decoded before a format error are kept.
	 *
	 * @return STATUS_OK, or STATUS_FORMAT_ERROR / STATUS_OPEN_ERROR
	 */
	public int readStream(InputStream is) {
		// Cleared so that a reused decoder does not keep the frames of an earlier file.
		frames.clear();
		delays.clear();
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[16384];
			int n;
			// read returns -1 at the end of the stream, which stops the loop.
			while ((n = is.read(buffer)) > 0) {
				bytes.write(buffer, 0, n);
			}
			is.close();
			data = bytes.toByteArray();
		} catch (IOException e) {
			return STATUS_OPEN_ERROR;
		}
		pos = 0;
		int status;
		try {
			// Every byte is taken through read(), so a file that ends early shows up here as an
			// index exception.
			status = readContents();
		} catch (ArrayIndexOutOfBoundsException e) {
			// the data ended early
			status = STATUS_FORMAT_ERROR;
		}
		// frames and delays are kept; the raw bytes and both canvases are dropped.
		data = null;
		canvas = null;
		savedCanvas = null;
		return status;
	}

	private int readContents() {
		// 13 bytes are the 6-byte signature and version plus the 7-byte screen descriptor. Only
		// the first three bytes are checked.
		if (data.length < 13 || !new String(data, 0, 3).equals("GIF")) {
			return STATUS_FORMAT_ERROR;
		}
		pos = 6;
		width = readShort();
		height = readShort();
		int packed = read();
		pos += 2; // background colour index, aspect ratio
		// The low three bits give the table size: 7 gives 2 << 7 = 256 entries, and 0 gives 2.
		globalTable = (packed & 0x80) != 0 ? readColorTable(2 << (packed & 7)) : null;
		canvas = new int[width * height];
		lastDisposal = 0;
		resetControl();

		while (true) {
			// 0x2C starts an image, 0x21 an extension and 0x3B ends the file. Any other byte is a
			// format error, but the frames decoded so far are kept.
			int code = read();
			if (code == 0x2C) {
				readImage();
			} else if (code == 0x21) {
				if (read() == 0xF9) {
					readGraphicControl();
				} else {
					// application, comment and plain text extensions
					skipBlocks();
				}
			} else if (code == 0x3B) {
				return STATUS_OK;
			} else {
				return STATUS_FORMAT_ERROR;
			}
		}
	}

	private void resetControl() {
		disposal = 0;
		transparency = false;
		transIndex = 0;
		delay = 0;
	}

	private void readGraphicControl() {
		read(); // block size, 4
		int packed = read();
		// Example: packed 0x09 gives disposal (0x09 >> 2) & 7 = 2, with transparency on.
		disposal = (packed >> 2) & 7;
		transparency = (packed & 1) != 0;
		// The GIF gives hundredths of a second, so 5 becomes 50 ms.
		delay = readShort() * 10;
		transIndex = read();
		read(); // block terminator
	}

	private void readImage() {
		int ix = readShort();
		int iy = readShort();
		int iw = readShort();
		int ih = readShort();
		int packed = read();
		boolean interlace = (packed & 0x40) != 0;
		// A local table overrides the global one. With neither, an all-zero 256-entry table is
		// used, so every pixel is transparent black.
		int[] table = (packed & 0x80) != 0 ? readColorTable(2 << (packed & 7)) : globalTable;
		if (table == null) {
			table = new int[256];
		}
		byte[] pixels = decodeImageData(iw * ih);

		// 先按上一帧的处置方式处理它的区域
		if (lastDisposal == 2) {
			// Disposal 2 clears the previous image's rectangle to 0, fully transparent, rather
			// than to a background colour.
			fillRect(lastX, lastY, lastW, lastH, 0);
		} else if (lastDisposal == 3 && savedCanvas != null) {
			// Disposal 3 puts back the canvas as it was before the previous frame was drawn.
			System.arraycopy(savedCanvas, 0, canvas, 0, canvas.length);
		}
		// Saved before drawing, so the next image can undo this one.
		if (disposal == 3) {
			savedCanvas = canvas.clone();
		}

		for (int row = 0; row < ih; row++) {
			// Interlaced data stores rows out of order; interlacedLine maps each stored row to its
			// picture row.
			int line = interlace ? interlacedLine(row, ih) : row;
			int y = iy + line;
			// Rows and columns past the canvas are skipped, so they never wrap into the next row.
			if (y >= height) {
				continue;
			}
			for (int col = 0; col < iw; col++) {
				int x = ix + col;
				int index = pixels[row * iw + col] & 0xff;
				// A transparent index leaves the pixel from the earlier frames showing.
				if (x < width && !(transparency && index == transIndex)) {
					canvas[y * width + x] = table[index];
				}
			}
		}
		// createBitmap copies the int array, so drawing later frames into canvas does not change
		// this bitmap.
		frames.add(Bitmap.createBitmap(canvas, width, height, Bitmap.Config.ARGB_8888));
		delays.add(delay);

		// Remembered for the next readImage. The control settings are then reset because they
		// apply to one image only.
		lastDisposal = disposal;
		lastX = ix;
		lastY = iy;
		lastW = iw;
		lastH = ih;
		resetControl();
	}

	/**
	 * 隔行存储时第row个数据行在图中的行号：四遍依次是每8行的第0行、每8行的第4行、每4行的第2行、每2行的第1行
	 */
	private static int interlacedLine(int row, int ih) {
		// Example, ih = 10: pass1 = 2 (rows 0, 8), pass2 = 3 (row 4), pass3 = 5 (rows 2, 6), and
		// stored rows 5 to 9 map to 1, 3, 5, 7, 9.
		int pass1 = (ih + 7) / 8;
		int pass2 = pass1 + (ih + 3) / 8;
		int pass3 = pass2 + (ih + 1) / 4;
		if (row < pass1) {
			return row * 8;
		} else if (row < pass2) {
			return (row - pass1) * 8 + 4;
		} else if (row < pass3) {
			return (row - pass2) * 4 + 2;
		}
		return (row - pass3) * 2 + 1;
	}

	private void fillRect(int x0, int y0, int w, int h, int color) {
		// Clipped to the canvas, so a rectangle that runs past the edge only fills the part inside
		// it.
		for (int y = y0; y < y0 + h && y < height; y++) {
			for (int x = x0; x < x0 + w && x < width; x++) {
				canvas[y * width + x] = color;
			}
		}
	}

	/**
	 * LZW解码一幅图的数据，得到npix个颜色索引；数据不足时其余为0
	 */
	private byte[] decodeImageData(int npix) {
		int minSize = read();
		byte[] codes = readBlocks();
		byte[] pixels = new byte[npix];
		short[] prefix = new short[MAX_CODES];
		byte[] suffix = new byte[MAX_CODES];
		byte[] stack = new byte[MAX_CODES + 1];

		// Example, minSize 8: clear is 256, end is 257, the first free code is 258, and codes
		// start 9 bits wide.
		int clear = 1 << minSize;
		int end = clear + 1;
		int available = clear + 2;
		int size = minSize + 1;
		int old = -1;
		int first = 0;
		for (int i = 0; i < clear && i < MAX_CODES; i++) {
			suffix[i] = (byte) i;
		}

		int bits = 0;
		int datum = 0;
		int in = 0;
		int out = 0;
		while (out < npix) {
			// Codes are packed least significant bit first, so each new byte goes above the bits
			// already held.
			while (bits < size && in < codes.length) {
				datum |= (codes[in++] & 0xff) << bits;
				bits += 8;
			}
			// The data ran out before a whole code; the remaining pixels stay 0.
			if (bits < size) {
				break;
			}
			int code = datum & ((1 << size) - 1);
			datum >>>= size;
			bits -= size;

			if (code == clear) {
				size = minSize + 1;
				available = clear + 2;
				old = -1;
				continue;
			} else if (code == end || code > available) {
				break;
			} else if (old == -1) {
				pixels[out++] = suffix[code];
				old = code;
				first = code;
				continue;
			}

			int current = code;
			int top = 0;
			if (code == available) {
				// the code being defined: the previous string plus its own first index
				stack[top++] = (byte) first;
				code = old;
			}
			// Walks the prefix chain back to a root index. The suffixes are pushed on the way, so
			// the string sits reversed on the stack.
			while (code > clear) {
				stack[top++] = suffix[code];
				code = prefix[code];
			}
			first = suffix[code] & 0xff;
			stack[top++] = (byte) first;

			// Once the table is full no entries are added, and the width stays at 12 bits.
			if (available < MAX_CODES) {
				prefix[available] = (short) old;
				suffix[available] = (byte) first;
				available++;
				// The width grows when the next free code no longer fits; for example size 9
				// becomes 10 when available reaches 512.
				if (available == 1 << size && size < 12) {
					size++;
				}
			}
			old = current;
			// Popping the stack restores string order. Output is capped at npix and any extra is
			// dropped.
			while (top > 0 && out < npix) {
				pixels[out++] = stack[--top];
			}
		}
		return pixels;
	}

	private int[] readColorTable(int entries) {
		// The table always has 256 slots, so an index past a smaller table reads 0 instead of
		// throwing.
		int[] table = new int[256];
		for (int i = 0; i < entries; i++) {
			int r = read();
			int g = read();
			int b = read();
			// Opaque ARGB: alpha 0xff, then red, green and blue.
			table[i] = 0xff000000 | (r << 16) | (g << 8) | b;
		}
		return table;
	}

	/**
	 * 读出一串数据子块并连在一起，直到长度为0的结束块
	 */
	private byte[] readBlocks() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int n;
		while ((n = read()) > 0) {
			// Math.min stops the copy at the end of data. pos still moves by n, so the next read
			// throws and the file is reported as truncated.
			out.write(data, pos, Math.min(n, data.length - pos));
			pos += n;
		}
		return out.toByteArray();
	}

	private void skipBlocks() {
		int n;
		while ((n = read()) > 0) {
			pos += n;
		}
	}

	private int read() {
		// The mask makes bytes unsigned, from 0 to 255.
		return data[pos++] & 0xff;
	}

	private int readShort() {
		// A little-endian 16-bit value: low byte first.
		return read() | (read() << 8);
	}
}
