/*
 * Binds a list of Domain objects to item_domain rows in a RecyclerView. Each bind shows the
 * domain's name and starts a new DomainCheckerTask, which later sets the row's status image. The
 * list is held as passed, so its size and order give the row count and positions. Row taps go to
 * the default EventBus, not to a callback on the adapter.
 */
package io.lorsavan.sslpinning.views;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import io.lorsavan.sslpinning.DomainCheckerTask;
import io.lorsavan.sslpinning.R;
import io.lorsavan.sslpinning.events.DomainClickEvents;
import io.lorsavan.sslpinning.models.Domain;

import java.util.List;

/**
 * One row per domain: its name, and a status image that DomainCheckerTask sets.
 */
public class DomainAdapter extends RecyclerView.Adapter<DomainAdapter.ViewHolder> {

    /**
     * The caller's list itself, not a copy; changes to it show only once the adapter is notified.
     */
    private List<Domain> mDomains;

    public DomainAdapter(List<Domain> domains) {
        mDomains = domains;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_domain, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Domain domain = mDomains.get(position);
        holder.mName.setText(domain.getName());
        // A new task starts on every bind, so a row scrolled back into view has its domain checked
        // again.
        new DomainCheckerTask(holder.mStatus).execute(domain);
    }

    @Override
    public int getItemCount() {
        // Must agree with the list size, or get(position) in onBindViewHolder goes out of range.
        return mDomains.size();
    }

    /**
     * A tap on the row posts DomainClickEvents on the default bus.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView mName;
        private ImageView mStatus;

        public ViewHolder(View itemView) {
            super(itemView);
            mName = (TextView) itemView.findViewById(R.id.domain_name);
            mStatus = (ImageView) itemView.findViewById(R.id.domain_status);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The event carries no domain or position, so listeners learn only that some row was
            // tapped.
            EventBus.getDefault().post(new DomainClickEvents());
        }
    }
}
