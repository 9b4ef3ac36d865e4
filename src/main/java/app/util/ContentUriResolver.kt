/*
 * Turns Android URIs into readable filesystem paths, and copies the content into an external cache
 * folder when no usable path exists. resolveRealPath drives the flow. For content URIs it asks the
 * provider for the MediaStore DATA column through queryDataPath and checks that the path opens.
 * Failing that, copyUriToCache names a cache file after the URI's last path segment and streams
 * the bytes there through copyUriToFile and copyStream. The other helpers check readability,
 * create files or folders, and keep each cache file directly inside the cache folder.
 */
package app.util

import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

object ContentUriResolver {
    @Throws(FileNotFoundException::class)
    private fun getPathFromUri(context: Context, uri: Uri?): String? { // 获取uri的真实路径

        // A null or empty scheme counts as a plain file path, so "/sdcard/a.png" returns itself.
        // An http URI returns its full string, and a content URI is looked up in the provider,
        // which may throw FileNotFoundException.
        val scheme = uri?.scheme
        return if (scheme.isNullOrEmpty() || "file" == scheme) {
            uri?.path
        } else if ("http" == scheme) {
            uri.toString()
        } else if ("content" == scheme) {
            queryDataPath(context, uri, null, null)
        } else {
            null
        }
    }

    /**
     * @param srcUri the source content uri
     * @param dstFile the target file
     * @param fromContentUri is from uri. (if false, srcUri.path will be used)
     */
    fun copyUriToFile(
        context: Context,
        srcUri: Uri?,
        dstFile: File,
        fromContentUri: Boolean = true
    ) {
        if (srcUri == null) {
            return
        }
        try {
            // With fromContentUri false, the URI path is opened as a local file. A null provider
            // stream returns before dstFile is created.
            val stream : InputStream = if (fromContentUri) {
                context.contentResolver.openInputStream(srcUri)
                    ?: return // there is no inputStream
            } else {
                FileInputStream(File(srcUri.path!!))
            }
            // Opening the output creates dstFile or empties an existing one. copyStream closes
            // both streams when it ends.
            val out = FileOutputStream(dstFile)
            copyStream(stream, out) // copy uri to out stream
            stream.close()
            out.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    @Throws(IOException::class)
    private fun copyStream(inputStream: InputStream, out: FileOutputStream) {
        inputStream.use { stream -> // inputStream must be closed!
            out.use { os ->  // stream must be closed!
                val buffer: ByteArray = ByteArray(2 * 1024)
                var read: Int
                // Reads 2 KiB chunks and writes exactly the bytes read each time. It stops when
                // read returns -1 at end of stream.
                while (stream.read(buffer).also { read = it } > 0) {
                    os.write(buffer, 0, read)
                }
                os.flush()
                os.close()
            }
        }
        inputStream.close()
    }

    @Throws(FileNotFoundException::class)
    private fun queryDataPath(context: Context, uri: Uri?, selection: String?, selectionArgs: Array<String>?): String? {
        val projection: Array<String> = arrayOf(MediaStore.MediaColumns.DATA)
        uri ?: return null
        context.contentResolver.query(
            uri,
            projection, selection, selectionArgs, null
        ).use { cursor ->
            cursor?.run {
                // Only the first row is used, and no row gives null.
                if (cursor.moveToFirst()) {
                    val columnIndex =
                        cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)
                    val path = cursor.getString(columnIndex)
                    // Opening and closing the path proves it is readable. A missing or denied file
                    // throws FileNotFoundException, which lets resolveRealPath fall back to
                    // copying.
                    val stream = FileInputStream(path)
                    stream.use { }
                    return path
                }
            }
        }
        return null
    }

    /**
     * Runs the same DATA query as queryDataPath but does not test the file. Any exception turns
     * into null.
     */
    private fun queryDataPathSafe(context: Context, uri: Uri, selection: String?, selectionArgs: Array<String>?): String? {
        val projection: Array<String> = arrayOf(MediaStore.MediaColumns.DATA)
        try {
            context.contentResolver.query(
                uri,
                projection,
                selection,
                selectionArgs,
                null
            ).use { cursor ->
                cursor?.run {
                    if (cursor.moveToFirst()) {
                        val columnIndex =
                            cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)
                        val path = cursor.getString(columnIndex)
                        return path
                    }
                }
            }
        } catch (_: Exception) { // querying data column failed
            return null
        }
        return null
    }

