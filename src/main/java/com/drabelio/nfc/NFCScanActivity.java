/*
 * Drives a document chip-reading screen from start to upload. onCreate loads the configured
 * document data for the token in the launch intent, checks it, starts a blinking idle indicator
 * and the reporter, applies a saved locale, prepares NFC foreground dispatch and registers the
 * upload callback. A tag delivered to onNewIntent starts an NfcReadTask whose StateListener posts
 * StateUpdater onto the UI thread. On success, StateUpdater calls uploadScanResult, which packs,
 * encrypts and sends the data; UploadCallback then finishes, offers retry or exit, or shows a
 * system error. The helper classes read and write this activity's package-private fields directly,
 * so the views, tracker, request, bacData and timerTask are shared state.
 */
package com.drabelio.nfc;

import android.animation.ObjectAnimator;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alipay.mobile.security.bio.api.BioResponse;
import com.alipay.mobile.security.bio.service.BioAppManager;
import com.alipay.mobile.security.bio.service.BioServiceManager;
import com.alipay.mobile.security.bio.service.BioUploadItem;
import com.alipay.mobile.security.bio.service.BioUploadResult;
import com.alipay.mobile.security.bio.service.BioUploadService;
import com.alipay.mobile.security.bio.utils.BioLog;
import com.alipay.mobile.security.bio.workspace.BioFragmentContainer;
import com.alipay.mobile.security.bio.workspace.BioFragmentResponse;
import com.alipay.zoloz.config.ConfigCenter;
import com.alipay.zoloz.toyger.blob.model.BlobElem;
import com.alipay.zoloz.toyger.blob.model.Meta;
import com.alipay.zoloz.toyger.upload.UploadContent;
import com.ap.drabelio.hot.reload.ViewLoadService;
import com.drabelio.builder.monitor.EventReporter;
import com.drabelio.builder.monitor.MetaRecordService;
import com.drabelio.builder.mrz.MrzParser;
import com.drabelio.builder.nfc.NfcReadTask;
import com.drabelio.builder.upload.UploadChannel;
import com.drabelio.builder.upload.UploadEncryptor;
import com.drabelio.builder.upload.Uploader;
import com.drabelio.nfc.api.BacData;

import hienvt.StringDecoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import nfcscan.MrzValidator;
import nfcscan.ResultCode;
import nfcscan.ScanRequest;

import nfcres.FormatArgs;
import nfcres.Ids;
import nfcres.Layouts;
import nfcres.Texts;

import drabelio.ap.com.toolkit.R2_2;
import drabelio.ap.com.toolkit.ui.DialogHelper;

/**
 * Every outcome ends in finishWithCode, showSystemError or sendUploadResponse followed by finish.
 * Renaming or hiding the package-private fields breaks StateUpdater, UploadCallback, BlinkRunnable
 * and the click listeners, which access them directly.
 */
public class NFCScanActivity extends BioFragmentContainer {

    TextView titleView;
    TextView messageView;
    View scanButton;
    ProgressBar progressBar;
    ImageView statusImage;
    /**
     * Created at most once per instance in onCreate and scheduled every second. StateListener
     * cancels it on the first state change, so the idle blinking stops as soon as reading reports
     * progress.
     */
    TimerTask timerTask;
    private Timer timer;
    /**
     * Reset to 0 before the timer is scheduled. BlinkRunnable increments it and uses its parity to
     * pick the icon.
     */
    int tickCount = 0;
    /**
     * NFC Adapter
     */
    private NfcAdapter nfcAdapter;
    /**
     * pendingIntent, intentFilters and techLists are built only when the adapter exists and is
     * enabled. onResume passes all three to enableForegroundDispatch.
     */
    private PendingIntent pendingIntent;
    private IntentFilter[] intentFilters;
    private String[][] techLists;

    /**
     * 读芯操作单独起一个线程处理
     */
    private NfcReadTask readTask;
    /**
     * 上传对象
     */
    Uploader uploader;
    /**
     * Set in onCreate after the configuration checks pass. The durations reported by cancelScan
     * and finishWithCode are measured from this value.
     */
    private long startTime;

    protected DialogHelper dialogHelper;
    EventReporter tracker;
    /**
     * Created by StateUpdater for state 2. It is cancelled in onDestroy so it stops driving the
     * progress bar after the activity is gone.
     */
    ObjectAnimator progressAnimator;
    private String docType;
    /**
     * Assigned by StateUpdater when a read succeeds. RetryClickListener uploads this same object
     * again after a network error.
     */
    ScanRequest request;

