/*
 * Maintains the per-language Lucene search index for books from a background IntentService. Each
 * intent carries one of four actions, and onHandleIntent sends it to the indexing, deletion or
 * check code. A whole book is indexed into an in-memory directory first and then merged into
 * files/lucene/<lang>, after the book's old documents there are deleted. A single piece is deleted
 * and re-added directly in the on-disk index. checkBookIndex indexes a book only when the index
 * has no document for it, and the library check repeats that over the bookcase list, stopping
 * after five books are re-indexed. Every operation opens its own writer, then commits and closes
 * it, or rolls it back on an exception.
 */
package org.ElvaNor.book.lucene;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.common.BuildFlags;
import app.common.LocaleUtil;
import app.common.UiUtils;
import app.search.index.BookIndexer;
import app.search.index.SearchBase;
import app.search.index.XhtmlFileVisitor;
import app.util.FileRef;

import org.ElvaNor.arch.api.model.BookCaseBook;
import org.ElvaNor.arch.api.model.BookCaseModel;
import org.ElvaNor.book.BookCaseFragment;
import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.store.RAMDirectory;

import java.io.File;
import java.util.Arrays;

import app.view2.h;
import app.view2.r;
import app.view2.s;
import app.view2.x_2;

/**
 * 使用这个Service完成创建索引的工作
 */
public class BookIndexService extends IntentService {

    /**
     * Each action string selects one branch of onHandleIntent; an intent with any other action, or
     * with none, falls through every branch and does nothing.
     */
    private final static String ACTION_REPLACE_INDEX = "action.REPLACE_INDEX";
    private final static String ACTION_DELETE_INDEX = "action.DELETE_INDEX";
    private final static String ACTION_CHECK_BOOK_INDEX = "action.CHECK_BOOK_INDEX"; //检查当个bookId的索引是否已创建
    private final static String ACTION_CHECK_LIBRARY_INDEX = "action.CHECK_LIBRARY_INDEX";  //检查书架中书籍的索引是否已创建，最多重建5本

    /**
     * Extras read by the replace and delete branches; a missing EXTRA_PIECE_ID arrives as null,
     * which TextUtils.isEmpty treats like an empty string, so it selects the whole-book path.
     */
    private final static String EXTRA_BOOK_ID = "extra.BOOK_ID";
    private final static String EXTRA_PIECE_ID = "extra.PIECE_ID";


    /**
     * The name given to IntentService names its worker thread, on which queued intents are handled
     * one at a time.
     */
    public BookIndexService() {
        super("BookIndexService");
    }

    /**
     * Queues a replace request and returns at once; a null or empty pContentId later re-indexes
     * the whole book, any other value only that piece.
     */
    public static void startReplaceIndex(Context context, String bookId, String pContentId) {
        Intent intent = new Intent(context, BookIndexService.class);
        intent.setAction(ACTION_REPLACE_INDEX);
        intent.putExtra(EXTRA_BOOK_ID, bookId);
        intent.putExtra(EXTRA_PIECE_ID, pContentId);
        context.startService(intent);
    }

