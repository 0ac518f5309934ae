/*
 * Decompresses a whole gzip byte array in memory. inflate parses the header, reads the
 * uncompressed size from the last four bytes to size the output, then decodes deflate blocks until
 * the final one. readBits and decodeSymbol share the cursor fields inPos, bitBuf and bitCount, so
 * every read advances one bit stream. buildHuffmanTable turns code lengths into a tree array that
 * decodeSymbol walks, and readCodeLengths supplies those lengths for dynamic blocks. inflate
 * resets the cursor first, so an instance can be reused, but one instance cannot serve concurrent
 * calls.
 */
package digu.tech.http;

import java.io.IOException;

public class GzipDecoder {

    /**
     * 表示 "Extra Bits" 的数组，与线性数组 (lengthBase) 的索引相对应。
     * 该数组的目的是确定在解压 "长度/距离 对" 时，额外的长度信息（比特）需要从数据流中读取的数量。
     * 每一项指定了对应长度基值需要额外读取的比特数。
     */
    // 数组索引 0 | 1 | 2 | 3 | 4 | 5 | 6 | 7 | 8 | 9 | 10 | 11 | 12 | 13 | 14 | 15 | 16 | 17 | 18 | 19 | 20 | 21 | 22 | 23 | 24 | 25 | 26 | 27 | 28 | 29 | 30
    private static final int[] lengthExtraBits = {0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3, 4, 4, 4, 4, 5, 5, 5, 5, 0, 99, 99};

    /**
     * 表示 "Base" 的数组，与线性数组 (lengthExtraBits) 的索引相对应。
     * 这个数组指定了编码长度时各个索引位置对应的最小长度值。
     * 例如，第三个位置（索引 2）的值是 5，表示编码长度时可以从 5 开始。
     */
     // 数组索引 0 | 1 | 2 | 3 | 4 | 5 | 6 | 7 | 8 | 9 | 10 | 11 | 12 | 13 | 14 | 15 | 16 | 17 | 18 | 19 | 20 | 21 | 22 | 23 | 24 | 25 | 26 | 27 | 28 | 29 | 30
    private static final int[] lengthBase = {3, 4, 5, 6, 7, 8, 9, 10, 11, 13, 15, 17, 19, 23, 27, 31, 35, 43, 51, 59, 67, 83, 99, 115, 131, 163, 195, 227, 258, 0, 0}; // 不使用索引 29 和 30

    /**
     * 表示 "Extra Bits" 的数组，与线性数组 (distBase) 的索引相对应。
     * 该数组的目的是确定在解压数据时，额外的距离信息（比特）需要从数据流中读取的数量。
     * 每个值指示了与对应距离基值结合时需要额外的比特数。
     */
     // 数组索引 0 | 1 | 2 | 3 | 4 | 5 | 6 | 7 | 8 | 9 | 10 | 11 | 12 | 13 | 14 | 15 | 16 | 17 | 18 | 19 | 20 | 21 | 22 | 23 | 24 | 25 | 26 | 27 | 28 | 29
    private static final int[] distExtraBits = {0, 0, 0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7, 8, 8, 9, 9, 10, 10, 11, 11, 12, 12, 13, 13};

    /**
     * 表示 "Distance Base" 的数组，与线性数据流中的距离信息相关。
     * 该数组的目的是确定基本的距离索引值，用于在解压数据时快速查找对应的距离。
     * 每个值表示与索引位置对应的基本距离。
     */
     // 数组索引 0 | 1 | 2 | 3 | 4 | 5 | 6 | 7 | 8 | 9 | 10 | 11 | 12 | 13 | 14 | 15 | 16 | 17 | 18 | 19 | 20 | 21 | 22 | 23 | 24 | 25 | 26 | 27 | 28 | 29
    private static final int[] distBase = {1, 2, 3, 4, 5, 7, 9, 13, 17, 25, 33, 49, 65, 97, 129, 193, 257, 385, 513, 769, 1025, 1537, 2049, 3073, 4097, 6145, 8193, 12289, 16385, 24577};

    /**
     * 表示 "Code Length Order" 的数组。
     * 动态块头部中代码长度按此顺序读取：第 i 个读取的 3 位值属于此数组第 i 项给出的代码长度符号。
     */
     // 数组索引 0  | 1  | 2  | 3  | 4  | 5  | 6  | 7  | 8  | 9  | 10 | 11 | 12 | 13 | 14 | 15 | 16 | 17 | 18
    private static final int[] codeLengthOrder = {16, 17, 18, 0, 8, 7, 9, 6, 10, 5, 11, 4, 12, 3, 13, 2, 14, 1, 15};
    
