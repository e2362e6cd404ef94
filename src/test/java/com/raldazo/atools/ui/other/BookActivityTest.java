/*
 * Exercises BookActivity's online and local book lists under Robolectric against an in-process
 * NanoHTTPD server on port 80 that answers both the listing requests and the file downloads. setUp
 * starts the server, marks external storage as mounted, builds the activity and waits until the
 * first online page is shown. Every listing request's parameters are recorded in asked, hold can
 * stall replies and down makes them fail, so tests can check what was asked and how failures are
 * handled. Tests drive the activity through its buttons, its pull-to-refresh listener methods and
 * the list's context menu, and use waitFor to pump the main looper until the adapter shows the
 * expected rows.
 */
package com.raldazo.atools.ui.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.raldazo.atools.R;

import fi.iki.elonen.NanoHTTPD;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BookActivityTest {
    /**
     * Synchronized because NanoHTTPD adds entries on its request threads while the tests read them
     * on the test thread; entries are in arrival order.
     */
    private final List<Map<String, String>> asked = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private NanoHTTPD server;
    private BookActivity activity;
    private ListView list;
    /**
     * volatile because tests set it and server threads read it; when non-null, every listing reply
     * waits up to 5 s for the latch.
     */
    private volatile CountDownLatch hold;
    /**
     * While true, listing requests are still recorded but answered with a 500 status.
     */
    private volatile boolean down;

    /**
     * app.example serves two books a page, named after the page or the search (none for the search
     * "none", an error while down), a page only once hold is released; books.example the files.
     */
    @Before
    public void setUp() throws Exception {
        server = new NanoHTTPD(80) {
            @Override
            public Response serve(IHTTPSession session) {
                // Any URI other than the listing script is treated as a file download and answered
                // with a body of %PDF followed by the requested path.
                if (!session.getUri().endsWith("ebook_json.php")) {
                    return new Response(Response.Status.OK, "application/pdf", "%PDF" + session.getUri());
                }
                Map<String, String> p = session.getParms();
                // Copied so each entry keeps the parameters of its own request.
                asked.add(new HashMap<String, String>(p));
                try {
                    if (hold != null) hold.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                // Books are named after the search term when there is one, otherwise after p and
                // the page number: page 2 yields p2-1.pdf and p2-2.pdf, the search "java" yields
                // java-1.pdf and java-2.pdf.
                String key = p.containsKey("search") ? p.get("search") : "p" + p.get("page");
                // Checked only after the request is recorded and the hold is released, so a failed
                // request still shows up in asked.
                if (down) return new Response(Response.Status.INTERNAL_ERROR, "text/plain", "busy");
                if (key.equals("none")) return new Response("{\"list\":[]}");
                // The first book has pagenum 12 and size 2048, which its row shows as 12 pages and
                // 2.00KB; the second book has no size or img field.
                return new Response("{\"list\":[{\"tid\":1,\"name\":\"" + key + "-1.pdf\",\"pagenum\":12,\"size\":2048,\"img\":null},"
                        + "{\"tid\":2,\"name\":\"" + key + "-2.pdf\",\"pagenum\":3}]}");
            }
        };
        server.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity = Robolectric.buildActivity(BookActivity.class).setup().get();
        list = (ListView) activity.findViewById(R.id.mListView);
        // The first page loads asynchronously, so every test starts only once its first row is on
        // screen.
        waitFor("p1-1.pdf", 0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Asks the adapter for a new row view, so positions that are not laid out as children can be
     * read too.
     */
    private String row(int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /** Runs the main looper until the row shows the name (bounded). */
    private void waitFor(final String name, final int position) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getCount() > position && row(position, R.id.itemsTitle).equals(name);
            }
        });
    }

    /**
     * Up to 500 rounds of a 10 ms sleep followed by a main-looper idle (about 5 s): the sleep
     * gives background loads time to post their results, and the idle runs those results. The
     * final call re-checks the condition so that a timeout fails the test.
     */
    private void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    /** Long-presses the row and picks the context menu item with the title; false if not offered. */
    private boolean pick(int position, String title) {
        // Runs pending main-looper work before the row's child view is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        list.showContextMenuForChild(list.getChildAt(position));
        // The context menu is shown as an AlertDialog whose list items are the MenuItems; if the
        // title is not among them, nothing is clicked.
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (((MenuItem) items.getAdapter().getItem(i)).getTitle().equals(title)) {
                items.performItemClick(null, i, 0);
                return true;
            }
        }
        return false;
    }

    @Test
    public void onlineListPagesRefreshesAndSearches() throws Exception {
        AbPullToRefreshView pull = (AbPullToRefreshView) activity.findViewById(R.id.mPullRefreshView);
        // The first request asked for page 1 and carried no search parameter.
        assertEquals("1", asked.get(0).get("page"));
        assertFalse(asked.get(0).containsKey("search"));
        assertEquals(2, list.getCount());
        assertEquals("页数：12", row(0, R.id.itemsleft));
        assertEquals("大小：2.00KB", row(0, R.id.itemsright));

        // A footer load asks for page 2 and appends it, so that page's first book lands at
        // position 2 and the count becomes 4.
        activity.onFooterLoad(pull);
        waitFor("p2-1.pdf", 2);
        assertEquals(4, list.getCount());

        // A header refresh reloads page 1 and replaces the list, bringing the count back to 2.
        activity.onHeaderRefresh(pull);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getCount() == 2;
            }
        });
        assertEquals("p1-1.pdf", row(0, R.id.itemsTitle));

        ((EditText) activity.findViewById(R.id.edtSearch)).setText(" java ");
        // The search text " java " must be sent trimmed, and a search starts again at page 1.
        activity.findViewById(R.id.btnSearch).performClick();
        waitFor("java-1.pdf", 0);
        Map<String, String> last = asked.get(asked.size() - 1);
        assertEquals("1", last.get("page"));
        assertEquals("java", last.get("search"));
    }

    /** Pulls up as the view does (footer shown, then the listener) and waits until the load finishes. */
    private void pullUp(final AbPullToRefreshView pull) throws Exception {
        // The end of a load is detected by the footer going GONE, so the footer must be VISIBLE
        // beforehand; otherwise the wait would pass at once.
        pull.getFooterView().setVisibility(View.VISIBLE);
        activity.onFooterLoad(pull);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return pull.getFooterView().getVisibility() == View.GONE;
            }
        });
    }

    private void waitForCount(final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getCount() == count;
            }
        });
    }

    @Test
    public void emptyResultsEmptyTheShownList() throws Exception {
        Button bookStore = (Button) activity.findViewById(R.id.btnbookstore);
        // The first click switches to the local list, which is empty here; the second click
        // switches back to the online list at page 1.
        bookStore.performClick();
        waitForCount(0);

        bookStore.performClick();
        waitFor("p1-1.pdf", 0);
        ((EditText) activity.findViewById(R.id.edtSearch)).setText("none");
        // The server returns an empty list for "none", and that must clear the online rows that
        // were shown before.
        activity.findViewById(R.id.btnSearch).performClick();
        waitForCount(0);
    }

    @Test
    public void pullsInTheLocalListKeepItLocal() throws Exception {
        // getFileDir is the folder the local list scans; the files are created empty.
        File dir = new File(activity.getFileDir());
        new FileOutputStream(new File(dir, "a.pdf")).close();
        AbPullToRefreshView pull = (AbPullToRefreshView) activity.findViewById(R.id.mPullRefreshView);
        activity.findViewById(R.id.btnbookstore).performClick();
        waitFor("a.pdf", 0);

        // Added after the first scan, so only the header refresh can bring the count to 2.
        new FileOutputStream(new File(dir, "b.pdf")).close();
        activity.onHeaderRefresh(pull);
        waitForCount(2);
        // Pulling up on the local list must not append online pages. The scan order is not fixed,
        // so the regex accepts a.pdf and b.pdf in either order.
        pullUp(pull);
        assertEquals(2, list.getCount());
        assertTrue(row(0, R.id.itemsTitle).matches("[ab]\\.pdf") && row(1, R.id.itemsTitle).matches("[ab]\\.pdf"));
    }

    @Test
    public void aPageThatFailedIsAskedAgain() throws Exception {
        AbPullToRefreshView pull = (AbPullToRefreshView) activity.findViewById(R.id.mPullRefreshView);
        // Page 2 fails and the list keeps its 2 rows. Once down is cleared, the next pull-up must
        // ask for page 2 again, so p2-1.pdf appears at position 2 instead of a page 3 book.
        down = true;
        pullUp(pull);
        assertEquals(2, list.getCount());
        down = false;
        pullUp(pull);
        waitFor("p2-1.pdf", 2);
    }

    @Test
    public void aBookNameWithSpacesStaysOneNameInItsAddress() throws Exception {
        ((EditText) activity.findViewById(R.id.edtSearch)).setText("java book");
        activity.findViewById(R.id.btnSearch).performClick();
        waitFor("java book-1.pdf", 0);
        // Clicking a book starts the viewer with a path extra made from the file host and the book
        // name, with the space percent-encoded.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://books.example/java%20book-1.pdf", viewer.getStringExtra("path"));
    }

    @Test
    public void localListShowsThePdfsOfTheEbookFolder() throws Exception {
        File dir = new File(activity.getFileDir());
        new FileOutputStream(new File(dir, "a.pdf")).close();
        // notes.txt must be left out, so only the .pdf is listed, and the empty file shows a size
        // of 0MB. Each click flips the button's label, which names the other list.
        new FileOutputStream(new File(dir, "notes.txt")).close();
        Button bookStore = (Button) activity.findViewById(R.id.btnbookstore);

        bookStore.performClick();
        waitFor("a.pdf", 0);
        assertEquals(1, list.getCount());
        assertEquals("大小：0MB", row(0, R.id.itemsright));
        assertEquals("在线", bookStore.getText().toString());

        bookStore.performClick();
        waitFor("p1-1.pdf", 0);
        assertEquals("本地", bookStore.getText().toString());
    }

    @Test
    public void downloadThenDelete() throws Exception {
        // Delete is offered only once the file is on disk: it is missing before the download and
        // present after it. The toast that carries the file name marks the end of the download.
        final File book = new File(activity.getFileDir(), "p1-2.pdf");
        assertFalse(pick(1, "删除"));
        assertTrue(pick(1, "下载"));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.showedToast("p1-2.pdf下载完成");
            }
        });
        assertTrue(book.isFile());

        assertTrue(pick(1, "删除"));
        // Checked right away without waiting, so the delete must remove the file synchronously.
        assertFalse(book.exists());
    }

    @Test
    public void leavingWhileTheListLoadsEndsQuietly() throws Exception {
        // Stalls listing replies so the second activity's first load is still in flight when that
        // activity is destroyed.
        hold = new CountDownLatch(1);
        ActivityController<BookActivity> left = Robolectric.buildActivity(BookActivity.class).setup();
        // asked already holds setUp's page-1 request, so a size of 2 means the new activity's
        // request has reached the server.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return asked.size() == 2;
            }
        });
        left.get().finish();
        left.pause().stop().destroy();
        // Released only after destroy, so the reply arrives for a finished activity; the late
        // result must still fill that activity's adapter with 2 rows without failing.
        hold.countDown();
        final ListView leftList = (ListView) left.get().findViewById(R.id.mListView);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return leftList.getAdapter().getCount() == 2;
            }
        });
        assertTrue(left.get().isFinishing());
    }
}
