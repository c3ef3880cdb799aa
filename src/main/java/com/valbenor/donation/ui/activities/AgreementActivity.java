/*
 * Shows the registration agreement fetched from the server. onCreate binds the view and queues an
 * asynchronous "regprotocol" request. On a successful reply with state 1, the callback
 * HTML-unescapes the data field and posts a GotAgreement event, which the main-thread handler
 * writes into the TextView. Network failures and any other state post a ToastMessage instead.
 */
package com.valbenor.donation.ui.activities;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.valbenor.donation.R;
import com.valbenor.donation.events.GotAgreement;
import com.valbenor.donation.events.ToastMessage;
import com.valbenor.donation.ui.base.ActionBarActivity;
import com.valbenor.donation.utils.HttpLib;
import com.valbenor.donation.utils.JsonLib;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.HashMap;

import org.unbescape.html.HtmlEscape;

public class AgreementActivity extends ActionBarActivity {

    @InjectView(R.id.agreement_content)
    TextView agreement;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        ButterKnife.inject(this);
        setActionBar(getString(R.string.title_register_agreement),true);

        getRegisterAgreement();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Plain registration: events posted while the activity is stopped are not replayed later.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(GotAgreement res) {
        // A trailing newline is appended to the agreement text.
        agreement.setText(res.text+"\n");
    }

    private void getRegisterAgreement() {
        // The request carries an empty parameter map.
        HttpLib.httpDo(new HashMap<String, String>(), "regprotocol").enqueue(new Callback() {
            @Override
            public void onFailure(final Request request, final IOException e) {
                EventBus.getDefault().post(new ToastMessage(R.string.toast_network_error));
                e.printStackTrace();
            }

            @Override
            public void onResponse(final Response response) throws IOException {
                // Only a successful HTTP response is parsed; any other response posts no event.
                if (response.isSuccessful()) {
                    ObjectNode data = JsonLib.parseJSON(response.body().string(), ObjectNode.class);
                    int state = JsonLib.getInteger(data, "state");
                    switch (state) {
                        case 1:
                            // Unescaping turns HTML entities such as &amp; into plain characters
                            // before the text is displayed.
                            final String text = HtmlEscape.unescapeHtml(JsonLib.getString(data, "data"));
                            EventBus.getDefault().post(new GotAgreement(text));
                            break;
                        default:
                            EventBus.getDefault().post(new ToastMessage(R.string.toast_network_error));
                            break;
                    }
                }
            }
        });
    }
}
