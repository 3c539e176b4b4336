/*
 * Main screen that lists the pinned domains and lets the user add one. onCreate starts Crashlytics
 * through Fabric, sets up the analytics tracker, builds a DomainAdapter from the pinning
 * configuration and wires the add button. The activity is registered on the default EventBus only
 * between onResume and onPause. Its onEvent handlers therefore receive domain clicks and add
 * requests only while it is in the foreground, and each handler sends an analytics event.
 */
package io.lorsavan.sslpinning;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import de.greenrobot.event.EventBus;

import io.fabric.sdk.android.Fabric;
import io.lorsavan.sslpinning.events.AddDomainEvents;
import io.lorsavan.sslpinning.events.DomainClickEvents;
import io.lorsavan.sslpinning.views.DividerItemDecoration;
import io.lorsavan.sslpinning.views.DomainAdapter;

public class MainActivity extends AppCompatActivity {

    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private EventBus eventBus;

    private Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crash reporting starts first, before layout inflation or tracker setup.
        setupFabric();
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        AnalyticsTrackers.initialize(this);
        // mTracker has to be assigned here because onResume, which runs right after onCreate, uses
        // it straight away.
        mTracker = AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP);

        mRecyclerView = (RecyclerView) findViewById(R.id.web_site_recycler_view);
        mAdapter = new DomainAdapter(new SslPinningUtils().createCertificatePinning());
        setupRecyclerView(mAdapter);
        setupFloatingButton();

        // Only the bus reference is stored here; the activity subscribes in onResume.
        eventBus = EventBus.getDefault();
    }

    private void setupFloatingButton() {
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAddDomainDialog(view);
            }
        });
    }

    /**
     * The view is used only to anchor the Snackbar after a domain is submitted.
     */
    private void showAddDomainDialog(final View view) {
        final EditText edtUrl = new EditText(this);
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.add_domain_dialog_title))
                .setView(edtUrl)
                .setPositiveButton(getString(R.string.add_domain_dialog_button),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                String url = edtUrl.getText().toString();
                                // With empty input the dialog just closes, with no message and no
                                // event. Text made only of spaces is not empty, so it is still
                                // posted.
                                if(url.length() > 0) {
                                    Snackbar.make(view, R.string.add_soon_message, Snackbar.LENGTH_LONG).setAction("Action", null).show();
                                    // This is the same default bus as eventBus, so while the
                                    // activity is resumed onEvent(AddDomainEvents) below receives
                                    // this event and logs it.
                                    EventBus.getDefault().post(new AddDomainEvents(url));
                                }
                            }
                        }).show();
    }

    private void setupFabric() {
        Fabric fabric = new Fabric.Builder(this).kits(new Crashlytics()).build();
        Fabric.with(fabric);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mTracker.setScreenName(MainActivity.class.getSimpleName());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // Registering here and unregistering in onPause keeps the two calls paired across every
        // resume and pause cycle, so the activity is never registered twice.
        eventBus.register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        eventBus.unregister(this);
    }

    private void setupRecyclerView(RecyclerView.Adapter adapter) {
        // A fixed size lets RecyclerView skip measuring itself again when the adapter contents
        // change.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * EventBus matches handlers by the onEvent name and the parameter type. This handler records a
     * click with a category and an action but no label.
     */
    public void onEvent(DomainClickEvents events) {
        Log.d(MainActivity.class.getSimpleName(), "click domain");
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Domain")
                .setAction("Click")
                .build());
    }

    /**
     * The label carries the exact text the user typed, for example "example.com".
     */
    public void onEvent(AddDomainEvents events) {
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Domain")
                .setAction("Add")
                .setLabel(events.getUrl())
                .build());
    }
}
