package org.valtebex.cotton.util;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

import org.valtebex.cotton.view.AddFieldViewController;
import org.valtebex.cotton.view.EditFieldViewController;

/**
 * Date pickers for the planting date of the temp field. A picked date is stored on the temp
 * field, then the open add or edit screen redraws through setNewTime().
 */
public class PickerMethods {

    /**
     * The planting date picker of the add screen.
     */
    public static class DatePickerPlantingDateFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return plantingDateDialog(getActivity(), this);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            setPlantingDate(year, month, day);
            if (AddFieldViewController.getActivityInstance() != null) {
                AddFieldViewController.getActivityInstance().setNewTime();
            }
        }
    }

    /**
     * The planting date picker of the edit screen.
     */
    public static class DatePickerEditPlantingDateFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return plantingDateDialog(getActivity(), this);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            setPlantingDate(year, month, day);
            if (EditFieldViewController.getActivityInstance() != null) {
                EditFieldViewController.getActivityInstance().setNewTime();
            }
        }
    }

    /**
     * A date picker starting at the temp field's planting date, or at today when it has none.
     */
    static DatePickerDialog plantingDateDialog(Context context, DatePickerDialog.OnDateSetListener listener) {
        Calendar calendar = Calendar.getInstance();
        Date plantingDate = AppDelegate.getInstance().getTempField().getPlantingDate();
        if (plantingDate != null) {
            calendar.setTime(plantingDate);
        }
        return new DatePickerDialog(context, listener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Stores the picked day, at local midnight, as the temp field's planting date.
     */
    static void setPlantingDate(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day);
        AppDelegate.getInstance().getTempField().setPlantingDate(calendar.getTime());
    }
}
