/*
 * Edits a stored score filter (type, famous, dead, chosen node, keyword and clan list) and then
 * saves it or resets it to defaults. onCreate binds the views and calls setButtons. setButtons
 * loads the saved filter through UserLib, checks the matching radio buttons and installs listeners
 * that keep the int and boolean fields in step with the user's choices. While the screen is
 * started, sticky EventBus events update the chosen node and the clan list. The left action-bar
 * button folds qrcode and donate into type, saves every field, posts a sticky GDBNeedsRefresh and
 * closes the screen; the right button saves defaults and redraws.
 */
package com.valbenor.donation.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.valbenor.donation.R;
import com.valbenor.donation.events.FilterNodeSelected;
import com.valbenor.donation.events.GDBNeedsRefresh;
import com.valbenor.donation.events.NodeActionComplete;
import com.valbenor.donation.events.SetFilterClanList;
import com.valbenor.donation.ui.base.ActionBarActivity;
import com.valbenor.donation.utils.JsonLib;
import com.valbenor.donation.utils.StringLib;
import com.valbenor.donation.utils.UserLib;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.joanzapata.android.iconify.Iconify;

import de.greenrobot.event.EventBus;

import org.droidparts.widget.ClearableEditText;

public class SetScoreFilterActivity extends ActionBarActivity {

  @InjectView(R.id.chevron1) TextView chevron1;
  @InjectView(R.id.chevron2) TextView chevron2;
  @InjectView(R.id.qrcodeGroup) RadioGroup qrcodeGroup;
  @InjectView(R.id.qrcodeYes) RadioButton qrcodeYes;
  @InjectView(R.id.qrcodeNo) RadioButton qrcodeNo;
  @InjectView(R.id.donateGroup) RadioGroup donateGroup;
  @InjectView(R.id.donateYes) RadioButton donateYes;
  @InjectView(R.id.donateNo) RadioButton donateNo;
  @InjectView(R.id.famousGroup) RadioGroup famousGroup;
  @InjectView(R.id.famousAll) RadioButton famousAll;
  @InjectView(R.id.famousYes) RadioButton famousYes;
  @InjectView(R.id.famousNo) RadioButton famousNo;
  @InjectView(R.id.deadGroup) RadioGroup deadGroup;
  @InjectView(R.id.deadAll) RadioButton deadAll;
  @InjectView(R.id.deadYes) RadioButton deadYes;
  @InjectView(R.id.deadNo) RadioButton deadNo;
  @InjectView(R.id.buttonNode) Button buttonNode;
  @InjectView(R.id.keyword) ClearableEditText keywordEdit;

  /**
   * 0 means no node chosen; setButtons only replaces it when the stored id is above 0.
   */
  private int clanDetailId;
  private String clanDetailName = "";
  private String keyword = "";
  private String clanList = "";

  /**
   * Mirror the Yes/No state of the two radio groups; the group listeners keep at least one of them
   * true.
   */
  private boolean qrcode;
  private boolean donate;
  /**
   * Type code: 0 both qrcode and donate, 1 qrcode only, 2 donate only.
   */
  private int type;
  /**
   * famous and dead both use 0 for All, 1 for Yes, 2 for No, matching the radio buttons checked in
   * setButtons.
   */
  private int famous;
  private int dead;



  /**
   * The order matters: the layout must be set before inject can find the views, and Iconify and
   * setButtons both use the injected fields.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_setscorefilter);
    ButterKnife.inject(this);
    setActionBar(R.string.title_set_filter, R.string.ab_button_save, R.string.ab_button_reset);
    Iconify.addIcons(chevron1, chevron2);
    setButtons();
  }



  @Override
  public void onStart() {
    super.onStart();
    // Sticky registration also delivers, at once, any FilterNodeSelected or SetFilterClanList
    // event posted while this screen was stopped.
    EventBus.getDefault().registerSticky(this);
  }



  @Override
  public void onStop() {
    super.onStop();
    EventBus.getDefault().unregister(this);
  }



  /**
   * Runs on the main thread because it writes to buttonNode. Removing the sticky event stops
   * registerSticky from replaying it on the next onStart and overwriting later edits.
   */
  public void onEventMainThread(FilterNodeSelected result) {
    EventBus.getDefault().removeStickyEvent(NodeActionComplete.class);
    EventBus.getDefault().removeStickyEvent(result);
    clanDetailId = result.nodeId;
    clanDetailName = result.name;
    buttonNode.setText(clanDetailName);
  }



  /**
   * Only a field changes here, so it may run on the posting thread; the event is removed so it is
   * not replayed on the next onStart.
   */
  public void onEvent(SetFilterClanList result) {
    EventBus.getDefault().removeStickyEvent(result);
    clanList = result.clanList;
  }



  /**
   * Example: qrcode true and donate false gives type 1, and both true gives 0. Both false also
   * maps to 0, though the group listeners keep that state from arising.
   */
  @Override
  protected void onLeftClick() {
    if (qrcode & donate) {
      type = 0;
    } else if (qrcode) {
      type = 1;
    } else if (donate) {
      type = 2;
    } else {
      type = 0;
    }

    // The keyword is read from the box only at save time, because nothing tracks typing.
    keyword = keywordEdit.getText().toString();

    UserLib.saveGDBFilter(type, famous, dead, clanDetailId, clanDetailName, keyword, clanList);

    // Posted as sticky so a screen that registers afterwards still receives the refresh request.
    EventBus.getDefault().postSticky(new GDBNeedsRefresh());
    finish();
  }



