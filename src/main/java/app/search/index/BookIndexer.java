package app.search.index;

import app.common.LocaleUtil;
import app.common.UiUtils;

import i.c.a.d.a1;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.lucene.document.Field;
import org.apache.lucene.index.AbortingException;

import app.view2.r;

public class BookIndexer extends SearchBase {
    public String indexPath() {
        String path;
        String lang = LocaleUtil.getLang();
        // each language gets its own index folder, e.g. lang "en" gives <filesDir>/lucene/en
        path = r.c().getFilesDir() + "/lucene/" + lang;
        return path;
    }

    public final void indexXhtml(a1 writer, i.g.a.b.b xhtulFile) {
        BufferedReader br = null;
        InputStream is = null;
        InputStreamReader reader = null;
        try {
            is = UiUtils.openInputStream(xhtulFile);

            String name = xhtulFile.a().toString();
            if (!name.contains(".xhtml")) return;

            // the nav and toc pages add nothing to the index
            if (name.equals("nav.xhtml") || name.equals("toc.xhtml")) return;

            String bookId;
            String pieceId;
            // the book id is the name of the folder holding the piece
            String piecePath = new File(xhtulFile.a.getParent()).toString();
            bookId = piecePath.substring(piecePath.lastIndexOf("/") + 1);
            // every ".xhtml" in the name is removed, e.g. "ch01.xhtml" gives the piece id "ch01"
            pieceId = xhtulFile.a().toString().replace(".xhtml", "");

            i.c.a.c.d book = new i.c.a.c.d("bookId", bookId, Field.Store.YES);
            i.c.a.c.d piece = new i.c.a.c.d("pieceId", pieceId, Field.Store.YES);
            i.c.a.c.e title = null;

            reader = new InputStreamReader(is, i.g.a.a.a.b);
            br = new BufferedReader(reader);
            String line;
            ArrayList<i.c.a.c.a> arts = new ArrayList<>();

            // skip everything before the body
            while ((line = br.readLine()) != null) {
                if (line.contains("<body")) break;
            }

            // the first heading is the title, every later line becomes a document
            while ((line = br.readLine()) != null) {
                if (line.contains("</body>")) break;
                // length is checked before trimming, so leading spaces count toward the 8
                // characters
                if (line.length() < 8) continue;
                line = line.trim();
                // until a line containing "<h" appears, body lines are dropped; once set, the
                // title is never replaced
                if (null == title) {
                    if (line.contains("<h")) {
                        line = line.replaceAll("<h[1-5]>", "");
                        line = line.replaceAll("</h[1-5]>", "");
                        line = line.replaceAll("<[a-z0-9 -_=\"' 一-龥]*>", "");
                        line = line.replaceAll("</[a-z0-9]*>", "");
                        if (null == title) {
                            title = new i.c.a.c.e("title", line.trim(), Field.Store.YES);
                        }
                    }
                } else {
                    // paragraphs with class "from" are left out of the content
                    if (line.contains("<p class=\"from\">")) continue;
                    line = line.replaceAll("<[a-z0-9 -_=\"' 一-龥]*>", "");
                    line = line.replaceAll("</[a-z0-9]*>", "");
                    i.c.a.c.e content = new i.c.a.c.e("content", line, Field.Store.YES);
                    // each document repeats the book, piece and title fields, so a content hit
                    // carries where it came from
                    i.c.a.c.a art = new i.c.a.c.a();
                    art.i.add(book);
                    art.i.add(piece);
                    art.i.add(title);
                    art.i.add(content);
                    arts.add(art);
                }
            }

            // nothing is written when the body gave no content lines after the title
            if (arts.size() > 0) {
                writer.l0(true);
                try {
                    if (writer.v.T(arts, writer.m, null)) {
                        writer.A0(true, false);
                    }
                } catch (Throwable t) {
                    try {
                        try {
                            if (writer.S.a("IW")) {
                                writer.S.c("IW", "hit exception updating document");
                            }
                            throw t;
                        } catch (AbortingException | OutOfMemoryError tragedy) {
                            writer.O0(tragedy, "updateDocuments");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            // a failure is printed and swallowed, so the method returns normally and the visitor
            // moves on to the next file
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

    /**
     * true only when the index folder holds at least one name containing ".cfs"; a missing or
     * unlistable folder gives false
     */
    public boolean hasIndexFiles() {
        File f = new File(indexPath());
        if (f.exists()) {
            if (f.list() != null) {
                for (String name : f.list()) {
                    if (name.contains(".cfs")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
