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

import b.b.k.m;
import b.l.a.s;
import b.w.v;

import com.atlas.android.R;
import com.fenleto.expertplus.App;
import com.getbase.floatingactionbutton.FloatingActionButton;

import app.util.debug.log.AppLogger;
import d.a.b.o;
import d.a.b.p;
import d.a.b.r;
import d.a.b.u;
import d.a.b.w.i_2;
import app.main.core.config.AppConfig;
import app.main.core.config.listeners.ScrollChangeListener;
import app.main.core.model.AnswerItem;
import app.main.core.model.FileItem;
import app.questions.AskQuestionFragment;
import app.questions.QuestionsFragment;
import app.questions.QuestionsListFragment;
import app.main.core.ui.adapter.AnswerListAdapter;
import app.main.core.ui.adapter.FileListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionDetailPage extends m implements View.OnClickListener{
    public TextView questionNameView, userNameView, questionTitleView, subjectTitleView, answersCountView, timeUpdateView,
            editView, deleteView, descriptionView;
    public static TextView answerCountView;
    public TextView viewsCountView;
    public RecyclerView answersRecycler, filesRecycler;
    public AnswerListAdapter answerAdapter;
    public FileListAdapter fileAdapter;
    public Intent intent;
    public MaterialProgressBar loadingProgress;
    public NestedScrollView rootScroll;
    public Toolbar toolbar;
    public String questionId="";
    public static int answerCount;
    public ArrayList<AnswerItem> answers;
    public ArrayList<FileItem> files;
    public FloatingActionButton addAnswerButton;
    public SharedPreferences preferences;
    public o requestQueue;
    public int pageNo = 0;
    public int position;
    public ImageView userImageView;
    public LinearLayout updateLayout;
    public TextView noAnswerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_detail_page);
        initViews();
        applyTypeface();
        // toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(AppConfig.themeColor);
        a(toolbar);
        n().d(true);
        toolbar.setNavigationIcon(R.drawable.btn_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });

        AskQuestionFragment.selectionListener = new AskQuestionFragment.SelectionListener() {
            @Override
            public void updateQuestion(FileItem item) {

            }
        };

    }

    public void openEditFragment(){
        Fragment frag= new AskQuestionFragment();
        Bundle bundle = new Bundle();
        bundle.putString("option", "edit");
        bundle.putInt("pos", position);
        bundle.putString("id",String.valueOf(questionId));
        frag.k(bundle);
        s transaction = h().a();
        // transition animations
        transaction.b_4 = R.anim.enter;
        transaction.c = R.anim.exit;
        transaction.d_5 = 0;
        transaction.e = 0;
        transaction.a(R.id.container_body, frag);
        transaction.a((String) null);
        transaction.a();
    }

    public void initViews(){
        intent = getIntent();
        answers = new ArrayList<>();
        questionId = intent.getStringExtra("question_id");
        position = intent.getIntExtra("position", 0);
        intent.getStringExtra("from");

        // scroll view
        rootScroll = (NestedScrollView) findViewById(R.id.root_scroll);

        // answer recycler
        answersRecycler = (RecyclerView) findViewById(R.id.answer_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(1,false);
        answersRecycler.setLayoutManager(linearLayoutManager);

        noAnswerView = findViewById(R.id.no_answer);
        answerAdapter = new AnswerListAdapter(this, answers, questionId, noAnswerView);
        answersRecycler.setAdapter(answerAdapter);
        answersRecycler.setNestedScrollingEnabled(false);

        userImageView = (ImageView)findViewById(R.id.user_image);
        updateLayout = (LinearLayout) findViewById(R.id.update_question_lay);

        // files recycler
        filesRecycler = (RecyclerView) findViewById(R.id.files_list);
        files = new ArrayList<>();
        LinearLayoutManager llm_2 = new LinearLayoutManager(1, false);
        filesRecycler.setLayoutManager(llm_2);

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
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            loadingProgress.setIndeterminateTintList(ColorStateList.valueOf(AppConfig.themeColor));
        }

        editView.setOnClickListener(this);

        deleteView = (TextView)findViewById(R.id.delete);
        descriptionView = (TextView) findViewById(R.id.description_question);
        TextView answerTextView = (TextView)findViewById(R.id.answer_text);
        questionTitleView = (TextView) findViewById(R.id.question_title);
        addAnswerButton = (FloatingActionButton) findViewById(R.id.add_answer);


        preferences = App.getInstance().getPreferences();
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
            }
        });

        addAnswerButton.setColorNormal(AppConfig.fabColor);
        addAnswerButton.setColorPressed(AppConfig.fabColor);

        fetchQuestion(false);
        fetchQuestion(true);
        fetchAnswers(pageNo);
    }

    // With stop set, the request is sent with type=2 and the page is not updated.
    public void fetchQuestion(final boolean stop){
        String url = AppConfig.questionDetailsUrl + "?question_id="+questionId;
        if(stop){
            url = url+"&type=2";
        }
        else {
            loadingProgress.setVisibility(View.VISIBLE);
            v.a(rootScroll,false);
            url = url+"&type=1";
        }

        i_2 request = new i_2(0, url, new p.b_2<String>() {
            @Override
            public void a(String response) {
                AppLogger.b(" ", response);
                if(!stop) {
                loadingProgress.setVisibility(View.GONE);
                v.a(rootScroll, true);
                bindQuestion(response);}
            }
        }, new p.a_2() {
            @Override
            public void a(u error) {

            }
        });

        requestQueue = v.c(this);
        requestQueue.a(request);
        request.n_2 = new r() {
            @Override
            public int a() {
                return 10000;
            }

            @Override
            public void a(u uError) {
                new Thread(new Runnable() {
                    public void run() {
                    }
                }).start();
            }

            @Override
            public int b() {
                return 10000;
            }
        };
    }

    public void fetchAnswers(final int page){
        loadingProgress.setVisibility(View.VISIBLE);
        v.a(rootScroll,false);
        String url = AppConfig.answersUrl + "?question_id="+questionId+"&page_no="+page;

        i_2 request = new i_2(0, url, new p.b_2<String>() {
            @Override
            public void a(String response) {
                AppLogger.b(" ", response);
                loadingProgress.setVisibility(View.GONE);
                v.a(rootScroll,true);
                loadAnswers(response, page);
            }
        }, new p.a_2() {
            @Override
            public void a(u error) {

            }
        });

        requestQueue = v.c(this);
        requestQueue.a(request);
        request.n_2 = new r() {
            @Override
            public int a() {
                return 10000;
            }

            @Override
            public void a(u uError) {
                new Thread(new Runnable() {
                    public void run() {
                    }
                }).start();
            }

            @Override
            public int b() {
                return 10000;
            }
        };
    }


    // Page 0 replaces the current answers, later pages are appended.
    public void loadAnswers(String json, int page){
        try {
            JSONObject jsonObject = new JSONObject(json);
            if(jsonObject.getBoolean("status")){
                JSONArray jsonArray = jsonObject.getJSONArray("result");
                if(page == 0) answers.clear();
                for(int i= 0; i<jsonArray.length(); i++) {
                    int answer_id = jsonArray.getJSONObject(i).getInt("answer_id");
                    int user_id = jsonArray.getJSONObject(i).getInt("user_id");
                    String user_image = jsonArray.getJSONObject(i).getString("user_image");
                    String user_name = jsonArray.getJSONObject(i).getString("user_name");
                    String created_date = jsonArray.getJSONObject(i).getString("created_date");
                    String answer_text = jsonArray.getJSONObject(i).getString("answer_text");

                    AnswerItem answerItem = new AnswerItem(answer_id, user_id, user_image, user_name, answer_text, created_date);
                    answers.add(answerItem);
                }
                answerAdapter.a.a();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void deleteQuestion() {
        loadingProgress.setVisibility(View.VISIBLE);
        v.a(rootScroll,false);
        i_2 request = new i_2(1, AppConfig.deleteQuestionUrl, new p.b_2<String>() {
            @Override
            public void a(String response) {
                AppLogger.b("###", response);
                try {
                    loadingProgress.setVisibility(View.GONE);
                    v.a(rootScroll,true);

                    JSONObject jsonObject = new JSONObject(response);
                    if(jsonObject.getBoolean("status")){
                            QuestionsFragment.questions.remove(position);
                            QuestionsFragment.questionAdapter.a.a();
                            QuestionsListFragment.questions.remove(position);
                            QuestionsListFragment.questionsAdapter.a.a();
                            finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new p.a_2() {
            @Override
            public void a(u error) {
            }
        }){
            @Override
            public Map e() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", preferences.getString("user_id",""));
                params.put("question_id", questionId);
                return params;
            }
        };
        v.c(this).a(request);
    }

    public void bindQuestion(String json){
        files.clear();
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.getBoolean("status")){
                JSONArray jsonArray = jsonObject.getJSONArray("result");
                if(jsonArray.length() > 0) {
                    int question_id = jsonArray.getJSONObject(0).getInt("question_id");
                    int user_id = jsonArray.getJSONObject(0).getInt("user_id");
                    String user_image = jsonArray.getJSONObject(0).getString("user_image");
                    String user_name = jsonArray.getJSONObject(0).getString("user_name");
                    String question_title = jsonArray.getJSONObject(0).getString("question_title");
                    String question_description = jsonArray.getJSONObject(0).getString("question_description");
                    String category = jsonArray.getJSONObject(0).getString("category");
                    String subCategory = jsonArray.getJSONObject(0).getString("sub_category");
                    answerCount = jsonArray.getJSONObject(0).getInt("answer_count");
                    String created_date = jsonArray.getJSONObject(0).getString("created_date");
                    String views = jsonArray.getJSONObject(0).getString("view_count");
                    JSONArray filesArray = jsonArray.getJSONObject(0).getJSONArray("files");
                    for(int j = 0; j< filesArray.length(); j++) {
                        int file_id = filesArray.getJSONObject(j).getInt("file_id");
                        String filename = filesArray.getJSONObject(j).getString("filename");
                        String file_url = filesArray.getJSONObject(j).getString("file_url_to_download");

                        files.add(new FileItem(String.valueOf(file_id), filename, file_url, false));
                        fileAdapter = new FileListAdapter(this, files,"download");
                        filesRecycler.setAdapter(fileAdapter);
                    }
                    if(String.valueOf(user_id).equalsIgnoreCase(preferences.getString("user_id",""))){
                        updateLayout.setVisibility(View.VISIBLE);
                    }else {
                        updateLayout.setVisibility(View.GONE);
                    }
                    App.getImageLoader().a(user_image).a(userImageView,null);
                    userNameView.setText(user_name);
                    questionNameView.setText(question_title);
                    questionTitleView.setText(question_title);
                    subjectTitleView.setText(category);
                    descriptionView.setText(question_description);
                    answerCountView.setText(answerCount +" "+ getResources().getString(R.string.ans_txt));
                    timeUpdateView.setText(created_date);
                    viewsCountView.setText(views+" "+getResources().getString(R.string.views));
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void submitAnswer(final EditText replytext, final Dialog dialog){
        dialog.dismiss();
        i_2 request = new i_2(1, AppConfig.addAnswerUrl, new p.b_2<String>() {
            @Override
            public void a(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if(jsonObject.getBoolean("status")){
                        try {
                            QuestionsListFragment.questions.get(position).answerCount = QuestionsListFragment.questions.get(position).answerCount + 1;
                            QuestionsListFragment.questionsAdapter.a.a();
                        }catch (Exception e){
                        }
                        QuestionsFragment.questions.get(position).answerCount = QuestionsFragment.questions.get(position).answerCount + 1;
                        QuestionsFragment.questionAdapter.a.a();
                        answerCount = answerCount + 1;
                        answerCountView.setText(answerCount+" "+ getResources().getString(R.string.ans_txt));
                        fetchAnswers(pageNo);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new p.a_2() {
            @Override
            public void a(u error) {

            }
        }){
            @Override
            public Map e() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", preferences.getString("user_id",""));
                params.put("question_id", questionId );
                params.put("reply_text", replytext.getText().toString());
                return params;
            }
        };
        v.c(this).a(request);
    }

    @Override
    public void onBackPressed() {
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
                dialog.setCancelable(false);
                final EditText replyquestion = (EditText)dialog.findViewById(R.id.your_answer);
                RelativeLayout titleView_rply = (RelativeLayout)dialog.findViewById(R.id.title_rply);
                titleView_rply.setBackgroundColor(AppConfig.themeColor);
                pageNo = 0;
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
                deleteQuestion();
                break;
            case R.id.edit :
                openEditFragment();
                break;
        }
    }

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
}
