package unnamed;

import android.view.View;

import com.torrilix.mobile.security.SetupSummary;

public final class SummarySendClickListener implements View.OnClickListener
{
    private SetupSummary summary;

    public SummarySendClickListener(final SetupSummary summary)
    {
        this.summary = summary;
    }

    @Override
    public final void onClick(final View view)
    {
        // Each click gets the setup flow from the factory and advances that flow from the
        // summary screen.
        SuiteFactory.createSetupFlow().advance(this.summary);
    }
}
