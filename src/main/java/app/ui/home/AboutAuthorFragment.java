/*
 * Shows a course author's name, designation and image on a page that loads its data lazily.
 * onCreate reads the course id from the arguments and loads the font. onCreateView inflates the
 * layout, keeps references to the views and applies that font. The first time the page becomes
 * visible, setUserVisibleHint sends an ABOUT_AUTHOR request for the course id. It hands this
 * fragment to the progress and response listener objects, which receive the data.
 */
package app.ui.home;

import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.common.AppConfig;
import app.course.ActionApiRequest;
import app.course.CourseRequestBase;

import com.atlas.android.R;
import com.fenleto.expertplus.App;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class AboutAuthorFragment extends Fragment {
    public TextView authorDesignation, authorName;
    public ImageView authorImage;
    public Typeface typeface;
    public RelativeLayout rootLayout;
    public String courseId;
    public MaterialProgressBar loadingProgress;
    /**
     * Set to true right after the request is issued, so later visibility changes do not send it
     * again. Nothing here sets it back to false, so each fragment instance requests at most once.
     */
    public boolean loaded = false;

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null unless the fragment was given arguments, as newInstance does, and
        // this line would then throw.
        courseId = getArguments().getString("course_id");
        // Loaded here, before onCreateView, because onCreateView applies this typeface to the text
        // views.
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");
    }

    // Loads the author details once, the first time the page becomes visible.
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !loaded) {
            CourseRequestBase request = new ActionApiRequest("ABOUT_AUTHOR", courseId);
            request.requestType = 1;
            request.progressListener = new AboutAuthorProgressListener(this);
            // Takes rootLayout as it is at this moment, which is still null if the page becomes
            // visible before onCreateView has run.
            request.rootView = rootLayout;
            request.load(getActivity(), App.getInstance().getRequestQueue(), new ProfileResponseListener(this));
            // Set whether or not the request later succeeds, so a failed load is not retried by
            // becoming visible again.
            loaded = true;
        }
    }

    /**
     * Creating the fragment this way supplies the "course_id" that onCreate reads into courseId.
     */
    public static AboutAuthorFragment newInstance(int position, String courseId) {
        AboutAuthorFragment f = new AboutAuthorFragment();
        Bundle args = new Bundle();
        // Only "course_id" is read back in onCreate; "position" is stored but not read here.
        args.putInt("position", position);
        args.putString("course_id", courseId);
        f.setArguments(args);
        return f;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.about_author_fragment, container, false);

        authorImage = (ImageView) view.findViewById(R.id.author_img);
        authorName = (TextView) view.findViewById(R.id.author_name);
        authorDesignation = (TextView) view.findViewById(R.id.author_designation);
        loadingProgress = (MaterialProgressBar) view.findViewById(R.id.loading_progress);
        loadingProgress
                .setIndeterminateTintList(ColorStateList
                        .valueOf(AppConfig.primaryColor));

        ScrollView scrollView = (ScrollView) view.findViewById(R.id.root_layout);
        // This is the layout handed to the request as its rootView once the page becomes visible.
        rootLayout = (RelativeLayout) view.findViewById(R.id.root);

        authorDesignation.setTypeface(typeface);
        authorName.setTypeface(typeface, Typeface.BOLD);


        return view;
    }

}
