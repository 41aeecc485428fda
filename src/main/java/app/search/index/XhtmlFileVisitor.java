/*
 * Visits files in a walk and passes each file whose name ends in .xhtml and does not start with a
 * dot to BookIndexer.indexXhtml(), along with the shared IndexWriter.
 */
package app.search.index;

import app.util.FileRef;
import org.apache.lucene.index.IndexWriter;

import java.io.IOException;

import java.nio.file.FileVisitResult;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;

public class XhtmlFileVisitor extends SimpleFileVisitor<FileRef> {

    public final BookIndexer indexer;
    public final IndexWriter writer;

    public XhtmlFileVisitor(BookIndexer indexer, IndexWriter writer) {
        this.indexer = indexer;
        this.writer = writer;
    }

    @Override
    public FileVisitResult visitFile(FileRef file, BasicFileAttributes attributes) throws IOException {
        String xhtmlPath = file.toString();
        // The name is the text after the last slash, so /b42/ch03.xhtml gives ch03.xhtml.
        String name = xhtmlPath.substring(xhtmlPath.lastIndexOf("/") + 1);

        // only visible .xhtml files are indexed
        if (!name.startsWith(".") && name.endsWith(".xhtml")
                && !name.endsWith(".css")) {
            indexer.indexXhtml(writer, file);
        }

        // CONTINUE is returned for skipped and indexed files alike, since indexXhtml() catches its
        // own errors.
        return FileVisitResult.CONTINUE;
    }
}
