/*
 * RecyclerView adapter that binds each AnswerItem's user name, text and date into an answer_row.
 * It toggles noAnswerView from an observer registered in the constructor. The answers list is held
 * by reference, so callers change it and then notify the adapter.
 */
package app.main.core.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.atlas.android.R;

import java.util.ArrayList;

import app.main.core.model.AnswerItem;

/** The answers on a question's page; noAnswerView shows while there are none. */
public class AnswerListAdapter extends RecyclerView.Adapter<AnswerListAdapter.Holder> {
    public final Context context;
    public final ArrayList<AnswerItem> answers;
    public final String questionId;
    public final TextView noAnswerView;

    public AnswerListAdapter(Context context, ArrayList<AnswerItem> answers, String questionId, TextView noAnswerView) {
        this.context = context;
        this.answers = answers;
        this.questionId = questionId;
        this.noAnswerView = noAnswerView;
        // onChanged fires only on notifyDataSetChanged, not on item-range notifications and not
        // when the observer is registered. The empty view therefore matches the list only after
        // such a call.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                noAnswerView.setVisibility(answers.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the stored context rather than the parent's.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.answer_row, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Reads the shared list at bind time, so the position must still be valid there.
        AnswerItem answer = answers.get(position);
        holder.user.setText(answer.userName);
        holder.text.setText(answer.answerText);
        holder.date.setText(answer.createdDate);
    }

    @Override
    public int getItemCount() {
        return answers.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView user, text, date;

        public Holder(View view) {
            super(view);
            user = view.findViewById(R.id.answer_user);
            text = view.findViewById(R.id.answer_body);
            date = view.findViewById(R.id.answer_date);
        }
    }
}
