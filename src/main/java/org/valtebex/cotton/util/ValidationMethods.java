package org.valtebex.cotton.util;

import android.content.Context;

import org.valtebex.cotton.R;
import org.valtebex.cotton.model.AdditionalRainDataSource;
import org.valtebex.cotton.model.Field;
import org.valtebex.cotton.model.User;
import org.valtebex.cotton.model.ValidationReturn;

/**
 * Checks of what the user entered before it is sent. The first missing value decides the
 * message.
 */
public class ValidationMethods {

    Context mContext;
    Md5Encrypt md5Encrypt = new Md5Encrypt();

    public ValidationMethods(Context context) {
        this.mContext = context;
    }

    /**
     * Valid when an e-mail address and a password are given. The sign-in screen keeps the
     * password as its MD5 hash, so the hash of an empty text counts as no password.
     */
    public ValidationReturn validateLogin(User user) {
        if (isEmpty(user.getEmail())) {
            return invalid(R.string.validation_email_missing);
        }
        if (isEmpty(user.getPassword()) || user.getPassword().equals(md5Encrypt.md5(""))) {
            return invalid(R.string.validation_password_missing);
        }
        return valid();
    }

    /**
     * Valid when the field has a name, a soil type and an irrigation type, and a sensor for each
     * additional rain source that is on.
     */
    public ValidationReturn validateField(Field field) {
        AdditionalRainDataSource sources = field.getAdditionalRainDataSource();
        if (isEmpty(field.getName())) {
            return invalid(R.string.validation_name_missing);
        }
        if (field.getSoilType() == null) {
            return invalid(R.string.validation_soil_type_missing);
        }
        if (field.getIrrigationType() == null) {
            return invalid(R.string.validation_irrigation_type_missing);
        }
        if (sources.getTrellis() && field.getTrellisSensor() == null) {
            return invalid(R.string.validation_trellis_sensor_missing);
        }
        if (sources.getMetos() && field.getMetosSensor() == null) {
            return invalid(R.string.validation_metos_sensor_missing);
        }
        if (sources.getDavis() && field.getDavisSensor() == null) {
            return invalid(R.string.validation_davis_sensor_missing);
        }
        if (sources.getOnset() && field.getOnSetSensor() == null) {
            return invalid(R.string.validation_onset_sensor_missing);
        }
        return valid();
    }

    private boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }

    private ValidationReturn valid() {
        ValidationReturn validationReturn = new ValidationReturn();
        validationReturn.setValid(true);
        return validationReturn;
    }

    private ValidationReturn invalid(int message) {
        ValidationReturn validationReturn = new ValidationReturn();
        validationReturn.setValid(false);
        validationReturn.setMessage(mContext.getString(message));
        return validationReturn;
    }
}
