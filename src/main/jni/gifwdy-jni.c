/*
 * gifwdy-jni: native part of digu.tech.gif
 *
 *   Util.decodeYUV420SP   NV21 (YUV420SP) preview frame -> ARGB ints
 *   CGifEncoder.Init      open a GIF89a file (header, logical screen, loop extension)
 *   CGifEncoder.AddFrame  quantize one ARGB frame to <= 256 colours and LZW-encode it
 *   CGifEncoder.Close     write the trailer and close the file
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

/* ---------------------------------------------------------------- YUV */

static int clamp18(int v)
{
	return v < 0 ? 0 : (v > 262143 ? 262143 : v);
}

/* Y plane of width*height bytes, then V,U pairs for each 2x2 block (BT.601, video range). */
JNIEXPORT void JNICALL Java_digu_tech_gif_Util_decodeYUV420SP(JNIEnv *env, jclass cls,
		jintArray rgbArray, jbyteArray yuvArray, jint width, jint height)
{
	jint *rgb = (*env)->GetIntArrayElements(env, rgbArray, NULL);
	jbyte *yuv = (*env)->GetByteArrayElements(env, yuvArray, NULL);
	const unsigned char *p = (const unsigned char *) yuv;
	int frameSize = width * height;
	int j, i;

	for (j = 0; j < height; j++) {
		const unsigned char *uv = p + frameSize + (j >> 1) * width;
		for (i = 0; i < width; i++) {
			int y = p[j * width + i] - 16;
			int v = uv[i & ~1] - 128;
			int u = uv[(i & ~1) + 1] - 128;
			int y1192, r, g, b;
			if (y < 0)
				y = 0;
			y1192 = 1192 * y;
			r = clamp18(y1192 + 1634 * v);
			g = clamp18(y1192 - 833 * v - 400 * u);
			b = clamp18(y1192 + 2066 * u);
			rgb[j * width + i] = (jint) (0xff000000u | ((r << 6) & 0xff0000)
					| ((g >> 2) & 0xff00) | ((b >> 10) & 0xff));
		}
	}
	(*env)->ReleaseByteArrayElements(env, yuvArray, yuv, JNI_ABORT);
	(*env)->ReleaseIntArrayElements(env, rgbArray, rgb, 0);
}

/* ---------------------------------------------------------------- GIF file */

#define MAX_ENCODERS 16

typedef struct {
	FILE *fp;
	int width, height;
} GifOut;

/* Handles are slot index + 1: a pointer does not fit a Java int on 64-bit. */
static GifOut encoders[MAX_ENCODERS];

static GifOut *slot(int handle)
{
	if (handle < 1 || handle > MAX_ENCODERS || encoders[handle - 1].fp == NULL)
		return NULL;
	return &encoders[handle - 1];
}

static void put16(FILE *fp, int v)
{
	fputc(v & 0xff, fp);
	fputc((v >> 8) & 0xff, fp);
}

/* ---------------------------------------------------------------- quantizer */

/* A 5-5-5 histogram cell with the sums of the real colours that fell into it. */
typedef struct {
	int key, count, sortv;
	long r, g, b;
} Cell;

typedef struct {
	int start, end;		/* cells [start, end) */
	int range, channel;	/* widest channel and its extent, in 5-bit steps */
} Box;

static int cell_channel(int key, int ch)
{
	return (key >> (10 - 5 * ch)) & 31;
}

static void measure_box(Cell *cells, Box *box)
{
	int ch, i;
	box->range = -1;
	for (ch = 0; ch < 3; ch++) {
		int lo = 31, hi = 0;
		for (i = box->start; i < box->end; i++) {
			int c = cell_channel(cells[i].key, ch);
			if (c < lo) lo = c;
			if (c > hi) hi = c;
		}
		if (hi - lo > box->range) {
			box->range = hi - lo;
			box->channel = ch;
		}
	}
}

static int compare_cells(const void *a, const void *b)
{
	return ((const Cell *) a)->sortv - ((const Cell *) b)->sortv;
}

/*
 * Median cut over the 15-bit histogram of every step-th pixel: split the box with the widest
 * channel at its pixel median until there are 256 boxes; each box gives its mean colour.
 * Returns the number of palette entries written to pal (0xRRGGBB).
 */
