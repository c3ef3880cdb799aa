/*
 * Binds the address-picker views from a layout source into a SetAddressActivity and connects its
 * six spinners to the activity's selection handlers. inject finds each id in turn, casts it to the
 * field's type and, for each spinner, adds a listener that passes only the chosen position on to
 * the matching activity method. reset sets the same thirteen fields back to null.
 */
package com.valbenor.donation.ui.activities;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valbenor.donation.R;

public class SetAddressActivity$$ViewInjector<T extends com.valbenor.donation.ui.activities.SetAddressActivity> implements ButterKnife.Injector<T> {
    /**
     * Each findRequiredView call fails, with the given description in its error, when the source
     * has no view with that id, so every id listed here must exist in the layout. The local view
     * variable is reused for every lookup, and each cast below applies to the view found just
     * before it.
     */
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.layoutProvince, "field 'layoutProvince'");
        target.layoutProvince = finder.castView(view, R.id.layoutProvince, "field 'layoutProvince'");
        view = finder.findRequiredView(source, R.id.layoutCity, "field 'layoutCity'");
        target.layoutCity = finder.castView(view, R.id.layoutCity, "field 'layoutCity'");
        view = finder.findRequiredView(source, R.id.layoutDistrict, "field 'layoutDistrict'");
        target.layoutDistrict = finder.castView(view, R.id.layoutDistrict, "field 'layoutDistrict'");
        view = finder.findRequiredView(source, R.id.layoutCounty, "field 'layoutCounty'");
        target.layoutCounty = finder.castView(view, R.id.layoutCounty, "field 'layoutCounty'");
        view = finder.findRequiredView(source, R.id.layoutVillage, "field 'layoutVillage'");
        target.layoutVillage = finder.castView(view, R.id.layoutVillage, "field 'layoutVillage'");
        // The description names both the field and the handler because this one view fills the
        // field and also gets the listener. Casting to AdapterView works because the field is a
        // Spinner.
        view = finder.findRequiredView(source, R.id.spinnerCountry, "field 'spinnerCountry' and method 'onCountrySelected'");
        target.spinnerCountry = finder.castView(view, R.id.spinnerCountry, "field 'spinnerCountry'");
        ((AdapterView<?>) view).setOnItemSelectedListener(
            new AdapterView.OnItemSelectedListener() {
              // Only the position (p2) reaches the activity; the parent, row view and row id are
              // dropped. For example, choosing the fourth entry calls onCountrySelected(3).
              @Override public void onItemSelected(
                AdapterView<?> p0,
                View p1,
                int p2,
                long p3
              ) {
                target.onCountrySelected(p2);
              }

              // Left empty, so a spinner losing its selection never reaches the activity; only
              // actual item picks are forwarded.
              @Override public void onNothingSelected(
                AdapterView<?> p0
              ) {
              }
            });
        // Same pattern as the country spinner. Picking entry n calls onProvinceSelected(n), and
        // the spinners further down repeat this for city, district, county and village.
        view = finder.findRequiredView(source, R.id.spinnerProvince, "field 'spinnerProvince' and method 'onProvinceSelected'");
        target.spinnerProvince = finder.castView(view, R.id.spinnerProvince, "field 'spinnerProvince'");
        ((AdapterView<?>) view).setOnItemSelectedListener(
            new AdapterView.OnItemSelectedListener() {
              @Override public void onItemSelected(
                AdapterView<?> p0,
                View p1,
                int p2,
                long p3
              ) {
                target.onProvinceSelected(p2);
              }

              @Override public void onNothingSelected(
                AdapterView<?> p0
              ) {
              }
            });
        view = finder.findRequiredView(source, R.id.spinnerCity, "field 'spinnerCity' and method 'onCitySelected'");
        target.spinnerCity = finder.castView(view, R.id.spinnerCity, "field 'spinnerCity'");
        ((AdapterView<?>) view).setOnItemSelectedListener(
            new AdapterView.OnItemSelectedListener() {
              @Override public void onItemSelected(
                AdapterView<?> p0,
                View p1,
                int p2,
                long p3
              ) {
                target.onCitySelected(p2);
              }

              @Override public void onNothingSelected(
                AdapterView<?> p0
              ) {
              }
            });
        view = finder.findRequiredView(source, R.id.spinnerDistrict, "field 'spinnerDistrict' and method 'onDistrictSelected'");
        target.spinnerDistrict = finder.castView(view, R.id.spinnerDistrict, "field 'spinnerDistrict'");
        ((AdapterView<?>) view).setOnItemSelectedListener(
            new AdapterView.OnItemSelectedListener() {
              @Override public void onItemSelected(
                AdapterView<?> p0,
                View p1,
                int p2,
                long p3
              ) {
                target.onDistrictSelected(p2);
              }

              @Override public void onNothingSelected(
                AdapterView<?> p0
              ) {
              }
            });
        view = finder.findRequiredView(source, R.id.spinnerCounty, "field 'spinnerCounty' and method 'onCountySelected'");
        target.spinnerCounty = finder.castView(view, R.id.spinnerCounty, "field 'spinnerCounty'");
        ((AdapterView<?>) view).setOnItemSelectedListener(
            new AdapterView.OnItemSelectedListener() {
              @Override public void onItemSelected(
                AdapterView<?> p0,
                View p1,
                int p2,
                long p3
              ) {
                target.onCountySelected(p2);
              }

              @Override public void onNothingSelected(
                AdapterView<?> p0
              ) {
              }
            });
        view = finder.findRequiredView(source, R.id.spinnerVillage, "field 'spinnerVillage' and method 'onVillageSelected'");
        target.spinnerVillage = finder.castView(view, R.id.spinnerVillage, "field 'spinnerVillage'");
        ((AdapterView<?>) view).setOnItemSelectedListener(
            new AdapterView.OnItemSelectedListener() {
              @Override public void onItemSelected(
                AdapterView<?> p0,
                View p1,
                int p2,
                long p3
              ) {
                // The village handler is wired like the others, but it sits at the bottom of the
                // chain, so no lower spinner depends on it.
                target.onVillageSelected(p2);
              }

              @Override public void onNothingSelected(
                AdapterView<?> p0
              ) {
              }
            });
        view = finder.findRequiredView(source, R.id.detailAddress, "field 'detailAddress'");
        target.detailAddress = finder.castView(view, R.id.detailAddress, "field 'detailAddress'");
        // The layout id textView7 is bound to the field detailAddressTitle. Renaming either the id
        // or the field means updating this lookup and the activity's InjectView annotation
        // together.
        view = finder.findRequiredView(source, R.id.textView7, "field 'detailAddressTitle'");
        target.detailAddressTitle = finder.castView(view, R.id.textView7, "field 'detailAddressTitle'");
      }

  /**
   * Drops the target's references to every view set in inject. The listeners added in inject stay
   * attached to the views themselves.
   */
  @Override public void reset(T target) {
    target.layoutProvince = null;
    target.layoutCity = null;
    target.layoutDistrict = null;
    target.layoutCounty = null;
    target.layoutVillage = null;
    target.spinnerCountry = null;
    target.spinnerProvince = null;
    target.spinnerCity = null;
    target.spinnerDistrict = null;
    target.spinnerCounty = null;
    target.spinnerVillage = null;
    target.detailAddress = null;
    target.detailAddressTitle = null;
  }
}
