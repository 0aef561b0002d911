/*
 * Covers two UI helpers. HttpImageManager loads images over HTTP from StubServer into ImageViews.
 * StickyListHeadersBaseAdapter puts month headers on Log Progress rows. The image test waits for
 * the AsyncTask thread pool to drain, then inspects the bitmap and the cache. The header test
 * builds every adapter position twice, once fresh and once from the previous row's view, and
 * compares each with months computed from the entries' logged-on dates.
 */
package com.selvovia.gafa.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvovia.gafa.GAFAApplication;
import com.selvovia.gafa.GafaTestCase;
import com.selvovia.gafa.R;
import com.selvovia.gafa.model.Entry;
import com.selvovia.gafa.stub.StubServer;
import com.selvovia.gafa.ui.activity.HomeActivity;
import com.selvovia.gafa.ui.activity.LoginActivity;
import com.selvovia.gafa.ui.httpimage.HttpImageManager;
import com.selvovia.gafa.ui.utils.StickyListHeadersBaseAdapter;

import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HelpersTest extends GafaTestCase {

    /** Image loader: a served image lands on its view and is cached; a bad address leaves the placeholder. */
    @Test
    public void loadsServedImageAndKeepsPlaceholderOnFailure() {
        HttpImageManager images = GAFAApplication.instance().getHttpImageManager();
        ImageView good = new ImageView(GAFAApplication.instance());
        ImageView bad = new ImageView(GAFAApplication.instance());
        Uri served = Uri.parse(StubServer.start() + "img/park/1.png");
        int placeholder = R.drawable.placeholder_square_small;
        // The pool is cast so the wait below can also require no running or queued tasks. Without
        // that, the failing request might still be in flight when the placeholder of the bad view
        // is checked.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;

        // A null return means no bitmap is ready yet and the load runs in the background. Until it
        // finishes, the view shows the placeholder resource.
        assertNull(images.loadImage(new HttpImageManager.LoadRequest(served, good, 1, placeholder)));
        assertNull(images.loadImage(new HttpImageManager.LoadRequest(Uri.parse(StubServer.start() + "none.png"), bad, 1,
                placeholder)));
        // Checked right after the call: the good view holds the placeholder before any download
        // finishes.
        assertEquals(placeholder, shadowOf(good.getDrawable()).getCreatedFromResId());
        waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty()
                && shadowOf(good.getDrawable()).getCreatedFromResId() != placeholder);

        Bitmap bitmap = ((BitmapDrawable) good.getDrawable()).getBitmap();
        assertEquals(96, bitmap.getWidth());
        // The centre pixel (48 is half of the 96-pixel width) differs from a corner pixel, so the
        // view holds the decoded image and not a single flat colour.
        assertTrue(bitmap.getPixel(48, 48) != bitmap.getPixel(1, 1));
        assertEquals(placeholder, shadowOf(bad.getDrawable()).getCreatedFromResId());
        // A third request for the same Uri returns the very same Bitmap at once, so the first load
        // was cached. It also goes to a new view.
        assertSame(bitmap, images.loadImage(new HttpImageManager.LoadRequest(served, new ImageView(good.getContext()), 1,
                placeholder)));
    }

    /** Sticky headers: Log Progress shows a month header only where the month changes, also in reused rows. */
    @Test
    public void logEntriesAreGroupedUnderMonthHeaders() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        HomeActivity home = open(HomeActivity.class, typeAndLogIn(login, EMAIL, PASSWORD));
        select(home, 1);
        ListView list = (ListView) home.findViewById(R.id.log_listViewEntryList);
        waitFor(() -> list.getAdapter() != null);
        StickyListHeadersBaseAdapter adapter = (StickyListHeadersBaseAdapter) list.getAdapter();
        SimpleDateFormat month = new SimpleDateFormat("MMMM yyyy");
        Set<String> months = new HashSet<>();
        String previous = null;
        View reused = null;
        for (int i = 0; i < adapter.getCount(); i++) {
            String current = month.format(((Entry) adapter.getItem(i)).getLoggedOn());
            // previous starts as null, so position 0 always counts as starting a month.
            boolean starts = !current.equals(previous);
            months.add(current);
            previous = current;
            // A fresh row: no convertView, so nothing can be left over from another position.
            assertHeader(adapter.getView(i, null, list), starts, current);
            // The view from the previous position is passed back as convertView. A row that showed
            // a header is recycled into one that must hide it, and the other way round.
            reused = adapter.getView(i, reused, list);
            assertHeader(reused, starts, current);
        }
        // At least two distinct months, so at least one position after the first must show a
        // header again.
        assertTrue(months.size() >= 2);
    }

    private static void assertHeader(View row, boolean shown, String text) {
        View header = row.findViewById(R.id.list_item_log_textViewMonthYear);
        // A header view that is missing counts the same as a hidden one.
        assertEquals(shown, header != null && header.getVisibility() == View.VISIBLE);
        if (shown) {
            assertEquals(text, ((TextView) header).getText().toString());
        }
        // Every row, with or without a header, must still carry its day-number view.
        assertNotNull(row.findViewById(R.id.list_item_log_textViewDateDayNumber));
    }
}
