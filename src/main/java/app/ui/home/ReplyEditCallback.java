/*
 * Reports the result of a reply edit to the discussion fragment. A failed request shows a
 * please-try message. A reply whose "status" is "true", in any case, shows a reply-edited snackbar
 * on the fragment's root layout.
 */
package app.ui.home;

import com.atlas.android.R;
import com.fenleto.expertplus.App;

import app.course.ApiResponseListener;
import app.helper.AppLogger;
import com.android.volley.VolleyError;
import common.util.ViewUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ReplyEditCallback implements ApiResponseListener {

  public final EnrolledDiscussionFragment fragment;

  public ReplyEditCallback(EnrolledDiscussionFragment fragment) {
    this.fragment = fragment;
  }
  @Override
  public void onError(VolleyError error) {
    // Network failures show the please-try message on the fragment's root layout.
    AppLogger.showMessage(R.string.pls_try, fragment.rootLayout);
  }

  @Override
  public void onResponse(String response) {
    AppLogger.log("is",response);
    try {
      JSONObject jsonObject = new JSONObject(response);
      String status=jsonObject.getString("status");
      // Any other status, or an unparsable body, shows the user nothing.
      if(status.equalsIgnoreCase("true")){

        ViewUtils.showSnackbar(fragment.rootLayout,App.getInstance().getResources().getString(R.string.reply_edited));

      }


    } catch (JSONException e) {
      // Parse errors are only logged.
      e.printStackTrace();
    }
  }
}
