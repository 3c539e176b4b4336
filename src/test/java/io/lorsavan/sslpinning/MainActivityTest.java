/*
 * Drives MainActivity through Robolectric and checks both the UI and the analytics hits it sends.
 * setUp turns on Google Analytics dry run, so hits are logged under tag GAv4 with a "Dry run"
 * prefix instead of being sent. It then builds the activity and waits for the first screenview.
 * hitLogged matches a logged hit by substrings of its parameters, and awaitHit polls it while
 * idling the main looper, since a hit may show up only after a delay. addDomain taps the add
 * button, fills the dialog's text field, confirms and returns the dialog for further checks.
 */
package io.lorsavan.sslpinning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

/**
 * The list, row taps, added URLs and screen views through MainActivity; the hits are read from
 * Google Analytics' dry run log.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ActivityController<MainActivity> mController;
    private MainActivity mActivity;
    private RecyclerView mList;

    @Before
    public void setUp() throws InterruptedException {
        // Set before buildActivity so that the opening screenview is already a dry-run hit.
        GoogleAnalytics.getInstance(RuntimeEnvironment.getApplication()).setDryRun(true);
        // setup takes the activity through create, start and resume and makes it visible, so the
        // list rows exist when the tests read them.
        mController = Robolectric.buildActivity(MainActivity.class).setup();
        mActivity = mController.get();
        mList = (RecyclerView) mActivity.findViewById(R.id.web_site_recycler_view);
        // Waiting here means every test starts after the opening screenview has been logged; cd
        // and t are the screen name and hit type parameters.
        awaitHit("cd=MainActivity", "t=screenview");
    }

    @Test
    public void startListsPresetDomains() throws InterruptedException {
        String[] names = {"SCB Easy", "KBank", "BBL Online", "KrungSri Online", "Google Thailand",
                "Facebook"};
        // getChildCount counts only rows that are laid out, so this also requires all six rows to
        // fit on the Robolectric screen.
        assertEquals(names.length, mList.getChildCount());
        for (int i = 0; i < names.length; i++) {
            View row = mList.getChildAt(i);
            String name = ((TextView) row.findViewById(R.id.domain_name)).getText().toString();
            // Each row runs its own check, and awaitImage waits for that row's status drawable to
            // be set.
            int status = DomainCheckerTaskTest.awaitImage((ImageView) row.findViewById(R.id.domain_status));
            // Prints each row's status resource name to the test output.
            System.out.println(name + ": " + mActivity.getResources().getResourceEntryName(status));
            assertEquals(names[i], name);
            // The preset hosts can't be reached here.
            assertEquals(R.drawable.ic_insecue, status);
        }
    }

    @Test
    public void tapSendsDomainClick() throws InterruptedException {
        // Tapping the first row is enough, since the expected event carries only category and
        // action.
        mList.getChildAt(0).performClick();
        awaitHit("ec=Domain", "ea=Click");
    }

    @Test
    public void addShowsSnackbarAndSendsTypedUrl() throws InterruptedException {
        // The mixed case and the path stay in the expected label, so the hit must carry the typed
        // text unchanged.
        AlertDialog dialog = addDomain("Example.org/a");
        TextView title = (TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle);
        assertEquals(mActivity.getString(R.string.add_domain_dialog_title), title.getText().toString());
        TextView snackbar = (TextView) mActivity.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals(mActivity.getString(R.string.add_soon_message), snackbar.getText().toString());
        awaitHit("ec=Domain", "ea=Add", "el=Example.org/a");
    }

    @Test
    public void addWithEmptyTextDoesNothing() throws InterruptedException {
        addDomain("");
        assertNull(mActivity.findViewById(android.support.design.R.id.snackbar_text));
        // Hits go out in order: an Add hit would be logged before this Click.
        mList.getChildAt(0).performClick();
        awaitHit("ea=Click");
        assertFalse(hitLogged("ea=Add"));
    }

    @Test
    public void resumeAfterPauseSendsScreenViewAgain() throws InterruptedException {
        // Clears earlier logs, including the screenview from setUp, so only a hit sent after this
        // resume can pass.
        ShadowLog.clear();
        mController.pause().resume();
        awaitHit("cd=MainActivity", "t=screenview");
    }

    private AlertDialog addDomain(String text) {
        mActivity.findViewById(R.id.fab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The EditText is reached as the first child of the dialog's custom view slot, which has
        // its own id.
        FrameLayout custom = (FrameLayout) dialog.findViewById(android.support.v7.appcompat.R.id.custom);
        ((EditText) custom.getChildAt(0)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling after the positive button lets the click handler and the snackbar run before the
        // caller checks them.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private static boolean hitLogged(String... parts) {
        // A hit matches only when one dry-run message contains every given part, so parts from
        // different hits never combine.
        return ShadowLog.getLogsForTag("GAv4").stream().anyMatch(item ->
                item.msg.startsWith("Dry run") && Arrays.stream(parts).allMatch(item.msg::contains));
    }

    private static void awaitHit(String... parts) throws InterruptedException {
        // Polls for about ten seconds at most, and the assert below names the parts if the hit
        // never shows.
        for (int i = 0; i < 1000 && !hitLogged(parts); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(String.join(", ", parts), hitLogged(parts));
    }
}
