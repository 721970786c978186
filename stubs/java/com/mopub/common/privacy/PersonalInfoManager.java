/*
 * Stand-in for the MoPub ads SDK's consent manager (com.mopub.common.privacy): whether GDPR applies
 * is unknown, so no consent dialog is shown; none ever loads.
 */
package com.mopub.common.privacy;

import com.mopub.mobileads.MoPubErrorCode;

public class PersonalInfoManager {

    public Boolean gdprApplies() {
        return null;
    }

    public boolean shouldShowConsentDialog() {
        return false;
    }

    public void loadConsentDialog(ConsentDialogListener listener) {
        listener.onConsentDialogLoadFailed(MoPubErrorCode.NO_FILL);
    }

    public boolean showConsentDialog() {
        return false;
    }
}
