package digu.tech.gif;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 从文件读入的GIF动画
 *
 */
public class GifImage extends GifDecoder {

	/**
	 * 打开文件并解码全部帧
	 *
	 * @param path
	 * @return STATUS_OK, or STATUS_OPEN_ERROR when the file cannot be opened
	 */
	public int readFile(String path) {
		try {
			return readStream(new BufferedInputStream(new FileInputStream(path)));
		} catch (IOException e) {
			// A missing or unreadable file lands here as STATUS_OPEN_ERROR.
			return STATUS_OPEN_ERROR;
		}
	}
}