static int median_cut(const jint *argb, int n, int step, int *pal)
{
	Cell *hist = calloc(32768, sizeof(Cell));
	Cell *cells;
	Box boxes[256];
	int nboxes = 1, ncells = 0, i, k;

	for (i = 0; i < n; i += step) {
		int c = argb[i];
		Cell *cell = &hist[((c >> 9) & 0x7c00) | ((c >> 6) & 0x3e0) | ((c >> 3) & 0x1f)];
		cell->count++;
		cell->r += (c >> 16) & 0xff;
		cell->g += (c >> 8) & 0xff;
		cell->b += c & 0xff;
	}
	/* pack the used cells to the front */
	cells = hist;
	for (i = 0; i < 32768; i++) {
		if (hist[i].count) {
			hist[i].key = i;
			cells[ncells++] = hist[i];
		}
	}
	boxes[0].start = 0;
	boxes[0].end = ncells;
	measure_box(cells, &boxes[0]);

	while (nboxes < 256) {
		Box *box = NULL;
		int total = 0, sum = 0, split;
		for (k = 0; k < nboxes; k++)
			if (boxes[k].end - boxes[k].start > 1 && (box == NULL || boxes[k].range > box->range))
				box = &boxes[k];
		if (box == NULL)
			break;
		for (i = box->start; i < box->end; i++) {
			cells[i].sortv = cell_channel(cells[i].key, box->channel);
			total += cells[i].count;
		}
		qsort(cells + box->start, box->end - box->start, sizeof(Cell), compare_cells);
		for (split = box->start; split < box->end - 1; split++) {
			sum += cells[split].count;
			if (2 * sum >= total)
				break;
		}
		if (split < box->end - 1)
			split++;	/* both halves keep at least one cell */
		boxes[nboxes].start = split;
		boxes[nboxes].end = box->end;
		box->end = split;
		measure_box(cells, box);
		measure_box(cells, &boxes[nboxes]);
		nboxes++;
	}

	for (k = 0; k < nboxes; k++) {
		long r = 0, g = 0, b = 0, cnt = 0;
		for (i = boxes[k].start; i < boxes[k].end; i++) {
			r += cells[i].r;
			g += cells[i].g;
			b += cells[i].b;
			cnt += cells[i].count;
		}
		pal[k] = (int) (((r / cnt) << 16) | ((g / cnt) << 8) | (b / cnt));
	}
	free(hist);
	return nboxes;
}

static int nearest(const int *pal, int npal, int c)
{
	int best = 0, bestd = 0x7fffffff, k;
	for (k = 0; k < npal; k++) {
		int dr = ((pal[k] >> 16) & 0xff) - ((c >> 16) & 0xff);
		int dg = ((pal[k] >> 8) & 0xff) - ((c >> 8) & 0xff);
		int db = (pal[k] & 0xff) - (c & 0xff);
		int d = dr * dr + dg * dg + db * db;
		if (d < bestd) {
			bestd = d;
			best = k;
		}
	}
	return best;
}

/*
 * Fills idx with palette indices for the n pixels and returns the palette size.
 * A frame with at most 256 distinct colours keeps them exactly.
 */
static int quantize(const jint *argb, int n, int step, int *pal, unsigned char *idx)
{
	int keys[1024], vals[1024];
	int npal = 0, i;
	short *cache;

	memset(keys, 0xff, sizeof(keys));
	for (i = 0; i < n; i++) {
		int c = argb[i] & 0xffffff;
		unsigned h = ((unsigned) c * 2654435761u) >> 22;
		while (keys[h] != -1 && keys[h] != c)
			h = (h + 1) & 1023;
		if (keys[h] == -1) {
			if (npal == 256)
				break;
			keys[h] = c;
			vals[h] = npal;
			pal[npal++] = c;
		}
		idx[i] = (unsigned char) vals[h];
	}
	if (i == n)
		return npal;

	npal = median_cut(argb, n, step, pal);
	cache = malloc(32768 * sizeof(short));
	memset(cache, 0xff, 32768 * sizeof(short));
	for (i = 0; i < n; i++) {
		int c = argb[i];
		int key = ((c >> 9) & 0x7c00) | ((c >> 6) & 0x3e0) | ((c >> 3) & 0x1f);
		if (cache[key] < 0)
			cache[key] = (short) nearest(pal, npal, c);
		idx[i] = (unsigned char) cache[key];
	}
	free(cache);
	return npal;
}

/* ---------------------------------------------------------------- LZW */

typedef struct {
	FILE *fp;
	unsigned char block[255];
	int count;
	unsigned long bits;
	int nbits;
} BitWriter;

static void write_code(BitWriter *w, int code, int size)
{
	w->bits |= (unsigned long) code << w->nbits;
	w->nbits += size;
	while (w->nbits >= 8) {
		w->block[w->count++] = (unsigned char) (w->bits & 0xff);
		w->bits >>= 8;
		w->nbits -= 8;
		if (w->count == 255) {
			fputc(255, w->fp);
			fwrite(w->block, 1, 255, w->fp);
			w->count = 0;
		}
	}
}

static void flush_bits(BitWriter *w)
{
	if (w->nbits > 0)
		write_code(w, 0, 8 - w->nbits);
	if (w->count > 0) {
		fputc(w->count, w->fp);
		fwrite(w->block, 1, w->count, w->fp);
	}
	fputc(0, w->fp);	/* block terminator */
}

#define HASH_SIZE 8192

