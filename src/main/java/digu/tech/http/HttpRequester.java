/*
 * Runs blocking HTTP requests over HttpURLConnection: a GET whose marked reply is unpacked, a form
 * POST, a multipart upload of in-memory files, and a file download that can resume with a Range
 * header. Each request returns its result directly and also reports it through event dispatchers:
 * complete on success, error on failure, and for downloads a response event and one progress event
 * per chunk. upload picks post or postMultipart depending on whether any file data was found. The
 * cancelled flag and the input and output fields are shared with cancel(), which closes a running
 * download's streams so that the resulting failure posts no error event.
 */
package digu.tech.http;

import digu.tech.core.Event;
import digu.tech.core.EventDispatcher;
import digu.tech.core.Logger;
import digu.tech.core.MapEntry;
import digu.tech.core.ObjectList;
import digu.tech.core.ObjectMap;
import digu.tech.core.ObjectMapIterator;
import digu.tech.resource.ResourceLoader;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.URL;

public class HttpRequester
{
    private EventDispatcher connectListeners;             //连接监听
    private EventDispatcher responseListeners;            //响应监听
    private EventDispatcher headerListeners;              //标题监听
    private EventDispatcher progressListeners;            //进度监听
    private EventDispatcher cancelListeners;              //取消监听
    private EventDispatcher completeListeners;            //完成监听
    private EventDispatcher errorListeners;               //错误监听
    /**
     * Set by cancel(); postErrorEvent reads it to drop an error event and then clears it, and get,
     * post, postMultipart and resumeDownload clear it when they start.
     */
    boolean                 cancelled          = false;   //是否取消
    /**
     * Hold the file stream and response stream of a running resumeDownload so cancel() can close
     * them from outside; resumeDownload clears both when it ends, so outside a download they are
     * null.
     */
    OutputStream            output;                       //输出流
    InputStream             input;                        //输入流

    public HttpRequester()
    {
        connectListeners = new EventDispatcher( this );
        responseListeners = new EventDispatcher( this );
        headerListeners = new EventDispatcher( this );
        progressListeners = new EventDispatcher( this );
        cancelListeners = new EventDispatcher( this );

        completeListeners = new EventDispatcher( this );
        errorListeners = new EventDispatcher( this );
        // The event is null, and hasListener only tests the event for null, so this call posts
        // nothing.
        postConnectEvent( null );
    }

