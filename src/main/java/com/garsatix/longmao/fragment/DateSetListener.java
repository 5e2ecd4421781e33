/*
 * Writes the date picked in a DatePickerDialog to the fragment's birthdayButton and to
 * editedUser.birthday as year-month-day text.
 */
package com.garsatix.longmao.fragment;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class DateSetListener implements DatePickerDialog.OnDateSetListener {

    /**
     * 外部类对象EditProfileFragment.this
     */
    final EditProfileFragment profileFragment;

    DateSetListener(final EditProfileFragment editProfileFragment) {
        profileFragment = editProfileFragment;
    }

    @Override
    public void onDateSet(final DatePicker view,
            final int year,
            final int monthOfYear,
            final int dayOfMonth) {

        // monthOfYear is zero-based, hence the +1. Parts are not zero-padded, so year 1990, month
        // 2 and day 5 become 1990-3-5.
        profileFragment.birthdayButton.setText(new StringBuilder().append(year)
                .append("-").append(monthOfYear + 1).append("-")
                .append(dayOfMonth).toString());
        // The birthday is read back from the button, so the button and editedUser always hold the
        // same text.
        profileFragment.editedUser.birthday = profileFragment.birthdayButton
                .getText().toString();

    }
}
