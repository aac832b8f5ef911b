/*
 * Receives a tapped row's data, packed into a Bundle by the adapter.
 */
package taltetra.mycalsports.view.adapters;

import android.os.Bundle;

public interface RecyclerInterface {
    public void onClick(Bundle bundle);
}
