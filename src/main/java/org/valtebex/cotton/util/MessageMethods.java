package org.valtebex.cotton.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.valtebex.cotton.R;
import org.valtebex.cotton.list_setup.ListItemStepper;
import org.valtebex.cotton.set.SetPasswordRecovery;
import org.valtebex.cotton.view.AddFieldViewController;
import org.valtebex.cotton.view.EditFieldViewController;
import org.valtebex.cotton.view.MetosLoginViewController;

/**
 * Dialogs shown by the screens. The answer of a dialog goes back to the screen given as context.
 */
public class MessageMethods {

    Context mContext;
    ProgressDialog pg;

    public MessageMethods(Context context) {
        this.mContext = context;
    }

    /**
     * Shows a message with an OK button.
     */
    public static void showMessage(Context context, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(context.getString(R.string.msg_ok), null)
                .show();
    }

    /**
     * Tells that the planting date is more than 90 days ago and offers to save anyway, through
     * saveField() on the add screen or editField() on the edit screen.
     */
    public static void showMessage90Days(final Context context) {
        new AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.msg_planting_date_90_days))
                .setNegativeButton(context.getString(R.string.cancel), null)
                .setPositiveButton(context.getString(R.string.msg_save_anyway), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (context instanceof AddFieldViewController) {
                            ((AddFieldViewController) context).saveField();
                        } else if (context instanceof EditFieldViewController) {
                            ((EditFieldViewController) context).editField();
                        }
                    }
                })
                .show();
    }

    /**
     * Asks for the e-mail address of a forgotten password. Send shows a progress dialog (see
     * getPg()) and starts the recovery request, which answers the sign-in screen.
     */
    public void showMessageInput(final Context context, String message) {
        final EditText input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        input.setHint(context.getString(R.string.email));

        new AlertDialog.Builder(context)
                .setMessage(message)
                .setView(input)
                .setNegativeButton(context.getString(R.string.cancel), null)
                .setPositiveButton(context.getString(R.string.msg_send), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        pg = ProgressDialog.show(context, null, context.getString(R.string.msg_sending));
                        new SetPasswordRecovery().set(context, input.getText().toString().trim());
                    }
                })
                .show();
    }

    /**
     * Shows why the Metos sign-in page failed and offers to try again or to leave the screen.
     */
    public void showMessageMetosLoginFailed(final Context context, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((MetosLoginViewController) context).dismissView();
                    }
                })
                .setPositiveButton(context.getString(R.string.msg_try_again), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((MetosLoginViewController) context).tryAgain();
                    }
                })
                .show();
    }

    /**
     * Asks for a stepper's value, starting from its current one, and hands a typed number to
     * inputDataValueSet(tag, value, stepper) of the add or edit screen, which keeps it within the
     * range. An empty or unreadable entry changes nothing. The type (irrigation type, soil type
     * or null) is not needed here: the screen knows it from the tag.
     */
    public void inputDataMessage(final Context context, final String tag, Object type, final ListItemStepper stepper) {
        // Formatted with '.' as the decimal point, the form Double.valueOf reads back.
        DecimalFormat decimalFormat = new DecimalFormat(stepper.getDecimals(), DecimalFormatSymbols.getInstance(Locale.US));

        final EditText input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        input.setText(decimalFormat.format(stepper.getValue()));

        new AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.msg_enter_value,
                        decimalFormat.format(stepper.getMinimumValue()), decimalFormat.format(stepper.getMaximumValue())))
                .setView(input)
                .setNegativeButton(context.getString(R.string.cancel), null)
                .setPositiveButton(context.getString(R.string.msg_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Double value;
                        try {
                            value = Double.valueOf(input.getText().toString().trim());
                        } catch (NumberFormatException e) {
                            return;
                        }
                        if (context instanceof AddFieldViewController) {
                            ((AddFieldViewController) context).inputDataValueSet(tag, value, stepper);
                        } else if (context instanceof EditFieldViewController) {
                            ((EditFieldViewController) context).inputDataValueSet(tag, value, stepper);
                        }
                    }
                })
                .show();
    }

    /**
     * The progress dialog of the recovery request started by showMessageInput, or null.
     */
    public ProgressDialog getPg() {
        return pg;
    }

    public String getEmailWasSent() {
        return mContext.getString(R.string.msg_email_was_sent);
    }

    public String getPleaseCheckYourInbox() {
        return mContext.getString(R.string.msg_please_check_your_inbox);
    }

    public String getEmailDoesntMatch() {
        return mContext.getString(R.string.msg_email_doesnt_match);
    }

    public String getSystemIsTooFar() {
        return mContext.getString(R.string.msg_system_is_too_far);
    }
}
