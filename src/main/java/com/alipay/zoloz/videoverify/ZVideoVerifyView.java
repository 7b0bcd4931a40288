/*
 * Android UI side of the willing verification. It implements the presenter's view callbacks by
 * posting widget changes to the main looper, and it runs the screen-capture consent flow that
 * starts and binds PlaybackRecordService. setPresenter must come before onInitView, which takes
 * the controller from the presenter and inflates the views. startPlaybackRecordService asks for
 * MediaProjection consent with request code 8888. onActivityResult then starts the foreground
 * service and binds it, and the connection callback passes the service and the consent result to
 * the controller's initPlayback. Error, failure and success each stop the service, and onDestroy
 * unbinds it.
 */
package com.alipay.zoloz.videoverify;

import android.content.pm.PackageManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.projection.MediaProjectionConfig;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.Spannable;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alipay.mobile.security.bio.constants.CodeConstants;
import com.alipay.mobile.security.bio.constants.ZcodeConstants;
import com.alipay.mobile.security.bio.utils.BioLog;
import com.alipay.zoloz.toyger.ToygerResourceStrings;
import com.alipay.zoloz.toyger.ZR;
import com.alipay.zoloz.videoverify.videobox.PlaybackRecordService;
import com.alipay.zoloz.videoverify.videobox.TTSPlayer;
import com.alipay.zoloz.videoverify.videobox.VideoBox;
import com.alipay.zoloz.zface.beans.AlertData;
import com.alipay.zoloz.zface.ui.ZFaceActivity;
import com.alipay.zoloz.zface.ui.util.AlertUtil;

import hienvt.StringDecoder;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import drabelio.ap.com.toolkit.ui.CustomTextView;

public class ZVideoVerifyView implements ZVideoVerifiPresenter.IZVideoVerifyView {
    private static final int REQ_PLAYBACK_CAPTURE = 0;
    private static final String TAG = null;
    private ZFaceActivity activity;
    private AlertUtil mAlertUtil;
    private CustomTextView mZfaceTopTips;
    private Handler mainHandler;
    private ImageView speakerImageView;
    private View viewRoot;
    /**
     * Together with isRequestingPermission, this keeps a second consent request from launching. It
     * becomes true only when consent returns RESULT_OK, and goes back to false on cancel or on
     * service disconnect.
     */
    private boolean hasPlaybackServiceStarted = false;
    private boolean isRequestingPermission = false;
    /**
     * The consent result code and data are kept so that onServiceConnected, which runs later, can
     * pass them to initPlayback.
     */
    private int PlaybackCaptureResultCode = 0;
    private Intent PlaybackCaptureResult = null;
    private PlaybackRecordService playbackRecordService = null;
    private TextView willingAnswerTextView;
    private TextView willingVerificationHintTextView;
    private TextView willingVerificationSpeechTextView;
    private WillingVerificationController willingVerificationController;
    private ZVideoVerifiPresenter zVideoVerifiPresenter;

    static {
        StringDecoder.decode(ZVideoVerifyView.class, 636);
    }

