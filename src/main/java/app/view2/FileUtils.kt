/*
 * Forwards file operations unchanged to utilcode's FileUtils and FileIOUtils. The same operation
 * appears under several names, so FileUtils.delete, FileHelper.delete and h.e on a File all make
 * one call. g reads and writes whole files as text.
 */
package app.view2

import java.io.File
import com.blankj.utilcode.util.FileIOUtils
import com.blankj.utilcode.util.FileUtils as UtilFileUtils

/** File helpers over utilcode's FileUtils. */
object FileUtils {

    @JvmStatic
    fun delete(file: File?): Boolean = UtilFileUtils.delete(file)

    @JvmStatic
    fun isFileExists(file: File?): Boolean = UtilFileUtils.isFileExists(file)
}

object FileHelper {

    @JvmStatic
    fun read(file: File?) = FileIOUtils.readFile2BytesByStream(file)

    @JvmStatic
    fun delete(file: File?): Boolean = UtilFileUtils.delete(file)
}

/** File helpers (obfuscated name): c makes a directory, e and f delete, j copies. */
object h {

    /**
     * True when the directory exists afterwards, whether it was made now or was already there.
     */
    @JvmStatic
    fun c(dir: File?): Boolean = UtilFileUtils.createOrExistsDir(dir)

    @JvmStatic
    fun e(path: String?): Boolean = UtilFileUtils.delete(path)

    @JvmStatic
    fun e(file: File?): Boolean = UtilFileUtils.delete(file)

    @JvmStatic
    fun f(path: String?): Boolean = UtilFileUtils.delete(path)

    @JvmStatic
    fun j(src: File?, dest: File?): Boolean = UtilFileUtils.copy(src, dest)
}

/** Text file reading and writing (obfuscated name). */
object g {

    /**
     * A null result from the library becomes an empty string, so callers cannot tell a failed read
     * from an empty file.
     */
    @JvmStatic
    fun b(file: File?): String = FileIOUtils.readFile2String(file) ?: ""

    @JvmStatic
    fun c(file: File?, content: String?): Boolean = FileIOUtils.writeFileFromString(file, content)

    /**
     * With append false the content replaces the file's text; with true it goes after the existing
     * text.
     */
    @JvmStatic
    fun d(file: File?, content: String?, append: Boolean): Boolean = FileIOUtils.writeFileFromString(file, content, append)
}
