package com.dangbei.update;

import android.content.Context;

/**
 * Stand-in for the app store's update service, which can't be reached here: it answers that there
 * is no update and shows no dialog.
 */
public class Update {
    private UpdateCallback mUpdateCallback;

    public Update(Context context, String appKey) {
    }

    public void setChannel(String channel) {
    }

    public void setUpdateLisener(UpdateCallback callback) {
        mUpdateCallback = callback;
    }

    public void setInstallLinsener(InstallCallback callback) {
    }

    public void startUpdate(boolean showToast) {
        if (mUpdateCallback != null) {
            mUpdateCallback.whetherUpdate(false);
        }
    }

    public interface UpdateCallback {
        void whetherUpdate(boolean isUpdate);

        void onUpdateDialogShow();

        void onUpdateDialogDismiss();
    }

    public interface InstallCallback {
        void installSucess();

        void installFail();
    }
}