    /**
     * @param arg_formData 表单数据
     * 采用multipart方式，用于文件上传的情形，arg_formData键值对以“&”分割，例如name=abc&age=18
     * @param arg_fileData 文件数据
     * @param arg_fileNames 文件名数据
     * @return 包含boundary、文件数据、普通表单数据
     */
    private MultipartBody buildMultipartBody( String arg_formData, ObjectList arg_fileData, ObjectList arg_fileNames ) 
    {
        // File bytes and names are paired by index, so arg_fileNames needs at least as many
        // entries as arg_fileData; upload adds them together, keeping both lists the same length.
        byte[][] fileData=new byte[arg_fileData.size()][];
        String[] fileNames=new String[arg_fileNames.size()];
        for(int i=0;i<arg_fileData.size();i++)
        {
            fileData[i]=(byte[])arg_fileData.get(i);
            fileNames[i]=(String)arg_fileNames.get(i);
        }
        
        MultipartBody retVal = new MultipartBody( this );
        // The boundary is fixed, so no form value or file content may contain it, or the receiver
        // would split the body at that point.
        retVal.boundary = "----------YrVCInGlLK6trntXaL9C58";
        retVal.textPart = "";
        // Each non-empty group must contain "=": the name is the text before the first one and the
        // value is everything after, so "k=a=b" gives name k and value a=b, while a group without
        // "=" makes substring throw. Empty groups, as in "a=1&&b=2", are skipped. A null
        // arg_formData also throws, which postMultipart turns into an error event.
        String[] paramGroups = arg_formData.split( "&" );
        String name;
        String value;
        int paramIndex;
        int group;

        //非文件项
        for( group = 0; group < paramGroups.length; group++ )
        {
            if( !paramGroups[ group ].equals( "" ) )
            {
                paramIndex = paramGroups[ group ].indexOf( "=" );
                name = paramGroups[ group ].substring( 0, paramIndex );
                value = paramGroups[ group ].substring( paramIndex + 1 );

                // For name=abc the part is the boundary line, a Content-Disposition line with
                // name="name", a blank line, then abc and CRLF; all parts collect in textPart,
                // which stays empty when no field is given.
                String paramPart = "--" + retVal.boundary + "\r\n";
                paramPart += "Content-Disposition: form-data; name=\"";
                paramPart += name;
                paramPart += "\"\r\n\r\n";
                paramPart += value;
                paramPart += "\r\n";

                retVal.textPart += paramPart;
            }
        }

        //文件
        int fileLength = 0;
        // Every file but the last is built in the loop and the last one separately, because only
        // the last trailer carries the closing boundary; with no files count - 1 is -1 and the
        // final block throws, so at least one file is required.
        int count = fileData.length;
        retVal.fileParts = new byte[ count ][];
        byte[] paramPartUp;
        byte[] paramPartDown;

        for( group = 0; group < count - 1; group++ )
        {
            String paramPart = "--" + retVal.boundary + "\r\n";
            //文件部分
            paramPart += "Content-Disposition: form-data; name=\"" + "FILE" + group + "\"; filename=\"" + fileNames[ group ] + "\"\r\n";
            paramPart += "Content-Type: application/octet-stream\r\n\r\n";
            paramPartDown = "\r\n".getBytes();
            // Headers, and so the file names in them, are encoded with the platform default
            // charset.
            paramPartUp = paramPart.getBytes();

            // Each part is the header bytes, the file bytes, and the trailer bytes, with nothing
            // between the trailer and the next boundary.
            fileLength = ( paramPartUp.length + fileData[ group ].length + paramPartDown.length );
            retVal.fileParts[ group ] = new byte[ fileLength ];
            System.arraycopy( paramPartUp, 0, retVal.fileParts[ group ], 0, paramPartUp.length );
            System.arraycopy( fileData[ group ], 0, retVal.fileParts[ group ], paramPartUp.length, fileData[ group ].length );
            System.arraycopy( paramPartDown, 0, retVal.fileParts[ group ], paramPartUp.length + fileData[ group ].length, paramPartDown.length );
        }

        //最后一项
        group = count - 1;
        String paramPart = "--" + retVal.boundary + "\r\n";
        //文件部分
        paramPart += "Content-Disposition: form-data; name=\"" + "FILE" + group + "\"; filename=\"" + fileNames[ group ] + "\"\r\n";
        paramPart += "Content-Type: application/octet-stream\r\n\r\n";
        // The last trailer is CRLF, then "--", the boundary and "--" with CRLF, which closes the
        // whole multipart body.
        paramPartDown = ( "\r\n--" + retVal.boundary + "--\r\n" ).getBytes();
        paramPartUp = paramPart.getBytes();

        fileLength = ( paramPartUp.length + fileData[ group ].length + paramPartDown.length );
        retVal.fileParts[ group ] = new byte[ fileLength ];
        System.arraycopy( paramPartUp, 0, retVal.fileParts[ group ], 0, paramPartUp.length );
        System.arraycopy( fileData[ group ], 0, retVal.fileParts[ group ], paramPartUp.length, fileData[ group ].length );
        System.arraycopy( paramPartDown, 0, retVal.fileParts[ group ], paramPartUp.length + fileData[ group ].length, paramPartDown.length );

        return retVal;
    }

    /**
     * 读字节流
     * @param arg_stream
     * @return 字节数组
     * @throws IOException
     */
    private byte[] readStream( InputStream arg_stream ) throws IOException
    {
        byte[] retVal = null;
        ByteArrayOutputStream bos = null;

        try
        {
            bos = new ByteArrayOutputStream();
            int len = 0;
            byte[] buffer = new byte[ 256 ];

            // Reads up to 256 bytes at a time until the stream reports its end with -1; the input
            // stream is left open for the caller, and only the in-memory buffer is closed in
            // finally.
            while( true )
            {
                len = arg_stream.read( buffer );

                if( len != -1 )
                {
                    bos.write( buffer, 0, len );
                }
                else
                {
                    break;
                }
            }

            retVal = bos.toByteArray();
        }
        finally
        {
            if( bos != null )
            {
                try
                {
                    bos.close();
                }
                catch( Exception ex )
                {
                }
            }
        }

        return retVal;
    }