    /**
     * inPos is the next byte to load, bitBuf holds the last loaded byte, and bitCount is how many
     * of its low bits are already consumed; 0 means the next read loads a fresh byte.
     */
    private int inPos, bitBuf, bitCount;
    
    /* 使用 GZIP 中的 LSB 顺序从压缩数据中读取位 */
    private int readBits(byte[] data, int n) {
    	int bits;
    	if (this.bitCount == 0) {
    		bits = data[this.inPos++] & 0xff;
    		bitBuf = bits; //bitBuf 利用了 int 类型(4 字节，32 位)，int 类型最多缓存 1 条八位位组
    	} else {
    		bits = bitBuf >> bitCount; //bitCount 为缓存已经读取的位数
    	}
    	// Bits are assembled least significant first. For example, with bitCount 5 and n 6, the 3
    	// unread bits land at positions 0-2, the next byte is shifted in at m 3, the loop stops at
    	// m 11, and bitCount becomes 3.
    	for (int m = 8 - this.bitCount; m < n; m += 8) {
    		bitBuf = data[this.inPos++] & 0xff;
    		bits |= bitBuf << m;
    	}
    	// When the result is 0, the last loaded byte is used up and the next call fetches a new
    	// one.
    	this.bitCount = (this.bitCount + n & 7); //更新 bitCount，& 7 确保 bitCount 不超过 7（即模 8）。
    	return bits & (1 << n) - 1; //返回读取到的位
    }
    
    /* 使用哈夫曼树解码一个符号 */
    private int decodeSymbol(byte[] data, int[] t) {
    	// t[0] is the root. A non-negative word is an inner node whose high 16 bits index the
    	// child for bit 0 and whose low 16 bits index the child for bit 1. A leaf has the sign bit
    	// set, which ends the loop, and its low 16 bits are the symbol.
    	int s = t[0];
    	while (s >= 0) {
    		// One bit is taken at a time from bitBuf, using the same cursor as readBits, so the
    		// two can be mixed freely.
    		if (this.bitCount == 0) {
    			bitBuf = data[this.inPos++] & 0xff;
    		}
            if ((this.bitBuf & 1 << this.bitCount) == 0) {
                s = t[s >> 16]; //位为 0 时取高 16 位中的子节点
            } else {
            	s = t[s & 0xffff]; //位为 1 时取低 16 位中的子节点
            }
            this.bitCount = (this.bitCount + 1 & 7); //bitCount 从 0 开始，每次读取一位，= 8 之后则需要重新读取一字节
        }
        return s & 0xffff;
    }
    
    /* 从数据流中读取代码长度 */
    private byte[] readCodeLengths(byte[] data, int[] codeLenTab, int n) {
    	byte[] lens = new byte[n];
    	int prev = 0;
    	int sym;
    	int i = 0;
    	int a;
    	// Symbols 0-15 are lengths. 16 repeats prev 3-6 times, 17 writes 3-10 zeros and 18 writes
    	// 11-138 zeros. prev becomes the last written value, so a 16 after 17 or 18 repeats zero.
    	while (i < n) {
    		sym = decodeSymbol(data, codeLenTab);
    		if (sym >= 16) {
    			if (sym == 16) {
    				a = readBits(data, 2) + 3;
    				sym = prev; //重复前一个代码长度
    			} else {
    				a = sym == 17 ? readBits(data, 3) + 3 :  readBits(data, 7) + 11;
    				sym = 0;
    			}
    			for (; a-- > 0;) {
    				lens[i++] = (byte)sym;
    			}
    		} else {
    			lens[i++] = (byte)sym;
    		}
    		prev = sym;
    	}
    	return lens;
    }
    
