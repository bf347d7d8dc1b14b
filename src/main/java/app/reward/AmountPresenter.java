/*
 * Reads a yuan amount from the dialog's input and converts it to cents. When the result is
 * positive, it goes to the hosting BaseWatchActivity's confirmReward and the dialog closes. The
 * cancel button only dismisses, and a click on any other registered button is treated as confirm.
 */
package app.reward;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gensee.fastsdk.ui.BaseWatchActivity;

import util.ResourceIds;

/**
 * The custom reward amount dialog: the amount in yuan is paid through the screen's reward path in
 * cents, as the preset amounts are; an empty or non-positive amount is refused with a tip.
 */
public class AmountPresenter implements View.OnClickListener {
    public final View contentView;
    public final Dialog dialog;
    public final EditText amountEdit;
    public final TextView errorView;

    public AmountPresenter(View contentView, Dialog dialog) {
        this.contentView = contentView;
        this.dialog = dialog;
        amountEdit = contentView.findViewById(ResourceIds.getId("amount_input"));
        errorView = contentView.findViewById(ResourceIds.getId("amount_error_tv"));
        contentView.findViewById(ResourceIds.getId("amount_sure_btn")).setOnClickListener(this);
        contentView.findViewById(ResourceIds.getId("amount_cancel_btn")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.getId("amount_cancel_btn")) {
            dialog.dismiss();
            return;
        }
        int cents = 0;
        String text = amountEdit.getText().toString().trim();
        try {
            // The amount is rounded to the nearest cent: "12.5" gives 1250, while "0.004" gives
            // 0.4, which rounds to 0 and is refused below.
            cents = TextUtils.isEmpty(text) ? 0 : Math.round(Float.parseFloat(text) * 100);
        } catch (NumberFormatException e) {
            // Text that is not a number, such as "abc", falls back to 0, so it takes the same
            // refusal path as empty input.
            cents = 0;
        }
        if (cents <= 0) {
            errorView.setText(ResourceIds.getStringId("fs_amount_invalid"));
            errorView.setVisibility(View.VISIBLE);
            return;
        }
        ((BaseWatchActivity) contentView.getContext()).confirmReward(cents, " ");
        dialog.dismiss();
    }
}
