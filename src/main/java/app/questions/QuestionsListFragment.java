/*
 * Shows a paged, searchable list of questions. onCreateView wires the views and listeners and
 * requests the first page. loadPage sends a GET carrying the page number, the stored user id and
 * the search text. Its response goes to loadQuestions, which appends the parsed rows to the shared
 * questions list that the adapter displays. reload starts over from page 0, and the floating
 * button layers an AskQuestionFragment over the list.
 */
package app.questions;

import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import common.util.ViewUtils;

import com.atlas.android.R;
import com.fenleto.expertplus.App;

import app.common.AppConfig;
import app.model.Question;
import app.questions.adapter.QuestionAdapter;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionsListFragment extends Fragment implements View.OnClickListener {


  /**
   * These fields are static, so one list, one adapter and one empty-text view are shared by every
   * instance, and each onCreateView replaces them with new objects.
   */
  public static ArrayList<Question> questions;
  public static QuestionAdapter questionsAdapter;
  public static TextView emptyText;
  /**
   * Page handed to loadPage when the view is built and by reload, which sets it back to 0.
   */
  public int page = 0;
  /**
   * Sent URL-encoded with every request. The empty default sends an empty search_text.
   */
  public String searchText="";
  public View rootView;
  public SwipeRefreshLayout swipeRefreshLayout;
  public com.getbase.floatingactionbutton.FloatingActionButton addQuestionButton;
  public RecyclerView recyclerView;
  public MaterialProgressBar progressBar;
  public SharedPreferences prefs;
  public SearchView searchView;

  @Override
  public View onCreateView(LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.questions_list, container, false);

    prefs = App.getSession().getPreferences();
    // A fresh list for each view creation. The adapter below is bound to this same object, so
    // adding to it or clearing it and then notifying the adapter changes what is shown.
    questions = new ArrayList<>();

    getActivity() .getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    progressBar = (MaterialProgressBar) rootView.findViewById(R.id.loading_progress);
    // The tint call exists only from API 21, so older devices keep the bar's default colour.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      progressBar.setIndeterminateTintList(ColorStateList.valueOf(AppConfig.themeColor));
    }
    swipeRefreshLayout = rootView.findViewById(R.id.swiperefresh);
    swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary);
    recyclerView = (RecyclerView) rootView.findViewById(R.id.questions_list);


    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
    recyclerView.setLayoutManager(layoutManager);
    questionsAdapter = new QuestionAdapter(getActivity(), questions);
    recyclerView.setAdapter(questionsAdapter);


    addQuestionButton = (com.getbase.floatingactionbutton.FloatingActionButton) rootView.findViewById(R.id.add_question);

    addQuestionButton.setOnClickListener(this);
    searchView = (SearchView) rootView.findViewById(R.id.search_txtview);
    searchView.setIconified(false);
    searchView.setSubmitButtonEnabled(true);
    searchView.setOnCloseListener(new QuestionsListCloseListener(this));
    emptyText = (TextView) rootView.findViewById(R.id.empty_text);
    searchView.clearFocus(); // sets the focus to root viewgroup and this will prevent edittext gaining focus
    recyclerView.setOnTouchListener(new QuestionsListTouchListener(this));

    addQuestionButton.setColorNormal(AppConfig.buttonColor);
    addQuestionButton.setColorPressed(AppConfig.buttonColor);


    searchView.setOnQueryTextListener(new QuestionsListSearchListener(this));

    swipeRefreshLayout.setOnRefreshListener(new QuestionsListRefreshListener(this));


    // Requests the current page as soon as the view is built; a new view starts at page 0.
    loadPage(page);

    recyclerView.addOnScrollListener(new QuestionsListScrollListener(this, layoutManager));

    return rootView;

  }

  /**
   * Shows the progress bar and sends one GET for the given page. Success and failure both stop the
   * pull-to-refresh indicator and hide the bar. Success passes the body and page number to
   * loadQuestions; failure shows a please-try snackbar.
   */
  public void loadPage(final int pageNumber) {
    progressBar.setVisibility(View.VISIBLE);
    RequestQueue queue = ViewUtils.newRequestQueue(getActivity());

    // For page 2, user "7" and search text "a b", the query ends in
    // ?page_no=2&user_id=7&search_text=a%20b. With no stored user, user_id is sent empty.
    String url = AppConfig.questionsUrl + "?page_no=" + pageNumber + "&user_id=" + prefs.getString("user_id", "") + "&search_text=" + Uri.encode(searchText);

    Request<String> stringRequest = new StringRequest(Request.Method.GET, url,
        new Response.Listener<String>() {
          @Override
          public void onResponse(final String response) {

            swipeRefreshLayout.setRefreshing(false);

            progressBar.setVisibility(View.GONE);
            loadQuestions(response, pageNumber);

          }
        }, new Response.ErrorListener() {

    @Override
    public void onErrorResponse(VolleyError error) {
      swipeRefreshLayout.setRefreshing(false);
      progressBar.setVisibility(View.GONE);
      ViewUtils.showSnackbar(rootView, App.getInstance().getResources().getString(R.string.pls_try));
    }
  });


    // retry rethrows the error, so a failed attempt reaches the error listener without being tried
    // again.
    stringRequest.setRetryPolicy(new RetryPolicy() {
      @Override
      public int getCurrentTimeout() {
        return 0;
      }

      @Override
      public int getCurrentRetryCount() {
        return 0;
      }

      @Override
      public void retry(VolleyError error) throws VolleyError {
        throw error;
      }

    });
    queue.add(stringRequest);


  }

  /**
   * Parses one page response and appends its questions. Nothing changes when "status" is false. An
   * empty array on page 0 shows the "No Questions found" text; an empty array on a later page only
   * hides that text and leaves the list as it is.
   */
  public void loadQuestions(String response, int pageNumber) {

    try {

      JSONObject jsonObject = new JSONObject(response);
      // getBoolean accepts a JSON boolean or the string "true" or "false" in any case. Any other
      // value throws and ends in the catch.
      boolean status = jsonObject.getBoolean("status");
      if (status) {
        JSONObject object = jsonObject.getJSONObject("result");
        // The rows sit in a "result" array nested inside the "result" object.
        JSONArray jsonArray = object.getJSONArray("result");

        // Only page 0 can show the empty text, so running out of results while paging never
        // reports an empty list.
        if (pageNumber == 0 && jsonArray.length() == 0) {

          emptyText.setVisibility(View.VISIBLE);

          emptyText.setText("No Questions found");

        } else {
          emptyText.setVisibility(View.GONE);
          for (int i = 0; i < jsonArray.length(); i++) {

            // Each field is required. A missing key throws and stops the loop: questions added so
            // far stay, and the catch below shows them.
            int questionId = jsonArray.getJSONObject(i).getInt("question_id");
            int userId = jsonArray.getJSONObject(i).getInt("user_id");
            String userImage = jsonArray.getJSONObject(i).getString("user_image");
            String userName = jsonArray.getJSONObject(i).getString("user_name");
            String questionTitle = jsonArray.getJSONObject(i).getString("question_title");
            String questionDescription = jsonArray.getJSONObject(i).getString("question_description");
            String category = jsonArray.getJSONObject(i).getString("category");
            String subCategory = jsonArray.getJSONObject(i).getString("sub_category");
            int answerCount = jsonArray.getJSONObject(i).getInt("answer_count");
            String createdDate = jsonArray.getJSONObject(i).getString("created_date");


            Question question = new Question(questionId, userId, userImage, userName, questionTitle, questionDescription, category, subCategory, answerCount, createdDate);
            questions.add(question);


          }
          // The adapter is notified once, after all rows are added, rather than once per row.
          questionsAdapter.notifyDataSetChanged();

        }
      }

    } catch (JSONException e) {
      e.printStackTrace();
      questionsAdapter.notifyDataSetChanged();
    }

  }

  /** Empties the list and loads page 0 again (refresh, search). */
  public void reload() {
    page = 0;
    questions.clear();
    questionsAdapter.notifyDataSetChanged();
    // page is set to 0 first, so loadPage asks for the first page using the current searchText.
    loadPage(page);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Redraws the rows whenever the fragment resumes, picking up any change made to the shared
    // list in the meantime.
    questionsAdapter.notifyDataSetChanged();
  }


  @Override
  public void onClick(View view) {
    if (view.getId() == R.id.add_question) {
      Fragment fragment = new AskQuestionFragment();
      androidx.fragment.app.FragmentTransaction transaction = getActivity() .getSupportFragmentManager().beginTransaction();
      transaction.setCustomAnimations(R.anim.enter, R.anim.exit, 0, 0);
      // add, rather than replace, keeps this fragment in place under the new one, and the
      // back-stack entry lets Back remove the new one.
      transaction.add(R.id.container_body, fragment, "AddQuestion");
      transaction.addToBackStack(null);
      transaction.commit();

      // The arguments are attached after commit. commit only schedules the transaction, so they
      // are already set by the time the fragment is created.
      Bundle bundle = new Bundle();
      bundle.putString("option", "Add");// "Add" indicates that the fragment has been invoked to add new question
      bundle.putString("id", "id");
      fragment.setArguments(bundle);
    }
  }

}
