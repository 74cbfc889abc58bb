/*
 * Shows a lecture's quiz, fetched from the server, as a list with one radio group per question.
 * Each tap is recorded as a question-code/answer-code pair in two parallel lists, and submitting
 * passes both lists as comma-joined strings to QuizResultsActivity. Leaving through the toolbar
 * arrow or the back key sends a "Resume" status, and submitting sends "Restart"; both are also
 * written into EnrolledCourseFragment's static course list. The options menu opens a notes dialog,
 * where notes can be saved, listed, deleted or downloaded as a CSV through DownloadManager, and a
 * dialog for posting a discussion. Each server call is an ActionApiRequest with an action name and
 * the session's user id, and its JSON reply counts as successful only when "status" is "true".
 */
package com.fenleto.expertplus.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import app.common.AppConfig;
import app.course.ActionApiRequest;
import app.course.ApiResponseListener;
import app.course.CourseRequestBase;
import app.course.ProgressListener;
import app.model.Course;
import app.model.Discussion;
import app.model.QuizQuestion;
import app.ui.home.EnrolledCourseFragment;
import app.ui.home.EnrolledDiscussionFragment;
import app.helper.AppLogger;

import common.util.ViewUtils;

import com.atlas.android.R;
import com.fenleto.expertplus.App;

import com.android.volley.VolleyError;

import java.util.ArrayList;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are public and shared by the activity, its inner adapters and the response callbacks.
 * Some, such as actionBarLayout and loadingBar, are reassigned by whichever dialog was built last,
 * so later callbacks act on that dialog's views.
 */
