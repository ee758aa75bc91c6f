/*
 * Prints the launcher screen's module list as an indented outline: each row's module title, then
 * one line per edition card with its name and date. It reads the list only after the progress bar
 * has gone. It reads the attached child views, not adapter data, so the output is what the screen
 * has actually laid out.
 */
package com.zalnorel.e_paper;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start, not a test: Robolectric hosts the app, the service stand-in answers, the
 * launcher activity starts from the launch intent, and what its list shows is printed. The test
 * command does not run it; the README's start command does.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Rule
    public ServiceRule service = new ServiceRule();

    @Test
    public void start() throws Exception {
        Activity activity = ServiceRule.launch();
        ViewGroup modules = activity.findViewById(R.id.recyclerView_modules);
        // The hidden progress bar is the sign that the module list has loaded; reading the
        // children earlier would print an empty or partial list.
        ServiceRule.waitFor(() -> activity.findViewById(R.id.progressBar_modules).getVisibility() == View.GONE);
        System.out.println("== " + activity.getTitle());
        // A RecyclerView only has children for the rows it has laid out, so modules scrolled off
        // screen are not printed.
        for (int i = 0; i < modules.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) modules.getChildAt(i);
            System.out.println(((TextView) row.findViewById(R.id.itemTitle)).getText());
            // Each row holds its own nested list of edition cards, walked the same way.
            ViewGroup editions = row.findViewById(R.id.recycler_view_list);
            for (int j = 0; j < editions.getChildCount(); j++) {
                View card = editions.getChildAt(j);
                System.out.println("  " + ((TextView) card.findViewById(R.id.textView_module_moduleName)).getText()
                        + ", " + ((TextView) card.findViewById(R.id.textView_module_date)).getText());
            }
        }
    }
}