    /* 前缀方案的查找表数据结构 */
    private int[] buildHuffmanTable(byte[] lens, int maxLen) {

    	// count[l] is how many symbols have length l. count[0] is cleared so unused symbols do not
    	// shift the codes.
    	int[] count = new int[17];
    	for (int i = 0; i < lens.length; i++) {
    		count[lens[i]]++;
    	}
    	count[0] = 0;
    	
    	int[] offs = new int[17];
    	int i = 0;
    	// offs[l] becomes the first canonical code of length l, computed as (previous first code +
    	// count of the previous length) << 1. For example, lengths {2,1,3,3} give offs 0, 2 and 6,
    	// so symbol 1 gets 0, symbol 0 gets 10, and symbols 2 and 3 get 110 and 111.
    	for (int j = 1; j <= 16; j++) {
    		i = i + count[j - 1] << 1;
    		offs[j] = i;
    	}
    	
    	// Node 0 is the root and k hands out new node indices starting at 1. A child field of 0
    	// can therefore safely mean "no child yet".
    	int[] t = new int[2 * maxLen + 16];
    	int k = 1;
    	// Symbols 0..maxLen are placed in order, so lens needs at least maxLen+1 entries. Each
    	// code is walked from its most significant bit, inner nodes are created as needed, and the
    	// last node reached becomes the leaf.
    	for ( int j = 0; j <= maxLen; j++ ) {
    		int l = lens[j];
    		if ( l != 0 ) {
    			i = offs[l]++;
    			l--;
    			int a = 0;
    			for ( ; l >= 0; l-- ) {
    				if ( (1 << l & i) == 0 ) {
    					int b = t[a] >> 16; //通过右移16位，只保留前16位
    					if ( b == 0 ) {
    						t[a] |= k << 16;
    						a = k;
    						k++;
    					}  else {
    						a = b;
    					}
    				} else {
    					int b = t[a] & 0xffff; //只保留后16位
    					if ( b == 0 ) {
    						t[a] |= k;
    						a = k;
    						k++;
    					} else {
    						a = b;
    					}
    				}
    			}
    			t[a] = 0x80000000 | j; //最高位标记叶子节点
    		}
    	}
    	return t;
    }

