/*
 * Renders a security status into the status bar view. The level picks the icon and the label
 * colour, the message becomes the label text, and visibility switches between shown and removed
 * from the layout.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrilix.mobile.security.suite.R;

public class StatusBarView extends StatusBarController {

    @Override
    protected final int computeLayoutId() {
        return R.layout.status_bar_normal;
    }

    @Override
    protected final void applyItem(SecurityStatus status) {
        // Relies on the layout's shape: the bar's first child is a LinearLayout whose child 0 is
        // the icon and child 1 the label, and any other order makes these casts throw.
        LinearLayout container = (LinearLayout) getStatusBar().getChildAt(0);

        assert container != null;

        ImageView statusIcon = (ImageView) container.getChildAt(0);

        assert statusIcon != null;

        TextView statusLabel = (TextView) container.getChildAt(1);

        assert statusLabel != null;

        switch (status.getLevel()) {
        case Safe:
            statusIcon.setImageResource(R.drawable.status_safe);

            statusLabel.setTextColor(getStatusBar().getResources().getColor(R.color.status_safe));

            break;
        case PartiallySafe:
            statusIcon.setImageResource(R.drawable.status_partly);

            statusLabel.setTextColor(getStatusBar().getResources().getColor(R.color.status_partly));

            break;
        case NotSafe:
            statusIcon.setImageResource(R.drawable.status_infected);

            statusLabel.setTextColor(getStatusBar().getResources().getColor(R.color.status_infected));

            break;
        default:
            // With assertions disabled, an unknown level leaves the icon and colour unchanged, but
            // the message below is still set.
            assert false;
        }

        statusLabel.setText(status.getMessage());
    }

    @Override
    protected final void applyVisible(boolean visible) {
        // GONE, unlike INVISIBLE, also frees the bar's space in the layout.
        getStatusBar().setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
