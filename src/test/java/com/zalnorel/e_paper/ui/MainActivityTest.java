/*
 * Opens the page reader with the extras ModuleDetailActivity sends and checks which image each
 * page ends on. A page shows its full image with state text 1 when that image exists, and keeps
 * its SD image with state 0 when it does not. The page helper waits twice, first for the pager
 * adapter to fill and then for the page's progress bar to hide.
 */
package com.zalnorel.e_paper.ui;

import static com.zalnorel.e_paper.ServiceRule.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zalnorel.e_paper.R;
import com.zalnorel.e_paper.ServiceRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public ServiceRule service = new ServiceRule();

    /** Started with the intent ModuleDetailActivity sends; returns a page once it is loaded. */
    private static View page(String moduleName, String date, int position) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("Module", "City");
        intent.putExtra("ModuleName", moduleName);
        intent.putExtra("Date", date);
        MainActivity activity = (MainActivity) ServiceRule.start(intent);
        // The action bar shows the edition name, not the module.
        assertEquals(moduleName, activity.getSupportActionBar().getTitle());
        ViewPager pager = activity.findViewById(R.id.pager);
        PagerAdapter adapter = pager.getAdapter();
        waitFor(() -> adapter.getCount() > 0);
        // Both editions used here have two pages.
        assertEquals(2, adapter.getCount());
        // instantiateItem returns the page fragment for the position, so its view is read without
        // scrolling the pager.
        View page = ((Fragment) adapter.instantiateItem(pager, position)).getView();
        waitFor(() -> page.findViewById(R.id.progressBar_viewPageFragment).getVisibility() == View.GONE);
        return page;
    }

    private static int height(View page) {
        return ((BitmapDrawable) ((ImageView) page.findViewById(R.id.zoomImageView)).getDrawable()).getBitmap().getHeight();
    }

    private static String state(View page) {
        return ((TextView) page.findViewById(R.id.section_state)).getText().toString();
    }

    @Test
    public void pageShowsTheFullImage() throws Exception {
        View page = page("Morning", "11/20/2026", 0);
        assertEquals(161, height(page)); // page 1's full image; its SD image is 60x81
        assertEquals("1", state(page));
    }

    @Test
    public void pageKeepsItsSdImageWhenTheFullImageIsMissing() throws Exception {
        View page = page("Evening", "11/25/2026", 0);
        // Evening 11/25 page 1 has no full image, so the SD height of 81 stays and the state is 0.
        assertEquals(81, height(page));
        assertEquals("0", state(page));
    }

    @Test
    public void pageShowsTheFullImageWhenItsSdImageIsMissing() throws Exception {
        View page = page("Evening", "11/25/2026", 1);
        // Evening 11/25 page 2 has no SD image, yet its full image of height 162 is shown and
        // marked 1.
        assertEquals(162, height(page));
        assertEquals("1", state(page));
    }
}
