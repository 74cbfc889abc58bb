/*
 * Shows a paged, searchable list of questions from the server and grows it as the user scrolls.
 * onCreateView wires up the views, the search box, pull-to-refresh, the scroll listener and a
 * static result hook, and then asks for page 0. Every path that loads data goes through
 * loadQuestions, which sends a Volley GET and appends the parsed rows to the static questions list
 * that the adapter reads. The page field holds the number of the page last asked for, and loading
 * stops scrolling from sending a second request while one is open. Submitting a search, closing
 * the search and refreshing all clear the list and restart from page 0.
 */
package app.questions;

import android.content.Context;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.atlas.android.R;
import com.fenleto.expertplus.App;
import com.getbase.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.model.Question;
import app.questions.adapter.QuestionAdapter;
import app.common.AppConfig;
import app.common.NetworkUtil;
import com.android.volley.Request;
import com.android.volley.Response;
import common.util.ViewUtils;
import app.helper.AppLogger;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

public class QuestionsFragment extends Fragment {
    public RecyclerView questionsList;
    /**
     * Static, so the list and its adapter are shared by every instance of this fragment; each
     * onCreateView replaces both with new objects.
     */
    public static ArrayList<Question> questions;
    public static QuestionAdapter questionAdapter;
    public View rootView;
    public MaterialProgressBar loadingProgress, bottomProgress, pageProgress;
    public SwipeRefreshLayout swipeRefresh;
    public CoordinatorLayout rootLayout;
    /**
     * Number of the page last requested; scrolling raises it before each request, and a failed
     * request lowers it again.
     */
    public int page = 0;
    /** A page request is on its way; scrolling asks for no other page until it is answered. */
    public boolean loading;
    public SearchView searchView;
    /**
     * Sent URL-encoded with every request; it changes only when a search is submitted or closed,
     * so refresh and scrolling keep the current filter.
     */
    public String searchText = "";
    public TextView emptyText;
    public FloatingActionButton addButton;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.questions_list, container, false);

        // Keeps the keyboard hidden when the screen opens, even though the search view below is
        // expanded.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The adapter is built on this same list, so rows added to questions later show through
        // it. A new view starts again from the first page.
        questions = new ArrayList<>();
        page = 0;
        questionsList = (RecyclerView) rootView.findViewById(R.id.questions_list);
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swiperefresh);
        rootLayout = (CoordinatorLayout) rootView.findViewById(R.id.all_ques_root);
        swipeRefresh.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary);
        loadingProgress = (MaterialProgressBar) rootView.findViewById(R.id.loading_progress);
        loadingProgress.setIndeterminateTintList(ColorStateList.valueOf(AppConfig.progressColor));
        // Any touch on the list hides the keyboard; returning false leaves the event unconsumed,
        // so the list still scrolls.
        questionsList.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    InputMethodManager inputManager = (InputMethodManager) App.getInstance()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(rootLayout.getWindowToken(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return false;
            }
        });

        bottomProgress = (MaterialProgressBar) rootView.findViewById(R.id.bottom_progress);
        bottomProgress.setIndeterminateTintList(ColorStateList.valueOf(AppConfig.progressColor));
        emptyText = (TextView) rootView.findViewById(R.id.empty_text);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        questionsList.setLayoutManager(layoutManager);

        addButton = (FloatingActionButton) rootView.findViewById(R.id.add_question);
        addButton.setVisibility(View.GONE);
        // The first page shows the main spinner, later pages the bottom one
        if (page == 0) {
            loadingProgress.setVisibility(View.VISIBLE);
            bottomProgress.setVisibility(View.GONE);
        } else {
            loadingProgress.setVisibility(View.GONE);
            bottomProgress.setVisibility(View.VISIBLE);
        }

        // Looked up by the same id as loadingProgress, so both fields refer to one bar; for a
        // later page, loadQuestions shows it and then hides it again in the same pass.
        pageProgress = (MaterialProgressBar) rootView.findViewById(R.id.loading_progress);
        pageProgress.setIndeterminateTintList(ColorStateList.valueOf(AppConfig.progressColor));

        questionAdapter = new QuestionAdapter(getActivity(), questions);
        questionsList.setAdapter(questionAdapter);

        searchView = (SearchView) rootView.findViewById(R.id.search_txtview);
        // Opens the search box expanded, then clears its focus so the keyboard does not pop up
        // with it.
        searchView.setIconified(false);
        searchView.setSubmitButtonEnabled(true);
        searchView.clearFocus();
        addButton.setColorNormal(AppConfig.fabColor);
        addButton.setColorPressed(AppConfig.fabColor);


        InputMethodManager imgr = (InputMethodManager) App.getInstance()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imgr.hideSoftInputFromWindow(searchView.getWindowToken(), 0);

        // The list is cleared before page 0 is loaded again.
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                searchText = "";
                questions.clear();
                questionAdapter.notifyDataSetChanged();
                page=0;
                // Clears the visible query without submitting it, so onQueryTextSubmit does not
                // start a second load.
                searchView.setQuery("",false);
                loadQuestions(page);
                // Returning false lets the SearchView also run its default close handling.
                return false;
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Only a submitted query changes the filter; the list and page are reset so
                // results start from page 0 of the new search.
                searchText = query;
                questions.clear();
                questionAdapter.notifyDataSetChanged();
                page = 0;
                loadQuestions(page);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String searchquery) {
                // Typing alone loads nothing.
                return false;
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh keeps searchText, so it reloads page 0 of the current filter;
                // either response callback stops the refresh spinner.
                page = 0;
                questions.clear();
                questionAdapter.notifyDataSetChanged();
                loadQuestions(page);
            }
        });

        // To implement infinite scrolling

        questionsList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Example: 20 items, 8 children, last visible index 12 gives 12 + 8 = 20 >= 20,
                // so the next page loads.
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // While fewer than 10 rows are loaded, scrolling never asks for another page.
                if (totalItemCount >= 10) {
                    if ((lastVisibleItem + visibleItemCount) >= totalItemCount) {
                        // Offline, page is not advanced, so a later scroll asks for the same page
                        // again. While a page is loading, scrolling asks for no other.
                        if (!loading && NetworkUtil.isNetworkAvailable()) {
                            // The field is raised before the request so the request carries the
                            // new number; the error callback lowers it if the request fails.
                            page++;
                            loadQuestions(page);
                        }
                    }
                }
            }
        });

        // Static hook, so only the latest view receives results. The field takes the page that is
        // loaded again, so scrolling goes on from it.
        AskQuestionFragment.resultListener = new RequestResultListener() {
            @Override
            public void onResultReceived(boolean isFinished, int page) {
                if (isFinished) {
                    QuestionsFragment.this.page = page;
                    questions.clear();
                    // A new adapter is set on the same cleared list, and loadQuestions then
                    // appends the given page to it; when that page is above 0, the list holds only
                    // that page's rows and none of the earlier ones.
                    questionAdapter = new QuestionAdapter(getActivity(), questions);
                    questionsList.setAdapter(questionAdapter);
                    questionAdapter.notifyDataSetChanged();
                    loadQuestions(page);
                }
            }
        };



        // Only the first load checks the connection here; refresh and search call loadQuestions
        // directly.
        if (NetworkUtil.isNetworkAvailable()) // Checking internet connection
        {
            loadQuestions(page);
        } else {
            ViewUtils.showSnackbar(rootLayout, App.getInstance().getResources().getString(R.string.err_no_internet));
        }


        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    //parsing JSON data
    public void loadQuestions(final int page) {
        pageProgress.setVisibility(View.VISIBLE);
        loading = true;
        // Because pageProgress is the same bar as loadingProgress, a later page ends with only the
        // bottom spinner visible.
        if (page == 0) {
            loadingProgress.setVisibility(View.VISIBLE);
            bottomProgress.setVisibility(View.GONE);
        } else {
            loadingProgress.setVisibility(View.GONE);
            bottomProgress.setVisibility(View.VISIBLE);
        }

        // Example: page 2 with searchText "a b" gives questionsUrl +
        // "?page_no=2&search_text=a%20b"; an empty searchText leaves search_text= with no value.
        String url = AppConfig.questionsUrl + "?page_no=" + page + "&search_text=" + Uri.encode(searchText);
        StringRequest strReq = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        AppLogger.log(" ", response);
                        // The refresh state and the loading flag are reset before parsing, so even
                        // a response that fails to parse lets scrolling ask again.
                        swipeRefresh.setRefreshing(false);
                        pageProgress.setVisibility(View.GONE);
                        loading = false;
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            if (jsonObj.getBoolean("status")) {
                                loadingProgress.setVisibility(View.GONE);
                                bottomProgress.setVisibility(View.GONE);
                                JSONArray questionRows = jsonObj.getJSONObject("result").getJSONArray("result");
                                // Only an empty first page counts as no results; an empty later
                                // page hides the label and adds nothing. Example: page 3 with 0
                                // rows gives !(false && true), which is true, so this branch runs.
                                if (!(page == 0 && questionRows.length() == 0)) {
                                    emptyText.setVisibility(View.GONE);
                                    for (int i = 0; i < questionRows.length(); i++) {
                                        // A row that lacks any of these keys, or holds a
                                        // non-number where getInt is used, throws JSONException
                                        // and ends the loop; rows added before it stay in
                                        // questions.
                                        Question question = new Question(questionRows.getJSONObject(i).getInt("question_id"), questionRows.getJSONObject(i).getInt("user_id"), questionRows.getJSONObject(i).getString("user_image"), questionRows.getJSONObject(i).getString("user_name"), questionRows.getJSONObject(i).getString("question_title"), questionRows.getJSONObject(i).getString("question_description"), questionRows.getJSONObject(i).getString("category"), questionRows.getJSONObject(i).getString("sub_category"), questionRows.getJSONObject(i).getInt("answer_count"), questionRows.getJSONObject(i).getString("created_date"));
                                        questions.add(question);
                                    }
                                    questionAdapter.notifyDataSetChanged();
                                    // Returning here skips the "No Questions found" text below,
                                    // which is set only on the empty-result and status-false
                                    // paths.
                                    return;
                                } else {
                                    emptyText.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // With status false the label shows only for the first page, and
                                // both spinners stay as they were.
                                if (page == 0) {
                                    emptyText.setVisibility(View.VISIBLE);
                                } else {
                                    emptyText.setVisibility(View.GONE);
                                }
                            }

                            emptyText.setText("No Questions found");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }


                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The spinners stop and page goes back, so the next scroll asks for the failed page
                // again.
                loadingProgress.setVisibility(View.GONE);
                bottomProgress.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
                loading = false;
                if (page > 0) QuestionsFragment.this.page = page - 1;
            }
        });
        // Volley runs the request off the main thread and delivers both callbacks on it, so they
        // can touch the views directly.
        App.getInstance().addToRequestQueue(strReq);
    }

}
