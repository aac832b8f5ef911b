/*
 * Base for the list adapters, with empty defaults (no view holder, no rows). Each subclass
 * overrides setCallback to store the listener its rows report taps to.
 */
package taltetra.mycalsports.view.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public class MyRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 0;
    }

    public void setCallback(RecyclerInterface callback) {
    }
}
