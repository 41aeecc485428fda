/*
 * Builds a Lucene index of book text. indexXhtml() reads one .xhtml file and takes the first
 * heading after <body as the title. Each later line becomes a Document that carries the book id,
 * piece id, title and line text, and these are added to the given IndexWriter in one batch.
 * indexPath() puts the index in a per-language folder, and hasIndexFiles() looks there for a
 * compound index file.
 */
package app.search.index;

import app.common.LocaleUtil;
import app.common.UiUtils;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.StringField;
import org.apache.lucene.document.TextField;
import org.apache.lucene.index.IndexWriter;
import app.util.FileRef;
import java.nio.charset.StandardCharsets;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.lucene.document.Field;

import app.view2.r;

public class BookIndexer extends SearchBase {
    public String indexPath() {
        String path;
        String lang = LocaleUtil.getLang();
        // For a language code en, the path is the files dir from r.c() followed by /lucene/en.
        path = r.c().getFilesDir() + "/lucene/" + lang;
        return path;
    }

    public final void indexXhtml(IndexWriter writer, FileRef xhtulFile) {
        BufferedReader br = null;
        InputStream is = null;
        InputStreamReader reader = null;
        // The stream is opened before the name checks, so the early returns still reach finally,
        // where it is closed.
        try {
            is = UiUtils.openInputStream(xhtulFile);

            String name = xhtulFile.file.getName();
            if (!name.contains(".xhtml")) return;

            if (name.equals("nav.xhtml") || name.equals("toc.xhtml")) return;

            String bookId;
            String pieceId;
            // the book id is the name of the folder holding the piece
            String piecePath = new File(xhtulFile.file.getParent()).toString();
            // For example, a parent folder /data/books/b42 gives bookId b42, and ch03.xhtml gives
            // pieceId ch03.
            bookId = piecePath.substring(piecePath.lastIndexOf("/") + 1);
            pieceId = xhtulFile.file.getName().replace(".xhtml", "");

            // StringField keeps the book id and piece id as single untokenized terms for exact
            // matching. The TextField title and content are tokenized for search.
            StringField book = new StringField("bookId", bookId, Field.Store.YES);
            StringField piece = new StringField("pieceId", pieceId, Field.Store.YES);
            TextField title = null;

            reader = new InputStreamReader(is, StandardCharsets.UTF_8);
            br = new BufferedReader(reader);
            String line;
            ArrayList<Document> arts = new ArrayList<>();

            // skip everything before the body
            while ((line = br.readLine()) != null) {
                if (line.contains("<body")) break;
            }

            // the first heading is the title, every later line becomes a document
            while ((line = br.readLine()) != null) {
                if (line.contains("</body>")) break;
                // The length test runs before trim(), so leading indentation counts toward the 8
                // characters.
                if (line.length() < 8) continue;
                line = line.trim();
                if (null == title) {
                    if (line.contains("<h")) {
                        line = line.replaceAll("<h[1-5]>", "");
                        line = line.replaceAll("</h[1-5]>", "");
                        // Removes opening tags whose inside holds only lowercase letters, digits,
                        // spaces, - _ = quotes and CJK ideographs. For example, <p
                        // class="t">Hi</p> becomes Hi after the next line. Tags with other
                        // characters stay.
                        line = line.replaceAll("<[a-z0-9 \\-_=\"' 一-龥]*>", "");
                        line = line.replaceAll("</[a-z0-9]*>", "");
                        if (null == title) {
                            title = new TextField("title", line.trim(), Field.Store.YES);
                        }
                    }
                } else {
                    // Lines holding a from paragraph are left out of the index.
                    if (line.contains("<p class=\"from\">")) continue;
                    line = line.replaceAll("<[a-z0-9 \\-_=\"' 一-龥]*>", "");
                    line = line.replaceAll("</[a-z0-9]*>", "");
                    // Every Document from this file shares the same book, piece and title field
                    // objects.
                    TextField content = new TextField("content", line, Field.Store.YES);
                    Document art = new Document();
                    art.add(book);
                    art.add(piece);
                    art.add(title);
                    art.add(content);
                    arts.add(art);
                }
            }

            if (arts.size() > 0) {
                try {
                    // A failure here is printed and swallowed, so one bad file does not stop a
                    // file walk that calls this method.
                    writer.addDocuments(arts);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) is.close();
                if (reader != null) reader.close();
                if (br != null) br.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean hasIndexFiles() {
        File f = new File(indexPath());
        if (f.exists()) {
            if (f.list() != null) {
                for (String name : f.list()) {
                    // Returns true at the first name that contains .cfs, Lucene's compound file
                    // extension. A missing or empty folder gives false.
                    if (name.contains(".cfs")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