    //检查索引 返回true 说明已重新索引
    public final boolean checkBookIndex(String bookId) {
        // A book counts as indexed when at least one document carries its bookId. An existing
        // index with zero matches, or no index files at all, triggers a full indexBook and returns
        // true. true means indexing ran, not that it succeeded, because indexBook catches its own
        // failures. If opening or counting throws, the error is logged, false is returned and
        // nothing is rebuilt.
        BookIndexer bookIndexer = new BookIndexer();
        if (bookIndexer.hasIndexFiles()) {
            try {
                FSDirectory indexDir = FSDirectory.open(new File(bookIndexer.indexPath()).toPath());
                DirectoryReader indexReader = DirectoryReader.open(indexDir);
                IndexSearcher indexSearcher = new IndexSearcher(indexReader);
                // TermQuery is not analyzed, so bookId must equal the stored term exactly.
                Query query = new TermQuery(new Term("bookId", bookId));
                int count = indexSearcher.count(query);
                // Reader and directory are closed before indexBook opens a writer on the index.
                indexReader.close();
                indexDir.close();
                if (count == 0) {
                    indexBook(bookId, null);
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // With no index files present, the book is built without counting first.
            indexBook(bookId, null);
            return true;
        }
        return false;
    }

    /**
     * pContentId selects the scope. Null or empty rebuilds every document of the book; a value
     * replaces only documents whose bookId and pieceId both match. LocaleUtil.getLang() picks
     * files/lucene/<lang>, so each language keeps a separate index, and only the current
     * language's index changes.
     */
    public final void indexBook(String bookId, String pContentId) {
        BookIndexer bookIndexer = new BookIndexer();
        String lang = LocaleUtil.getLang();
        if (TextUtils.isEmpty(pContentId)) {
            long startTime = System.currentTimeMillis();
            // Whole-book path: documents are built in RAM and merged with one addIndexes call, and
            // one commit then publishes them together with the delete of the old ones.
            RAMDirectory ramDirectory = new RAMDirectory();
            // The bookId entry under BookIndexing is set for the duration of this run, and both
            // the success exit and the failure exit remove it.
            s.c("BookIndexing").a_4.edit().putBoolean(bookId, true).apply();
            FSDirectory indexFsPath = null;
            IndexWriter ramIndexWriter = null;
            IndexWriter fsWriter = null;
            try {
                // booksRoot ends in a slash, so appending bookId gives files/books/<bookId>.
                String booksRoot = r.c().getFilesDir() + "/books/";
                String indexRoot = r.c().getFilesDir() + "/lucene/" + lang;
                h.c(new File(indexRoot));
                FileRef indexFile = new FileRef(indexRoot);
                Analyzer analyzer = SearchBase.createAnalyzer(lang);
                indexFsPath = FSDirectory.open(indexFile.file.toPath());
                ramIndexWriter = new IndexWriter(ramDirectory, new IndexWriterConfig(analyzer));//先建立索引在内存中
                // The disk writer gets its own IndexWriterConfig on the same analyzer, because
                // Lucene refuses to share one config instance between two writers.
                fsWriter = new IndexWriter(indexFsPath, new IndexWriterConfig(analyzer));
                // The old documents are deleted before addIndexes brings in the new ones, so the
                // same delete does not remove the freshly merged documents.
                fsWriter.deleteDocuments(new Term("bookId", bookId));
                String bookDir = booksRoot + bookId;

                FileRef bookFile = new FileRef(bookDir);
                XhtmlFileVisitor ramFileVisitor = new XhtmlFileVisitor(bookIndexer, ramIndexWriter);
                // A book stored as a directory is walked entry by entry; anything else is handed
                // to the visitor as one file.
                if (bookFile.file.isDirectory()) {
                    File[] files = bookFile.file.listFiles();
                    // listFiles gives null when the path cannot be listed; both null and an empty
                    // folder add nothing. The empty RAM index is still merged, so after the commit
                    // the book has no documents.
                    if (files != null && files.length != 0) {
                        // File sorting compares path names, so entries are indexed in name order
                        // whatever order listFiles returned.
                        Arrays.sort(files);
                        for (File f : files) {
                            UiUtils.walkFiles(new FileRef(f), ramFileVisitor);
                        }
                    }
                } else {
                    ramFileVisitor.visitFile(bookFile, null);
                }
                // addIndexes reads only committed segments, so the RAM writer must commit and
                // close first, or nothing would be copied.
                ramIndexWriter.commit();
                ramIndexWriter.close();
                // This commit makes the deletion and the merged documents visible to new readers
                // at the same moment.
                fsWriter.addIndexes(ramDirectory);
                fsWriter.commit();
                fsWriter.close();
                ramDirectory.close();
                indexFsPath.close();
                analyzer.close();
                // Success clears any earlier failure mark for this book as well as the in-progress
                // mark.
                s.c("BookIndexFail").a_4.edit().remove(bookId).apply();
                s.c("BookIndexing").a_4.edit().remove(bookId).apply();
            } catch (Exception ex) {
                ex.printStackTrace();
                // Rolling back the disk writer discards its uncommitted delete, so after a failure
                // the book's previous documents stay searchable. The BookIndexFail entry records
                // the failure for this bookId.
                rollbackQuietly(ramIndexWriter, null);
                rollbackQuietly(fsWriter, indexFsPath);
                s.c("BookIndexFail").a_4.edit().putBoolean(bookId, true).apply();
                s.c("BookIndexing").a_4.edit().remove(bookId).apply();
            }
            if (!BuildFlags.isRelease) {
                // Elapsed milliseconds divided as a float give seconds, e.g. 2345 ms becomes
                // 2.345.
                String message = "建立书籍索引成功:" + ((float) (System.currentTimeMillis() - startTime)) / 1000f + "秒";
                x_2.b(message == null ? "null" : message, 0);
            }
        } else {//索引单pieceId
            FSDirectory indexFsPath = null;
            IndexWriter fsWriter = null;
            try {
                String indexRoot = r.c().getFilesDir() + "/lucene/" + lang;
                String booksRoot = r.c().getFilesDir() + "/books/";
                // Piece updates only touch an index that already exists; without
                // files/lucene/<lang> nothing happens, and the piece stays unindexed until a
                // whole-book run.
                if (new File(indexRoot).exists()) {
                    FileRef indexFile = new FileRef(indexRoot);
                    Analyzer analyzer = SearchBase.createAnalyzer(lang);
                    indexFsPath = FSDirectory.open(indexFile.file.toPath());
                    IndexWriterConfig indexWriterConfig = new IndexWriterConfig(analyzer);
                    fsWriter = new IndexWriter(indexFsPath, indexWriterConfig);

                    Query query;
                /*----设置查询范围----*/
                    Term book = new Term("bookId", bookId);
                    Term piece = new Term("pieceId", pContentId);
                    // MUST on both clauses makes the delete an AND, so a piece with the same
                    // pieceId in another book is left alone.
                    BooleanClause.Occur occur = BooleanClause.Occur.MUST;
                    BooleanQuery.Builder builder = new BooleanQuery.Builder();
                    builder.add(new TermQuery(book), occur);
                    builder.add(new TermQuery(piece), occur);
                    query = builder.build();
                    fsWriter.deleteDocuments(query);//先删除，后添加
                    // The source path is files/books/<bookId>/<pContentId>.xhtml, where the
                    // reader keeps the piece. Deleting before indexXhtml matters because a
                    // buffered delete touches only documents added before it.
                    String bookDir = booksRoot + bookId + "/" + pContentId + ".xhtml";
                    bookIndexer.indexXhtml(fsWriter, new FileRef(bookDir));
                    // One commit publishes the piece's removal and re-addition together.
                    fsWriter.commit();
                    fsWriter.close();
                    indexFsPath.close();
                    analyzer.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Rollback also undoes the delete, so the piece's old documents remain after a
                // failure.
                rollbackQuietly(fsWriter, indexFsPath);
            }
        }
    }

    /**
     * Discards a writer's uncommitted changes, which also closes the writer, and then closes the
     * directory. Each step has its own try, so a failed rollback still lets the directory close;
     * either argument may be null.
     */
    private static void rollbackQuietly(IndexWriter writer, FSDirectory dir) {
        try {
            if (writer != null) writer.rollback();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (dir != null) dir.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHandleIntent(Intent intent) {
        // A null intent is ignored.
        if (intent == null)
            return;
        final String action = intent.getAction();
        if (ACTION_REPLACE_INDEX.equals(action)) {
            String bookId = intent.getStringExtra(EXTRA_BOOK_ID);
            String pContentId = intent.getStringExtra(EXTRA_PIECE_ID);
            indexBook(bookId, pContentId);
        } else if (ACTION_DELETE_INDEX.equals(action)) {
            String bookId = intent.getStringExtra(EXTRA_BOOK_ID);
            String pContentId = intent.getStringExtra(EXTRA_PIECE_ID);
            String lang = LocaleUtil.getLang();
            // Deletion uses the same two scopes as indexBook. No piece id removes every document
            // with this bookId; a piece id removes only documents that match both ids. A missing
            // index directory means there is nothing to delete.
            if (TextUtils.isEmpty(pContentId)) {
                FSDirectory indexFsPath = null;
                IndexWriter fsWriter = null;
                try {
                    String indexRoot = r.c().getFilesDir() + "/lucene/" + lang;
                    if (new File(indexRoot).exists()) {
                        FileRef indexFile = new FileRef(indexRoot);
                        Analyzer analyzer = SearchBase.createAnalyzer(lang);
                        indexFsPath = FSDirectory.open(indexFile.file.toPath());
                        IndexWriterConfig indexWriterConfig = new IndexWriterConfig(analyzer);
                        fsWriter = new IndexWriter(indexFsPath, indexWriterConfig);
                        fsWriter.deleteDocuments(new Term("bookId", bookId));
                        fsWriter.commit();
                        fsWriter.close();
                        indexFsPath.close();
                        analyzer.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    rollbackQuietly(fsWriter, indexFsPath);
                }
            } else {
                FSDirectory indexFsPath = null;
                IndexWriter fsWriter = null;
                try {
                    String indexRoot = r.c().getFilesDir() + "/lucene/" + lang;
                    if (new File(indexRoot).exists()) {
                        FileRef indexFile = new FileRef(indexRoot);
                        Analyzer analyzer = SearchBase.createAnalyzer(lang);
                        indexFsPath = FSDirectory.open(indexFile.file.toPath());
                        IndexWriterConfig indexWriterConfig = new IndexWriterConfig(analyzer);
                        fsWriter = new IndexWriter(indexFsPath, indexWriterConfig);
                        Query query;
                /*----设置查询范围----*/
                        Term book = new Term("bookId", bookId);
                        Term piece = new Term("pieceId", pContentId);
                        BooleanClause.Occur occur = BooleanClause.Occur.MUST;
                        BooleanQuery.Builder builder = new BooleanQuery.Builder();
                        builder.add(new TermQuery(book), occur);
                        builder.add(new TermQuery(piece), occur);
                        query = builder.build();
                        fsWriter.deleteDocuments(query);
                        fsWriter.commit();
                        fsWriter.close();
                        indexFsPath.close();
                        analyzer.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    rollbackQuietly(fsWriter, indexFsPath);
                }
            }
        } else if (ACTION_CHECK_BOOK_INDEX.equals(action)) {
            String bookId = intent.getStringExtra(EXTRA_BOOK_ID);
            checkBookIndex(bookId);
        } else if (ACTION_CHECK_LIBRARY_INDEX.equals(action)) {
            // The book list comes from a static field of BookCaseFragment; a null model or list
            // skips the check entirely.
            BookCaseModel bookCaseModel = BookCaseFragment.bookCaseModel;
            if (bookCaseModel != null && bookCaseModel.getList() != null) {
                int count = 0;
                for (BookCaseBook bookCaseBook : BookCaseFragment.bookCaseModel.getList()) {
                    String bookId = bookCaseBook.getId();
                    // count rises only when checkBookIndex actually re-indexed a book, so books
                    // that are already indexed are not counted. With ten unindexed books, five are
                    // built now and the handler returns, leaving five for a later check.
                    if (checkBookIndex(bookId)) count++;
                    if (count >= 5) return;
                }
            }
        }
    }
}
