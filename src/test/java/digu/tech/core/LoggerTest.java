package digu.tech.core;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

	/** Far more lines than the in-memory buffer takes: old lines make room and it stays under its cap. */
	@Test
	public void bufferStaysUnderItsCap() throws Exception {
		// "%0100d" gives a line of 100 zeros. 600 lines make 60,000 characters, nearly three times
		// the 20 KiB (20,480 character) cap.
		String text = String.format("%0100d", 0);
		for (int i = 0; i < 600; i++) {
			Logger.logMessage(text);
		}
		Field field = Logger.class.getDeclaredField("buffer");
		field.setAccessible(true);
		ObjectList buffer = (ObjectList) field.get(null);
		int size = 0;
		for (int i = 0; i < buffer.size(); i++) {
			// This counts characters, not bytes.
			size += buffer.get(i).toString().length();
		}
		assertTrue(String.valueOf(size), size <= 1024 * 20);
	}
}