    /**
     * 解压缩
     * @param arg_packetData
     * @return
     */
    private byte[] decompressGzip( byte[] arg_packetData )
    {
        byte[] retVal = null;

        // A null input yields null without logging anything.
        if( arg_packetData == null )
        {
            retVal = null;
        }
        else
        {
            byte[] packetData = arg_packetData;
            boolean isGzipData = false;
            Logger.logMessage( "before extract gzip: " + packetData.length );

            try
            {
                {
                    // Data of eight bytes or fewer is never treated as marked; longer data is
                    // checked for the eight-byte marker at its start.
                    if( packetData.length > 8 )
                    {
                        byte[] head = new byte[ 8 ];
                        System.arraycopy( packetData, 0, head, 0, 8 );
                        String strHead = new String( head );

                        if( "GZipLeku".equals( strHead ) )
                        {
                            isGzipData = true;
                            byte[] destData = new byte[ packetData.length - 8 ];
                            System.arraycopy( packetData, 8, destData, 0, packetData.length - 8 );
                            packetData = destData;
                        }
                    }

                    // Unmarked data skips inflation entirely and is returned as it came, so a
                    // plain reply passes through unchanged.
                    if( isGzipData )
                    {
                        GzipDecoder decoder = new GzipDecoder();
                        packetData = decoder.inflate( packetData );
                        decoder = null;
                    }
                }

            }
            catch( Exception ex )
            {
                // 解压失败时返回去掉头部后的数据
                Logger.logMessage( "extractGZip error:" + ex.toString() );
            }

            // If inflate yields null the method returns null, and get's String constructor then
            // throws, which ends as an error event.
            if( packetData != null )
            {
                Logger.logMessage( "after extract gzip: " + packetData.length );
                retVal = packetData;
                packetData = null;
            }
        }

        return retVal;
    }

    /**
     * 提取字符集
     * @param arg_ContentType
     * @return
     */
    private String extractCharset( String arg_ContentType )
    {
        String retVal = null;
        if( arg_ContentType != null )
        {
            String charsetKey = new String( "charset" );
            int start = arg_ContentType.indexOf( charsetKey );

            if( start != -1 )
            {
                // Skips "charset" plus one character, taken to be "=", and keeps the rest:
                // "text/html; charset=utf-8" gives "utf-8", and any text after it, as in
                // "charset=utf-8; x=1", is kept too. The search is case-sensitive, so a header
                // with "Charset=" yields null.
                retVal = arg_ContentType.substring( start + charsetKey.length() + 1 );
            }

        }
        return retVal;
    }

    /**
     * 追加 二进制标识到参数串中,告诉服务器端需要gzip
     * @param arg_destURLString
     * @return
     */
    private String appendGzipParam( String arg_destURLString )
    {
        String retVal = arg_destURLString;

        if( arg_destURLString == null )
        {
            retVal = null;
        }
        else
        {
            String format;

            if( arg_destURLString.indexOf( "?" ) > -1 )
            {
                format = "&AcceptEncoding=gzip";
            }
            else
            {
                format = "?AcceptEncoding=gzip";
            }

            retVal = arg_destURLString + format;
        }

        return retVal;
    }

    /**
     * 是否有监听器
     * @param arg_event 事件
     * @return 是否有监听器
     */
    private boolean hasListener( Event arg_event )
    {
        // Tests only that the event is non-null; it does not look at what the dispatchers have
        // registered.
        return ( arg_event != null );
    }

