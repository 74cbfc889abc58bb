package app.common.base.listeners;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import com.fenleto.expertplus.business_package.User_Detail_Activity;

/** A tap on a course of the assign dialog assigns that course to the user. */
public class CourseClickListener implements View.OnClickListener {
    public final User_Detail_Activity.CourseListAdapter adapter;
    public final int position;

    public CourseClickListener(User_Detail_Activity.CourseListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // the row lives in the dialog, whose context wraps the activity
        Context context = v.getContext();
        while (!(context instanceof User_Detail_Activity)) context = ((ContextWrapper) context).getBaseContext();
        User_Detail_Activity activity = (User_Detail_Activity) context;
        activity.popupProgress.setVisibility(View.VISIBLE);
        activity.assignCourse(adapter.courses.get(position).courseId);
    }
}