    /**
     * Parsed from the configuration JSON in onCreate. It supplies the document number, the two
     * dates, docType and the optional cardImage used by the read, the reports and the upload.
     */
    BacData bacData;

    @Override
    public void onBackPressed() {
        // The superclass handles the back press first. cancelScan then reports the elapsed time
        // and finishes with code 3000.
        super.onBackPressed();
        cancelScan();
    }

    /**
     * Shared by the back key and the scan button. Code 3000 is mapped through ResultCode.getCode
     * in finishWithCode.
     */
    private void cancelScan() {
        if (tracker != null) {
            tracker.reportDuration(StringDecoder.decode(3682), System.currentTimeMillis() - startTime);
        }
        EventReporter.uploadMonitorLog(this);
        finishWithCode(3000);
    }

    /**
     * Maps a numeric code to a ResultCode and sends its subcode and message. A cancel is always
     * sent with code 202 instead of its own code. Both branches report the same duration event
     * before finish. The tracker null check matters because onCreate can call this before tracker
     * is created, for example on the validation failure, which happens before the reporter is
     * built.
     */
    final void finishWithCode(int responsecode) {
        ResultCode rCode = ResultCode.getCode(responsecode);
        String string = StringDecoder.decode(3683);
        long currentTimeMillis;
        EventReporter eventReporter;
        if (rCode == ResultCode.CANCEL) {
            sendResponseWithSubcode(202, rCode.subCode, rCode.messaage);
            eventReporter = this.tracker;
            if (eventReporter != null) {
                currentTimeMillis = System.currentTimeMillis() - this.startTime;
                eventReporter.reportDuration(string, currentTimeMillis);
            }
        } else {
            sendResponseWithSubcode(rCode.code, rCode.subCode, rCode.messaage);
            eventReporter = this.tracker;
            if (eventReporter != null) {
                currentTimeMillis = System.currentTimeMillis() - this.startTime;
                eventReporter.reportDuration(string, currentTimeMillis);
            }
        }
        finish();
    }

