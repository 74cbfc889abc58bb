/*
 * Turns a profile API reply into the author section of AboutAuthorFragment: the reply is parsed as
 * JSON, and when its status is "true" the nested result fills the name text, the HTML-rendered
 * about text and a circle-cropped image. All view writes go to fields of profileFragment, so those
 * views must already exist when a callback arrives. On a request error a retry message appears in
 * the fragment's rootLayout.
 */
package app.ui.home;

import android.text.Html;

import com.atlas.android.R;
import com.fenleto.expertplus.App;

import com.android.volley.VolleyError;
import app.common.CircleImageTransform;
import com.squareup.picasso.RequestCreator;

import app.helper.AppLogger;

import app.course.ApiResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileResponseListener implements ApiResponseListener {
    public final AboutAuthorFragment profileFragment;

    public ProfileResponseListener(AboutAuthorFragment profileFragment) {
        this.profileFragment = profileFragment;
    }

    @Override
    public void onResponse(String response) {
        // The response is dropped unless profileFragment.isAdded() is true.
        if (profileFragment.isAdded()) {
            AppLogger.log("is", response);
            try {
                JSONObject jsonObject = new JSONObject(response);
                // The status is read as a string and compared case-insensitively, so "TRUE"
                // passes; any other value leaves the views untouched and shows nothing.
                if (jsonObject.getString("status").equalsIgnoreCase("true")) {
                    String result = jsonObject.getString("result");

                    // The result is taken as text and parsed a second time into its own object.
                    JSONObject jsonObjectResult = new JSONObject(result);

                    // A missing key makes getString throw before any view is set, so the views are
                    // updated only if all three keys are present.
                    String userName = jsonObjectResult.getString("user_name");
                    String userImage = jsonObjectResult.getString("user_image");
                    String about = jsonObjectResult.getString("about");

                    profileFragment.authorName.setText(userName);
                    profileFragment.authorDesignation.setText(Html.fromHtml(about));

                    RequestCreator mRequest = App.getImageLoader().load(userImage);
                    mRequest.transform(new CircleImageTransform());
                    // The null callback means nobody is told whether the image loaded.
                    mRequest.into(profileFragment.authorImage, null);
                }
            } catch (JSONException e) {
                // A parse failure is only logged, with no message to the user.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(VolleyError error) {
        // Unlike onResponse, this runs without the isAdded() check.
        AppLogger.showMessage(R.string.pls_try, profileFragment.rootLayout);
    }
}
