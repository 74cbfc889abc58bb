/*
 * Sends the package id to BillingStandIn.purchase and shows one of two fixed status messages,
 * chosen by the boolean it returns.
 */
package com.fenleto.expertplus.business_package;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.atlas.android.R;

import billing.BillingStandIn;

/** The purchase of a business package (extra pkgID): asks billing and says what it answered. */
public class BuyBusinessPackage extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.purchase_page);
        String pkgID = getIntent().getStringExtra("pkgID");
        setTitle(R.string.buy_package);
        // The id gets the "package:" prefix. If the extra is missing, Java string joining makes it
        // "package:null".
        boolean paid = BillingStandIn.purchase("package:" + pkgID);
        ((TextView) findViewById(R.id.purchase_status)).setText(paid ? R.string.purchase_paid : R.string.purchase_unpaid);
    }
}