    public ZVideoVerifyView(ZFaceActivity activity) {
        this.activity = activity;
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * The cast assumes the bound service returns a PlaybackRecordBinder in the same process.
     * willingVerificationController must already be set by onInitView before the connection
     * arrives, or the initPlayback call fails.
     */
    public ServiceConnection playbackRecordServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder binder) {
            Log.e(StringDecoder.decode(2390), StringDecoder.decode(2391));
            ZVideoVerifyView.this.playbackRecordService = ((PlaybackRecordService.PlaybackRecordBinder) binder).getService();
            ZVideoVerifyView.this.willingVerificationController.initPlayback(ZVideoVerifyView.this.playbackRecordService, ZVideoVerifyView.this.PlaybackCaptureResultCode, ZVideoVerifyView.this.PlaybackCaptureResult);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.e(StringDecoder.decode(2392), StringDecoder.decode(2393));
            // Clearing the service reference and the started flag lets a later
            // startPlaybackRecordService call ask for consent again.
            ZVideoVerifyView.this.willingVerificationController.onPlaybackRecordServiceDisconnected();
            ZVideoVerifyView.this.playbackRecordService = null;
            ZVideoVerifyView.this.hasPlaybackServiceStarted = false;
        }
    };

    /**
     * Playback audio capture first appeared in Android API 29, so lower levels only get an alert.
     * For example, on API 33 with permissions granted and no service or request pending, this uses
     * the plain consent intent; on API 34 or higher it passes a default-display
     * MediaProjectionConfig instead.
     */
    public void startPlaybackRecordService() {
        int apiLvl = Build.VERSION.SDK_INT;
        if (apiLvl < 29) {
            this.mAlertUtil.alertSystemNotSupport(ZcodeConstants.ZCODE_OS_VERSION_LOW);
        } else if (checkPlaybackServicePermission() && !this.hasPlaybackServiceStarted && !this.isRequestingPermission) {
            MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) this.activity.getSystemService(StringDecoder.decode(20282));
            Intent permissionIntent = null;
            // The createScreenCaptureIntent overload that takes a MediaProjectionConfig exists
            // only from API 34.
            if (apiLvl >= 34) {
                permissionIntent = mediaProjectionManager.createScreenCaptureIntent(MediaProjectionConfig.createConfigForDefaultDisplay());
            } else {
                permissionIntent = mediaProjectionManager.createScreenCaptureIntent();
            }
            // The request code 8888 must match the check in onActivityResult, or the consent
            // result is ignored.
            this.activity.startActivityForResult(permissionIntent, 8888);
            this.hasPlaybackServiceStarted = false;
            this.isRequestingPermission = true;
        }
    }

    public List<String> getPermission() {
        return Arrays.asList(new String[]{StringDecoder.decode(20278)});
    }

    public boolean hasPermission() {
        // A result of 0 is PackageManager.PERMISSION_GRANTED.
        if (ContextCompat.checkSelfPermission(this.activity, StringDecoder.decode(20278)) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    /**
     * On API 28 and above, the first permission must be granted, or a foreground-service alert is
     * shown and false is returned. On API 34 and above, the second permission must also be
     * granted, or a media-projection alert is shown. For example, API 30 with the first permission
     * granted returns true without checking the second.
     */
    private boolean checkPlaybackServicePermission() {
        if (Build.VERSION.SDK_INT >= 28 && ContextCompat.checkSelfPermission(this.activity, StringDecoder.decode(20276)) != PackageManager.PERMISSION_GRANTED) {
            this.mAlertUtil.alertForegroundServiceFailed();
            return false;
        } else if (Build.VERSION.SDK_INT < 34 || ContextCompat.checkSelfPermission(this.activity, StringDecoder.decode(20277)) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            this.mAlertUtil.alertMediaProjectionFailed();
            return false;
        }
    }

    /**
     * Shows the record-permission alert only when hasPermission is false; otherwise the listener
     * is never used.
     */
    public void alertPermissionFailed(DialogInterface.OnClickListener listener) {
        if (!hasPermission()) {
            this.mAlertUtil.alertRecordPermissionFailed(listener);
        }
    }

    public boolean hasPlaybackServiceStarted() {
        return this.hasPlaybackServiceStarted;
    }

    public void setPresenter(ZVideoVerifiPresenter zVideoVerifiPresenter2) {
        this.zVideoVerifiPresenter = zVideoVerifiPresenter2;
    }

    /**
     * Visibility 0 is View.VISIBLE. The speaker icon is disabled and the answer text is greyed out
     * until onAgree turns them back on.
     */
    @Override
    public void showWillingVerifyView() {
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (ZVideoVerifyView.this.mZfaceTopTips != null && ZVideoVerifyView.this.mZfaceTopTips.getVisibility() != 0) {
                    ZVideoVerifyView.this.mZfaceTopTips.setVisibility(View.VISIBLE);
                }
                ZVideoVerifyView.this.activity.updateFaceTopTipsText(StringDecoder.decode(2377));
                ZVideoVerifyView.this.viewRoot.setVisibility(View.VISIBLE);
                ZVideoVerifyView.this.speakerImageView.setEnabled(false);
                ZVideoVerifyView.this.willingAnswerTextView.setTextColor(ZVideoVerifyView.this.activity.getResources().getColor(ZR.color.drabelio_text_disabled_color));
                ZVideoVerifyView.this.resetText();
            }
        });
    }

    @Override
    public void hideWillingVerifyView() {
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ZVideoVerifyView.this.activity.updateFaceTopTipsText(StringDecoder.decode(2270));
                // 4 is View.INVISIBLE, so the hidden panel still keeps its layout space.
                ZVideoVerifyView.this.viewRoot.setVisibility(View.INVISIBLE);
            }
        });
    }

    private void resetText() {
        this.willingVerificationHintTextView.setText(ToygerResourceStrings.string.zface_willing_tip_message());
        this.willingVerificationSpeechTextView.setText(ToygerResourceStrings.string.zface_willing_prompt());
        this.willingAnswerTextView.setText(ToygerResourceStrings.string.zface_willing_confirm_txt());
    }

    @Override
    public void hintNoVoice() {
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (ZVideoVerifyView.this.mZfaceTopTips != null && ZVideoVerifyView.this.mZfaceTopTips.getVisibility() != 0) {
                    ZVideoVerifyView.this.mZfaceTopTips.setVisibility(View.VISIBLE);
                }
                ZVideoVerifyView.this.activity.updateFaceTopTipsText(ToygerResourceStrings.string.zface_willing_no_voice());
            }
        });
    }

    @Override
    public void hintSpeech() {
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ZVideoVerifyView.this.willingVerificationHintTextView.setText(ToygerResourceStrings.string.zface_willing_tip_message());
            }
        });
    }

    @Override
    public void hintWrongAnswer() {
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (ZVideoVerifyView.this.mZfaceTopTips != null && ZVideoVerifyView.this.mZfaceTopTips.getVisibility() != 0) {
                    ZVideoVerifyView.this.mZfaceTopTips.setVisibility(View.VISIBLE);
                }
                ZVideoVerifyView.this.activity.updateFaceTopTipsText(ToygerResourceStrings.string.zface_willing_answer_not_match());
            }
        });
    }

    @Override
    public void hintWaitingAgreement() {
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ZVideoVerifyView.this.willingVerificationHintTextView.setText(ToygerResourceStrings.string.zface_willing_reminder());
            }
        });
    }

    @Override
    public void onAgree() {
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ZVideoVerifyView.this.willingAnswerTextView.setTextColor(ZVideoVerifyView.this.activity.getResources().getColor(ZR.color.drabelio_brand_color));
                ZVideoVerifyView.this.speakerImageView.setEnabled(true);
            }
        });
    }

    /**
     * The service is only started on API 29 and above, so cleanup is limited to those levels.
     * unbindService throws if the connection was never bound, which the catch logs and absorbs.
     */
    public void onDestroy() {
        if (Build.VERSION.SDK_INT >= 29) {
            try {
                this.activity.unbindService(this.playbackRecordServiceConnection);
            } catch (Exception e) {
                BioLog.e(e);
            }
            this.activity.stopService(new Intent(this.activity, PlaybackRecordService.class));
        }
    }

    /**
     * Records an event whose message and stack trace are added only when e is not null. A TTS
     * failure gets its own alert; anything else, including a null e, is turned into an alert
     * through the alert manager with code 2. The playback service is stopped in both cases.
     */
    @Override
    public void onError(final Exception e) {
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();
                params.put(StringDecoder.decode(942), StringDecoder.decode(943));
                if (e != null) {
                    params.put(StringDecoder.decode(944), e.getMessage());
                    params.put(StringDecoder.decode(945), Log.getStackTraceString(e));
                }
                VideoBox.record(StringDecoder.decode(946), params);
                if (e instanceof TTSPlayer.TTSException) {
                    ZVideoVerifyView.this.mAlertUtil.alertTTSFailed();
                } else {
                    AlertData exAlertData = ZVideoVerifyView.this.activity.getZFacePresenter().mAlertManager.parseAlertData(2);
                    ZVideoVerifyView.this.activity.onErrorEvent(exAlertData);
                }
                ZVideoVerifyView.this.activity.stopService(new Intent(ZVideoVerifyView.this.activity, PlaybackRecordService.class));
            }
        });
    }

    /**
     * Needs setPresenter to have run first, because it reads the controller from
     * zVideoVerifiPresenter. A ViewStub can only be inflated once and is then removed from the
     * layout, so this method must run only once.
     */
    public void onInitView(AlertUtil mAlertUtil2) {
        this.mAlertUtil = mAlertUtil2;
        this.willingVerificationController = this.zVideoVerifiPresenter.getWillingVerificationRecorder();
        ((ViewStub) this.activity.findViewById(ZR.id.stub_video_verify)).inflate();
        this.mZfaceTopTips = (CustomTextView) this.activity.findViewById(ZR.id.zface_top_tip_tv);
        this.viewRoot = this.activity.findViewById(ZR.id.ll_willing_verification);
        this.willingVerificationHintTextView = (TextView) this.activity.findViewById(ZR.id.tv_willing_hint);
        this.willingVerificationSpeechTextView = (TextView) this.activity.findViewById(ZR.id.tv_willing_speech);
        this.willingAnswerTextView = (TextView) this.activity.findViewById(ZR.id.tv_waiting_answer);
        this.speakerImageView = (ImageView) this.activity.findViewById(ZR.id.iv_speaker);
        resetText();
        View centerFrameView = this.activity.findViewById(ZR.id.centerFrameView);
        if (centerFrameView != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) centerFrameView.getLayoutParams();
            // The layout params are cast to RelativeLayout.LayoutParams, which assumes both views
            // sit inside a RelativeLayout.
            layoutParams.topMargin = 0;
            centerFrameView.setLayoutParams(layoutParams);
        }
        View view = this.activity.findViewById(ZR.id.zface_circle);
        if (view != null) {
            RelativeLayout.LayoutParams circle_params = (RelativeLayout.LayoutParams) view.getLayoutParams();
            // Width and height both use the same width dimension, which keeps the circle square.
            circle_params.width = this.activity.getResources().getDimensionPixelSize(ZR.dimen.toyger_circle_round_processbar_layout_width);
            circle_params.height = this.activity.getResources().getDimensionPixelSize(ZR.dimen.toyger_circle_round_processbar_layout_width);
            view.setLayoutParams(circle_params);
        }
    }

    @Override
    public void onUpdateSpeech(final Spannable speech) {
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ZVideoVerifyView.this.willingVerificationSpeechTextView.setText(speech);
            }
        });
    }

    @Override
    public void onWillingVerificationFailed() {
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Verification failure uses alert code 8 and then stops the playback service, the
                // same as the generic error path.
                AlertData exAlertData = ZVideoVerifyView.this.activity.getZFacePresenter().mAlertManager.parseAlertData(8);
                ZVideoVerifyView.this.activity.onErrorEvent(exAlertData);
                ZVideoVerifyView.this.activity.stopService(new Intent(ZVideoVerifyView.this.activity, PlaybackRecordService.class));
            }
        });
    }

    @Override
    public void onWillingVerificationSuccess() {
        this.activity.stopService(new Intent(this.activity, PlaybackRecordService.class));
    }

    @Override
    public void resetUI() {
        // A lost face is handled by restarting the activity's flow through retry(0) on the main
        // thread.
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ZVideoVerifyView.this.activity.retry(0);
            }
        });
    }

    @Override
    public void updateAnswer(final String recogText) {
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ZVideoVerifyView.this.willingAnswerTextView.setText(recogText);
            }
        });
    }

    /**
     * Returns true only when it handles the 8888 result on API 29 or above, so the activity can
     * route other results elsewhere. A resultCode of -1 is Activity.RESULT_OK. The consent data
     * and code are both put on the service intent and saved for initPlayback. Bind flag 1 is
     * Context.BIND_AUTO_CREATE. Any other result reports code 301 with USER_QUITE.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != 8888 || Build.VERSION.SDK_INT < 29) {
            return false;
        }
        this.isRequestingPermission = false;
        if (resultCode == -1) {
            this.hasPlaybackServiceStarted = true;
            Intent serviceIntent = new Intent(this.activity, PlaybackRecordService.class);
            serviceIntent.putExtra(StringDecoder.decode(20280), data);
            serviceIntent.putExtra(StringDecoder.decode(20281), resultCode);
            this.PlaybackCaptureResultCode = resultCode;
            this.PlaybackCaptureResult = data;
            this.activity.startForegroundService(serviceIntent);
            this.activity.bindService(new Intent(this.activity, PlaybackRecordService.class), this.playbackRecordServiceConnection, 1);
        } else {
            this.hasPlaybackServiceStarted = false;
            this.activity.sendResponse(301, CodeConstants.USER_QUITE);
        }
        return true;
    }
}
