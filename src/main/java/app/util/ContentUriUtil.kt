/*
 * Checks whether a URI or a path string can be read. isUriReadable opens and closes a stream,
 * through the content resolver for content URIs and straight from the path otherwise, and reports
 * FileNotFoundException as false. isContentUri only parses the scheme and turns parse errors into
 * false.
 */
package app.util

import android.content.Context
import android.net.Uri
import java.io.FileInputStream
import java.io.FileNotFoundException

object ContentUriUtil {

    @JvmStatic
    fun isUriReadable(context: Context, uri: Uri) : Boolean {
        try{
            if("content" != uri.scheme){
                val stream = FileInputStream(uri.path)
                stream.use { }
            } else {
                val contentResolver = context.contentResolver
                val stream = contentResolver?.openInputStream(uri)
                stream?.use { }
            }
            return true
        } catch (e: FileNotFoundException){
            return false
        }
    }

    @JvmStatic
    fun isContentUri(path: String?): Boolean {
        if(path.isNullOrEmpty()){
            return false
        }
        try {
            return Uri.parse(path)?.scheme == "content"
        } catch (e: Exception){}
        return false
    }
}