    /**
     * 将指定的参数从map中去掉，作不会被上传出去
     */
    HashSet<String> excludedKeys = new HashSet<>();
    /**
     * Copies every entry whose key is not excluded into a new map, leaving the input unchanged.
     * One fixed key is added on each call; because excludedKeys is a set, repeated calls do not
     * grow it. Keys and values are cast to String, so a non-String entry throws
     * ClassCastException.
     */
    final HashMap withoutExcludedKeys(Map map) {
        excludedKeys.add(StringDecoder.decode(3681));
        HashMap hashMap = new HashMap();
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            String key = (String) entry.getKey();
            String value = (String) entry.getValue();
            if (!excludedKeys.contains(key)) {
                hashMap.put(key, value);
            }
        }
        return hashMap;
    }

    protected final void showSystemError(final String subCode) {
        // A second error that arrives while a dialog is already showing is ignored entirely,
        // including its report.
        if (dialogHelper != null && !dialogHelper.isShowing()) {
            tracker.reportResult(subCode);
            dialogHelper.alert(R2_2.string.system_error_title(), R2_2.string.system_error_msg(), R2_2.string.system_error_got_it(), new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int i) {
                    NFCScanActivity.this.tracker.reportStatus(StringDecoder.decode(12029), Integer.toString(1));
                    dialog.dismiss();
                    BioUploadResult bioUploadResult = new BioUploadResult();
                    // When subCode is empty, the response carries whatever default subCode a new
                    // BioUploadResult holds.
                    if (!TextUtils.isEmpty(subCode)) {
                        bioUploadResult.subCode = subCode;
                    }
                    BioFragmentResponse bioFragmentResponse = new BioFragmentResponse();
                    bioFragmentResponse.subCode = bioUploadResult.subCode;
                    bioFragmentResponse.subMsg = bioUploadResult.subMsg;
                    NFCScanActivity.this.sendResponse(bioFragmentResponse);
                    NFCScanActivity.this.finish();
                }
            }, null, null);
        }
    }

    /**
     * 打包、加密并上传读卡结果
     */
    void uploadScanResult(ScanRequest requestData) {
        // The non-cancelable progress dialog stays up until UploadCallback or DismissAndFinish
        // dismisses it.
        dialogHelper.showProgressDialog(StringDecoder.decode(3670), false, null, true);
        ArrayList arrayList = new ArrayList();
        BlobElem blobElem = new BlobElem();
        String blobType = StringDecoder.decode(3671);
        blobElem.type = blobType;
        // The params map must hold this key. Its value is decoded with flag 2, which is
        // Base64.NO_WRAP, into the first blob.
        blobElem.content = Base64.decode((String) requestData.params.get(StringDecoder.decode(3672)), 2);
        blobElem.subType = StringDecoder.decode(3673);
        arrayList.add(blobElem);

        BlobElem blobElem2 = new BlobElem();
        blobElem2.type = blobType;
        // The second blob is the JSON of params without the excluded key, encoded with the
        // platform default charset by getBytes.
        blobElem2.content = JSON.toJSONString(withoutExcludedKeys(requestData.params)).getBytes();
        blobElem2.subType = StringDecoder.decode(3674);
        arrayList.add(blobElem2);

        // The card image blob is added only when cardImage is non-empty, so the array holds either
        // two or three blobs. Otherwise only a debug line is logged.
        if (!TextUtils.isEmpty(bacData.cardImage)) {
            BlobElem blobElem3 = new BlobElem();
            blobElem3.type = blobType;
            blobElem3.content = Base64.decode(bacData.cardImage, 2);
            blobElem3.subType = StringDecoder.decode(3675);
            arrayList.add(blobElem3);
        } else {
            BioLog.d(StringDecoder.decode(3676), StringDecoder.decode(3677));
        }
        BlobElem[] uploadItems = (BlobElem[]) arrayList.toArray(new BlobElem[arrayList.size()]);
        // The encryptor takes the RSA public key from ConfigCenter. After encrypt, its key and
        // UTF-8 flag are read from the same instance and packed with the ciphertext into
        // UploadContent, whose content and signature go into the upload item.
        UploadEncryptor uploadEncryptor = new UploadEncryptor(ConfigCenter.getInstance().getRSAPublicKey());
        Meta meta = new Meta();
        meta.type = blobType;
        meta.extInfo = new HashMap<>();
        byte[] encryptedData = uploadEncryptor.encrypt(uploadItems, meta);
        byte[] key = uploadEncryptor.getKey();
        boolean isUTF8 = uploadEncryptor.isUTF8();
        UploadChannel uploadChannel = uploader.channel;
        UploadContent uploadContent = new UploadContent(encryptedData, key, isUTF8);
        BioUploadItem bioUploadItem = new BioUploadItem();
        bioUploadItem.content = uploadContent.content;
        bioUploadItem.bisToken = StringDecoder.decode(3678);
        bioUploadItem.contentSig = uploadContent.contentSig;
        bioUploadItem.isNeedSendResponse = true;
        uploadChannel.service.upload(bioUploadItem);

        long length = encryptedData.length;
        EventReporter eventReporter = tracker;
        // Stamped right after upload is called. UploadCallback subtracts it to record the
        // round-trip time.
        eventReporter.lastUploadTime = System.currentTimeMillis();
        HashMap<String, String> hashMap = new HashMap<>();
        // The ciphertext size is recorded in kilobytes as a float string; for example, 3072 bytes
        // becomes "3.0".
        hashMap.put(StringDecoder.decode(3679), String.valueOf((((float) length) / 1024.0f)));
        MetaRecordService metaRecordService = eventReporter.recordService;
        if (metaRecordService != null) {
            metaRecordService.writeRecord(StringDecoder.decode(3680), hashMap);
        }
    }

    /**
     * 通过本地广播发送上传结果
     */
    void sendUploadResponse(BioUploadResult result) {
        // The result is always set to 500, with subCode and subMsg copied from the upload result.
        BioResponse bioResponse = new BioResponse();
        bioResponse.subCode = result.subCode;
        bioResponse.subMsg = result.subMsg;
        bioResponse.setResultMessage(result.subMsg);
        bioResponse.setResult(500);
        bioResponse.setTag(mBioAppDescription.getTag());
        bioResponse.setTag(mBioAppDescription.getTag());
        // The response is serialized to JSON, stored in a bundle under a fixed key and sent
        // through the inherited local broadcast manager.
        Intent intent = new Intent(StringDecoder.decode(3665));
        Bundle bundle = new Bundle();
        bundle.putString(StringDecoder.decode(3666), JSON.toJSONString(bioResponse));
        intent.putExtras(bundle);
        mLocalBroadcastManager.d(intent);
    }


    @Override
    protected void onCreate(Bundle bundle) {
        // Separator that splits the saved locale tag into language and country below.
        String separator = StringDecoder.decode(3684);
        super.onCreate(bundle);

        setContentView(Layouts.scanPage);

        titleView = (TextView) findViewById(Ids.titleText);
        messageView = (TextView) findViewById(Ids.messageText);
        scanButton = findViewById(Ids.scanButton);
        progressBar = findViewById(Ids.progressBar);
        statusImage = findViewById(Ids.statusImage);
        dialogHelper = new DialogHelper(this);

        // Portrait is requested on every API level except 26.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        if (getIntent() != null) {
            String bioToken = getIntent().getStringExtra(StringDecoder.decode(3685));
            BioLog.d(StringDecoder.decode(3687), StringDecoder.decode(3686) + bioToken);
            // Missing services, description or configuration are only logged; the method then
            // returns without finishing.
            if (BioServiceManager.getCurrentInstance() == null) {
                BioLog.e(StringDecoder.decode(3687), StringDecoder.decode(3688));
                return;
            }

            BioAppManager bioAppManager = BioServiceManager.getCurrentInstance().getBioService(BioAppManager.class);
            if (bioAppManager == null) {
                BioLog.e(StringDecoder.decode(3687), StringDecoder.decode(3688));
                return;
            }
            mBioAppDescription = bioAppManager.getBioAppDescription(bioToken);
            if (mBioAppDescription == null || mBioAppDescription.getCfg() == null) {
                BioLog.e(StringDecoder.decode(3687), StringDecoder.decode(3691));
                return;
            }
            String cfgJSON = mBioAppDescription.getCfg();

            bacData = JSON.parseObject(cfgJSON, BacData.class);

            if (bacData == null) {
                BioLog.e(StringDecoder.decode(3687), StringDecoder.decode(3689));
                return;
            }

            // Document number, birth date and expiry date must pass MrzValidator. If they do not,
            // the screen ends with 2001 before any NFC setup.
            boolean validate = MrzValidator.validate(bacData.documentNumber, bacData.dateOfBirth, bacData.dateOfExpiry);
            if (!validate) {
                BioLog.d(StringDecoder.decode(3687), StringDecoder.decode(3690));
                finishWithCode(2001);
                return;
            }
        }

        timer = new Timer();
        tickCount = 0;
        if (timerTask == null) {
            timerTask = new BlinkTask(this);
        }
        // Fires immediately and then every 1000 ms. With tickCount reset to 0, the first blink
        // tick makes it 1.
        timer.scheduleAtFixedRate(timerTask, 0, 1000);

        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The scan button cancels the session exactly as the back key does.
                cancelScan();
            }
        });

        startTime = System.currentTimeMillis();

        BioServiceManager.getCurrentInstance().putBioService(MetaRecordService.class.getName(), MetaRecordService.class);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        String reporterIdKey = StringDecoder.decode(3692);
        String defaultValue = StringDecoder.decode(3693);
        // The default value is shared by this reporter id and the extra preference read below.
        String reporterId = sp.getString(reporterIdKey, defaultValue);

        tracker = new EventReporter(reporterId);

        String extraPreferenceKey = StringDecoder.decode(3694);
        String extraPreference = sp.getString(extraPreferenceKey, defaultValue);
        String localeDefault = StringDecoder.decode(3695);
        String localeKey = StringDecoder.decode(3696);
        String localeTag = sp.getString(localeKey, localeDefault);

        if (localeTag != null)
            try {
                Configuration configuration = getResources().getConfiguration();

                Locale locale = null;
                // A tag with one separator gives two parts, language then country. A single part
                // gives language only; this includes a trailing separator, because split drops
                // trailing empty strings. Zero or three or more parts keep the current first
                // locale, and a tag with no separator is used whole as the language. The separator
                // is treated as a regular expression by split.
                if (localeTag.contains(separator)) {
                    String[] split = localeTag.split(separator);
                    if (split.length == 2)
                        locale = new Locale(split[0], split[1]);
                    else if (split.length == 1)
                        locale = new Locale(split[0]);
                    else
                        locale = getResources().getConfiguration().getLocales().get(0);
                } else {
                    locale = new Locale(localeTag);
                }
                configuration.setLocale(locale);
                // Updating the base context's resources makes later resource lookups use the
                // chosen locale. Any exception is only logged, and the locale stays as it was.
                getBaseContext().getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
            } catch (Exception e) {
                BioLog.e(e);
            }

        HashMap<String, String> traceMeta = new HashMap<>();
        // The reporter id, extra preference and locale tag are written as one
        // event, and only when a record service exists.
        if (tracker != null && tracker.recordService != null) {
            traceMeta.put(reporterIdKey, tracker.reporterId);

            traceMeta.put(extraPreferenceKey, extraPreference);

            traceMeta.put(localeKey, localeTag);
            tracker.recordService.writeRecord(StringDecoder.decode(3700), traceMeta);
        }

        titleView.setText(Texts.Messages.idleTitle());
        messageView.setText(Texts.Messages.idleMessage());

        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        nfcAdapter = NfcAdapter.getDefaultAdapter(getApplicationContext());
        // There are three outcomes. With no adapter, a toast is shown and the screen finishes with
        // 2005. With the adapter enabled, the dispatch parameters are built. With the adapter
        // disabled, an intent opens an activity and the screen finishes with 2004.
        if (nfcAdapter == null) {
            ViewLoadService loadService = Texts.loadService();
            String t = loadService == null ? StringDecoder.decode(3701) : loadService.getString(StringDecoder.decode(3702), FormatArgs.noAdapterArgs);
            Toast.makeText(this, t, Toast.LENGTH_SHORT).show();
            finishWithCode(2005);
        } else if (nfcAdapter.isEnabled()) {
            // FLAG_ACTIVITY_SINGLE_TOP：Activity已在栈顶时不重新创建，NFC事件通过onNewIntent传入
            int flag = 0;
            // From API 31 a PendingIntent must declare its mutability. FLAG_MUTABLE lets the
            // system fill in the tag extras for foreground dispatch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                flag = PendingIntent.FLAG_MUTABLE;
            }
            pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, NFCScanActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), flag);
            intentFilters = new IntentFilter[]{
                    new IntentFilter(StringDecoder.decode(3704))
            };
            // Each inner array is a separate alternative, so a tag exposing any one of IsoDep,
            // NfcA or NfcB is dispatched here.
            techLists = new String[][]{{IsoDep.class.getName()}, {NfcA.class.getName()}, {NfcB.class.getName()}};
        } else {
            startActivity(new Intent(StringDecoder.decode(3703)));
            finishWithCode(2004);
        }

        // 创建上传对象
        uploader = new Uploader(BioServiceManager.getCurrentInstance(), mBioAppDescription);

        // 处理上传回调
        BioUploadService bioUploadService = BioServiceManager.getCurrentInstance().getBioService(BioUploadService.class);
        bioUploadService.clearUp();
        // UploadCallback keeps this activity and handles every upload response, including those
        // from retries.
        bioUploadService.addCallBack(new UploadCallback(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 避免在销毁过程继续监听
        if (readTask != null) {
            // cancel(true) also asks for the running read to be interrupted.
            readTask.cancel(true);
        }

        if (progressAnimator != null)
            progressAnimator.cancel();

        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null || intent.getExtras() == null) {
            tracker.reportBac(bacData, StringDecoder.decode(3715));
            Toast.makeText(this, StringDecoder.decode(3716), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!StringDecoder.decode(3705).equals(intent.getAction())) {
            tracker.reportBac(bacData, StringDecoder.decode(3706) + intent.getAction());
            Toast.makeText(this, StringDecoder.decode(3706) + intent.getAction(), Toast.LENGTH_SHORT).show();
            return;
        }
        tracker.reportBac(bacData, StringDecoder.decode(3707));
        Tag tag = intent.getParcelableExtra(StringDecoder.decode(3708));
        if (tag == null) {
            Toast.makeText(this, StringDecoder.decode(3709), Toast.LENGTH_SHORT).show();
            tracker.reportBac(bacData, StringDecoder.decode(3710));
            return;
        }
        // 更新进度
        titleView.setText(Texts.Messages.scanningTitle());
        messageView.setText(Texts.Messages.scanningMessage());
        progressBar.setVisibility(View.VISIBLE);

        IsoDep isoDep = IsoDep.get(tag);
        if (isoDep == null) {
            tracker.reportBac(bacData, StringDecoder.decode(3711));
            Toast.makeText(this, StringDecoder.decode(3712), Toast.LENGTH_SHORT).show();
            return;
        }

        // Chip access uses the configured document number and dates. Progress and results come
        // back through StateListener.
        MrzParser mrzParser = new MrzParser(bacData.documentNumber, bacData.dateOfBirth, bacData.dateOfExpiry);
        String t = StringDecoder.decode(3713) + bacData.docType;
        BioLog.d(StringDecoder.decode(3714), t);
        docType = bacData.docType;
        readTask = new NfcReadTask(isoDep, mrzParser, tracker, new StateListener(this));
        readTask.execute(new Void[0]);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BioLog.i(StringDecoder.decode(3717), StringDecoder.decode(3718));
        // Foreground dispatch may only be active while the activity is resumed. It is disabled
        // here and enabled again in onResume.
        if (nfcAdapter != null) {
            nfcAdapter.disableForegroundDispatch(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        BioLog.d(StringDecoder.decode(3719), StringDecoder.decode(3720));
        if (nfcAdapter != null) {
            nfcAdapter.enableForegroundDispatch(this, pendingIntent, intentFilters, techLists);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
