package taltetra.mycalsports.view.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Common type for the list adapters. By default it shows no rows.
 */
public class MyRecyclerAdapter<A extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<A> {

    @Override
    public A onCreateViewHolder(ViewGroup viewGroup, int i) {
        return null;
    }

    @Override
    public void onBindViewHolder(A a, int i) {

    }

    @Override
    public int getItemCount() {
        return 0;
    }

    /**
     * No-op here; subclasses override it to store the click callback.
     */
    public void setCallback(RecyclerInterface callback) {
    }
}