    /**
     * get请求
     * @param arg_filename 请求地址
     * @return 结果字符串
     */
    public String get( String arg_filename )
    {
        String retVal = null;
        // A cancel() of an earlier request must not swallow this request's errors.
        cancelled = false;
        // The flag is added to the URL, and this changed URL is also what error events carry.
        String destURLString = appendGzipParam( arg_filename );
        Logger.logMessage( "get:" + destURLString );
        // The result starts as the empty string, so a failed GET returns "" rather than null,
        // unlike post and postMultipart.
        retVal = "";
        HttpURLConnection conn = null;//连接

        try
        {
            //远程地址
            URL url = new URL( destURLString );
            conn = ( HttpURLConnection )url.openConnection();
            conn.connect();

            //读流
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[ 256 ];
            int len;

            // Reading stops at the first read that returns 0 or -1.
            while( ( len = is.read( buffer ) ) > 0 )
            {
                baos.write( buffer, 0, len );
            }

            is.close();
            //解压缩
            byte[] outBuffer = decompressGzip( baos.toByteArray() );
            String charset = "UTF-8";
            retVal = new String( outBuffer, charset );
            //发出完成事件
            postCompleteEvent( new CompleteEvent( conn.getURL(), retVal ) );
        }
        catch( MalformedURLException e )
        {
            Logger.logException( "", e );
            postErrorEvent( new ErrorEvent( destURLString, e ) );
        }
        catch( IOException e )
        {
            Logger.logException( "", e );
            postErrorEvent( new ErrorEvent( destURLString, e ) );
        }
        catch( Exception e )
        {
            // Every failure, including one from a null result of decompressGzip, ends here as an
            // error event, which postErrorEvent drops if cancel() was called.
            Logger.logException( "", e );
            postErrorEvent( new ErrorEvent( destURLString, e ) );
        }
        finally
        {
            if( conn != null )
            {
                conn.disconnect();
            }
        }

        return retVal;
    }

    /**
     * post请求
     * @param arg_destURLString 请求地址
     * @param arg_content    请求数据
     * @param arg_resData    资源数据
     * @param arg_resIndex   资源索引（文件名）
     * @return 结果字符串
     */
    public String postMultipart( String arg_destURLString, String arg_content, ObjectList arg_resData, ObjectList arg_resIndex )
    {
        String retVal = null;
        // A cancel() of an earlier request must not swallow this request's errors.
        cancelled = false;
        MultipartBody multiBody;
        HttpURLConnection conn = null;

        try
        {
            // The body is built before connecting, so a bad form string or an empty file list
            // fails here and becomes an error event without any network traffic.
            multiBody = buildMultipartBody( arg_content, arg_resData, arg_resIndex );
            URL url = new URL( arg_destURLString );
            conn = ( HttpURLConnection )url.openConnection();

            conn.setDoInput( true );
            conn.setDoOutput( true );
            conn.setUseCaches( false );
            conn.setRequestMethod( "POST" );
            conn.setRequestProperty( "Connection", "Keep-Alive" );
            conn.setRequestProperty( "User-Agent", "platform2.0" );
            conn.setRequestProperty( "Charset", "UTF-8" );
            // This boundary must match the one the parts were built with, or the server cannot
            // split the body.
            conn.setRequestProperty( "Content-Type", "multipart/form-data; boundary=" + multiBody.boundary );
            conn.connect();

            DataOutputStream dos = new DataOutputStream( conn.getOutputStream() );

            // Text fields go first, then each file part in order; the last file part carries the
            // closing boundary.
            if( !multiBody.textPart.equals( "" ) )
            {
                dos.write( multiBody.textPart.getBytes() );
            }

            int count = multiBody.fileParts.length;

            for( int group = 0; group < count; group++ )
            {
                for( int j = 0; j < multiBody.fileParts[ group ].length; j++ )
                {
                    // Each file part is written one byte at a time, since write(int) sends a
                    // single byte per call.
                    dos.write( multiBody.fileParts[ group ][ j ] );
                }
            }

            dos.flush();
            dos.close();

            String charset;
            String heard = conn.getHeaderField( "Content-Type" );
            charset = extractCharset( heard );

            if( "UTF_8".equals( charset ) )
            {
                charset = "UTF-8";
            }

            // The whole reply is read into memory; on any failure the method returns null.
            byte[] buffer = readStream( conn.getInputStream() );
            retVal = new String( buffer, "UTF-8" );

            postCompleteEvent( new CompleteEvent( conn.getURL(), retVal ) );
        }
        catch( ProtocolException e )
        {
            Logger.logException( "", e );
            postErrorEvent( new ErrorEvent( arg_destURLString, e ) );
        }
        catch( MalformedURLException e )
        {
            Logger.logException( "", e );
            postErrorEvent( new ErrorEvent( arg_destURLString, e ) );
        }
        catch( IOException e )
        {
            Logger.logException( "", e );
            postErrorEvent( new ErrorEvent( arg_destURLString, e ) );
        }
        catch( Exception e )
        {
            Logger.logException( "", e );
            postErrorEvent( new ErrorEvent( arg_destURLString, e ) );
        }
        finally
        {
            if( conn != null )
            {
                conn.disconnect();
            }
        }

        return retVal;
    }