/* Image data: minimum code size, then sub-blocks of variable-width codes (at most 12 bits). */
static void lzw_encode(FILE *fp, const unsigned char *idx, int n, int minSize)
{
	int *keys = malloc(HASH_SIZE * sizeof(int));
	short *codes = malloc(HASH_SIZE * sizeof(short));
	int clear = 1 << minSize, eoi = clear + 1;
	int next = clear + 2, size = minSize + 1;
	int prefix = idx[0], i;
	BitWriter w;

	memset(&w, 0, sizeof(w));
	w.fp = fp;
	fputc(minSize, fp);
	memset(keys, 0xff, HASH_SIZE * sizeof(int));
	write_code(&w, clear, size);

	for (i = 1; i < n; i++) {
		int key = (prefix << 8) | idx[i];
		unsigned h = ((unsigned) key * 2654435761u) >> 19;
		while (keys[h] != -1 && keys[h] != key)
			h = (h + 1) & (HASH_SIZE - 1);
		if (keys[h] == key) {
			prefix = codes[h];
			continue;
		}
		write_code(&w, prefix, size);
		if (next < 4096) {
			keys[h] = key;
			codes[h] = (short) next++;
			/* the reader adds this entry one code later, so it widens after the next code */
			if (next > (1 << size))
				size++;
		} else {
			write_code(&w, clear, size);
			memset(keys, 0xff, HASH_SIZE * sizeof(int));
			next = clear + 2;
			size = minSize + 1;
		}
		prefix = idx[i];
	}
	write_code(&w, prefix, size);
	/* the reader adds one more entry on that last code before it reads the end code */
	if (next < 4096 && next + 1 > (1 << size))
		size++;
	write_code(&w, eoi, size);
	flush_bits(&w);
	free(keys);
	free(codes);
}

/* ---------------------------------------------------------------- CGifEncoder */

JNIEXPORT jint JNICALL Java_digu_tech_gif_CGifEncoder_Init(JNIEnv *env, jobject obj,
		jstring path, jint width, jint height)
{
	const char *name;
	FILE *fp;
	int k;

	for (k = 0; k < MAX_ENCODERS && encoders[k].fp != NULL; k++)
		;
	if (k == MAX_ENCODERS || path == NULL || width <= 0 || height <= 0)
		return -1;
	name = (*env)->GetStringUTFChars(env, path, NULL);
	fp = fopen(name, "wb");
	(*env)->ReleaseStringUTFChars(env, path, name);
	if (fp == NULL)
		return -1;

	fwrite("GIF89a", 1, 6, fp);
	put16(fp, width);
	put16(fp, height);
	fputc(0x70, fp);	/* no global colour table, 8-bit colour resolution */
	fputc(0, fp);		/* background colour index */
	fputc(0, fp);		/* pixel aspect ratio */
	/* NETSCAPE2.0 application extension: loop forever */
	fputc(0x21, fp);
	fputc(0xff, fp);
	fputc(11, fp);
	fwrite("NETSCAPE2.0", 1, 11, fp);
	fputc(3, fp);
	fputc(1, fp);
	put16(fp, 0);
	fputc(0, fp);

	encoders[k].fp = fp;
	encoders[k].width = width;
	encoders[k].height = height;
	return k + 1;
}

JNIEXPORT jint JNICALL Java_digu_tech_gif_CGifEncoder_AddFrame(JNIEnv *env, jobject obj,
		jint handle, jintArray imageArray, jint delay, jint quality, jint index)
{
	GifOut *out = slot(handle);
	int pal[256];
	int n, npal, bits, k;
	unsigned char *idx;
	jint *argb;

	if (out == NULL || imageArray == NULL)
		return -1;
	n = out->width * out->height;
	if ((*env)->GetArrayLength(env, imageArray) < n)
		return -2;
	idx = malloc(n);
	argb = (*env)->GetIntArrayElements(env, imageArray, NULL);
	npal = quantize(argb, n, quality < 1 ? 1 : quality, pal, idx);
	(*env)->ReleaseIntArrayElements(env, imageArray, argb, JNI_ABORT);

	/* the local table holds 2^bits entries */
	for (bits = 1; (1 << bits) < npal; bits++)
		;

	/* graphic control extension: leave in place, no transparency, delay in 1/100 s */
	fputc(0x21, out->fp);
	fputc(0xf9, out->fp);
	fputc(4, out->fp);
	fputc(0x04, out->fp);
	put16(out->fp, delay / 10);
	fputc(0, out->fp);
	fputc(0, out->fp);

	/* image descriptor with a local colour table */
	fputc(0x2c, out->fp);
	put16(out->fp, 0);
	put16(out->fp, 0);
	put16(out->fp, out->width);
	put16(out->fp, out->height);
	fputc(0x80 | (bits - 1), out->fp);
	for (k = 0; k < (1 << bits); k++) {
		int c = k < npal ? pal[k] : 0;
		fputc((c >> 16) & 0xff, out->fp);
		fputc((c >> 8) & 0xff, out->fp);
		fputc(c & 0xff, out->fp);
	}

	lzw_encode(out->fp, idx, n, bits < 2 ? 2 : bits);
	free(idx);
	return ferror(out->fp) ? -3 : 0;
}

JNIEXPORT void JNICALL Java_digu_tech_gif_CGifEncoder_Close(JNIEnv *env, jobject obj, jint handle)
{
	GifOut *out = slot(handle);
	if (out == NULL)
		return;
	fputc(0x3b, out->fp);
	fclose(out->fp);
	out->fp = NULL;
}
