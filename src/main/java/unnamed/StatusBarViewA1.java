/*
 * Shows a security status in the status_bar_a1 layout. An image and a rounded border are chosen by
 * the status level and shown with the status message, and the bar is hidden entirely when it is
 * not visible.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrilix.mobile.security.suite.R;

/**
 * Status bar controller
 */
public class StatusBarViewA1 extends StatusBarController {

    @Override
    protected final int computeLayoutId() {
        return R.layout.status_bar_a1;
    }

    @Override
    protected final void applyItem(SecurityStatus securityStatus) {
        // Apply protection status
        // Show the status image
        LinearLayout container = (LinearLayout) getStatusBar().getChildAt(0);
        assert (container != null);

        // Relies on the layout's order: the bar's first child is a LinearLayout whose children are
        // the image at index 0 and the text at index 1. Reordering them makes these casts throw
        // ClassCastException.
        ImageView warningStatus = (ImageView) container.getChildAt(0);
        assert (warningStatus != null);

        TextView messageStatus = (TextView) container.getChildAt(1);
        assert (messageStatus != null);

        switch (securityStatus.getLevel()) {
            case Safe:
                warningStatus.setImageResource(R.drawable.status_safe);
                container.setBackgroundDrawable(this.getStatusBar().getResources().getDrawable(R.drawable.rounded_border_safe));
                break;
            case PartiallySafe:
                warningStatus.setImageResource(R.drawable.status_partly);
                container.setBackgroundDrawable(this.getStatusBar().getResources().getDrawable(R.drawable.rounded_border_partly));
                break;           
            case NotSafe:
                warningStatus.setImageResource(R.drawable.status_infected);
                container.setBackgroundDrawable(this.getStatusBar().getResources().getDrawable(R.drawable.rounded_border_infected));
                break;
            // An unknown level trips this only when assertions are enabled; otherwise the image
            // and the border keep their previous values and only the message changes.
            default:
                assert false;
        }

        // Show the status message from the security status
        messageStatus.setText(securityStatus.getMessage());
    }

    @Override
    protected final void applyVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden bar takes no layout space.
        getStatusBar().setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
