package app.util

import java.io.File
import java.nio.file.Path

/**
 * A path on the file system that also keeps its [file], for the index code that works with both.
 */
class FileRef(@JvmField val file: File) : Path by file.toPath() {

    constructor(path: String) : this(File(path))

    override fun toString(): String = file.path

    override fun equals(other: Any?): Boolean = other is FileRef && other.file == file

    override fun hashCode(): Int = file.hashCode()
}
