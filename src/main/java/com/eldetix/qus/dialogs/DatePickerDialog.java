/*
 * Lets the user pick a date, starting from the Date in its arguments, and reports it as a string
 * formatted with the given pattern. onCreateDialog reads the format before handing off to the base
 * class, whose call to customize sets up the picker. Each date change rebuilds mDate, which either
 * button then passes to the click listener.
 */
package com.eldetix.qus.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.DatePicker;

import com.eldetix.qus.R;
import com.eldetix.qus.utils.UIUtils;
import com.eldetix.qus.utils.Utils;

import java.util.Calendar;
import java.util.Date;

@SuppressWarnings("deprecation")
public class DatePickerDialog extends BTBAlertDialogFragment {

    DatePicker mDatePicker;
    String mDate;
    String mDateFormat;

    public static DialogFragment newInstance(String dialogTitle,
                                             String confirmText,
                                             String cancelText,
                                             Date date,
                                             String dateFormat,
                                             OnClickListener listener) {
        Bundle bundle = new Bundle();
        bundle.putString("title", dialogTitle);
        bundle.putString("negativeText", cancelText);
        bundle.putString("positiveText", confirmText);
        bundle.putString("date_format", dateFormat);
        bundle.putSerializable("date", date);

        DatePickerDialog simpleListDialog = new DatePickerDialog();
        simpleListDialog.setArguments(bundle);
        simpleListDialog.setOnClickListener(listener);
        return simpleListDialog;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void customize(Dialog dialog) {
        // The date argument must be non-null, since Calendar.setTime dereferences it.
        Date theDate = (Date) getArguments().getSerializable("date");

        mDatePicker = (DatePicker) dialog.findViewById(R.id.date_picker);
        Calendar c = Calendar.getInstance();
        c.setTime(theDate);

        // Calendar months and DatePicker months are both zero-based, so March goes in as 2 without
        // conversion; init then sets the same date and registers the change listener.
        mDatePicker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        mDatePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // mDate changes only here, so it stays null until the user moves the picker, and
                // an untouched date is reported as null.
                Calendar c = Calendar.getInstance();
                c.set(year, monthOfYear, dayOfMonth);
                mDate = Utils.getStringFromDate(c.getTime(), mDateFormat);
            }
        });

        super.customize(dialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The format is read before super.onCreateDialog so it is in place by the time customize
        // and the change listener run.
        mDateFormat = getArguments().getString("date_format");
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Both buttons need an internet connection; without one a toast shows, no listener is
        // called and the dialog stays open. The negative button also passes mDate.
        if (Utils.hasInternetConnection(getActivity())) {
            if (v.getId() == R.id.tv_positive) {
                if (onClickListener != null) {
                    onClickListener.onButtonClick(this, mDate, DialogInterface.BUTTON_POSITIVE);
                }
                dismiss();
            } else if (v.getId() == R.id.tv_negative) {
                if (onClickListener != null) {
                    onClickListener.onButtonClick(this, mDate, DialogInterface.BUTTON_NEGATIVE);
                }
                dismiss();
            }
        } else {
            UIUtils.showToast(getActivity(), getResources().getString(R.string.no_internet_error));
        }
    }

    @Override
    public int getContentResourceId() {
        return R.layout.layout_birthday_dialog;
    }
}
