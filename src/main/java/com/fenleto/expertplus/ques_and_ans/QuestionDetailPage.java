/*
 * Shows one question with its attached files and a paged list of answers, fetched over HTTP with
 * Volley, and lets a signed-in user post an answer and the question's owner edit or delete it.
 * onCreate calls initViews, which reads the question id from the launching intent and starts the
 * first requests. fetchQuestion hands its response to bindQuestion, fetchAnswers hands its
 * response to loadAnswers, and the scroll listener requests further answer pages. A successful
 * answer or delete updates the static question lists and adapters held by QuestionsFragment and
 * QuestionsListFragment, and also the static answer count and count view on this class.
 */
package com.fenleto.expertplus.ques_and_ans;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import common.util.ViewUtils;

import com.atlas.android.R;
import com.fenleto.expertplus.App;
import com.getbase.floatingactionbutton.FloatingActionButton;

import app.helper.AppLogger;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import app.common.AppConfig;
import app.main.core.config.listeners.ScrollChangeListener;
import app.main.core.model.AnswerItem;
import app.model.FileItem;
import app.model.Question;
import app.questions.AskQuestionFragment;
import app.questions.QuestionsFragment;
import app.questions.QuestionsListFragment;
import app.main.core.ui.adapter.AnswerListAdapter;
import app.questions.adapter.FileListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener: the add-answer button and the delete and edit views all route to
 * onClick, which picks the action by view id.
 */
public class QuestionDetailPage extends AppCompatActivity implements View.OnClickListener{
    public TextView questionNameView, userNameView, questionTitleView, subjectTitleView, answersCountView, timeUpdateView,
            editView, deleteView, descriptionView;
    /**
     * Static, so it refers to the view of the most recently created page; initViews assigns it,
     * and bindQuestion and submitAnswer write the count text into it.
     */
    public static TextView answerCountView;
    public TextView viewsCountView;
    public RecyclerView answersRecycler, filesRecycler;
    public AnswerListAdapter answerAdapter;
    public FileListAdapter fileAdapter;
    public Intent intent;
    public MaterialProgressBar loadingProgress;
    public NestedScrollView rootScroll;
    public Toolbar toolbar;
    /**
     * Replaced in initViews by the "question_id" intent extra. It is then used in every request
     * URL and POST body and in isThisQuestion, which compares it as a string.
     */
    public String questionId="";
    /**
     * Static count, taken from "answer_count" in bindQuestion and raised by one for each answer
     * that submitAnswer posts successfully.
     */
    public static int answerCount;
    public ArrayList<AnswerItem> answers;
    public ArrayList<FileItem> files;
    public FloatingActionButton addAnswerButton;
    public SharedPreferences preferences;
    public RequestQueue requestQueue;
    /**
     * Page passed to fetchAnswers from initViews and submitAnswer. It is set back to 0 when the
     * answer dialog opens, so the refetch after posting goes through the page-0 branch of
     * loadAnswers and replaces the list rather than appending to it.
     */
    public int pageNo = 0;
    /**
     * The "position" intent extra, defaulting to 0; it is only forwarded to the edit fragment as
     * "pos".
     */
    public int position;
    public ImageView userImageView;
    public LinearLayout updateLayout;
    public TextView noAnswerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because initViews finds every view in it;
        // applyTypeface in turn needs the fields that initViews assigns.
        setContentView(R.layout.question_detail_page);
        initViews();
        applyTypeface();
        // toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(AppConfig.themeColor);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.btn_back);
        // The toolbar's back arrow closes the page with the same transition as onBackPressed.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });

