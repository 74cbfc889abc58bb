/*
 * Collects a user's name, email and role and posts them to the add-user URL. In edit mode it posts
 * only a new name for an existing user id. onCreate picks the mode from the extras and pre-fills
 * the name from the shared list in User_List_Activity. save checks the fields and builds the form
 * parameters, and send shows progress and queues a Volley POST. The listener passed in handles
 * success, while the error path hides the progress and shows a retry snackbar.
 */
package com.fenleto.expertplus.business_package;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.atlas.android.R;
import com.fenleto.expertplus.App;

import java.util.HashMap;
import java.util.Map;

import app.common.AppConfig;
import app.user.AddUserResponseListener;
import app.user.EditUserResponseListener;
import common.util.ViewUtils;

/**
 * The add-user form (name, email, role); opened with from="edit", business_userid and
 * pass_position it edits that user's name.
 */
public class AddUsersActivity extends AppCompatActivity {

    public View progressView;
    public int editPosition;
    public boolean edit;
    public String businessUserId;
    public RelativeLayout rootLayout;
    public EditText nameEdit, emailEdit, roleEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_user);
        rootLayout = findViewById(R.id.root_layout);
        progressView = findViewById(R.id.loading_progress);
        nameEdit = findViewById(R.id.user_name_edit);
        emailEdit = findViewById(R.id.user_email_edit);
        roleEdit = findViewById(R.id.user_role_edit);
        // Any other from value, or none at all, means add mode.
        edit = "edit".equals(getIntent().getStringExtra("from"));
        setTitle(edit ? R.string.edit_user : R.string.add_user);
        if (edit) {
            businessUserId = getIntent().getStringExtra("business_userid");
            editPosition = getIntent().getIntExtra("pass_position", 0);
            // pass_position must be a valid index into User_List_Activity.userList as it currently
            // stands. If the extra is missing, it falls back to 0, the first user.
            nameEdit.setText(User_List_Activity.userList.get(editPosition).name);
            emailEdit.setVisibility(View.GONE);
            roleEdit.setVisibility(View.GONE);
        }
        findViewById(R.id.save_user_btn).setOnClickListener(v -> save());
    }

    public void save() {
        String name = nameEdit.getText().toString().trim();
        String email = emailEdit.getText().toString().trim();
        String role = roleEdit.getText().toString().trim();
        // && binds tighter than ||, so this reads: name empty, or (add mode and email or role
        // empty). Edit mode checks only the name, since email and role are hidden.
        if (name.isEmpty() || !edit && (email.isEmpty() || role.isEmpty())) {
            ViewUtils.showSnackbar(rootLayout, getString(R.string.err_pls_enter_all));
            return;
        }
        Map<String, String> params = new HashMap<>();
        // In both modes, the signed-in user's id is sent as business_id.
        params.put("business_id", App.getSession().getUserId());
        params.put("name", name);
        if (edit) {
            params.put("user_id", businessUserId);
            send(AppConfig.editUserUrl, params, new EditUserResponseListener(this, name));
        } else {
            params.put("email", email);
            params.put("role", role);
            send(AppConfig.addUserUrl, params, new AddUserResponseListener(this, name, email, role));
        }
    }

    private void send(String url, Map<String, String> params, Response.Listener listener) {
        progressView.setVisibility(View.VISIBLE);
        // Only the error path hides the progress here; on success, hiding it is left to the
        // listener passed in.
        App.getInstance().addToRequestQueue(new StringRequest(Request.Method.POST, url, listener, error -> {
            progressView.setVisibility(View.GONE);
            ViewUtils.showSnackbar(rootLayout, getString(R.string.pls_try));
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams to get the form fields of a POST; this returns the map
                // that save built.
                return params;
            }
        });
    }
}
