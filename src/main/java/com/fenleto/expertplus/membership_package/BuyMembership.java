/*
 * Passes the plan id to BillingStandIn.purchase and shows the paid or unpaid message, chosen by
 * the boolean it returns.
 */
package com.fenleto.expertplus.membership_package;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.atlas.android.R;

import billing.BillingStandIn;

/** The purchase of a membership plan (extra pkgID): asks billing and says what it answered. */
public class BuyMembership extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.purchase_page);
        String pkgID = getIntent().getStringExtra("pkgID");
        setTitle(R.string.buy_membership);
        // The "plan:" prefix separates this id from a business package's "package:" one. If the
        // extra is missing, the id becomes "plan:null".
        boolean paid = BillingStandIn.purchase("plan:" + pkgID);
        ((TextView) findViewById(R.id.purchase_status)).setText(paid ? R.string.purchase_paid : R.string.purchase_unpaid);
    }
}
