/*
 * Shows a settings dialog with a radio group for one stored splite value and a table of
 * moving-average rows. Each row has a number field, a seek bar and an on/off switch. The radio
 * choice is written to Store as soon as it changes. The rows are built from the stored MAConfig
 * array and read back only when the dialog is dismissed, then saved and posted on the bus. Within
 * each row, the text field and seek bar mirror each other, with typed values held to 1–610.
 */
package com.cyvoza.strongstock.stockdetail.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TableLayout;
import android.widget.TextView;

import com.cyvoza.strongstock.R;
import com.cyvoza.strongstock.net.socket.BusProvider;
import com.cyvoza.strongstock.stockdetail.bean.DzhNewStockInfo;
import com.cyvoza.strongstock.stockdetail.manage.MAConfig;
import com.cyvoza.strongstock.utils.Store;

import java.util.Arrays;

public class SettingKlineFragment extends DialogFragment {

    public static final String TAG = SettingKlineFragment.class.getSimpleName();

    RadioGroup tableSplite;
    TableLayout tableMa;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // No title bar; the dialog is cancelable, so the back key or an outside tap dismisses it
        // and reaches onDismiss, which saves the rows.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        setCancelable(true);
    }

    public static SettingKlineFragment newInstance() {
        SettingKlineFragment fragment = new SettingKlineFragment();
        // An empty argument bundle is set, so getArguments is non-null in onViewCreated.
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.activity_setting_kline, null);
        return layout;
    }

    @Override
    public void onViewCreated(View convertView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(convertView, savedInstanceState);

        DzhNewStockInfo stockInfo = (DzhNewStockInfo) getArguments().getSerializable("data");

        tableMa = (TableLayout) convertView.findViewById(R.id.table_ma);
        tableSplite = (RadioGroup) convertView.findViewById(R.id.table_splite);
        int count = tableSplite.getChildCount();
        MAConfig config = Store.Companion.getStore().splite(getActivity());
        for (int i = 0; i < count; i++) {
            RadioButton button = (RadioButton) tableSplite.getChildAt(i);
            // Each radio button's tag must be a numeric string; the button whose tag equals the
            // stored value is checked, and if none matches, nothing is checked.
            int tag = Integer.valueOf(String.valueOf(button.getTag()));
            if(tag == config.getValue()){
                tableSplite.check(button.getId());
            }
        }
        // The listener is attached after the initial check so restoring the saved choice does not
        // write it back; each user change is saved at once as an enabled MAConfig holding the
        // button's tag value.
        tableSplite.setOnCheckedChangeListener((RadioGroup group, @IdRes int checkedId) -> {
            RadioButton button = (RadioButton) convertView.findViewById(checkedId);
            int tag = Integer.valueOf(String.valueOf(button.getTag()));
            Store.Companion.getStore().splite(getActivity(),new MAConfig(true,tag));

        });
        ImageView ivClose = (ImageView) convertView.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        refreshItems();
    }

    @Override
    public void onResume() {
        // Sizes the dialog window to wrap its content before super.onResume shows the dialog.
        ViewGroup.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);
        super.onResume();
    }

    private void refreshItems() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        MAConfig[] maArray = Store.Companion.getStore().ma(getActivity());
        // Sorting uses MAConfig's natural ordering, so the rows appear in that order and onDismiss
        // saves them in the same order.
        Arrays.sort(maArray);
        // Clears earlier rows so a repeated call does not duplicate them.
        tableMa.removeAllViews();
        for (int i = 0; i < maArray.length; i++) {
            View view = inflater.inflate(R.layout.item_setting_ma, null, false);
            view.setBackground(getActivity().getResources().getDrawable(R.drawable.divider_bottom));
            makeItem(view, maArray, i);
            tableMa.addView(view);
        }
    }

    private void makeItem(View view, MAConfig[] maArray, int i) {
        TextView etMa = (TextView) view.findViewById(R.id.et_ma);
        SeekBar seekMa = (SeekBar) view.findViewById(R.id.seek_ma);
        Switch switchMa = (Switch) view.findViewById(R.id.btn_switch);
        MAConfig config = maArray[i];
        etMa.setText("" + config.getValue());
        seekMa.setProgress(config.getValue());
        switchMa.setChecked(config.isEnable());
        // Switch changes are not acted on here; the switch state is read only in onDismiss.
        switchMa.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) -> {

        });
        etMa.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Out-of-range input is clamped and rewritten; for example, typing 700 sets
                    // the text to 610, which re-enters this method once with an in-range value,
                    // and 0 or -5 becomes 1. Empty or non-numeric text makes parseInt throw, the
                    // exception is ignored and the seek bar stays unchanged.
                    int nVal = Integer.parseInt(s.toString());
                    if(nVal <= 0){
                        nVal = 1;
                        etMa.setText("1");
                    }else if(nVal > 610){
                        nVal = 610;
                        etMa.setText("610");
                    }
                    seekMa.setProgress(nVal);
                }catch (Exception e){}
            }
        });
        seekMa.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags update the text; setProgress called from the text watcher
                // reports fromUser as false, which keeps the two listeners from feeding each
                // other.
                if(fromUser) {
                    etMa.setText(progress+ "");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        try {
            // Rows are read back in table order; if any row's text is not an integer, parseInt
            // throws and nothing is saved or posted.
            MAConfig[] maArr = new MAConfig[tableMa.getChildCount()];
            for (int i = 0; i < tableMa.getChildCount(); i++) {
                View view = tableMa.getChildAt(i);
                TextView etMa = (TextView) view.findViewById(R.id.et_ma);
                SeekBar bar = (SeekBar) view.findViewById(R.id.seek_ma);
                Switch switchMa = (Switch) view.findViewById(R.id.btn_switch);
                int ival = Integer.parseInt(etMa.getText().toString());
                boolean enable = switchMa.isChecked();
                maArr[i] = new MAConfig(enable, ival);
            }
            // The array is saved first, then the same array is posted so bus subscribers receive
            // the new settings.
            Store.Companion.getStore().ma(getActivity(), maArr);
            BusProvider.Companion.getInstance().post(maArr);
        } catch (Exception e) {
        }
    }
}
