// Stand-in for SuperAdapter (org.byteam.superadapter): OnItemClickListener, a tap on a row with its view type and
// position.
package org.byteam.superadapter;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View itemView, int viewType, int position);
}
