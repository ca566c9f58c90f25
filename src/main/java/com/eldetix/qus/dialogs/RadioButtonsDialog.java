/*
 * Shows a two-option radio group, preselects the option whose view id is passed to newInstance,
 * and reports the tapped option's label to the shared BaseDialogFragment.OnClickListener when
 * either dialog button is pressed. Taps on the radio buttons and on the dialog buttons all arrive
 * in onClick. A radio tap records the choice; a button tap notifies the listener and dismisses.
 */
package com.eldetix.qus.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.eldetix.qus.R;
import com.eldetix.qus.utils.UIUtils;
import com.eldetix.qus.utils.Utils;

public class RadioButtonsDialog extends BTBAlertDialogFragment {

    /**
     * Label of the last radio button tapped. It stays null until one is tapped, so pressing a
     * button straight away passes null even though the preselected option shows as checked.
     */
    String  mValue; 

    public static DialogFragment newInstance(String title, String positiveText, String negativeText, 
                                                int id, BaseDialogFragment.OnClickListener onClickListener) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("negativeText", negativeText);
        bundle.putString("positiveText", positiveText);
        bundle.putInt("id", id);

        RadioButtonsDialog simpleListDialog = new RadioButtonsDialog();
        simpleListDialog.setArguments(bundle);
        simpleListDialog.setOnClickListener(onClickListener);
        return simpleListDialog;
    }

    @Override
    public void customize(Dialog dialog) {
        int id = getArguments().getInt("id");

        RadioGroup values = (RadioGroup) dialog.findViewById(R.id.genders);
        // RadioGroup.check takes a view id, so the id argument has to be the id of a radio button
        // inside R.id.genders.
        values.check(id);

        // Takes the group's first two children to be the radio buttons; routing their clicks to
        // onClick is what fills mValue.
        values.getChildAt(0).setOnClickListener(this);
        values.getChildAt(1).setOnClickListener(this);
        super.customize(dialog);
    }

    @Override
    public int getContentResourceId() {
        return R.layout.layout_gender_dialog;
    }

    @Override
    public void onClick(View v) {
       // With no connection, every tap, including a radio choice, only shows a toast and changes
       // nothing.
       if (Utils.hasInternetConnection(getActivity())) {
           switch (v.getId()) {
               case R.id.tv_positive:
                   if (onClickListener != null) {
                        onClickListener.onButtonClick(this, mValue, DialogInterface.BUTTON_POSITIVE);
                   }
                   dismiss();
                   break;
               case R.id.tv_negative:
                   if (onClickListener != null) {
                        // Cancel also reports mValue; the BUTTON_NEGATIVE id is what lets the
                        // listener tell it apart from confirm.
                        onClickListener.onButtonClick(this, mValue, DialogInterface.BUTTON_NEGATIVE);
                   }
                   dismiss();
                   break;
               case R.id.radio_female:
                   mValue = ((RadioButton) v).getText().toString();
                   break;
               case R.id.radio_male:
                   mValue = ((RadioButton) v).getText().toString();
                   break;
           }
       } else {
           UIUtils.showToast(getActivity(), getResources().getString(R.string.no_internet_error));
       }
    }
}
