package app.questions;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/** Sends the form (a new question, or with option "edit" the changed one) as a form body. */
public class AskQuestionRequest extends StringRequest {
    public final AskQuestionFragment fragment;

    public AskQuestionRequest(AskQuestionFragment fragment, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.fragment = fragment;
        setRetryPolicy(new QuestionsRetryPolicy(fragment));
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", fragment.userPrefs.getString("user_id", ""));
        params.put("access_token", fragment.userPrefs.getString("access_token", ""));
        params.put("question_title", fragment.questionEdit.getText().toString());
        params.put("question_description", fragment.descriptionEdit.getText().toString());
        params.put("category_id", String.valueOf(fragment.categoryId));
        params.put("sub_category_id", String.valueOf(fragment.subCategoryId));
        params.put("file_ids", fragment.selectedFileIdsText);
        params.put("question_id", fragment.questionId);
        params.put("option", fragment.option);
        return params;
    }
}