    /**
     * 上传
     * @param arg_filename 请求地址
     * @param arg_content 请求数据
     * @param arg_resource 上传资源
     * @return 结果字符串
     */
    public String upload( String arg_filename, String arg_content, ObjectMap arg_resource )
    {
        String retVal = null;
        ObjectList resindex = new ObjectList();
        ObjectList resdata = new ObjectList();

        if( arg_resource != null )
        {
            String key;
            byte[] value;
            // Keys are used as file names and values must be ResourceLoader objects whose data is
            // a byte array; these casts are unchecked and upload has no catch, so a value of
            // another type throws out of this method.
            ObjectMapIterator iterator = arg_resource.iterator();

            while( iterator.hasNext() )
            {
                //取出资源表中下一个（文件名，文件数据）
                MapEntry entry = iterator.next();
                key = ( String )entry.getKey();
                ResourceLoader loaderValue = ( ResourceLoader )entry.getValue();
                value = ( byte[] )loaderValue.getData();

                //数据为空
                if( value == null )
                {
                    //键
                    Logger.logMessage( "Resource数据为空：" + key );
                    continue;
                }

                // Name and data are added together so their indexes stay matched across both
                // lists.
                resindex.add( key );
                resdata.add( value );
                value = null;
            }
        }
        else
        {
            //记录日志
            Logger.logMessage( "upload:" + arg_filename + ";postData:" + arg_content + ":resource=null" );
        }

        // With no usable file, whether the map was null, empty or held only null data, the request
        // falls back to a form-encoded post of arg_content.
        if( resindex.size() < 1 )
        {
            //没有上传文件，直接使用post上传数据
            retVal = post( arg_filename, arg_content );
        }
        else
        {
            retVal = this.postMultipart( arg_filename, arg_content, resdata, resindex );
        }

        return retVal;
    }

    /**
     * 取消
     */
    public void cancel()
    {
        // The flag is set first so that, if closing the streams makes a running download fail,
        // postErrorEvent sees it and posts no error event.
        cancelled = true;

        // Only streams that resumeDownload stored in the fields are reached here; get, post and
        // postMultipart keep theirs in locals, so cancel() does not interrupt them.
        if( output != null )
        {
            try
            {
                output.close();
                // A field is cleared only when its close succeeds.
                output = null;
            }
            catch( Exception ex )
            {
            }
        }

        if( input != null )
        {
            try
            {
                input.close();
                input = null;
            }
            catch( Exception ex )
            {
            }
        }
    }

    /**
     * 发出响应事件
     * @param arg_responseListener 事件
     */
    protected void postResponseEvent( Event arg_responseListener )
    {
        // resumeDownload posts this once the response code is known, before any body bytes are
        // read.
        if( hasListener( arg_responseListener ) )
        {
            responseListeners.postEvent( arg_responseListener );
        }
    }

    /**
     * 下载文件
     * @param arg_url 下载的地址
     * @param arg_file 下载保存到文件的目录（路径包含文件名称）
     */
    public boolean downloadFile( String arg_url, String arg_file )
    {
        // Starting at index 0 with no stream makes resumeDownload open the file itself, and an
        // existing file still makes it continue from the file's end.
        return resumeDownload( arg_url, arg_file, 0, null );
    }

