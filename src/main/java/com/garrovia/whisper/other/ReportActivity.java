/*
 * Lets the user report an item, identified by an ID extra, by picking a category and optionally
 * typing a description before submitting. The ID travels through the intent and the saved-state
 * bundle under the same key. The category buttons behave as a single-choice group through
 * onSelect, which keeps reportType in step, and typing updates reportContent and the length
 * counter. onCommit sends all three values and closes the screen on success.
 */
package com.garrovia.whisper.other;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.bin.common.activity.TitleBarActivity;
import com.bin.common.widget.BButton;
import com.bin.common.widget.BTextView;
import com.bin.data.BiData;
import com.bin.data.DataMiner;
import com.bin.data.entity.ResultEntity;
import com.bin.util.StringUtil;
import com.bin.util.ToastUtil;
import com.rey.material.widget.RadioButton;
import com.garrovia.whisper.R;
import com.garrovia.whisper.other.service.ReportService;

/**
 * 举报活动
 */
public class ReportActivity extends TitleBarActivity {

    @BindView(R.id.input_num)
    BTextView inputNum;
    @BindView(R.id.commit)
    BButton commit;
    @BindView(R.id.switches_advertising)
    RadioButton switchesAdvertising;
    private String reportId;
    private String reportContent;
    private int reportType; // 举报类型：1：色情；2：广告；3：侵权；4：侮辱或其他
    private RadioButton selectedRadio;

    /**
     * Builds the intent that readIntent expects, with the reported item's id under the "ID" extra.
     */
    public static Intent getIntent(Context context, String reportId) {
        Intent intent = new Intent(context, ReportActivity.class);
        intent.putExtra("ID", reportId);
        return intent;
    }

    @Override
    protected void readIntent(Intent intent) {
        if (null != intent) {
            reportId = intent.getStringExtra("ID");
        }
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        if (null != savedInstanceState) {
            reportId = savedInstanceState.getString("ID");
        }
    }

    @Override
    protected void saveState(Bundle state) {
        if (null != state) {
            state.putString("ID", reportId);
        }
    }

    @OnClick(R.id.commit)
    void onCommit() {
        // Nothing is sent when there is no id; reportContent is still null if the user never typed
        // anything.
        if (!StringUtil.isBlank(reportId)) {
            BiData.getMinerService(ReportService.class).
                    report(reportType, reportId, reportContent, new DataMiner.DataMinerObserver() {
                        @Override
                        public boolean onDataError(DataMiner dataMiner, DataMiner.DataMinerError dataMinerError) {
                            return false;
                        }

                        @Override
                        public void onDataSuccess(DataMiner dataMiner) {
                            // The reply is taken to be a ResultEntity; its message is toasted and
                            // the screen closes.
                            ResultEntity result = (ResultEntity) dataMiner.getData();
                            ToastUtil.safeToast(ReportActivity.this, result.getResponseMsg());
                            finish();
                        }
                    }).showLoading(this, getString(R.string.submit_info)).work();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.report);
        setContentView(R.layout.activity_report);
        ButterKnife.bind(this);
        // selectedRadio is assigned before the check so that, if the checked listener fires,
        // onSelect sees the same id and changes nothing; reportType 2 matches this default
        // advertising choice.
        selectedRadio = switchesAdvertising;
        selectedRadio.setChecked(true);

        reportType = 2;
    }

    @OnCheckedChanged({R.id.switches_pornography, R.id.switches_advertising,
            R.id.switches_infringement, R.id.switches_other, R.id.switches_insult})
    void onSelect(RadioButton radioButton, boolean isChecked) {
        if (isChecked) {
            int id = radioButton.getId();

            // The buttons are exclusive only through this code: checking a new one records its
            // type and unchecks the previous one, whose unchecked callback is ignored by the
            // isChecked test. Example: with advertising selected, tapping insult sets reportType
            // 4, unchecks advertising and makes insult the selectedRadio. Both insult and other
            // map to 4.
            if (selectedRadio == null || selectedRadio.getId() != id) {
                if (id == R.id.switches_pornography) {
                    reportType = 1;
                } else if (id == R.id.switches_infringement) {
                    reportType = 3;
                } else if (id == R.id.switches_insult) {
                    reportType = 4;
                } else if (id == R.id.switches_advertising) {
                    reportType = 2;
                } else if (id == R.id.switches_other) {
                    reportType = 4;
                }

                if (selectedRadio != null) {
                    selectedRadio.setChecked(false);
                }

                selectedRadio = radioButton;
            }
        }
    }

    @OnTextChanged(value = R.id.input_value, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void onTextChanged(Editable s) {
        reportContent = s.toString();
        int length;

        // Text that StringUtil treats as blank counts as 0, while reportContent keeps the raw
        // text; for example "abc" shows 3/140.
        if (StringUtil.isNotBlank(reportContent)) {
            length = reportContent.length();
        } else {
            length = 0;
        }

        inputNum.setText(length + "" + "/140");
    }

}