    fun isPathAccessible(context: Context, path: String?): Boolean {
        if (path == null || path == "") {
            return false
        }
        // A content URI string is tested by opening it through the resolver. Anything else only
        // has to exist on disk.
        return if (ContentUriUtil.isContentUri(path)) {
            ContentUriUtil.isUriReadable(
                context, Uri.parse(path)
            )
        } else {
            File(path).exists()
        }
    }

    /**
     * get the existed or create a file.
     *
     * @param path the path
     * @param isFile whether the path is a file path.
     */
    fun getOrCreateFile(path: String?, isFile: Boolean): File? {
        // For a missing path, isFile false makes the whole directory chain. isFile true makes the
        // parent folders and then an empty file. An IOException is logged, and the File is still
        // returned.
        if (path.isNullOrEmpty()) {
            return null
        }
        val file = File(path)
        if (!file.exists()) {
            if (!isFile) {
                file.mkdirs()
            } else {
                try {
                    val parentFile = file.parentFile
                    if (!parentFile.exists()) {
                        parentFile.mkdirs()
                    }
                    file.createNewFile()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
        return file
    }

    fun getFileName(context: Context, uri: Uri?): String? {
        uri ?: return null
        // Prefers the provider's DATA path and falls back to uri.path. For example,
        // "/storage/a/b.jpg" gives "b.jpg", while a path with no '/' gives null.
        return (queryDataPathSafe(context, uri, null, null) ?: uri.path)
            ?.let { path ->
                path.lastIndexOf('/').takeIf { it != -1 }?.let { index ->
                    path.substring(index + 1)
                }
            }
    }

    // copy uri to a file and return its path
    private fun copyUriToCache(context: Context, uri: Uri, cacheDir: String): String?{
        val fileName = getFileName(context, uri)

        if (fileName.isNullOrEmpty()) {
            return null
        }

        // Creates the cache folder, with its parents, when it is missing.
        if (!isPathAccessible(context, cacheDir)) {
            getOrCreateFile(cacheDir, false)
        }

        val cacheFile = File(cacheDir + File.separator + fileName)
        // Rejects names that escape the folder. For example, "../x" resolves to a parent other
        // than cacheDir, so null is returned and nothing is copied.
        if (!isDirectChild(File(cacheDir), cacheFile)) {
            return null
        }

        copyUriToFile(context, uri, cacheFile)
        return cacheFile.absolutePath
    }

    private fun isDirectChild(dir: File, file: File): Boolean {
        return try {
            file.canonicalFile.parentFile == dir.canonicalFile
        } catch (e: IOException) {
            false
        }
    }

    fun getMediaCacheDir(context: Context) : String {
        return context.externalCacheDir?.absolutePath + "/newMedia"
    }

    /**
     * Resolves a readable file path for the uri, copying its content into the cache directory when needed.
     */
    fun resolveRealPath(context: Context, uri: Uri): String? {
        // Only content URIs go through the lookup and fallback chain.
        if("content".equals(uri.scheme, ignoreCase = true)){
            val path: String?
            try {
                path = getPathFromUri(context, uri)
                if (path != null && isPathAccessible(context, path)) {
                    try {
                        val stream = FileInputStream(path)
                        stream.use { }
                        return path
                    } catch (_: Exception) { } // the path is not accessible
                }
            } catch (e: Exception) {
                // Any exception from the provider lookup, such as the path not opening, goes
                // straight to copying into the cache.
                return copyUriToCache(context, uri, getMediaCacheDir(context)); // failed when getting the path
            }
            // Reached when the first lookup gave null or an unreadable path. It queries again, and
            // a null result is returned as it is.
            try {
                return queryDataPath(context, uri, null, null)
            } catch (_: Exception) { }
            return copyUriToCache(context, uri, getMediaCacheDir(context));
        }
        // Every non-content URI returns its path without any check.
        return uri.path
    }
}