    /* 实现解压缩方法 */
    public byte[] inflate(byte[] data) throws IOException {
    	this.bitCount = 0;//重置位读取状态
    	this.bitBuf = 0;
    	this.inPos = 0;
    	
    	// readBits returns the two bytes 1f 8b least significant first, which gives 0x8b1f.
    	int b1 = readBits(data, 16);
    	if (b1 != 0x8b1f || readBits(data, 8) != 8) { // GZIP 魔数 1f 8b，压缩方法 8
    		throw new IOException("Invalid GZIP format");
    	}
        int flags = readBits(data, 8);
        // Skips the 4-byte modification time and the extra-flags and OS bytes. All header reads so
        // far are whole bytes, so bitCount is 0 and moving inPos directly is valid.
        this.inPos += 6;
    	// The flag bits follow gzip and are skipped in this order: 4 is an extra field with a
    	// 16-bit little-endian length, 8 a zero-terminated name, 16 a zero-terminated comment, and
    	// 2 a 2-byte header CRC.
    	if ((flags & 4) != 0) {
    		int extraLen = readBits(data, 16);
    		this.inPos += extraLen; //skip extra field
    	}
    	if ((flags & 8) != 0)
    		while (data[(this.inPos++)] != 0) {
    		} //skip file name
    	if ((flags & 16) != 0)
    		while (data[(this.inPos++)] != 0) {
    		} // skip comment
    	if ((flags & 2) != 0) {
    		this.inPos += 2; //skip header CRC
    	}
        //记录压缩数据的起始位置
    	int coff = this.inPos;
    	
    	//从末尾 4 字节读取解压后的长度
    	this.inPos = (data.length - 4);
    	// The size is little-endian. For example, trailing bytes 10 27 00 00 give rawLen 0x2710
    	// and b 0, so outLen is 10000.
    	int rawLen = readBits(data, 16);
    	int b = readBits(data, 16);
    	int outLen = b << 16 | rawLen; // high 16 from b, low 16 from rawLen
    	//deflate 每字节压缩数据最多展开为 1032 字节，超出此范围的长度不可能来自有效数据
    	if (outLen < 0 || outLen > (long) data.length * 1032) {
    		throw new IOException("Invalid GZIP format");
    	}

        //恢复压缩数据的读取位置
    	this.inPos = coff;
    
    	// outBuf is sized once from the trailer and never grows; every literal and copy writes
    	// into it directly.
    	byte[] outBuf = new byte[outLen];
    	int outPos = 0;
    	for (;;) {
    		// Each block starts with a last-block bit and a 2-bit type: 0 is stored, 2 is dynamic
    		// Huffman, and any other value takes the fixed tables.
    		boolean lastBlock = readBits(data, 1) != 0;
    		int blockType = readBits(data, 2);
    		int[] codeLenTab;
    		int[] distTab;
    		if (blockType == 0) {
    			// Stored data starts on a byte boundary, so the unread bits of the current byte
    			// are dropped. LEN is read next, then its complement NLEN, read into outLen only
    			// to step past it. LEN bytes are then copied verbatim.
    			this.bitCount = 0;
    			rawLen = readBits(data, 16);
    			outLen = readBits(data, 16);
    			System.arraycopy(data, this.inPos, outBuf, outPos, rawLen);
    			this.inPos += rawLen;
    			outPos += rawLen;
    		} else {
    			if (blockType == 2) {
    				// The three counts give 257-288 literal/length codes, 1-32 distance codes and
    				// 4-19 code-length codes. The code-length lengths arrive in codeLengthOrder,
    				// and those not sent stay 0.
    				int n1 = readBits(data, 5) + 257;
    				int n2 = readBits(data, 5) + 1;
    				int n3 = readBits(data, 4) + 4;
    				byte[] codeLens = new byte[19];
    				for (int i = 0; i < n3; i++) {
    					codeLens[codeLengthOrder[i]] = (byte)readBits(data, 3);
    				}
    				int[] codeLenTree = buildHuffmanTable(codeLens, 18);
    				// codeLenTab receives the literal/length tree from the first n1 lengths, and
    				// distTab the distance tree from the next n2. Each readCodeLengths call starts
    				// with prev 0.
    				byte[] lens = readCodeLengths(data, codeLenTree, n1);
    				codeLenTab = buildHuffmanTable(lens, n1 - 1);
    				lens = readCodeLengths(data, codeLenTree, n2);
    				distTab = buildHuffmanTable(lens, n2 - 1);
    			} else {
    				// In the fixed code, literals 0-143 take 8 bits, 144-255 take 9, 256-279 take
    				// 7 and 280-287 take 8. All 32 distance codes take 5 bits.
    				byte[] codeLens = new byte[288];
    				int a = 0;
    				for (; a < 144; a++) {
    					codeLens[a] = 8;
    				}
    				for (;a < 256; a++) {
    					codeLens[a] = 9;
    				}
    				for (;a < 280; a++) {
    					codeLens[a] = 7;
    				}
    				for (;a < 288; a++) {
    					codeLens[a] = 8;
    				}
    				codeLenTab = buildHuffmanTable(codeLens, 287);
    				codeLens = new byte[32];
    				for (a = 0; a < 32; a++) {
    					codeLens[a] = 5;
    				}
    				distTab = buildHuffmanTable(codeLens, 31);
    			}
    			for (;;) {
    				int sym = decodeSymbol(data, codeLenTab);
    				// 256 ends the block. Symbols below 256 are literal bytes, and 257-285 index
    				// lengthBase at sym-257, where index 28 gives length 258.
    				if (sym == 256) {
    					break;
    				}
    				if (sym > 256) {
    					sym -= 257;
    					int len = lengthBase[sym];
    					if (lengthExtraBits[sym] > 0) {
    						len += readBits(data, lengthExtraBits[sym]);
    					}
    					sym = decodeSymbol(data, distTab);
    					int dist = distBase[sym];
    					if (distExtraBits[sym] > 0) {
    						dist += readBits(data, distExtraBits[sym]);
    					}
    					// sym now holds the copy source. When dist < len, the source overlaps the
    					// bytes being written, so bytes are copied in chunks of dist that double
    					// each time. This works because the output from sym repeats with the
    					// original period. For example, dist 1 and len 5 copy 1 byte, then 2, then
    					// the last 2.
    					sym = outPos - dist;
    					for (; dist < len; len -= dist, dist <<= 1) {
    						System.arraycopy(outBuf, sym, outBuf, outPos, dist);
    						outPos += dist;
    					}
    					System.arraycopy(outBuf, sym, outBuf, outPos, len);
    					outPos += len;
    				} else {
    					outBuf[outPos] = (byte)sym;
    					outPos++;
    				}
    			}
    		}
    		if (lastBlock) break;
    	}
    	return outBuf;
    }
}
