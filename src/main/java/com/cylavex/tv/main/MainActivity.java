/*
 * Shows the door camera on a CamSurfaceView sized to the capture constants. It registers a
 * MainViewClient with the app event handler so that every frame RtcModel copies ends up in
 * updateCam. Native playback runs only while the activity is visible: it starts in onResume and
 * stops in onStop. A D-pad centre press on the unlock button sends the native unlock, and the bell
 * toggle saves whether bell events may open this screen. An update check starts once the storage
 * permission request completes.
 */
package com.cylavex.tv.main;

import android.Manifest;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;

import com.dangbei.update.Update;
import com.cylavex.tv.Constant;
import com.cylavex.tv.R;
import com.cylavex.tv.SuisApp;
import com.cylavex.tv.service.Keeper;
import com.cylavex.tv.view.CamSurfaceView;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.util.Suis;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class MainActivity extends AppCompatActivity implements IMainView {
    private static final String TAG = "MainActivity";
    private Button mUnlockBtn;
    private ToggleButton mBellBtn;
    private CamSurfaceView mCamView;
    private ImageView mTitleIV;
    /**
     * The client binds to MainViewEvt in its constructor, but it only gets events between register
     * in onCreate and unRegister in onDestroy.
     */
    private MainViewClient client = new MainViewClient(MainActivity.this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mUnlockBtn = findViewById(R.id.unlock);
        mBellBtn = findViewById(R.id.bell);
        mCamView = findViewById(R.id.camView);
        mTitleIV=findViewById(R.id.title);
        // Sized with the same constants as Constant.mBitmap, which holds the frames that
        // updateDisplay draws.
        mCamView.initBuf(Constant.CAM_WIDTH, Constant.CAM_HEIGHT);
        setListener();
        Log.e(TAG, "onCreate");
        SuisApp.getEventHandler().register(client);
        // Repeats the Keeper start already done in SuisApp.onCreate.
        Keeper.start(MainActivity.this);
        getPermissions();
    }

    private void setListener() {
        mUnlockBtn.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Only key-down is handled, so one press unlocks once and not again on key-up.
                if (keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
                    return false;
                }
                if(keyEvent.getKeyCode()==KeyEvent.KEYCODE_DPAD_CENTER) {
                    Log.e(TAG, "mUnlockBtn KEYCODE_DPAD_CENTER");
                    Suis.RTC_Unlock();
                    // Nothing here resets the selected state or the opened label, so they stay
                    // after an unlock.
                    mUnlockBtn.setSelected(true);
                    mUnlockBtn.setText("已开门");
                }
                // Returning false passes the event on to default handling, so focus movement keeps
                // working.
                return false;
            }
        });
        //初始化
        mBellBtn.setChecked(SuisApp.getSP().getBoolean(Constant.BELL_KEY, true));
        // The default of true matches the default RtcModel reads when it decides whether a bell
        // event opens this screen.
        mBellBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                Log.e(TAG, "mSettingBtn onCheckedChanged:" + isChecked);
                SuisApp.getSPEditor().putBoolean(Constant.BELL_KEY, isChecked);
                // commit writes synchronously on the UI thread, using the same shared editor that
                // holds the put.
                SuisApp.getSPEditor().commit();
            }
        });
        mTitleIV.requestFocus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with RTC_Stop in onStop, so frames flow only while the screen is visible.
        Suis.RTC_Play();
        Log.e(TAG, "onResume");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Suis.RTC_Stop();
        Log.e(TAG, "onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops frame events from reaching this destroyed activity's views.
        SuisApp.getEventHandler().unRegister(client);
        Log.e(TAG, "onDestroy");
    }

    @Override
    public void updateCam() {
        // Reached through MainViewClient for each UPDATE_DISPLAY that RtcModel sends after it
        // copies a frame into Constant.mBitmap.
        mCamView.updateDisplay();
    }

    //------------------------------------------------------------------------------------//
    private void getPermissions() {
        // No single grant result is checked, and onNext does nothing. The update check starts in
        // onComplete whether or not permission was granted. If the stream ends in onError, no
        // check starts.
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.requestEach(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(
                new Observer<Permission>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Permission permission) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        Log.e(TAG, "onComplete:");
                        //start update
                        Update update = new Update(MainActivity.this, Constant.DANGBEI_AK);
                        setUpdateListener(update);
                        update.setChannel("当贝");
                        update.startUpdate(true);
                    }
                });
    }

    private void setUpdateListener(Update update) {
        // These callbacks only log the update and install outcomes.
        update.setUpdateLisener(new Update.UpdateCallback() {
            @Override
            public void whetherUpdate(boolean isUpdate) {
                Log.e(TAG, "whetherUpdate:" + isUpdate);
            }

            @Override
            public void onUpdateDialogShow() {
                Log.e(TAG, "onUpdateDialogShow");
            }

            @Override
            public void onUpdateDialogDismiss() {
                Log.e(TAG, "onUpdateDialogDismiss");
            }
        });
        update.setInstallLinsener(new Update.InstallCallback() {
            @Override
            public void installSucess() {
                Log.e(TAG, "installSucess");
            }

            @Override
            public void installFail() {
                Log.e(TAG, "installFail");
            }
        });
    }
}
