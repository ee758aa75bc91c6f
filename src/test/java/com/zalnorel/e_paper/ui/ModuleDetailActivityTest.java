/*
 * Drives the edition detail screen with the extras the list screen sends. It checks the primary
 * section with the chosen date's first SD page, the month grid of the module's other dates that
 * month, and the month picker that relabels and reloads the grid. The open helper waits for both
 * progress bars because the primary section and the grid load separately. It also checks the
 * intents that open the reader and that Up and Back finish the screen.
 */
package com.zalnorel.e_paper.ui;

import static com.zalnorel.e_paper.ServiceRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnorel.e_paper.R;
import com.zalnorel.e_paper.ServiceRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ModuleDetailActivityTest {
    @Rule
    public ServiceRule service = new ServiceRule();

    /** Started with the intent SectionListDataAdapter sends for a card of module City. */
    private static ModuleDetailActivity open(String moduleName, String date) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModuleDetailActivity.class);
        intent.putExtra("Date", date);
        intent.putExtra("ModuleName", moduleName);
        intent.putExtra("Module", "City");
        // The Url extra always names the 25th's thumbnail; the checks below show the primary image
        // following Date instead.
        intent.putExtra("Url", "City/" + moduleName + "/2026-11-25/p1-thumb.png");
        ModuleDetailActivity activity = (ModuleDetailActivity) ServiceRule.start(intent);
        waitFor(() -> activity.findViewById(R.id.progressBar_moduleDetails).getVisibility() == View.GONE
                && activity.findViewById(R.id.progressBar_modulesDetail_secondary).getVisibility() == View.GONE);
        return activity;
    }

    private static String text(ModuleDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The dates of the month grid's cards. */
    private static List<String> gridDates(ModuleDetailActivity activity) {
        // Each card is built through the adapter's getView rather than read from laid-out
        // children, so every card counts whether or not the grid has drawn it.
        GridView grid = activity.findViewById(R.id.gridView_moduleDetailSecondarySection);
        List<String> dates = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            dates.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.textView_module_date)).getText().toString());
        }
        return dates;
    }

    @Test
    public void showsTheEditionAndItsFirstPage() throws Exception {
        ModuleDetailActivity activity = open("Morning", "11/20/2026");
        assertEquals("City", activity.getSupportActionBar().getTitle());
        assertEquals("Morning", text(activity, R.id.textView_modulDetail_moduleName));
        assertEquals("11/20/2026", text(activity, R.id.textView_moduleDetailPrimarySection_date));
        // The label built from the opened date has no comma, unlike the one the month picker
        // writes.
        assertEquals("November 2026", text(activity, R.id.textView_datepicker));
        ImageView primary = activity.findViewById(R.id.imageView_moduleDetailPrimarySection);
        // Page 1's SD image is 60x81, page 2's 60x82.
        assertEquals(81, ((BitmapDrawable) primary.getDrawable()).getBitmap().getHeight());

        // There is no edition on 11/21, so the primary image stays the placeholder drawable.
        primary = open("Morning", "11/21/2026").findViewById(R.id.imageView_moduleDetailPrimarySection);
        assertEquals(R.drawable.empty_photo_top, shadowOf(primary.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void monthGridHoldsTheOtherDatesOfThatMonth() throws Exception {
        ModuleDetailActivity activity = open("Morning", "11/20/2026");
        // Morning has 11/10, 11/20 and 11/25 in November; the opened 11/20 is left out of the
        // grid.
        assertEquals(List.of("11/10/2026", "11/25/2026"), gridDates(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.textView_moduleDetailSecondarySection_notAvailable).getVisibility());

        activity = open("Evening", "11/25/2026");
        // Evening's only November date is the opened 11/25, so the grid is empty and the
        // not-available text shows.
        assertEquals(List.of(), gridDates(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textView_moduleDetailSecondarySection_notAvailable).getVisibility());
    }

    @Test
    public void pickingAMonthRelabelsAndReloadsTheGrid() throws Exception {
        ModuleDetailActivity activity = open("Morning", "11/20/2026");
        // Tapping the month card opens a DatePickerDialog, fetched as the latest shown dialog.
        activity.findViewById(R.id.cardView_moduleDetailSecondarySection).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so 9 selects October.
        picker.updateDate(2026, 9, 1);
        // Presses the positive button directly, as a user's tap would.
        picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
        // The picker's label carries a comma, unlike the one set from the opened date.
        assertEquals("October, 2026", text(activity, R.id.textView_datepicker));
        // The grid refills only after the new month is fetched, so the test waits; 10/28 is
        // Morning's only October date.
        waitFor(() -> gridDates(activity).equals(List.of("10/28/2026")));
        assertEquals(List.of("10/28/2026"), gridDates(activity));
    }

    @Test
    public void primarySectionAndGridCardsOpenTheReader() throws Exception {
        ModuleDetailActivity activity = open("Morning", "11/20/2026");
        // The whole primary section is the click target that opens the reader for the opened date.
        activity.findViewById(R.id.linearLayout_moduleDetail).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("City", intent.getStringExtra("Module"));
        assertEquals("Morning", intent.getStringExtra("ModuleName"));
        assertEquals("11/20/2026", intent.getStringExtra("Date"));

        GridView grid = activity.findViewById(R.id.gridView_moduleDetailSecondarySection);
        grid.getAdapter().getView(0, null, grid).performClick();
        // getNextStartedActivity removes what it returns, so this reads the grid card's intent,
        // not the primary section's.
        intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("City", intent.getStringExtra("Module"));
        assertEquals("Morning", intent.getStringExtra("ModuleName"));
        // The first grid card is the month's earliest other date.
        assertEquals("11/10/2026", intent.getStringExtra("Date"));
    }

    @Test
    public void upAndBackFinishTheScreen() throws Exception {
        ModuleDetailActivity activity = open("Morning", "11/20/2026");
        // Up arrives as the home menu item and must be handled, hence the true result.
        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());

        activity = open("Morning", "11/20/2026");
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
