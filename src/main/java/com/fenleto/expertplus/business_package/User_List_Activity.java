/*
 * Loads the business's users page by page and shows them in a RecyclerView. Page 0 loads from
 * onCreate, and the EndlessScrollListener asks for the next page whenever it reports the bottom.
 * Each reply is appended to the static userList and the adapter is redrawn. The empty text and the
 * list then swap visibility depending on whether any users are held. The add button opens
 * AddUsersActivity, and tapping a row passes its holder and position to UserClickListener.
 */
package com.fenleto.expertplus.business_package;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.atlas.android.R;
import com.fenleto.expertplus.App;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import app.common.AppConfig;
import app.common.base.util.EndlessScrollListener;
import app.model.UserItem;
import app.user.UserClickListener;
import app.user.UserListErrorListener;

/**
 * The business's users, a page at a time. The list, its adapter, the empty view and the recycler
 * are static: the add, edit and delete screens change them in place.
 */
public class User_List_Activity extends AppCompatActivity {

    /**
     * Other screens index into this list by position, so its order must stay the same as the
     * adapter's rows.
     */
    public static ArrayList<UserItem> userList = new ArrayList<>();
    public static RecyclerView.Adapter userAdapter;
    public static View emptyView;
    public static RecyclerView userRecycler;

    public SharedPreferences prefs;
    public View loadingProgress, bottomProgress;
    public int currentPage = 0;
    public RelativeLayout rootLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_list);
        setTitle(R.string.users);
        prefs = App.getSession().getPreferences();
        rootLayout = findViewById(R.id.root_layout);
        loadingProgress = findViewById(R.id.loading_progress);
        bottomProgress = findViewById(R.id.bottom_progress);
        emptyView = findViewById(R.id.no_users_txt);
        userRecycler = findViewById(R.id.user_recycler);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        userRecycler.setLayoutManager(manager);
        // A fresh list is created each time the screen is built, so a new visit does not append to
        // users loaded on an earlier one.
        userList = new ArrayList<>();
        userAdapter = new UserListAdapter();
        userRecycler.setAdapter(userAdapter);
        userRecycler.addOnScrollListener(new EndlessScrollListener(manager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // currentPage only records the page that was asked for; loadUsers receives the
                // page number directly.
                currentPage = page;
                bottomProgress.setVisibility(View.VISIBLE);
                // The bottom spinner shows for later pages and the full-screen one only for the
                // first load. Every reply hides both.
                loadUsers(page);
            }
        });
        findViewById(R.id.add_user_btn).setOnClickListener(v -> {
            startActivity(new Intent(this, AddUsersActivity.class));
            overridePendingTransition(R.anim.enter, R.anim.exit);
        });
        loadUsers(0);
    }

    public void loadUsers(int page) {
        // Pages are numbered from 0, so the third page is requested as page_no=2. The business id
        // is read from the stored user_id preference.
        String url = AppConfig.userListUrl + "?business_id=" + prefs.getString("user_id", "") + "&page_no=" + page;
        App.getInstance().addToRequestQueue(new StringRequest(Request.Method.GET, url, response -> {
            loadingProgress.setVisibility(View.GONE);
            bottomProgress.setVisibility(View.GONE);
            try {
                JSONArray result = new JSONObject(response).getJSONArray("result");
                for (int i = 0; i < result.length(); i++) {
                    JSONObject user = result.getJSONObject(i);
                    // Rows are only ever appended, never cleared, so each page adds to what is
                    // already shown. A missing field throws and stops the page partway, before the
                    // redraw.
                    userList.add(new UserItem(user.getString("user_id"), user.getString("name"), "",
                            user.getString("email"), user.getString("role")));
                }
                userAdapter.notifyDataSetChanged();
                // Visibility is judged on the whole list, so an empty later page keeps the rows
                // already loaded on screen.
                emptyView.setVisibility(userList.isEmpty() ? View.VISIBLE : View.GONE);
                userRecycler.setVisibility(userList.isEmpty() ? View.GONE : View.VISIBLE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, new UserListErrorListener(this)));
    }

    public class UserListHolder extends RecyclerView.ViewHolder {
        /**
         * This exposes the enclosing activity to whatever receives the holder, such as
         * UserClickListener.
         */
        public final User_List_Activity listActivity = User_List_Activity.this;
        public final TextView name, email, role;

        public UserListHolder(View view) {
            super(view);
            name = view.findViewById(R.id.user_name);
            email = view.findViewById(R.id.user_email);
            role = view.findViewById(R.id.user_role);
        }
    }

    public class UserListAdapter extends RecyclerView.Adapter<UserListHolder> {
        @Override
        public UserListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new UserListHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.user_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(UserListHolder holder, int position) {
            UserItem user = userList.get(position);
            holder.name.setText(user.name);
            holder.email.setText(user.email);
            holder.role.setText(user.role);
            // A new listener is created on every bind and carries that bind's position, so a
            // recycled row gets its current position.
            holder.itemView.setOnClickListener(new UserClickListener(holder, position));
        }

        @Override
        public int getItemCount() {
            return userList.size();
        }
    }
}