  /**
   * Saves the defaults straight away instead of only on the left button. The default clan list is
   * the one UserLib.getAllClanList returns.
   */
  @Override
  protected void onRightClick() {
    type = 0;
    famous = 0;
    dead = 0;
    clanDetailId = 0;
    clanDetailName = "";
    keyword = "";
    // The box is cleared here because setButtons leaves it untouched when the stored keyword is
    // empty.
    keywordEdit.setText("");
    clanList = UserLib.getAllClanList();

    UserLib.saveGDBFilter(type, famous, dead, clanDetailId, clanDetailName, keyword, clanList);
    // Re-reads the filter just saved, so the radios and the node button show the defaults. The
    // listeners set earlier still fire on these setChecked calls and write the same values back.
    setButtons();
  }



  // A node can only be picked when the filter is limited to the user's own clan
  @OnClick(R.id.buttonNode)
  public void onClickButtonNode() {
    // The test is an exact string match, so a clan list holding the user's clan together with any
    // other clan is refused.
    if (clanList.equals(StringLib.toString(UserLib.getClanId()))) {
      Intent intent = new Intent(this, NodeListActivity.class);
      intent.putExtra("type", NodeListActivity.TYPE_FILTER);
      intent.putExtra("clanId", UserLib.getClanId());
      startActivity(intent);
    } else {
      showToast(R.string.toast_filter_node_range);
    }
  }



  @OnClick(R.id.buttonClans)
  public void onClickButtonClans() {
    // Nothing is read back from this screen; clanList changes here only through a
    // SetFilterClanList event or a reset.
    Intent intent = new Intent(this, FollowedClanFilterActivity.class);
    startActivity(intent);
  }



  /**
   * Each field is set together with its radio button. A stored value outside 0 to 2 matches no
   * case, so that field and its radios keep their previous state.
   */
  private void setButtons() {
    ObjectNode src = UserLib.loadGDBFilter();
    switch (JsonLib.getInteger(src, "type")) {
      case 0:
        type = 0;
        qrcode = true;
        donate = true;
        qrcodeYes.setChecked(true);
        donateYes.setChecked(true);
        break;
      case 1:
        type = 1;
        qrcode = true;
        donate = false;
        qrcodeYes.setChecked(true);
        donateNo.setChecked(true);
        break;
      case 2:
        type = 2;
        qrcode = false;
        donate = true;
        qrcodeNo.setChecked(true);
        donateYes.setChecked(true);
        break;
    }

    switch (JsonLib.getInteger(src, "famous")) {
      case 0:
        famous = 0;
        famousAll.setChecked(true);
        break;
      case 1:
        famous = 1;
        famousYes.setChecked(true);
        break;
      case 2:
        famous = 2;
        famousNo.setChecked(true);
        break;
    }

    switch (JsonLib.getInteger(src, "dead")) {
      case 0:
        dead = 0;
        deadAll.setChecked(true);
        break;
      case 1:
        dead = 1;
        deadYes.setChecked(true);
        break;
      case 2:
        dead = 2;
        deadNo.setChecked(true);
        break;
    }

    // A stored id of 0 or below shows the prompt text instead of a node name.
    if (JsonLib.getInteger(src, "clanDetailId") > 0) {
      clanDetailId = JsonLib.getInteger(src, "clanDetailId");
      clanDetailName = JsonLib.getString(src, "clanDetailName");
      buttonNode.setText(clanDetailName);
    } else {
      buttonNode.setText(R.string.button_select_clans);
    }

    // Both an empty value and the literal text "null" count as no keyword, and the box keeps its
    // current text.
    if (!StringLib.isEmpty(JsonLib.getString(src, "keyword")) && !JsonLib.getString(src, "keyword").equals("null")) {
      keyword = JsonLib.getString(src, "keyword");
      keywordEdit.setText(keyword);
    }

    clanList = JsonLib.getString(src, "clanList");

    // qrcode and donate may not both be "no"; the other option is switched back on
    qrcodeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

      @Override
      public void onCheckedChanged(RadioGroup group, int checkedId) {

        switch (checkedId) {

          case R.id.qrcodeYes:
            qrcode = true;
            break;
          case R.id.qrcodeNo:
            qrcode = false;
            break;
        }
        // Example: donate is already No and the user taps qrcodeNo. Both flags turn false, so
        // donateYes is checked again; the No just tapped stays and the other group flips to Yes.
        if (!qrcode && !donate) {
          qrcode = false;
          donate = true;
          qrcodeNo.setChecked(true);
          donateYes.setChecked(true);
        }

      }
    });

    donateGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

      @Override
      public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {

          case R.id.donateYes:
            donate = true;
            break;
          case R.id.donateNo:
            donate = false;
            break;
        }

        // Mirror of the qrcode rule. If qrcode is No and the user taps donateNo, qrcodeYes is
        // checked, so the last tapped No always stays.
        if (!qrcode && !donate) {
          qrcode = true;
          donate = false;
          qrcodeYes.setChecked(true);
          donateNo.setChecked(true);
        }
      }
    });

    famousGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

      @Override
      public void onCheckedChanged(RadioGroup group, int checkedId) {

        // Only the field changes here; the choice is persisted when the left button saves.
        switch (checkedId) {

          case R.id.famousAll:
            famous = 0;
            break;
          case R.id.famousYes:
            famous = 1;
            break;
          case R.id.famousNo:
            famous = 2;
            break;
        }

      }
    });

    deadGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

      @Override
      public void onCheckedChanged(RadioGroup group, int checkedId) {

        // Same code mapping as famous; stored only on save.
        switch (checkedId) {

          case R.id.deadAll:
            dead = 0;
            break;
          case R.id.deadYes:
            dead = 1;
            break;
          case R.id.deadNo:
            dead = 2;
            break;
        }

      }
    });

  }
}
