/*
 * Runs OtAdsFragment inside AdsHost, a bare activity that adds the fragment to a FrameLayout using
 * arguments from static fields, while a LoopbackServer started once for the class serves the ad
 * JSON. host() writes three ads with local PNG images, sets the statics, builds the activity and
 * drains the looper, with AsyncTasks run inline. The tests check the row's sizes, colours,
 * visibility, item count and the clicks that reach the host, including a fetch that ends after its
 * fragment is gone.
 */
package com.alnoza.adsframe;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnoza.stubs.LoopbackServer;
import com.alnoza.sdk_utils.AdItem;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import static com.alnoza.TestSupport.idle;
import static com.alnoza.TestSupport.runTasksInline;
import static com.alnoza.TestSupport.writeImage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The house-ads row in a host like the README's, fed by the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OtAdsFragmentTest {
    private static LoopbackServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new LoopbackServer(0, Files.createTempDirectory("ads").toFile());
        // Set before any fragment is built, since the fragment's fetches are expected to reach
        // this server's /ads/ path through this property.
        System.setProperty("adsframe.resource.path", server.url("/ads/"));
        // noads.json has no adList key, for the hidden-row test.
        server.serveAdFile("noads.json", "{\"other\":[]}");
    }

    /** The README's host activity, with the row's settings in its static fields. */
    public static class AdsHost extends Activity implements OtAdsFragment.InteractionListener {
        /**
         * Static because Robolectric creates the activity itself, so values can't go through a
         * constructor; host() sets them before each build.
         */
        static String file;
        static int height, width;
        /**
         * Each callback is recorded so tests can count clicks and read what was passed.
         */
        final List<AdItem> clicked = new ArrayList<>();
        final List<String> more = new ArrayList<>();
        FrameLayout row;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            row = new FrameLayout(this);
            // A generated id lets the transaction add into this container and findFragmentById
            // find the fragment later.
            row.setId(View.generateViewId());
            setContentView(row);
            getFragmentManager().beginTransaction()
                    .add(row.getId(), OtAdsFragment.newInstance(getPackageName(), file, height, width, "#FFEEDD", "#112233"))
                    .commit();
        }

        @Override
        public void onAppAdClickInteraction(AdItem adItem) {
            clicked.add(adItem);
        }

        @Override
        public void onClickMoreInteraction(String adsPackage) {
            more.add(adsPackage);
        }
    }

    private AdsHost host(String file, int height, int width) throws Exception {
        runTasksInline();
        JSONArray ads = new JSONArray();
        // Every key gets key plus the ad's index as its value, for example childName1 for the
        // second ad.
        String[] keys = {"childName", "childPackage", "childIcon", "childImage", "childUrl", "cStatus", "extra1", "extra2", "extra3"};
        for (int i = 0; i < 3; i++) {
            JSONObject ad = new JSONObject();
            for (String key : keys) {
                ad.put(key, key + i);
            }
            ad.put("childImage", "file://" + writeImage(new File(Environment.getExternalStorageDirectory(), "ad" + i + ".png"), 60, 30));
            // Only ad 1 lacks extra3, which sets it apart from the other two; the tests expect two
            // list items from these three ads.
            if (i == 1) {
                ad.remove("extra3");
            }
            ads.put(ad);
        }
        server.serveAdFile("ads.json", new JSONObject().put("adList", ads).toString());
        AdsHost.file = file;
        AdsHost.height = height;
        AdsHost.width = width;
        // setup() takes the activity through create, start and resume, so the statics must already
        // be set when onCreate reads them.
        AdsHost host = Robolectric.buildActivity(AdsHost.class).setup().get();
        idle();
        return host;
    }

    @Test
    public void rowShowsTheWholeAdsSizedFromItsArgumentsAndClicksReachTheHostOncePerWindow() throws Exception {
        AdsHost host = host("ads.json", 300, 400);
        ViewGroup row = (ViewGroup) host.row.getChildAt(0);
        // The height argument 300 is expected as the row height and 270 as the list height below.
        assertEquals(300, row.getLayoutParams().height);
        assertEquals(Color.parseColor("#FFEEDD"), ((ColorDrawable) row.getBackground()).getColor());
        TextView title = (TextView) row.findViewById(R.id.ads_title_textTag);
        assertEquals(Color.parseColor("#112233"), title.getCurrentTextColor());
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.ads_see_more).getVisibility());
        RecyclerView list = (RecyclerView) row.findViewById(R.id.adsListView);
        assertEquals(270, list.getLayoutParams().height);
        assertEquals(2, list.getAdapter().getItemCount());

        View first = list.getChildAt(0);
        View container = first.findViewById(R.id.rcyclelayout);
        ImageView photo = (ImageView) first.findViewById(R.id.ads_photo);
        // Width 400 is expected to give each item container 200, half the argument, and its photo
        // 190.
        assertEquals(200, container.getLayoutParams().width);
        assertEquals(190, photo.getLayoutParams().width);
        // Images load asynchronously; this polls up to 500 times at 10 ms, about 5 seconds, until
        // the photo's scale type is FIT_XY, taken as the sign that the bitmap arrived.
        for (int wait = 0; wait < 500 && photo.getScaleType() != ImageView.ScaleType.FIT_XY; wait++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(photo.getDrawable() instanceof BitmapDrawable);

        // Two clicks on the first item must reach the host once, and a click on the second item in
        // the same window adds nothing.
        container.performClick();
        container.performClick();
        assertEquals(1, host.clicked.size());
        assertTrue(host.clicked.get(0).getImageUrl().endsWith("ad0.png"));
        list.getChildAt(1).findViewById(R.id.rcyclelayout).performClick();
        assertEquals(1, host.clicked.size());

        row.findViewById(R.id.ads_see_more).performClick();
        assertEquals(host.getPackageName(), host.more.get(0));
    }

    @Test
    public void aFetchEndingAfterTheHostLeftIsDroppedAndAViewBackFromTheBackStackShowsEachAdOnce() throws Exception {
        AdsHost host = host("ads.json", 300, 400);
        Fragment ads = host.getFragmentManager().findFragmentById(host.row.getId());
        // Replacing with a back-stack entry destroys the fragment's view and popping recreates it;
        // the adapter must still hold two items, not four.
        host.getFragmentManager().beginTransaction().replace(host.row.getId(), new Fragment()).addToBackStack(null).commit();
        idle();
        host.getFragmentManager().popBackStack();
        idle();
        RecyclerView list = (RecyclerView) ads.getView().findViewById(R.id.adsListView);
        assertEquals(2, list.getAdapter().getItemCount());

        final List<Runnable> fetches = new ArrayList<>();
        // From here tasks are queued instead of run, so the next host's fetch can be run by hand
        // after its fragment is removed.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                fetches.add(command);
            }
        });
        AdsHost left = Robolectric.buildActivity(AdsHost.class).setup().get();
        Fragment leaving = left.getFragmentManager().findFragmentById(left.row.getId());
        left.getFragmentManager().beginTransaction().remove(leaving).commit();
        idle();
        // Running the fetch after removal must leave the removed fragment's ads list empty.
        fetches.get(0).run();
        idle();
        assertEquals(0, ((OtAdsFragment) leaving).ads.size());
    }

    @Test
    public void sizesBelowOneComeFromTheScreen() throws Exception {
        AdsHost host = host("ads.json", 0, 0);
        int screen = host.getWindowManager().getDefaultDisplay().getWidth();
        ViewGroup row = (ViewGroup) host.row.getChildAt(0);
        // Example: on a screen 320 wide the row would be (int)(320 * .4) = 128 high and each item
        // container 160 wide.
        assertEquals((int) (screen * .4), row.getLayoutParams().height);
        RecyclerView list = (RecyclerView) row.findViewById(R.id.adsListView);
        assertEquals(screen / 2, list.getChildAt(0).findViewById(R.id.rcyclelayout).getLayoutParams().width);
    }

    @Test
    public void withNoAdListOrNoServerAnswerTheRowStaysHidden() throws Exception {
        // missing.json is never served, so it covers a fetch that gets no usable answer.
        for (String file : new String[]{"noads.json", "missing.json"}) {
            ViewGroup row = (ViewGroup) host(file, 300, 400).row.getChildAt(0);
            // The file name is the assertion message, so a failure shows which case broke.
            assertEquals(file, 0, row.getLayoutParams().height);
            assertEquals(file, View.INVISIBLE, row.findViewById(R.id.ads_title_textTag).getVisibility());
            assertNull(file, ((RecyclerView) row.findViewById(R.id.adsListView)).getAdapter());
        }
    }
}
