/*
 * Form-style URL encoding. Letters, digits and - _ . * are copied, a space becomes +, and every
 * other character is written as its UTF-8 bytes in percent-escaped uppercase hex. Unsafe
 * characters are encoded one at a time, with a surrogate pair handled as one character. Null input
 * returns null.
 */
package digu.tech.core;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class UrlEncoder
{
	/**
	 * Lookup table indexed by char code; only codes below 256 are checked against it, so every
	 * higher character is escaped.
	 */
	private static boolean[] safeChars = new boolean[256];

    static
    {
        for (int i=0; i<256; i++)
        {
            safeChars[i] = ((i>='0' && i<='9') || (i>='A' && i<='Z') || (i>='a' && i<='z'));
        }
        // Space is marked safe only so that it takes the copy path, where it is written as +.
        safeChars[' '] = true;
        safeChars['-'] = true;
        safeChars['_'] = true;
        safeChars['.'] = true;
        safeChars['*'] = true;
    }

    private static char toHexDigit(int n, int radix)
    {
        if (n >= radix || n < 0) return '0';
        // Maps 0..15 to 0-9 and A-F; out-of-range values give '0'.
        return (n < 10 ? (char) (n + '0') : (char) ((n - 10) + 'A'));
    }

    public static String encode(String s)
    {
    	if(s!=null)
    	{
	        StringBuffer regularStringBuffer = new StringBuffer();
	        StringBuffer uniCodeStringBuffer = new StringBuffer(s.length());
	
	        boolean wasSafe = false;
	
	        for (int i=0; i < s.length(); i++)
	        {
	            char c = s.charAt(i);
	
	            if (c < 256 && safeChars[c])
	            {
	                uniCodeStringBuffer.append(c == ' ' ? '+' : c);
                    wasSafe = true;
	                continue;
	            }
	            
	            try
	            {
	                // The buffer is also reset after each encoding, so every unsafe character
	                // starts from an empty buffer.
	                if (wasSafe)
	                {
	                    wasSafe = false;
	                    regularStringBuffer = new StringBuffer();
	                }
	                regularStringBuffer.append(c);
	                // keep a surrogate pair together
	                if (c >= 0xd800 && c <= 0xdbff && i+1 < s.length()) 
	                {
	                    char d = s.charAt(i+1);
	                    // A high surrogate without a following low surrogate is encoded on its
	                    // own.
	                    if (d >= 0xdc00 && d <= 0xdfff) 
	                    {
	                        regularStringBuffer.append(d);
	                        i++;
	                    }
	                }
	            }
	            catch (Exception e)
	            {
	                regularStringBuffer = new StringBuffer();
	                continue;
	            }
	            
	            // One character or pair is encoded per pass: é gives bytes C3 A9, written as
	            // %C3%A9.
	            String regularString = regularStringBuffer.toString();
	            ByteArrayOutputStream baos=new ByteArrayOutputStream();
	            DataOutputStream daos=new DataOutputStream(baos);
	            try
				{
					// Standard UTF-8: NUL is one byte and a supplementary character one 4-byte
					// sequence.
					daos.write(regularString.getBytes("UTF-8"));
					daos.flush();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
	            byte[] targetByte = baos.toByteArray();
	            for (int j=0; j < targetByte.length; j++)
	            {
	            	uniCodeStringBuffer.append('%');
	                // Masking with 0x0F after the shift removes sign extension from negative
	                // bytes; e.g. byte 0xC3 (-61) gives digits C and 3.
	                uniCodeStringBuffer.append(toHexDigit((targetByte[j] >> 4) & 0x0F, 16));
	                uniCodeStringBuffer.append(toHexDigit(targetByte[j] & 0x0F, 16));
	            }
	            
	            regularStringBuffer = new StringBuffer();
	            try
				{
					daos.close();
					baos.close();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
	        }
	        return uniCodeStringBuffer.toString();
    	}
    	return null;
    }
}
