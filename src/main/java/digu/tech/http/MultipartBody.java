/*
 * Holds a multipart request body as buildMultipartBody fills it: the boundary, all text fields as
 * one string, and one byte array per file.
 */
package digu.tech.http;

class MultipartBody
{
    final HttpRequester owner;           //拥有者
    public String       boundary;        //边界符
    public byte[][]     fileParts;       //文件数据部分
    public String       textPart;        //普通表单部分

    public MultipartBody( HttpRequester arg_owner )
    {
        this.owner = arg_owner;
        this.boundary = null;
        this.fileParts = null;
        this.textPart = null;
    }
}
