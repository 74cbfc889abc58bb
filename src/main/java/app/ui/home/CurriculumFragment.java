/*
 * Shows a course's curriculum list, sending a "CURRICULUM" request once the page is both visible
 * and has its view, and leaving parsing and list building to CurriculumListener.
 * setUserVisibleHint and onCreateView cover the two orders in which visibility and view creation
 * can arrive, and dataRequested keeps the request from being sent twice.
 */
package app.ui.home;

import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.learn.core.adapter.LectureListAdapter;
import app.common.AppConfig;
import app.course.ActionApiRequest;
import app.course.CourseRequestBase;
import com.atlas.android.R;
import com.fenleto.expertplus.App;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class CurriculumFragment extends Fragment {
    public LectureListAdapter adapter;
    /**
     * Set once the request is sent and never cleared in this class, so later visibility changes
     * send nothing.
     */
    public boolean dataRequested = false;
    public TextView emptyText;
    public String courseId;
    /**
     * Running lecture number, starting at 1. CurriculumListener takes it for each lecture and then
     * increments it, so numbering continues across sections.
     */
    public int lectureIndex = 1;

    public MaterialProgressBar loadingProgress;
    public ListView sectionList;
    public RelativeLayout toolbarContainer;
    public Typeface typeface;

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getArguments().getInt("position");
        this.courseId = getArguments().getString("course_id");
        // Without an activity the typeface stays null.
        if (getActivity() != null) {
            this.typeface = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The curriculum is requested only once, the first time the page becomes visible with its
        // view in place (onCreateView sends it otherwise).
        if (isVisibleToUser && !this.dataRequested && this.loadingProgress != null) {
            // loadingProgress is non-null only after onCreateView, so the check above serves as
            // the test that the view exists.
            CourseRequestBase actionApiRequest = new ActionApiRequest("CURRICULUM", this.courseId);
            actionApiRequest.requestType = 1;
            actionApiRequest.progressListener = new CurriculumProgressListener(this);
            actionApiRequest.rootView = this.toolbarContainer;
            actionApiRequest.load(getActivity(), App.getInstance().getRequestQueue(), new CurriculumListener(this));
            this.dataRequested = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.course_curriculum_fragment, viewGroup, false);
        this.sectionList = (ListView) view.findViewById(R.id.section_listview);
        this.loadingProgress = (MaterialProgressBar) view.findViewById(R.id.loading_progress);
        this.loadingProgress.setIndeterminateTintList(ColorStateList.valueOf(AppConfig.themeColor));
        this.emptyText = (TextView) view.findViewById(R.id.empty_text);
        this.toolbarContainer = (RelativeLayout) view.findViewById(R.id.container_toolbar);
        this.emptyText.setTypeface(this.typeface);
        // A page marked visible before its view existed sends its request now.
        if (getUserVisibleHint()) setUserVisibleHint(true);
        return view;
    }
}