        // Replaces the static listener on AskQuestionFragment with one whose callback is empty, so
        // this page does nothing with updates reported through it.
        AskQuestionFragment.selectionListener = new AskQuestionFragment.SelectionListener() {
            @Override
            public void updateQuestion(FileItem item) {

            }
        };

    }

    public void openEditFragment(){
        // Opens AskQuestionFragment in edit mode, passing option "edit", the list position as
        // "pos" and the question id as "id". The transaction replaces container_body and is added
        // to the back stack.
        Fragment frag= new AskQuestionFragment();
        Bundle bundle = new Bundle();
        bundle.putString("option", "edit");
        bundle.putInt("pos", position);
        bundle.putString("id",String.valueOf(questionId));
        frag.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // transition animations
        transaction.setCustomAnimations(R.anim.enter, R.anim.exit, 0, 0);
        transaction.replace(R.id.container_body, frag);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    public void initViews(){
        // The intent is read first because the answer adapter built below takes questionId.
        intent = getIntent();
        answers = new ArrayList<>();
        questionId = intent.getStringExtra("question_id");
        position = intent.getIntExtra("position", 0);

        // scroll view
        rootScroll = (NestedScrollView) findViewById(R.id.root_scroll);

        // answer recycler
        answersRecycler = (RecyclerView) findViewById(R.id.answer_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false);
        answersRecycler.setLayoutManager(linearLayoutManager);

        noAnswerView = findViewById(R.id.no_answer);
        // The adapter receives this same answers list, which loadAnswers mutates in place before
        // notifying, so the field must not be reassigned to a new list.
        answerAdapter = new AnswerListAdapter(this, answers, questionId, noAnswerView);
        answersRecycler.setAdapter(answerAdapter);
        // With nested scrolling off, the answers scroll as part of rootScroll, and paging is
        // driven by rootScroll's listener rather than by the RecyclerView itself.
        answersRecycler.setNestedScrollingEnabled(false);

        userImageView = (ImageView)findViewById(R.id.user_image);
        updateLayout = (LinearLayout) findViewById(R.id.update_question_lay);

        // files recycler
        filesRecycler = (RecyclerView) findViewById(R.id.files_list);
        // The files list starts empty; bindQuestion creates its adapter only when the response
        // contains files.
        files = new ArrayList<>();
        filesRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // question and user name
        questionNameView = (TextView) findViewById(R.id.qname);
        userNameView = (TextView) findViewById(R.id.quser_name);
        subjectTitleView = (TextView) findViewById(R.id.subject_title);
        answersCountView = (TextView) findViewById(R.id.anser_count);
        timeUpdateView = (TextView) findViewById(R.id.time_update);
        answerCountView = (TextView) findViewById(R.id.answer_count);
        viewsCountView = (TextView) findViewById(R.id.views_count);
        editView = (TextView) findViewById(R.id.edit);

        loadingProgress = (MaterialProgressBar) findViewById(R.id.main_loading_progress);
        // The indeterminate tint list is only applied on Lollipop (API 21) and above.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            loadingProgress.setIndeterminateTintList(ColorStateList.valueOf(AppConfig.themeColor));
        }

        editView.setOnClickListener(this);

        deleteView = (TextView)findViewById(R.id.delete);
        descriptionView = (TextView) findViewById(R.id.description_question);
        TextView answerTextView = (TextView)findViewById(R.id.answer_text);
        questionTitleView = (TextView) findViewById(R.id.question_title);
        addAnswerButton = (FloatingActionButton) findViewById(R.id.add_answer);


        preferences = App.getSession().getPreferences();
        if (preferences.getString("user_id","")!="") {
            addAnswerButton.setVisibility(View.VISIBLE);
        }else{
            addAnswerButton.setVisibility(View.GONE);
        }
        addAnswerButton.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        //root scroll.
        rootScroll.setOnScrollChangeListener(new ScrollChangeListener(linearLayoutManager) {
            @Override
            public void onPageTriggered(int page) {
                fetchAnswers(page);
            }
        });

        addAnswerButton.setColorNormal(AppConfig.fabColor);
        addAnswerButton.setColorPressed(AppConfig.fabColor);

        // Two question requests are queued. The type=1 request (stop false) shows the progress bar
        // and binds the page, while the type=2 request (stop true) only has its response logged.
        fetchQuestion(false);
        fetchQuestion(true);
        // Page 0 is requested first, so loadAnswers clears the list before filling it.
        fetchAnswers(pageNo);
    }

    // With stop set, the request is sent with type=2 and the page is not updated.
    public void fetchQuestion(final boolean stop){
        // For example, id "42" produces the base URL plus "?question_id=42&type=1", or "&type=2"
        // when stop is set.
        String url = AppConfig.questionDetailsUrl + "?question_id="+questionId;
        if(stop){
            url = url+"&type=2";
        }
        else {
            // The progress bar and scroll lock are only touched for the type=1 request, and both
            // listeners undo them only in that case, so the stop request never changes the UI.
            loadingProgress.setVisibility(View.VISIBLE);
            ViewUtils.setEnabled(rootScroll,false);
            url = url+"&type=1";
        }

        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                AppLogger.log(" ", response);
                if(!stop) {
                loadingProgress.setVisibility(View.GONE);
                ViewUtils.setEnabled(rootScroll, true);
                bindQuestion(response);}
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(!stop) {
                loadingProgress.setVisibility(View.GONE);
                ViewUtils.setEnabled(rootScroll, true);}
            }
        });

        // A new queue is created for every request, and the field keeps the most recent one.
        requestQueue = ViewUtils.newRequestQueue(this);
        requestQueue.add(request);
        // Each attempt times out after 10000 ms. Because retry rethrows the error it receives,
        // Volley stops after the first failure and calls the error listener instead of retrying.
        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 10000;
            }

            @Override
            public void retry(VolleyError uError) throws VolleyError {
                new Thread(new Runnable() {
                    public void run() {
                    }
                }).start();
                throw uError;
            }

            @Override
            public int getCurrentRetryCount() {
                return 10000;
            }
        });
    }

    /**
     * Shows progress and locks the scroll view until the response or error arrives. For question
     * 42 and page 2, the URL ends "?question_id=42&page_no=2".
     */
    public void fetchAnswers(final int page){
        loadingProgress.setVisibility(View.VISIBLE);
        ViewUtils.setEnabled(rootScroll,false);
        String url = AppConfig.answersUrl + "?question_id="+questionId+"&page_no="+page;

        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                AppLogger.log(" ", response);
                loadingProgress.setVisibility(View.GONE);
                ViewUtils.setEnabled(rootScroll,true);
                // The same page number is passed on, so only page 0 replaces the existing answers.
                loadAnswers(response, page);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingProgress.setVisibility(View.GONE);
                ViewUtils.setEnabled(rootScroll,true);
            }
        });

        requestQueue = ViewUtils.newRequestQueue(this);
        requestQueue.add(request);
        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 10000;
            }

            @Override
            public void retry(VolleyError uError) throws VolleyError {
                new Thread(new Runnable() {
                    public void run() {
                    }
                }).start();
                throw uError;
            }

            @Override
            public int getCurrentRetryCount() {
                return 10000;
            }
        });
    }


    // Page 0 replaces the current answers, later pages are appended.
    public void loadAnswers(String json, int page){
        try {
            JSONObject jsonObject = new JSONObject(json);
            // When status is false, the list and adapter are left unchanged.
            if(jsonObject.getBoolean("status")){
                JSONArray jsonArray = jsonObject.getJSONArray("result");
                // Clearing happens only after status and "result" have been read successfully, so
                // a failed page-0 load keeps the answers already shown.
                if(page == 0) answers.clear();
                for(int i= 0; i<jsonArray.length(); i++) {
                    // Each field is read by key, and a missing or non-numeric value throws
                    // JSONException. Items added before that point stay in the list, but
                    // notifyDataSetChanged is skipped.
                    int answer_id = jsonArray.getJSONObject(i).getInt("answer_id");
                    int user_id = jsonArray.getJSONObject(i).getInt("user_id");
                    String user_image = jsonArray.getJSONObject(i).getString("user_image");
                    String user_name = jsonArray.getJSONObject(i).getString("user_name");
                    String created_date = jsonArray.getJSONObject(i).getString("created_date");
                    String answer_text = jsonArray.getJSONObject(i).getString("answer_text");

                    AnswerItem answerItem = new AnswerItem(answer_id, user_id, user_image, user_name, answer_text, created_date);
                    answers.add(answerItem);
                }
                answerAdapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the delete request, then hides the progress bar before parsing the response. When
     * status is true, it removes this question's rows from both static question lists, refreshes
     * their adapters and closes the page.
     */
    public void deleteQuestion() {
        loadingProgress.setVisibility(View.VISIBLE);
        ViewUtils.setEnabled(rootScroll,false);
        StringRequest request = new StringRequest(Request.Method.POST, AppConfig.deleteQuestionUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                AppLogger.log("###", response);
                try {
                    loadingProgress.setVisibility(View.GONE);
                    ViewUtils.setEnabled(rootScroll,true);

                    JSONObject jsonObject = new JSONObject(response);
                    if(jsonObject.getBoolean("status")){
                            QuestionsFragment.questions.removeIf(QuestionDetailPage.this::isThisQuestion);
                            QuestionsFragment.questionAdapter.notifyDataSetChanged();
                            QuestionsListFragment.questions.removeIf(QuestionDetailPage.this::isThisQuestion);
                            QuestionsListFragment.questionsAdapter.notifyDataSetChanged();
                            finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }){
            @Override
            public Map getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", preferences.getString("user_id",""));
                params.put("question_id", questionId);
                return params;
            }
        };
        ViewUtils.newRequestQueue(QuestionDetailPage.this).add(request);
    }

    public void bindQuestion(String json){
        // The files list is cleared first, so binding the question again does not duplicate its
        // files.
        files.clear();
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.getBoolean("status")){
                JSONArray jsonArray = jsonObject.getJSONArray("result");
                if(jsonArray.length() > 0) {
                    // Only the first element of "result" is used; an empty array leaves every view
                    // unchanged.
                    int question_id = jsonArray.getJSONObject(0).getInt("question_id");
                    int user_id = jsonArray.getJSONObject(0).getInt("user_id");
                    String user_image = jsonArray.getJSONObject(0).getString("user_image");
                    String user_name = jsonArray.getJSONObject(0).getString("user_name");
                    String question_title = jsonArray.getJSONObject(0).getString("question_title");
                    String question_description = jsonArray.getJSONObject(0).getString("question_description");
                    String category = jsonArray.getJSONObject(0).getString("category");
                    String subCategory = jsonArray.getJSONObject(0).getString("sub_category");
                    // Writes the static count that submitAnswer later increments.
                    answerCount = jsonArray.getJSONObject(0).getInt("answer_count");
                    String created_date = jsonArray.getJSONObject(0).getString("created_date");
                    String views = jsonArray.getJSONObject(0).getString("view_count");
                    JSONArray filesArray = jsonArray.getJSONObject(0).getJSONArray("files");
                    for(int j = 0; j< filesArray.length(); j++) {
                        int file_id = filesArray.getJSONObject(j).getInt("file_id");
                        String filename = filesArray.getJSONObject(j).getString("filename");
                        String file_url = filesArray.getJSONObject(j).getString("file_url_to_download");

                        files.add(new FileItem(String.valueOf(file_id), filename, file_url, false));
                        // A new adapter is created and set on every pass through the loop, so the
                        // last one holds all the files. When "files" is empty, no adapter is set
                        // during this call.
                        fileAdapter = new FileListAdapter(this, files,"download");
                        filesRecycler.setAdapter(fileAdapter);
                    }
                    // The question's numeric user id, as a string, is compared case-insensitively
                    // with the stored user_id. A match shows the update layout, and any other
                    // value hides it.
                    if(String.valueOf(user_id).equalsIgnoreCase(preferences.getString("user_id",""))){
                        updateLayout.setVisibility(View.VISIBLE);
                    }else {
                        updateLayout.setVisibility(View.GONE);
                    }
                    App.getImageLoader().load(user_image).into(userImageView,null);
                    userNameView.setText(user_name);
                    questionNameView.setText(question_title);
                    questionTitleView.setText(question_title);
                    subjectTitleView.setText(category);
                    descriptionView.setText(question_description);
                    // For example, a count of 3 shows "3 " followed by the ans_txt string.
                    answerCountView.setText(answerCount +" "+ getResources().getString(R.string.ans_txt));
                    timeUpdateView.setText(created_date);
                    viewsCountView.setText(views+" "+getResources().getString(R.string.views));
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the dialog before sending. The reply text is read from the EditText later, when
     * Volley calls getParams to build the POST body.
     */
    public void submitAnswer(final EditText replytext, final Dialog dialog){
        dialog.dismiss();
        StringRequest request = new StringRequest(Request.Method.POST, AppConfig.addAnswerUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if(jsonObject.getBoolean("status")){
                        try {
                            // Exceptions raised while updating QuestionsListFragment are caught
                            // and dropped, so the QuestionsFragment update and the local refresh
                            // below still run. The QuestionsFragment update has no such guard.
                            for (Question q : QuestionsListFragment.questions) if (isThisQuestion(q)) q.answerCount = q.answerCount + 1;
                            QuestionsListFragment.questionsAdapter.notifyDataSetChanged();
                        }catch (Exception e){
                        }
                        for (Question q : QuestionsFragment.questions) if (isThisQuestion(q)) q.answerCount = q.answerCount + 1;
                        QuestionsFragment.questionAdapter.notifyDataSetChanged();
                        // For example, 3 becomes 4, the label is rewritten, and page pageNo (0,
                        // set when the dialog opened) is fetched again, which replaces the answer
                        // list.
                        answerCount = answerCount + 1;
                        answerCountView.setText(answerCount+" "+ getResources().getString(R.string.ans_txt));
                        fetchAnswers(pageNo);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }){
            @Override
            public Map getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", preferences.getString("user_id",""));
                params.put("question_id", questionId );
                params.put("reply_text", replytext.getText().toString());
                return params;
            }
        };
        ViewUtils.newRequestQueue(QuestionDetailPage.this).add(request);
    }

    @Override
    public void onBackPressed() {
        // Finishes the page with the same enter and exit animations as the toolbar's back arrow.
        finish();
        overridePendingTransition(R.anim.enter, R.anim.exit);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_answer:
                final Dialog dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.reply_questions);
                // Because the dialog is not cancelable, it closes only through the close image or
                // by submitting a reply.
                dialog.setCancelable(false);
                final EditText replyquestion = (EditText)dialog.findViewById(R.id.your_answer);
                RelativeLayout titleView_rply = (RelativeLayout)dialog.findViewById(R.id.title_rply);
                titleView_rply.setBackgroundColor(AppConfig.themeColor);
                // Resets paging, so the refetch after a successful reply reloads page 0.
                pageNo = 0;
                // Assumes the reply field's background is a GradientDrawable and gives it a 1 px
                // stroke in the theme colour.
                GradientDrawable gradientDrawableAnswer = (GradientDrawable)replyquestion.getBackground();
                gradientDrawableAnswer.setStroke(1, AppConfig.themeColor);
                TextView replyButton = (TextView)dialog.findViewById(R.id.reply_ques);
                replyButton.setBackgroundColor(AppConfig.themeColor);
                ImageView closeimg = (ImageView) dialog.findViewById(R.id.close);
                closeimg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                replyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        submitAnswer(replyquestion, dialog);
                    }
                });
                dialog.show();
                break;
            case R.id.delete :
                // Sends the delete request straight away; the page closes once the server returns
                // status true.
                deleteQuestion();
                break;
            case R.id.edit :
                openEditFragment();
                break;
        }
    }

    /**
     * Applies the app typeface to the question header views. It must run after initViews, because
     * it uses the fields assigned there.
     */
    public  void applyTypeface() {
        questionNameView.setTypeface(App.getTypeface());
        subjectTitleView.setTypeface(App.getTypeface());
        answersCountView.setTypeface(App.getTypeface());
        timeUpdateView.setTypeface(App.getTypeface());
        viewsCountView.setTypeface(App.getTypeface());
        editView.setTypeface(App.getTypeface());
        deleteView.setTypeface(App.getTypeface());
        descriptionView.setTypeface(App.getTypeface());
        questionTitleView.setTypeface(App.getTypeface());

    }

    /** Whether the list row is the question on this page (the lists differ, so rows are matched by id). */
    public boolean isThisQuestion(Question question) {
        // The row's questionId is converted to a string before comparing, so a numeric id of 42
        // matches the page id "42".
        return String.valueOf(question.questionId).equals(questionId);
    }
}
