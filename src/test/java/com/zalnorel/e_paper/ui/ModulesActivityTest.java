/*
 * Checks the launcher screen. The module list shows each module followed by its edition names and
 * latest dates, and tapping an edition card opens the detail screen. The banner is loaded with an
 * ad request, and connectivity broadcasts first warn and then reload. The texts helper flattens a
 * view tree into its TextView strings in depth-first layout order, which the list checks compare
 * whole.
 */
package com.zalnorel.e_paper.ui;

import static com.zalnorel.e_paper.ServiceRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.zalnorel.e_paper.R;
import com.zalnorel.e_paper.ServiceRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ModulesActivityTest {
    @Rule
    public ServiceRule service = new ServiceRule();

    /** The texts the screen shows, in layout order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A TextView's own text is taken; only ViewGroups are searched further, recursively, child
        // by child.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private static View list(Activity activity) {
        return activity.findViewById(R.id.recyclerView_modules);
    }

    @Test
    public void listShowsEachModuleWithItsEditions() throws Exception {
        Activity activity = ServiceRule.launch();
        // Weekly sits in the last row, so waiting for it waits for the whole list.
        waitFor(() -> texts(list(activity)).contains("Weekly"));
        assertTrue(activity instanceof ModulesActivity);
        // The order follows EPaperService's sorted folders: City with Evening and Morning, then
        // Sports with Weekly. Each date is an edition's latest folder, here 11/25 and 11/22.
        assertEquals(List.of("City", "Evening", "11/25/2026", "Morning", "11/25/2026", "Sports", "Weekly", "11/22/2026"),
                texts(list(activity)));
    }

    @Test
    public void tappingAnEditionOpensItsDetail() throws Exception {
        Activity activity = ServiceRule.launch();
        waitFor(() -> texts(list(activity)).contains("Weekly"));
        // Child 0 of the outer list is the City row; child 1 of its nested list is the Morning
        // card.
        RecyclerView editions = ((RecyclerView) list(activity)).getChildAt(0).findViewById(R.id.recycler_view_list);
        editions.getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ModuleDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("City", intent.getStringExtra("Module"));
        assertEquals("Morning", intent.getStringExtra("ModuleName"));
        assertEquals("11/25/2026", intent.getStringExtra("Date"));
        // The Url extra is the latest edition's first-page thumbnail, a path relative to the data
        // folder as GetModules returns it.
        assertEquals("City/Morning/2026-11-25/p1-thumb.png", intent.getStringExtra("Url"));
    }

    @Test
    public void bannerIsLoadedWithTheAdRequest() throws Exception {
        Activity activity = ServiceRule.launch();
        AdView adView = activity.findViewById(R.id.adView);
        assertEquals(View.VISIBLE, adView.getVisibility());
        // The request the screen passed to loadAd is kept and read back here.
        assertNotNull(adView.getAdRequest());
    }

    @Test
    public void connectivityChangesWarnThenReload() throws Exception {
        // With the service stopped before launch, the first load fails and the list ends empty.
        service.stop();
        Activity activity = ServiceRule.launch();
        waitFor(() -> activity.findViewById(R.id.progressBar_modules).getVisibility() == View.GONE);
        assertEquals(List.of(), texts(list(activity)));

        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivityManager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network plus the connectivity broadcast is the offline case, which must raise
        // the no-connection toast.
        shadowOf(connectivityManager).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.no_connection), ShadowToast.getTextOfLatestToast());

        // Calls the rule's before() again mid-test; the test relies on it to make requests succeed
        // again.
        service.before();
        // A connected Wi-Fi network, so the next broadcast counts as back online and triggers a
        // reload.
        shadowOf(connectivityManager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> texts(list(activity)).contains("Weekly"));
        assertTrue(texts(list(activity)).contains("City"));
    }
}