    /**
     * 断点续传下载
     * @param arg_url 下载的地址
     * @param arg_file 下载保存的文件路径
     * @param arg_startindex 开始下载的索引（上次下载到哪里了）
     * @param arg_output 输出流
     */
    public boolean resumeDownload( String arg_url, String arg_file, int arg_startindex, FileOutputStream arg_output )
    {
        boolean retVal = false;
        // A cancel() of an earlier request must not swallow this request's errors.
        cancelled = false;
        Logger.logMessage( "DownloadToFile url: " + arg_url + " filePath: " + arg_file + " startIndex: " + arg_startindex );
        HttpURLConnection conn = null;
        byte[] buf = null;
        int downloadSize = 0;
        int contentSize = 0;
        byte[] buffer = new byte[ 1460 ];

        try
        {
            // With no stream given, the file is opened in append mode and its current length, when
            // it exists, replaces arg_startindex; a stream passed in, as by the reset retry below,
            // keeps the caller's index.
            if( arg_output == null )
            {
                File saveFile = new File( arg_file );

                // 文件已存在时从其末尾继续下载
                if( saveFile.exists() )
                {
                    arg_startindex = ( int )saveFile.length();
                }

                // A path with no parent directory makes getParentFile return null, and the
                // resulting exception ends the download with an error event and false.
                File save_dir = saveFile.getParentFile();

                if( !save_dir.exists() )
                {
                    save_dir.mkdirs();
                }

                arg_output = new FileOutputStream( arg_file, true );
                // Only a file this method opened is stored for cancel(); a stream passed in is not
                // stored here.
                output = arg_output;
            }

            URL url = new URL( arg_url );
            conn = ( HttpURLConnection )url.openConnection();
            conn.setConnectTimeout( 10000 );
            conn.setRequestMethod( "GET" );

            // 设置范围，格式为Range：bytes=xx-
            if( arg_startindex != 0 )
            {
                // For a 5000-byte partial file the header is Range: bytes=5000-, asking for
                // everything from offset 5000; it has to be set before getResponseCode below,
                // which sends the request.
                String range = "bytes=" + arg_startindex + "-";
                conn.setRequestProperty( "Range", range );
                Logger.logMessage( "断点续传：" + range );
            }

            // A server that ignores the range answers 200 with the whole file: write it from the
            // start instead of after the bytes already there.
            if( arg_startindex != 0 && conn.getResponseCode() == HttpURLConnection.HTTP_OK )
            {
                // Truncating through the channel works in append mode too, because appended writes
                // always go to the current end, which is now offset 0.
                arg_output.getChannel().truncate( 0 );
                arg_startindex = 0;
            }

            // The total is the remaining length plus what is already on disk: a 206 reply of 3000
            // bytes after 5000 gives 8000. When the length is unknown getContentLength returns -1,
            // which makes the total the start index minus one.
            contentSize = conn.getContentLength() + arg_startindex;
            InputStream inputStream = conn.getInputStream();
            // Stored so cancel() can close it while the loop below is blocked in read.
            input = inputStream;
            postResponseEvent( new PageEvent( conn.getURL(), conn.getResponseCode(), conn.getResponseMessage() ) );

            int len = 0;

            while( ( len = inputStream.read( buffer ) ) > 0 )
            {
                downloadSize += len;
                arg_output.write( buffer, 0, len );
                // Progress counts bytes on disk, the start index plus this call's bytes, against
                // the total computed above.
                postProgressEvent( new ProgressEvent( arg_startindex + downloadSize, contentSize ) );
            }

            inputStream.close();
            arg_output.close();
            //数据已写入文件，完成事件不带数据
            postCompleteEvent( new CompleteEvent( conn.getURL(), buf ) );
            retVal = true;
        }
        catch( SocketException e )
        {
            Logger.logException( "HttpRequester.Download", e );

            // 连接被重置时从已下载的位置继续
            if( "Connection reset by peer".equals( e.getMessage() ) )
            {
                // The retry reuses the open stream and starts at the old start plus the bytes
                // written in this call; the return value is computed before this call's finally
                // runs, so the stream is still open during the retry, and a further reset recurses
                // again.
                return resumeDownload( arg_url, arg_file, arg_startindex + downloadSize, arg_output );
            }

            // Other socket failures, like all the exceptions below, return false after an error
            // event that postErrorEvent drops if cancel() was called.
            postErrorEvent( new ErrorEvent( arg_url, e ) );
        }
        catch( MalformedURLException e )
        {
            Logger.logException( "", e );
            postErrorEvent( new ErrorEvent( arg_url, e ) );
        }
        catch( IOException e )
        {
            Logger.logException( "", e );
            postErrorEvent( new ErrorEvent( arg_url, e ) );
        }
        catch( Exception e )
        {
            Logger.logException( "", e );
            postErrorEvent( new ErrorEvent( arg_url, e ) );
        }
        finally
        {
            if( conn != null )
            {
                conn.disconnect();
            }

            // The file is closed and both fields are cleared on every exit, so a later cancel()
            // has nothing left to close from this request.
            try
            {
                // Closing an already closed stream, or a null one after an early failure, is
                // ignored here.
                arg_output.close();
            }
            catch( Exception ex )
            {
            }
            input = null;
            output = null;
        }

        return retVal;
    }

