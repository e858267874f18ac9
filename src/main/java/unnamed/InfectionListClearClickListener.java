package unnamed;

import android.content.Intent;
import android.view.View;

import com.torrilix.TorrilixApplication;
import com.torrilix.mobile.security.InfectionListScreen;
import com.torrilix.mobile.security.service.TorrilixService;

public final class InfectionListClearClickListener implements View.OnClickListener {
    private InfectionListScreen screen;

    public InfectionListClearClickListener(InfectionListScreen infectionListScreen) {
        this.screen = infectionListScreen;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Explicit intent to TorrilixService. The action string selects the work, and the click
        // returns without waiting for it.
        Intent intent = new Intent(TorrilixApplication.getContext(), TorrilixService.class);
        intent.setAction(TorrilixService.ACTION_DELETE);
        this.screen.startService(intent);
    }
}
