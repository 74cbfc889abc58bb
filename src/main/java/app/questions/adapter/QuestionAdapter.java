/*
 * Binds each Question of a given list to a question_row view and opens QuestionDetailPage on a
 * tap. The intent carries the question id as a string, the row's position and a "from" tag naming
 * the list the row came from. That tag is chosen by comparing this adapter's list with
 * QuestionsListFragment.questions by reference.
 */
package app.questions.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.atlas.android.R;
import com.fenleto.expertplus.App;
import com.fenleto.expertplus.ques_and_ans.QuestionDetailPage;

import java.util.ArrayList;

import app.model.Question;
import app.questions.QuestionsListFragment;

/** The rows of both question lists; a tap opens the question's page. */
public class QuestionAdapter extends RecyclerView.Adapter<QuestionAdapter.Holder> {
    public final Context context;
    public final ArrayList<Question> questions;

    public QuestionAdapter(Context context, ArrayList<Question> questions) {
        this.context = context;
        this.questions = questions;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.question_row, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Question question = questions.get(position);
        holder.title.setText(question.questionTitle);
        holder.user.setText(question.userName);
        // For example, category "Math" and subcategory "Algebra" show as "Math / Algebra".
        holder.category.setText(question.category + " / " + question.subCategory);
        // The count is followed by the localized ans_txt word, for example "3 " plus that word.
        holder.answers.setText(question.answerCount + " " + context.getString(R.string.ans_txt));
        holder.date.setText(question.createdDate);
        // App.getTypeface loads the font once and returns the cached copy afterwards.
        holder.title.setTypeface(App.getTypeface());
        holder.itemView.setOnClickListener(view -> {
            Intent intent = new Intent(context, QuestionDetailPage.class);
            // The id is sent as a string extra, converted with String.valueOf.
            intent.putExtra("question_id", String.valueOf(question.questionId));
            // Read at tap time rather than at bind time, so it reflects rows inserted or removed
            // since binding. It is -1 when the holder no longer has a position.
            intent.putExtra("position", holder.getAdapterPosition());
            // This is identity, not equality. Only an adapter built on the very list object in
            // QuestionsListFragment.questions is tagged my_questions; a copy holding the same
            // items is tagged all_questions.
            intent.putExtra("from", questions == QuestionsListFragment.questions ? "my_questions" : "all_questions");
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView title, user, category, answers, date;

        public Holder(View view) {
            super(view);
            title = view.findViewById(R.id.row_title);
            user = view.findViewById(R.id.row_user);
            category = view.findViewById(R.id.row_category);
            answers = view.findViewById(R.id.row_answers);
            date = view.findViewById(R.id.row_date);
        }
    }
}