    /**
     * Exposes the dispatcher that receives a ProgressEvent for every chunk resumeDownload writes;
     * no other dispatcher in this class has a getter.
     */
    public EventDispatcher getProgressListeners()
    {
        return progressListeners;
    }

    /**
     * post请求
     * @param arg_filename 请求地址
     * @param arg_content 请求数据
     * @return 结果字符串
     */
    public String post( String arg_filename, String arg_content )
    {
        String retVal = null;
        // A cancel() of an earlier request must not swallow this request's errors.
        cancelled = false;
        // arg_content must be non-null: this logging accepts null, but getBytes below throws,
        // which becomes an error event.
        Logger.logMessage( arg_filename + ";Content:" + arg_content );
        HttpURLConnection conn = null;

        try
        {
            // The length header counts the bytes of the body, which is sent in the platform charset.
            int contentLength = arg_content.getBytes().length;
            URL url = new URL( arg_filename );
            conn = ( HttpURLConnection )url.openConnection();

            conn.setDoInput( true );
            conn.setDoOutput( true );
            //请求方法post
            conn.setRequestMethod( "POST" );
            //请求用户代理
            conn.setRequestProperty( "User-Agent", "platform2.0" );
            //请求内容类型
            conn.setRequestProperty( "Content-Type", "application/x-www-form-urlencoded" );
            //请求内容长度
            conn.setRequestProperty( "Content-Length", Integer.toString( contentLength ) );

            byte[] contentData = arg_content.getBytes();
            conn.connect();

            // This local shadows the output field, so cancel() cannot close the request body
            // stream.
            OutputStream output = conn.getOutputStream();
            Logger.logMessage( "HttpRequester.Post getOutputStream success" );
            output.write( contentData );
            output.flush();
            output.close();

            String charset;
            String heard = conn.getHeaderField( "Content-Type" );
            // 提供的字符编码
            charset = extractCharset( heard );

            if( "UTF_8".equals( charset ) )
            {
                charset = "UTF-8";
            }

            // 提取的字符集未使用，始终按UTF-8解码
            byte[] buffer = readStream( conn.getInputStream() );
            retVal = new String( buffer, "UTF-8" );

            // The whole reply is logged; a failed post returns null.
            Logger.logMessage( "HttpRequester.Post " + retVal );
            postCompleteEvent( new CompleteEvent( conn.getURL(), retVal ) );
        }
        catch( MalformedURLException e )
        {
            Logger.logException( "", e );
            postErrorEvent( new ErrorEvent( arg_filename, e ) );
        }
        catch( IOException e )
        {
            Logger.logException( "", e );
            postErrorEvent( new ErrorEvent( arg_filename, e ) );
        }
        catch( Exception e )
        {
            Logger.logException( "", e );
            postErrorEvent( new ErrorEvent( arg_filename, e ) );
        }
        finally
        {
            if( conn != null )
            {
                conn.disconnect();
            }
        }

        return retVal;
    }

    /**
     * 发出连接事件
     * @param arg_Connect_listener 事件
     */
    protected void postConnectEvent( Event arg_Connect_listener )
    {
        if( hasListener( arg_Connect_listener ) )
        {
            connectListeners.postEvent( arg_Connect_listener );
        }
    }

    /**
     * 发出完成事件
     * @param arg_completeListener 事件
     */
    protected void postCompleteEvent( Event arg_completeListener )
    {
        if( hasListener( arg_completeListener ) )
        {
            completeListeners.postEvent( arg_completeListener );
        }
    }

    /**
     * 发出进度事件
     * @param arg_progress_listener 事件
     */
    protected void postProgressEvent( Event arg_progress_listener )
    {
        if( hasListener( arg_progress_listener ) )
        {
            progressListeners.postEvent( arg_progress_listener );
        }
    }

    /**
     * 发出错误事件
     * @param arg_errorListener 事件
     */
    protected void postErrorEvent( Event arg_errorListener )
    {
        // The flag is cleared whatever happens, so each cancel() suppresses at most one error
        // event.
        if( !cancelled && hasListener( arg_errorListener ) )
        {
            errorListeners.postEvent( arg_errorListener );
        }

        cancelled = false;
    }
}
