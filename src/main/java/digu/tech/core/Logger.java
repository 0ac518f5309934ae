/*
 * Writes timestamped, thread-tagged lines to logcat, to a UTF-8 file on external storage that is
 * appended to, and to an in-memory buffer. Every public method formats its text and passes it to
 * writeLine, which sends it to those three outputs. Exceptions are written as the message, the
 * exception, and one line per stack frame. File errors are ignored, so logging goes on without the
 * file.
 */
package digu.tech.core;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Logger
{
	private static boolean logcatEnabled=true;
	private static final String logFilePath=Environment.getExternalStorageDirectory().getPath()+"/digu/log2.txt";
	private static int currentSize=0;
	private static ObjectList buffer=new ObjectList();
	/**
	 * The buffer limit counts characters, not bytes: 1024*20 = 20480.
	 */
	private static int maxSize=1024*20;
	private static Context context=null;
	private static String tag="digu";

	private static String getThreadTag()
	{
		// Adding 10^12 keeps the value positive even for negative hash codes, so the remainder mod
		// 10000 lies in 0..9999; it is then zero-padded to four digits, e.g. 42 becomes 0042.
		long thid=Thread.currentThread().hashCode()+1000000000000L;
		String str=String.valueOf((int)(thid%10000));
		if(str.length()==1)str="000"+str;
		else if(str.length()==2)str="00"+str;
		else if(str.length()==3)str="0"+str;
		return str;
	}
	
	public static void logObject(Object obj)
	{
		String line=obj.toString();
		writeLine(line);
	}
	public static void logMessage(String obj)
	{
		String line=obj;
		writeLine(line);
	}
	public static void logException(String message,Throwable exc)
	{
		StringBuilder sb=new StringBuilder();

		StackTraceElement[] stack=exc.getStackTrace();
		sb.append(message).append("\r\n");
		sb.append(exc.toString()).append("\r\n");
		for(int i=0;i<stack.length;i++)
		{
			StackTraceElement stackFrame=stack[i];
			sb.append("     at ").append(stackFrame.getClassName()).append(".").append(stackFrame.getMethodName()).append("(").append(stackFrame.getLineNumber()).append(")").append("\r\n");;
		}
		if(logcatEnabled) Log.e(tag, sb.toString());
		writeLine(sb.toString());
	}
	private static String getTimestamp()
	{
		// Shifts UTC by eight hours and keeps only the time of day: 1234 ms past UTC midnight
		// gives seconds 28801, i.e. 08:00:01.234.
		long now=System.currentTimeMillis()+8*3600*1000;
		long msSec=now%1000;
		long tmp=now/1000;
		long second=tmp%(3600*24);//秒
		long hour=second/3600;//小时
		tmp=second%3600;//小时尾数
		long minute=tmp/60;
		tmp=tmp%60;//分钟尾数
		long secSec=tmp;
		String shour=String.valueOf(hour);
		if(shour.length()==1)shour="0"+shour;
		String sminute=String.valueOf(minute);
		if(sminute.length()==1)sminute="0"+sminute;
		String ssecSec=String.valueOf(secSec);
		if(ssecSec.length()==1)ssecSec="0"+ssecSec;
		String smsSec=String.valueOf(msSec);
		if(smsSec.length()==1)smsSec="00"+smsSec;
		else if(smsSec.length()==2)smsSec="0"+smsSec;
		return shour+":"+sminute+":"+ssecSec+"."+smsSec;
	}
	private static void appendToBuffer(String line)
	{
		synchronized(buffer){
			int len=line.length();
			if(maxSize-currentSize<len)
			{
				// drop the oldest lines until enough characters are freed; otherwise skip the line
				int cnt=0;
				// Freed length is compared with the whole line length rather than the shortfall;
				// e.g. a 50-character line with oldest lines of 30 and 40 removes both, freeing
				// 70.
				for(int i=0;i<buffer.size();i++){
					cnt+=buffer.get(i).toString().length();
					if(cnt>=len)
					{
						// Removing from k down to 0 keeps the lower indices valid while deleting.
						for(int k=i;k>=0;k--){
							int len2=buffer.get(k).toString().length();
							buffer.removeAt(k);
							currentSize-=len2;
						}
						buffer.add(line);
						currentSize+=len;
						return;
					}
				}
				return;
			}
			buffer.add(line);
			currentSize+=len;
		}
	}
	private static void writeLine(String line)
	{
		// Each record reads "[HH:MM:SS.mmm tttt] text" and ends with CRLF.
		String temp="["+getTimestamp()+" "+Logger.getThreadTag()+"] "+line+"\r\n";
		if(logcatEnabled) Log.d(tag, temp);
		writeToFile(temp);
		appendToBuffer(temp);
	}	
	private static void writeToFile(String line)
	{
		FileOutputStream fos=null;
		try
		{
			File file=new File(logFilePath);
			// Parent directories are created first. Errors there are swallowed, and if creation
			// failed, createNewFile throws an IOException that the outer catch ignores.
			if(!file.exists())
			{
				String tempDirPath=null;
				try
				{
					int index=logFilePath.lastIndexOf(File.separator);
					if(index!=-1)
					{
						tempDirPath=logFilePath.substring(0, index);
					}
					File tempDir=new File(tempDirPath);
					tempDir.mkdirs();
				}
				catch(Exception ex)
				{
				}
				file.createNewFile();
			}
			// The file is opened in append mode for each line and closed in finally, so no stream
			// stays open between calls.
			fos=new FileOutputStream(file,true);
			fos.write(line.getBytes("UTF-8"));
			fos.flush();
		}
		catch(IOException ex)
		{
		}
		finally
		{
			try
			{
				if(fos!=null)
				{
					fos.close();
				}
			}
			catch(IOException ex)
			{
			}
		}
	}

}