public class QuizActivity extends AppCompatActivity {
    public String courseId;
    public ListView questionListView;
    /**
     * questions is filled by loadQuestions and read by position in the adapter. currentAnswers is
     * replaced with a fresh list for each parsed question.
     */
    public ArrayList<QuizQuestion> questions, currentAnswers;
    public ImageButton backButton;

    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public MaterialProgressBar loadingBar;
    public Typeface typeface;
    public TextView submitButton, noText, actionBarText;
    public Dialog loaderDialog;
    public RelativeLayout actionBarLayout, notesToolbarContainer, containerToolbar;
    public DownloadNotesAdapter downloadNotesAdapter;
    public String downloadableNotesUrl;
    public Dialog downloadDialog;
    public RelativeLayout downloadContainer;
    public Toolbar toolbar;
    /**
     * Set only by the toolbar navigation click, just before that click sends the same value to
     * updateStatus.
     */
    public String lastStatus;
    public DownloadManager downloadManager;
    public DownloadManager.Request downloadRequest;
    /**
     * Written by startDownload and read by its polling thread. The same value is also persisted
     * under the "downloadId" preference so it survives the activity.
     */
    public long downloadId;
    public BroadcastReceiver downloadReceiver;
    /**
     * Index into EnrolledCourseFragment.courseItems, taken from the "adap_pos" extra. Every status
     * change writes to that entry.
     */
    public int adapterPosition;
    public int lastSelectedPosition;
    public String lectureId;
    /**
     * Like its partner selectedAnswerCodes, this list belongs to each instance.
     */
    public ArrayList<String> selectedQuestionCodes = new ArrayList<>();
    /**
     * Entry k of this list pairs with entry k of selectedQuestionCodes. Entries are only appended
     * or overwritten, never removed, so the size equals the number of distinct questions answered.
     */
    public ArrayList<String> selectedAnswerCodes = new ArrayList<>();
    /**
     * Entry point for the completion broadcast: it rechecks whichever download id is stored in
     * preferences, not the id carried by the broadcast.
     */
    public static void onDownloadComplete(QuizActivity quizActivity) {
        quizActivity.checkDownloadStatus();
    }
    public QuizActivity() {
        // The receiver is created once in the constructor so that the very object registered in
        // onResume is the one unregistered in onPause. Unregistering any other instance throws
        // IllegalArgumentException.
        downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The intent's extras are ignored, so a completion broadcast for any download
                // triggers the same recheck.
                QuizActivity.onDownloadComplete(QuizActivity.this);
            }
        };
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.quiz_questions);
        // These session preferences supply "user_id" for every request, "notes" for the notes
        // dialog, and "downloadId" for download tracking.
        prefs = App.getSession().getPreferences();
        prefsEditor = prefs.edit();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(AppConfig.statusBarColor);
        }

        backButton = (ImageButton) findViewById(R.id.back_btn);
        submitButton = (TextView) findViewById(R.id.submit1);
        containerToolbar=findViewById(R.id.container_toolbar);
        noText=findViewById(R.id.no_txt);
        noText.setTypeface(typeface);
        actionBarLayout=findViewById(R.id.action_bar_layout);
        actionBarLayout.setBackgroundColor(AppConfig.primaryColor);
        submitButton.setBackgroundResource(R.drawable.signin_text_bg);
        // The cast only holds while signin_text_bg inflates to a shape drawable; any other
        // drawable type makes it throw ClassCastException.
        GradientDrawable buttonShape = (GradientDrawable) submitButton.getBackground();
        buttonShape.setColor(AppConfig.buttonColor);

        // getExtras() must be non-null. The starting intent is expected to carry course_id,
        // lecture_id and adap_pos here, and section_id, which is read later when saving notes and
        // submitting.
        courseId = getIntent().getExtras().getString("course_id");
        lectureId = getIntent().getExtras().getString("lecture_id");
        questions = new ArrayList<>();

         typeface = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");

        submitButton.setTypeface(typeface);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(AppConfig.primaryColor);
        toolbar.setTitle(getResources().getString(R.string.app_name));
        ImageView moreDetail = (ImageView) findViewById(R.id.more);

        actionBarText=findViewById(R.id.actionbar_text);
        actionBarText.setTypeface(typeface);
        // Bundle.getInt returns 0 when "adap_pos" is absent, so a missing extra points at the
        // first course item.
        adapterPosition=getIntent().getExtras().getInt("adap_pos");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.btn_back);
        toolbar.setNavigationContentDescription("gggggggggggggggggggggggggggggggg");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception here, for example an empty static course list or an out-of-range
                // position, is swallowed so the screen still closes.
                try {
                    EnrolledCourseFragment.courseItems.get(adapterPosition).status = "Resume";
                    EnrolledCourseFragment.chapterAdapter.notifyDataSetChanged();
                    lastStatus = "Resume";
                    // updateStatus turns "Resume" into the server value "0".
                    updateStatus(courseId, lastStatus, lectureId);
                }catch (Exception e){
                }
                finish();
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });
        loadQuestions(courseId);

        questionListView = (ListView) findViewById(R.id.listView);

        // onResume can call checkDownloadStatus right away, and that relies on this manager
        // already being assigned.
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.lecture_detail_menu_completed, menu);
        // The shared menu resource also contains an "uncompleted" item, which is removed so that
        // only the other actions appear on this screen.
        menu.removeItem(R.id.uncompleted);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.notes:
                // Notes and comments each open a full-screen dialog. Every other item, including
                // home, is passed to the superclass.
                showNotesDialog();
                return true;

            case R.id.comments:
                showDiscussionDialog();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The status update after super.onBackPressed still runs, because finishing only takes
        // effect once this method has returned.
        super.onBackPressed();
        try {
            EnrolledCourseFragment.courseItems.get(adapterPosition).status = "Resume";
            EnrolledCourseFragment.chapterAdapter.notifyDataSetChanged();
            updateStatus(courseId,"Resume",lectureId);
        }catch (Exception e){

        }
        finish();
        overridePendingTransition(R.anim.enter, R.anim.exit);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // No download is started here. startDownload runs only from the download button, so after
        // granting the permission the user has to tap that button again.
        if (grantResults.length > 0) {
            boolean readAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // If a download was started in an earlier visit, its stored id is rechecked: polling
        // resumes while it is still in progress, and a failed download is cleared.
        if (prefs.contains("downloadId")) {
            checkDownloadStatus();
        }
        // This registration is paired with the unregister call in onPause, so the receiver is
        // active only between those two callbacks.
        registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    @Override
    public void onPause() {
        // The receiver registered in onResume is let go here, so the screen holds it only while
        // in front.
        unregisterReceiver(downloadReceiver);
        super.onPause();
    }


    /**
     * Builds one row per question, with a RadioButton for each answer. It records taps into the
     * activity's selection lists and wires the activity's submit button so that it calls
     * submitQuiz.
     */
    public class QuizQuestionAdapter extends ArrayAdapter<QuizQuestion> {

        public RadioButton[] optionsRadio;
        public LayoutInflater layoutInflater;
        public int i;

        public QuizQuestionAdapter(Context context, ArrayList<QuizQuestion> quizQuestions) {
            super(context, R.layout.quiz_page, quizQuestions);
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getViewTypeCount() {

            // One view type per position means ListView only hands back a recycled row to the same
            // position, so radio buttons built for one question are never shown under another.
            // Types must stay below this count: with 5 questions, positions 0 to 4 fall under a
            // count of 6.
            return getCount() + 1;

        }

        @Override
        public int getItemViewType(int position) {

            return position;

        }

        @SuppressLint("StringFormatInvalid")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Radio buttons are built only when a row is inflated. A recycled row keeps the
            // buttons, question text and number it was built with.
            QuestionViewHolder questionViewHolder = null;

            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.quiz_page, null);
                questionViewHolder = new QuestionViewHolder();
                questionViewHolder.mRadioGroup = (RadioGroup) convertView.findViewById(R.id.mRadioGroup);
                questionViewHolder.question = (TextView) convertView.findViewById(R.id.question);
                questionViewHolder.chapnumber = (TextView) convertView.findViewById(R.id.chap_number);

                // optionsRadio is overwritten on each inflation. The click listeners capture
                // position and read the tapped view's id, so they never rely on this array
                // afterwards.
                optionsRadio = new RadioButton[questions.get(position).answers.size()];

                for (i = 0; i < questions.get(position).answers.size(); i++) {
                    optionsRadio[i] = new RadioButton(QuizActivity.this);
                    optionsRadio[i].setText(questions.get(position).answers.get(i).answer);
                    // A button's id equals its answer's index, so v.getId() leads straight back to
                    // answers.get(index), and the group's checked id is that same index.
                    optionsRadio[i].setId(i);
                    optionsRadio[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // First tap ever. Example: tapping answer code 3 of question 12 gives
                            // questions ["12"] and answers ["3"]. Tapping code 1 of question 15
                            // then appends, giving ["12","15"] and ["3","1"]. Tapping code 2 on
                            // question 12 again overwrites index 0, giving answers ["2","1"].
                            if (selectedAnswerCodes.size() == 0) {
                                selectedAnswerCodes.add(String.valueOf(questions.get(position).answers.get(v.getId()).answerCode));
                                selectedQuestionCodes.add(String.valueOf(questions.get(position).questionId));
                                lastSelectedPosition = position;
                            } else {
                                // A tap on a question not yet answered appends a new
                                // question/answer pair; on an answered one it replaces that pair's answer.
                                int answered = selectedQuestionCodes.indexOf(String.valueOf(questions.get(position).questionId));
                                if (answered < 0) {
                                    selectedAnswerCodes.add(String.valueOf(questions.get(position).answers.get(v.getId()).answerCode));
                                    selectedQuestionCodes.add(String.valueOf(questions.get(position).questionId));
                                } else {
                                    selectedAnswerCodes.set(answered, String.valueOf(questions.get(position).answers.get(v.getId()).answerCode));
                                }
                            }
                            lastSelectedPosition = position;


                        }
                    });
                    questionViewHolder.mRadioGroup.addView(optionsRadio[i]);

                }
                // questionNumber comes from loadQuestions as the question's 1-based order in the
                // reply.
                questionViewHolder.question.setText(questions.get(position).question);
                questionViewHolder.chapnumber.setText(questions.get(position).questionNumber + ".");
                convertView.setTag(questionViewHolder);

            }
            else {
                questionViewHolder = (QuestionViewHolder) convertView.getTag();
            }
                // The row's position is stored on the group so that the checked-change listener
                // can find its question, even after the row is rebound.
                questionViewHolder.mRadioGroup.setTag(position);

                questionViewHolder.mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        int selectedId = group.getCheckedRadioButtonId();
                        int position = (Integer) group.getTag();
                        // The checked button's id, which is the option index, is written into that
                        // question's questionNumber field.
                        questions.get(position).questionNumber = selectedId;
                    }
                });
                // This listener is reassigned on every getView, and each assignment calls the same
                // submitQuiz, so whichever one is set last takes effect.
                submitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        try {
                            submitQuiz();
                        } catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                });


            // This button only finishes the activity. Unlike the toolbar arrow and the back key,
            // it sends no status update.
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override

                public void onClick(View v) {
                    finish();

                }
            });
            return convertView;
        }

        public class QuestionViewHolder {
            public RadioGroup mRadioGroup;
            public TextView chapnumber, question;
        }

        /**
         * Builds the submission from the tap-recorded lists and opens the results screen. At least
         * one answer must exist first.
         */
        public final void submitQuiz() {
            {
                ArrayList<String> chosenAnswer = new ArrayList<String>();
                ArrayList<String> questionCode = new ArrayList<String>();
                for (int j = 0; j<questions.size();j++) {
                    for (int i = 0; i < questions.get(j).answers.size(); i++) {
                        if (questions.get(j).answers.get(i).selected == true) {
                            chosenAnswer.add(String.valueOf(questions.get(j).answers.get(i).answerCode));
                            questionCode.add(String.valueOf(questions.get(j).questionId));
                        }
                    }


                }

                // Each code is followed by a comma, so the strings keep a trailing comma. With the
                // example above they become "12,15," and "2,1,".
                StringBuffer questionCodes = new StringBuffer();
                StringBuffer answerCodes = new StringBuffer();

                for (int i = 0; i < selectedQuestionCodes.size(); i++) {
                    questionCodes.append(selectedQuestionCodes.get(i) + ",");
                }

                for (int i = 0; i < selectedAnswerCodes.size(); i++) {
                    answerCodes.append(selectedAnswerCodes.get(i) + ",");
                }



                // An empty answer string means no option was tapped, so the user gets a prompt
                // instead of the results screen.
                if (answerCodes.length() == 0) {
         ViewUtils.showSnackbar(containerToolbar, QuizActivity.this.getResources().getString(R.string.err_pls_attend_quiz));
                } else {
                    Intent i = new Intent(QuizActivity.this, QuizResultsActivity.class);
                    i.putExtra("ans_code", answerCodes.toString());
                    i.putExtra("ques_code", questionCodes.toString());
                    i.putExtra("course_id", courseId);
                    i.putExtra("lecture_id", lectureId);
                    i.putExtra("section_id", getIntent().getExtras().getString("section_id"));
                    i.putExtra("pos", adapterPosition);
                    i.putExtra("total_question", questions.size());
                    // Skipped questions are the total minus the distinct questions answered: 5
                    // questions with 2 answered gives 3.
                    i.putExtra("skipped_count", (questions.size() - selectedAnswerCodes.size()));
                    startActivity(i);
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                    // finish() takes effect later, so the status update below still runs on this
                    // activity.
                    finish();
                    try {
                        EnrolledCourseFragment.courseItems.get(adapterPosition).status = "Restart";
                        EnrolledCourseFragment.chapterAdapter.notifyDataSetChanged();
                        // updateStatus turns "Restart" into the server value "1".
                        updateStatus(courseId, "Restart", lectureId);
                    }catch (Exception e){

                    }
                }
            }

        }
    }

    /**
     * Fetches the quiz for a course and lecture while a blocking loader is shown, parses the
     * questions and their answers into questions, and attaches a QuizQuestionAdapter.
     */
    public void loadQuestions(final String id) {
        currentAnswers = new ArrayList<>();
        loaderDialog = new Dialog(QuizActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
        loaderDialog.setContentView(R.layout.loader_layout);
        final ProgressBar loadingIndicator =  loaderDialog.findViewById(R.id.loading_progress);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            loadingIndicator.setIndeterminateTintList(ColorStateList.valueOf(AppConfig.primaryColor));
        }
        Window window =loaderDialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        // The loader can't be dismissed by the user. Only the progress listener's onFinish closes
        // it.
        loaderDialog.setCancelable(false);
        // The user id falls back to an empty string when the session has none.
        CourseRequestBase qn = new ActionApiRequest("QUIZ_QUES", id, prefs.getString("user_id",""),lectureId);
        qn.progressListener = new ProgressListener() {
            @Override
            public void onStart() {
                loadingIndicator.setVisibility(View.VISIBLE);
                loaderDialog.show();
            }

            @Override
            public void onFinish() {
                loaderDialog.dismiss();
            }
        };
        qn.requestType = 1;
        qn.rootView = containerToolbar;
        qn.load(this, App.getInstance().getRequestQueue(), new ApiResponseListener() {
            @Override
            public void onResponse(String response) {
                AppLogger.log("is", response);
                try {
                    final JSONObject mainOb = new JSONObject(response);
                    // The clear has no lasting effect, because each parsed question below gets a
                    // new answers list anyway.
                    currentAnswers.clear();
                    // The comparison ignores case. Any other status leaves the list untouched and
                    // attaches no adapter.
                    if (mainOb.getString("status").equalsIgnoreCase("true")) {
                        JSONObject resultOb = mainOb.getJSONObject("result");

                        JSONArray questionArr = resultOb.getJSONArray("questions");
                        // An empty array shows the "no" text. The adapter is still attached, with
                        // zero rows.
                        if (questionArr.length() == 0) {
                            noText.setVisibility(View.VISIBLE);
                        }else {
                            noText.setVisibility(View.GONE);
                        }
                        for (int i = 0; i < questionArr.length(); i++) {
                            String question = questionArr.getJSONObject(i).getString("question");
                            // The "question_type" value is what gets passed on as the question
                            // code.
                            String question_code = questionArr.getJSONObject(i).getString("question_type");
                            int questionId=questionArr.getJSONObject(i).getInt("question_id");

                            JSONArray ansArr = questionArr.getJSONObject(i).getJSONArray("answer");
                            // A fresh list for each question keeps every QuizQuestion's answers
                            // separate. Reusing one list would make all questions share the same
                            // answers.
                            currentAnswers = new ArrayList<>();
                            for (int j = 0; j < ansArr.length(); j++) {
                                String answer = ansArr.getJSONObject(j).getString("answer");
                                // Each answer is built with its 1-based position, so the third
                                // answer in the array carries 3.
                                currentAnswers.add(new QuizQuestion(answer,j+1, false,question));
                            }

                            // Each question is built with its 1-based order i+1, its server id and
                            // its answer list.
                            questions.add(new QuizQuestion(question, i + 1,questionId, false,question_code, currentAnswers));

                        }

                        // The adapter is created only after every question has parsed. A
                        // JSONException partway through leaves the earlier questions in the list
                        // but attaches no adapter.
                        QuizQuestionAdapter quizQuestionAdapter = new QuizQuestionAdapter(QuizActivity.this, questions);



                    questionListView.setAdapter(quizQuestionAdapter);

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                ViewUtils.showSnackbar(containerToolbar, QuizActivity.this.getResources().getString(R.string.pls_try));
            }
        });

    }

    /**
     * Opens a full-screen notes editor prefilled from the "notes" preference. Its buttons save a
     * draft on back, save to the server, or fetch the saved notes for download.
     */
    public void showNotesDialog() {
        final Dialog mDialog = new Dialog(QuizActivity.this, R.style.DialogSlideAnim);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = mDialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.FILL_PARENT,
                WindowManager.LayoutParams.FILL_PARENT);
        mDialog.setContentView(R.layout.notes);
        final EditText title = mDialog.findViewById(R.id.dis_title);

        ImageButton backBtn =  mDialog.findViewById(R.id.back_btn);
        ImageView btnDownload = mDialog.findViewById(R.id.download_notes);
        ImageView saveNotes = mDialog.findViewById(R.id.save_notes);
        // Snackbars about saving appear in this dialog's own container, not in the activity's.
        notesToolbarContainer = mDialog.findViewById(R.id.container_toolbar);
        // deleteNotes, saveNotes and downloadNotes all toggle this bar, so they depend on this
        // dialog having been opened first.
        this.loadingBar = (MaterialProgressBar) mDialog.findViewById(R.id.loading);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
loadingBar.setIndeterminateTintList(ColorStateList.valueOf(AppConfig.primaryColor));        }
        // actionBarLayout now points at the dialog's bar, not the activity's.
        actionBarLayout = mDialog.findViewById(R.id.action_bar_layout);
        actionBarLayout.setBackgroundColor(AppConfig.primaryColor);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(title, InputMethodManager.SHOW_IMPLICIT);
        title.setText(App.getSession().getPreferences().getString("notes",""));
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewUtils.saveNotesDraft(title.getText().toString());
                mDialog.dismiss();

            }
        });

        saveNotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(title.getWindowToken(), 0);
                // An empty note shows an error and sends no request.
                if (title.getText().toString().length() == 0) {
                    ViewUtils.showSnackbar(notesToolbarContainer, QuizActivity.this.getResources().getString(R.string.err_nothing));
                } else {
                    loadingBar.setVisibility(View.VISIBLE);
                    // The section id comes from the "section_id" extra of the starting intent.
                    saveNotes(courseId, title.getText().toString(), lectureId, getIntent().getExtras().getString("section_id"));
                }
            }
        });

        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(title.getWindowToken(), 0);
                loadingBar.setVisibility(View.VISIBLE);
                // The bar is hidden again only by a successful reply in downloadNotes.
                downloadNotes(courseId,lectureId);

            }
        });
        mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mDialog.show();
        mDialog.setCancelable(true);
    }

    /**
     * Lists the notes returned by downloadNotes, each with a trash icon that deletes that note on
     * the server and removes the row.
     */
    public class DownloadNotesAdapter extends BaseAdapter {
        public NoteViewHolder viewHolder;
        public LayoutInflater layoutInflater;
        public ArrayList<Course> noteList;

        public DownloadNotesAdapter(Context context, ArrayList<Course> courses) {

            layoutInflater = LayoutInflater.from(context);
            this.noteList = courses;


        }

        @Override
        public int getCount() {

            return noteList.size();
        }

        @Override
        public Object getItem(int position) {

            return noteList.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }


        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {


            if (convertView == null) {

                convertView = layoutInflater.inflate(R.layout.lecture_repeat_item, parent, false);
                viewHolder = new NoteViewHolder();
                viewHolder.lectureName = (TextView) convertView.findViewById(R.id.lecture_name);
                viewHolder.downloadText = (TextView) convertView.findViewById(R.id.download);
                viewHolder.downloadText.setVisibility(View.VISIBLE);
                // The text shows a trash glyph drawn with the Font Awesome typeface set just
                // below.
                viewHolder.downloadText.setText(R.string.fa_trash);
                viewHolder.downloadText.setTypeface(ViewUtils.getTypeface(getApplicationContext(),"fonts/fontawesome-webfont.ttf"));
                viewHolder.lectureName.setTypeface(typeface);
                convertView.setTag(viewHolder);

            } else {

                viewHolder = (NoteViewHolder) convertView.getTag();
            }
            viewHolder.lectureName.setText(noteList.get(position).noteName);
            viewHolder.downloadText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null note id is sent as an empty string, so the request is always built.
                    String note_id = noteList.get(position).noteId;
                    if (note_id == null) {
                        note_id = "";
                    }
                    deleteNotes(note_id);
                    // The row is removed right away, before the server replies.
                    // notifyDataSetChanged rebinds the rows, so each listener then captures its
                    // new position.
                    noteList.remove(position);
                    downloadNotesAdapter.notifyDataSetChanged();
                }
            });
            return convertView;
        }

        public class NoteViewHolder {
            public TextView lectureName,downloadText;

        }


    }

    /**
     * Asks the server to delete one note and shows the outcome in the download dialog.
     */
    public void deleteNotes(String noteId) {
        CourseRequestBase qn = new ActionApiRequest("DELETE_NOTES",noteId,prefs.getString("user_id",""));
        qn.progressListener = new ProgressListener() {
            @Override
            public void onStart() {
                loadingBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                loadingBar.setVisibility(View.GONE);
            }
        };
        qn.requestType = 1;
        qn.rootView = containerToolbar;
        qn.load(this, App.getInstance().getRequestQueue(), new ApiResponseListener() {
            @Override
            public void onResponse(String response) {
                AppLogger.log("is", response);
                try {
                    final JSONObject mainOb = new JSONObject(response);
                    if (mainOb.getString("status").equalsIgnoreCase("true")) {
                        // downloadContainer belongs to the download dialog, which is the only
                        // place that offers deletion.
                        ViewUtils.showSnackbar(downloadContainer,QuizActivity.this.getResources().getString(R.string.deleted_successfully));
                        downloadNotesAdapter.notifyDataSetChanged();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {

                ViewUtils.showSnackbar(containerToolbar, QuizActivity.this.getResources().getString(R.string.pls_try));
            }
        });

    }

    /**
     * Sends the note text with course, lecture and section ids. Only a "true" status hides the bar
     * and confirms the save.
     */
    public void saveNotes(final String courseId,String notes,String lectureId,String sectionId) {
        CourseRequestBase qn = new ActionApiRequest("SAVE_NOTES",
                courseId,prefs.getString("user_id",""),notes,lectureId,sectionId);
        qn.requestType = 1;
        qn.rootView = containerToolbar;
        qn.load(this, App.getInstance().getRequestQueue(), new ApiResponseListener() {
            @Override
            public void onResponse(String response) {
                AppLogger.log("is", response);
                try {
                    final JSONObject mainOb = new JSONObject(response);
                    if (mainOb.getString("status").equalsIgnoreCase("true")) {

                        // On a non-"true" status or a parse error, the bar stays visible.
                        loadingBar.setVisibility(View.GONE);
                        ViewUtils.showSnackbar(notesToolbarContainer, QuizActivity.this.getResources().getString(R.string.saved_successfully));
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {

                ViewUtils.showSnackbar(containerToolbar, QuizActivity.this.getResources().getString(R.string.pls_try));
            }
        });

    }
    /**
     * Posts a discussion and, once the server returns its id, adds it to the shared discussion
     * list shown on the course detail screen.
     */
    public void addDiscussion(final String courseId, final String title, final String content, String lectureId) {
        CourseRequestBase qn = new ActionApiRequest("ADD_DISCUSSION",courseId,
                prefs.getString("user_id",""),
                title,
                content,
                lectureId);
        qn.requestType = 1;
        qn.rootView = containerToolbar;
        qn.load(this, App.getInstance().getRequestQueue(), new ApiResponseListener() {
            @Override
            public void onResponse(String response) {
                AppLogger.log("is", response);
                try {
                    final JSONObject mainOb = new JSONObject(response);
                    if (mainOb.getString("status").equalsIgnoreCase("true")) {
                        JSONArray resultsArr = mainOb.getJSONArray("result");
                        // Only the first element's "discussion_id" is used.
                        String discussionId = resultsArr.getJSONObject(0).getString("discussion_id");
                        // The entry is appended to EnrolledDiscussionFragment's static list with
                        // placeholder author and time values, and the course detail screen's
                        // static list view is given its adapter again so it redraws. Only
                        // JSONException is caught, so those static members must already exist.
                        EnrolledDiscussionFragment.discussions.add(new Discussion("1", "Myself", "", discussionId, title, content, "Just now", "0"));
                        EnrolledCourseDetailActivity.discussionListView.setAdapter(EnrolledCourseDetailActivity.discussionAdapter);
                        ViewUtils.showSnackbar(containerToolbar, QuizActivity.this.getResources().getString(R.string.added_successfully));
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                ViewUtils.showSnackbar(containerToolbar, QuizActivity.this.getResources().getString(R.string.pls_try));
            }
        });

    }

    /**
     * Fetches the user's notes for a lecture together with a downloadable file URL, then opens a
     * dialog that lists the notes and offers a download.
     */
    public void downloadNotes(final String courseId,final String lectureId) {
        CourseRequestBase qn = new ActionApiRequest("DLD_NOTES",courseId
                ,prefs.getString("user_id",""),lectureId);
        qn.rootView = containerToolbar;
          // Filled by the response callback and handed to the notes adapter, which removes rows
          // from it when notes are deleted.
          final ArrayList<Course> course = new ArrayList<>();
        qn.load(this, App.getInstance().getRequestQueue(), new ApiResponseListener() {
            @Override
            public void onResponse(String response) {
                AppLogger.log("is", response);
                try {
                    final JSONObject mainOb = new JSONObject(response);
                    if (mainOb.getString("status").equalsIgnoreCase("true")) {

                        loadingBar.setVisibility(View.GONE);
                        // Each "note_hint" element supplies a "note_id" and the note text.
                        JSONArray resultsArr = mainOb.getJSONArray("note_hint");

                        for (int i=0;i<resultsArr.length();i++) {
                            String noteId = resultsArr.getJSONObject(i).getString("note_id");
                            String notes = resultsArr.getJSONObject(i).getString("notes");
                            course.add(new Course(noteId,notes));

                        }
                        // A missing "downloadable_notes" key throws JSONException, and then no
                        // dialog is shown.
                        downloadableNotesUrl =mainOb.getString("downloadable_notes");
                            // A new dialog is built on every successful reply and stored in
                            // downloadDialog.
                            downloadDialog = new Dialog(QuizActivity.this,android.R.style.Theme_Translucent_NoTitleBar);
        downloadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window =downloadDialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
        downloadDialog.setContentView(R.layout.download_resources_dialog);
                ListView listView = (ListView)downloadDialog.findViewById(R.id.listview);
                         TextView noText =downloadDialog.findViewById(R.id.no_txt);
                actionBarLayout = downloadDialog.findViewById(R.id.upper_layout);
                actionBarLayout.setBackgroundColor(AppConfig.primaryColor);
                noText.setTypeface(typeface);
                // An empty note list shows the "no" text, and the download button then refuses
                // below.
                if (resultsArr.length() == 0) {
                    noText.setVisibility(View.VISIBLE);
                } else {
                    noText.setVisibility(View.GONE);
                }
                 TextView actionBarTitle = downloadDialog.findViewById(R.id.action_bar_txt);
                  TextView downloadButton = downloadDialog.findViewById(R.id.download);
                downloadContainer = downloadDialog.findViewById(R.id.container_toolbar);
                actionBarTitle.setTypeface(typeface);
                final ImageView backButton = downloadDialog.findViewById(R.id.close_btn);
                backButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        downloadDialog.dismiss();
                    }
                });
                downloadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // resultsArr is captured from the reply, so this check uses the count as
                        // it was when the dialog opened, not after any row deletions.
                        if (resultsArr.length() == 0) {
                            ViewUtils.showSnackbar(downloadContainer, QuizActivity.this.getResources().getString(R.string.err_no_notes));
                        } else {
                    ViewUtils.showSnackbar(downloadContainer, QuizActivity.this.getResources().getString(R.string.msg_donloading));
                            // Below Android M, storage access needs no runtime grant. On M and
                            // above, checkStoragePermission either confirms the grant or asks for
                            // it and returns false, so the download waits for a later tap.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkStoragePermission()) {
                                startDownload(downloadableNotesUrl);
                            }
                        }
                }
                });
        actionBarTitle.setText(QuizActivity.this.getResources().getString(R.string.download_header_txt));
               // Kept in a field so that each row's delete listener and deleteNotes can refresh
               // it.
               downloadNotesAdapter = new DownloadNotesAdapter(QuizActivity.this,course);
                        listView.setAdapter(downloadNotesAdapter);
                        downloadDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        // The dim amount is set on the window attributes, and FLAG_DIM_BEHIND
                        // makes that dimming take effect.
                        downloadDialog.getWindow().getAttributes().dimAmount = 0.7f;
        downloadDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        downloadDialog.show();

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                ViewUtils.showSnackbar(containerToolbar, QuizActivity.this.getResources().getString(R.string.pls_try));
            }
        });

    }

    /**
     * Maps the status to the server's values, "Restart" to "1" and anything else to "0", then
     * sends it. The reply is parsed but nothing is done with it.
     */
    public void updateStatus(String courseId,String status,String lectureId) {
        try {
            // A null status throws inside the try. That is caught, and the request is then sent
            // with a null status.
            if (status.equalsIgnoreCase("Restart")) {
                status = "1";
            } else {
                status = "0";
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        CourseRequestBase qn = new ActionApiRequest("STATUS_UPDATE",
                courseId,prefs.getString("user_id",""),status,lectureId);
        qn.requestType = 1;
        qn.rootView = containerToolbar;
        qn.load(this, App.getInstance().getRequestQueue(), new ApiResponseListener() {
            @Override
            public void onResponse(String response) {
                AppLogger.log("is", response);
                try {
                    final JSONObject mainOb = new JSONObject(response);
                    if (mainOb.getString("status").equalsIgnoreCase("true")) {

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                ViewUtils.showSnackbar(containerToolbar, QuizActivity.this.getResources().getString(R.string.pls_try));
            }
        });

    }
    /**
     * Opens a full-screen form for a discussion title and body and posts it through addDiscussion.
     */
    public void showDiscussionDialog() {
        final Dialog dialog = new Dialog(QuizActivity.this, R.style.DialogSlideAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT);
        dialog.setContentView(R.layout.add_discussion);

        final EditText disTitle = (EditText) dialog.findViewById(R.id.dis_title);
        final EditText disContent = (EditText) dialog.findViewById(R.id.dis_content);
        ImageButton backButton = (ImageButton) dialog.findViewById(R.id.back_btn);
        actionBarLayout = dialog.findViewById(R.id.action_bar_layout);
        actionBarLayout.setBackgroundColor(AppConfig.primaryColor);
        final Button btnPost = (Button) dialog.findViewById(R.id.post_btn);

        RelativeLayout spinnerLayout = dialog.findViewById(R.id.spinner_layout);
        // The spinner row in this shared layout is hidden, because no choice is needed here.
        spinnerLayout.setVisibility(View.GONE);
        ((RelativeLayout) dialog.findViewById(R.id.container_toolbar)).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the form background hides the keyboard.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                // Returning false lets the touch continue to the views underneath.
                return false;
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String title = disTitle.getText().toString();
                String content = disContent.getText().toString();
                // Both fields are required. If either is empty, the form stays open.
                if (title.length() == 0 || content.length() == 0) {
                    ViewUtils.showSnackbar(containerToolbar, QuizActivity.this.getResources().getString(R.string.err_pls_enter_all));

                } else {

                    // The course id is read from the intent extras, the same source courseId came
                    // from.
                    addDiscussion( getIntent().getExtras().getString("course_id"), title,content,lectureId);
                    dialog.dismiss();
                }
            }

        });
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.show();
    }
    /**
     * Returns true when writing to external storage is allowed. Otherwise it asks for the
     * permission with request code 1 and returns false, leaving any retry to the caller.
     */
    public boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
            return false;
        }
        return true;
    }
    /**
     * Enqueues the notes file as a DownloadManager download and records its id. A background
     * thread then watches the download until it ends.
     */
    public final void startDownload(String url) {

        downloadRequest = new DownloadManager.Request(Uri.parse(url));
        downloadRequest.setDescription(getResources().getString(R.string.msg_donloading));
        downloadRequest.setTitle(getString(R.string.app_name));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            downloadRequest.allowScanningByMediaScanner();
            downloadRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        }
        // The file always goes to the public Downloads folder under the name Notes.csv.
        downloadRequest.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "Notes.csv");

        downloadId = downloadManager.enqueue(downloadRequest);
        // commit() writes the id synchronously, so onResume and the completion receiver find it
        // even if the activity is closed right away.
        prefsEditor.putLong("downloadId", downloadId);
        prefsEditor.commit();
        // Polling runs on its own thread because each DownloadManager query is a blocking database
        // read.
        new Thread(new Runnable() {

            @Override
            public void run() {

                boolean downloading = true;

                // Polls the download twice a second until it reports success or failure, or is
                // removed
                while (downloading) {

                    DownloadManager.Query q = new DownloadManager.Query();
                    q.setFilterById(downloadId);

                    Cursor cursor = downloadManager.query(q);
                    // An empty cursor means the download no longer exists, for example after it
                    // was removed, so polling stops.
                    if (!cursor.moveToFirst()) {
                        cursor.close();
                        break;
                    }
                    int bytes_downloaded = cursor.getInt(cursor
                            .getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    int bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

                    int downloadStatus = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    // Paused, pending and running states keep the loop going. Only success or
                    // failure ends it.
                    if (downloadStatus == DownloadManager.STATUS_SUCCESSFUL || downloadStatus == DownloadManager.STATUS_FAILED) {
                        downloading = false;
                    }

                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                        }
                    });

                    cursor.close();
                    // This sets a 500 ms interval, about two checks per second.
                    SystemClock.sleep(500);
                }

            }
        }).start();

    }

    /**
     * Looks up the download stored in preferences. In-progress downloads get a new polling thread,
     * successful ones are left alone, and failed ones are removed along with the stored id.
     */
    public final void checkDownloadStatus() {
        DownloadManager.Query query;
        Cursor cursor;
        query = new DownloadManager.Query();
        query.setFilterById(prefs.getLong("downloadId", 0));
        cursor = downloadManager.query(query);
        if (cursor.moveToFirst()) {
            int columnIndex = cursor
                    .getColumnIndex(DownloadManager.COLUMN_STATUS);
            int status = cursor.getInt(columnIndex);

            switch (status) {
                case DownloadManager.STATUS_PAUSED:
                case DownloadManager.STATUS_PENDING:
                case DownloadManager.STATUS_RUNNING:
                    // Same loop as in startDownload. query is assigned once, so it can be reused
                    // on each pass.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {

                            boolean downloading = true;

                            // Each pass reads the row afresh, as startDownload does.
                            while (downloading) {
                                Cursor finalCursor = downloadManager.query(query);
                                if (!finalCursor.moveToFirst()) {
                                    finalCursor.close();
                                    break;
                                }

                                int bytes_downloaded = finalCursor.getInt(finalCursor
                                        .getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                                int bytes_total = finalCursor.getInt(finalCursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

                                int downloadStatus = finalCursor.getInt(finalCursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                                if (downloadStatus == DownloadManager.STATUS_SUCCESSFUL || downloadStatus == DownloadManager.STATUS_FAILED) {
                                    downloading = false;
                                }

                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {

                                    }
                                });

                                finalCursor.close();
                                SystemClock.sleep(500);
                            }

                        }
                    }).start();
                    break;

                case DownloadManager.STATUS_SUCCESSFUL:
                    // A finished download needs no action, and its id stays stored.
                    break;

                case DownloadManager.STATUS_FAILED:
                    // Cleaning up on failure
                    downloadManager.remove(prefs.getLong("downloadId", 0));
                    // Removing the key stops onResume from rechecking a download that is gone.
                    prefs.edit().remove("downloadId").commit();
                    break;
            }
        }
        // This cursor is closed on every path. A polling thread opens and closes its own cursor on
        // each pass.
        cursor.close();
    }
}
